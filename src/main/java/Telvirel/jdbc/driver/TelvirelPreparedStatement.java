/*
 * Implements a JDBC prepared statement on top of TelvirelStatement. Each parameter setter converts
 * a Java value into a stored value plus a type code and writes it into the column chosen from the
 * current parameter row, cData. addBatch and every execute method append that row to the queue
 * bind_ins_forbatch and then call execPrepareStatement on the connection with this statement,
 * while getBatchRow hands queued rows back by removing them from the front. Update counts are read
 * from the inherited list through size and remove, and result sets are read through cRS. Each
 * execute first calls cancel, which clears inherited state and swaps the previous result set for a
 * clone before closing the original.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class TelvirelPreparedStatement extends TelvirelStatement
		implements java.sql.PreparedStatement {
	/**
	 * Queue of parameter rows waiting to run, oldest first. addBatch and every execute method
	 * append cData to it, and getBatchRow removes from index 0. clearBatch empties it, and execute
	 * clears it only when the connection answers with something other than 0 or 1.
	 */
	protected ArrayList bind_ins_forbatch = new ArrayList();

	/**
	 * Column of cData picked by the last validateIndex, or left at column 0 by clearParameters on
	 * a non-empty row. Every setter writes through it, so validateIndex must run first in each
	 * setter.
	 */
	ColumnData cd = null;

	/**
	 * Current parameter row. It stays null until setParamsCount builds it, and only
	 * setParamsCount, addBatch and getBatchRow assign it, so the setters and clearParameters need
	 * one of them to have run.
	 */
	ColumnDataRow cData = null;

	protected int estmateBufSize = 0;

	/**
	 * Starts true. Setters OR in the result of cd.set and clearParameters sets it back to true, so
	 * in this class it is only ever raised.
	 */
	boolean isMetaChange = true;

	/**
	 * Number of parameters. A count of 0 makes addBatch throw and makes getRowsCount return 0.
	 */
	protected int paramsCount = 0;

	String sqlStmt = null;

	private TableMetaData tMetaData = null;

	/**
	 * TelvirelPreparedStatement 생성자
	 **/
	TelvirelPreparedStatement(TelvirelConnection _TelvirelConnection,
			String _Sql) throws SQLException {
		super(_TelvirelConnection);
		this.sqlStmt = _Sql.trim();
		paramsCount = parseParamsCount();
		try {
			// setPrepareStatement answering 1 marks a statement that returns rows; any other
			// answer leaves isSelect false, and executeQuery then rejects the statement. On
			// failure, the id in currentStatementId is returned to the connection before the
			// exception is rethrown.
			this.isSelect = (1 == this.ispConn.setPrepareStatement(this));
		} catch (SQLException e) {
			this.ispConn.returnStatementId(currentStatementId);
			throw e;
		}
	}

	/**
	 * TelvirelPreparedStatement 생성자
	 **/
	TelvirelPreparedStatement(TelvirelConnection _TelvirelConnection,
			String _Sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		// Same as the first constructor, except the result-set type and concurrency go to the
		// superclass and paramsCount is not computed here, so it stays 0 until setParamsCount
		// changes it.
		super(_TelvirelConnection, resultSetType, resultSetConcurrency);
		this.sqlStmt = _Sql.trim();
		try {
			this.isSelect = (1 == this.ispConn.setPrepareStatement(this));
		} catch (SQLException e) {
			this.ispConn.returnStatementId(currentStatementId);
			throw e;
		}
	}

	/**
	 * @see PreparedStatement#addBatch()
	 **/
	public void addBatch() throws SQLException {
		// A batch needs at least one parameter; with none, the call throws before touching the
		// queue.
		if (this.paramsCount == 0) {
			throw new SQLException(
					"Telvirel JDBC $Revision: 1.60 $ ERROR:Yuor can't use Batch for 0 parametr cout .",
					"IM001");
		}
		// The filled row object itself goes on the queue, so a fresh row is built for the next
		// values; reusing cData would let later setters overwrite values already queued.
		bind_ins_forbatch.add(cData);
		// 얼마나 생성했냐가 중요함.
		cData = new ColumnDataRow(this.paramsCount, ispConn.getCharSetCode());
	}

	/**
	 * @see PreparedStatement#cancel()
	 **/
	public void cancel() throws SQLException {
		// Clears the inherited state, then replaces cRS with a clone and closes the original, so a
		// result set handed out earlier is closed before the statement runs again.
		super.clear();
		if (cRS != null) {
			TelvirelResultSet rs = cRS;
			cRS = (TelvirelResultSet) rs.clone();
			rs.close();
		}
	}

	/**
	 * @see PreparedStatement#clearBatch()
	 */
	public void clearBatch() throws SQLException {
		bind_ins_forbatch.clear();
		super.clearBatch();
	}

	/**
	 * @see PreparedStatement#clearParameters()
	 */
	public void clearParameters() throws SQLException {
		// Marks the metadata changed and nulls each column's data from the last index down to 0;
		// afterwards cd points at column 0 when the row is non-empty, and nothing happens on an
		// empty row.
		isMetaChange = true;
		for (int ind = cData.size(); ind > 0; ind--) {
			cd = cData.at(ind - 1);
			cd.data = null;
		}
	}

	/**
	 * @see PreparedStatement#close()
	 */
	public void close() throws SQLException {
		// A state of -1 returns at once, so repeated calls do nothing.
		if (state == -1) {
			return;
		}
		if (state != -1) {
			if (this.ispConn != null) {
				// Asks the connection to close this statement id and returns the id to it, before
				// the superclass closes its own part.
				this.ispConn.closeStatement(currentStatementId, 1799637316);
				this.ispConn.returnStatementId(currentStatementId);
			}
			super.close();
		}
	}

	/**
	 * @see PreparedStatement#execute()
	 */
	public boolean execute() throws SQLException {
		// cancel runs first so that the result set from the previous execution is closed.
		cancel();

		bind_ins_forbatch.add(cData);
		// The connection's answer decides the return value: 0 gives false and 1 gives true. Any
		// other value empties the queue and throws HY000.
		switch (this.ispConn.execPrepareStatement(this)) {
		case 0:
			return false;
		case 1:
			return true;
		} // end of switch
		bind_ins_forbatch.clear();
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid Execution",
				"HY000");
	}

	/**
	 * @see PreparedStatement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException {
		cancel();

		// One count slot per queued row; an empty batch returns an empty array without calling the
		// connection.
		int size = bind_ins_forbatch.size();
		int[] counts = new int[size];
		if (size == 0) {
			return counts;
		}
		// Only an answer of 0 is accepted; anything else drops the queued rows and throws HY000.
		if (this.ispConn.execPrepareStatement(this) != 0)
		{
			clearBatch();
			throw new SQLException(
					"Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid executeBatch",
					"HY000");
		}

		// Each queued row yields one count taken from the front of the inherited list, so three
		// addBatch calls fill counts[0], counts[1] and counts[2] from the first three entries, in
		// order.
		for (int i = 0; i < size; i++) {
			counts[i] = ((Integer) remove(0)).intValue();
		}
		clearBatch();
		return counts;
	}

	/**
	 * @see PreparedStatement#executeQuery()
	 */
	public synchronized ResultSet executeQuery() throws SQLException {
		// The check runs before cancel, so a rejected non-query leaves the previous result set
		// untouched.
		if (!this.isSelect) {
			throw new SQLException(
					"Telvirel JDBC $Revision: 1.60 $ ERROR:It's not a SQL SELECT statement",
					"HY000");
		}
		cancel();

		bind_ins_forbatch.add(cData);
		// The connection's answer is ignored here; the caller gets whatever cRS holds after the
		// call.
		this.ispConn.execPrepareStatement(this);
		return cRS;
	}

	/**
	 * @see PreparedStatement#executeUpdate()
	 */
	public int executeUpdate() throws SQLException {
		cancel();

		bind_ins_forbatch.add(cData);
		if (this.ispConn.execPrepareStatement(this) != 0)
		{
			throw new SQLException(
					"Telvirel JDBC $Revision: 1.60 $ ERROR:Query must be a SQL INSERT, UPDATE , DELETE or SQL DDL",
					"HY000");
		}
		// The update count is the first entry of the inherited list; an empty list yields 0.
		return size() > 0 ? ((Integer) remove(0)).intValue() : 0;
	}

	/**
	 * @see Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// Closing during collection hands the statement id back; any failure is swallowed so that
		// superclass finalization still runs.
		try {
			close();
		} catch (Exception ie) {
			// ignore
		}
		super.finalize();
	}

	ColumnDataRow getBatchRow() {
		// Moves the oldest queued row into cData and returns it; with an empty queue, cData is
		// returned unchanged.
		if (bind_ins_forbatch.size() > 0) {
			cData = (ColumnDataRow) bind_ins_forbatch.remove(0);
		}
		return cData;
	}

	public int getEstmateBufSize() {
		return estmateBufSize;
	}

	ColumnDataRow getLastBindRow() {
		// Returns the oldest queued row without removing it; on an empty queue, ArrayList.get
		// throws IndexOutOfBoundsException.
		return (ColumnDataRow) bind_ins_forbatch.get(0);
	}

	/**
	 * @see PreparedStatement#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		// Metadata comes only from a result set already held in cRS; before one exists, the call
		// throws IM001.
		if (cRS != null) {
			return cRS.getMetaData();
		}
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel not supported that before execute.",
				"IM001");
	}

	/**
	 * @see ParameterMetaData#getParameterClassName(int)
	 */
	public String getParameterClassName(int param) throws SQLException {
		// Each parameter metadata method shifts the 1-based JDBC index to the 0-based column of
		// cData, so param 1 reads column 0.
		return this.cData.getParameterClassName(param - 1);
	}

	/**
	 * @see ParameterMetaData#getParameterCount()
	 */
	public int getParameterCount() throws SQLException {
		return paramsCount;
	}

	/**
	 * @see PreparedStatement#getParameterMetaData()
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getParameterMetaData()",
				"IM001");
	}

	/**
	 * @see ParameterMetaData#getParameterMode(int)
	 */
	public int getParameterMode(int param) throws SQLException {
		return this.cData.getParameterMode(param - 1);
	}

	/**
	 * @see ParameterMetaData#getParameterType(int)
	 */
	public int getParameterType(int param) throws SQLException {
		return this.cData.getParameterType(param - 1);
	}

	/**
	 * @see ParameterMetaData#getParameterTypeName(int)
	 */
	public String getParameterTypeName(int param) throws SQLException {
		return this.cData.getParameterTypeName(param - 1);
	}

	public short getParamsCount() {
		// The cast keeps the low 16 bits, so a count above 32767 wraps; for example, 40000 becomes
		// -25536.
		return (short) paramsCount;
	}

	/**
	 * @see ParameterMetaData#getPrecision(int)
	 */
	public int getPrecision(int param) throws SQLException {
		return this.cData.getPrecision(param - 1);
	}

	int getRowsCount() {
		// With no parameters, the row count is 0 whatever the queue holds; otherwise it is the
		// number of queued rows.
		return this.paramsCount == 0 ? 0 : bind_ins_forbatch.size();
	}

	/**
	 * @see ParameterMetaData#getScale(int)
	 */
	public int getScale(int param) throws SQLException {
		return this.cData.getScale(param - 1);
	}

	TableMetaData getTableMetaData(int colSize) {
		// One TableMetaData is built on first use, then kept and grown with ensureSize, so every
		// caller gets the same object.
		if (tMetaData == null) {
			tMetaData = new TableMetaData(colSize);
		} else {
			tMetaData.ensureSize(colSize);
		}
		return tMetaData;
	}

	/**
	 * @see java.sql.ParameterMetaData#isNullable(int)
	 */
	public int isNullable(int param) throws SQLException {
		return this.cData.isNullable(param - 1);
	}

	/**
	 * @see java.sql.ParameterMetaData#isSigned(int)
	 */
	public boolean isSigned(int param) throws SQLException {
		return this.cData.isSigned(param - 1);
	}

	private int parseParamsCount() {
		int ret = 0;
		for (int i = 0; i > 0; i = this.sqlStmt.indexOf("?", ++i)) {
			ret++;
		}
		return ret;
	}

	void returnResultSetId(int currentResultSetId) throws SQLException {
	}

	/**
	 * @see PreparedStatement#setArray(int, Array)
	 */
	public void setArray(int i, Array x) throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported DataType : Array",
				"07006");
	}

	public void setAsciiStream(int idx, InputStream in, int len)
			throws SQLException {
		validateIndex(idx);
		try {
			// Reads len bytes, or fewer when the stream ends first.
			byte[] data = in.readNBytes(len);
			// The bytes are bound raw with SQL_BYTES, not turned into text. A negative len makes
			// readNBytes throw IllegalArgumentException, which is not caught here.
			isMetaChange |= cd.set(data, TelvirelTypes.SQL_BYTES);
		} catch (IOException e) {
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
					+ e.getMessage());
		}
	}

	/**
	 * @see PreparedStatement#setBigDecimal(int, BigDecimal)
	 */
	public void setBigDecimal(int idx, BigDecimal d) throws SQLException {
		validateIndex(idx);
		// A BigDecimal is bound as its toString text with type CHAR, so 12.50 becomes "12.50";
		// null binds a null CHAR.
		isMetaChange |= this.cd.set(d == null ? null : d.toString(), Types.CHAR);
	}

	/**
	 * @see PreparedStatement#setBinaryStream(int, InputStream, int)
	 */
	public void setBinaryStream(int idx, InputStream in, int len)
			throws SQLException {
		validateIndex(idx);
		try {
			byte[] data = in.readNBytes(len);
			// Same read as setAsciiStream, but the bytes are bound with Types.BLOB.
			isMetaChange |= this.cd.set(data, Types.BLOB);
		} catch (IOException e) {
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
					+ e.getMessage());
		}
	}

	/**
	 * @see PreparedStatement#setBlob(int, java.sql.Blob)
	 */
	public void setBlob(int idx, java.sql.Blob x) throws SQLException {
		validateIndex(idx);
		// Reads the whole Blob from its first position, 1; a null Blob binds a null value.
		byte[] b = (x == null) ? null : x.getBytes(1, (int) x.length());
		isMetaChange |= this.cd.set(b, Types.BLOB);
	}

	/**
	 * @see PreparedStatement#setBoolean(int, boolean)
	 */
	public void setBoolean(int idx, boolean b) throws SQLException {
		validateIndex(idx);
		// Booleans are sent as the one-character strings "1" and "0" with type CHAR.
		if (b) {
			isMetaChange |= this.cd.set("1", Types.CHAR);
		} else {
			isMetaChange |= this.cd.set("0", Types.CHAR);
		}
	}

	/**
	 * @see PreparedStatement#setByte(int, byte)
	 */
	public void setByte(int idx, byte b) throws SQLException {
		validateIndex(idx);
		// A byte is widened to Short and bound as SMALLINT, so -5 stays -5.
		isMetaChange |= this.cd.set(new Short((short) b), Types.SMALLINT);
	}

	/**
	 * @see PreparedStatement#setBytes(int, byte[])
	 */
	public void setBytes(int idx, byte[] data) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(data, TelvirelTypes.SQL_BYTES);
	}

	/**
	 * @see PreparedStatement#setCharacterStream(int, Reader, int)
	 */
	public void setCharacterStream(int idx, Reader in, int len)
			throws SQLException {
		validateIndex(idx);
		// Reads until len chars are in or the reader ends; the string holds the chars read.
		char[] str = new char[len];
		try {
			int n = 0, r;
			while (n < len && (r = in.read(str, n, len - n)) > 0)
				n += r;
			String s = new String(str, 0, n);
			isMetaChange |= this.cd.set(s, Types.VARCHAR);
		} catch (IOException e) {
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
					+ e.getMessage());
		}
	}

	/**
	 * @see PreparedStatement#setClob(int, Clob)
	 */
	public void setClob(int i, Clob x) throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setClob",
				"IM001");
	}

	/**
	 * @see PreparedStatement#setDate(int, Date)
	 */
	public void setDate(int idx, Date d) throws SQLException {
		validateIndex(idx);
		// The date becomes a Timestamp with the same milliseconds and is bound with SQL_DATE.
		// setTime and setTimestamp use the same code, so all three are stored alike.
		isMetaChange |= this.cd.set(d == null ? null : new Timestamp(d.getTime()), TelvirelTypes.SQL_DATE);
	}

	/**
	 * @see PreparedStatement#setDate(int, Date, Calendar)
	 */
	public void setDate(int idx, Date d, Calendar cal) throws SQLException {
		validateIndex(idx);
		// The Calendar variants select the column, then always throw IM001 without storing the
		// value.
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method with parametr Calendar",
				"IM001");
	}

	/**
	 * @see PreparedStatement#setDouble(int, double)
	 */
	public void setDouble(int idx, double d) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(new Double(d), Types.DOUBLE);
	}

	public void setEstmateBufSize(int size) {
		estmateBufSize = size;
	}

	/**
	 * @see PreparedStatement#setFloat(int, float)
	 */
	public void setFloat(int idx, float f) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(new Float(f), Types.REAL);
	}

	/**
	 * @see PreparedStatement#setInt(int, int)
	 */
	public void setInt(int idx, int x) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(new Integer(x), Types.INTEGER);
	}

	/**
	 * @see PreparedStatement#setLong(int, long)
	 */
	public void setLong(int idx, long l) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(new Long(l), Types.BIGINT);
	}

	/**
	 * @see PreparedStatement#setNull(int, int)
	 */
	public void setNull(int idx, int type) throws SQLException {
		validateIndex(idx);

		// BINARY, NUMERIC, DECIMAL and SQL_NIBBLE nulls are stored under Types.NULL; every other
		// code is kept, so setNull(1, Types.INTEGER) stores null with INTEGER.
		switch (type) {
		case Types.BINARY:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case TelvirelTypes.SQL_NIBBLE:
			isMetaChange |= this.cd.set(null, Types.NULL);
			break;
		default:
			isMetaChange |= this.cd.set(null, type);
			break;
		}
	}

	/**
	 * @see PreparedStatement#setNull(int, int, String)
	 */
	public void setNull(int idx, int type, String typeName) throws SQLException {
		validateIndex(idx);
		// typeName is ignored; only the type code matters.
		setNull(idx, type);
	}

	/**
	 * @see PreparedStatement#setObject(int, Object)
	 */
	public void setObject(int idx, Object ob) throws SQLException {
		validateIndex(idx);
		// Dispatch goes by runtime class in this order, with java.sql.Date tested before Time and
		// Timestamp. A StringBuffer is bound as its text, and null goes to the typed overload with
		// Types.NULL. Any class not listed falls to Types.BINARY, where it is neither byte[], Blob
		// nor String, so a Boolean, for example, ends in SQLException IM001.
		if (ob == null) {
			setObject(idx, ob, Types.NULL);
		} else if (ob instanceof StringBuffer) {
			setString(idx, ob.toString());
		} else if (ob instanceof Short) {
			setObject(idx, ob, Types.SMALLINT);
		} else if (ob instanceof Integer) {
			setObject(idx, ob, Types.INTEGER);
		} else if (ob instanceof Long) {
			setObject(idx, ob, Types.BIGINT);
		} else if (ob instanceof Float) {
			setObject(idx, ob, Types.REAL);
		} else if (ob instanceof Double) {
			setObject(idx, ob, Types.DOUBLE);
		} else if (ob instanceof byte[]) {
			setBytes(idx, (byte[]) ob);
		} else if (ob instanceof java.sql.Blob) {
			setBlob(idx, (java.sql.Blob) ob);
		} else if (ob instanceof BigDecimal) {
			setBigDecimal(idx, (BigDecimal) ob);
		} else if (ob instanceof Geometry) {
			setObject(idx, ob, TelvirelTypes.SQL_GEOMETRY);
		} else if (ob instanceof java.sql.Date) {
			setDate(idx, (Date) ob);
		} else if (ob instanceof Time) {
			setTime(idx, (Time) ob);
		} else if (ob instanceof Timestamp) {
			setTimestamp(idx, (Timestamp) ob);
		} else if (ob instanceof String) {
			setString(idx, ob.toString());
		} else {
			setObject(idx, ob, Types.BINARY);
		}
	}

	/**
	 * @see PreparedStatement#setObject(int, Object, int)
	 */
	public void setObject(int idx, Object o, int targetSqlType)
			throws SQLException {
		// Scale 0 is passed on.
		setObject(idx, o, targetSqlType, 0);
	}

	/**
	 * @see PreparedStatement#setObject(int, Object, int, int)
	 */
	public void setObject(int idx, Object o, int targetSqlType, int scale)
			throws SQLException {
		validateIndex(idx);

		// set null flag
		if (o == null) {
			isMetaChange |= this.cd.set(o, targetSqlType, scale);
			return;
		}
		// java object type check
		String errDesc = "Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel not support that convertion";
		// Converts o to the form each target type expects or throws IM001. The target code itself
		// is kept, except that DECIMAL and NUMERIC become CHAR.
		switch (targetSqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			// Numbers pass through in their own class; a String is parsed as Long, so "42" becomes
			// 42L. A malformed string raises NumberFormatException.
			if (!(o instanceof Number)) {
				if (o instanceof String) {
					o = new Long((String) o);
				} else {
					throw new SQLException(errDesc, "IM001", 0);
				}
			}
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.REAL:
			if (!(o instanceof Number)) {
				if (o instanceof String) {
					// A String is parsed as Double, so "1.5" becomes 1.5.
					o = new Double((String) o);
				} else {
					throw new SQLException(errDesc, "IM001", 0);
				}
			}
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// decimal values are sent as character data
			targetSqlType = Types.CHAR;
			// A Number becomes its text, so Integer 7 becomes "7"; a String passes as it is.
			if (o instanceof Number) {
				o = o.toString();
			} else if (!(o instanceof String)) {
				throw new SQLException(errDesc, "IM001", 0);
			}
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			if (!(o instanceof String)) {
				// Any non-null object is accepted and bound as its toString text.
				o = o.toString();
			}
			break;
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIME:
			// A Timestamp passes as it is, and other java.util.Date values are converted by
			// milliseconds. A String is first padded to a full date-time: DATE appends "
			// 00:00:00", TIME prefixes "0001-01-01 ", and TIMESTAMP is used unchanged.
			if (!(o instanceof Timestamp)) {
				if (o instanceof java.util.Date) {
					o = new Timestamp(((java.util.Date) o).getTime());
				} else {
					if (o instanceof String) {
						switch (targetSqlType) {
						case Types.DATE:
							o = ((String) o).concat(" 00:00:00");
							break;
						case Types.TIME:
							o = "0001-01-01 " + ((String) o);
							break;
						default:
							break;
						} // end switch
					}

					try {
						// Parsing tries TIMESTAMP_FORMAT, then TIMESTAMP_FORMAT1, and throws 08S01
						// when neither accepts the text.
						o = new Timestamp(Constants.TIMESTAMP_FORMAT
								.parse((String) o).getTime());
					} catch (ParseException e) {
						try {
							o = new Timestamp(Constants.TIMESTAMP_FORMAT1
									.parse((String) o).getTime());
						} catch (ParseException pe) {
							throw new SQLException(
									"Telvirel JDBC $Revision: 1.60 $ ERROR:Current String TIMESTAMP format FAULT",
									"08S01", 0);
						}
					}
				}
			}
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
		case TelvirelTypes.SQL_NIBBLE:
			if (!(o instanceof byte[]))
			{
				if (o instanceof java.sql.Blob) {
					// A Blob is read whole from position 1; a String is encoded with
					// String.getBytes, which uses the platform default charset.
					o = ((java.sql.Blob) o).getBytes(1, (int) ((java.sql.Blob) o).length());
				} else if (o instanceof String) {
					o = ((String) o).getBytes();
				} else {
					throw new SQLException(errDesc, "IM001", 0);
				}
			}

			break;
		case TelvirelTypes.SQL_GEOMETRY:
			// Only Geometry values are accepted, and they are not converted.
			if (!(o instanceof Geometry)) {
				throw new SQLException(errDesc, "IM001", 0);
			}
			break;

		default:
			// Any other target code, such as Types.BOOLEAN, or Types.NULL with a non-null value,
			// throws IM001.
			throw new SQLException(errDesc, "IM001", 0);
		}// end switch

		// set
		isMetaChange |= this.cd.set(o, targetSqlType, scale);
	}

	public void setParamsCount(int cnt) throws SQLException {
		// Replaces cData with an empty row of the new size, built with the connection's charset
		// code, so any values bound before are no longer in cData.
		paramsCount = cnt;
		cData = new ColumnDataRow(paramsCount, ispConn.getCharSetCode());
	}

	/**
	 * @see PreparedStatement#setRef(int, Ref)
	 */
	public void setRef(int i, Ref x) throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setRef",
				"IM001");
	}

	/**
	 * @see PreparedStatement#setShort(int, short)
	 */
	public void setShort(int idx, short s) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(new Short(s), Types.SMALLINT);
	}

	/**
	 * @see PreparedStatement#setString(int, String)
	 */
	public void setString(int idx, String str) throws SQLException {
		validateIndex(idx);
		// Strings bind as CHAR; setNString delegates here.
		isMetaChange |= this.cd.set(str, Types.CHAR);
	}

	/**
	 * @see PreparedStatement#setTime(int, Time)
	 */
	public void setTime(int idx, Time t) throws SQLException {
		validateIndex(idx);
		isMetaChange |= this.cd.set(t == null ? null : new Timestamp(t.getTime()), TelvirelTypes.SQL_DATE);
	}

	/**
	 * @see PreparedStatement#setTime(int, Time, Calendar)
	 */
	public void setTime(int idx, Time t, Calendar cal) throws SQLException {
		validateIndex(idx);
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method with parametr Calendar",
				"IM001");
	}

	/**
	 * @see PreparedStatement#setTimestamp(int, Timestamp)
	 */
	public void setTimestamp(int idx, Timestamp t) throws SQLException {
		validateIndex(idx);
		// A null Timestamp is passed straight to cd.set with SQL_DATE.
		isMetaChange |= this.cd.set(t, TelvirelTypes.SQL_DATE);
	}

	/**
	 * @see PreparedStatement#setTimestamp(int, Timestamp, Calendar)
	 */
	public void setTimestamp(int idx, Timestamp t, Calendar cal)
			throws SQLException {
		validateIndex(idx);
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method with parametr Calendar",
				"IM001");
	}

	/**
	 * @see PreparedStatement#setUnicodeStream(int, InputStream, int)
	 */
	public void setUnicodeStream(int i, InputStream x, int length)
			throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported depricate function",
				"07006");
	}

	/**
	 * @see PreparedStatement#setURL(int, URL)
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new SQLException(
				"Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setURL",
				"IM001");
	}

	private void validateIndex(int ind) throws SQLException {
		// Only selects column ind - 1 into cd for the setter that follows; an index outside the
		// row is handled however ColumnDataRow.at handles it.
		cd = cData.at(ind - 1);
	}

	// JDBC 4 members

	public void setAsciiStream(int idx, java.io.InputStream in)
		throws SQLException
	{
		// A length of Integer.MAX_VALUE makes readNBytes read to the end of the stream.
		setAsciiStream(idx, in, Integer.MAX_VALUE);
	}

	public void setAsciiStream(int idx, java.io.InputStream in, long length)
		throws SQLException
	{
		setAsciiStream(idx, in, (int) length);
	}

	public void setBinaryStream(int idx, java.io.InputStream in, long length)
		throws SQLException
	{
		setBinaryStream(idx, in, (int) length);
	}

	public void setBinaryStream(int idx, java.io.InputStream in)
		throws SQLException
	{
		setBinaryStream(idx, in, Integer.MAX_VALUE);
	}

	public void setCharacterStream(int idx, java.io.Reader reader)
		throws SQLException
	{
		// Only the length-taking Reader overload is supported; this one throws IM001.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setCharacterStream", "IM001");
	}

	public void setCharacterStream(int idx, java.io.Reader reader, long length)
		throws SQLException
	{
		setCharacterStream(idx, reader, (int) length);
	}

	public void setBlob(int idx, java.io.InputStream in, long length)
		throws SQLException
	{
		// Stream Blobs go through setBinaryStream, so they are stored as bytes with Types.BLOB.
		setBinaryStream(idx, in, (int) length);
	}

	public void setBlob(int idx, java.io.InputStream in)
		throws SQLException
	{
		setBinaryStream(idx, in, Integer.MAX_VALUE);
	}

	public void setClob(int idx, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setClob", "IM001");
	}

	public void setClob(int idx, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setClob", "IM001");
	}

	public void setRowId(int idx, java.sql.RowId x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setRowId", "IM001");
	}

	public void setNString(int idx, String x)
		throws SQLException
	{
		// National strings bind like plain strings, as CHAR.
		setString(idx, x);
	}

	public void setNCharacterStream(int idx, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setNCharacterStream", "IM001");
	}

	public void setNCharacterStream(int idx, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setNCharacterStream", "IM001");
	}

	public void setNClob(int idx, java.io.Reader reader)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setNClob", "IM001");
	}

	public void setNClob(int idx, java.sql.NClob x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setNClob", "IM001");
	}

	public void setNClob(int idx, java.io.Reader reader, long length)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setNClob", "IM001");
	}

	public void setSQLXML(int idx, java.sql.SQLXML x)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsupported Method : setSQLXML", "IM001");
	}
}
