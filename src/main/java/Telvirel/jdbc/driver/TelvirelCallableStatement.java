/*
 * Implements the read side of a JDBC CallableStatement for stored-procedure out parameters, on top
 * of the prepared-statement class it extends. Each positional getter turns the 1-based JDBC index
 * into a 0-based slot in the inherited cData. It stores that slot in the shared field cd, then
 * converts the slot's data according to its _COL_TYPE_ID. Because cd holds the last slot read,
 * wasNull answers for whichever getter ran most recently, including getters that delegate, such as
 * getInt through getLong. Out parameters are registered by position only. Every method keyed by
 * parameter name, and the positional Array, Clob and Ref getters, throw an SQLException instead.
 */
package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Also implements ValueGetters, so the generic getObject(int, Class) can hand this statement to
 * that interface's static helper.
 */
public class TelvirelCallableStatement extends TelvirelPreparedStatement implements CallableStatement, ValueGetters
{
	/**
	 * Package-private, so only code in this package can create these statements.
	 */
	TelvirelCallableStatement(TelvirelConnection c,String sql)
		throws SQLException
	{
		// The statement text goes through the connection's nativeSQL first, so the parent
		// constructor receives the converted text rather than the string the caller passed.
		super(c,c.nativeSQL(sql));
	}

	/**
	 * Registration is delegated to cData with the 1-based position unchanged; the slot bookkeeping
	 * happens there.
	 */
	public void registerOutParameter(int parameterIndex, int jdbcType)
		throws SQLException
	{
		cData.registerOutParameter(parameterIndex, jdbcType);
	}

	/**
	 * Registers the type the same way as the two-argument form, then writes the scale into the
	 * slot's _COL_SCAL_ID. parameterIndex - 1 maps position 1 to slot 0, the same conversion the
	 * getters apply.
	 */
	public void registerOutParameter(int parameterIndex, int jdbcType, int scale)
		throws SQLException
	{
		cData.registerOutParameter(parameterIndex, jdbcType);
		cData.at(parameterIndex - 1)._COL_SCAL_ID = scale;
	}

	/**
	 * typeName is accepted and ignored; only the JDBC type code reaches cData.
	 */
	public void registerOutParameter(int parameterIndex,int jdbcType, String typeName)
		throws SQLException
	{
		cData.registerOutParameter(parameterIndex, jdbcType);
	}

	/**
	 * Reports on cd, the slot the last positional getter selected. It is true when cd is null or
	 * when that slot's data is null. It checks the stored value, not what the getter returned, so
	 * getDate on a non-DATE slot that holds data returns null while wasNull stays false.
	 */
	public boolean wasNull()
		throws SQLException
	{
		return(cd == null || cd.data == null) ? true : false;
	}

	public String getString(int parameterIndex)
		throws SQLException
	{
		// Pre-decrementing turns the 1-based position into the 0-based slot; keeping the slot in
		// cd is what lets wasNull see it.
		cd = cData.at(--parameterIndex);
		// Any stored object is rendered with toString, so a numeric 42 comes back as "42" and a
		// DATE slot as the Timestamp's text.
		return ((cd.data == null) ? null : cd.data.toString());
	}

	public boolean getBoolean(int parameterIndex)
		throws SQLException
	{
		// Built from the string form: "true" in any letter case gives true. Any other text, and a
		// NULL slot (getString returns null), gives false.
		return(new Boolean(getString(parameterIndex))).booleanValue();
	}

	/**
	 * The cast keeps the low 8 bits of the long, so a stored 300 reads as 44.
	 */
	public byte getByte(int parameterIndex)
		throws SQLException
	{
		// Narrowed from the long value as getShort is; a NULL value reads as 0.
		return (byte)getLong(parameterIndex);
	}

	/**
	 * The cast keeps the low 16 bits: a stored 70000 reads as 4464, and a NULL slot reads as 0
	 * through getLong.
	 */
	public short getShort(int parameterIndex)
		throws SQLException
	{
		return (short)getLong(parameterIndex);
	}

