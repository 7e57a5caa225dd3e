package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** Job 5: prepared statements. */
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
            assertEquals(10, ((TelvirelPreparedStatement) ins).getParameterCount());
            Timestamp ts = Timestamp.valueOf("2023-12-31 23:59:58.5");
            ins.setShort(1, (short) 3);
            ins.setInt(2, -4);
            ins.setLong(3, 5L << 40);
            ins.setFloat(4, 0.5f);
            ins.setDouble(5, 6.25);
            ins.setBigDecimal(6, new BigDecimal("-7.75"));
            ins.setString(7, "eight");
            ins.setTimestamp(8, ts);
            ins.setBytes(9, new byte[] { 9, 9 });
            ins.setObject(10, new byte[] { 1, 0 });
            assertEquals(Types.INTEGER, ((TelvirelPreparedStatement) ins).getParameterType(2));
            assertEquals(1, ins.executeUpdate());

            for (int i = 1; i <= 10; i++)
                ins.setNull(i, Types.VARCHAR);
            ins.setObject(2, 11);
            assertFalse(ins.execute());

            PreparedStatement q = c.prepareStatement("select * from t where i = ?");
            q.setInt(1, -4);
            ResultSet rs = q.executeQuery();
            assertTrue(rs.next());
            assertEquals(3, rs.getShort(1));
            assertEquals(5L << 40, rs.getLong(3));
            assertEquals(0.5, rs.getDouble(4));
            assertEquals(6.25, rs.getDouble(5));
            assertEquals(0, new BigDecimal("-7.75").compareTo(rs.getBigDecimal(6)));
            assertEquals("eight", rs.getString(7));
            assertEquals(ts, rs.getTimestamp(8));
            assertArrayEquals(new byte[] { 9, 9 }, rs.getBytes(9));
            assertArrayEquals(new byte[] { 1, 0 }, rs.getBytes(10));
            assertEquals("V", q.getMetaData().getColumnName(7));

            q.setInt(1, 11);
            assertTrue(q.execute());
            rs = q.getResultSet();
            assertTrue(rs.next());
            assertNull(rs.getString(7));
            assertTrue(rs.wasNull());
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
            assertEquals((long) rows * (rows - 1) / 2, rs.getLong(2));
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
            assertEquals("07002", assertThrows(SQLException.class, ins::executeUpdate).getSQLState());

            PreparedStatement both = c.prepareStatement("insert into u values (?, ?)");
            both.setInt(1, 1);
            both.setInt(2, 2);
            assertEquals(1, both.executeUpdate());
            both.clearParameters();
            assertEquals(1, both.executeUpdate());
            ResultSet rs = c.createStatement().executeQuery("select count(*) from u where a is null and b is null");
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }
}
