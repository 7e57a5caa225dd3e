/*
 * Opens a TCP connection to the database server and speaks its tagged binary protocol for the JDBC
 * driver: login, SQL execution, prepared-statement binding, row fetching, statement freeing, pings
 * and XA calls. Most requests follow one shape: reset the streams, write a header tag, a type tag
 * and an 8-byte gap into ispOut, append tagged fields, flush, read the reply with readFromSock,
 * require the reply's tag to equal the request's, then walk the reply's items with readNext.
 * afterExec, readRow, getMetaData and bindOutParam decode those items into statements, result sets
 * and OUT parameters, and checkOk turns error items into SQLException. The constructor must finish
 * pingIDC, handshake and connect before anything else is sent. An IOException during a request
 * usually goes through fireIOError, which closes everything, and after fatalClose or disconnect
 * the stream and socket fields are null.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Holds one socket and the buffered input and output streams over it; the streams carry the byte
 * order and character set agreed at login.
 */
class cmProtocolTCP extends cmProtocol
{
    private int hashCode = Integer.MIN_VALUE;
    /**
     * Reply buffer: readFromSock fills it, readNext steps from item to item, and the read methods
     * move its position.
     */
    private TelvirelInputStream ispIn = null;
    /**
     * Request buffer: each request is built here in full and sent by flush, and getPackId ties the
     * reply read to the packet just sent.
     */
    private TelvirelOutputStream ispOut = null;
    /**
     * A null socket means not connected: close, disconnect, execDirect, fatalClose and isClosed
     * test it before touching the streams.
     */
    protected Socket ispSocket = null;

