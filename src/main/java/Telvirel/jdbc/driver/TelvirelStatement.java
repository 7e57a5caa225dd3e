package Telvirel.jdbc.driver;

/**
 * Statement Implementation
 */
public class TelvirelStatement extends java.util.ArrayList implements java.sql.Statement, Constants
{
    /**
     * These three values match java.sql.Statement's result-handling codes, but getMoreResults(int)
     * ignores its argument, so they have no effect.
     */
    static final int CLOSE_CURRENT_RESULT = 1;
    static final int KEEP_CURRENT_RESULT  = 2;
    static final int CLOSE_ALL_RESULTS    = 3;

    /**
     * These match java.sql.Statement's generated-key flags; only RETURN_GENERATED_KEYS changes
     * behaviour, and then only by adding a warning.
     */
    static final int RETURN_GENERATED_KEYS = 1;
    static final int NO_GENERATED_KEYS     = 2;

    /**
     * execSQL returns 0 when no result set was produced and 1 when one was; any other code makes
     * execute and executeQuery throw HY000.
     */
    static final int EXECUTE_OK            =  0;
    static final int SUCCESS_NO_INFO       = -2;
    static final int EXECUTE_FAILED        = -3;

    /**
     * close() checks for CLOSE so that it runs only once; the constructor moves the statement to
     * ALLOC.
     */
    static final int STMT_STATE_CLOSE      = -1;
    static final int STMT_STATE_ALLOC      = 0;
    static final int STMT_STATE_PREPARED   = 1;
    static final int STMT_STATE_PROCEED    = 2;
    static final int STMT_STATE_COMPETE    = 4;

    /**
     * The batch list is created on the first addBatch; while it is null, executeBatch runs nothing
     * and returns an empty array.
     */
    private java.util.ArrayList       batches = null;

    /**
     * This is the only result set kept; cancel() and close() close it and drop the reference.
     */
    protected TelvirelResultSet      cRS     = null;
    /**
     * This id is taken from the connection by newStatementId and handed back through
     * returnStatementId.
     */
    int	currentStatementId;
    /**
     * The FETCH_ENOUGH property can override this default without the 0..4096 check that
     * setFetchSize applies.
     */
    private int                       fetchSize = 4096;
    protected TelvirelConnection     ispConn = null;

    public boolean                    isSelect = false;
    
    private int                       maxFieldSize = 0;
    /**
     * setMaxRows(0) restores 4096, so no setting means unlimited rows.
     */
    private int                       maxRows      = 4096;

    int               resultSetConcurrency = java.sql.ResultSet.CONCUR_READ_ONLY;
    protected int     resultSetHoldability = java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;

    int	              resultSetType = java.sql.ResultSet.TYPE_FORWARD_ONLY;

    /** internal property.  Indicate following type. */
    protected int     state = STMT_STATE_CLOSE;

    /**
     * warnings for TelvirelConnection, TelvirelResultSet
     */
    protected java.sql.SQLWarning warnings = null;

    // Construct
    TelvirelStatement(TelvirelConnection conn) throws java.sql.SQLException
    {
        // The statement is itself a list of pending results, and its initial capacity is 1.
        this(conn, 1);
    }

        // Construct
    TelvirelStatement(TelvirelConnection conn, int idx) throws java.sql.SQLException
    {
        // This list is the pending-result queue that getUpdateCount reads and that cancel() and
        // close() empty.
        super(idx);

        this.ispConn = conn;

        try {
            // If FETCH_ENOUGH is not a valid integer, only a warning is added to the connection;
            // the fetch size stays 4096 and construction still succeeds.
            if (conn.prop.containsKey("FETCH_ENOUGH"))
                fetchSize = Integer.parseInt (conn.prop.getProperty("FETCH_ENOUGH"));
        } catch (NumberFormatException e) {
            conn.addWarning(
                            "WARN: properties FETCH_ENOUGH are not correct:" + e.getMessage()
                            );
        }

        // The state becomes ALLOC only after the fetch size is settled.
        this.state = STMT_STATE_ALLOC;
    }

