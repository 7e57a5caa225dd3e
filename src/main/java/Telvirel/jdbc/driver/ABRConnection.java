package Telvirel.jdbc.driver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The connection TelvirelDriver returns when SLAVE_URL is set: to the URL's server (the master)
 * when it can be reached, else to the server SLAVE_URL names, in the driver's URL form
 * jdbc:Telvirel://host[:port]/database.
 */
public class ABRConnection extends TelvirelConnection
{
    ABRConnection(Properties p) throws SQLException
    {
        // The choice has to be made inside the super call, so both helpers are static and see only
        // the properties.
        super(reachable(p) ? p : slave(p));
    }

    private static boolean reachable(Properties p)
    {
        // The probe is a separate socket, closed at once; when the master answers, super then
        // connects to it a second time.
        try (Socket probe = new Socket())
        {
            probe.connect(new InetSocketAddress(p.getProperty("serverName"),
                    Integer.parseInt(p.getProperty("portNumber"))));
            return true;
        }
        catch (IOException | NumberFormatException e)
        {
            // A missing or non-numeric portNumber also counts as unreachable, so the slave is
            // used.
            return false;
        }
    }

    /** The caller's properties with server, port and database taken from SLAVE_URL. */
    private static Properties slave(Properties p) throws SQLException
    {
        String url = p.getProperty("SLAVE_URL");
        // A copy, so the caller's properties stay as given; user, password and the rest carry over
        // unchanged.
        Properties s = (Properties) p.clone();
        if (!url.startsWith("jdbc:Telvirel://") || url.indexOf('/', 16) < 0)
            throw new SQLException("Invalid Telvirel URL: " + url, "01S00");
        String host = url.substring(16, url.indexOf('/', 16));
        int colon = host.indexOf(':');
        s.setProperty("serverName", colon < 0 ? host : host.substring(0, colon));
        s.setProperty("portNumber", colon < 0 ? "20300" : host.substring(colon + 1));
        s.setProperty("databaseName", url.substring(url.indexOf('/', 16) + 1));
        return s;
    }
}
