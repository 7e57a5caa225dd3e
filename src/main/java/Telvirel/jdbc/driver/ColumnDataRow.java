package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of ColumnData, one per parameter or column, indexed from 0. at and set turn a bad index
 * into SQLException with state 07009.
 */
final class ColumnDataRow extends ArrayList
{

	ColumnDataRow(int size, int charSetCode)
	{
		super(size);
		// Every slot is filled up front, so at() never returns null for an index below size().
		for (int i = 0; i < size; i++)
			super.add(new ColumnData(charSetCode));

	}

	int isNullable(int idx) throws SQLException
	{
		return at(idx).isNullable();
	}

	boolean isSigned(int idx) throws SQLException
	{
		return at(idx).isSigned();
	}

	/**
	 * Method getPrecision
	 * @param param int
	 * @return int
	 * @throws SQLException
	 */
	public int getPrecision(int param) throws SQLException
	{
		return at(param).getPrecision();
	}

	public int getScale(int param) throws SQLException
	{
		return at(param).getScale();
	}

	/**
	 * Method getParameterType
	 * @param param int
	 * @return int
	 * @throws SQLException
	 */
	public int getParameterType(int param) throws SQLException
	{
		return at(param).getParameterType();
	}

	/**
	 * Method getParameterTypeName
	 * @param param int
	 * @return String
	 * @throws SQLException
	 */
	public String getParameterTypeName(int param) throws SQLException
	{
		return at(param).getParameterTypeName();
	}

	public String getParameterClassName(int param) throws SQLException
	{
		return at(param).getParameterClassName();
	}

	/**
	 * Method getParameterMode
	 * @param param int
	 * @return int
	 * @throws SQLException
	 */
	public int getParameterMode(int param) throws SQLException
	{
		return at(param).getParameterMode();
	}

	/**
	 * Method registerOutParameter
	 * @param parameterIndex int
	 * @param jdbcType int
	 * @throws SQLException
	 */
	public void registerOutParameter(int parameterIndex, int jdbcType) throws
		SQLException
	{
		// JDBC parameter indexes start at 1, so parameter 1 maps to slot 0.
		at(parameterIndex - 1).setModeOut(TelvirelTypes.
										  getSQLTypeForTelvirel(jdbcType));
	}

	public int getEstimateBufferSize() throws SQLException
	{
		// The estimate is 16 plus the sum of all precisions. For example, columns of precision 8,
		// 4 and 2 give 30.
		int buffSize = 16;
		for (int i = size() - 1; i >= 0; i--)
			buffSize += at(i).getPrecision();
		return buffSize;
	}

	public void set(int idx, ColumnData cd) throws SQLException
	{
		try
		{
			super.set(idx, cd);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Cannot address,out of index.", "07009");
		}
	}

	public ColumnData at(int idx) throws SQLException
	{
		try
		{
			return (ColumnData) super.get(idx);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Cannot address,out of index.", "07009");
		}
	}

}
