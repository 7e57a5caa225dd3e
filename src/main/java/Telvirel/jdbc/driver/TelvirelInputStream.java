/*
 * Buffers one framed packet from the wrapped stream and decodes typed values from it by moving a
 * shared cursor, pos, through buf. readFromSock reads a 16-byte header, then a body of count bytes
 * into the start of buf, and resets pos; the read methods then consume bytes from pos, and many
 * first round pos up to a 2-, 4- or 8-byte boundary. readNext steps to the next 8-aligned item
 * header within the same body, and both it and hasMoreElements clear pos and count once too few
 * bytes remain. Header fields and readInt, readLong and readShort are big-endian, while the
 * E-suffixed and SQL readers follow isBigEndian. Most SQL readers turn a sentinel value into null.
 */
package Telvirel.jdbc.driver;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class TelvirelInputStream extends FilterInputStream implements Constants {
    
    /**
     * Base of the digit encoding read by readBigDecimal and readSQL_FLOAT; each mantissa byte is
     * treated as one digit in this base.
     */
    static final int                RADIX10BYTE = 100;

    long                atibasePingTime = 5; 
    /**
     * Holds the current packet; the header is read into its first 16 bytes and then overwritten by
     * the body.
     */
    protected byte[]    buf;
    /**
     * Number of body bytes in buf; the value readers do not check pos against it.
     */
    protected int       count;  
    private int         id_pack = 0;
    /**
     * Chooses byte order for the E-suffixed readers and the SQL value readers.
     */
    boolean             isBigEndian;

    protected boolean   moreElements   = false;

    /**
     * Read cursor into buf, shared by every reader, so the order of read calls must match the
     * order of values in the body.
     */
    protected int       pos;            
    protected int       protocol;
    private int         sq_no = 0;
    protected Thread    thread   = null;
    /**
     * Long.MAX_VALUE while a packet is being read; set to the current time only after a packet is
     * read without error.
     */
    long                timeStamp     = Long.MAX_VALUE;

    protected int       type;
    
    /**
     * The length is an 8-byte big-endian value cut to int, and the bytes are decoded with the
     * platform default charset; a bad length or an overrun becomes an SQLException with state
     * 08S01, and pos advances only on success.
     */
    public final String readString() throws SQLException {
        int    size;
        String ret;

        size = (int) readLong();
        try {
            ret = new String(buf, pos, size);

            pos += size;
        } catch (Exception e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
                    + e.getMessage(), "08S01", 0);
        }

        return ret;
    }

    TelvirelInputStream(InputStream in) {
        super(in);
    }

    /**
     * Uses the caller's array as the buffer; readFromSock may replace it with a larger one.
     */
    TelvirelInputStream(InputStream in, byte[] n_buf) {
        super(in);
        buf = n_buf;
    }

    TelvirelInputStream(InputStream in, int size) {
        super(in);

        buf = new byte[size];
    }

    public final void allign2() {
        // Rounds pos up to an even offset, e.g. 5 becomes 6.
        pos += (pos & 1);
    }

    public final void allign4() {
        // Rounds up to a multiple of 4, e.g. 5 becomes 8 and 8 stays 8.
        pos = (pos + 3) & ~3;
    }

    public final void allign8() {
        pos = (pos + 7) & ~7;
    }

    public int available() throws IOException {
        // Unread buffered bytes plus whatever the wrapped stream reports.
        return count - pos + in.available();
    }

    public void close()
    throws IOException
    {
        // A second call returns here because in was set to null by the first.
        if (in == null)
            return;
        in.close();

        in = null;
        buf = null;
    }

    public int getCurrPos() {
        return pos;
    }

    final int getProtocol() {
        return protocol;
    }

    final int getType() {
        return type;
    }

    public boolean hasMoreElements() {

        // Needs more than 16 bytes after pos, while readNext accepts exactly 16; when false, pos
        // and count are cleared so the buffer counts as empty.
        if (!(moreElements = (pos + 16 < count))) {
            pos = 0;
            count = 0;
        }

        return moreElements;
    }

    /**
     * Decodes a base-100 numeric value (length byte, sign/exponent byte,
     * then mantissa digits) into a BigDecimal.
     */
    BigDecimal readBigDecimal() throws SQLException {

        // The length byte counts the exponent byte plus the digit bytes; zero or negative means
        // null.
        int    size = (int) buf[pos++];
        int    l, i;
        int    carry, sign, z, exp;
        
        if (size <= 0) {
            return null;
        }
        
        byte   sExp = buf[pos++];
        
        // An exponent byte of -128 means zero; the remaining size-1 bytes are skipped so pos lands
        // after the value.
        if (sExp == -128) {
            pos += (size - 1);
         
            return new BigDecimal(0.0);
        }
        
        // High bit set means positive; clear means negative, and then each stored byte is 99 minus
        // the digit.
        sign = ((sExp & (byte) 0x80) == 0) ? -1 : 1;
        // Number of decimal places to shift. Example: size 3, sExp 0xC1, digits 12 and 34 gives
        // exp = (3 - 1 - 1) * 2 = 2, so mantissa 1234 becomes 12.34.
        exp = (size - (((int) sExp & 0x7f) - 64) * sign - 1) * 2;

        // Big-endian magnitude; size bytes are enough because size-1 base-100 digits stay below
        // 256^size.
        byte[] x = new byte[size];

        // Each pass multiplies the magnitude by 100 and adds the next digit; the byte range i >= l
        // widens by one per digit, which fits because k digits stay below 256^k.
        for (l = size - 1; l > 0; l--) {
            // For negatives the stored byte is complemented, e.g. stored 87 gives digit 12.
            z = (sign == -1 ? (RADIX10BYTE - 1) - (int) buf[pos++] : (int) buf[pos++]);

            carry = 0;
            for (i = size - 1; i >= l; i--) {
                int product = RADIX10BYTE * (x[i] & 0xff) + carry;
                x[i] = (byte) product;
                carry = product >>> 8;
            }
            // Adds the digit to the lowest byte and ripples the carry upward over the same range.
            carry = (x[size - 1] & 0xff) + z;
            x[size - 1] = (byte) carry;
            carry = carry >>> 8;
            for (i = size - 2; i >= l; i--) {
                carry = (x[i] & 0xff) + carry;
                x[i] = (byte) carry;
                carry = carry >>> 8;
            }
            
        }

        // BigInteger(sign, x) reads x as an unsigned big-endian magnitude, so a leading zero byte
        // is harmless.
        return new BigDecimal(new BigInteger(sign,x)).movePointLeft(exp);
    }

    public final byte readByte() throws SQLException {
        return buf[pos++];
    }

    public byte[] readBytes(int  size) {
        byte[] val = new byte[size];

        System.arraycopy(buf, pos, val, 0, size);
        pos += size;

        return val;
    }

    final double readDouble() {
        // Eight bytes in isBigEndian order, taken as IEEE 754 bits.
        return Double.longBitsToDouble(readLongE());
    }

     public float readFloat() throws SQLException {
        return Float.intBitsToFloat(readIntE());
    }

    /**
     * Reads a 16-byte packet header (protocol, type, packet id, sequence,
     * length) followed by the packet body.
     */
    public int readFromSock() throws IOException, SQLException {
        timeStamp = Long.MAX_VALUE;

        pos = 0;
        // Header layout: 4-byte protocol, 4-byte type, 2-byte packet id, 2-byte sequence and
        // 4-byte body length, all big-endian.
        readFully(0, 16);

        protocol = readInt();
        type = readInt();

        id_pack = ((buf[pos++] << 8) | (buf[pos++] & 0xff));
        sq_no =   ((buf[pos++] << 8) | (buf[pos++] & 0xff));
        count = readInt();
        // A negative body length is rejected, with count cleared first.
        if (count < 0) {
            count = 0;
            throw new IOException("Broke packet length:" + count);
        }
       
        pos = 0;
        if ( count > buf.length ){
            // Grows with a quarter to spare, e.g. count 1000 gives 1250; if that sum overflows int
            // to a negative value, the exact count is used.
            int grown = count + (count >>> 2);
            buf = new byte[grown < 0 ? count : grown]; 
        }
        readFully( pos,count);
        // pos is still 0 here, so this is true for any non-empty body.
        moreElements = (pos < count);

        // For this protocol value the body is an error: the first item header, 4 skipped bytes,
        // the error number, then a second item holding the message string. The number is shown in
        // upper-case hex, and timeStamp stays at Long.MAX_VALUE.
        if (protocol == 1163022162) {
            readNext();
            skip(4);
            int errorNo = readInt();           
            readNext();
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel ERR-"+Long.toHexString(errorNo).toUpperCase()+" : " + readString(), "HY000", errorNo);
        }

        timeStamp = System.currentTimeMillis();
        
        return id_pack;
    }

    public int readFromSock(int id) throws IOException,
            SQLException {
        readFromSock();
        // Also rejects a packet whose id differs from the one expected.
        if (id != id_pack) {
            throw new IOException("Broke sequence protocol:" + id + "/"
                                  + id_pack);
        }

        return id_pack;
    }

    private void readFully(int off, int len) throws IOException {
        int n;

        for (; len > 0;) {
            // Thread.interrupted() clears the flag while checking it, so the interrupt is reported
            // once as InterruptedIOException.
            if (Thread.interrupted()) {
                throw new InterruptedIOException(
                        "interrupt IO tansaction can Broke connection "
                        + "readFully:" + len + ':' + count);
            }
            // This goes through FilterInputStream.read to the wrapped stream; a return of 0 just
            // loops again.
            n = read(buf, off, len);
          
            // End of stream before len bytes arrive is reported as EOFException.
            if (n < 0){
                throw new EOFException("read time out");
            }
            off += n;
            len -= n;
        }
    }

    /**
     * Always big-endian; the sign extension from the first byte is shifted out, e.g. bytes 00 00
     * 01 02 give 258.
     */
    public int readInt() {
        int val;

        val = (buf[pos++] << 24);
        val |= ((buf[pos++] << 16) & 0x00FF0000);
        val |= ((buf[pos++] << 8) & 0x0000FF00);
        val |= ((buf[pos++] & 0x000000FF));

        return val;
    }

    public int readIntE() {

        int val;

        if (isBigEndian) {
            val = ((buf[pos++] << 24) & 0xFF000000);
            val |= ((buf[pos++] << 16) & 0x00FF0000);
            val |= ((buf[pos++] << 8) & 0x0000FF00);
            val |= ((buf[pos++] & 0x000000FF));
        } else {
            // Little-endian, e.g. bytes 02 01 00 00 give 258.
            val = ((buf[pos++] & 0x000000FF));
            val |= ((buf[pos++] << 8) & 0x0000FF00);
            val |= ((buf[pos++] << 16) & 0x00FF0000);
            val |= ((buf[pos++] << 24) & 0xFF000000);
        }
        return val;
    }

    public long readLong() {
        long val;

        val = (((long) buf[pos++]) << 56);
        val |= ((((long) buf[pos++]) << 48) & 0x00FF000000000000L);
        val |= ((((long) buf[pos++]) << 40) & 0x0000FF0000000000L);
        val |= ((((long) buf[pos++]) << 32) & 0x000000FF00000000L);
        val |= ((((long) buf[pos++]) << 24) & 0x00000000FF000000L);
        val |= ((((long) buf[pos++]) << 16) & 0x0000000000FF0000L);
        val |= ((((long) buf[pos++]) << 8) & 0x000000000000FF00L);
        val |= ((buf[pos++] & 0x00000000000000FFL));

        return val;
    }

    public long readLongE() {

        long val;

        if (isBigEndian) {

            val = ((((long) buf[pos++]) << 56) & 0xFF00000000000000L);
            val |= ((((long) buf[pos++]) << 48) & 0x00FF000000000000L);
            val |= ((((long) buf[pos++]) << 40) & 0x0000FF0000000000L);
            val |= ((((long) buf[pos++]) << 32) & 0x000000FF00000000L);
            val |= ((((long) buf[pos++]) << 24) & 0x00000000FF000000L);
            val |= ((((long) buf[pos++]) << 16) & 0x0000000000FF0000L);
            val |= ((((long) buf[pos++]) << 8) & 0x000000000000FF00L);
            val |= ((buf[pos++] & 0x00000000000000FFL));

        } else {
            val = ((buf[pos++] & 0x00000000000000FFL));
            val |= ((((long) buf[pos++]) << 8) & 0x000000000000FF00L);
            val |= ((((long) buf[pos++]) << 16) & 0x0000000000FF0000L);
            val |= ((((long) buf[pos++]) << 24) & 0x00000000FF000000L);
            val |= ((((long) buf[pos++]) << 32) & 0x000000FF00000000L);
            val |= ((((long) buf[pos++]) << 40) & 0x0000FF0000000000L);
            val |= ((((long) buf[pos++]) << 48) & 0x00FF000000000000L);
            val |= ((((long) buf[pos++]) << 56) & 0xFF00000000000000L);
        }
        return val;
    }

    public boolean readNext() throws SQLException {
        // Item headers start on 8-byte boundaries and need 16 bytes from there, e.g. pos 13 moves
        // to 16 and needs count of at least 32; only protocol and type are read.
        pos = (pos + 7) & ~7;

        if (!(moreElements = (pos + 16 <= count))) {
            pos = 0;
            count = 0;
            return moreElements;
        }

        protocol = readInt();
        type = readInt();

        return moreElements;
    }

    public short readShort() {
        short val;

        val = (short) ((buf[pos++] << 8) | (buf[pos++] & 0x00FF));

        return val;
    }

    public short readShortE() {

        short val;

        if (isBigEndian) {
            val = (short) ((buf[pos++] << 8) | (buf[pos++] & 0x00FF));
        } else {
            // The low byte comes first; the long result is narrowed back to short.
            val = (short) ((buf[pos++] & 0x00000000000000FFL)
                           | (((long) buf[pos++]) << 8));
        }
        return val;
    }

    public Long readSQL_BIGINT() throws SQLException {
        pos = (pos + 7) & ~7;

        long val = readLongE();

        // Long.MIN_VALUE stands for SQL NULL.
        if (val == Long.MIN_VALUE) {
            return null;
        } else {
            return new Long(val);
        }
    }

    public byte[] readSQL_BINARY() throws SQLException {
        pos = (pos + 3) & ~3;

        int    size = readIntE();

        // A zero or negative length means null, and pos then stays just after the length field.
        if (size <= 0) {
            return null;
        } else {
            byte[] result = new byte[size];

            System.arraycopy(buf, pos, result, 0, size);

            pos += size;

            return result;
        }
    }

    public byte[] readSQL_BYTES(int size) throws SQLException {

        int  i = 0;
        byte[] result;

        pos = (pos + 3) & ~3;

        // a value made only of 0xFF bytes is NULL
        for (; i < size && buf[pos + i] == (byte) 0xFF; i++) {}

        if (i == size) {
            pos += size;

            return null;
        }

        result = new byte[size];

        System.arraycopy(buf, pos, result, 0, size);

        pos += size;

        return result;
    }

    public final String readSQL_CHAR(int CHARSET_CODE) throws SQLException {
        // CHAR values use the same length-prefixed encoding as VARCHAR.
        return readSQL_VARCHAR(CHARSET_CODE);
    }

    public Number readSQL_DECIMAL() throws SQLException {
        // DECIMAL, like NUMERIC, is decoded as a Double rather than through readBigDecimal.
        return readSQL_FLOAT();
    }

    public Double readSQL_DOUBLE() throws SQLException {
        pos = (pos + 7) & ~7;

        double dv = readDouble();

        // Only NaN fails dv == dv, and NaN stands for NULL.
        if (dv != dv) {
            return null;
        } else {
            return new Double(dv);
        }
    }

    /**
     * Decodes a base-100 numeric value into a Double.
     */
    public Number readSQL_FLOAT() throws SQLException {
        // The exponent byte is consumed even when the size is 0.
        byte   size = buf[pos++];
        byte   sExp = buf[pos++];
        int    base, sign, i;
        double val;

        if (size == 0) {
            return null;
        } else {
            if (sExp == -128) {
                return new Double(0);
            }

            // Here sign is -1 for positive values, the reverse of readBigDecimal; base complements
            // the digits of negative values.
            base = ((sExp & (byte) 0x80) == 0) ? (RADIX10BYTE - 1) : 0;
            sign = (base == 0 ? -1 : 1);
            val = 0;

            for (i = 1; i < size; i++) {
                // The sum builds up with the opposite sign and is negated below.
                val = val * RADIX10BYTE + base - (int) buf[pos++];
            }

            val = -1 * val;
          
            // Sets how many times to divide by 100. Example: size 3, sExp 0xC1 (positive, sign -1)
            // gives i = 3 - 1 = 2, so one division turns 1234 into 12.34.
            i = size + sign * ((sExp & 0x7f) - 64);
            
            for (; i > 1; i--) {
                val = val / RADIX10BYTE;
            }

            return new Double(val);
        }
    }

    public Integer readSQL_INTEGER() throws SQLException {
        pos = (pos + 3) & ~3;

        int val = readIntE();

        // Integer.MIN_VALUE stands for SQL NULL.
        if (val == Integer.MIN_VALUE) {
            return null;
        } else {
            return new Integer(val);
        }
    }

    public byte[] readSQL_NIBBLE() throws SQLException {
        // The length counts nibbles, and 0xFF means null; no alignment is applied.
        int size = buf[pos++] & 0xFF;

        if (size == 0xFF) {
            return null;
        } else {
            // Two nibbles per byte, rounded up, e.g. 5 nibbles take 3 bytes.
            size = (size + 1) >> 1;

            byte[] result = new byte[size];

            System.arraycopy(buf, pos, result, 0, size);

            pos += size;

            return result;
        }
    }

    public Object readSQL_NULL() throws SQLException {
        // A NULL item only moves pos to the next 8-byte boundary.
        pos = (pos + 7) & ~7;

        return null;
    }

    public Number readSQL_NUMERIC() throws SQLException {
        return readSQL_FLOAT();
    }

    public Float readSQL_REAL() throws SQLException {
        pos = (pos + 3) & ~3;

        float fv = readFloat();

        // NaN stands for NULL.
        if (fv != fv) {
            return null;
        } else {
            return new Float(fv);
        }
    }

    public Short readSQL_SMALLINT() throws SQLException {
        pos += (pos & 1);

        short val;

        if (isBigEndian) {
            val = (short) ((buf[pos++] << 8) | (buf[pos++] & 0x00FF));
        } else {
            val = (short) ((buf[pos++] & 0x00000000000000FFL)
                           | (((long) buf[pos++]) << 8));
        }

        // Short.MIN_VALUE stands for SQL NULL.
        if (val == Short.MIN_VALUE) {
            return null;
        } else {
            return new Short(val);
        }
    }

    public double readSQL_TIMEINTERVAL() throws SQLException {
        pos = (pos + 7) & ~7;

        // Both 8-byte values are divided by 86400, the seconds in a day, with the second first
        // scaled by 0.00001; e.g. 43200 and 0 give 0.5.
        double val = readLongE() / 86400.0;
        val += (readLongE() * 0.00001) / 86400.0;
        
        return val;
    }

    public final String readSQL_VARCHAR(int CHARSET_CODE) throws SQLException {
        int    size;
        String result = null;

        // The length is a 2-byte field on an even offset, in isBigEndian order.
        pos += (pos & 1);

        if (isBigEndian) {
            size = ((buf[pos++] << 8) | (buf[pos++] & 0x00FF));
        } else {
            size = ((buf[pos++] & 0x00FF) | (buf[pos++] << 8));
        }

        // Length 0 means null; a first byte of zero means an empty string, and its size bytes are
        // skipped.
        if (size == 0) {
            return null;
        } else if (buf[pos] == 0) {
            pos += size;

            return "";
        }

        try {
            // Only charset codes 20000 and 30000 are decoded; any other code, like a decode
            // failure, ends in an SQLException with state 08S01 and pos unchanged.
            switch (CHARSET_CODE) {
            case 20000:                   // UTF8
                result = new String(buf, pos, size, "UTF-8");
                break;
            case 30000:                   // EUC
                result = new String(buf, pos, size, "KSC5601");
                break;
            default:
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $"
                                       + " ERROR: not supported code: "
                                       + CHARSET_CODE, "08S01", 0);
            }

            pos += size;
        } catch (Exception e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
                    + e.getMessage(), "08S01", 0);
        }

        return result;
    }

    public byte[] readSTRG() throws SQLException {

        // The length is an 8-byte big-endian value; a copy past the end of buf becomes an
        // SQLException, with pos unchanged.
        int    size = (int)readLong();

        final byte[] str = new byte[size];
        
        try   {
            System.arraycopy(buf, pos, str, 0, size);

            pos += size;
        } catch (Exception e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"
                    + e.getMessage(), "08S01", 0);
        }

        return str;
    }

    public synchronized void reset() throws IOException {
        // Rewinds only to the start of the buffered body; count and the wrapped stream are
        // untouched.
        pos = 0;
    }

    public void skip(int skips) {
        // An int overload that moves only the buffer cursor without bounds checks; the wrapped
        // stream is not read.
        pos += skips;
    }
}
