package Telvirel.jdbc.driver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.transaction.xa.Xid;

/**
 * The writer twin of TelvirelInputStream. A packet is built in buf: a 16-byte header (protocol,
 * type, packet id, sequence, length) written as a part whose last 8 bytes flush fills in, then
 * 8-byte aligned parts. The value writers use the layouts the TelvirelInputStream readers of
 * the same types read, in the byte order the server announced.
 */
public class TelvirelOutputStream extends FilterOutputStream implements Constants {

    protected byte[]    buf;
    protected int       count;
    Thread              currentThread = null;
    boolean             isBigEndian;
    private int         markPos = 0;
    private short       packId = 0;
    long                timeStamp = Long.MAX_VALUE;

    TelvirelOutputStream(OutputStream out, int size) {
        super(out);
        buf = new byte[size];
    }

    public void align8() {
        // Rounds count up to a multiple of 8, e.g. 13 becomes 16 and 16 stays 16. The gap is
        // reserved but not zeroed, unlike skip.
        int aligned = (count + 7) & ~7;
        ensure(aligned - count);
        count = aligned;
    }

    private void align(int n) {
        // n must be a power of two for the mask to round correctly. With count 5 and n 4, skip
        // writes 3 zero bytes.
        skip(((count + n - 1) & ~(n - 1)) - count);
    }

    public void close() throws IOException {
        if (out == null)
            return;
        // Returns early on a second close, so closing twice is harmless.
        out.close();
        out = null;
        buf = null;
    }

    private void ensure(int n) {
        if (count + n > buf.length) {
            // Grows to double the size or to the exact need, whichever is larger. Only the first
            // count bytes are copied over.
            byte[] grown = new byte[Math.max(buf.length * 2, count + n)];
            System.arraycopy(buf, 0, grown, 0, count);
            buf = grown;
        }
    }

    /**
     * Sends the packet built so far, with the next packet id and its body length filled into the
     * header, and starts an empty one.
     */
    public void flush() throws IOException {
        // An empty packet sends nothing, yet the stream is still flushed and the time and thread
        // are still recorded.
        if (count > 0) {
            // Aligning first keeps the body length a multiple of 8, since the header is 16 bytes.
            align8();
            // The id is incremented before it is written, so the first packet carries 1. The short
            // wraps to negative after 32767.
            packId++;
            // The header fields are always big-endian, whatever isBigEndian says.
            buf[8] = (byte) (packId >> 8);
            buf[9] = (byte) packId;
            buf[10] = 0;
            buf[11] = 0;
            // The body length excludes the 16-byte header: count 48 gives 32. This assumes the
            // header part was written first.
            writeIntTo(12, count - 16);
            out.write(buf, 0, count);
            count = 0;
        }
        out.flush();
        // Before the first flush, timeStamp stays Long.MAX_VALUE and currentThread stays null.
        timeStamp = System.currentTimeMillis();
        currentThread = Thread.currentThread();
    }

    public int getFreeBufferSize() {
        return buf.length - count;
    }

    /** The id of the packet sent last, as TelvirelInputStream.readFromSock reads it back. */
    public int getPackId() {
        return packId;
    }

    /** Remembers where the 8-byte length of the block that follows goes. */
    public void mark() {
        // Only one block can be open at a time; a second mark replaces the first.
        markPos = count;
    }

    public void reset() {
        // Drops the unsent bytes but keeps packId, so the next packet continues the id sequence.
        count = 0;
    }

    public void skip(int n) {
        ensure(n);
        for (int i = 0; i < n; i++)
            buf[count++] = 0;
    }

    /** The server's buffer size: the packet buffer is grown to it. */
    void sureBufSize(int size) {
        // Never shrinks the buffer, and grows it to at least size.
        if (size > buf.length) {
            ensure(size - count);
        }
    }

    public void writeByte(byte v) {
        ensure(1);
        buf[count++] = v;
    }