	/**
	 * The cast keeps the low 32 bits: 4294967297 (2^32 + 1) reads as 1.
	 */
	public int getInt(int parameterIndex)
		throws SQLException
	{
		return (int)getLong(parameterIndex);
	}

	public long getLong(int parameterIndex)
		throws SQLException
	{
		// Selects the slot and records it in cd before any conversion, so wasNull stays accurate
		// even when a conversion below throws.
		cd = cData.at(--parameterIndex);

		// A NULL slot returns 0 before the type switch, so callers need wasNull to tell NULL apart
		// from a real zero.
		if (cd.data == null)
		{
			return 0L;
		}
        
        // Dispatch is on the slot's declared type code, not on the Java class of data; each branch
        // casts data to the class it expects for that type.
        switch (cd._COL_TYPE_ID)
        {
            // A slot whose declared type is SQL_NULL reads as 0 whatever data it holds.
            case TelvirelTypes.SQL_NULL:
                return 0L;
            
            case TelvirelTypes.SQL_BIGINT:
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:
            case TelvirelTypes.SQL_INTEGER:
            case TelvirelTypes.SQL_SMALLINT:
            case TelvirelTypes.SQL_FLOAT:
            case TelvirelTypes.SQL_REAL:
            case TelvirelTypes.SQL_DOUBLE:
            case TelvirelTypes.SQL_TIMEINTERVAL:
                // Every numeric type, SQL_TIMEINTERVAL included, goes through Number.longValue,
                // which drops any fraction toward zero: 12.9 gives 12 and -12.9 gives -12.
                return ((Number) cd.data).longValue();
            
            case TelvirelTypes.SQL_CHAR:
            case TelvirelTypes.SQL_VARCHAR:
                if (cd.data instanceof String)
                {
                    // Text is trimmed before parsing, so " 42 " yields 42. Non-numeric text makes
                    // Long.parseLong throw NumberFormatException rather than SQLException.
                    return Long.parseLong(((String) cd.data).trim());
                }
                else if (cd.data instanceof byte [])
                {
                    // Byte content is decoded with the platform default charset and parsed without
                    // trimming.
                    return Long.parseLong(new String((byte[]) cd.data));
                }
            // fall through    
            case TelvirelTypes.SQL_DATE:
                // A DATE slot holds a Timestamp, and its epoch milliseconds become the result.
                // Character slots whose data is neither String nor byte[] also arrive at this cast
                // through the fall-through.
                return ((Timestamp)cd.data).getTime();
            default:
                // Types not listed above are refused with an SQLException carrying SQLState 08S01.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes",
						"08S01", 0);                  
        }
	}

	public float getFloat(int parameterIndex)
		throws SQLException
	{
		// Narrows the double result: magnitudes beyond float range become infinity, and a NULL
		// slot reads as 0.0.
		return (float)getDouble(parameterIndex);
	}

	public double getDouble(int parameterIndex)
		throws SQLException
	{
		cd = cData.at(--parameterIndex);

		// As in getLong, NULL short-circuits to 0.0 before the type is examined.
		if (cd.data == null)
		{
			return 0.0d;
		}
        
		switch(cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_NULL:
                return 0.0d;
            case TelvirelTypes.SQL_BIGINT:
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:
            case TelvirelTypes.SQL_INTEGER:
            case TelvirelTypes.SQL_SMALLINT:
            case TelvirelTypes.SQL_FLOAT:
            case TelvirelTypes.SQL_REAL:
            case TelvirelTypes.SQL_DOUBLE:
            case TelvirelTypes.SQL_TIMEINTERVAL:
                // Numeric slots, SQL_TIMEINTERVAL among them, convert through Number.doubleValue;
                // a BigDecimal 0.1 becomes the nearest double.
                return ((Number) cd.data).doubleValue();
            case TelvirelTypes.SQL_CHAR:
            case TelvirelTypes.SQL_VARCHAR:
                // Character data must be a String here. Double.parseDouble turns "3.5" into 3.5
                // and throws NumberFormatException on text that is not a number.
                return Double.parseDouble((String) cd.data);
            default:
                // Other types raise the same 08S01 conversion error as getLong.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes",
						"08S01", 0);                  
        }
	}

	public byte[] getBytes(int parameterIndex)
		throws SQLException
	{
		// Same slot selection as the other getters; cd is set even when the result is null.
		cd = cData.at(--parameterIndex);
		if(cd.data == null) return null;
        
		switch(cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_NULL:
                return null;
            case TelvirelTypes.SQL_CHAR:
            case TelvirelTypes.SQL_VARCHAR:
                // Text is encoded with the platform default charset, so the byte count of
                // non-ASCII text depends on that charset.
                return ((String)cd.data).getBytes();
            // For SQL_BINARY, SQL_BYTES and SQL_NIBBLE, the stored array itself is returned
            // without copying, so changes the caller makes show through in the slot's data.
            case TelvirelTypes.SQL_BINARY:
                return (byte[])cd.data;
            case TelvirelTypes.SQL_BYTES:
            case TelvirelTypes.SQL_NIBBLE:
                return (byte[])cd.data;
            default:
                // Any other type, numeric and DATE included, is refused with SQLState 08S01.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes",
						"08S01", 0);                
        }
	}

	public Date getDate(int parameterIndex)
		throws SQLException
	{
		// Records the slot in cd first, so wasNull covers this call.
		cd = cData.at(--parameterIndex);
		if(cd.data == null) return null;
        
		switch (cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_DATE:
                // Only DATE slots convert. The Timestamp's full millisecond value builds the Date,
                // so any time-of-day part remains inside the returned value.
                return new Date(((Timestamp)cd.data).getTime());
            default:
                // Every non-DATE type yields null instead of an error, unlike getLong and
                // getBytes.
                return null;
        }
	}

	public Time getTime(int parameterIndex)
		throws SQLException
	{
		cd = cData.at(--parameterIndex);
		if(cd.data == null) return null;
        
        switch (cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_DATE:
                // Time is built from the full epoch milliseconds, so the date part is carried
                // inside the value as well.
                return new Time(((Timestamp)cd.data).getTime());
            default:
                // As in getDate, non-DATE slots give null rather than throwing.
                return null;
        }
	}

	public Timestamp getTimestamp(int parameterIndex)
		throws SQLException
	{
		// Reads the same 0-based slot as the other getters, but through get with a ColumnData cast
		// instead of at.
		cd = (ColumnData)cData.get(parameterIndex - 1);
		if(cd.data == null) return null;
        
		switch (cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_DATE:
                // The stored Timestamp is returned as is, so the caller shares that object with
                // the slot.
                return (Timestamp)cd.data;
            default:
                return null;
                
        }
	}

	public Object getObject(int parameterIndex)
		throws SQLException
	{
		// Returns the raw stored object with no conversion. A NULL slot gives null and leaves cd
		// pointing at it, so wasNull reports true.
		cd = (ColumnData)cData.get(parameterIndex - 1);
		return cd.data;
	}  

	public Array getArray(int parameterIndex)
		throws SQLException
	{
		// Positional Array, Clob and Ref reads are refused with SQLState IM001, the state the
		// name-based methods also use.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel is not supported yet.", "IM001");
	}

	public java.sql.Blob getBlob(int parameterIndex)
		throws SQLException
	{
		// Selects the slot into cd; a NULL slot gives null before the type check.
		cd = cData.at(--parameterIndex);
		if(cd.data == null) return null;
        
        switch (cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_BINARY:
                // Blob resolves to a class in this package, because java.sql.Blob is written out
                // in full and not imported. Only SQL_BINARY slots are wrapped.
                return new Blob((byte[])cd.data);
            default:
                // Any other type, text included, raises the 08S01 conversion error.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes",
						"08S01", 0);                
        }
	}
	public Clob getClob(int parameterIndex)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel is not supported yet.", "IM001");
	}

	public Ref getRef(int parameterIndex)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel is not supported yet.", "IM001");
	}

	public BigDecimal getBigDecimal(int parameterIndex)
		throws SQLException
	{
		// Slot selection and the NULL short-circuit follow the same pattern as the other getters.
		cd = cData.at(--parameterIndex);
		if(cd.data == null) return null;
        
		switch(cd._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_NULL:
                return null;
            case TelvirelTypes.SQL_REAL:
            case TelvirelTypes.SQL_DOUBLE:
                // The BigDecimal is built from the value's decimal text, so 0.1 stays 0.1.
                return new BigDecimal(cd.data.toString());
            case TelvirelTypes.SQL_BIGINT:
            case TelvirelTypes.SQL_INTEGER:
            case TelvirelTypes.SQL_SMALLINT:
                // Integer types go through longValue, so a stored 42 becomes BigDecimal 42 with
                // scale 0.
                return BigDecimal.valueOf(((Number) cd.data).longValue());
            case TelvirelTypes.SQL_CHAR:
            case TelvirelTypes.SQL_VARCHAR:
                // The text must be a plain decimal literal: "12.50" gives scale 2, while
                // surrounding spaces make the BigDecimal constructor throw NumberFormatException.
                return new BigDecimal((String)cd.data);
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:  
            case TelvirelTypes.SQL_FLOAT:
                // These slots must already hold a BigDecimal, which is returned as stored, with
                // its own scale.
                return (java.math.BigDecimal)cd.data;
            default:
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes",
						"08S01", 0);                
        }
	}

	public BigDecimal getBigDecimal(int idx, int scale)
		throws SQLException
	{
		// NULL passes through as null, so no scale is applied.
		BigDecimal bd = getBigDecimal(idx);
		if(bd == null) return null;

		// setScale without a rounding mode only adds or drops trailing zero digits: 1.2 with scale
		// 3 gives 1.200, while 1.25 with scale 1 throws ArithmeticException.
		return bd.setScale(scale);
	}

	public java.sql.Date getDate(int parameterIndex, Calendar cal)
		throws SQLException
	{
		// The Calendar is ignored; the result equals getDate without it, so no time-zone shift is
		// applied.
		return getDate(parameterIndex);
	}

	public Time getTime(int parameterIndex, Calendar cal)
		throws SQLException
	{
		// Calendar ignored, as for getDate.
		return getTime(parameterIndex);
	}

	public Timestamp getTimestamp (int parameterIndex, Calendar cal)
		throws SQLException
	{
		// Calendar ignored; the stored Timestamp object is returned.
		return getTimestamp(parameterIndex);
	}

	public Object getObject(int parameterIndex, java.util.Map map)
		throws SQLException
	{
		// The type map is ignored and the raw stored object is returned.
		return getObject(parameterIndex);
	}

	public void registerOutParameter(String parameterName, int sqlType)
		throws SQLException
	{
		// Registration by name is refused; only positional registration through cData records an
		// out parameter.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support registerOutParameter by name", "IM001");
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support registerOutParameter", "IM001");
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support registerOutParameter", "IM001");
	}

	public URL getURL(int parameterIndex)
		throws SQLException
	{
		// getURL is refused even by position, and so is every setter keyed by parameter name
		// below.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getURL", "IM001");
	}

	public void setURL(String parameterName, URL val)
		throws SQLException
	{
		// Setting by name throws before the value is looked at, so a null or any other value leads
		// to the same IM001 error.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setURL", "IM001");
	}

	public void setNull(String parameterName, int sqlType)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNull", "IM001");
	}

	public void setBoolean(String parameterName, boolean x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBoolean", "IM001");
	}

	public void setByte(String parameterName, byte x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setByte", "IM001");
	}

	public void setShort(String parameterName, short x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setShort", "IM001");
	}

	public void setInt(String parameterName, int x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setInt", "IM001");
	}

	public void setLong(String parameterName, long x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setLong", "IM001");
	}

	public void setFloat(String parameterName, float x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setFloat", "IM001");
	}

	public void setDouble(String parameterName, double x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setDouble", "IM001");
	}

	public void setBigDecimal(String parameterName, BigDecimal x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBigDecimal", "IM001");
	}

	public void setString(String parameterName, String x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setString", "IM001");
	}

	public void setBytes(String parameterName, byte[] x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBytes", "IM001");
	}

	public void setDate(String parameterName, java.sql.Date x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setDate", "IM001");
	}

	public void setTime(String parameterName, java.sql.Time x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setTime", "IM001");
	}

	public void setTimestamp(String parameterName, java.sql.Timestamp x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setTimestamp", "IM001");
	}

	/**
	 * Stream setters by name are refused without reading from the stream or checking the length.
	 */
	public void setAsciiStream(String parameterName, java.io.InputStream x, int length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setAsciiStream", "IM001");
	}

	public void setBinaryStream(String parameterName, java.io.InputStream x, int length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBinaryStream", "IM001");
	}

	/**
	 * The setObject variants by name throw without examining the target type or scale.
	 */
	public void setObject (String parameterName, Object x, int targetSqlType, int scale)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setObject", "IM001");
	}

	public void setObject (String parameterName, Object x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setObject", "IM001");
	}

	public void setObject (String parameterName, Object x, int targetSqlType)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setObject", "IM001");
	}

	public void setCharacterStream (String parameterName, java.io.Reader reader, int length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setCharacterStream", "IM001");
	}

	/**
	 * Calendar variants by name throw without reading the Calendar.
	 */
	public void setDate(String parameterName, java.sql.Date x, Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setDate", "IM001");
	}

	public void setTime(String parameterName, java.sql.Time x, Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setTime", "IM001");
	}
	public void setTimestamp(String parameterName, java.sql.Timestamp x, Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setTimestamp", "IM001");
	}
	public void setNull(String parameterName, int sqlType, String typeName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNull", "IM001");
	}

	public String getString(String parameterName)
		throws SQLException
	{
		// Reading an out parameter by name always throws; the positional getters above are the
		// only way to read cData slots.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getString", "IM001");
	}

	public boolean getBoolean(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getBoolean", "IM001");
	}

	public byte getByte(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support  getByte", "IM001");
	}

	public short getShort(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getSort", "IM001");
	}

	public int getInt(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getInt", "IM001");
	}

	public long getLong(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getLong", "IM001");
	}

	public float getFloat(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getFloat", "IM001");
	}

	public double getDouble(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getDouble", "IM001");
	}

	public byte[] getBytes(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getBytes", "IM001");
	}

	public java.sql.Date getDate(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getDate", "IM001");
	}

	public java.sql.Time getTime(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support  getTime", "IM001");
	}

	public Timestamp getTimestamp(String parameterName)
		throws SQLException
	{
		// Several of these messages leave out the method name, so SQLState IM001, not the message
		// text, is the consistent marker of an unsupported call.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public Object getObject(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getObject", "IM001");
	}

	public BigDecimal getBigDecimal(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support BigDecemal", "IM001");
	}

	public Object getObject(String parameterName, java.util.Map map)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public Ref getRef(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getRef", "IM001");
	}

	public java.sql.Blob getBlob(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getBlob", "IM001");
	}

	public Clob getClob(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getClob", "IM001");
	}

	public Array getArray(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public Date getDate(String parameterName, java.util.Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public Time getTime(String parameterName, java.util.Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public Timestamp getTimestamp (String parameterName, java.util.Calendar cal)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support", "IM001");
	}

	public URL getURL(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getURL", "IM001");
	}

	// JDBC 4 members

	public <T> T getObject(int parameterIndex, Class<T> type)
		throws SQLException
	{
		// Conversion to the requested class is delegated to the static helper on ValueGetters,
		// which receives this statement and the 1-based index unchanged.
		return ValueGetters.getObject(this, parameterIndex, type);
	}

	public <T> T getObject(String parameterName, Class<T> type)
		throws SQLException
	{
		// The by-name form of the typed getObject is refused like the other name-based reads.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getObject", "IM001");
	}

	public void setAsciiStream(String parameterName, java.io.InputStream in, long length)
		throws SQLException
	{
		// The stream setters keyed by name, with a long length or none, are refused like their
		// int-length forms.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setAsciiStream", "IM001");
	}

	public void setAsciiStream(String parameterName, java.io.InputStream in)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setAsciiStream", "IM001");
	}

	public void setBinaryStream(String parameterName, java.io.InputStream in)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBinaryStream", "IM001");
	}

	public void setBinaryStream(String parameterName, java.io.InputStream in, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBinaryStream", "IM001");
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setCharacterStream", "IM001");
	}

	public void setCharacterStream(String parameterName, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setCharacterStream", "IM001");
	}

	public java.sql.RowId getRowId(int parameterIndex)
		throws SQLException
	{
		// RowId is unsupported in both positional and name forms.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getRowId", "IM001");
	}

	public java.sql.RowId getRowId(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getRowId", "IM001");
	}

	public void setRowId(String parameterName, java.sql.RowId x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setRowId", "IM001");
	}

	public void setNString(String parameterName, String x)
		throws SQLException
	{
		// National-character and LOB setters by name all throw IM001 without touching their
		// arguments.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNString", "IM001");
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNCharacterStream", "IM001");
	}

	public void setNCharacterStream(String parameterName, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNCharacterStream", "IM001");
	}

	public void setNClob(String parameterName, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNClob", "IM001");
	}

	public void setNClob(String parameterName, java.sql.NClob x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNClob", "IM001");
	}

	public void setNClob(String parameterName, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNClob", "IM001");
	}

	public void setClob(String parameterName, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setClob", "IM001");
	}

	public void setClob(String parameterName, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setClob", "IM001");
	}

	public void setClob(String parameterName, java.sql.Clob x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setClob", "IM001");
	}

	public void setBlob(String parameterName, java.io.InputStream in)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBlob", "IM001");
	}

	public void setBlob(String parameterName, java.io.InputStream in, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBlob", "IM001");
	}

	public void setBlob(String parameterName, java.sql.Blob x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setBlob", "IM001");
	}

	public java.sql.NClob getNClob(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNClob", "IM001");
	}

	public java.sql.NClob getNClob(int parameterIndex)
		throws SQLException
	{
		// Unlike getNString, NClob is refused even by position.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNClob", "IM001");
	}

	public void setSQLXML(String parameterName, java.sql.SQLXML x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setSQLXML", "IM001");
	}

	public java.sql.SQLXML getSQLXML(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getSQLXML", "IM001");
	}

	public java.sql.SQLXML getSQLXML(int parameterIndex)
		throws SQLException
	{
		// SQLXML reads are refused in both forms.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getSQLXML", "IM001");
	}

	public String getNString(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNString", "IM001");
	}

	public String getNString(int parameterIndex)
		throws SQLException
	{
		// The positional national-string read reuses getString, so it returns the same toString
		// text and sets cd for wasNull.
		return getString(parameterIndex);
	}

	public java.io.Reader getNCharacterStream(int parameterIndex)
		throws SQLException
	{
		// Reader-based reads are refused by position and by name; getString is the positional way
		// to read text.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNCharacterStream", "IM001");
	}

	public java.io.Reader getNCharacterStream(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNCharacterStream", "IM001");
	}

	public java.io.Reader getCharacterStream(String parameterName)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getCharacterStream", "IM001");
	}

	public java.io.Reader getCharacterStream(int parameterIndex)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getCharacterStream", "IM001");
	}
}
