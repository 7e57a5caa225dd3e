package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

import org.junit.jupiter.api.Test;

/** Pooled connections and failover. */
class PooledAndFailoverTest extends StandIn
{
    private static Properties login()
    {
        Properties p = new Properties();
        p.setProperty("user", "sys");
        p.setProperty("password", "manager");
        return p;
    }

    /**
     * Binding port 0 lets the system pick a free port, and the socket is closed on leaving the try
     * block. The port returned is then most likely without a listener when the test connects to
     * it.
     */
    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    @Test
    void logicalCloseHandsTheSessionBackAndAFatalErrorIsReported() throws Exception
    {
        // A separate server is used because this test stops it; stopping the shared class server
        // would break slaveWhenTheMasterDoesNotAnswer.
        StandInServer own = new StandInServer(0).start();
        ABPooledConnection pc = new ABPooledConnection("jdbc:Telvirel://localhost:" + own.getPort() + "/pool", login());
        List<String> events = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent e)
            {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e)
            {
                events.add("error " + e.getSQLException().getSQLState());
            }
        });

        Connection c = pc.getConnection();
        c.createStatement().executeUpdate("create table p (i int)");
        c.setAutoCommit(false);
        c.createStatement().executeUpdate("insert into p values (1)");
        c.close();
        // Closing the logical connection fires connectionClosed only, and the physical session
        // stays with pc for the next getConnection.
        assertEquals(List.of("closed"), events);

        Connection again = pc.getConnection();
        ResultSet rs = again.createStatement().executeQuery("select count(*) from p");
        rs.next();
        // The insert ran with autocommit off and was never committed, so a count of 0 shows the
        // session came back with that work rolled back.
        assertEquals(0, rs.getInt(1));

        own.stop();
        assertThrows(SQLException.class, () -> again.createStatement().executeQuery("select count(*) from p"));
        // 08S01 marks a communication link failure. The listener sees it as an error event
        // appended after the earlier close.
        assertEquals(List.of("closed", "error 08S01"), events);
        pc.close();
        assertThrows(SQLException.class, pc::getConnection);
    }

    @Test
    void slaveWhenTheMasterDoesNotAnswer() throws Exception
    {
        String nowhere = "jdbc:Telvirel://localhost:" + freePort() + "/failover";
        Properties p = login();
        p.setProperty("SLAVE_URL", url("failover"));
        try (Connection c = DriverManager.getConnection(nowhere, p))
        {
            // When the master does not answer, the connection handed back is an ABRConnection
            // whose metadata URL is the slave's, not the URL passed in.
            assertTrue(c instanceof ABRConnection);
            assertEquals(url("failover"), c.getMetaData().getURL());
            assertEquals(0, c.createStatement().executeUpdate("create table f (i int)"));
        }

        // With the roles swapped the master answers, so the unreachable SLAVE_URL must not get in
        // the way, and the reported URL stays the master's.
        p.setProperty("SLAVE_URL", nowhere);
        try (Connection c = DriverManager.getConnection(url("failover"), p))
        {
            assertEquals(url("failover"), c.getMetaData().getURL());
            assertEquals(1, c.createStatement().executeUpdate("insert into f values (1)"));
        }
    }
}