    TelvirelStatement(TelvirelConnection conn, int type, int concurrency) throws java.sql.SQLException
    {
        // The plain constructor runs first, so the fetch size and state are set before the type
        // and concurrency are checked.
        this(conn, 1);
        switch(type) {
      case java.sql.ResultSet.TYPE_FORWARD_ONLY:
      case java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE:
          this.resultSetType = type;
          break;
      default:
          throw new java.sql.SQLException(
                                          "Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel cannot have ResultSet Type:" + type
                                          ,
                                          "07009"
                                          );
        }

        // Every concurrency except CONCUR_READ_ONLY is rejected with SQLSTATE 07009.
        switch(concurrency){
      case java.sql.ResultSet.CONCUR_READ_ONLY:
          this.resultSetConcurrency = concurrency;
          break;
      default:
          throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel can have only  CONCUR_READ_ONLY", "07009");
        }
    }
    /**
     * Adds an SQL statement to the queue of batches for a Statement object.
     *
     * @param sql SQL statement.
     * @exception java.sql.SQLException
     */

    public void addBatch(String sql) throws java.sql.SQLException
    {
        // Statements are stored trimmed, in the order they were added, and a null sql throws
        // before anything is queued.
        if (this.batches == null) this.batches = new java.util.ArrayList ();
        this.batches.add(sql.trim());
    }

    /**
     * add ResultSet
     */
    public synchronized void addResultSet(TelvirelResultSet resultSet)
    {
        // The previous result set is replaced, not closed here.
        this.cRS = resultSet;
    }

    /**
     * add Warning
     */
    public void addWarning (java.sql.SQLWarning sw)
    {
        // setNextWarning appends at the end of the chain, so getWarnings returns the oldest
        // warning first.
        if ( this.warnings != null ) {
            this.warnings.setNextWarning(sw);
        } else {
            this.warnings = sw;
        }
    }

    /**
     * Clears pending results and closes the current ResultSet.
     *
     * @exception java.sql.SQLException
     */
    public void cancel() throws java.sql.SQLException
    {
        // Every execute path calls this first, so results and the open cursor of the previous
        // execution never carry over into the next one.
        super.clear();
        if (this.cRS != null) {
            this.cRS.close();
            this.cRS = null;
        }
    }

    /**
     * Empties batch.
     *
     * @exception java.sql.SQLException
     */
    public void clearBatch() throws java.sql.SQLException
    {
        if (this.batches != null) {
            this.batches.clear();
        }
    }

    /**
     * Clears all warnings of TelvirelStatement object
     */
    public void clearWarnings() throws java.sql.SQLException {
        this.warnings = null;
    }


    /**
     * Close TelvirelStatement object and all ResultSes which belongs to it.
     *
     * @exception java.sql.SQLException
     */
    synchronized public void close() throws java.sql.SQLException
    {
        // A second close, or finalize after close, does nothing.
        if ( this.state == STMT_STATE_CLOSE ) return;

        // The result set is closed while the connection is still referenced.
        if (cRS != null)
            cRS.close();

        this.state = STMT_STATE_CLOSE;
        // After this, getQueryTimeout and setQueryTimeout throw, and returnResultSetId does
        // nothing.
        ispConn = null;
        batches = null;
        cRS = null;
        this.clear();
    }

    /**
     * Executes SQL statement.
     * If ERSULT was returned, this method return true.
     *
     * @param sql SQL statement
     * @exception java.sql.SQLException
     */
    public boolean execute(String sql) throws java.sql.SQLException
    {
        this.cancel();
        // execSQL receives the trimmed text and may set cRS through addResultSet before it returns
        // 1.
        switch ( this.ispConn.execSQL(this, sql.trim())){
      case EXECUTE_OK:
          // When a result set was produced, the id stays in use until that result set returns it.
          this.ispConn.returnStatementId(currentStatementId); 	// 결과가 없다면 빠른 반납 유도..
          return false;
      case 1:			// a result set was produced
          return true;
      default:
          throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid Execution", "HY000");
        }
    }

