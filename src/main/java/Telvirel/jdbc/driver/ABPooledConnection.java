package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * One physical session kept for a pool. getConnection hands out its TelvirelConnection, whose
 * close() hands the session back and tells the listeners; close() ends the session.
 */
public class ABPooledConnection implements PooledConnection
{
    private TelvirelConnection conn;
    private ArrayList listeners = new ArrayList();

    /**
     * @param url  the URL a caller gives DriverManager
     * @param info its properties: user, password and the others the URL may carry
     */
    public ABPooledConnection(String url, Properties info) throws SQLException
    {
        // A Driver returns null for a URL it does not accept, hence the check below.
        conn = (TelvirelConnection) new TelvirelDriver().connect(url, info);
        if (conn == null)
            throw new SQLException("Invalid Telvirel URL: " + url, "01S00");
        // Linking the session to this object makes its close() hand the session back instead of
        // ending it.
        conn.setPooledConnection(this);
    }

    public synchronized Connection getConnection() throws SQLException
    {
        // 08003 is the SQLState for a connection that does not exist; once close() has run, no
        // handle is handed out again.
        if (conn == null)
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Connection are closed!", "08003");
        return conn;
    }

    public synchronized void close() throws SQLException
    {
        if (conn == null)
            return;
        // Detaching first makes conn.close() end the session rather than hand it back and raise
        // connectionClosed.
        if (conn.cm != null)
            conn.setPooledConnection(null);
        conn.close();
        // Null marks this object closed: a second close() returns at once and getConnection()
        // throws.
        conn = null;
    }

    public synchronized void addConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.add(listener);
    }

    public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.remove(listener);
    }

    /** Statement events are not raised by this driver, so their listeners are not kept. */
    public void addStatementEventListener(StatementEventListener listener)
    {
    }

    public void removeStatementEventListener(StatementEventListener listener)
    {
    }

    void fireConnectionClosed()
    {
        ConnectionEvent event = new ConnectionEvent(this);
        // Iterating over a copy lets a listener remove itself, or add another, while the event is
        // being delivered.
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ConnectionEventListener) all[i]).connectionClosed(event);
    }

    void fireConnectionFatalError(SQLException e)
    {
        // The event carries the exception, telling the pool this session is not fit to be handed
        // out again.
        ConnectionEvent event = new ConnectionEvent(this, e);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++)
            ((ConnectionEventListener) all[i]).connectionErrorOccurred(event);
    }
}
