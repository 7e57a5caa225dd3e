package Telvirel.jdbc.driver;

/**
 * Blob
 */
public class Blob extends java.io.ByteArrayOutputStream implements java.sql.Blob {
  /**
   * In the code shown, pos is set only to 0, and position(byte[], long) returns it.
   */
  int	pos	= 0;

  public Blob(){
	  // This only preallocates capacity; count stays 0, so length() is 0.
	  buf = new byte[3200];
  }
  public Blob(int len){
	  buf = new byte[len];
  }
  public Blob(byte[] src){
	  this.pos = 0;
	  // The caller's array is wrapped, not copied, so setBytes writes into it directly.
	  this.buf = src;
	  this.count = this.buf.length;
  }
  public Blob(byte[] src , int idx, int len){

	  // A negative len gives an empty Blob that keeps ByteArrayOutputStream's default buffer.
	  if ( len >= 0 ) {
          this.pos = 0;
          this.buf = new byte[len];
          this.count = len;
          System.arraycopy(src, idx, this.buf, this.pos, len);
      } else
          this.count = 0;
  }

  /**
   * get length of Blob
   */
  public long length() throws java.sql.SQLException
  {
	  return this.count;
  }

  // return internal byte array
  byte[] get() {
      // When the buffer is exactly full, the internal array itself is returned, not a copy.
      if (buf.length > count) {
          byte[] target = new byte[count];
          System.arraycopy(buf,0,target,0,count);
          return target;
      } else {
          return buf;
      }
  }

  /**
   * get byte array
   */
  public byte[] getBytes(long pos, int length) throws java.sql.SQLException
  {
      // Positions start at 1; for example, with count 10, getBytes(9, 2) succeeds and
      // getBytes(10, 2) throws.
      if (count < pos-1+length) {
          throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Out of data range","08S01", 0);
      }
      byte[] b = new byte[length];
      System.arraycopy(buf, (int)pos-1,b ,0 , length);
      return b;
  }

  /**
   * get Binary Stream of Blob
   */
  public java.io.InputStream getBinaryStream()	throws java.sql.SQLException
  {
	  // The stream reads the Blob's count bytes, not the spare room after them.
	  return new java.io.ByteArrayInputStream(buf, 0, count);
  }

  /**
   * set Binary Stream of Blob
   */
  public java.io.OutputStream setBinaryStream(long pos) throws java.sql.SQLException
  {
      // Later write() calls inherited from ByteArrayOutputStream append at count and grow buf as
      // needed. Positions start at 1.
      if (pos-1 > buf.length) throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Out of data range","08S01", 0);

      this.count = (int)pos-1;
      return (java.io.OutputStream)this;
  }

    /**
     * position of a pattern in Blob. Not supported, returns the internal position.
     */
    public long position(byte[] pattern, long start) throws java.sql.SQLException
    {
	  return this.pos;
    }

    /**
     * position of a pattern in Blob. Not supported!
     */
    public long position(java.sql.Blob pattern, long start) throws java.sql.SQLException
    {
	throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Not yet implement", "IM000");
    }

    /**
     * set byte array
     */
    public int setBytes(long pos, byte[] bytes) throws java.sql.SQLException{
	return setBytes(pos, bytes, 0, bytes.length);
    }

    /**
     * set byte array start from pos
     */
    public int setBytes(long pos, byte[] b, int start,int len) throws java.sql.SQLException
    {
    int cp=0;
    // Positions start at 1. The buffer first grows to take all len bytes, and count grows to
    // cover the bytes copied; for example, on an empty Blob setBytes(1, b, 0, 5) gives length 5.
    if ( pos-1+len > this.buf.length )
	this.buf = java.util.Arrays.copyOf(this.buf, (int)pos-1+len);
    int rest = this.buf.length - (int)pos + 1;

    if ( rest <= 0)
	return 0;

	cp = (rest > len) ? len : rest;

	System.arraycopy(b, start, this.buf, (int)pos-1, cp );
	this.count = Math.max(this.count, (int)pos-1+cp);
	return cp;
    }

    /**
     * set length of Blob
     */
    public void truncate(long len) throws java.sql.SQLException
    {
	// count is clamped to the capacity and can also grow up to it; for example, with a 3200-byte
	// buffer, truncate(5000) sets count to 3200.
	this.count = this.buf.length > len ? (int)len : this.buf.length;
    }

    /**
     * equals data of Blob
     */
    public boolean equals(Object obj){
	try{
	    if ( this.length() != ((Blob)obj).length() )	return false;
	    byte[] objBuf = ((Blob)obj).getBytes(1, this.count );
	    for(int i = 0 ; i < this.count ; i++)
		if ( this.buf[i] != objBuf[i]) return false;
	} catch(java.sql.SQLException e){
	    return false;
	}
	return true;
    }

    public String toString(){
	return Blob.toString(this.buf, 0, this.count);
    }

    public static String toString(byte[] b){
	return Blob.toString(b,0,b.length);
    }

    public static String toString(byte[] b, int from , int to){
	String ret = "";
	// `to` is an exclusive end index, and an invalid range gives an empty string.
	if ( from > to || to > b.length )	return ret;
	for( int i=from; i<to ; i++)
	    {
		// A space goes before each absolute index that is a multiple of 4; for example, bytes 0..5
		// print as "00010203 0405".
		if( ((i & 3) == 0) && (i>0) )
		    ret += ' ';
		ret += byteHex(b[i]);
	    }

	return ret;
    }
    static final char[] hex = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'} ;

    private static String byteHex(byte c){
	// `>>>` on a byte works on the sign-extended int, so the mask is needed; for example,
	// (byte)0xF3 prints as "F3".
	int high = (c >>> 4 ) & 0x0f;
	int low  = c & 0x0f;
	return new String("").concat(String.valueOf(hex[high])).concat(String.valueOf(hex[low])) ;
    }

    // JDBC 4 members

    public void free() throws java.sql.SQLException
    {
        reset();
    }

    public java.io.InputStream getBinaryStream(long pos, long length) throws java.sql.SQLException
    {
        return new java.io.ByteArrayInputStream(getBytes(pos, (int) length));
    }
}