    /**
     * Executes SQL statement with returnsGeneratedKeys.
     * If ERSULT was returned, this method return true.
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public boolean execute(String sql, int returnsGeneratedKeys) throws java.sql.SQLException{
        // Generated keys are never produced; RETURN_GENERATED_KEYS only adds a warning, and every
        // flag value still executes.
        switch(returnsGeneratedKeys){
      case RETURN_GENERATED_KEYS:
          this.addWarning(new java.sql.SQLWarning("Telvirel not support Auto ganarated key"));
          break;
        }
        return this.execute(sql);
    }

    /**
     * Executes SQL statement with returnsGeneratedKeys !! UnImplemented
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public boolean execute(String sql, int[] columnIndexes) throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support execute &  columnIndexes[]", "IM001");
    }

    /**
     * Executes SQL statement with returnsGeneratedKeys !! UnImplemented
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public boolean execute(String sql, String[] columnName) throws java.sql.SQLException{
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support execute & columnNames[] ", "IM001");
    }

    /**
     * Submits a batch of commands to the database for execution.
     *
     * @return int[]  Update  counts for each command in order.
     * @exception SQLException
     */
    public int[] executeBatch() throws java.sql.SQLException
    {
        this.cancel();

        // A batch that was never created gives a zero-length result and executes nothing.
        int size = this.batches != null ? this.batches.size() :0;
        int counts[] = new int[size];
        int i,ret;

        // This is only a warning; the batch still runs.
        if(this.ispConn.getAutoCommit())
            this.addWarning(new java.sql.SQLWarning("executeBach do in Autocommit mode, DANGEROUSLY !!!"));

		for(i=0;i<size;i++){
			try{
				// Each step removes the head of the queue, so after a failure the statements after
				// the failing one stay queued.
				ret = this.ispConn.execDirect((String)this.batches.remove(0));
				// Negative counts from execDirect are reported as -1.
				counts[i] = ( ret < 0) ? -1: ret;
			} catch (java.sql.SQLException e) {
				// The exception carries only the counts of the statements that succeeded; for
				// example, a failure at the third statement gives a 2-element array. Only the
				// failure's message is carried over.
				int[] newCount = new int[i];
				for(int j=0;j<i;j++)
					newCount[j] = counts[j];
				throw new java.sql.BatchUpdateException(e.getMessage(),newCount);
			}
		}
        return counts;
    }

    /**
     * Executes SQL query and returns its ResultSet.
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    synchronized public java.sql.ResultSet executeQuery (String sql) throws java.sql.SQLException {

        this.cancel();

        int ret = this.ispConn.execSQL(this, sql.trim());
        switch ( ret ) {
      // A statement that produces no result set falls through to the throw below, so executeQuery
      // returns only when execSQL reports 1.
      case EXECUTE_OK:
          break;
      case 1:			// a result set was produced
          return this.cRS;
      default:
          throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid ResultSet", "HY000");
        }
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid ResultSet", "HY000");

    }

    /**
     * Executes SQL statement.
     * If ERSULT was returned, this method return update count.
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    synchronized public int executeUpdate (String sql) throws java.sql.SQLException {
        this.cancel();
        // This path goes through execDirect with the untrimmed text and never sets cRS; any
        // negative count raises HY000.
        int ret = this.ispConn.execDirect(sql);
        if ( ret >= 0)
            return ret;

        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Invalid UpdateCount", "HY000");
    }

    /**
     * Executes SQL statement with auto ganarated keys. !! UnImplemented
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws java.sql.SQLException{
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support executeUpdate", "IM001");
    }

    /**
     * Executes SQL statement with auto ganarated keys. !! UnImplemented
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws java.sql.SQLException{
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support executeUpdate", "IM001");
    }

    /**
     * Executes SQL statement with auto ganarated keys. !! UnImplemented
     *
     * @param sql SQL statement
     * @exception SQLException
     */
    public int executeUpdate(String sql, String[] columnName) throws java.sql.SQLException{
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support executeUpdate", "IM001");
    }

    protected void finalize() throws Throwable {
        // Exceptions from close are swallowed so that super.finalize always runs.
        try{
            this.close();
        }catch(Exception e){ }
        super.finalize();
    }

    /**
     * Return TelvirelConnection object.
     */
    public java.sql.Connection getConnection()
    {
        return this.ispConn;
    }

    TelvirelResultSet getCurrentResultSet()
    {
        return this.cRS;
    }