    public void writeBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, buf, count, b.length);
        count += b.length;
    }

    public void writeDouble(double v) {
        align(8);
        writeLongE(Double.doubleToLongBits(v));
    }

    public void writeFloat(float v) {
        align(4);
        writeIntE(Float.floatToIntBits(v));
    }

    public void writeInt(int v) {
        ensure(4);
        writeIntTo(count, v);
        count += 4;
    }

    /**
     * Always big-endian and writes without ensure, so at+4 must lie inside bytes already written.
     */
    private void writeIntTo(int at, int v) {
        buf[at] = (byte) (v >>> 24);
        buf[at + 1] = (byte) (v >>> 16);
        buf[at + 2] = (byte) (v >>> 8);
        buf[at + 3] = (byte) v;
    }

    public void writeIntE(int v) {
        // Little-endian writes the low short first: 0x11223344 becomes 44 33 22 11.
        if (isBigEndian) {
            writeInt(v);
        } else {
            writeShortE((short) v);
            writeShortE((short) (v >>> 16));
        }
    }

    /**
     * Big-endian and unaligned whatever the server order is; the header and length fields use it.
     */
    public void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    public void writeLongE(long v) {
        if (isBigEndian) {
            writeLong(v);
        } else {
            // Little-endian writes the low word first.
            writeIntE((int) v);
            writeIntE((int) (v >>> 32));
        }
    }

    /** Writes a long at an earlier position of the packet, such as a count known only later. */
    public void writeLongTo(int at, long v) {
        writeIntTo(at, (int) (v >>> 32));
        writeIntTo(at + 4, (int) v);
    }

    /** Fills in the length of the block opened by mark(): the bytes after its length field. */
    public void writeMarkLegth() {
        // The length excludes the 8-byte field itself: mark at 100 and count 140 give 32.
        writeLongTo(markPos, count - markPos - 8);
    }

    /** Starts a part: 8-byte aligned, the protocol code first. */
    public void writeProtocol(int protocol) {
        align8();
        writeInt(protocol);
    }

    public void writeShort(short v) {
        ensure(2);
        buf[count++] = (byte) (v >> 8);
        buf[count++] = (byte) v;
    }

    public void writeShortE(short v) {
        if (isBigEndian) {
            writeShort(v);
        } else {
            writeByte((byte) v);
            writeByte((byte) (v >> 8));
        }
    }

    public void writeSQL_BINARY(byte[] v) {
        align(4);
        if (v == null) {
            // A null writes the same length 0 as an empty array.
            writeIntE(0);
        } else {
            writeIntE(v.length);
            writeBytes(v);
        }
    }

    /** Fixed-length bytes; a NULL is one 0xFF byte, the precision the metadata sent for it. */
    public void writeSQL_BYTES(byte[] v) {
        align(4);
        // There is no length prefix; the reader takes the size from the column's precision.
        writeBytes(v == null ? new byte[] { (byte) 0xFF } : v);
    }

    public void writeSQL_CHAR(byte[] v) {
        align(2);
        if (v == null) {
            // A null writes the same length 0 as an empty string.
            writeShortE((short) 0);
        } else {
            writeShortE((short) v.length);
            writeBytes(v);
        }
    }

    /** A nibble count, then the nibbles two to a byte; a count of 0xFF is NULL. */
    public void writeSQL_NIBBLE(byte[] v) {
        if (v == null) {
            writeByte((byte) 0xFF);
        } else {
            // The count is twice the byte length, so it is always even and never the 0xFF NULL
            // marker. For example, 3 bytes give 6.
            writeByte((byte) (v.length * 2));
            writeBytes(v);
        }
    }

    public void writeSQL_NULL() {
        // A NULL adds no bytes; it only moves to the next 8-byte boundary.
        align8();
    }

    public void writeSQLInt(int v) {
        align(4);
        writeIntE(v);
    }

    public void writeSQLLong(long v) {
        align(8);
        writeLongE(v);
    }

    public void writeSQLShort(short v) {
        align(2);
        writeShortE(v);
    }

    /** A string part's type is the character set it is encoded in; then its length and bytes. */
    public void writeString(String s, int charSetCode) throws SQLException {
        byte[] b;
        try {
            // Only 30000 selects KSC5601. Every other code is encoded as UTF-8 but still sent as
            // the type.
            b = s.getBytes(charSetCode == 30000 ? "KSC5601" : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
        writeType(charSetCode);
        // The length is the encoded byte count, written big-endian, not the char count.
        writeLong(b.length);
        writeBytes(b);
    }

    /** Year, month (from 1), day, hour, minute, second, a pad byte and microseconds. */
    public void writeTimestamp(Timestamp v) {
        align(4);
        if (v == null) {
            // A NULL takes the same 12 bytes as a value: a year of Short.MIN_VALUE, then 10 zero
            // bytes.
            writeShortE(Short.MIN_VALUE);
            skip(10);
            return;
        }
        // The deprecated getters give local-time fields, a year counted from 1900 and a month
        // counted from 0.
        writeShortE((short) (v.getYear() + 1900));
        writeByte((byte) (v.getMonth() + 1));
        writeByte((byte) v.getDate());
        writeByte((byte) v.getHours());
        writeByte((byte) v.getMinutes());
        writeByte((byte) v.getSeconds());
        skip(1);
        // Truncates to microseconds: 123456789 ns becomes 123456.
        writeIntE(v.getNanos() / 1000);
    }

    public void writeType(int type) {
        writeInt(type);
    }

    public void writeVersion(short major, short minor, int patch) {
        writeShort(major);
        writeShort(minor);
        writeInt(patch);
    }

    /** The transaction id as cmProtocolTCP.readXID reads it: format id, lengths, then the ids. */
    public void writeXid(Xid xid) {
        byte[] gid = xid.getGlobalTransactionId();
        byte[] bq = xid.getBranchQualifier();
        // Each field is its own aligned part. The numeric codes are kept exactly as the reader
        // expects them.
        writeProtocol(2019050566);
        writeType(1397509703);
        writeLong(xid.getFormatId());
        writeProtocol(2019050567);
        writeType(1397509703);
        writeLong(gid.length);
        writeProtocol(2019050562);
        writeType(1397509703);
        writeLong(bq.length);
        writeProtocol(2019050564);
        writeType(1397509703);
        // The last part carries both ids back to back, so its length is the sum: 4 and 2 give 6.
        writeLong(gid.length + bq.length);
        writeBytes(gid);
        writeBytes(bq);
    }
}
