/*
 * Converts column type codes between JDBC's java.sql.Types and this driver's own codes, and turns
 * either kind of code into a type name. getSQLTypeForTelvirel maps a JDBC code to a driver code,
 * getTelvirelTypeNameForTelvirel names a driver code and getSQLTypeNameForSQL names a JDBC code.
 * All members are static, hold no shared state and need no call order; a code without a case gets
 * the name "UNKNOWN".
 */
package Telvirel.jdbc.driver;

import java.sql.Types;

/**
 * SQL Types, C type
 */
public final class TelvirelTypes
{

    /**
     * Most codes equal the java.sql.Types value of the same name, which lets getSQLTypeForTelvirel
     * pass unlisted types through unchanged; SQL_DATE (9) is not one of them, since Types.DATE is
     * 91.
     */
    public static final int SQL_SMALLINT 	= 5;
    public static final int SQL_INTEGER 	= 4;
    public static final int SQL_BIGINT   	= -5;
    public static final int SQL_FLOAT		= 6;
    public static final int SQL_REAL        	= 7;
    public static final int SQL_DOUBLE        	= 8;
    public static final int SQL_NUMERIC		= 2;
    public static final int SQL_DECIMAL		= 3;

    public static final int SQL_CHAR		= 1;
    public static final int SQL_VARCHAR		= 12;

    public static final int SQL_NULL		= 0;

    public static final int SQL_DATE        	= 9;
    public static final int SQL_TIMEINTERVAL	= 10;

    public static final int SQL_BYTES		= 20001;
    public static final int SQL_NIBBLE		= 20002;

    public static final int SQL_GEOMETRY	= 10003;

    /**
     * SQL_BINARY and SQL_BLOB share the value 30, so a switch can list only one of them; a second
     * case label with the same value would not compile.
     */
    public static final int SQL_BINARY      	= 30;
    public static final int SQL_BLOB      	= 30;

    /**
     * Each of these three is the most negative value of its type: -32768 for short,
     * Integer.MIN_VALUE for int and Long.MIN_VALUE for long.
     */
    public static final short SINT_NULL     	= (short)0x8000;
    public static final int INT_NULL        	= 0x80000000;
    public static final long BINT_NULL      	= 0x8000000000000000L;

    /**
     * get Telvirel type name
     */
    public static String getTelvirelTypeNameForTelvirel(int type)
    {
        // Only codes with a case get a name; SQL_TIMEINTERVAL (10) has none, so it yields
        // "UNKNOWN".
        switch(type) {
      case SQL_SMALLINT:
          return "SMALLINT";
      case SQL_INTEGER:
          return "INTEGER";
      case SQL_BIGINT:
          return "BIGINT";
      case SQL_FLOAT:
          return "FLOAT";
      case SQL_REAL:
          return "REAL";
      case SQL_DOUBLE:
          return "DOUBLE";
      case SQL_NUMERIC:
          return "NUMERIC";
      case SQL_DECIMAL:
          return "DECIMAL";
      case SQL_CHAR:
          return "CHAR";
      case SQL_VARCHAR:
          return "VARCHAR";
      case SQL_NULL:
          return "NULL";
      case SQL_DATE:
          return "DATE";
      // This single case also covers SQL_BLOB, which has the same value.
      case SQL_BINARY:
          return "BLOB";
      case SQL_NIBBLE:
          return "HSS_NIBBLE";
      case SQL_BYTES:
          return "HSS_BYTES";
      case SQL_GEOMETRY:
          return "GEOMETRY";
      default:
          return "UNKNOWN";
        }
    }

    /**
     * get SQL type name
     */
    public static String getSQLTypeNameForSQL(int type)
    {
        // Unlike getSQLTypeForTelvirel, this does not fold TIME and TIMESTAMP into DATE, so
        // Types.TIMESTAMP (93) yields "UNKNOWN". SQL_NIBBLE (20002) is accepted here as well, and
        // getSQLTypeForTelvirel would pass that code through unchanged.
        switch(type) {
      case Types.SMALLINT:
          return "SMALLINT";
      case Types.INTEGER:
          return "INTEGER";
      case Types.BIGINT:
          return "BIGINT";
      case Types.FLOAT:
          return "FLOAT";
      case Types.REAL:
          return "REAL";
      case Types.DOUBLE:
          return "DOUBLE";
      case Types.NUMERIC:
          return "NUMERIC";
      case Types.DECIMAL:
          return "DECIMAL";
      case Types.CHAR:
          return "CHAR";
      case Types.VARCHAR:
          return "VARCHAR";
      case Types.NULL:
          return "NULL";
      case Types.DATE:
          return "DATE";
      case Types.BLOB:
          return "BLOB";
      case SQL_NIBBLE:		// NIBBLE
        return "HSS_NIBBLE";
      case Types.BINARY:	// BYTES
        return "HSS_BYTES";
      case Types.OTHER:		// GEOMETRY
        return "GEOMETRY";
      default:
          return "UNKNOWN";
        }
    }
    public static final int getSQLTypeForTelvirel(int type){

        // This maps a JDBC type to an Telvirel code. TIME and TIMESTAMP collapse to DATE,
        // Types.FLOAT (6) becomes SQL_REAL (7), and every other code is returned unchanged.
        switch(type) {
      case Types.TINYINT:		// -6
          return TelvirelTypes.SQL_SMALLINT;		// 5;
      case Types.LONGVARBINARY:		// -4
      case Types.VARBINARY:		// -3
          return TelvirelTypes.SQL_BINARY;		// 30;
      case Types.BINARY:		// -2
          return TelvirelTypes.SQL_BYTES;		// 20001;
      case Types.LONGVARCHAR:		// -1
          return TelvirelTypes.SQL_VARCHAR;		// 12;
      case Types.DECIMAL:		// 3
          return TelvirelTypes.SQL_NUMERIC;		// 2;
      case Types.FLOAT:		// 6
          return TelvirelTypes.SQL_REAL;		// 7;
      case Types.DATE:		// 91
      case Types.TIME:		// 92
      case Types.TIMESTAMP:		// 93
          return TelvirelTypes.SQL_DATE;		// 9;
      case Types.BLOB:		// 2004
          return TelvirelTypes.SQL_BINARY;        // 30;
      // Unlisted codes come back as given, so Types.INTEGER (4) becomes SQL_INTEGER (4), while
      // Types.CLOB (2005) stays 2005 and getTelvirelTypeNameForTelvirel then names it "UNKNOWN".
      default:
          return type;
      } // switch
    }


    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static members.
     */
    private TelvirelTypes() {
    }
};
