package Telvirel.jdbc.driver;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Map;

/**
 *
 *  Objects of this class returned by TelvirelStatement and
 *  TelvirelPreparedStatement objects after executing queries
 *
 */

public class TelvirelResultSet extends java.util.ArrayList
                               implements java.sql.ResultSet, ValueGetters {
    /**
     *
     * result set is closed
     */
    final static int RS_STATE_CLOSE    = -1;
    /**
     *
     *  before the first row and MetaData did not received
     */
    final static int RS_STATE_ALLOC    = 0;
    /**
     *
     *  Before the first row and MetaData received
     */
    final static int RS_STATE_PREPARED = 1;
    /**
     *
     *  Row receiving while gather(Server sends them)
     */
    final static int RS_STATE_PROCEED  = 2;
    /**
     * All data received
     */
    final static int RS_STATE_COMPETE  = 4;

    static int seqId = 0;

    //current connection manager
    private TelvirelConnection cm = null;
    //true if all rows received
    private boolean fetchComplete = false;
    //current fetch size
    private int fetchSize = 0;
    /**
     * Explain plan used in the current query
     */
    private String mExplainPlan = null;
    //current cursor position
    private int pos = -1;
    //ResultSet type(FORWARD_ONLY is default)
    int resultSetType = TYPE_FORWARD_ONLY;
    //current loaded row
    private TelvirelRow row = null;

    /**
     * Gives each instance its own number from the class-wide counter. The increment is not
     * synchronized.
     */
    int sid = ++seqId;
    //Resultset state(closed by default)
    protected int state = RS_STATE_CLOSE;
    //StatementId
    private int statementId = 0;
    //owner statement
    private TelvirelStatement stmt = null;
    //meta data
    private TableMetaData tMetaData = null;
    //warnings set
    private SQLWarning warnings = null;

    TelvirelResultSet() throws SQLException {
    }
    /**
     *
     * @param stmt  PreparedStatement that create this ResultSet
     * @param columns   number of columns of the result set
     */
    TelvirelResultSet(TelvirelPreparedStatement stmt, int columns)
                      throws SQLException {
        // The statement constructor runs first and registers this set with the statement. The
        // metadata is attached only after that.
        this(stmt);
        this.tMetaData = stmt.getTableMetaData(columns);
    }
    /**
     *
     * @param stmt  Statement that create this ResultSet
     */
    TelvirelResultSet(TelvirelStatement stmt) throws SQLException {
        resultSetType = stmt.resultSetType;
        this.stmt = stmt;
        cm = (TelvirelConnection)stmt.getConnection();
        statementId = stmt.getResultSetId();
        fetchSize = stmt.getFetchSize();
        state = RS_STATE_ALLOC;
        // Registers this set with its statement. The statement id stays reserved until close() or
        // setFetchComplete(true) returns it.
        this.stmt.addResultSet(this);
    }

    /**
     * Moves the cursor to the given row number in
     * this ResultSet object. The first row is row 1, the second
     * is row 2, and so on.
     *
     * For a forward only result set, or when the row number is not
     * within the result set, the cursor is not moved.
     *
     * <b>Note:</b> Calling <code>absolute(1)</code> is the same
     * as calling <code>first()</code>.
     *
     * @param idx the number of the row to which the cursor should move.
     * @returns <code>true</code> if the
     * cursor is on the result set;
     * <code>false</code> otherwise
     * @throws SQLException if a database access error occurs
     *
     */

    public boolean absolute(int idx) throws SQLException {
        // Forward-only sets never reposition, including through first(), last(), previous() and
        // relative(), which all route here.
        if ( resultSetType == ResultSet.TYPE_FORWARD_ONLY  ) {
            return false;
        }
        // A target past the rows buffered so far loads the rest of the result first.
        if ( idx > size() )
          loadAllRecord();

        if ( idx <= size() && idx > 0 ) {
            // pos is zero-based while idx is one-based. absolute(3) sets pos to 2.
            pos = idx-1;
            row = (TelvirelRow)super.get(pos);
            return true;
        }
        return false;
    }
    /**
     * Each row of the result set is stored as TelvirelRow Object
     * within the result set array
     */

    void addRow(TelvirelRow row) {
        super.add(row);
    }
    /**
     * Adds SQLWarning Object as a link at the end of warnings chain
     * @param SQLWarning Object
     */
    void addWarning(SQLWarning warn) {
        // Only the head warning is kept in this field. Later warnings are passed to setNextWarning
        // on that head.
        if ( warnings != null )
            warnings.setNextWarning(warn);
        else
            warnings = warn;
    }
    /**
     *  Adds String Object as a link at the end of warnings chain
     * @param String
     */
    void addWarning(String warn) {
        if ( warnings != null )
            warnings.setNextWarning(new SQLWarning(warn));
        else
            warnings = new SQLWarning(warn);
    }
     /**
      * Moves the cursor to the end of
      * this <code>ResultSet</code> object, just after the
      * last row.
      *
      * @exception SQLException if a database access error
      * occurs
      */

    public void afterLast() throws SQLException {
        // A scrollable set loads the rows not yet fetched, so pos lands after the last row.
        if ( resultSetType != ResultSet.TYPE_FORWARD_ONLY )
            loadAllRecord();
        pos = size();
        row = null;
    }
     /**
      * Moves the cursor to the front of
      * this <code>ResultSet</code> object, just before the
      * first row.
      *
      * @exception SQLException if a database access error
      *  occurs
      */
    public void beforeFirst() throws SQLException {
        pos = -1;
        row = null;
    }

    /**
      * Telvirel does not support this method.
      *
      * @exception SQLException always
      */
    public void cancelRowUpdates() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support cancelRowUpdates() method",
            "IM001");
    }

    /**
     * Cleans active recordset
     */
    public void cleanRowSet() {
        // Resets the cursor to before the first row but leaves row pointing at the last row read.
        pos=-1;
        super.clear();
    }

    /**
     * Clears all warnings reported for this <code>ResultSet</code> object.
     * After a call to this method, the method <code>getWarnings</code>
     *  returns <code>null</code> until a new warning is
     * reported for this <code>ResultSet</code> object.
     *
     * @exception SQLException if a database access error occurs
     */
    public void clearWarnings() throws SQLException {
        warnings = null;
    }
    public Object clone() {
        TelvirelResultSet ret = null;
        try{
            // The copy shares the metadata object but has no rows. With a statement it takes a new
            // result set id and is registered with that statement like any new result set. A
            // failure gives null.
            ret = (stmt == null) ? new TelvirelResultSet()
                                 : new TelvirelResultSet(stmt);
            ret.setTableMetaData(tMetaData);
            return ret;
        } catch (SQLException e)  {
            return null;
        }
    }

    /**
     * In some cases, it is desirable to immediately release a
     * <code>ResultSet</code> object's database and JDBC resources
     * instead of waiting for this to happen when it is automatically
     * closed; the close method provides this immediate release.
     *
     * <P><B>Note:</B> A <code>ResultSet</code> object
     * is also automatically closed when it is garbage collected.
     *
     * @exception SQLException if a database access error occurs
     */

    public void close() throws SQLException {
        mExplainPlan = null;
        if ( state == RS_STATE_PROCEED ) {
            // Only a result set still receiving rows has an open server cursor to close.
            // Afterwards the state drops to ALLOC so the next check still returns the id.
            cm.closeStatement(statementId, 1799571780);
            state = RS_STATE_ALLOC;
        }

        // Guards the id return so a second close(), or a close after setFetchComplete(true), does
        // not hand the same result set id back to the statement again.
        if ( state != RS_STATE_CLOSE ) {
            if ( stmt != null && state != RS_STATE_COMPETE ) stmt.returnResultSetId(statementId);
            state = RS_STATE_CLOSE;
        }
        // Marks the fetch complete so a later next() or loadAllRecord() on a closed set never asks
        // the connection for more rows.
        fetchComplete=true;
        cleanRowSet();
    }

    /**
      * Telvirel does not support this method.
      *
      * @exception SQLException always
      */
    public void deleteRow() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    protected void finalize() throws Throwable {
        try {
            // Closes on collection so the server cursor and the statement's id are released.
            // Exceptions are swallowed so finalization always reaches super.finalize().
            if ( statementId >= 0 ) close();
        } catch (Exception e) {}
        super.finalize();
    }
    /**
     * Maps the given <code>ResultSet</code> column name to its
     * <code>ResultSet</code> column index.
     *
     * @param columnName the name of the column
     * @return the column index of the given column name
     * @exception SQLException if the <code>ResultSet</code> object
     * does not contain <code>columnName</code> or a database access error
     * occurs
     */
    public int findColumn(String columnName) throws SQLException {
        int idx = tMetaData.findColumn(columnName);
        // -1 from the metadata means no column has that name. It becomes an SQLException rather
        // than an index that fails later.
        if ( idx == -1  ) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Column "+columnName+" not exist");
        }
        return idx;
    }

    /**
     * Moves the cursor to the first row in
     * this <code>ResultSet</code> object.
     *
     * @return <code>true</code> if the cursor is on a valid row;
     * <code>false</code> if there are no rows in the result set
     * or the result set type is <code>TYPE_FORWARD_ONLY</code>
     * @exception SQLException if a database access error occurs
        */
    public boolean first() throws SQLException {
        return absolute(1);
    }

    /**
     * Returns the value of the designated column in the current row
     * of this <code>ResultSet</code> object as
     * an <code>Array</code> object in the Java programming language.
     *
     * @param i the first column is 1, the second is 2, ...
     * @return an <code>Array</code> object representing the SQL
     *	       <code>ARRAY</code> value in the specified column
     * @exception SQLException  This method is not support by Telvirel
     */
     public Array getArray(int columnIndex) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    /**
     * Returns the value of the designated column in the current row
     * of this <code>ResultSet</code> object as
     * an <code>Array</code> object in the Java programming language.
     *
     * @param colName the name of the column from which to retrieve the array value
     * @return an <code>Array</code> object representing the SQL
     *	       <code>ARRAY</code> value in the specified column
     * @exception SQLException This method is not support by Telvirel
     */

    public Array getArray(String columnName) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    /**
     * Gets the value of a column in the current row as a stream of
     * ASCII characters. In Alibase, Only Blob can support this method.
     * <P><B>Note:</B> All the data in the returned stream must be
     * read prior to getting the value of any other column. The next
     * call to a getter method implicitly closes the stream.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a Java.io.InputStream object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        // The row's column list is zero-based, while JDBC column numbers start at 1.
        Object obj = row.get(columnIndex-1);
        if ( obj == null )  return null;
        switch(tMetaData.getColumnType(columnIndex)) {
        case TelvirelTypes.SQL_BINARY:
        case TelvirelTypes.SQL_BYTES:
           return new ByteArrayInputStream((byte[])row.get(columnIndex-1));
        default:
           throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel support only for Blob and HSS_BYTES", "IM001");
        }
    }

    /**
     * Gets the value of a column in the current row as a stream of
     * ASCII characters. In Alibase, Only Blob can support this method.
     * <P><B>Note:</B> All the data in the returned stream must be
     * read prior to getting the value of any other column. The next
     * call to a getter method implicitly closes the stream.
     *
     * @param columnName The name of the column
     * @return a Java.io.InputStream object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */

    public InputStream getAsciiStream(String cname) throws SQLException {
        return getAsciiStream(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as
     * as a <code>java.math.BigDecimal</code> object.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
     */
    public BigDecimal getBigDecimal(int column) throws SQLException {
    if ( row.get(column-1) == null ) return null;
    switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
        // Values under type codes 1 and 12 are Strings. They are trimmed because new BigDecimal
        // rejects surrounding blanks.
        return new BigDecimal(((String)row.get(column-1)).trim());
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_FLOAT:
        return (BigDecimal)row.get(column-1);
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        // Built from the value's decimal text, so a BIGINT keeps every digit and a REAL value
        // of 0.1 gives 0.1.
        return new BigDecimal(row.get(column-1).toString());
    }
    throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                           " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",
                           0);
  }

    /**
     * Gets the value of a column in the current row as
     * as a <code>java.math.BigDecimal</code> object.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param scale the number of digits to the right of the decimal point
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
     */
    public BigDecimal getBigDecimal(int column, int scale) throws SQLException{
        BigDecimal ret = getBigDecimal(column);
        // Rounds half-even to the requested scale. 2.345 at scale 2 becomes 2.34, and 2.355
        // becomes 2.36.
        if ( ret != null ) ret = ret.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
        return ret;
    }

    /**
     * This method Gets the value of a column in the current row as
     * as a <code>java.math.BigDecimal</code> object.
     * @param cname The name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
      */

    public BigDecimal getBigDecimal(String cname) throws SQLException{
        return getBigDecimal(findColumn(cname));
    }

    /**
     * This method Gets the value of a column in the current row as
     * as a <code>java.math.BigDecimal</code> object.
     * @param scale The number of digits to the right of the decimal
     * @param columnName The name of the column to retrieve
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
      */

    public BigDecimal getBigDecimal(String columnName, int scale)
                                    throws SQLException {

        BigDecimal ret = getBigDecimal(findColumn(columnName));
        if ( ret != null ) ret = ret.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
        return ret;
    }

    /**
     * Gets the value of a column in the current row as a stream of
     * uninterpreted bytes. The value can then be read in chunks from the
     * stream. This method is particularly
     * suitable for retrieving large <char>LONGVARBINARY  values.
     *
     * <P><B>Note:</B> All the data in the returned stream must be
     * read prior to getting the value of any other column. The next
     * call to a getter method implicitly closes the stream.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a Java.io.InputStream object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] tmp = getBytes(columnIndex);
        if ( tmp == null ) return null;
        return new ByteArrayInputStream(tmp);
    }

    /**
     * Gets the value of a column in the current row as a stream of
     * uninterpreted bytes. The value can then be read in chunks from the
     * stream. This method is particularly
     * suitable for retrieving large <char>LONGVARBINARY  values.
     *
     * <P><B>Note:</B> All the data in the returned stream must be
     * read prior to getting the value of any other column. The next
     * call to a getter method implicitly closes the stream.
     *
     * @param columnName the column name of the field
     * @return a Java.io.InputStream object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public InputStream getBinaryStream(String cname) throws SQLException {
        return getBinaryStream(findColumn(cname));
    }
    /**
     * Returns the value of the designated column in the current row
     * of this <code>ResultSet</code> object as a <code>Blob</code> object
     * in the Java programming language.
     *
     * @param i the first column is 1, the second is 2, ...
     * @return a <code>Blob</code> object representing the SQL
     *         <code>BLOB</code> value in the specified column
     * @exception SQLException if a database access error occurs
     */
    public java.sql.Blob getBlob(int column) throws SQLException{
        Object obj = row.get(column-1);
        if ( obj == null ) return null;
        switch(tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_BINARY:
        case TelvirelTypes.SQL_BYTES:
        case TelvirelTypes.SQL_NIBBLE:

        return new Blob((byte[])obj);
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                   " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",
                   0);

    }

    /**
     * Returns the value of the designated column in the current row
     * of this <code>ResultSet</code> object as a <code>Blob</code> object
     * in the Java programming language.
     *
     * @param colName the name of the column from which to retrieve the value
     * @return a <code>Blob</code> object representing the SQL
     *         <code>BLOB</code> value in the specified column
     * @exception SQLException if a database access error occurs
     */
    public java.sql.Blob getBlob(String cname) throws SQLException{
        return getBlob(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>boolean</code> in the Java progamming language.
     * <P>If the designated column has datatype CHAR or VARCHAR
     * and contains a "0", or a numeric datatype and contains a 0, a value of
     *  <code>false</code> is returned.  If the designated column has datatype
     * CHAR or VARCHAR and contains a "1", "TRUE" or "T", or a numeric
     * datatype and contains a nonzero value, a value of
     *  <code>true</code> is returned.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>false</code>
     * @exception SQLException if a database access error occurs
     */
    public boolean getBoolean(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return false;
        String str;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
            // Comparison is case-insensitive after trimming. Any other text, such as "yes",
            // returns false instead of throwing.
            str = ((String)obj).trim().toUpperCase();

            if ( str.equals("1") ) return true;
            if ( str.equals("0") ) return false;
            if ( str.equals("TRUE")) return true;
            if ( str.equals("T")) return true;
            return false;
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_FLOAT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        // Any nonzero number is true, including fractions such as 0.5.
        return (((Number)obj).doubleValue() == 0.0) ? false : true;
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                   " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",
                   0);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>boolean</code> in the Java progamming language.
     * <P>If the designated column has datatype CHAR or VARCHAR
     * and contains a "0", or a numeric datatype and contains a 0, a value of
     * <code>false</code> is returned.  If the designated column has datatype
     * CHAR or VARCHAR and contains a "1", "TRUE" or "T", or a numeric
     * datatype and contains a nonzero value, a value of
     * <code>true</code> is returned.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>false</code>
     * @exception SQLException if a database access error occurs
     */
    public boolean getBoolean(String cname) throws SQLException {
        return getBoolean(findColumn(cname));
    }
    /**
     * Gets the value of a column in the current row as a
     *  <code>byte</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is 0
     * @exception SQLException if a database access error occurs
     */
    public byte getByte(int columnIndex) throws SQLException {
        // Narrows a short by dropping the high byte, so 300 becomes 44.
        return (byte)getShort(columnIndex);
    }
    /**
     * Gets the value of a column in the current row as a
     *  <code>byte</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is 0
     * @exception SQLException if a database access error occurs
     */
    public byte getByte(String cname) throws SQLException{
        return getByte(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>byte</code> array in the Java progamming language.
     * The bytes represent the raw values returned by the driver.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public byte[] getBytes(int columnIndex) throws SQLException {
        Object obj = row.get(columnIndex-1);
        if ( obj == null ) return null;
        switch (tMetaData.getColumnType(columnIndex)) {
        case TelvirelTypes.SQL_BINARY:
        case TelvirelTypes.SQL_BYTES:
        case TelvirelTypes.SQL_NIBBLE:
        return (byte[])row.get(columnIndex-1);
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
            " ERROR:This method only for HSS_BYTES,HSS_NIBBLE,Blob", "IM001");
    }
    /**
     * Gets the value of a column in the current row as
     * a Java <code>byte</code> array in the Java progamming language.
     * The bytes represent the raw values returned by the driver.
     *
     * @param cname the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public byte[] getBytes(String cname) throws SQLException {
        return getBytes(findColumn(cname));
    }

    /**
     * This method retrieves the value of the designated column
     * in the current row of this ResultSet
     * object as a stream of characters built from its string value.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return a java.io.Reader object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Reader getCharacterStream(int column) throws SQLException {
       // Both a null check and the conversion call getString, so the value is read twice.
       String tmp = getString(column);
       if ( tmp == null ) return null;
       return new CharArrayReader(getString(column).toCharArray());

    }
    /**
     * This method retrieves the value of the designated column
     * in the current row of this ResultSet
     * object as a stream of characters built from its string value.
     *
     * @param colName the name of the column
     * @return a java.io.Reader object that contains the column
     * value; if the value is SQL NULL, the value returned is
     * <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Reader getCharacterStream(String cname) throws SQLException {
        return getCharacterStream(findColumn(cname));
    }
    /**
     * Telvirel does not support this method.
     *
     * @param i the first column is 1, the second is 2, ...
     * @exception SQLException always
     */
    public Clob getClob(int columnIndex) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support getClob","IM001");
    }

    /**
     * Telvirel does not support this method.
     *
     * @param colName the name of the column from which to retrieve the value
     * @exception SQLException always
     */
    public Clob getClob(String columnName) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support getClob","IM001");
    }
    private int getColumnType(int col)
    throws SQLException  {
       return getTableMetaData().getColumnType(col);
    }

    /**
     * Returns the concurrency mode of this <code>ResultSet</code> object.
     *
     * @return <code>ResultSet.CONCUR_READ_ONLY</code>
     * @exception SQLException if a database access error occurs
     */

        public int getConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * Telvirel does not support named cursors.
     *
     * @exception SQLException always
     */

    public String getCursorName() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupprted Feature","IM001");
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Date</code> object.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
     */
    public Date getDate(int column) throws SQLException {
        if ( row.get(column-1) == null ) return null;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
            try {
                String dts = ((String)row.get(column-1));
                char mm0 = '-';

                // Handles strings shaped like dd-Mon-yy, with dashes at offsets 2 and 6. Anything
                // else falls through to Constants.DATE_FORMAT.
                if ( dts.charAt(2) == mm0 && dts.charAt(6) == mm0 ) {
                    int mon;
                    int day = Integer.parseInt(dts.substring(0,2));
                    // three-letter month abbreviation, in capitals, packed into one int
                    String mmm = dts.substring(3,6).toUpperCase();
                    int test = (mmm.charAt(0) << 16 | mmm.charAt(1) << 8 | mmm.charAt(2) );
                    switch (test) {
                    case 4866382:   mon = 0; break;
                    case 4605250:   mon = 1; break;
                    case 5062994:   mon = 2; break;
                    case 4280402:   mon = 3; break;
                    case 5063001:   mon = 4; break;
                    case 4871502:   mon = 5; break;
                    case 4871500:   mon = 6; break;
                    case 4281671:   mon = 7; break;
                    case 5457232:   mon = 8; break;
                    case 5194580:   mon = 9; break;
                    case 5132118:   mon = 10;break;
                    case 4474179:   mon = 11;break;
                    // An unrecognised month is a format fault.
                    default: throw new ParseException(dts, 3);
                    }
                    // java.sql.Date takes the year minus 1900. Adding 100 puts a two-digit year in
                    // the 2000s, so "05" becomes 2005.
                    int year = 100 + Integer.parseInt(dts.substring(7,9));
                    return new Date(year,mon,day);
                }
                return new Date(Constants.DATE_FORMAT.parse(dts).getTime());
            } catch (Exception e) {
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                   " ERROR:Current String Date format FAULT","08S01",
                   0);
            }
        case TelvirelTypes.SQL_DATE:
        return new Date(((Timestamp)row.get(column-1)).getTime());
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
         " ERROR:Field shold be DATE, CHAR, VARCHAR ","08S01",
         0);
    }

    /**
     * The calendar is ignored.
     */
    public Date getDate(int column, Calendar cal ) throws SQLException {
        return getDate(column);
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Date</code> object.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is null
     * @exception SQLException if a database access error occurs
     */
    public Date getDate(String cname) throws SQLException{
        return getDate(findColumn(cname));
    }

    /**
     * The calendar is ignored.
     */
    public Date getDate(String cname, Calendar cal) throws SQLException {
        return getDate(findColumn(cname), cal);
    }
    /**
     * Gets the value of a column in the current row as
     * a Java <code>double</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public double getDouble(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return 0.0;
        switch (tMetaData.getColumnType(column))
        {
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_FLOAT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        case TelvirelTypes.SQL_TIMEINTERVAL:
        return (((Number) obj).doubleValue());
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
        // The String is parsed without trimming. Double.parseDouble itself ignores leading and
        // trailing whitespace.
        return Double.parseDouble((String) obj);
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
          " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",
          0);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>double</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public double getDouble(String cname) throws SQLException {
        return getDouble(findColumn(cname));
    }

    /**
     * Returns explain plan of currently used query
     * @return explain plan used by query
     */
    public String getExplainPlan() {
        return mExplainPlan;
    }

    public boolean getFetchComplete() {
        return fetchComplete;
    }
    /**
     * Retrieves the fetch direction for this
     * <code>ResultSet</code> object.
     *
     * @return the current fetch direction for this <code>ResultSet</code> object
     * @exception SQLException if a database access error occurs
     */
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }
    /**
     * Retrieves the fetch size for this
     * <code>ResultSet</code> object.
     *
     * The default value is set by the statement that created the result set.
     *
     * @return the current fetch size for this <code>ResultSet</code> object
     * @exception SQLException if a database access error occurs
     */
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }
    /**
     * Gets the value of a column in the current row as
     * a Java <code>float</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public float getFloat(int column) throws SQLException {
        return (float) getDouble(column);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>float</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public float getFloat(String cname) throws SQLException {
        return getFloat(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>int</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public int getInt(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return 0;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_FLOAT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        // Narrowing follows Number.intValue, so fractions are truncated toward zero and larger
        // values may wrap.
        return ((Number)obj).intValue();
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
        // Values under type codes 1 and 12 are trimmed before parsing.
        return Integer.parseInt( ((String)obj).trim() );
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
          " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",0);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>int</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public int getInt(String cname) throws SQLException {
        return getInt(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>long</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public long getLong(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return 0;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_FLOAT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        return ((Number)obj).longValue();
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
        return Long.parseLong(((String)obj).trim());
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
          " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",0);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>long</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public long getLong(String cname) throws SQLException{
        return getLong(findColumn(cname));
    }

    /**
     * The number, types and properties of a <code>ResultSet</code>
     * object's columns are provided by the
     * <code>ResultSetMetaData</code> object returned by this method.
     *
     * @return the description of a <code>ResultSet</code> object's columns
     * @exception SQLException if a database access error occurs
      */

    public ResultSetMetaData getMetaData() throws SQLException {
        // A result set with no owning statement reports "TYPEINFO" as its catalog.
        return (stmt!=null) ? new TelvirelResultSetMetaData(
                               stmt.getConnection().getCatalog(),tMetaData)
               : new TelvirelResultSetMetaData("TYPEINFO",tMetaData);
    }

    /**
     * Gets the value of a column in the current row as
     * an   Java  <code>Object</code> in the Java programming language.
     *
     * @param columnIndex 	the first column is 1, the second is 2, ...
     * @return A java.lang.Object holding the column value
     * @exception SQLException if a database access error occurs
     */
    public Object getObject(int column) throws SQLException {
        // Returns the stored object as is, with no conversion by column type.
        return row.get(column-1);
    }

    /**
     * Gets the value in a column in the current row as a
     * Java <code>Object</code> in the Java programming language.
     * Uses the specified <code>map</code> to determine the class
     * from which to construct data of a user-defined type.
     *
     * @param i an index into this TelvirelResultSet object
     * @param map an index into the given Map object indicating the
     * fully-qualified name of the class of which an instance will be
     * returned and a reference to the java.lang.Class
     * object describing that class
     * @return an Object in the Java progamming language that represents
     * the SQL value in the specified column
     * @exception SQLException Telvirel does not support this method
     */
    public Object getObject(int columnIndex, Map map) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    /**
     * Gets the value of a column in the current row as
     * an  Java <code>Object</code> in the Java programming language.
     *
     * @param colname      	the column name
     * @return A java.lang.Object holding the column value
     * @exception SQLException if a database access error occurs
     */
    public Object getObject(String cname) throws SQLException {
        return getObject(findColumn(cname));
    }

    /**
     * Gets the value in a column in the current row as a
     * Java <code>Object</code> in the Java programming language.
     * Uses the specified <code>map</code> to determine the class
     * from which to construct data of a user-defined type.
     *
     * @param colname fully-qualified name of an SQL user-defined type
     * @param map an index into the given Map object indicating the
     * fully-qualified name of the class of which an instance will be
     * returned and a reference to the java.lang.Class
     * object describing that class
     * @return an Object in the Java progamming language that represents
     * the SQL value in the specified column
     * @exception SQLException Telvirel does not support this method
     */
    public Object getObject(String columnName, Map map) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    /**
     * Telvirel does not support <code>REF</code> values.
     *
     * @return always <code>null</code>
     */
    public Ref getRef(int columnIndex) throws SQLException {
        // Returns null instead of throwing, unlike the other unsupported getters.
        return (Ref)null;
    }

    /**
     * Telvirel does not support <code>REF</code> values.
     *
     * @param colName the name of the column.
     * @return always <code>null</code>
     */
    public Ref getRef(String columnName) throws SQLException {
        return (Ref)null;
    }

    /**
     * Retrieves the current row number.  The first row is row 1, the
     * second is row 2, and so on.
     *
     * @return the current row number; <code>0</code> if there is no current row
     * @exception SQLException if a database access error occurs
     */
    public int getRow() throws SQLException {
        // Returns 0 after the last row. Before the first row pos is -1, so pos + 1 also gives 0.
        return (pos>super.size()-1) ? 0 : pos + 1;
    }

    /**
     *
     * @return rowset size(not the ResultSet size!)
     */
    public int getRowSize() {
        return size();
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>short</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public short getShort(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return 0;

        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_BIGINT:
        case TelvirelTypes.SQL_NUMERIC:
        case TelvirelTypes.SQL_DECIMAL:
        case TelvirelTypes.SQL_INTEGER:
        case TelvirelTypes.SQL_SMALLINT:
        case TelvirelTypes.SQL_FLOAT:
        case TelvirelTypes.SQL_REAL:
        case TelvirelTypes.SQL_DOUBLE:
        return ((Number) obj).shortValue();
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
        return Short.parseShort(((String)obj).trim());
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
        " ERROR:UNCONVERTABLE TYPE OF FIELD","08S01",0);
    }

    /**
     * Gets the value of a column in the current row as
     * a Java <code>short</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is zero
     * @exception SQLException if a database access error occurs
     */
    public short getShort(String cname) throws SQLException{
        return getShort(findColumn(cname));
    }
    /**
     * Returns the <code>Statement</code> object that produced this
     * <code>ResultSet</code> object. If the result set was generated some
     * other way, such as by a <code>DatabaseMetaData</code>
     *  method, this method returns <Code>null</code>.
     *
     *
     * @return the <code>Statment</code> object that produced this
     * <code>ResultSet</code> object or <code>null</code>
     * if the result set was produced some other way
     * @exception SQLException if a database access error occurs
     */
    public Statement getStatement() throws SQLException {
        return stmt;
    }
    /**
     * Gets the value of a column in the current row as a
     * Java  <code>String</code> in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public String getString(int columnIndex) throws SQLException {
        Object obj = row.get(columnIndex-1);
        if ( obj == null ) return null;
        // Byte columns are turned into text through Blob.toString rather than Object.toString,
        // which would only give the array identity.
        if ( obj instanceof byte[] )
             return Blob.toString((byte[])obj);
        return obj.toString();
    }

    /**
     * Gets the value of a column in the current row as a
     * Java  <code>String</code> in the Java progamming language.
     *
     * @param colName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public String getString(String cname) throws SQLException {
        return getString(findColumn(cname));
    }
    /**
     * @return table meta data
     */
    TableMetaData getTableMetaData() {
        return tMetaData;
    }
    /**
     *
     * @return table meta data with verifying it size
     * by own
     */
    TableMetaData getTableMetaData(int count) {
        // Creates the metadata on first use. Later calls only ensure that it holds at least count
        // columns.
        if ( tMetaData == null )
            tMetaData = new TableMetaData(count);
        else
            tMetaData.ensureSize(count);
        return tMetaData;
    }
    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Time</code> object in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Time getTime(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return null;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
            try {
                // The string is trimmed before parsing, so padded CHAR values parse.
                return new Time(Constants.TIME_FORMAT.parse(((String)obj).trim()).getTime());
            } catch (Exception e) {
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                 " ERROR:Current String TIME format FAULT","08S01",0);
            }
        case TelvirelTypes.SQL_DATE:
             return new Time(((Timestamp)obj).getTime());
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Field shold be DATE, CHAR, VARCHAR ","08S01",0);
    }
    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Time</code> object in the Java progamming language.
     * The calendar is ignored.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param cal the <code>java.sql.Calendar</code> object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Time getTime(int column, Calendar cal) throws SQLException {
        return getTime(column);
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Time</code> object in the Java progamming language.
     *
     * @param columnName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Time getTime(String cname) throws SQLException {
        return getTime(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Time</code> object in the Java progamming language.
     * The calendar is ignored.
     *
     * @param columnName the name of the column
     * @param cal the <code>java.sql.Calendar</code> object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Time getTime(String cname, Calendar cal) throws SQLException {
        return getTime(findColumn(cname), cal);
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Timestamp</code> object in the Java progamming language.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Timestamp getTimestamp(int column) throws SQLException {
        Object obj = row.get(column-1);
        if ( obj == null ) return null;
        switch (tMetaData.getColumnType(column)) {
        case TelvirelTypes.SQL_CHAR:
        case TelvirelTypes.SQL_VARCHAR:
            String dtstr = ((String)obj).trim();

            // Tries TIMESTAMP_FORMAT first and falls back to TIMESTAMP_FORMAT1 only on a
            // ParseException. Other exceptions skip the fallback.
            try {
                return new Timestamp(Constants.TIMESTAMP_FORMAT.parse(dtstr).getTime());
            } catch (ParseException e) {
                try {
                    return new Timestamp(Constants.TIMESTAMP_FORMAT1.parse(dtstr).getTime());
                } catch ( ParseException pe) {
                    throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                    " ERROR:Current String TIMESTAMP format FAULT","08S01",
                    0);
                }
            } catch (Exception ex) {
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                    " ERROR:"+ex.getMessage(),"08S01",
                    0);
            }
        case TelvirelTypes.SQL_DATE:
            return (Timestamp)obj;
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
        " ERROR:Field shold be DATE, CHAR, VARCHAR ","08S01",
        0);
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Timestamp</code> object in the Java progamming language.
     * The calendar is ignored.
     *
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param cal the <code>java.sql.Calendar</code> object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Timestamp getTimestamp(int column, Calendar cal)
        throws SQLException {
            return getTimestamp(column);
        }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Timestamp</code> object in the Java progamming language.
     *
     * @param columnName the name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Timestamp getTimestamp(String cname) throws SQLException  {
        return getTimestamp(findColumn(cname));
    }

    /**
     * Gets the value of a column in the current row as a
     * <code>java.sql.Timestamp</code> object in the Java progamming language.
     * The calendar is ignored.
     *
     * @param columnName the name of the column
     * @param cal the <code>java.sql.Calendar</code> object to use in constructing the date
     * @return the column value; if the value is SQL NULL, the value returned
     * is <code>null</code>
     * @exception SQLException if a database access error occurs
     */
    public Timestamp getTimestamp(String cname, Calendar cal)
    throws SQLException {
        return getTimestamp(findColumn(cname), cal);
    }

    /**
     *
     * @return currrent result set type
     * @exception SQLException if a database access error occurs
     */
    public int getType() throws SQLException {
        return resultSetType;
    }

    /**
     * Telvirel does not support this deprecated method.
     * @param columnIndex the first column is 1, the second is 2
     * @exception SQLException always
     */
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
             " ERROR:Telvirel does not support  getUnicodeStream","IM001");
    }

    /**
     * Telvirel does not support this deprecated method.
     * @param columnName the SQL name of the column
     * @exception SQLException always
      */

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
            " ERROR:Telvirel does not support  getUnicodeStream","IM001");
    }

    /**
     * Telvirel does not support this method.
     * @param columnIndex  the index of the parameter
     * @return java.net.URL fot the specified parameter
     * @exception SQLException if a database access error occurs
     */
    public URL getURL(int columnIndex) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                                 " ERROR:Telvirel does not support getURL","IM001");
    }

    /**
     * Telvirel does not support this method.
     * @param columnName the name of the column
     * @return java.net.URL fot the specified column
     * @exception SQLException if a database access error occurs
     */
    public URL getURL(String columnName) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                                " ERROR:Telvirel does not support getURL","IM001");
    }
    /**
     * The first warning reported by calls on this
     * <code>ResultSet</code> object is returned.
     * Subsequent <code>ResultSet</code> warnings will be chained to this
     * returned.
     *
     * @return the first SQLWarning or null
     * @exception SQLException if a database access error occurs
     */
    public SQLWarning getWarnings() throws SQLException {
        return warnings;
    }

    /**
     * Telvirel does not support this method.
     *
     * @exception SQLException always
     */
    public void insertRow() throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support insertRow() method");
    }

    /**
      * Retrieves whether the cursor is after the last row in
      * this <code>ResultSet</code> object.
      *
      * @return <code>true</code> if the cursor is after the last row;
      * <code>false</code> otherwise
      * @exception SQLException if a database access error occurs
    */

    public boolean isAfterLast() throws SQLException{
        // With no rows, size() is 0 and pos -1, so this is false. afterLast() sets pos to size(),
        // which makes it true.
        return pos >= size();
    }

    /**
     * Retrieves whether there is no current row, as reported by
     * <code>getRow</code>.
     *
     * @return <code>true</code> if <code>getRow()</code> returns 0;
     * <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isBeforeFirst() throws SQLException {
        return (getRow() == 0 ) ? true : false;
    }

    /**
     * Retrieves whether the cursor is on the first row of
     * this <code>ResultSet</code> object.
     *
     * @return <code>true</code> if the cursor is on the first row;
     * <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isFirst() throws SQLException {
        return (pos == 0 ) ? true : false;
    }

    /**
     * Retrieves whether the cursor is on the last row of
     * this <code>ResultSet</code> object. Returns <code>false</code>
     * while not all rows have been received.
     *
     * @return <code>true</code> if the cursor is on the last row;
     * <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean isLast() throws SQLException{
        // Stays false until every row has arrived, because more rows could still follow the last
        // buffered one.
        return  (fetchComplete && pos == size()-1 ) ? true : false;
    }

    /**
      * Moves the cursor to the last row in
      * this <code>ResultSet</code> object.
      *
      * @return <code>true</code> if the cursor is on a valid row;
      * <code>false</code> otherwise
      * @exception SQLException if a database access error occurs
      */

    public boolean last() throws SQLException {
        // A scrollable set loads the rows not yet fetched first, so last() lands on the last row.
        // On an empty set it calls absolute(0), which returns false.
        if ( resultSetType != ResultSet.TYPE_FORWARD_ONLY )
            loadAllRecord();
        return absolute(size());
    }
    /**
     * 모든 데이터를 가져온다
     */
    void loadAllRecord() throws SQLException {
        // Each execFetch appends a batch and is expected to call setFetchComplete(true) on the
        // last one. Otherwise this loop never ends.
        while (!fetchComplete) {
            cm.execFetch(this, tMetaData.getColumnCount(), statementId);
        }
    }

    /**
      * Does nothing.
      *
      * @exception SQLException if a database access error occurs
      */
    public void moveToCurrentRow() throws SQLException {
    }

    /**
     * Telvirel does not support this method.
     *
     * @exception SQLException always
      */

    public void moveToInsertRow() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
               " ERROR:Telvirel does not support moveToInsertRow()  method");
    }
    /**
      * Moves the cursor down one row from its current position.
      * A <code>ResultSet</code> cursor is initially positioned
      * before the first row; the first call to the method
      * <code>next</code> makes the first row the current row; the
      * second call makes the second row the current row, and so on.
      * A forward only result set drops the rows already read before
      * fetching more rows from the server.
      *
      *  @return <code>true</code> if the new current row is valid;
      * <code>false</code> if there are no more rows
      * @exception SQLException if a database access error
      * occurs
      */

    public boolean next() throws SQLException {
        boolean ret = false;
        if ( pos < size() - 1 ) {
            row = (TelvirelRow)super.get(++pos);
            ret = true;
        } else {
            // Only fetches again once every buffered row is used. A complete fetch leaves ret
            // false and row unchanged.
            if ( !fetchComplete  ) {
                switch ( resultSetType ) {
                // A forward-only set keeps only the current batch. Clearing resets pos to -1, so
                // the ++pos below lands on index 0 of the new batch.
                case TYPE_FORWARD_ONLY:  cleanRowSet(); break;
                default: break;
                }
                cm.execFetch(this,tMetaData.getColumnCount(), statementId);
                // For a scrollable set the new rows are appended after the old ones, so ++pos
                // moves to the first newly appended row. If the fetch added nothing, pos passes
                // size() and row becomes null.
                ret = size() > ++pos;
                row = ret ? (TelvirelRow)super.get(pos) : null;
            }
        }
        return ret;
    }

    /**
      * Moves the cursor to the previous row in this
      * <code>ResultSet</code> object.
      *
      * @return <code>true</code> if the cursor is on a valid row; <code>false</code> otherwise
      * @exception SQLException if a database access error
      * occurs
      */
    public boolean previous() throws SQLException{
        // pos is zero-based, so passing it as a one-based row number moves back one row. From pos
        // 4 (row 5) this calls absolute(4), which lands on row 4. From the first row it calls
        // absolute(0) and returns false.
        return absolute(pos);
    }

    /**
      * Telvirel does not support this method.
      *
      * @exception SQLException always
      */
    public void refreshRow() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }
    /**
      * Moves the cursor a relative number of rows, either positive or negative.
      *
      * @param rows an <code>int</code> specifying the number of rows to
      * move from the current row; a positive number moves the cursor
      * forward; a negative number moves the cursor backward
      * @return <code>true</code> if the cursor is on a row;
      * <code>false</code> otherwise
      * @exception SQLException if a database access error occurs
      */
    public boolean relative(int rows) throws SQLException {
        // Handles a target before the first row. Java evaluates rows % size() before the
        // additions. An empty set has no rows to count, and goes to absolute below.
        if ( pos + rows +1 < 0 && size() > 0 )
            return absolute(pos+1+size()+rows % size());
        // From pos 2 (row 3), relative(2) calls absolute(5).
        return absolute(pos+1 + rows);
    }

    /**
     * Deletions are not detected.
     *
     * @return always <code>false</code>
     * @exception SQLException if a database access error occurs
     */
    public boolean rowDeleted() throws SQLException {
        return false;
    }

    // Not support.
    public boolean rowInserted() throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Unsupported  method","IM001");
    }

    /**
     * Updates are not detected.
     *
     * @return always <code>false</code>
     * @exception SQLException if a database access error occurs
     */
    public boolean rowUpdated() throws SQLException {
        return false;
    }
    /**
     *Sets explain plan of used query
     * @param plan - explain plan
     */
     public void setExplainPlan(String plan) {
        mExplainPlan = plan;
     }
    /**
     * Sets the fetch complete flag
     * @param f fetch complete flag
     */
    public void setFetchComplete(boolean f) throws SQLException {
        // Completing the fetch returns the result set id to the statement at once. close() then
        // finds state COMPETE and does not return the id a second time.
        fetchComplete = f;
        if ( fetchComplete ) {
            state = RS_STATE_COMPETE;
            if ( stmt != null ) stmt.returnResultSetId(statementId);
        } else
            state = RS_STATE_PROCEED;
    }

    /**
     * Only <code>FETCH_FORWARD</code> is accepted.
     *
      * @param direction
      * @exception SQLException if the fetch
      * direction is not <code>FETCH_FORWARD</code>
     */

    public void setFetchDirection(int direction) throws SQLException {
        // Any direction other than FETCH_FORWARD is refused. FETCH_FORWARD itself changes nothing.
        if ( direction != FETCH_FORWARD )
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
                +" ERROR:Telvirel support FETCH_FORWARD only.","IM001");
    }
    /**
     * Gives the JDBC driver a hint as to the number of rows that should
     * be fetched from the database when more rows are needed.
     * If the fetch size specified is zero, the value is ignored.
     *
     * Note:The number of rows specified must be between 0 and Statement.getMaxRows()
     *
     * @param rows the number of rows to fetch
     * @exception SQLException if the condition
     * 0 <= rows <= <code>Statement.getMaxRows</code> is not satisfied
     */

    public void setFetchSize(int size) throws SQLException {
        // A fetch size of 0 is ignored and leaves the current size unchanged.
        if ( size == 0 ) return;
        // The upper bound is the statement's maximum row count. A negative size is rejected.
        if ( size >= 0 && size <= stmt.getMaxRows() )
            this.fetchSize = size;
        else
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
                +" ERROR:Telvirel ERROR:setFetcSize(rows) have to be 0 <= rows <= Statement.getMaxRows() ","08S01",
                 0);
    }

    /**
     *
     * @param tm   TableMetaData object
     */
    void setTableMetaData(TableMetaData tm) {
        tMetaData = tm;
    }
    /**
     * This method is not apply to Telvirel
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
     */
    public void upateBinaryStream(int columnIndex, InputStream x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * Telvirel does not Support updateArray
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateArray (int columnIndex, Array x) throws SQLException {
         throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateArray","IM001");
    }

     /**
     * Telvirel does not Support updateArray
     * @param colname the name of the Column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateArray (String columnName, Array x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support  updateArray","IM001");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
     */
    public void updateAsciiStream(int columnIndex, InputStream x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName - name of the column
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
     */
    public void updateAsciiStream(String columnName, InputStream x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex - the first column is 1, the second is 2...
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateBigDecimal(int columnIndex, BigDecimal x)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                                " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnName - name of the column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateBigDecimal(String columnName, BigDecimal x)
                                throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnIndex the first column is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
      */

    public void updateBinaryStream(int columnIndex, InputStream x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnName
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
      */

    public void updateBinaryStream(String columnName, InputStream x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * Telvirel does not support updateBlob
     *
     * @param columnIndex - the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateBlob(int columnIndex, java.sql.Blob x)
                         throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateBlob","IM001");
    }

    /**
     * Telvirel does not support updateBlob
     *
     * @param columnName - the name of the column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateBlob(String columnName, java.sql.Blob x)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateBlob","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex - the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                            " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName - name of the column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateBoolean(String columnName, boolean x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                           " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName - name of the column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateByte(String columnName, byte x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                            " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                                    " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2, ...
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
      */

    public void updateCharacterStream(int columnIndex, Reader x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x the new column value
     * @param length the length of the stream
     * @exception SQLException if a database access error occurs
      */

    public void updateCharacterStream(String columnName, Reader x, int length)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * Telvirel does not support updateClob
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateClob(int columnIndex, Clob x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateClob","IM001");
    }
    /**
     * Telvirel does not support updateClob
     * @param columnName the name of the Column
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateClob(String columnName, Clob x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateClob","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateDate(int columnIndex, Date x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                             " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnName
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateDate(String columnName, Date x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                            " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x  the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateDouble(String columnName, double x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x  the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x  the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateFloat(String columnName, float x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x   the new column value
     * @exception SQLException if a database access error occurs
     */
    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x   the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateInt(String columnName, int x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the firstcolumn is 1, the second is 2
     * @param x the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateLong(int columnIndex, long x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x   the new column value
     * @exception SQLException if a database access error occurs
      */

    public void updateLong(String columnName, long x) throws SQLException  {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                              " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex
     * @exception SQLException if a database access error occurs
      */

    public void updateNull(int columnIndex) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                              " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @exception SQLException if a database access error occurs
      */

    public void updateNull(String columnName) throws SQLException  {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     * @param columnIndex
     * @param x
     * @param scale
     * @exception SQLException if a database access error occurs
      */

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateObject(String columnName, Object x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
      */
    public void updateObject(String columnName, Object x, int scale)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
            +" ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * Telvirel does not support updateRef
     *
     * @param columnIndex
     * @param x
     * @exception SQLException if a database access error occurs
     */
    public void updateRef(int columnIndex, Ref x) throws SQLException{
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateRef","IM001");
    }

    /**
     * Telvirel does not support updateRef
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
     */
    public void updateRef(String columnName, Ref x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Telvirel does not support updateRef","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @exception SQLException if a database access error occurs
      */

    public void updateRow() throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                                    " ERROR:Telvirel does not support updateXXX method");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the first column is 1, the second is 2
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateShort(String columnName, short x) throws SQLException{
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the first column is 1, the second is 2
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateString(int columnIndex, String x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void  updateString(String columnName, String x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                        " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the first column is 1, the second is 2...
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }
    /**
     * This method is not apply to Telvirel
     *
     * @param columnName
     * @param x
     * @exception SQLException if a database access error occurs
      */

    public void updateTime(String columnName, Time x) throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method","IM001");
    }

    /**
     * This method is not apply to Telvirel
     *
     * @param columnIndex the first column is 1, the second is 2
     * @param x
     * @exception SQLException if a database access error occurs
      */
    public void updateTimestamp(int columnIndex, Timestamp x)
    throws SQLException {

        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                              " ERROR:Telvirel does not support updateXXX method");
    }

    public void updateTimestamp(String columnName, Timestamp x)
    throws SQLException {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+
                               " ERROR:Telvirel does not support updateXXX method");
    }

    /**
     * Reports whether the last column read had a value of SQL NULL.
     * Note that you must first call one of the getter methods
     * on a column to try to read its value and then call
     * the method <code>wasNull</code> to see if the value read was
     * SQL NULL.
     *
     * @return <code>true</code> if the last column value read was SQL NULL and <code>false</code> otherwise
     * @exception SQLException if a database access error occurs
     */
    public boolean wasNull() throws SQLException {
        // Reports the null state the row keeps for the last column it was asked about.
        return row.wasNull();
    }

    // JDBC 4 members

    public <T> T getObject(String columnName, Class<T> type) throws SQLException
    {
        return getObject(findColumn(columnName), type);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
    {
        return ValueGetters.getObject(this, columnIndex, type);
    }

    public void updateAsciiStream(String columnName, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateAsciiStream(String columnName, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBinaryStream(String columnName, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBinaryStream(String columnName, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateCharacterStream(String columnName, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateCharacterStream(String columnName, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBlob(String columnName, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBlob(String columnName, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBlob(int columnIndex, java.io.InputStream in) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateBlob(int columnIndex, java.io.InputStream in, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateClob(String columnName, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateClob(String columnName, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.RowId getRowId(String columnName) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.RowId getRowId(int columnIndex) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateRowId(String columnName, java.sql.RowId x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public boolean isClosed() throws SQLException
    {
        return state == RS_STATE_CLOSE;
    }

    public void updateNString(String columnName, String x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNString(int columnIndex, String x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(String columnName, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(String columnName, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(String columnName, java.sql.NClob x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.NClob getNClob(int columnIndex) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.NClob getNClob(String columnName) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.SQLXML getSQLXML(String columnName) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateSQLXML(String columnName, java.sql.SQLXML x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public String getNString(String columnName) throws SQLException
    {
        return getString(columnName);
    }

    public String getNString(int columnIndex) throws SQLException
    {
        return getString(columnIndex);
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        return getCharacterStream(columnIndex);
    }

    public java.io.Reader getNCharacterStream(String columnName) throws SQLException
    {
        return getCharacterStream(columnName);
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNCharacterStream(String columnName, java.io.Reader reader) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNCharacterStream(String columnName, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader reader, long length) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public <T> T unwrap(Class<T> type) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $"+ " ERROR:Unsupported  method","IM001");
    }
}
