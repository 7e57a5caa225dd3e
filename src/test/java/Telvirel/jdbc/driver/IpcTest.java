package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The IPC transport, through the native stand-in, against the stand-in server. */
class IpcTest extends StandIn
{
    @Test
    void everyStepOverIpc() throws Exception
    {
        // the IPC call carries no database name: the session is on the default database mydb
        Connection c = DriverManager.getConnection(url("mydb") + "?CONNTYPE=3&FETCH_ENOUGH=4", "sys", "manager");
        // If the URL options were ignored, the steps below would still pass over another
        // transport, so this check is what ties them to IPC.
        assertTrue(((TelvirelConnection) c).cm instanceof cmProtocolIPC);
        Statement s = c.createStatement();
        assertEquals(0, s.executeUpdate("create table ipc (i int, v varchar(20), n decimal(8,2), ts timestamp)"));
        assertEquals(1, s.executeUpdate("insert into ipc values (0, 'zero', -1.25, TIMESTAMP '2020-01-02 03:04:05')"));

        PreparedStatement ins = c.prepareStatement("insert into ipc (i, v) values (?, ?)");
        for (int i = 1; i <= 9; i++)
        {
            ins.setInt(1, i);
            ins.setString(2, "row " + i);
            ins.addBatch();
        }
        // Nine batched rows with ids 1 to 9, plus the row with id 0, make the ten rows counted by
        // the query below.
        assertEquals(9, ins.executeBatch().length);
        s.executeUpdate("create table large (v varchar(32700))");
        PreparedStatement big = c.prepareStatement("insert into large values (?)");
        big.setString(1, "x".repeat(32700));
        // The preemptive timeout turns a hang on a value this large into a failure after 20
        // seconds instead of a stuck test run.
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> big.executeUpdate()));

        ResultSet rs = s.executeQuery("select i, v, n, ts from ipc order by i");
        int n = 0;
        // Rows come back in id order 0 through 9, so each id must equal the number of rows read
        // before it.
        while (rs.next())
            assertEquals(n++, rs.getInt(1));
        assertEquals(10, n);

        PreparedStatement q = c.prepareStatement("select v, n, ts from ipc where i = ?");
        q.setInt(1, 0);
        rs = q.executeQuery();
        assertTrue(rs.next());
        assertEquals("zero", rs.getString(1));
        assertEquals(-1.25, rs.getDouble(2));
        assertEquals(java.sql.Timestamp.valueOf("2020-01-02 03:04:05"), rs.getTimestamp(3));
        q.setInt(1, 5);
        rs = q.executeQuery();
        assertTrue(rs.next());
        assertEquals("row 5", rs.getString("V"));
        // Row 5 came from the batch, which bound only i and v, so its n column is null.
        assertNull(rs.getBigDecimal(2));

        s.executeUpdate("create procedure twice(in a int, out b int, out t varchar(10)) modifies sql data "
                + "begin atomic set b = a * 2; set t = 'done'; end");
        CallableStatement cs = c.prepareCall("{call twice(?, ?, ?)}");
        cs.setInt(1, 21);
        cs.registerOutParameter(2, Types.INTEGER);
        cs.registerOutParameter(3, Types.VARCHAR);
        cs.execute();
        assertEquals(42, cs.getInt(2));
        assertEquals("done", cs.getString(3));
        // Executing the same call again with a new input checks that the out values are refreshed:
        // 5 doubled gives 10, not the 42 of the first run.
        cs.setInt(1, 5);
        cs.execute();
        assertEquals(10, cs.getInt(2));
        assertEquals("done", cs.getString(3));

        SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("insert into missing values (1)"));
        assertTrue(e.getMessage().contains("MISSING"), e.getMessage());
        // The server's error number reaches the caller as the exception's error code.
        assertEquals(-5501, e.getErrorCode());
        SQLException q2 = assertThrows(SQLException.class, () -> s.executeQuery("select * from missing"));
        assertTrue(q2.getMessage().contains("MISSING"), q2.getMessage());

        assertFalse(c.isClosed());
        c.close();
        assertTrue(c.isClosed());
    }

    @Test
    void closedAfterTheServerHasGone() throws Exception
    {
        StandInServer other = new StandInServer(0).start();
        Connection c = DriverManager.getConnection("jdbc:Telvirel://IPC:" + other.getPort() + "/mydb", "sys", "manager");
        assertFalse(c.isClosed());
        // Stopping the server drops the IPC session, and isClosed must notice this without any
        // statement being run first.
        other.stop();
        assertTrue(c.isClosed());
        // close on a connection whose server is gone must still return without throwing, or the
        // test fails here.
        c.close();
    }
}
