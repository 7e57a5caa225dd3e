package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.Test;

/** Prepared statements. */
class PreparedStatementTest extends StandIn
{
    @Test
    void bindsEveryTypeAndReadsItBack() throws Exception
    {
        try (Connection c = connect("prepared"))
        {
            c.createStatement().executeUpdate("create table t (s smallint, i int, b bigint, r real, d double, "
                    + "n numeric(10,2), v varchar(10), ts timestamp, bin binary(2), vb varbinary(4))");
            PreparedStatement ins = c.prepareStatement("insert into t values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // getParameterCount counts the ten question marks of the insert.
            assertEquals(10, ((TelvirelPreparedStatement) ins).getParameterCount());
            Timestamp ts = Timestamp.valueOf("2023-12-31 23:59:58.5");
            ins.setShort(1, (short) 3);
            ins.setInt(2, -4);
            // 5 shifted left by 40 bits is 5497558138880, beyond the int range, so this checks
            // that a bigint keeps its full 64 bits.
            ins.setLong(3, 5L << 40);
            ins.setFloat(4, 0.5f);
            ins.setDouble(5, 6.25);
            ins.setBigDecimal(6, new BigDecimal("-7.75"));
            ins.setString(7, "eight");
            ins.setTimestamp(8, ts);
            ins.setBytes(9, new byte[] { 9, 9 });
            ins.setObject(10, new byte[] { 1, 0 });
            // The type is read after binding; slot 2 was bound with setInt, so it reports
            // Types.INTEGER.
            assertEquals(Types.INTEGER, ((TelvirelPreparedStatement) ins).getParameterType(2));
            assertEquals(1, ins.executeUpdate());

            // Setting every slot to a VARCHAR null and then rebinding some of them checks that a
            // later set replaces an earlier one in the same slot.
            for (int i = 1; i <= 10; i++)
                ins.setNull(i, Types.VARCHAR);
            // setObject with an Integer gives the null row i = 11, which is the key the second
            // query uses to find that row.
            ins.setObject(2, 11);
            ins.setBigDecimal(6, null);
            // Both setDate and setTime with null target slot 8. The later call wins, and the
            // timestamp column stores null.
            ins.setDate(8, null);
            ins.setTime(8, null);
            // Slot 6 was last set with a null BigDecimal, and the parameter class name reported
            // for it is then java.lang.Object.
            assertEquals("java.lang.Object", ((TelvirelPreparedStatement) ins).getParameterClassName(6));
            // An insert produces no result set, so execute returns false.
            assertFalse(ins.execute());

            PreparedStatement q = c.prepareStatement("select * from t where i = ?");
            q.setInt(1, -4);
            ResultSet rs = q.executeQuery();
            assertTrue(rs.next());
            assertEquals(3, rs.getShort(1));
            assertEquals(5L << 40, rs.getLong(3));
            assertEquals(0.5, rs.getDouble(4));
            assertEquals(6.25, rs.getDouble(5));
            // compareTo ignores scale, so -7.75 matches however many decimal places the column
            // value carries.
            assertEquals(0, new BigDecimal("-7.75").compareTo(rs.getBigDecimal(6)));
            assertEquals("eight", rs.getString(7));
            // The half second in the timestamp checks that fractional seconds survive the round
            // trip.
            assertEquals(ts, rs.getTimestamp(8));
            assertArrayEquals(new byte[] { 9, 9 }, rs.getBytes(9));
            assertArrayEquals(new byte[] { 1, 0 }, rs.getBytes(10));
            assertEquals("V", q.getMetaData().getColumnName(7));

            q.setInt(1, 11);
            assertTrue(q.execute());
            rs = q.getResultSet();
            assertTrue(rs.next());
            assertNull(rs.getString(7));
            // wasNull reports on the last getter called, which here is the varchar read just
            // before.
            assertTrue(rs.wasNull());
            assertNull(rs.getBigDecimal(6));
            assertNull(rs.getTimestamp(8));
            assertFalse(rs.next());
        }
    }

    @Test
    void batchOverSeveralPackets() throws Exception
    {
        try (Connection c = connect("prepared"))
        {
            c.createStatement().executeUpdate("create table many (i int, v varchar(100))");
            PreparedStatement ins = c.prepareStatement("insert into many values (?, ?)");
            // With 3000 rows of about 50 characters each, the batch holds well over 150000
            // characters of string data alone.
            int rows = 3000;
            for (int i = 0; i < rows; i++)
            {
                ins.setInt(1, i);
                ins.setString(2, "row " + i + " of a batch that needs more than one packet");
                ins.addBatch();
            }
            int[] counts = ins.executeBatch();
            assertEquals(rows, counts.length);
            for (int n : counts)
                assertEquals(1, n);
            ResultSet rs = c.createStatement().executeQuery("select count(*), sum(i) from many");
            rs.next();
            assertEquals(rows, rs.getInt(1));
            // The ids 0 to 2999 sum to 3000 × 2999 / 2 = 4498500. The cast to long is applied
            // before the multiply.
            assertEquals((long) rows * (rows - 1) / 2, rs.getLong(2));

            // a row larger than a whole packet goes alone in one
            c.createStatement().executeUpdate("create table large (a varchar(30000), b varchar(30000), "
                    + "c varchar(30000), d varchar(30000), e varchar(30000))");
            PreparedStatement big = c.prepareStatement("insert into large values (?, ?, ?, ?, ?)");
            for (int i = 1; i <= 5; i++)
                big.setString(i, "x".repeat(30000));
            // Five 30000-character values make a 150000-character row. The timeout fails the test
            // after 20 seconds instead of letting it hang if the row is never sent.
            assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> big.executeUpdate()));
            rs = c.createStatement().executeQuery("select length(a || b || c || d || e) from large");
            rs.next();
            // The concatenated length of 5 × 30000 = 150000 shows that no column was cut short.
            assertEquals(150000, rs.getInt(1));
        }
    }

    @Test
    void streamsAndBlobsBindTheirWholeValue() throws Exception
    {
        try (Connection c = connect("prepared"))
        {
            c.createStatement().executeUpdate("create table s (a varbinary(8), b blob, r varchar(8), bl blob, o varbinary(8), own blob)");
            PreparedStatement ins = c.prepareStatement("insert into s values (?, ?, ?, ?, ?, ?)");
            // streams that hold more than available() tells, and a reader that gives one character a call
            ins.setAsciiStream(1, new SequenceInputStream(new ByteArrayInputStream("ab".getBytes()), new ByteArrayInputStream("cd".getBytes())), 4);
            ins.setBinaryStream(2, new SequenceInputStream(new ByteArrayInputStream(new byte[] { 1 }), new ByteArrayInputStream(new byte[] { 2 })), 2);
            ins.setCharacterStream(3, new FilterReader(new StringReader("wxyz"))
            {
                public int read(char[] b, int off, int len) throws IOException
                {
                    // Caps every read at one character, so the reader must be called four times to
                    // deliver wxyz.
                    return super.read(b, off, Math.min(len, 1));
                }
            }, 4);
            // Blob positions start at 1
            ins.setBlob(4, new SerialBlob(new byte[] { 3, 4, 5 }));
            // Passing VARBINARY as the target type binds the SerialBlob's bytes into a plain
            // varbinary column.
            ins.setObject(5, new SerialBlob(new byte[] { 6, 7 }), Types.VARBINARY);
            // Blob here is the package's own class, created with new, not the java.sql.Blob
            // interface, which is not imported.
            Blob own = new Blob();
            // setBytes returns the number of bytes written, 2 here, starting at position 1.
            assertEquals(2, own.setBytes(1, new byte[] { 8, 9 }));
            assertArrayEquals(new byte[] { 8, 9 }, own.getBinaryStream().readAllBytes());
            ins.setBlob(6, own);
            assertEquals(1, ins.executeUpdate());

            ResultSet rs = c.createStatement().executeQuery("select * from s");
            assertTrue(rs.next());
            assertArrayEquals("abcd".getBytes(), rs.getBytes(1));
            assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes(2));
            assertEquals("wxyz", rs.getString(3));
            // getBytes(2, 2) starts at the second byte, so from 3, 4, 5 it returns 4 and 5.
            assertArrayEquals(new byte[] { 4, 5 }, rs.getBlob(4).getBytes(2, 2));
            assertArrayEquals(new byte[] { 6, 7 }, rs.getBytes(5));
            assertArrayEquals(new byte[] { 8, 9 }, rs.getBytes(6));
        }
    }

    @Test
    void unboundParameterIs07002AndClearParametersKeepsTheSlots() throws Exception
    {
        try (Connection c = connect("prepared"))
        {
            c.createStatement().executeUpdate("create table u (a int, b int)");
            PreparedStatement ins = c.prepareStatement("insert into u values (?, ?)");
            ins.setInt(1, 1);
            // Only slot 1 is bound, so execution must fail with 07002.
            assertEquals("07002", assertThrows(SQLException.class, ins::executeUpdate).getSQLState());

            PreparedStatement both = c.prepareStatement("insert into u values (?, ?)");
            both.setInt(1, 1);
            both.setInt(2, 2);
            assertEquals(1, both.executeUpdate());
            both.clearParameters();
            // After clearParameters the slots still exist and execute as nulls, giving a second
            // row with both columns null. The first row (1, 2) is not counted by the query below.
            assertEquals(1, both.executeUpdate());
            ResultSet rs = c.createStatement().executeQuery("select count(*) from u where a is null and b is null");
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
