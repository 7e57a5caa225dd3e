package Telvirel.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 ** TelvirelConnection.java: A Connection represents a session with a specific
 ** database.
 **
 **/
public class TelvirelConnection implements Connection, Constants
{
  /**
   * One map shared by every connection in the JVM, created empty the first time getTypeMap is
   * called; setTypeMap always throws, so it stays empty unless a caller fills the returned map.
   */
  protected static Map typeMap;
  public final static int TX_NC_MODE = 0;
  public final static int TX_AC_MODE = 1;
  /**
   * While txMode holds this value, commit, rollback, savepoints and any change of auto-commit
   * throw SQLState 01S02.
   */
  public final static int TX_XA_MODE = -1;
  
    cmProtocol cm;
    public final static int TCP_CM = 1;
    public final static int UNIX_CM = 2;
    public final static int IPC_CM = 3;
    protected int connectionType = TCP_CM;
    protected String database = null;
    protected SQLException se = null;
    private boolean isUserChange = false;
    protected Properties prop;
    protected int transactionIsolation = Connection.TRANSACTION_READ_COMMITTED;
    protected int txMode = TelvirelConnection.TX_AC_MODE;
    public int version = 3;

    /**
     * The hash follows the protocol object, so it changes once close() sets cm to null; a
     * connection kept in a hashed collection across close will not be found again.
     */
    public int hashCode() {
	if (cm != null)
	    return cm.hashCode();
	else
	    return super.hashCode();
    }
    protected SQLWarning warnings = null;

    /**
     * Not supported; a connection must be created from properties.
     */
    public TelvirelConnection() throws SQLException
    {
	throw new SQLException("Unsupported by Telvirel JDBC !");
    }

    /**
     * Constructs a connection based on the properties given. CONNTYPE selects
     * the protocol; without it, the server name "IPC" selects IPC, anything
     * else TCP.
     *
     * @param p the properties taken from the URL
     */
    public TelvirelConnection(Properties p) throws SQLException
    {
	String sautocommit;

	prop = p;
	// CONNTYPE must be numeric, or parseInt throws NumberFormatException; without CONNTYPE,
	// serverName must be set, or the comparison below throws NullPointerException.
	if (p.containsKey("CONNTYPE"))
	    connectionType = Integer.parseInt(p.getProperty("CONNTYPE"));
	else if (p.getProperty("serverName").equalsIgnoreCase("IPC"))
		connectionType = IPC_CM;
	else
	    connectionType = TCP_CM;

	// UNIX_CM and any unknown number are rejected, so cm is never null after this switch.
	switch (connectionType)
	{
	case TCP_CM:
	    cm = new cmProtocolTCP(prop);
	    break;
	case IPC_CM:
	    cm = new cmProtocolIPC(prop);
	    break;
	case UNIX_CM:
	default:
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support  CONNTYPE= " + connectionType);
	}
        //--------------------------------------------------------------------------
        // Start the server session in autocommit mode, so that it follows the
        // JDBC auto commit setting applied below.
        try
        {
            // txMode starts as TX_AC_MODE, so setAutoCommit(true) below sends nothing; this
            // statement is what brings the server in line with that starting value. Any failure is
            // swallowed.
            cm.execDirect("alter session set autocommit=true");
        }
        catch(Exception ee)
        {
            // ignored
        }
        //--------------------------------------------------------------------------
	sautocommit = p.getProperty("AUTO_COMMIT", "1").toUpperCase();
	// Case-insensitive: "0", "f", "false" turn auto-commit off, and anything else, including a
	// missing value, keeps it on. "false" becomes "FALSE" and turns it off, while "no" leaves it
	// on.
	setAutoCommit(!(sautocommit.equals("0") || sautocommit.equals("F") || sautocommit.equals("FALSE")));
    }

    /**
     * setNextWarning appends to the end of the chain, so warnings are kept in arrival order behind
     * the first one.
     */
    void addWarning(SQLWarning warn)
    {
	if (warnings != null)
	{
	    warnings.setNextWarning(warn);
	}
	else
	{
	    warnings = warn;
	}
    }

    synchronized void addWarning(String warn)
    {
	if (warnings != null)
	{
	    warnings.setNextWarning(new SQLWarning(warn));
	}
	else
	{
	    warnings = new SQLWarning(warn);
	}
    }

    /**
     * Clear the warnings
     *
     * @exception SQLException
     *                Never thrown, compliance to base class.
     */
    public void clearWarnings() throws SQLException
    {
	warnings = null;
    }

