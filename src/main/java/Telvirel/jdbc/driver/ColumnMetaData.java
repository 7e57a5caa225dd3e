/*
 * Describes one result column with its name bytes, type, language, flag, precision, scale and null
 * codes. The name may be qualified as "table.column". Every constructor and setColumnName find the
 * last dot and store it in dotPoint, and getTableName and getColumnName split the bytes there,
 * decoding each part with the charset picked by CHARSET_CODE. getDisplaySize, isNullable and
 * isPrimaryKey derive JDBC-style answers from the stored codes.
 */
package Telvirel.jdbc.driver;

public final class ColumnMetaData
{
	/**
	 * Compared against the encoded name bytes. '.' is a single byte in UTF-8.
	 */
	static final byte DOT = '.'; 
    static final int mask_PRIMARY_KEY = 0x40;
    static final int mask_NULLABLE = 0x1;
    static final int MAX_COLUMN_NAME_LEN = 30;
    byte[] _COL_NAME_ID = null;
    private int _COL_TYPE_ID = 0;
    private int _COL_LANG_ID = 0;
    private int _COL_FLAG_ID = 0;
    private int _COL_PREC_ID = 0;
    private int _COL_SCAL_ID = 0;
    private int _COL_NULL_ID = 1;//Null 입력 가능?
    /**
     * Selects how name bytes are decoded: 20000 means UTF-8 and 30000 means KSC5601. Only the
     * (int, byte[]) constructor changes it.
     */
    int CHARSET_CODE = 20000;
    /**
     * Index of the last '.' in the name bytes, or -1 when there is none or the name could not be
     * scanned.
     */
    private int dotPoint = -1;
    public ColumnMetaData()
    {
    }

    public ColumnMetaData(byte[] cm_COL_NAME_ID, int cm_COL_TYPE_ID,
                          int cm_COL_LANG_ID, int cm_COL_FLAG_ID,
                          int cm_COL_PREC_ID,
                          int cm_COL_SCAL_ID, int cm_COL_NULL_ID)
    {
        this._COL_NAME_ID = cm_COL_NAME_ID;
        this._COL_TYPE_ID = cm_COL_TYPE_ID;
        this._COL_LANG_ID = cm_COL_LANG_ID;
        this._COL_FLAG_ID = cm_COL_FLAG_ID;
        this._COL_PREC_ID = cm_COL_PREC_ID;
        this._COL_SCAL_ID = cm_COL_SCAL_ID;
        this._COL_NULL_ID = cm_COL_NULL_ID;
        try
        {
            // The scan runs backward so the last dot splits the name. For "EMP.NAME" (8 bytes) it
            // stops at index 3. Without a dot it ends at -1, and a null name throws
            // NullPointerException, which the catch turns into -1.
            this.dotPoint = this._COL_NAME_ID.length;
            /*
             find the table/column separator,
             scanning backwards
             */
            while (--this.dotPoint >= 0 && this._COL_NAME_ID[dotPoint] != DOT)
                ;
        }
        catch (Exception e)
        {
            this.dotPoint = -1;
        }
    }
    public ColumnMetaData(int charSet,byte[] cm_COL_NAME_ID)
    {
    	this.CHARSET_CODE = charSet;
        this._COL_NAME_ID = cm_COL_NAME_ID;
        // Unlike the 7-argument constructor, a null name throws out of this constructor.
        dotPoint = this._COL_NAME_ID.length;
        while (--dotPoint >= 0 && this._COL_NAME_ID[dotPoint] != DOT);
    }
    public ColumnMetaData(String name)
    {
    	this();
    	// Encodes as UTF-8, which getColumnName decodes for the default CHARSET_CODE.
    	this._COL_NAME_ID = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    	dotPoint = this._COL_NAME_ID.length;
        while (--dotPoint >= 0 && this._COL_NAME_ID[dotPoint] != DOT);
    }