    /**
     * get Fetch Direction
     *
     * @return always FETCH_FORWARD
     * @exception java.sql.SQLException
     */
    public int getFetchDirection () throws java.sql.SQLException
    {
        return	java.sql.ResultSet.FETCH_FORWARD;
    }

    /**
     * get Fetch Size
     *
     * @return fetchSize
     * @exception java.sql.SQLException
     */
    public int getFetchSize () throws java.sql.SQLException
    {
        return this.fetchSize;
    }

    /**
     * get generated keys
     *
     * @return ResultSet. !!UnImplenented !!
     * @exception java.sql.SQLException
     */
    public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException{
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getGeneratedKeys", "IM001");
    }

    /**
     * get Maximum Field Size
     *
     * @return  Maximum size of field;
     * @exception java.sql.SQLException
     */
    public int getMaxFieldSize() throws java.sql.SQLException
    {
        return this.maxFieldSize;
    }

    /**
     * get Maximum Rows
     *
     * @return Maximum number of rows;
     * @exception java.sql.SQLException
     */
    public int getMaxRows() throws java.sql.SQLException
    {
        return this.maxRows;
    }

    /**
     * The driver guarantees a single result, so there is never a further one.
     */
    public boolean getMoreResults() throws java.sql.SQLException {
        return false;
    }


    /**
     * get More Results Current ResultSet will be closed.
     * Notice: Single Result Gurantee. User cannot use it.
     *
     * @param current state
     * @exception java.sql.SQLException
     */
    public boolean getMoreResults(int current) throws java.sql.SQLException {
        return this.getMoreResults();
    }

    /**
     * get Query Timeout
     *
     * @return TimeOut sec
     * @exception java.sql.SQLException
     */
    public int getQueryTimeout() throws java.sql.SQLException
    {
        // The timeout belongs to the connection and is shared by all of its statements.
        if (this.ispConn != null)
            return ispConn.getQueryTimeout();
        else
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Connection are closed!");
    }

    /**
     * get ResultSet that is produced by the last execute() or executeQuery()
     *
     * @exception java.sql.SQLException
     */
    public java.sql.ResultSet getResultSet() throws java.sql.SQLException
    {
        return this.cRS;
    }

