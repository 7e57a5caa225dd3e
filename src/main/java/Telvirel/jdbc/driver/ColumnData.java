/*
 * Holds one statement parameter: its value, type code, precision, scale and direction mode. Values
 * bound through set are converted for their type, with strings encoded to bytes by the
 * character-set code and precision taken from the byte length or a fixed width per type.
 * setModeOut registers an output parameter, and setOut stores a returned value. The mode field
 * moves up as calls arrive: an IN bind after OUT registration, or the reverse, both end as 2
 * (in/out).
 */
package Telvirel.jdbc.driver;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

public final class ColumnData implements Cloneable
{
	static final int mask_PRIMARY_KEY = 0x40;
	static final int mask_NULLABLE = 0x1;
	int _COL_TYPE_ID = 0;	
	/**
	 * Character-set code read by set: 20000 encodes strings as UTF-8, 30000 as KSC5601, and any
	 * other code makes a string bind throw.
	 */
	int _COL_LANG_ID = 20000;	
	int _COL_FLAG_ID = 0;	
	int _COL_PREC_ID = 0;	
	int _COL_SCAL_ID = 0;	
	//default None Null
	int _COL_NULL_ID = 1;
	Object data = null;
	boolean isNull = true;

	//0 : unknown, 1 : in, 2 : in/out, 4 : out
	int mode = 0;

	ColumnData()
	{
	}

	ColumnData(int charSetCode)
	{
		this._COL_LANG_ID = charSetCode;
	}

	/**
	 * Method clone
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		// The data reference is shared by both copies, so a mutable value such as a byte array is
		// seen by each of them.
		ColumnData ret = new ColumnData();
		ret.data = this.data;
		ret.mode = this.mode;
		ret._COL_TYPE_ID = this._COL_TYPE_ID;
		ret._COL_LANG_ID = this._COL_LANG_ID;
		ret._COL_FLAG_ID = this._COL_FLAG_ID;
		ret._COL_PREC_ID = this._COL_PREC_ID;
		ret._COL_SCAL_ID = this._COL_SCAL_ID;
		return ret;
	}

	public Object get()
	{
		return this.data;
	}

	public double getdouble()
	{
		// A null value gives NaN. Data that is not a Number throws ClassCastException.
		return this.data == null? Double.NaN : ((Number)data).doubleValue();
	}

	public float getfloat()
	{
		return this.data == null ? Float.NaN : ((Number)data).floatValue();
	}

	public int getint()
	{
		// A null value maps to Integer.MIN_VALUE, the same sentinel that setOut(int) turns back
		// into null.
		return this.data == null ? Integer.MIN_VALUE:((Number)this.data).intValue();
	}

	public long getlong()
	{
		return this.data == null ? Long.MIN_VALUE: ((Number)this.data).longValue();
	}

	public String getParameterClassName()
	{
		// Without a value, any object may be bound.
		return this.data == null ? "java.lang.Object" : this.data.getClass().getName();
	}

	public int getParameterMode()
	{
		return this.mode;
	}

	public int getParameterType()
	{

		return this._COL_TYPE_ID;
	}

	public String getParameterTypeName()
	{

		return TelvirelTypes.getTelvirelTypeNameForTelvirel(this._COL_TYPE_ID);
	}

	public int getPrecision()
	{
		return this._COL_PREC_ID;
	}

	public int getScale()
	{
		return this._COL_SCAL_ID;
	}

	public short getshort()
	{
		return this.data == null ? Short.MIN_VALUE: ((Number)this.data).shortValue();
	}

	/**
	 * With the default _COL_NULL_ID of 1 the low bit is set, so this returns 0. Only
	 * Integer.MIN_VALUE yields 2.
	 */
	public int isNullable()
	{
		// 2: nullable unknown, 0: no nulls, 1: nullable
		if (this._COL_NULL_ID == Integer.MIN_VALUE)
			return 2;
		else  if ( (this._COL_NULL_ID & mask_NULLABLE) == mask_NULLABLE)
			return 0;
		return 1;
	}

	public boolean isSigned()
	{
		return this.data instanceof Number;
	}

	/**
	 * Records an IN bind: unknown (0) becomes IN (1), and an already registered OUT (4) becomes
	 * IN/OUT (2). Modes 1 and 2 are left as they are.
	 */
	private final void mode()
	{
		switch (mode)
		{
			case 0: //unknown
				mode = 1;
				break;
			case 4: //OUT
				mode = 2;
				break;
			default:

				break;
		}
	}

	public void setOut(double val)
	{
		// val != val is true only for NaN, so NaN is stored as null, and getdouble turns that null
		// back into NaN.
		data = (val != val) ? null:new Double(val);
		this._COL_TYPE_ID = TelvirelTypes.SQL_DOUBLE;
		this._COL_PREC_ID = 8;
		mode();
	}

	public void setOut(float val)
	{
		data = (val != val) ? null:new Float(val);
		this._COL_TYPE_ID = TelvirelTypes.SQL_REAL;
		this._COL_PREC_ID = 4;
		this.mode();
	}

	public void setOut(int val)
	{
		// Integer.MIN_VALUE stands for SQL NULL here, matching getint.
		this.data = (val == Integer.MIN_VALUE) ? null:new Integer(val);

	}

	public void setOut(long val)
	{
		this.data = (val == Long.MIN_VALUE) ? null:new Long(val);

	}