    public String getColumnName()
    {
        try
        {
            switch (CHARSET_CODE)
            {
                case 20000:
                    // The column part is everything after dotPoint. For "EMP.NAME" the offset is 4
                    // and the length is 8-3-1=4, giving "NAME". With dotPoint -1 the whole array
                    // is used.
                    return new String(_COL_NAME_ID, dotPoint + 1,
                                      _COL_NAME_ID.length - dotPoint - 1, "UTF-8");
                case 30000:
                    return new String(_COL_NAME_ID, dotPoint + 1,
                                      _COL_NAME_ID.length - dotPoint - 1, "KSC5601");
                default:
                    // An unknown CHARSET_CODE or a failed decode, including a null name, yields
                    // null rather than an exception.
                    return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * 
     * @return column type value
     */
    public int getColumnType()
    {
        return this._COL_TYPE_ID;
    }

    /**
	 * getDisplaySize
	 * @return int
	 */
    public int getDisplaySize()
    {
        // Numeric and date types report a fixed width. Any other type reports its precision.
        switch (this._COL_TYPE_ID)
        {
            case TelvirelTypes.SQL_BIGINT:
                return 20;
            case TelvirelTypes.SQL_DATE:
                return 24;
            case TelvirelTypes.SQL_REAL:
                return 10; //32bit
            case TelvirelTypes.SQL_INTEGER:
                return 10;
            case TelvirelTypes.SQL_DOUBLE:
                return 20;
            case TelvirelTypes.SQL_SMALLINT:
                return 5;
            default:
                return this._COL_PREC_ID;
        }
    }

    /**
	 * getFLAG_ID
	 * @return int
	 */
    public int getFLAG_ID()
    {
        return this._COL_FLAG_ID;
    }

    /**
	 * getLANG_ID
	 * @return int
	 */
    public int getLANG_ID()
    {
        return this._COL_LANG_ID;
    }

    /**
	 * getNULL_ID
	 * @return int
	 */
    public int getNULL_ID()
    {
        return this._COL_NULL_ID;
    }

    /**
	 * getPREC_ID
	 * @return int
	 */
    public int getPREC_ID()
    {
        return this._COL_PREC_ID;
    }

    /**
	 * getPrecision
	 * @return int
	 */
    public int getPrecision()
    {
        return this._COL_PREC_ID;
    }

    /**
	 * getSCAL_ID
	 * @return int
	 */
    public int getSCAL_ID()
    {
        return this._COL_SCAL_ID;
    }

    /**
	 * getScale
	 * @return int
	 */
    public int getScale()
    {
        return this._COL_SCAL_ID;
    }

    public String getTableName()
    {
        // An unqualified name has no table part.
        if (dotPoint == -1)
            return "";
        try
        {
            // Decoded with the same charset as the column part.
            return new String(_COL_NAME_ID, 0, dotPoint, CHARSET_CODE == 30000 ? "KSC5601" : "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
	 * getTYPE_ID
	 * @return int
	 */
    public int getTYPE_ID()
    {
        return this._COL_TYPE_ID;
    }

    public int isNullable()
    {
        // 2: nullable unknown, 0: no nulls, 1: nullable
        if (this._COL_NULL_ID == Integer.MIN_VALUE)
            return 2;

        // A cleared low bit means no nulls (0). The default 1 reports nullable (1), and
        // Integer.MIN_VALUE reports unknown (2).
        if ( (this._COL_NULL_ID & mask_NULLABLE) != mask_NULLABLE)
            return 0;
        return 1;
    }

    /**
     * getFLAG_ID 값이 mask_PRIMARY_KEY 이면, 그 컬럼은 primary key 이다.
     *
     */
    public boolean isPrimaryKey()
    {
        // Tests only bit 0x40, so a flag of 0x41 is also a primary key.
        return (this._COL_FLAG_ID & mask_PRIMARY_KEY) == mask_PRIMARY_KEY;
    }

    public void setColumnName(String name)
    {
        try
        {
            // Re-encodes the name and recomputes dotPoint. A null name throws before assignment,
            // leaving the old bytes in place with dotPoint -1.
            this._COL_NAME_ID = name.getBytes(CHARSET_CODE == 30000 ? "KSC5601" : "UTF-8");
            dotPoint = this._COL_NAME_ID.length;
            while (--dotPoint >= 0 && this._COL_NAME_ID[dotPoint] != DOT){
            }
        }
        catch (Exception e)
        {
            this.dotPoint = -1;

        }
    }

    /**
     * set column type
     * @param type int
     */
    public void setColumnType(int type)
    {
        this._COL_TYPE_ID = type;
    }

    public void setFLAG_ID(int id)
    {
        this._COL_FLAG_ID = id;
    }

    public void setLANG_ID(int id)
    {
        this._COL_LANG_ID = id;
    }

    public void setNULL_ID(int id)
    {
        this._COL_NULL_ID = id;
    }

    public void setPREC_ID(int id)
    {
        this._COL_PREC_ID = id;
    }

    /**
     * set Column scale
     * @param id int
     */
    public void setSCAL_ID(int id)
    {
        this._COL_SCAL_ID = id;
    }

    /**
     * set type ID code
     * @param id int
     */
    public void setTYPE_ID(int id)
    {
        this._COL_TYPE_ID = id;
    }

    public String toString()
    {
        // An unqualified name prints with a leading ".". LANG, FLAG and NULL codes are shown in
        // hexadecimal.
        StringBuffer buffer = new StringBuffer("ColumnMetaData: ");
        buffer.append(this.getTableName());
        buffer.append(".");
        buffer.append(this.getColumnName());
        buffer.append(" _TYPE_ID: ");
        buffer.append(TelvirelTypes.getTelvirelTypeNameForTelvirel(this.getTYPE_ID()));

        buffer.append(" _LANG_ID: ");
        buffer.append(Integer.toHexString(this.getLANG_ID()));

        buffer.append(" _FLAG_ID: ");
        buffer.append(Integer.toHexString(this.getFLAG_ID()));

        buffer.append(" _PREC_ID: ");
        buffer.append(this.getPREC_ID());

        buffer.append(" _SCAL_ID: ");
        buffer.append(this.getSCAL_ID());

        buffer.append(" _NULL_ID: ");
        buffer.append(Integer.toHexString(this.getNULL_ID()));

        return buffer.toString();
    }

}
