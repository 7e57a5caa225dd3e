/*
 * Checks connecting over TCP and what login leaves behind: connection properties that reach
 * statements, a failed login's message, and refusal of a peer that answers with something else. It
 * also walks one connection through ping, validity, idle timer, query timeout, escape translation,
 * warnings, catalog and type map, then checks that ping reports failure after close.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/** TCP connect and login, and connection upkeep. */
class ConnectionTest extends StandIn
{
    @Test
    void loginRunsStatementsAndPropertiesTakeEffect() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("user", "sys");
        p.setProperty("password", "manager");
        // Both properties are passed as strings; the checks below show they reached the connection
        // and its statements' default fetch size.
        p.setProperty("AUTO_COMMIT", "false");
        p.setProperty("FETCH_ENOUGH", "7");
        try (Connection c = DriverManager.getConnection(url("login"), p))
        {
            assertFalse(c.getAutoCommit());
            Statement s = c.createStatement();
            assertEquals(7, s.getFetchSize());
            assertEquals(0, s.executeUpdate("create table t (i int)"));
            // After login the caller's Properties object holds an encoding entry, so the driver
            // writes into the object it was given.
            assertEquals("US7ASCII", p.getProperty("encoding"));
        }
    }

    @Test
    void wrongPasswordFailsNamingTheUser()
    {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url("login"), "sys", "wrong"));
        // The user was given in lower case, yet the message names it in upper case.
        assertTrue(e.getMessage().contains("SYS"), e.getMessage());
    }

    @Test
    void aServerThatIsNotTelvirelIsRefusedAndItsSocketClosed() throws Exception
    {
        // A plain server socket on a free port plays a peer that does not speak the driver's
        // protocol.
        try (ServerSocket other = new ServerSocket(0))
        {
            // The connect runs on another thread because accept below must run at the same time to
            // serve it.
            CompletableFuture<SQLException> refused = CompletableFuture.supplyAsync(() -> assertThrows(SQLException.class,
                    () -> DriverManager.getConnection("jdbc:Telvirel://localhost:" + other.getLocalPort() + "/mydb", "sys", "manager")));
            try (Socket s = other.accept())
            {
                s.setSoTimeout(5000);
                // The reply is IDC_PROTO_CNT zero bytes, which the driver must refuse.
                s.getOutputStream().write(new byte[Constants.IDC_PROTO_CNT]);
                assertEquals("08001", refused.get().getSQLState());
                // The client had already written IDC_INET before it read the reply.
                assertArrayEquals(Constants.IDC_INET, s.getInputStream().readNBytes(Constants.IDC_INET.length));
                // -1 means the driver closed its socket after refusing.
                assertEquals(-1, s.getInputStream().read());
            }
        }
    }

    @Test
    void upkeep() throws Exception
    {
        // FETCH_ENOUGH=many is not a number; it does not stop the connect but leaves the warning
        // checked below.
        TelvirelConnection c = (TelvirelConnection) DriverManager.getConnection(url("upkeep") + "?FETCH_ENOUGH=many", "sys", "manager");
        assertTrue(c.ping());
        assertTrue(c.ping(1000) >= 0);
        assertTrue(c.isValid(1));
        assertFalse(c.isClosed());
        c.resetIdleTimer();
        assertTrue(c.getIdleTime() >= 0);
        c.setQueryTimeout(5);
        // A query timeout set on the connection shows up in a statement created after it.
        assertEquals(5, c.createStatement().getQueryTimeout());
        // The call escape becomes an execute statement, and a date escape below becomes a plain
        // quoted literal.
        assertEquals("execute p(?, ?)", c.nativeSQL("{call p(?, ?)}"));
        assertEquals("select * from t where d = '2024-01-02' order by d", c.nativeSQL("select * from t where d = {d '2024-01-02'} order by d"));
        assertTrue(c.getWarnings().getMessage().contains("FETCH_ENOUGH"));
        c.clearWarnings();
        assertNull(c.getWarnings());
        assertEquals("upkeep", c.getCatalog());
        c.setCatalog("other");
        assertEquals("other", c.getCatalog());
        assertTrue(c.getTypeMap().isEmpty());
        assertEquals("IM001", assertThrows(SQLException.class, () -> c.setTypeMap(null)).getSQLState());

        // Once closed, ping() reports false and ping(int) reports -1 in place of a round-trip
        // time.
        c.close();
        assertTrue(c.isClosed());
        assertFalse(c.ping());
        assertEquals(-1, c.ping(1000));
    }
}