    /**
     * Connects to serverName and portNumber, which default to localhost and 20300. It then checks
     * that the peer answers as this server, runs the handshake and logs in with the user and
     * password from the properties, both upper-cased.
     */
    cmProtocolTCP(final Properties p) throws SQLException {
        prop = p;
        // Defaults apply only when the property is absent, so a set but empty value is passed on
        // as it is.
        final String host = p.getProperty("serverName", "localhost");
        final String sport = p.getProperty("portNumber", "20300");
        try {
            // parseInt runs before the socket is built, so a bad port number reaches the
            // NumberFormatException branch with no socket to close.
            ispSocket = new Socket(host, Integer.parseInt(sport));            
            try {
                // Failures of these socket options are ignored, and the streams are then sized
                // from what getReceiveBufferSize and getSendBufferSize report.
                ispSocket.setReceiveBufferSize(65536 );
                ispSocket.setSendBufferSize(65536 );
                ispSocket.setTcpNoDelay(true );
            } catch (Exception ex) {}
            
            ispIn  = new TelvirelInputStream(ispSocket.getInputStream(),
                                             ispSocket.getReceiveBufferSize());
            ispOut = new TelvirelOutputStream(ispSocket.getOutputStream(),
                                              ispSocket.getSendBufferSize());
            // The readiness exchange runs on raw bytes before any tagged packet, so a non-matching
            // peer is caught before the handshake.
            if (!pingIDC()) {
                // The catch below closes the socket and clears the reference, so close and
                // disconnect treat the connection as never opened.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:This is NOT Telvirel Server " +
                        host + ":" + sport, "08001");
            }            
            handshake();
            // Missing credentials become empty strings rather than null, so toUpperCase cannot
            // fail here.
            connect(p.getProperty("user", "").toUpperCase(),
                    p.getProperty("password", "").toUpperCase());
        } catch (NumberFormatException ne) {
            // Clears the reference so that close and disconnect, which test the socket field, see
            // no connection.
            ispSocket = null;
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Wrong port number:"
                    + sport, "08001");
        } catch (SQLException se) {
            // fatalClose returns at once when the socket is already null, so this is harmless on
            // every path that reaches it.
            fatalClose();
            throw se;
        } catch (IOException ie) {
            // The IOException's own message is replaced by one naming host and port, with SQLState
            // 08001.
            fatalClose();
            throw new SQLException(
                    "Telvirel JDBC $Revision: 1.60 $ ERROR:Cannot make TCP/IP connect to: " + host + ":" + sport, "08001");
        }
    }

    /**
     * Decodes the reply to an execute or prepare request into stmt. It returns 1 when the reply
     * left a result set, 0 when it carried an update count or a parameter count, and -1 when no
     * item set a result. A later item overwrites ret, so with a mix of items the last deciding
     * item wins. rslt carries over from one item to the next, so the status sub-codes that mark a
     * fetch complete or incomplete act on the result set built or looked up by an earlier item.
     */
    private int afterExec(TelvirelStatement stmt) throws SQLException {
        int colCount = 0;
        TelvirelResultSet rslt = null;
        int ret = -1;
        
        while (ispIn.readNext()) {
            switch (ispIn.getProtocol()) {
            // Column count, then one metadata record per column: a new result set for this
            // statement is built and described.
            case 1682132051:
                colCount = (int) ispIn.readLong();
                rslt = new TelvirelResultSet(stmt);
                getMetaData(rslt.getTableMetaData(colCount), colCount);
                ret = 1;
                break;
            // Both update-count tags clear isSelect, so a later row-count item on this statement
            // takes the update-count branch.
            case 1683117907:
            case 1884444499:
                stmt.isSelect = false;
                // Counts are queued on the statement in reply order.
                stmt.add(new Integer((int) ispIn.readLong()));
                ret = 0;
                break;
            // This item carries nothing the driver uses and is passed over.
            case 1698909267:
                break;
            case 1699696640:
                // Only a callable statement gets this item; the cast fails for any other statement
                // type.
                bindOutParam((TelvirelCallableStatement) stmt);
                break;
            // The same tag means rows for a query and an update count otherwise, depending on how
            // isSelect was last set.
            case 1699895123:
                if (stmt.isSelect) {
                    rslt = stmt.getCurrentResultSet();
                    colCount = rslt.getTableMetaData().getColumnCount();
                    ret = 1;
                } else {
                    stmt.add(new Integer((int) ispIn.readLong()));
                    ret = 0;
                }
                break;
            case 1716672339: {
                // Exactly rowToFetch row records follow; the fetch size is set to this count, up to
                // the statement's max rows that setFetchSize allows.
                int rowToFetch = (int) ispIn.readLong();
                rslt = stmt.getCurrentResultSet();
                colCount = rslt.getTableMetaData().getColumnCount();
                // For example, 40 rows with a max rows of 25 reads all 40 rows into the result set
                // and sets a fetch size of 25.
                rslt.setFetchSize(Math.min(rowToFetch, stmt.getMaxRows()));
                for (int i = 1; i <= rowToFetch; i++) {
                    readRow(colCount, rslt);
                }
                ret = 1;
                break;
                }
            case 1717063753: {
                // The plan text goes onto the current result set, so one must already exist on the
                // statement.
                String plan = ispIn.readString();
                rslt = stmt.getCurrentResultSet();
                rslt.setExplainPlan(plan);
                break;
            }
            // Reply to a prepare: the server reports how many parameters the SQL has, and ret 0
            // means no result set so far.
            case 1883458633:
                ret = 0;
                ((TelvirelPreparedStatement) stmt).setParamsCount((int) ispIn.readLong());
                break;
            // Like the query-metadata case, but the result set is built for a prepared statement
            // with the column count given.
            case 1883458643:
                colCount = (int) ispIn.readLong();
                rslt = new TelvirelResultSet((TelvirelPreparedStatement) stmt, colCount);
                getMetaData(rslt.getTableMetaData(colCount), colCount);
                ret = 1;
                break;
            // Status item: the int picks an outcome, and the 4 bytes skipped after it in most
            // branches are the rest of the 8-byte field.
            case 1917143364: 
                int rc = ispIn.readInt();
                switch (rc) {
                // Plain success: nothing else is read, so the following bytes must begin the next
                // item.
                case 1916883538:
                    break;
                case 1917013588:
                    // More rows remain on the server, so the statement becomes a query and the
                    // result set is marked incomplete.
                    stmt.isSelect = true;
                    rslt.setFetchComplete(false);
                    ispIn.skip(4);
                    break;
                case 1917604692:
                    // All rows delivered: later fetch calls can see from the result set that
                    // nothing is left.
                    rslt.setFetchComplete(true);
                    ispIn.skip(4);
                    break;
                case 1917799263:
                    ispIn.skip(4);
                    break;
                // Also marks the result set incomplete without changing isSelect.
                case 1917865038:
                    rslt.setFetchComplete(false);
                    ispIn.skip(4);
                    break;
                default:
                    // Error path: the int after the code is a first error number, then items are
                    // read until an error-number item replaces it, with any message items before
                    // it joined in order.
                    String msg = "";
                    int errorNo = ispIn.readInt();
                    while (ispIn.readNext()) {
                        if (ispIn.getProtocol() == 1917013343) {
                            errorNo = ispIn.readInt();
                            break;
                        } else {
                            if (ispIn.getProtocol() == 1917670215) {
                                msg += ispIn.readString();
                            }
                        }
                    }
                    switch (errorNo) {
                    // Error number -1 is not thrown: it becomes a check result set holding the
                    // message, the statement id goes back to the pool, and the method returns 1 at
                    // once, leaving any later items unread.
                    case -1:
                        rslt = new ABCheckResultSet(msg);
                        returnStatementId(stmt.getStatementId());
                        stmt.addResultSet(rslt);
                        ret = 1;
                        return ret;
                    default:
                        // Any other number is thrown with SQLState HY000 and the server's number
                        // as vendor code.
                        throw new SQLException(
                                "Telvirel JDBC $Revision: 1.60 $ ERROR:" + msg,
                                "HY000", errorNo);
                    }
                }
                break;
            // Server text during execution: it is printed to standard error, and the driver
            // answers with a packet carrying the same tag before it reads the following reply and
            // carries on.
            case 1934643796:
                System.err.print(ispIn.readString());
                ispOut.reset();
                ispOut.writeProtocol(1934643796);
                ispOut.writeType(1347571540);
                ispOut.skip(8);
                try {
                    ispOut.flush();
                    // An I/O error here ends in fireIOError, which closes the connection and
                    // throws.
                    ispIn.readFromSock(ispOut.getPackId());
                } catch (IOException io) {
                    fireIOError(io);
                }
                break;
            default:
                // Any tag not listed aborts decoding, since its length is unknown and the rest of
                // the buffer cannot be parsed.
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:NO HANDLE _AFTEREXEC_BUFFER");
            }
        }
        return ret;
    }

    /**
     * Fills the OUT parameters of a callable statement from one reply item: an 8-byte gap, a short
     * count, then per value a column id, a length and a type, followed by the value aligned to 8
     * bytes. The reported type overwrites the column's own, so a later read sees the server's
     * type.
     */
    private void bindOutParam(TelvirelCallableStatement stmt ) throws SQLException {
        ColumnDataRow cData = stmt.cData;
        ispIn.skip(8);
        int outColCount = ispIn.readShort();
        int  columnId, len, type;
        for (int i = 1; i <= outColCount; i++) {
            // Rounds the position up to even before each short header: for example 13 & 1 is 1,
            // giving 14, while 14 stays 14.
            ispIn.pos += ispIn.pos & 1;
            columnId = ispIn.readShort();
            // The server's column id indexes the statement's column row directly.
            ColumnData cd = cData.at(columnId);
            len = ispIn.readShort();
            type = ispIn.readShort();
            cd._COL_TYPE_ID = type;            
            ispIn.allign8();
            switch (type) {
            case TelvirelTypes.SQL_INTEGER:
                cd.setOut(ispIn.readIntE());
                break;
            case TelvirelTypes.SQL_BIGINT:
                cd.setOut(ispIn.readLongE());
                break;
            case TelvirelTypes.SQL_VARCHAR:
            case TelvirelTypes.SQL_CHAR:
                cd.setOut(ispIn.readSQL_CHAR(getCharSetCode()));
                break;
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:
                // NUMERIC, DECIMAL and FLOAT all arrive as decimal numbers, while REAL and DOUBLE
                // arrive as binary floating point.
                cd.setOut(ispIn.readBigDecimal());
                break;
            case TelvirelTypes.SQL_FLOAT:
                cd.setOut(ispIn.readBigDecimal());
                break;
            case TelvirelTypes.SQL_REAL:
                cd.setOut(ispIn.readFloat());
                break;
            case TelvirelTypes.SQL_DOUBLE:
                cd.setOut(ispIn.readDouble());
                break;
            case TelvirelTypes.SQL_BYTES:
                // Only byte strings take the length from the item header; the other types read
                // their own size.
                cd.setOut(ispIn.readSQL_BYTES(len));
                break;
            case TelvirelTypes.SQL_NIBBLE:
                cd.setOut(ispIn.readSQL_NIBBLE());
                break;
            case TelvirelTypes.SQL_BINARY:
                cd.setOut(ispIn.readSQL_BINARY());
                break;
            case TelvirelTypes.SQL_SMALLINT:
                cd.setOut(ispIn.readShortE());
                break;
            case TelvirelTypes.SQL_NULL:
                cd.setOut(ispIn.readSQL_NULL());
                break;
            case TelvirelTypes.SQL_DATE:
                cd.setOut(readTimestamp());
                break;
            case TelvirelTypes.SQL_TIMEINTERVAL: 
                cd.setOut(new Double(ispIn.readSQL_TIMEINTERVAL()));
                break;
            case TelvirelTypes.SQL_GEOMETRY:
                cd.setOut(readSQL_GEOMETRY());
                break;
            default:
                // An unknown type stops the read, since the size of its value cannot be known.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes",
                        "08S01");
            }
        }
    }

    /**
     * Shorthand for checkOk with no message prefix.
     */
    private void checkOk(final int rc) throws SQLException {
        checkOk(rc, "");
    }

    /**
     * Returns quietly only for the success status code, after skipping the rest of its 8-byte
     * field. Any other code is an error: the int that follows is a first error number, an
     * error-number item met later replaces it and ends the scan, message items before it are
     * appended to msg, and the method then always throws. connect passes a space and the user name
     * as msg, so login errors begin with them.
     */
    private final void checkOk(final int rc, String msg) throws SQLException {
        if (rc == 1917799263) {
            ispIn.skip(4);
            return;
        }
        int errorNo = ispIn.readInt();
        while (ispIn.readNext()) {
            if (ispIn.getProtocol() == 1917013343) {
                errorNo = ispIn.readInt();
                break;
            } else {
                if (ispIn.getProtocol() == 1917670215) {
                    msg += ispIn.readString();
                }
            }
        }
        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" +
                                msg, "HY000", errorNo);
    }

    /**
     * Frees a server-side statement by id and checks the reply. A negative id or a closed
     * connection does nothing, and the second argument goes in the tag slot before the id. An
     * IOException is swallowed, so freeing over a broken link does not fail.
     */
    void close(final int id, int uniqueid) throws SQLException {
        if (ispSocket == null || id < 0){
            return;
        }
        try {
            // Both buffers are cleared first, so no data left from an earlier exchange is read as
            // part of this reply.
            ispIn.reset();
            ispOut.reset();
            ispOut.writeProtocol(1179796805);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            
            ispOut.writeProtocol(uniqueid);
            ispOut.writeType(1431064135);
            ispOut.writeLong(id);
            ispOut.flush();
            
            ispIn.readFromSock(ispOut.getPackId()); 
            if (ispIn.getProtocol() != 1179796805) {
                ispIn.reset();
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmFREE_PROTOCOL => "
                        + protocolToString(ispIn.getProtocol()), "08S01");
            }
            // The first item of the reply is the status, and checkOk throws unless it is success.
            ispIn.readNext();
            int rc = ispIn.readInt();
            checkOk(rc);
        } catch (final IOException e) {
            return;
        }
    }

    /**
     * Frees every statement id whose slot in the 1024-entry table is set, passing mode on to
     * close.
     */
    void closeAll( int mode) throws SQLException {
        for (int i = 0; i < 1024; i++ ) {
            if (stmtId[i] ) {
                // An SQLException from one id is dropped so that the rest are still freed, while
                // any other exception stops the loop as an SQLException with SQLState 08S01.
                try{
                    close(i, mode);
                } catch (SQLException sqe) {
                } catch (Exception e){
                    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:"+e.getMessage(), "08S01");
                }
            }
        }
    }

    /**
     * Logs in: sends client version 3.3.0, the client name, the database name (default mydb),
     * user, password and a zero field, then applies the server's answers. Byte order, out-buffer
     * size, version string and character set are set here, so the order of the reply items matters
     * only for the status item, which throws on a failed login. It returns 0 whenever it does not
     * throw.
     */
    final int connect(final String user, final String passwd) 
        throws SQLException {

        try {
            ispOut.reset();
            ispOut.writeProtocol(1129270862);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.writeProtocol(1666598226);
            ispOut.writeType(1431064135);
            // The version goes out as two shorts and an int, the same layout the server's version
            // item is read back with.
            ispOut.writeVersion((short) 3, (short) 3, 0);
            
            ispOut.writeProtocol(1665354825); 
            // Written with whatever charSetCode holds before the server's character set item is
            // read.
            ispOut.writeString("JDBC", charSetCode);
            
            ispOut.writeProtocol(1665417806); 
            ispOut.writeString(prop.getProperty("databaseName", "mydb"),
                                               charSetCode);
            
            ispOut.writeProtocol(1666536274); 
            ispOut.writeString(user, charSetCode);
            
            ispOut.writeProtocol(1666209604); 
            ispOut.writeString(passwd, charSetCode);
            
            ispOut.writeProtocol(1666469204);
            ispOut.writeType(1431064135);
            ispOut.writeLong(0L);
            
            ispOut.flush();
            // Reads without a packet id, as the handshake does.
            ispIn.readFromSock(); 
            
            if (ispIn.getProtocol() != 1129270862) {
                throw new SQLException(
                    "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmCONNECT_PROTOCOL => "
                        + protocolToString(ispIn.getProtocol()), "08S01");
            }
            boolean sAutocommit;
            while (ispIn.readNext()) {
                switch (ispIn.getProtocol()) {
                case 1666598226:
                    // Builds a text such as 3.3.0 from two shorts and an int.
                    versionString = String.valueOf(ispIn.readShort()) + '.'
                            + String.valueOf(ispIn.readShort()) + '.'
                            + String.valueOf(ispIn.readInt());
                    break;
                case 1665483844:
                    // A value of 1 means big-endian, and both streams switch at once so every
                    // later field is read and written in that order.
                    isBigEndian = ispIn.readLong() == 1L;
                    ispIn.isBigEndian = isBigEndian;
                    ispOut.isBigEndian = isBigEndian;
                    break;
                case 1665291590:
                    int bufSize = (int) ispIn.readLong();
                    // Makes sure the request buffer can hold the size the server states.
                    ispOut.sureBufSize(bufSize);
                    break;
                    
                case 1666403916:
                    // readString runs before getProperty, so the server's item is always consumed
                    // even when the encoding property overrides it, and the buffer stays in step.
                    String lang = prop.getProperty("encoding", ispIn.readString());
                    
                    // Each accepted name maps to one of two character set codes; any other name
                    // fails the login.
                    if (lang.equals("KO16KSC5601") || lang.equals("KSC5601")) {
                        setCharSetCode(30000);
                    } else if (lang.equals("US7ASCII") || lang.equals("KOI8-R") || lang.equals("CP1251")) {
                        setCharSetCode(20000);
                    } else {
                        throw new SQLException(
                                    "Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel JDBC driver unsupport this encode" +lang, "08S01");
                    }
                    // Stores the server's encoding name so it stays set on the properties.
                    if (!prop.containsKey("encoding"))
                        prop.setProperty("encoding", lang);
                    break;
                case 1665355092:
                    // The autocommit flag is read to move past the item and is not kept.
                    sAutocommit = ispIn.readLong() == 1L;
                    break;
                case 1917670215:
                    break;                    
                case 1917143364:
                    int rc = ispIn.readInt();
                    // A failed login throws here, with the user name at the front of the message.
                    checkOk(rc, " " + user);
                    break;                
                default:
                    // An unknown item cannot be skipped, so login stops.
                    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Not HANDLE cmPROTOL:"
                            + ispIn.getProtocol() + protocolToString(ispIn.getProtocol()), "08S01");
                }
            }
        } catch (final IOException e) {
            // Unlike the constructor's own I/O path, this keeps the IOException's message.
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01");
        }
        return 0;
    }

    Thread currentThread() {
        // Returns the thread that the output stream has recorded.
        return ispOut.currentThread;
    }

    /**
     * Says goodbye without waiting for a reply and closes the socket. The finally block clears
     * every field even when the send fails, so a second call returns at the null check.
     */
    void disconnect() throws SQLException {
        if (ispSocket == null) {
            return;
        }
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1145652046);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.flush();
            ispSocket.close();
        } catch (IOException ie) {
            return;
        } finally {
            ispSocket = null;
            ispOut = null;
            ispIn = null;
            prop = null;
            stmtId = null;
        }
    }

    /**
     * Runs one SQL text with statement id 0 and no fetch size, and returns its update count. Only
     * count, status, message and error-number items are accepted, so any other reply item, such as
     * result set metadata, fails as a non-update statement. Without a socket it returns 0 and
     * sends nothing.
     */
    int execDirect(final String sql)
        throws SQLException {
        int count = 0;
        int ret = -1;
        int errorNo = 0;
        if (ispSocket == null) return 0;
        
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1162103122);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.writeProtocol(1683180884);
            ispOut.writeString(sql, getCharSetCode());
            ispOut.writeProtocol(1683179844);
            ispOut.writeType(1431064135);
            // Statement id 0: no server statement is kept for this SQL.
            ispOut.writeLong(0L);
            
            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());
            if (ispIn.getProtocol() != 1162103122) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol =>  cmEXECDIRECT_PROTOCOL :"
                                + protocolToString(ispIn.getProtocol()) +
                                "\ntime:" + new Timestamp(ispOut.timeStamp).toString() + 
                                " con:" + this.hashCode() + "\n DIRECT_SQL: "+ sql + "\n DUMP###>: " + ispIn.toString()
                                ,"08S01");
            }
            String msg = "";
            while(ispIn.readNext()) {
                switch(ispIn.getProtocol()) {
                case 1683117907:
                    count = (int) ispIn.readLong();
                    break;
                case 1917143364: 
                    // The status int is kept and checked after the loop, once the message and
                    // error number have been read.
                    ret = ispIn.readInt();
                    ispIn.skip(4);
                    break;
                case 1917670215:
                    // A later message item replaces an earlier one rather than being appended.
                    msg = ispIn.readString();
                    break;
                case 1917013343:
                    errorNo = ispIn.readInt();
                    break;
                default:
                    throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:Tnis isn't update statement: " + sql,
                            "HY000", errorNo);
                }
            }
            // A missing status item leaves ret at -1, so this throws as well, with whatever
            // message and number were read.
            if (ret != 1917799263) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:" + msg,
                        "HY000", errorNo);
            }
        } catch (IOException ie) {
            // fireIOError always throws, so the count is never returned after an I/O error.
            fireIOError(ie);
        }
        return count;
    }

    /**
     * Asks the server for the next rows of statement id, as many as the result set's fetch size,
     * and reads rows until the asked count has arrived or the server says stop. The asked count
     * can arrive over several packets: for a fetch size of 100, a packet of 60 rows leaves 40, and
     * the loop reads another packet.
     */
    void execFetch(final TelvirelResultSet rslt, final int colCount, int id)
            throws SQLException {
        int fetchSize = rslt.getFetchSize();
        ispOut.reset();
        ispOut.writeProtocol(1179927368);
        ispOut.writeType(1347571540);
        ispOut.skip(8);

        ispOut.writeProtocol(1716734276);
        ispOut.writeType(1431064135);
        ispOut.writeLong(id);

        ispOut.writeProtocol(1716672339);
        ispOut.writeType(1431064135);
        ispOut.writeLong(fetchSize);
        int  rc,rowToFetch;
        try {
            // The input buffer is cleared before the request leaves, so no old reply is taken for
            // this one.
            ispIn.reset();
            ispOut.flush();
            while (fetchSize > 0) {
                ispIn.readFromSock(ispOut.getPackId());
                if (ispIn.getProtocol() != 1179927368) {
                    throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmFETCH_PROTOCOL =>"
                                    + protocolToString(ispIn.getProtocol()),
                            "08S01");
                }

                while (ispIn.readNext()) {
                    switch (ispIn.getProtocol()) {
                    case 1917143364:
                        rc = ispIn.readInt();
                        switch (rc) {
                        // More rows remain on the server: only the rest of the status field is
                        // skipped, and reading goes on.
                        case 1917013588:
                            ispIn.skip(4);
                            break;
                        case 1917604692:
                            // No more rows: the loop ends and the result set is marked complete.
                            fetchSize = 0;
                            rslt.setFetchComplete(true);
                            ispIn.skip(4);
                            break;
                        case 1917865038:
                            // Stops this fetch without marking the result set complete.
                            fetchSize = 0;
                            ispIn.skip(4);
                            break;
                        default:
                            // Success returns from checkOk and the loop carries on, while any
                            // other code throws.
                            checkOk(rc);
                        }
                        break;
                    case 1716672339:
                        rowToFetch = (int) ispIn.readLong();
                        // Each batch reduces what is still owed, and the outer loop stops once it
                        // reaches zero.
                        fetchSize -= rowToFetch;
                        for (int i = 1; i <= rowToFetch; i++) {
                            readRow(colCount, rslt);
                        }
                        break;
                    case 1717063753: {
                        String plan = ispIn.readString();
                        rslt.setExplainPlan(plan);
                        break;
                    }
                    default:
                        // An unknown item cannot be skipped, so the fetch stops.
                        throw new SQLException(
                                "Telvirel JDBC $Revision: 1.60 $ ERROR:NO HANDLE _EXEC_FETCH_LOST_BUFFER");
                    }
                }
            }
        } catch (IOException io) {
            fireIOError(io);
        }
    }

    /**
     * Executes a prepared statement, binding rowsCount rows of parameters split over as many
     * packets as the request buffer needs. Each packet carries the statement id, the fetch size
     * for queries, a row count filled in last, parameter metadata when it has changed, and the
     * rows. Each packet's reply goes through afterExec, and the value from the last packet is
     * returned.
     */
    int execPrepareStatement(final TelvirelPreparedStatement stmt)
        throws SQLException {
        int ret = -1;
        int id = -1;
        int rowsBacket = 0;
        int rowsCount = stmt.getRowsCount();
        try {
            do {
                rowsBacket = 0;
                ispOut.reset();
                ispIn.reset();
                ispOut.writeProtocol(1163412803);
                ispOut.writeType(1347571540);
                ispOut.skip(8);

                ispOut.writeProtocol(1699957060);
                ispOut.writeType(1431064135);

                // The id is read again for each packet, so every packet names the same server
                // statement.
                id = stmt.getStatementId();
                ispOut.writeLong(id);
                
                if (stmt.isSelect ) {
                    ispOut.writeProtocol(1716672339);
                    ispOut.writeType(1431064135);
                    ispOut.writeLong(stmt.getFetchSize());
                }
                ispOut.writeProtocol(1699895123);
                ispOut.writeType(1431064135);
                // the row count is filled in once the rows fitting into this packet are written
                final int mark = ispOut.count;
                ispOut.skip(8);
                if (stmt.getParamsCount() != 0) {
                    // Metadata goes only in the first packet after a change, and
                    // writeParameterMetaData also sets the row-size estimate the loop below uses.
                    if (stmt.isMetaChange) {
                        stmt.isMetaChange = false;
                        writeParameterMetaData(stmt);
                    }
                    // Rows are packed only while the estimated size of one row is below the free
                    // space left, so a large batch is split over several packets and the outer
                    // loop repeats until rowsCount reaches zero.
                    // The first row of a packet always goes, so a row larger than the free space
                    // still goes alone.
                    while(rowsCount > 0 && (rowsBacket == 0 || stmt.getEstmateBufSize() < ispOut.getFreeBufferSize())) {
                        writeBindingValues(stmt);
                        rowsCount--;
                        rowsBacket++;
                    }
                }
                // Back-fills the row count saved at mark, for example 3 when three rows fit into
                // this packet.
                ispOut.writeLongTo(mark, rowsBacket);

                ispOut.flush();
                ispIn.readFromSock(ispOut.getPackId());
                if (ispIn.getProtocol() != 1163412803) {
                    throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmERROR_PROTOCOL =>"
                                    + protocolToString(ispIn.getProtocol()),
                            "08S01");
                }
                // Each packet gets a full reply, so an error in one part of the batch throws
                // before the next packet is sent.
                ret = afterExec(stmt);
            } while (rowsCount > 0);
        } catch (IOException ie) {
            fireIOError(ie);
        }
        return ret;
    }

    /**
     * Runs SQL under a newly allocated statement id with the statement's fetch size, and lets
     * afterExec decode the reply into stmt.
     */
    int execSQL(final TelvirelStatement stmt, final String sql) throws SQLException {
        int ret = -1;
        final int id = stmt.newStatementId();
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1162103122);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.writeProtocol(1683180884);
            ispOut.writeString(sql, getCharSetCode());
            ispOut.writeProtocol(1683179844);
            ispOut.writeType(1431064135);
            // The id lets later fetch and close requests refer to this statement on the server.
            ispOut.writeLong(id);
            
            ispOut.writeProtocol(1716672339);
            ispOut.writeType(1431064135);
            ispOut.writeLong(stmt.getFetchSize());
            
            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());
            if (ispIn.getProtocol() != 1162103122) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmEXECDIRECT_PROTOCOL ==>" +
                                protocolToString(ispIn.getProtocol()) + "\ntime:" +
                                new Timestamp(ispOut.timeStamp).toString() + " con:" +
                                this.hashCode() + "\n"+ sql +"\n DUMP###>: " + ispIn.toString(), "08S01");
            }
            // afterExec may return the id to the pool on its own check-result path.
            ret = afterExec(stmt);
        } catch (IOException ie) {
            fireIOError(ie);
        } catch (SQLException se) {
            // On an SQL error the id goes back to the pool unless it is 0, while the SQLException
            // thrown by fireIOError leaves this try without reaching that catch.
            if (id > 0) {
                returnStatementId(id);
            }
            throw se;
        }
        return ret;
    }

    /**
     * Tears down the connection without any protocol exchange: the streams are closed with their
     * errors ignored, then the socket. The finally block nulls every field even if the socket
     * close fails, so later calls see a closed connection.
     */
    void fatalClose() {
        if (ispSocket == null) {
            return;
        }
        try {
            try {
                ispOut.close();
            } catch (IOException ie) {}
            try {
                ispIn.close();
            } catch (IOException ie) {}
            ispSocket.close();
        } catch (IOException ie) {
            return;
        } finally {
            ispSocket = null; 
            ispOut = null;
            ispIn = null;
            prop = null;
            stmtId = null;
        }
    }

    /**
     * Turns an I/O failure into a fatal connection error: a null message is reported as read time
     * out, a pooled connection is told before anything is closed, then the connection is closed
     * and the exception is always thrown.
     */
    private final void fireIOError(final IOException ioe) throws SQLException {
        String msg   = ioe.getMessage();
               msg   = msg == null ? "read time out" : msg;
        SQLException sex = new SQLException(
            "Telvirel JDBC $Revision: 1.60 $ ERROR:" + msg, "08S01");
        if (pooledConnection != null) {
            pooledConnection.fireConnectionFatalError(sex);
        }
        fatalClose();
        throw sex;
    }

    public long getIdleTime () {
        // Milliseconds since the later of the last send and the last receive: for example sent at
        // 1000, received at 1500 and now 4000 gives 2500.
        return System.currentTimeMillis() 
               - (ispOut.timeStamp > ispIn.timeStamp ? ispOut.timeStamp :ispIn.timeStamp);
    }

    /**
     * Reads count column descriptions into tMetaData at indexes from 0. Each has a name, then
     * type, language, flag, precision, scale and nullability, each value after an 8-byte gap, and
     * the order must match the server's layout exactly.
     */
    private void getMetaData(TableMetaData tMetaData , final int count) throws SQLException {
        ColumnMetaData cmd;
        for (int i = 0; i < count; i++) {
            ispIn.allign8();
            ispIn.skip(8);
            // The column name is decoded with the connection's character set code.
            cmd = new ColumnMetaData(charSetCode, ispIn.readSTRG());
            ispIn.allign8();
            ispIn.skip(8);
            cmd.setTYPE_ID((int) ispIn.readLong());
            ispIn.skip(8);
            cmd.setLANG_ID((int) ispIn.readLong());   
            ispIn.skip(8);
            cmd.setFLAG_ID((int) ispIn.readLong());   
            ispIn.skip(8);
            cmd.setPREC_ID((int) ispIn.readLong());
            ispIn.skip(8);
            cmd.setSCAL_ID((int) ispIn.readLong());
            ispIn.skip(8);
            cmd.setNULL_ID((int) ispIn.readLong());
            tMetaData.set(i, cmd); 
        }
    }

    public int getSoTimeout() throws SocketException {
        // Caches the socket's timeout so that ping(int) can restore it.
        ioTimeout = ispSocket.getSoTimeout();
        return ioTimeout;
    }

    /**
     * Sends a header-only packet and requires the reply to echo the tag and to begin with a
     * success status. A wrong tag fails with SQLState 08004.
     */
    private void handshake() throws SQLException {
        try {
            ispOut.writeProtocol(1397051990);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.flush();
            ispIn.readFromSock();
            if (ispIn.getProtocol() != 1397051990) {
                ispIn.reset();
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmHS_SVC_PROTOCOL =>"
                                + protocolToString(ispIn.getProtocol()),
                        "08004");
            }
            // The first item must be the status, and checkOk throws unless it is success.
            ispIn.readNext();
            final int rc = ispIn.readInt();
            
            checkOk(rc);
        } catch (final IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" 
                    + e.getMessage(), "08S01");
        }
    }

    /**
     * A present socket is tested with a real ping round trip, so this call blocks on the network
     * and any failed ping reports the connection as closed.
     */
    public synchronized boolean isClosed() {
        if (ispSocket != null) {
            return !ping();
        }
        return true;
    }

    /**
     * Sends a header-only packet and is true only if the reply carries the same tag; every
     * exception, including one from null streams after a close, gives false.
     */
    public boolean ping() {
        try {
            ispOut.writeProtocol(1094929998);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());
            return ispIn.getProtocol() == 1094929998;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the round-trip time in milliseconds, or -1 on failure. For example, a start at 1000
     * and a reply at 1012 give 12. A positive timeout is applied to the socket only for this ping,
     * and the cached ioTimeout is put back afterwards.
     */
    public int ping(int timeout) {
        long start = System.currentTimeMillis();
        int ret = -1;

        try {
            if(timeout > 0)
            {
                ispSocket.setSoTimeout(timeout);
            }
            ret = ping() ? (int)(System.currentTimeMillis() - start) : -1;
            // ping catches its own exceptions, so this restore runs whether the ping succeeds or
            // not.
            if(timeout > 0)
            {
                ispSocket.setSoTimeout(ioTimeout);
            }
        } catch (SocketException se) {
            
            ret = -1;
        }

        return ret;
    }

    /**
     * Raw readiness check: it writes the fixed opening bytes without any tag framing, reads
     * IDC_PROTO_CNT bytes, and is true only if they read as IDC_READY in the platform's default
     * character set.
     */
    boolean pingIDC() {
        try {
            ispOut.reset();
            ispOut.write(Constants.IDC_INET);
            ispOut.flush();
            byte[] b_proto_buffer = new byte[Constants.IDC_PROTO_CNT];
            ispIn.read(b_proto_buffer, 0, Constants.IDC_PROTO_CNT);
            String s_proto_buffer = new String(b_proto_buffer);
            return s_proto_buffer.equals("IDC_READY");
        } catch (final Exception e) { return false; }
    }

    /**
     * Asks the resource manager rmid for in-doubt transaction ids and returns them. A negative
     * count from the server is thrown as that XA code, and any SQL or I/O failure becomes
     * XAER_RMERR. The recover call sends function code 2 and asks for at most 1024 ids.
     */
    Xid[] processXArecover(int rmid, long flags) throws XAException
    {
        Xid[] recoverXID = new Xid[0];
        int ret = 0;
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1480672077);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            
            ispOut.writeProtocol(2017872196);
            ispOut.writeType(1397313108);
            ispOut.writeInt(2);
            ispOut.align8();

            ispOut.writeProtocol(2018658628);
            ispOut.writeType(1397313108);
            ispOut.writeInt(rmid);
            ispOut.align8();
            
            ispOut.writeProtocol(2017676884);
            ispOut.writeType(1397509703);
            ispOut.writeLong(1024L);
            
            ispOut.writeProtocol(2017872967);
            ispOut.writeType(1397509703);
            ispOut.writeLong(flags);
            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());

            if (ispIn.getProtocol() != 1480672077) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmXA_PROTOCOL => " +
                                protocolToString(ispIn.getProtocol()));
            }
            ispIn.readNext();

            ret = ispIn.readInt();

            if (ret < 0) {
                throw new ABXAException(ret);
            }
            // More than the 1024 entries requested is a resource manager error.
            if (ret > 1024) {
                throw new ABXAException(XAException.XAER_RMERR);
            }
            recoverXID = new Xid[ret];
            // An int after the count is read and dropped before the id records.
            ispIn.readInt();
            
            // Records fill the array from the end: with 3 ids, the first on the wire lands at
            // index 2 and the last at index 0.
            for(int i = ret; i > 0; i--) {
                recoverXID[i - 1] = readXID();
            }
            return recoverXID;
        }
        catch (SQLException se)
        {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        catch (IOException ie)
        {
            throw new ABXAException(XAException.XAER_RMERR);
        }
    }

    /**
     * Sends one XA function for the optional Xid, resource manager and flags, and decodes only the
     * first reply item. A result item gives the return value, an error status throws through
     * checkOk, and a resource manager item or any other item leaves 0.
     */
    int processXid(Xid id, int funcId, int rmid, long flags)
        throws SQLException {
        int ret = 0;
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1480672077);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            
            ispOut.writeProtocol(2017872196);
            ispOut.writeType(1397313108);
            ispOut.writeInt(funcId);
            ispOut.align8();
            
            // With no Xid, no Xid fields are written at all.
            if(id != null)
                ispOut.writeXid(id);
            
            ispOut.writeProtocol(2018658628);
            ispOut.writeType(1397313108);
            ispOut.writeInt(rmid);
            ispOut.align8();
            
            ispOut.writeProtocol(2017872967);
            ispOut.writeType(1397509703);
            ispOut.writeLong(flags);
            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());
            
            if (ispIn.getProtocol() != 1480672077) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmXA_PROTOCOL => " +
                                protocolToString(ispIn.getProtocol()));
            }
            
            ispIn.readNext();
            
            switch (ispIn.getProtocol()) {
            case 2018658628:
                // The server's resource manager id only replaces the local parameter and is not
                // returned.
                rmid = ispIn.readInt();
                break;
            case 2018657620:
                ret = ispIn.readIntE();
                break;
            case 1917143364:
                checkOk(ispIn.readInt());
                break;
            default:
                break;
            }
            
        } catch (IOException io) {
            // I/O failure here is an SQLException with no SQLState, and the connection is not
            // closed.
            throw new SQLException(
                    "Telvirel JDBC $Revision: 1.60 $ ERROR:" + io.getMessage());
        }
        return ret;
    }
    /**
     * Alignment and read helpers on the input stream, callable by the geometry readers that are
     * given this object.
     */
    final void rAlign8() {
        ispIn.allign8();
    }

    final double readDouble() {
        return ispIn.readDouble();
    }

    final int readIntE() {
        return ispIn.readIntE();
    }

    long readLongE() {
        return ispIn.readLongE();
    }

    /**
     * Reads one row item into a new row of colCount values and appends it to rslt. Each column is
     * decoded by the type and precision in the result set's metadata, counting columns from 1, so
     * the metadata must match what the server sends.
     */
    private void readRow(final int colCount, final TelvirelResultSet rslt) throws SQLException {
        ispIn.readNext();
        // Passes the 8 bytes at the start of the row item before the first value.
        ispIn.skip(8);

        TelvirelRow row = new TelvirelRow(colCount);
        Object col = null;
        int type, len;
        for (int i = 1; i <= colCount; i++) {
            type = rslt.getTableMetaData().getColumnType(i);
            len = rslt.getTableMetaData().getPrecision(i);
            
            switch (type) {
            case TelvirelTypes.SQL_BIGINT:
                col = ispIn.readSQL_BIGINT();
                break;
            case TelvirelTypes.SQL_INTEGER:
                col = ispIn.readSQL_INTEGER();
                break;
            case TelvirelTypes.SQL_VARCHAR:
                col = ispIn.readSQL_VARCHAR(getCharSetCode());
                break;
            case TelvirelTypes.SQL_CHAR:
                col = ispIn.readSQL_CHAR(getCharSetCode());
                break;
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:
                col = ispIn.readBigDecimal();
                break;
            case TelvirelTypes.SQL_FLOAT:
                col = ispIn.readBigDecimal();
                break;
            case TelvirelTypes.SQL_REAL:
                col = ispIn.readSQL_REAL();
                break;
            case TelvirelTypes.SQL_DOUBLE:
                col = ispIn.readSQL_DOUBLE();
                break;
            case TelvirelTypes.SQL_BYTES:
                // Precision gives the byte length of a fixed byte-string column.
                col = ispIn.readSQL_BYTES(len);
                break;
            case TelvirelTypes.SQL_NIBBLE:
                col = ispIn.readSQL_NIBBLE();
                break;
            case TelvirelTypes.SQL_BINARY:
                col = ispIn.readSQL_BINARY();
                break;
            case TelvirelTypes.SQL_SMALLINT:
                col = ispIn.readSQL_SMALLINT();
                break;
            case TelvirelTypes.SQL_NULL:
                col = ispIn.readSQL_NULL();
                break;
            case TelvirelTypes.SQL_DATE:
                col = readTimestamp();
                break;
            case TelvirelTypes.SQL_TIMEINTERVAL: 
                col =  new Double(ispIn.readSQL_TIMEINTERVAL());
                break;
            case TelvirelTypes.SQL_GEOMETRY:
                col = readSQL_GEOMETRY();
                break; 
            default:
                // Any other type stops the row, since the position of the next value cannot be
                // known.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes",
                        "08S01");
            }
            row.add(col);
        }
        rslt.addRow(row);
    }

    /**
     * Reads a geometry value: aligns to 8, reads a type byte, passes the other 47 bytes of the
     * 48-byte header, then builds a Point, LineString or Polygon that reads its own body through
     * this object. For types 0 and 4 to 7 it returns null and reads nothing more.
     */
    private final Geometry readSQL_GEOMETRY() throws SQLException {
        Geometry rGeo = null;
        
        rAlign8();
        
        final int type = ispIn.readByte();
        rSkip(47); 
        switch(type) {
        case 1: rGeo = new Point(this);
        		break;
        case 2: rGeo = new LineString(this); 
        		break;
        case 3: rGeo = new Polygon(this); 
        		break;
        case 0:
        case 7:
        case 6:
        case 5:
        case 4:  rGeo = null;
        		break;
        default: throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsuported Geometric type",
        		"08S01");
        }
        return rGeo;
    }

    /**
     * Reads a 12-byte date-time aligned to 4: a short year, five single bytes for month to second,
     * one pad byte and an int of microseconds. All twelve bytes are read before the NULL check, so
     * the position is right either way.
     */
    private Timestamp readTimestamp() throws SQLException {
        ispIn.allign4();
        int year = ispIn.readShortE();
        byte month = ispIn.readByte();
        final byte day = ispIn.readByte();
        final byte hour = ispIn.readByte();
        final byte minute = ispIn.readByte();
        final byte second = ispIn.readByte();
        ispIn.skip(1);
        final int micro = ispIn.readIntE();
        // the server marks a NULL date with this year value
        if (year == -32768) {
            return null;
        }
        // Timestamp's old constructor counts months from 0, years from 1900 and the fraction in
        // nanoseconds: month 1 becomes 0 and 250 microseconds becomes 250000 nanoseconds.
        month--;
        return new Timestamp(year - 1900, month, day,
                hour, minute, second, micro * 1000);
    }

    /**
     * Reads one transaction id as four tagged fields, format id, global id length, branch length
     * and one more, each tag checked; a wrong tag gives XAER_RMERR. Both lengths must be within
     * the Xid limits before any id bytes are read.
     */
    private final XID readXID() throws XAException {
        if (2019050566 != ispIn.readInt()) {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        ispIn.skip(4);
        final long formatId = ispIn.readLong();
        if (2019050567 != ispIn.readInt()) {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        ispIn.skip(4);

        final int gidLen = (int) ispIn.readLong();
        if (2019050562 != ispIn.readInt()) {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        ispIn.skip(4);
        final int bqLen = (int) ispIn.readLong();
        if (2019050564 != ispIn.readInt()) {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        ispIn.skip(12);
        // Checking the lengths first keeps a bad count from reading past the record or building an
        // oversized array.
        if (gidLen < 0 || gidLen > Xid.MAXGTRIDSIZE
                || bqLen < 0 || bqLen > Xid.MAXBQUALSIZE) {
            throw new ABXAException(XAException.XAER_RMERR);
        }
        final byte [] globalId = ispIn.readBytes(gidLen);

        final byte [] branchId = ispIn.readBytes(bqLen);
        return new XID(formatId, globalId, branchId, 0);
    }

    /**
     * Sets both stamps to now, so getIdleTime counts from this call.
     */
    public void resetIdleTimer() {
        ispOut.timeStamp = System.currentTimeMillis();
        ispIn.timeStamp  = ispOut.timeStamp;
    }

    final void rSkip(final int skips) {
        ispIn.skip(skips);
    }
        
    /**
     * Prepares stmt's SQL on the server under a new statement id, marks the statement with state
     * 1, and lets afterExec read the reply, such as the parameter count or the result columns.
     */
    int setPrepareStatement(final TelvirelPreparedStatement stmt) 
        throws SQLException {
        int ret = -1;
        final int id = stmt.newStatementId();
        stmt.setState(1);
        try {
            ispOut.reset();
            ispIn.reset();
            ispOut.writeProtocol(1347568976);
            ispOut.writeType(1347571540);
            ispOut.skip(8);
            
            ispOut.writeProtocol(1884507476);
            ispOut.writeString(stmt.sqlStmt, getCharSetCode());
            ispOut.writeProtocol(1884506436);
            ispOut.writeType(1431064135);
            ispOut.writeLong(id);

            ispOut.flush();
            ispIn.readFromSock(ispOut.getPackId());
            if (ispIn.getProtocol() != 1347568976) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:invalid protocol : cmPREPARE_PROTOCOL ==>" +
                                protocolToString(ispIn.getProtocol()) + "\ntime:" +
                                new Timestamp(ispOut.timeStamp).toString() + " con:" +
                                this.hashCode() + "\nPREP_SQL:"+ stmt.sqlStmt +"\nDUMP###>: " +
                                ispIn.toString(), "08S01");
            }
            ret = afterExec(stmt);
        } catch (IOException ie) {
            fireIOError(ie);
        }
        return ret;
    }

    /**
     * Sets the socket timeout and caches it, which ping(int) uses to restore it after a ping with
     * its own timeout.
     */
    public void setSoTimeout(final int i) throws SocketException {
        ispSocket.setSoTimeout(i);
        ioTimeout = i;
    }

    /**
     * Output helpers that the geometry writers use to lay out their bodies in this connection's
     * stream.
     */
    final void wAlign8() {
        ispOut.align8();
    }

    /**
     * Writes one batch row of parameter values as an item whose length is filled in at the end.
     * Each value follows its short index, and the type comes from the batch row's parameter types,
     * so it must match the metadata sent for this statement.
     */
    private void writeBindingValues(TelvirelPreparedStatement stmt) throws SQLException, IOException {
        ispOut.writeProtocol(1699759104);
        ispOut.writeType(1112100441);
        // mark records where the 8-byte length placeholder starts, and writeMarkLegth fills it in
        // once the values are written.
        ispOut.mark();
        ispOut.skip(8);
        ColumnData cd;
        ColumnDataRow cData = stmt.getBatchRow();
        final int paramsCount = stmt.getParamsCount();
        ispOut.writeShort((short) paramsCount);
        for (int i = 0; i < paramsCount; i++) {
            cd = (ColumnData)cData.get(i);
            ispOut.writeShort((short) i);
            switch (cData.getParameterType(i)) {
            case TelvirelTypes.SQL_BINARY:
                ispOut.writeSQL_BINARY((byte[]) cd.get());
                break;
            case TelvirelTypes.SQL_VARCHAR:
            case TelvirelTypes.SQL_CHAR:
                // An OUT value that a previous call left in the slot is text, and goes out encoded.
                ispOut.writeSQL_CHAR(cd.get() instanceof String ? stringToBytes((String) cd.get()) : (byte[]) cd.get());
                break;
            case TelvirelTypes.SQL_DATE:
                ispOut.writeTimestamp((Timestamp) cd.get());
                break;
            case TelvirelTypes.SQL_DOUBLE:
                // DOUBLE goes out as a double, while both REAL and FLOAT go out as a float.
                ispOut.writeDouble(cd.getdouble());
                break;
            case TelvirelTypes.SQL_REAL:
            case TelvirelTypes.SQL_FLOAT:
                ispOut.writeFloat(cd.getfloat());
                break;
            case TelvirelTypes.SQL_INTEGER:
                ispOut.writeSQLInt(cd.getint());
                break;
            case TelvirelTypes.SQL_BIGINT:
                ispOut.writeSQLLong(cd.getlong());
                break;
            case TelvirelTypes.SQL_SMALLINT:
                ispOut.writeSQLShort(cd.getshort());
                break;
            case TelvirelTypes.SQL_NIBBLE:
                ispOut.writeSQL_NIBBLE((byte[]) cd.get());
                break;
            case TelvirelTypes.SQL_BYTES:
                ispOut.writeSQL_BYTES( (byte[]) cd.get());
                break;
            case TelvirelTypes.SQL_NULL:
                ispOut.writeSQL_NULL();
                break;
            // A numeric or decimal value, such as an OUT value a previous call left in the slot,
            // goes out as its text, as setObject sends decimals.
            case TelvirelTypes.SQL_NUMERIC: case TelvirelTypes.SQL_DECIMAL:
                ispOut.writeSQL_CHAR(cd.get() == null ? null : stringToBytes(cd.get().toString()));
                break;
            case TelvirelTypes.SQL_GEOMETRY:
                writeSQL_GEOMETRY((Geometry) cd.get());
                break;
            default:
                // Any other type stops the packet, since no encoding exists for it.
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes OUT",
                        "08S01");                   
            }
        }
        ispOut.writeMarkLegth();
    }


    final void writeByte(final byte x) {
        ispOut.writeByte(x);
    }


    final void writeIntE(final int v) {
        ispOut.writeIntE(v);
    }


    final void writeLongE(final long v) {
        ispOut.writeLongE(v);
    }

    /**
     * Writes a description of every parameter from the last bound row and sets the row-size
     * estimate that execPrepareStatement packs rows by. Any parameter never bound, with mode 0,
     * fails with SQLState 07002. Each parameter takes seven shorts: index, type, language, a flag
     * of 1 for character and byte types, precision, scale and mode.
     */
    private void writeParameterMetaData(TelvirelPreparedStatement stmt) throws SQLException {
        ispOut.writeProtocol(1699758848);
        ispOut.writeType(1112100441);
        ispOut.mark();
        ispOut.skip(8);
        // The estimate is 32 plus the sum of the precisions: for example, precisions 10 and 20
        // give 62.
        int estmateBufSize = 32;
        final int paramsCount = stmt.getParamsCount();
        ispOut.writeShort((short) paramsCount);
        boolean arguments;
        int type = 0;
        ColumnData cd;
        ColumnDataRow cData = stmt.getLastBindRow();
        for (int i = 0; i < paramsCount; i++) {
            cd = (ColumnData) cData.get(i);
            if (cd.mode == 0) {
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:You have to set bind value" ,
                        "07002");
            }
            type = cd.getParameterType();
            switch(type) {
              case TelvirelTypes.SQL_VARCHAR:
              case TelvirelTypes.SQL_CHAR:
              case TelvirelTypes.SQL_BYTES:
              case TelvirelTypes.SQL_NIBBLE:
              case TelvirelTypes.SQL_BINARY:
                  arguments = true;
                  break;
              default:
                  arguments = false;
            }
            ispOut.writeShort((short) i);
            ispOut.writeShort((short) type);
            ispOut.writeShort((short) cd._COL_LANG_ID);
            ispOut.writeShort((short) (arguments ? 1 : 0));
            ispOut.writeShort((short) cd.getPrecision());
            estmateBufSize += cd.getPrecision();
            ispOut.writeShort((short) cd.getScale());
            ispOut.writeShort((short) cd.getParameterMode());
        }
        ispOut.writeMarkLegth();
        stmt.setEstmateBufSize(estmateBufSize);
    }



    /**
     * Writes a geometry value: null is an 8-byte zero field. Otherwise it writes a short length of
     * 40 plus the body size, a type byte, 3 pad bytes, the body size, then the bounding box as
     * four double bit patterns before the body. For example, a body size of 16 gives a length of
     * 56.
     */
    final void writeSQL_GEOMETRY(final Geometry v) throws SQLException {
        if (v == null) {
            ispOut.writeLong(0L);
        }
        else {
            ispOut.writeShort((short) (40 + v.getSize()));
            this.writeByte((byte) v.geometryType());
            wSkip(3);
            writeIntE(v.getSize());
            writeLongE(Double.doubleToLongBits(v.getMinX()));
            writeLongE(Double.doubleToLongBits(v.getMinY()));
            writeLongE(Double.doubleToLongBits(v.getMaxX()));
            writeLongE(Double.doubleToLongBits(v.getMaxY()));
            // The body is written by the subclass matching the type. For any other type the header
            // is already in the buffer when the exception is thrown.
            switch(v.geometryType()) {
            case 2:
                ((LineString) v).writeSelf(this);
                break;
            case 3:
                ((Polygon) v).writeSelf(this);
                break;
            case 1:
                ((Point) v).writeSelf(this);
                break;
            default:
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Geometric Type to OUT",
                        "08S01");
            }
        }
    }

    void wSkip(final int skips) {
        ispOut.skip(skips);
    }
}