    /**
     * Closes the connection, or hands it back to its pool if it is pooled.
     *
     * @exception java.sql.SQLException
     *                if a problem occurs on closing.
     */
    public synchronized void close() throws SQLException
    {
        // A second close, including the one made from finalize, does nothing once cm is null.
        if(cm == null)
        {
            return;
        }
        // Not pooled: the physical session ends and cm is dropped, so later calls to close return
        // at once.
        if (cm.pooledConnection == null)
	{
	    cm.disconnect();
	    cm = null;
	}
	// if this is a pooled connection
	else
	{
	    // if the connection is already closed.
	    if(isClosed())
	    {
		cm.disconnect();
	        cm = null;
	    }
	    else
	    {
	       try
	       {
	        // 연결이 끊어진경우에 pooled connection 의 close 수행도중 SQLException 이 발생 할 수 있다. 그경우 예외처리후 fireConnectionClosed 수행
	        // 
		cm.closeAll(1799637316);
		if (getAutoCommit() == false)
		{
		    rollback();
		    clearWarnings();
		}
	       }
	       catch ( SQLException ee)
	       { 
	           // The finally block still runs before this return, so the user switch-back and the
	           // listener notification happen, and the SQLException is not rethrown.
	           return; 
	       }
	       finally
	       {
		// If setConnect switched the session to another user, log back in as the URL's user before
		// the session goes back to the pool.
		if (isUserChange == true)
		{
		    cm.execDirect("connect" + ' ' + prop.getProperty("user") + '/' + prop.getProperty("password"));
		    isUserChange = false;
		}

		// ConnectionEventListener connectionClosed call
		cm.pooledConnection.fireConnectionClosed();
	       }
	    }
	}

    }

    /**
     * Only the two close modes listed are accepted. The id goes back to the protocol's id pool
     * before the server-side close is sent.
     */
    synchronized void closeStatement(int stmtID, int how) throws SQLException
    {
	if (cm != null)
	{
	    switch (how)
	    {
	    case 1799571780:
	    case 1799637316:
		cm.returnStatementId(stmtID);
		cm.close(stmtID, how);
		break;
	    default:
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Wrong method of close statement","01S02");
	    }
	}
    }

