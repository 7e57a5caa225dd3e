/*
 * Answers JDBC result-set metadata questions by reading a TableMetaData. Column names, sizes,
 * precision, scale, nullability and table names pass through with the caller's column index
 * unchanged, while the catalog is the one given to the constructor. Type answers start from the
 * driver's own type code: getColumnType and getColumnTypeName translate it through TelvirelTypes,
 * and getColumnClassName maps it directly. Several flag methods give fixed answers whatever the
 * column.
 */
package Telvirel.jdbc.driver;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class TelvirelResultSetMetaData implements java.sql.ResultSetMetaData {

	private String catalog = null;

	private String schema = null;

	private int columnCount = -1;

	private TableMetaData tMetaData = null;

	TelvirelResultSetMetaData(String cat, TableMetaData tdata)
			throws SQLException {
		catalog = cat;
		tMetaData = tdata;
	}

	public String getCatalogName(int column) throws SQLException {
		// The same catalog is returned for every column index.
		return this.catalog;
	}

	/**
	 * Get current ColumnMetaData for current column index
	 * 
	 * @param idx
	 *            column index
	 * @return current ColumnMetaData
	 */
	private ColumnMetaData getColumn(int idx) throws SQLException {
		// Converts the 1-based JDBC index to the 0-based position in TableMetaData; the other
		// accessors pass the index on unchanged.
		return (ColumnMetaData) this.tMetaData.get(idx - 1);
	}

	public String getColumnClassName(int column) throws SQLException {
		// The mapping uses the raw Telvirel type code, not the JDBC type returned by
		// getColumnType; NULL and codes not listed give "java.lang.Object". The names are the
		// ones Class.forName takes.
		switch (this.tMetaData.getColumnType(column)) {
		case TelvirelTypes.SQL_BIGINT:
			return "java.lang.Long";
		case TelvirelTypes.SQL_INTEGER:
			return "java.lang.Integer";
		case TelvirelTypes.SQL_SMALLINT:
			return "java.lang.Short";
		case TelvirelTypes.SQL_REAL:
			return "java.lang.Float";
		case TelvirelTypes.SQL_DOUBLE:
			return "java.lang.Double";
		case TelvirelTypes.SQL_NUMERIC:
		case TelvirelTypes.SQL_DECIMAL:
		case TelvirelTypes.SQL_FLOAT:
			return "java.math.BigDecimal";
		case TelvirelTypes.SQL_CHAR:
		case TelvirelTypes.SQL_VARCHAR:
			return "java.lang.String";
		case TelvirelTypes.SQL_DATE:
			return "java.sql.Timestamp";
		case TelvirelTypes.SQL_BINARY:
		case TelvirelTypes.SQL_BYTES:
		case TelvirelTypes.SQL_NIBBLE:
			return "[B";
		case TelvirelTypes.SQL_NULL:
			return "java.lang.Object";
		case TelvirelTypes.SQL_GEOMETRY:
			return "Telvirel.jdbc.driver.Geometry";
		}
		return "java.lang.Object";
	}

	public int getColumnCount() throws SQLException {
		return this.tMetaData.getColumnCount();
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return this.tMetaData.getColumnDisplaySize(column);
	}

	public String getColumnLabel(int idx) throws SQLException {
		// The label is always the column name.
		return this.tMetaData.getColumnName(idx);
	}

	public String getColumnName(int column) throws SQLException {
		return this.tMetaData.getColumnName(column);
	}

	public int getColumnType(int column) throws SQLException {
		// Maps the stored driver type code to a java.sql.Types value; getColumnTypeName names the
		// same raw code instead.
		return TelvirelTypes
				.getSQLTypeForTelvirel(this.tMetaData.getColumnType(column));
	}

	public String getColumnTypeName(int column) throws SQLException {
		int t = this.tMetaData.getColumnType(column);
		return TelvirelTypes.getTelvirelTypeNameForTelvirel(t);
	}

	public int getPrecision(int column) throws SQLException {
		return this.tMetaData.getPrecision(column);
	}

	public int getScale(int column) throws SQLException {
		return this.tMetaData.getScale(column);
	}

	public String getSchemaName(int column) throws SQLException {
		// The schema is always the empty string, whatever the column.
		return "";
	}

	public String getTableName(int column) throws SQLException {
		return this.tMetaData.getTableName(column);
	}

	/**
	 * These flag methods answer without consulting the column: not auto-increment, case sensitive,
	 * not currency, always writable, never read-only, always searchable.
	 */
	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return true;
	}

	public int isNullable(int column) throws SQLException {
		return this.tMetaData.isNullable(column);
	}

	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	public boolean isSearchable(int column) throws SQLException {
		return true;
	}

	public boolean isSigned(int column) throws SQLException {
		// Checks the JDBC type after mapping, so it relies on TelvirelTypes to give the
		// java.sql.Types values.
		switch (getColumnType(column)) {
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}

	public boolean isWritable(int column) throws SQLException {
		return true;
	}

	// JDBC 4 members

	public <T> T unwrap(Class<T> type)
		throws SQLException
	{
		// Unwrapping is not supported; both wrapper methods throw IM001.
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support unwrap", "IM001");
	}

	public boolean isWrapperFor(Class<?> iface)
		throws SQLException
	{
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support isWrapperFor", "IM001");
	}
}