    /**
     * get Result Set Concurrency. Environment CONCUR_READ_ONLY only.
     *
     * @return result set concurrency type. Alway java.sql.ResultSet.CONCUR_READ_ONLY
     * @exception java.sql.SQLException
     */
    public int getResultSetConcurrency() throws java.sql.SQLException
    {
        return java.sql.ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * get ResultSet holdability !!Environment HOLD_CURSORS_OVER_COMMIT only.
     *
     * @return result set holdability type.
     * @exception java.sql.SQLException
     */
    public int getResultSetHoldability() throws java.sql.SQLException {
        return this.resultSetHoldability;
    }

    int getResultSetId(){
        return this.currentStatementId;
    }

    /**
     * get Result Set Type !!Environment TYPE_FORWARD_ONLY only.
     *
     * @return result set type.
     * @exception java.sql.SQLException
     */
    public int getResultSetType() throws java.sql.SQLException {
        return java.sql.ResultSet.TYPE_FORWARD_ONLY;
    }

    int getState(){
        return this.state;
    }

    int getStatementId(){
        return this.currentStatementId;
    }

    /**
     * get update count
     *
     * @return count.
     * @exception java.sql.SQLException
     */
    public int getUpdateCount() throws java.sql.SQLException
    {
        int retCount;
        // -1 means there is no update count: the queue is empty, its last entry is null, or that
        // entry is not an Integer (a query).
        if (this.size() == 0) return -1;    // no more result
        Object value = this.get(this.size()-1);
        if (value == null ) return -1;
        // The count is removed from the queue, so a second call moves on to the next pending
        // count.
        if (value instanceof Integer)
            retCount = ((Integer)this.remove(0)).intValue();
        else
            retCount = -1;
        return retCount;  // retCount == -1;  is query
    }

    /**
     * Returns the first warning reported by calls on this <code>Statement</code> object.
     * Subsequent <code>SQLWaring</code> would be chained to this
     * <code>SQLWaring</code>.
     *
     * @return the firtst <code>SQLWarning</code> or <code>null</code>
     */
    final public java.sql.SQLWarning getWarnings () throws java.sql.SQLException
    {
        return this.warnings;
    }


    int newStatementId() throws java.sql.SQLException
    {
        // Each call overwrites the previous id without returning it to the connection.
        this.currentStatementId = ispConn.getStatementId();
        return this.currentStatementId;
    }
    void returnResultSetId(int stmtId) throws java.sql.SQLException{
        if(this.ispConn != null)
            this.ispConn.returnStatementId(stmtId);
    }

    /**
     * set Cursor Name !!Unimplented
     *
     * @exception java.sql.SQLException
     */
    public void setCursorName(String name) throws java.sql.SQLException {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:setQueryTimeout is not yet supported.", "IM001");
    }

    /**
     * setEscapeProcessing
     *
     * @param  <code>true</code> for escape processing on
     *   <code>false</code> for escape processing off
     * @exception java.sql.SQLException
     */
    public void setEscapeProcessing(boolean enable) throws java.sql.SQLException
    {
        // false is accepted and ignored, while true throws IM001.
        if (enable) {
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Escape processing is not yet supported.", "IM001");
        }
    }

    /**
     * setFetchDirection to FETCH_FORWARD only.
     *
     * @param direction FETCH_FORWARD only
     * @exception java.sql.SQLException
     */
    public  void setFetchDirection(int direction) throws java.sql.SQLException
    {
        if (direction != java.sql.ResultSet.FETCH_FORWARD) {
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel support FETCH_FORWARD only.", "IM001");
        }
    }

    /**
     * setFetchSize
     *
     * @param rows number of fetch record
     * @exception java.sql.SQLException
     */
    public  void setFetchSize(int rows) throws java.sql.SQLException
    {
        // The accepted range is 0..4096, and 0 means the default; for example, 100 is stored as
        // 100, 0 becomes 4096, and 5000 throws 01S02.
        if (rows < 0 || rows > 4096)
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:setFetchSize method sets the Invalid value", "01S02");

        this.fetchSize = (rows == 0) ? 4096: rows ;
    }

    /**
     * setMaxFiledSize
     *
     * @param size MaxFiledSize
     * @exception java.sql.SQLException
     */
    public void setMaxFieldSize(int max) throws java.sql.SQLException
    {
        if ( max < 0 )
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:setMaxFieldSize method sets the Invalid value", "01S02");

        this.maxFieldSize = (max == 0) ? 0 : max;
    }

    /**
     * setMaxRows
     *
     * @param max
     * @exception java.sql.SQLException
     */
    public void setMaxRows(int max) throws java.sql.SQLException
    {
        if ( max < 0 )
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:setMaxFieldSize method sets the Invalid value", "01S02");

        // For example, after setMaxRows(0), getMaxRows returns 4096.
        this.maxRows = (max > 0) ? max: 4096 ;
    }

    /**
     * Sets the SQL query timeout
     *
     * @param seconds the second
     * @exception java.sql.SQLException
     */
    public void setQueryTimeout(int seconds) throws java.sql.SQLException
    {
        if (this.ispConn != null){
            // The lock is on the connection because every statement on it shares this timeout.
            synchronized(ispConn){
                ispConn.setQueryTimeout(seconds);
            }
        }
        else
            throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Connection are closed!");
    }

    /**
     * The value is stored without any check against the STMT_STATE codes.
     */
    void setState (int state){
        this.state = state;
    }

    // JDBC 4 members

    public boolean isClosed() throws java.sql.SQLException
    {
        return this.state == STMT_STATE_CLOSE;
    }

    public void setPoolable(boolean poolable) throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support setPoolable", "IM001");
    }

    public boolean isPoolable() throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support isPoolable", "IM001");
    }

    public void closeOnCompletion() throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support closeOnCompletion", "IM001");
    }

    public boolean isCloseOnCompletion() throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support isCloseOnCompletion", "IM001");
    }

    public <T> T unwrap(Class<T> type) throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support unwrap", "IM001");
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
    {
        throw new java.sql.SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support isWrapperFor", "IM001");
    }
}