    /**
     * Makes all changes made since the previous commit/rollback permanent and
     * releases any database locks currently held by this Connection. This
     * method should only be used when auto-commit has been disabled.
     *
     * @exception java.sql.SQLException
     *                If failed to commit, or in XA mode.
     */
    public synchronized void commit() throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
       cm.execDirect("commit");
    }

    /**
     * creates a statement with parameters defaulting to
     * TYPE_FORWARD_ONLY(ResulSet.TYPE_FORWARD_ONLY) and
     * CONCUR_READ_ONLY(ResultSet.CONCUR_READ_ONLY)
     */
    public synchronized Statement createStatement() throws SQLException
    {
        return new TelvirelStatement(this);
    }

    /**
     * creates a statement with the specified resultSetType and
     * resultSetConcurrency.
     *
     * @param resultSetType
     *            resultSetType; TYPE_SCROLL_SENSITIVE is not supported
     *
     * @param resultSetConcurrency
     *            resultSetConcurrency; CONCUR_UPDATABLE is not supported
     */
    public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
	// Only scroll-sensitive types and updatable concurrency are refused; every other combination
	// is passed to the statement.
	if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE || resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
	{
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel driver does not support this Method.","IM001");
	}
        return new TelvirelStatement(this, resultSetType, resultSetConcurrency);
    }

    public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
	    throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createStatment + Holdable","IM001");
    }

    synchronized int execDirect(String sql) throws SQLException
    {
	return cm.execDirect(sql);
    }

    synchronized void execFetch(TelvirelResultSet rslt, int colCount, int id) throws SQLException
    {
	cm.execFetch(rslt, colCount, id);
    }

    synchronized int execPrepareStatement(TelvirelPreparedStatement stmt) throws SQLException
    {
	return cm.execPrepareStatement(stmt);
    }

    synchronized int execSQL(TelvirelStatement stmt, String sql) throws SQLException
    {
	return cm.execSQL(stmt, sql);
    }

    /**
     * Closing here also hands a pooled connection back and fires the listener.
     */
    protected void finalize() throws Throwable
    {
	close();
	super.finalize();
    }

    /**
     * get the autoCommit mode of the connection
     */
    public synchronized boolean getAutoCommit()
    {
	// Auto-commit is read from txMode alone, so both TX_NC_MODE and TX_XA_MODE report false.
	return (txMode == TelvirelConnection.TX_AC_MODE);
    }

    /**
     * @return the name of the current database name.
     */
    public String getCatalog()
    {
	// Reads the "database" key that setCatalog writes, falling back to the URL's database, then "mydb".
	return prop.getProperty("database", prop.getProperty("databaseName", "mydb"));
    }

    synchronized int getCharSetCode()
    {
	return cm.getCharSetCode();
    }

    public synchronized int getHoldability() throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getHoldability","IM001");
    }

    public synchronized long getIdleTime()
    {
	return cm.getIdleTime();
    }

    /**
     * @return the database metadata for the current database and JDBC driver.
     */
    public synchronized DatabaseMetaData getMetaData() throws SQLException
    {
        return new TelvirelDatabaseMetaData(this);
    }

    synchronized int getQueryTimeout() throws SQLException
    {
	return cm.getQueryTimeout();
    }

    synchronized int getStatementId() throws SQLException
    {
	return cm.getStatementId();
    }

    public int getTransactionIsolation() throws SQLException
    {
	return transactionIsolation;
    }

    int getTxMode()
    {
       	return txMode;
    }

    /**
     * get Type Map
     *
     * @return the shared type map, created empty on first use
     */
    public Map getTypeMap() throws SQLException
    {
	// Every connection returns this same instance.
	if (typeMap == null)
	{
	    typeMap = new Hashtable(0);
	}
	return typeMap;
    }

    /**
     * @return the connection URL
     */
    String getURL()
    {
        return aTokenizer.getUrl(prop);
    }

    public synchronized String getUser() throws SQLException
    {
	return prop.getProperty("user");
    }

    /**
     * returns the first SQLWarning associated with this connection.
     */
    public SQLWarning getWarnings() throws SQLException
    {
	return warnings;
    }

    /**
     * returns if the connection is closed or not
     */
    public synchronized boolean isClosed() throws SQLException
    {
	return cm != null ? cm.isClosed() : true;
    }

    public boolean isReadOnly() throws SQLException
    {
	return false;
    }

    /**
     * Example: "{call p(1)}" gives "execute p(1)". After '{' the letters that follow are taken as
     * the keyword, and one more character, the separator after it, is skipped.
     */
    public String nativeSQL(String sql) throws SQLException
    {
	/*********************************************************************
	 * Translates JDBC escape syntax: "{call ...}" becomes "execute ...",
	 * other escape keywords are dropped. A closing brace is dropped and
	 * the text after it kept; quoted strings are copied unchanged.
	 *********************************************************************/

	int sqlLength = sql.length();
	StringBuffer altiSql = new StringBuffer(sqlLength);

	StringBuffer tokenBuf = new StringBuffer(sqlLength);
	boolean in_string = false; // If the context to check a SQL-string,
				   // this value is true.
	int i = 0;
	char c;

	// To eliminate dumy space;
	while (i < sqlLength)
	{
	    // Only plain spaces are skipped, not tabs or line breaks.
	    if ((c = sql.charAt(i)) != ' ')
	    {
		break;
	    }

	    i++;
	}

	while (i < sqlLength)
	{
	    char c1 = sql.charAt(i);

	    if (in_string)
	    { // Inside a quoted string
		altiSql.append(c1);

		// A doubled quote, as in 'it''s', closes and reopens the string, so the literal is still
		// copied intact.
		if (c1 == '\'') // A quote ends the string.
		{
		    in_string = false;
		}
		i++;
		continue;
	    }

	    if (c1 == '\'') // A quote begins a SQL-string.
	    {
		altiSql.append(c1);

		in_string = true;
		i++;
		continue;
	    }
	    else if (c1 == '{')
	    {
		tokenBuf.setLength(0);
		i++;
		// delete dumm space
        	while (i < sqlLength)
        	{
        	    if ((c1 = sql.charAt(i)) != ' ')
        	    {
        		break;
        	    }
        	    i++;
        	}
		// The keyword runs up to the first character that is not a letter.
		while (i < sqlLength && Character.isLetter(c1 = sql.charAt(i)))
		{
		    tokenBuf.append(c1);
		    i++;
		}

		if (tokenBuf.toString().equalsIgnoreCase("call"))
		{
		    altiSql.append("execute ");
		}

		i++;
		continue;
	    }
	    else if (c1 == '}')
	    {
		// Only the brace itself is dropped: "{call p} x" becomes "execute p x".
		i++;
		continue;
	    }
	    else
	    {
		altiSql.append(c1);
	    }

	    i++;
	}

	return altiSql.toString();
    }

    /**
     * Ping to server
     * @return the execution result, false if there is no protocol
     */ 
    public synchronized boolean ping() 
    {
	boolean result;        
        if (cm != null)
        {
            result = cm.ping();
        }
        else
        {
            // Without a protocol, for example after close, ping reports false instead of throwing.
            result = false;

        }
    return result;
    }

    /**
     * Ping to server
     * @param timeout the timeout for the check
     * @return the execution result, -1 if there is no protocol
     */ 
    public synchronized int ping(int timeout) 
    {
        int result;

        if (cm != null)
        {
            result = cm.ping(timeout);
        }
        else
        {
            // -1 marks a missing protocol, as opposed to a result from the server.
            result = -1;
        }
    return result;
    }

    public synchronized CallableStatement prepareCall(String sql) throws SQLException
    {
	return new TelvirelCallableStatement(this, sql);
    }

    public synchronized CallableStatement prepareCall(String unused, int resultSetType, int resultSetConcurrency)
	    throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support stored procedures with result sets.","IM001");
    }

    public synchronized CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
	    int resultSetHoldability) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support prepareCall","IM001");
    }

    public synchronized PreparedStatement prepareStatement(String sql) throws SQLException
    {
	return new TelvirelPreparedStatement(this, sql);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support prepareStatement","IM001");
    }

    public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
	    throws SQLException
    {
	if (resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE || resultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
	{
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel driver does not support this Method.","IM001");
	}

	return new TelvirelPreparedStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
	    int resultSetHoldability) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support  prepareStatement","IM001");
    }

    public synchronized PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support prepareStatement","IM001");
    }

    public synchronized PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support prepareStatement","IM001");
    }

    public synchronized void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
	// A savepoint is released through its id, using the same statement-close mode as close(); the
	// id is returned to the pool first.
	cm.returnStatementId(savepoint.getSavepointId());
        cm.close(savepoint.getSavepointId(), 1799637316);
    }

    public synchronized void resetIdleTimer()
    {
	cm.resetIdleTimer();
    }

    public synchronized void returnStatementId(int id) throws SQLException
    {
	cm.returnStatementId(id);
    }

    /**
     * Drops all changes made since the previous commit/rollback and releases
     * any Telvirel database locks currently held by this Connection.
     *
     * @throws java.sql.SQLException
     *             if the rollback fails, or when this method is called while
     *             the connection is in XA mode.
     */
    public synchronized void rollback() throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
       cm.execDirect("rollback");
    }

    public synchronized void rollback(Savepoint savepoint) throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
	// Rolling back to a savepoint goes by its name, not its id.
	cm.execDirect("rollback to savepoint " + savepoint.getSavepointName());
    }

    /**
     * If a connection is in auto-commit mode, then all its SQL statements will
     * be executed and committed as individual transactions. Otherwise, its SQL
     * statements are grouped into transactions that are terminated by a call to
     * either the method commit or the method rollback. Nothing is sent to the
     * server if the mode is unchanged.
     *
     * @param b
     *            mode for auto-commit When set to true the connection will be
     *            auto committed, when false nothing will be autocommitted.
     *
     * @exception java.sql.SQLException
     *                When the change fails or the connection is in XA mode.
     */
    public synchronized void setAutoCommit(boolean b) throws SQLException
    {
	// Nothing is sent when the mode is unchanged. Because XA reports auto-commit as false,
	// setAutoCommit(false) in XA mode does nothing, and only true throws.
	if (getAutoCommit() != b)
	{
          if (txMode == TelvirelConnection.TX_XA_MODE)
       	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
	    // The boolean is concatenated as "true" or "false".
	    cm.execDirect("alter session set autocommit=" + b);
	    // txMode changes only after the server accepted the statement; if execDirect throws, the
	    // old mode stays.
	    setTxMode(b ? TelvirelConnection.TX_AC_MODE : TelvirelConnection.TX_NC_MODE);
	}
    }

    /**
     * Sets the database name kept in the connection properties.
     *
     * @param db
     *            database name to change to
     */
    public synchronized void setCatalog(String db)
    {
        prop.setProperty("database", db);
    }

    synchronized void setConnect(String user, String password) throws SQLException
    {
	// The user name is compared case-insensitively, and the same user is a no-op. The flag makes
	// close() reconnect as the URL's user.
	if (!getUser().equalsIgnoreCase(user))
	{
	    cm.execDirect("connect" + ' ' + user + '/' + password);
	    isUserChange = true;
	}
    }

    public synchronized void setHoldability(int holdability) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setHoldability","IM001");
    }

    synchronized void setPooledConnection(ABPooledConnection pc)
    {
	// Once set, close() hands the session back to the pool instead of disconnecting it.
	cm.pooledConnection = pc;
    }

    synchronized int setPrepareStatement(TelvirelPreparedStatement stmt) throws SQLException
    {
	return cm.setPrepareStatement(stmt);
    }

    public synchronized void setQueryTimeout(int unused) throws SQLException
    {
	cm.setQueryTimeout(unused);
    }

    public void setReadOnly(boolean b) throws SQLException
    {
	// false is accepted as a no-op, since the connection is never read-only.
	if (b)
	{
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support read-only mode.","IM001"); 
	}
    }

    public synchronized Savepoint setSavepoint() throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");
	return new TelvirelSavepoint(this, null);
    }

    public synchronized Savepoint setSavepoint(String name) throws SQLException
    {
        if (txMode == TelvirelConnection.TX_XA_MODE)
	    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support Mixed XA GLOBAL and Local Transaction","01S02");

	return new TelvirelSavepoint(this, name);
    }

    public synchronized void setTransactionIsolation(int level) throws SQLException
    {
	// Auto-commit is switched off around the isolation statement and restored afterwards, also
	// when the level is refused.
	boolean mode = getAutoCommit();

	if (mode)
	    setAutoCommit(false);

	try
	{
	    switch (level)
	    {
	    case Connection.TRANSACTION_READ_COMMITTED:
		cm.execDirect("set transaction isolation level READ COMMITTED ");
		break;
	    case Connection.TRANSACTION_READ_UNCOMMITTED:
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support TRANSACTION_READ_UNCOMMITTED ","01S02");
	    case Connection.TRANSACTION_REPEATABLE_READ:
		cm.execDirect("set transaction isolation level REPEATABLE READ ");
		break;
	    case Connection.TRANSACTION_SERIALIZABLE:
		cm.execDirect("set transaction isolation level SERIALIZABLE ");
		break;
	    default:
		throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support this level.","01S02");
	    }

	    // The level is stored only after the server accepted it.
	    transactionIsolation = level;
	}
	finally
	{
	    setAutoCommit(mode);
	}
    }

    void setTxMode(int tx) throws SQLException
    {
        // Auto-commit must be turned off before txMode becomes XA: once it is XA, setAutoCommit
        // would throw the mixed-transaction error.
        if (getAutoCommit() && tx == TelvirelConnection.TX_XA_MODE)
	    setAutoCommit(false);
	txMode = tx;
    }

    void setTxXA() throws SQLException
    {
	setTxMode(TelvirelConnection.TX_XA_MODE);
    }

    public void setTypeMap(Map map) throws SQLException
    {
	throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setTypeMap.", "IM001");
    }

    // JDBC 4 members

    public boolean isValid(int timeout) throws SQLException
    {
        if (timeout < 0)
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:isValid method sets the Invalid value", "01S02");
        return ping(timeout * 1000) >= 0;
    }

    public void abort(java.util.concurrent.Executor executor) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support abort", "IM001");
    }

    public java.sql.Clob createClob() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createClob", "IM001");
    }

    public java.sql.Blob createBlob() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createBlob", "IM001");
    }

    public java.sql.NClob createNClob() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createNClob", "IM001");
    }

    public java.sql.SQLXML createSQLXML() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createSQLXML", "IM001");
    }

    public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException
    {
        throw new java.sql.SQLClientInfoException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setClientInfo", "IM001", null);
    }

    public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
    {
        throw new java.sql.SQLClientInfoException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setClientInfo", "IM001", null);
    }

    public java.util.Properties getClientInfo() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getClientInfo", "IM001");
    }

    public String getClientInfo(String name) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getClientInfo", "IM001");
    }

    public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createArrayOf", "IM001");
    }

    public java.sql.Struct createStruct(String typeName, Object[] elements) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support createStruct", "IM001");
    }

    public void setSchema(String schema) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setSchema", "IM001");
    }

    public String getSchema() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getSchema", "IM001");
    }

    public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setNetworkTimeout", "IM001");
    }

    public int getNetworkTimeout() throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getNetworkTimeout", "IM001");
    }

    public <T> T unwrap(Class<T> type) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support unwrap", "IM001");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support isWrapperFor", "IM001");
    }
}
