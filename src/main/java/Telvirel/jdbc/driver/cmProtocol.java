package Telvirel.jdbc.driver;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The session with the server that a TelvirelConnection talks through: cmProtocolTCP over a
 * socket, cmProtocolIPC through the native library. It keeps the state both share: the
 * properties, the character set, the byte order, the statement ids in use and the pool owning it.
 */
abstract class cmProtocol implements Constants
{
    protected Properties prop;
    /** UTF-8 until the server announces its character set; login strings are written before. */
    protected int charSetCode = 20000;
    protected boolean isBigEndian;
    protected String versionString;
    /** Socket timeout in milliseconds; 0 waits for ever. */
    protected int ioTimeout = 0;
    ABPooledConnection pooledConnection = null;
    /** Slots 0..1023 mark the statement ids in use; id 0 stands for direct execution. */
    protected boolean[] stmtId = new boolean[1024];

    synchronized int getStatementId() throws SQLException
    {
        // The search starts at 1 so id 0 is never handed out, and it returns the lowest free id,
        // giving at most 1023. Once stmtId is null, it always throws.
        for (int i = 1; stmtId != null && i < stmtId.length; i++)
        {
            if (!stmtId[i])
            {
                stmtId[i] = true;
                return i;
            }
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:No more statement id", "HY000");
    }

    synchronized void returnStatementId(int id)
    {
        // Ignores 0, out-of-range ids and ids already free.
        if (stmtId != null && id > 0 && id < stmtId.length)
            stmtId[id] = false;
    }

    int getCharSetCode()
    {
        return charSetCode;
    }

    void setCharSetCode(int code)
    {
        charSetCode = code;
    }

    int getQueryTimeout() throws SQLException
    {
        try
        {
            // Milliseconds are truncated to seconds: 1500 gives 1.
            return getSoTimeout() / 1000;
        }
        catch (SocketException e)
        {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
    }

    void setQueryTimeout(int seconds) throws SQLException
    {
        // 0 is accepted and means no timeout.
        if (seconds < 0)
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:setQueryTimeout method sets the Invalid value", "01S02");
        try
        {
            setSoTimeout(seconds * 1000);
        }
        catch (SocketException e)
        {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
    }

    /** The transport's I/O timeout in milliseconds; TCP puts it on its socket. */
    public int getSoTimeout() throws SocketException
    {
        return ioTimeout;
    }

    public void setSoTimeout(int i) throws SocketException
    {
        ioTimeout = i;
    }

    /** A protocol code as it is written in messages: its number. */
    static String protocolToString(int protocol)
    {
        return String.valueOf(protocol);
    }

    byte[] stringToBytes(String s) throws SQLException
    {
        try
        {
            return s.getBytes(charsetName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
    }

    String bytesToString(byte[] b) throws SQLException
    {
        try
        {
            return new String(b, charsetName());
        }
        catch (UnsupportedEncodingException e)
        {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
    }

    private String charsetName() throws SQLException
    {
        // Only these two codes convert; any other code set through setCharSetCode fails at the
        // first conversion.
        switch (charSetCode)
        {
        case 20000:
            return "UTF-8";
        case 30000:
            return "KSC5601";
        default:
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR: not supported code: " + charSetCode, "08S01");
        }
    }

    /** Closes every statement id in use; a failure on one id does not stop the others. */
    void closeAll(int mode) throws SQLException
    {
        // Starts at 0, unlike getStatementId. Slots stay marked here, and a failing close is
        // swallowed.
        for (int i = 0; stmtId != null && i < stmtId.length; i++)
        {
            if (stmtId[i])
            {
                try
                {
                    close(i, mode);
                }
                catch (SQLException e)
                {
                }
            }
        }
    }

    /** A live session answers the round trip that isClosed makes. */
    public boolean ping()
    {
        return !isClosed();
    }

    /** The round-trip time in milliseconds, or -1 when the server does not answer. */
    public int ping(int timeout)
    {
        long start = System.currentTimeMillis();
        // Measures the time the isClosed check takes, so 0 is a valid result.
        return ping() ? (int) (System.currentTimeMillis() - start) : -1;
    }

    abstract int execDirect(String sql) throws SQLException;

    abstract int execSQL(TelvirelStatement stmt, String sql) throws SQLException;

    abstract void execFetch(TelvirelResultSet rslt, int colCount, int id) throws SQLException;

    abstract int setPrepareStatement(TelvirelPreparedStatement stmt) throws SQLException;

    abstract int execPrepareStatement(TelvirelPreparedStatement stmt) throws SQLException;

    abstract void close(int id, int mode) throws SQLException;

    abstract void disconnect() throws SQLException;

    public abstract boolean isClosed();

    public abstract long getIdleTime();

    public abstract void resetIdleTimer();

    abstract int processXid(Xid id, int funcId, int rmid, long flags) throws SQLException;

    abstract Xid[] processXArecover(int rmid, long flags) throws XAException;

    abstract double readDouble();

    abstract int readIntE();

    abstract long readLongE();

    abstract void rSkip(int skips);

    abstract void writeByte(byte x);

    abstract void writeIntE(int v);

    abstract void writeLongE(long v);

    abstract void wSkip(int skips);
}