	/**
	 * Returns true when the type code changed or precision grew. For example, a VARCHAR rebound
	 * from "ab" (precision 2) to "abcd" (4) returns true, while going back to "ab" returns false.
	 */
	public boolean set(Object val, int type) throws SQLException
	{
		data = val;
		// The old values are kept before being overwritten, because the return value compares
		// against them.
		int old_size = this._COL_PREC_ID;
		int old_type = this._COL_TYPE_ID;
		this._COL_TYPE_ID = TelvirelTypes.getSQLTypeForTelvirel(type);

		try
		{
			switch (this._COL_TYPE_ID)
			{
				case TelvirelTypes.SQL_BIGINT:
				case TelvirelTypes.SQL_DOUBLE:

					this._COL_PREC_ID = 8;
					break;
				case TelvirelTypes.SQL_INTEGER:
				case TelvirelTypes.SQL_REAL:
					this._COL_PREC_ID = 4;
					break;
				case TelvirelTypes.SQL_DATE:
					this._COL_PREC_ID = 12;
					break;

				case TelvirelTypes.SQL_SMALLINT:
					this._COL_PREC_ID = 2;
					break;

				case TelvirelTypes.SQL_NULL:
					data = null;
					this._COL_SCAL_ID = 0;
					this._COL_PREC_ID = 0;
					break;

				case TelvirelTypes.SQL_CHAR:
				case TelvirelTypes.SQL_VARCHAR:
					try
					{
						if (val != null)
						{
							switch (this._COL_LANG_ID)
							{
								case 20000:
									// The encoded bytes replace the String in data, so after a
									// char bind data holds a byte[].
									data = ( (String)val).getBytes("UTF-8");
									break;
								case 30000:
									data = ( (String)val).getBytes("KSC5601");
									break;
								default:
									throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Not supported Char Set code ",
										"08S01", 0);
							}
							this._COL_PREC_ID = ( (byte[])data).length;
							// An empty string encodes to zero bytes. data is nulled here, and the
							// check below turns it into a one-byte array with precision 1.
							if (_COL_PREC_ID == 0)
							{
								data = null;
							}
						}
						else
						{
							// A null string still reserves precision 1, but data stays null.
							this._COL_PREC_ID = 1;
						}
					}
					catch (UnsupportedEncodingException e)
					{
						throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Convert problem into: "
							+ e.getMessage(), "08S01", 0);
					}
					if (_COL_PREC_ID == 0)
					{
						this._COL_PREC_ID = 1;
						data = new byte[1];
					}
					break;

				case TelvirelTypes.SQL_BINARY:

				case TelvirelTypes.SQL_BYTES:
					// Precision is the array length, or 1 when data is null or empty.
					this._COL_PREC_ID = (this.data != null && ( (byte[])
						data).length > 0) ? ( (byte[])this.data).length : 1;
					break;
				case TelvirelTypes.SQL_NIBBLE:
					// Two nibbles per byte, so a 3-byte array gives precision 6.
					this._COL_PREC_ID = (this.data != null && ( (byte[])
						data).length > 0) ? ( (byte[])this.data).length*2 : 1;
					break;
				case TelvirelTypes.SQL_GEOMETRY:
					// A null geometry reserves 8.
					this._COL_PREC_ID = data != null ? ( (Geometry)val).getSize() : 8;
					break;
				default:
					this._COL_PREC_ID = 0;
					break;
			}
		}
		catch (ClassCastException e)
		{
			throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Wrong Class cast!", "01S02");
		}
		this.mode();
		return old_type != this._COL_TYPE_ID || old_size < this._COL_PREC_ID;
	}

	public boolean set(Object val, int type, int scale) throws SQLException
	{
		// The scale is set before delegating, and set itself clears the scale only for SQL_NULL.
		this._COL_SCAL_ID = scale;

		return set(val, type);
	}

	public void setOut(short val)
	{
		this.data = (val == Short.MIN_VALUE)? null: new Short(val);
	}

	/**
	 * Clears any value and gives the column a fixed precision for its output type. NUMERIC,
	 * DECIMAL and FLOAT get 38 and 15, and unlisted types get 1. The mode then becomes OUT (4)
	 * from unknown, or IN/OUT (2) from IN.
	 */
	final void setModeOut(int jdbcType)
	{
		this.data = null;
		this._COL_TYPE_ID = TelvirelTypes.getSQLTypeForTelvirel(jdbcType);
		switch (_COL_TYPE_ID)
		{
			case TelvirelTypes.SQL_DATE:
				this._COL_PREC_ID = 12;

				break;
			case TelvirelTypes.SQL_BIGINT:
				this._COL_PREC_ID = 8;

				break;
			case TelvirelTypes.SQL_NUMERIC:
			case TelvirelTypes.SQL_DECIMAL:
			case TelvirelTypes.SQL_FLOAT:
				this._COL_PREC_ID = 38;
				this._COL_SCAL_ID = 15;
				break;
			case TelvirelTypes.SQL_INTEGER:
				this._COL_PREC_ID = 4;
				break;
			case TelvirelTypes.SQL_SMALLINT:

				this._COL_PREC_ID = 2;
				break;
			default:
				this._COL_PREC_ID = 1;
				break;
		}
		switch (mode)
		{
			case 0: //unknown
				mode = 4;
				break;
			case 1: //IN
				mode = 2;
				break;
			default:

				break;
		}
	}

	final void setModeOut(int jdbcType,int scale)
	{
		this.setModeOut(jdbcType);
		// Keeps the precision chosen by setModeOut and sets the scale.
		this._COL_SCAL_ID = scale;
	}

	public void setOut(Object val)
	{
		this.data = val;
	}

	public String toString()
	{
		// Byte arrays are rendered by Blob.toString instead of the array's default text.
		if (data == null)
			return null;
		else if (data instanceof byte[])
			return Blob.toString( (byte[])data);
		return data.toString();
	}

}
