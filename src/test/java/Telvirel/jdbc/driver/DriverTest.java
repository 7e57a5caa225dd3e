/*
 * Checks the driver as DriverManager finds it: the URLs it accepts, its version and its encoding
 * choices. It then checks how a URL is split into the caller's Properties when the connect itself
 * fails: malformed URLs give 01S00, and an unreachable server gives 08001.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The driver as DriverManager finds it, and its URL parsing. */
class DriverTest
{
    @Test
    void registeredDriverAcceptsItsUrlAndDescribesItsProperties() throws Exception
    {
        // The driver is found by its URL alone, so it must already be registered.
        Driver d = DriverManager.getDriver("jdbc:Telvirel://localhost/mydb");
        assertTrue(d instanceof TelvirelDriver);
        assertFalse(d.acceptsURL("jdbc:postgresql://localhost/db"));
        assertEquals(3, d.getMajorVersion());
        assertEquals(3, d.getMinorVersion());
        // For a URL it does not accept, connect returns null rather than throwing, as the JDBC
        // Driver contract requires.
        assertNull(d.connect("jdbc:postgresql://localhost/db", new Properties()));

        DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:Telvirel://localhost/mydb", new Properties());
        DriverPropertyInfo encoding = null;
        for (DriverPropertyInfo i : info)
            if (i.name.equals("encoding"))
                encoding = i;
        // The encoding choices are checked in this order.
        assertArrayEquals(new String[] { "KSC5601", "US7ASCII", "KOI8-R", "CP1251" }, encoding.choices);
    }

    @Test
    void malformedUrlIs01S00() throws Exception
    {
        // Neither URL names a database, with or without a port.
        for (String url : new String[] { "jdbc:Telvirel://localhost", "jdbc:Telvirel://localhost:20300" })
        {
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "sys", "manager"));
            assertEquals("01S00", e.getSQLState());
        }
    }

    @Test
    void nothingListeningIs08001AfterTheUrlIsParsed() throws Exception
    {
        int port;
        // The socket is closed right after its port is taken, so nothing listens on that port.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        SQLException e = assertThrows(SQLException.class,
                () -> new TelvirelDriver().connect("jdbc:Telvirel://localhost:" + port + "/mydb?user=sys&password=manager", p));
        assertEquals("08001", e.getSQLState());
        // Even though connect failed, the host, port and database from the URL and the user and
        // password from the query are in p.
        assertEquals("localhost", p.getProperty("serverName"));
        assertEquals(String.valueOf(port), p.getProperty("portNumber"));
        assertEquals("mydb", p.getProperty("databaseName"));
        assertEquals("sys", p.getProperty("user"));
        assertEquals("manager", p.getProperty("password"));

        // a ':' in the properties is no port separator when the URL names no port
        Properties q = new Properties();
        try
        {
            // Only the properties matter here, so any connect failure is ignored.
            new TelvirelDriver().connect("jdbc:Telvirel://localhost/mydb?SLAVE_URL=jdbc:Telvirel://localhost:" + port + "/mydb", q);
        }
        catch (SQLException ignored)
        {
        }
        assertEquals("localhost", q.getProperty("serverName"));
        // The URL names no port, so the port is 20300 and not the one inside the SLAVE_URL value.
        assertEquals("20300", q.getProperty("portNumber"));
        assertEquals("mydb", q.getProperty("databaseName"));
    }
}
