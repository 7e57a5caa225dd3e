package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/** Reading results. */
class ResultSetTest extends StandIn
{
    /**
     * Thirteen columns, one per type read below; the index loops up to 13 depend on this count.
     */
    private static final String COLUMNS = "s smallint, i int, b bigint, r real, d double, n numeric(12,3), c char(3), "
            + "v varchar(10), dt date, ts timestamp, bin binary(3), vb varbinary(8), bl blob";

    @Test
    void everyTypeByIndexAndName() throws Exception
    {
        try (Connection c = connect("results"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table t (" + COLUMNS + ")");
            s.executeUpdate("insert into t values (-7, 123456, 9876543210, 1.5, -2.25, -1234.567, 'ab', 'xyz', "
                    + "DATE '2024-02-29', TIMESTAMP '2024-02-29 13:14:15.123456', X'010203', X'0A0B', X'FF00')");
            // The second row sets only s, to null, leaving every column null. Ordering by s with
            // nulls last puts it after the full row.
            s.executeUpdate("insert into t (s) values (null)");
            ResultSet rs = s.executeQuery("select * from t order by s nulls last");
            assertTrue(rs.next());
            assertEquals(-7, rs.getShort(1));
            assertEquals(123456, rs.getInt("I"));
            assertEquals(9876543210L, rs.getLong("b"));
            assertEquals(1.5f, rs.getFloat(4));
            assertEquals(-2.25, rs.getDouble("D"));
            assertEquals(0, new BigDecimal("-1234.567").compareTo(rs.getBigDecimal("N")));
            // A char(3) column is padded, so 'ab' comes back with one trailing space.
            assertEquals("ab ", rs.getString("C"));
            assertEquals("xyz", rs.getString(8));
            // The dates are compared through getTime, as milliseconds, rather than as Date
            // objects.
            assertEquals(java.sql.Date.valueOf("2024-02-29").getTime(), rs.getDate("DT").getTime());
            assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123456"), rs.getTimestamp(10));
            assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes("BIN"));
            assertArrayEquals(new byte[] { 10, 11 }, rs.getBytes(12));
            // X'FF00' holds two bytes, so the blob length is 2, and the stream's first byte 0xFF
            // reads as 255.
            assertEquals(2, rs.getBlob("BL").length());
            InputStream in = rs.getBinaryStream(13);
            assertEquals(0xFF, in.read());
            // wasNull still refers to column 13 from the getBinaryStream call, which was not null.
            assertFalse(rs.wasNull());
            assertEquals(8, rs.findColumn("V"));
            for (int i = 1; i <= 13; i++)
                assertTrue(Class.forName(rs.getMetaData().getColumnClassName(i)).isInstance(rs.getObject(i)), "column " + i);

            assertTrue(rs.next());
            for (int i = 1; i <= 13; i++)
            {
                assertNull(rs.getObject(i), "column " + i);
                assertTrue(rs.wasNull());
            }
            // getInt on a null column returns 0, as JDBC requires of primitive getters.
            assertEquals(0, rs.getInt(2));
            assertFalse(rs.next());

            ResultSetMetaData md = rs.getMetaData();
            assertEquals(13, md.getColumnCount());
            assertEquals("V", md.getColumnName(8));
            // The table name comes back upper-cased as T, like the column names.
            assertEquals("T", md.getTableName(8));
            assertEquals(java.sql.Types.INTEGER, md.getColumnType(2));
            assertEquals("NUMERIC", md.getColumnTypeName(6));
            assertEquals(3, md.getScale(6));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
            // The message of the failed lookup must name the missing column as it was given.
            SQLException e = assertThrows(SQLException.class, () -> rs.findColumn("nope"));
            assertTrue(e.getMessage().contains("nope"));

            // The name bytes are encoded in the KSC5601 charset, and the constructor splits them
            // at the dot into a table name and a column name.
            ColumnMetaData korean = new ColumnMetaData(30000, "표.열".getBytes("KSC5601"));
            assertEquals("표", korean.getTableName());
            assertEquals("열", korean.getColumnName());
        }
    }

    @Test
    void numericsKeepFractionAndSign() throws Exception
    {
        try (Connection c = connect("numerics"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table n (v decimal(30,10))");
            // The values cover zero, values below one of both signs, a whole number, twenty
            // integer digits with ten fraction digits at the column's full precision of 30, and a
            // single fraction digit.
            String[] values = { "0", "0.05", "-0.05", "100", "-12345678901234567890.0123456789", "7.1" };
            for (String v : values)
                s.executeUpdate("insert into n values (" + v + ")");
            ResultSet rs = s.executeQuery("select v from n");
            // The select has no order by, so this loop depends on the server returning rows in
            // insert order.
            for (String v : values)
            {
                assertTrue(rs.next());
                assertEquals(0, new BigDecimal(v).compareTo(rs.getBigDecimal(1)), v);
            }
        }
    }

    @Test
    void moreRowsThanTheFetchSizeAndScrolling() throws Exception
    {
        try (Connection c = connect("fetches"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table f (i int)");
            for (int i = 1; i <= 10; i++)
                s.executeUpdate("insert into f values (" + i + ")");

            // With a fetch size of 3, the ten rows cannot arrive in one fetch of that size, so
            // next must fetch again as it goes.
            s.setFetchSize(3);
            ResultSet rs = s.executeQuery("select i from f order by i");
            int n = 0;
            while (rs.next())
                assertEquals(++n, rs.getInt(1));
            assertEquals(10, n);

            Statement scroll = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            scroll.setFetchSize(4);
            ResultSet sr = scroll.executeQuery("select i from f order by i");
            // Trace: absolute(6) lands on row 6, previous moves to 5, relative(3) to 8, last to
            // 10, relative(-4) to 6 and first to 1. Calling previous from the first row moves
            // before it and returns false.
            assertTrue(sr.absolute(6));
            assertEquals(6, sr.getInt(1));
            assertTrue(sr.previous());
            assertEquals(5, sr.getInt(1));
            assertTrue(sr.relative(3));
            assertEquals(8, sr.getInt(1));
            assertTrue(sr.last());
            assertEquals(10, sr.getInt(1));
            assertTrue(sr.isLast());
            assertTrue(sr.relative(-4));
            assertEquals(6, sr.getInt(1));
            assertTrue(sr.first());
            assertEquals(1, sr.getInt(1));
            assertFalse(sr.previous());

            // the moves to the end of a fresh result set count the rows not yet fetched
            ResultSet fresh = scroll.executeQuery("select i from f order by i");
            assertTrue(fresh.last());
            assertEquals(10, fresh.getInt(1));
            fresh = scroll.executeQuery("select i from f order by i");
            fresh.afterLast();
            assertTrue(fresh.previous());
            assertEquals(10, fresh.getInt(1));

            // a result set read to its end hands its id back once, so closing it frees no id that
            // a later query holds
            ResultSet done = c.createStatement().executeQuery("select i from f where i = 1");
            Statement other = c.createStatement();
            other.setFetchSize(2);
            ResultSet open = other.executeQuery("select i from f order by i");
            // The query after the close takes a new id. open must still read all ten rows through
            // its fetch size of 2 afterwards.
            done.close();
            c.createStatement().executeQuery("select i * 100 from f");
            n = 0;
            while (open.next())
                assertEquals(++n, open.getInt(1));
            assertEquals(10, n);
        }
    }
}
