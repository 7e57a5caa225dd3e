/*
 * Runs a database client protocol over a native IPC library, with every operation passing the
 * connection handle kept in hashCode to a native method. The constructor opens the connection and
 * sets the character set. Requests such as direct SQL, prepare, execute with bound rows, fetch and
 * XA calls are written through native writers and flushed. The reply is then read as a stream of
 * coded items with readNext and getProtocol. afterExec and execFetch dispatch on those codes to
 * build result sets, update counts, column metadata, OUT values or errors, and readRow and
 * bindOutParam decode values by column type, turning null markers into Java null.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

class cmProtocolIPC extends cmProtocol {
    /**
     * Native connection handle returned by connect; Integer.MIN_VALUE marks an unopened or
     * disconnected protocol, which disconnect checks and restores, and hashCode() returns this
     * value as the object's hash.
     */
    private int hashCode = Integer.MIN_VALUE;

    /**
     * Time of the last request, read by getIdleTime; it starts at Long.MAX_VALUE, so the idle time
     * is negative until the first request stamps it.
     */
    private long timeStamp = Long.MAX_VALUE;

    /**
     * Called right after a server print message has been written to standard error, so the server
     * gets its acknowledgement before the next reply item is read.
     */
    private native void sendAckOfPRINT(int hashCode) throws IOException;

    /**
     * Reads reply items until readNext reports none left and returns 0 for an update count or
     * parameter count, 1 when a result set was made or filled, and -1 if neither came. The local
     * rs carries the result set from earlier items to later ones, so status items can mark its
     * fetch state. IOException becomes an SQLException.
     */
    private final int afterExec(TelvirelStatement aUtilStmt) throws SQLException {
        int columns = 0;
        TelvirelResultSet rs = null;
        int ret = -1;
        try {
            while (readNext(this.hashCode)) {
                switch (getProtocol(this.hashCode)) {
                // Both codes carry an update count: the statement is marked as not a select and
                // the count is added to its results.
                case 1683117907:
                case 1884444499:
                    aUtilStmt.isSelect = false;
                    aUtilStmt.add(new Integer((int) readLong(this.hashCode)));
                    ret = 0;
                    break;

                case 1716672339:
                    // Rows come inline with the reply. The current result set has to exist
                    // already, and its fetch size is reset to the number of rows delivered, up to
                    // the statement's max rows that setFetchSize allows.
                    int rowToFetch = (int) readLong(this.hashCode);
                    rs = aUtilStmt.getCurrentResultSet();
                    columns = rs.getTableMetaData().getColumnCount();
                    // Example: with 50 rows delivered and max rows 100, the fetch size becomes 50;
                    // the loop below still reads all 50 rows whatever size was set.
                    rs.setFetchSize(Math.min(rowToFetch, aUtilStmt.getMaxRows()));
                    for (int i = 1; i <= rowToFetch; i++) {
                        readRow(columns, rs);
                    }
                    ret = 1;
                    break;

                // isSelect here is the flag a status item sets (see the status branch), so a
                // select reuses the current result set while any other statement reads an update
                // count.
                case 1699895123:
                    if (aUtilStmt.isSelect) {
                        rs = aUtilStmt.getCurrentResultSet();
                        columns = rs.getTableMetaData().getColumnCount();
                        ret = 1;
                    } else {
                        /*
                         * SELECT 문이 아닌 경우.
                         */
                        aUtilStmt.add(new Integer((int) readLong(this.hashCode)));
                        ret = 0;
                    }
                    break;

                // Attaches the plan text to the statement's current result set.
                case 1717063753:
                    String plan = readString();
                    rs = aUtilStmt.getCurrentResultSet();
                    rs.setExplainPlan(plan);
                    break;

                // A column count and then one metadata group per column, read into a new result
                // set over the plain statement.
                case 1682132051:
                    columns = (int)readLong(this.hashCode);
                    rs = new TelvirelResultSet(aUtilStmt);
                    getMetaData(rs.getTableMetaData(columns), columns);
                    ret = 1;
                    break;

                // Same as the previous case for a prepared statement, whose result set is built
                // with the column count; the cast needs a TelvirelPreparedStatement.
                case 1883458643:
                    columns = (int)readLong(this.hashCode);
                    rs = new TelvirelResultSet((TelvirelPreparedStatement)aUtilStmt, columns);
                    getMetaData(rs.getTableMetaData(columns), columns);
                    ret = 1;
                    break;
                    
                // The reply reports the parameter count, which replaces the count stored on the
                // prepared statement.
                case 1883458633:
                    ret = 0;
                    ((TelvirelPreparedStatement)aUtilStmt).setParamsCount((int)readLong(this.hashCode));
                    break;
                    
                case 1698909267:
                    break;

                // OUT parameter values; the cast needs a TelvirelCallableStatement.
                case 1699696640:
                    bindOutParam((TelvirelCallableStatement)aUtilStmt);
                    break;

                // One long carries two values: the upper 32 bits are the status code and the int
                // cast keeps the lower 32 bits as the error number.
                case 1917143364:
                    long code = readLong(this.hashCode);
                    int rc = (int)(code >>> 32);
                    int errorNo = (int)(code & 0xFFFFFFFF);
                    switch (rc) {
                    // More rows are pending: the statement becomes a select and the fetch is left
                    // open, and 4 more bytes of the item are skipped. rs must already hold the
                    // result set from an earlier item in this reply.
                    case 1917013588:
                        aUtilStmt.isSelect = true;
                        rs.setFetchComplete(false);
                        skip(this.hashCode, 4);
                        break;
                    
                    // End of data: the result set is marked complete, and 4 bytes are skipped as
                    // in the first case.
                    case 1917604692:
                        rs.setFetchComplete(true);
                        skip(this.hashCode, 4);
                        break;

                    // The fetch stays open; unlike the first two cases, no bytes are skipped.
                    case 1917865038:
                        rs.setFetchComplete(false);
                        break;

                    case 1916883538:
                    case 1917799263:
                        break;

                    // Any other status drains the remaining items as message text. Error number -1
                    // turns the text into a result set, gives the statement id back and returns 1
                    // at once; any other number is thrown with SQLState HY000 and that number as
                    // the vendor code.
                    default: {                        
                        String msg = "";
                        while (readNext(this.hashCode)) {
                            msg += readString();
                        }
                        if (errorNo == -1) { // the message is handed back as a result set, not an error
                            rs = new ABCheckResultSet(msg);
                            returnStatementId(aUtilStmt.getStatementId());
                            aUtilStmt.addResultSet(rs);
                            ret = 1;
                            return ret;
                        } else {
                            throw new SQLException(
                                    "Telvirel JDBC $Revision: 1.60 $ ERROR:" + msg,
                                    "HY000", errorNo);
                        }
                    }
                    }
                    break;

                // Server print output goes to standard error and is acknowledged before reading
                // on.
                case 1934643796:
                    System.err.println(readString());
                    sendAckOfPRINT(this.hashCode);
                    break;
               // An unknown item code aborts the whole reply.
               default:
                    throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:NO HANDLE _AFTEREXEC_BUFFER");
                }
            }
        } catch (IOException ioe) {
            // The IOException's own message is not kept in this exception.
            throw new SQLException(
                    "Telvirel JDBC $Revision: 1.60 $ ERROR:Fatal error IPC connection I/O");
        }
        return ret;
    }

    private native void align8(int hashCode);

    private native int beginBINARY(int hashCode, int protocol) throws IOException;

    private native void dump(int hashCode, int length);
    
    /**
     * Reads a count of OUT values, then for each one the parameter index, a length and a type. The
     * type is stored on that parameter's column data, and the value is decoded by type into its
     * OUT slot. The length only matters for the bytes, nibble and binary types. Index values come
     * straight from the reply and select slots with cData.at.
     */
    private void bindOutParam(TelvirelCallableStatement aUtilStmt)	throws SQLException {
    	
        ColumnDataRow cData = aUtilStmt.cData;
        int outColCount = readShort(this.hashCode);

        try {  
            
    		// Parameter Data for Out
            for (int i = 1; i <= outColCount; i++) {
                int idx = readShort(this.hashCode);
                ColumnData cd = cData.at(idx);
                
                int len = readShort(this.hashCode);
                int type = readShort(this.hashCode);
                // The type from the reply replaces the slot's type, so later reads of this slot
                // use the type the server sent.
                cd._COL_TYPE_ID = type;

                // Alignment comes after the short header fields and before the value.
                align8(this.hashCode);
                
                switch (type) {
                case TelvirelTypes.SQL_NULL:
                    cd.setOut(readSQL_NULL(this.hashCode));
                    break;
                    
                case TelvirelTypes.SQL_SMALLINT:
                    cd.setOut(readShortE(this.hashCode));
                    break;
    
                case TelvirelTypes.SQL_INTEGER:
                    cd.setOut(readIntE(this.hashCode));
                    break;
    
                case TelvirelTypes.SQL_BIGINT:
                    cd.setOut(readLongE(this.hashCode));
                    break;
    
                case TelvirelTypes.SQL_REAL:                  
                    cd.setOut(readSQLReal(this.hashCode));
                    break;
                    
                case TelvirelTypes.SQL_DOUBLE:
                    // The double comes as raw IEEE bits through the E-variant long reader, unlike
                    // readRow, which uses readSQLDouble and maps NaN to null.
                    cd.setOut(Double.longBitsToDouble(readLongE(this.hashCode)));
                    break;
                    
                case TelvirelTypes.SQL_NUMERIC:
                case TelvirelTypes.SQL_DECIMAL:
                case TelvirelTypes.SQL_FLOAT:
                    // Decoded with the same base-100 reader that readRow uses for these types.
                    cd.setOut(readBigDecimal());
                    break;
    
                case TelvirelTypes.SQL_DATE:
                    cd.setOut(readSQLTimestamp(this.hashCode));
                    break;

                case TelvirelTypes.SQL_CHAR:
                case TelvirelTypes.SQL_VARCHAR:
                	// Decoded with the charset from getCharSetCode, so only codes 20000 and 30000
                	// work; see readSQL_CHAR.
                	cd.setOut(readSQL_CHAR(getCharSetCode()));
                	break;

                case TelvirelTypes.SQL_GEOMETRY:
                	cd.setOut(readSQL_GEOMETRY());
                	break;

                case TelvirelTypes.SQL_TIMEINTERVAL:
                	cd.setOut(readSQL_TIMEINTERVAL());
                	break;

                case TelvirelTypes.SQL_BYTES:
                	cd.setOut(readSQL_BYTES(this.hashCode, len)); 
                	break;
                	
                case TelvirelTypes.SQL_NIBBLE:
                	cd.setOut(readSQL_NIBBLE(this.hashCode, len)); 
                	break;
                	
                case TelvirelTypes.SQL_BINARY:
                	cd.setOut(readSQL_BINARY(this.hashCode, len)); 
                	break;
                	
                default:
                	throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes", "08S01", 0);
                }
            }
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }                
    }

    /**
     * Sends a close for one statement id with the given time term; the native return value is
     * dropped, and I/O failure becomes SQLState 08S01.
     */
    void close(int aTimeTerm, int statementId) throws SQLException {        
        try {
            close(this.hashCode, aTimeTerm, statementId);
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }
    }

    private native int close(int hashCode, int aTimeTerm, int statementId) throws IOException;

    private synchronized native int connect(String user, String passwd, int portNo) throws IOException;

    /**
     * Safe to call twice: the finally block clears the handle even when the native disconnect
     * fails, so a later call returns at the check.
     */
    void disconnect() throws SQLException {
        /* 이미 닫혔으면 다시 닫지 않는다. */
        if (this.hashCode == Integer.MIN_VALUE) {
            return;
        }

        try {
            disconnect(this.hashCode);
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        } finally {
            this.hashCode = Integer.MIN_VALUE; // 이제 접속을 종료했다는 flag 변수
        }
    }

    private native void disconnect(int hashCode) throws IOException;

    private native int endBINARY(int hashCode, int protocol) throws IOException;

    private native int execDirect(int hashCode, byte[] sql, int order) throws IOException;

    /**
     * timeStamp is held at Long.MAX_VALUE while the call runs, so getIdleTime is negative
     * meanwhile, and it is stamped only on success. The native result is returned as is; no reply
     * items are read here.
     */
    int execDirect(String sql) throws SQLException {
        try {
            this.timeStamp = Long.MAX_VALUE;
            int ret = execDirect(this.hashCode, stringToBytes(sql), 0);
            this.timeStamp = System.currentTimeMillis();
            return ret;
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }
    }

    private native int execFetch(int hashCode, int statementId, int pefetchRows) throws IOException;

    private native int readFetch(int hashCode) throws IOException;
    
    /**
     * Asks for up to the result set's fetch size rows; the native call returns how many rows will
     * come. Row items reduce that count and an end-of-data status sets it to 0, and the outer loop
     * reads batches until it reaches 0. Example: fetch size 100, server grants 100, batches of 60
     * and 40 leave 40 and then 0. A grant of 0 reads nothing.
     */
    void execFetch(TelvirelResultSet rs, int aColumns, int aStmtId) throws SQLException {
        this.timeStamp = System.currentTimeMillis();
        int activeSize = rs.getFetchSize();
        try {
            activeSize = execFetch(this.hashCode, aStmtId, activeSize);
            while (activeSize > 0) {
                readFetch(this.hashCode);
                while (readNext(this.hashCode)) {
                    switch (getProtocol(this.hashCode)) {
                    case 1716672339:
                        int rowToFetch = (int)readLong(this.hashCode);
                        activeSize -= rowToFetch;
                        for (int i = 1; i <= rowToFetch; i++) {
                            readRow(aColumns, rs);
                        }
                        break;

                    case 1917143364:
                        int rc = (int) (readLong(this.hashCode) >> 32); // error no(long 값의 상위
                                                                        // 32bit)만 사용
                        switch (rc) {
                        // These codes leave activeSize unchanged, so reading continues until the
                        // granted rows have come.
                        case 1917013588:
                            break;

                        // End of data ends the outer loop even if fewer rows than granted arrived.
                        case 1917604692:
                            activeSize = 0;
                            rs.setFetchComplete(true);
                            break;

                        case 1917799263:
                        case 1917865038:
                            break;

                        // Any other status fails the fetch; the error number in the low bits is
                        // not used.
                        default:
                            throw new SQLException(
                                    "Telvirel JDBC $Revision: 1.60 $ ERROR:Fetch protocol ERROR");
                        }
                        break;
                        
                    // An explain plan may come along with fetched rows and is stored on the result
                    // set.
                    case 1717063753:
                        String plan = readString();
                        rs.setExplainPlan(plan);
                        break;

                    default:
                        throw new SQLException(
                                "Telvirel JDBC $Revision: 1.60 $ ERROR:NO HANDLE _EXEC_FETCH_LOST_BUFFER");
                    }
                }// while
            }
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }
    }

    /**
     * Sends the execution in rounds until every bound row has been sent. Each round opens the
     * request, sends parameter metadata if it changed, packs as many rows as fit, writes the row
     * count, flushes and parses the reply with afterExec. A select asks for its fetch size as
     * prefetch and other statements send -1. The value returned is the last round's afterExec
     * result.
     */
    int execPrepareStatement(TelvirelPreparedStatement stmt)	throws SQLException {
        this.timeStamp = System.currentTimeMillis();

        int ret = 0;
        int statementId = stmt.getStatementId();        
        /* SELECT의 경우에는 fetchSize를 사용한다. */
        int prefetchRows = stmt.isSelect ? stmt.getFetchSize() : -1;
        int rowsBacket = 0;
        int freeBufferSize = 0;
        int remainRows = stmt.getRowsCount();

        do {
            try {
                freeBufferSize = execPrepareStatement(this.hashCode, statementId, prefetchRows);
                // A non-positive free space from the native call is reported as a buffer overflow.
                if (freeBufferSize <= 0) {
                    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:IPC Buffer overflow ", "08S01", 0);
                }
                
                /* bind data is sent only when the statement has parameters */
                if (stmt.getParamsCount() != 0) {
                    // Metadata goes at most once per change, and its write also sets the estimated
                    // row size that the packing test below uses.
                    if (stmt.isMetaChange) {
                        // Meta 정보 전송
                        freeBufferSize = writeParameterMetaData(stmt);                   
                        stmt.isMetaChange = false;
                    }
                    rowsBacket = 0;
                    // Rows are added only while the estimated row size still fits in the free
                    // buffer space; the first row always goes, so a row that does not fit goes
                    // alone and remainRows still goes down.
                    while (remainRows > 0 && (rowsBacket == 0 || stmt.getEstmateBufSize() < freeBufferSize)) {
                        freeBufferSize = writeBindingValues(stmt);
                        remainRows--;
                        rowsBacket++;
                    }                    
                    // Example: estimate 500, free space 2000; writes leave 1400, 800 and then 200,
                    // and 500 is not below 200, so three rows go this round and this count tells
                    // the server how many follow.
                    writeRowsBacket(this.hashCode ,rowsBacket);
                }
    
                // A negative flush result is an execution failure.
                if (flush(this.hashCode) < 0) {
                    throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Execute prepared statement", "08S01", 0);
                }        
                // Each round's reply is read before the next round starts, so replies never pile
                // up in the buffer.
                ret = afterExec(stmt);
            } catch (IOException e) {
                throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
            }
        } while(remainRows > 0);
        return ret;
    }

    private native int execPrepareStatement(int hashCode, int statementId, int prefectRows)	throws IOException;

    /**
     * Takes a new statement id, sends the SQL with the fetch size as prefetch, then parses the
     * reply. If sending fails, the id is given back before throwing. afterExec sits outside the
     * try, so its exceptions pass up unchanged.
     */
    int execSQL(TelvirelStatement stmt, String sql) throws SQLException {
        this.timeStamp = System.currentTimeMillis();
        int cursorId = stmt.newStatementId();
        try {
            execSQL(this.hashCode, stringToBytes(sql), cursorId, stmt.getFetchSize());
        } catch (Exception e) {
            returnStatementId(cursorId);
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }
        return afterExec(stmt);
    }

    private native int execSQL(int hashCode, byte[] sql, int statementId, int prefetchRows) throws IOException;

    native int flush(int hashCode);

    /**
     * Milliseconds since the last stamped request; see the timeStamp field for the negative cases.
     */
    public long getIdleTime() {
        return System.currentTimeMillis() - this.timeStamp;
    }

    /**
     * Reads one group of items per column: the name as raw bytes, then type, language, flags,
     * precision, scale and nullability as ints, each preceded by readNext. If the stream ends
     * before a column starts, the remaining columns keep whatever the metadata object held.
     */
    private final void getMetaData(TableMetaData tMetaData, int columns) throws IOException {
        for (int i = 0; i < columns; i++) {
            if (readNext(this.hashCode) == false) {
                break;
            }
            ColumnMetaData cmd = (ColumnMetaData)tMetaData.get(i);
            
            cmd._COL_NAME_ID = readSTRNG(this.hashCode);
            readNext(this.hashCode);
            cmd.setTYPE_ID(readInt(this.hashCode));
            readNext(this.hashCode);
            cmd.setLANG_ID(readInt(this.hashCode));
            readNext(this.hashCode);
            cmd.setFLAG_ID(readInt(this.hashCode));
            readNext(this.hashCode);
            cmd.setPREC_ID(readInt(this.hashCode));
            readNext(this.hashCode);
            cmd.setSCAL_ID(readInt(this.hashCode));
            readNext(this.hashCode);
            cmd.setNULL_ID(readInt(this.hashCode));
        }
    }

    private native int getProtocol(int hashCode) throws IOException;

    /**
     * Asks the native layer about the current handle, including one already reset by disconnect.
     */
    public boolean isClosed() {
        return isClosed(this.hashCode);
    }

    private native boolean isClosed(int hashCode);

    private native Xid[] processXArecover(int hashCode, int rmId, long flags, int total) throws IOException;
    
    /**
     * Asks for at most 1024 transaction ids; any I/O failure is reported as XAER_PROTO.
     */
    Xid[] processXArecover(int rmId, long flags) throws XAException {
        Xid[] ret;
        try {
            this.timeStamp = System.currentTimeMillis();
            ret = processXArecover(this.hashCode, rmId, flags, 1024);
        } catch (IOException e) {
            throw new XAException(XAException.XAER_PROTO);
        }
        return ret;
    }

    private native int doXID(int hashCode, int cmd, int rmId, long flags, int formatId,
            byte[] global, byte[] branch) throws IOException;

    /**
     * A null Xid sends null id arrays with format id 0, for commands that take no Xid.
     */
    int processXid(Xid xid, int cmd, int rmId, long flags) throws SQLException {
        int ret = 0;
        byte[] global = null, branch = null;
        int formatId = 0;

        if (xid != null) {
            global = xid.getGlobalTransactionId();
            branch = xid.getBranchQualifier();
            formatId = xid.getFormatId();
        }
        
        try {
            this.timeStamp = System.currentTimeMillis();
            ret = doXID(this.hashCode, cmd, rmId, flags, formatId, global, branch);
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage());
        }
        return ret;
    }
    
    /**
     * Decodes a base-100 number. buf[0] is the byte count after itself and buf[1] holds the sign
     * and exponent, with 0x80 alone meaning zero. The size-1 digits are packed into a big-endian
     * base-256 magnitude. Example: {3, 0xC1, 12, 34}: sign +1, exponent 65-64=1, exp=(3-1-1)*2=2,
     * digits give 12*100+34=1234, and moving the point 2 places gives 12.34. A null buffer from
     * the native reader gives null.
     */
    private BigDecimal readBigDecimal() throws SQLException {
        byte[] buf = readSQLNumber(this.hashCode);
        int pos = 0;

        if (buf == null) {
            return null;
        }
        
        int size = (int)buf[pos++];
        byte sExp = buf[pos++];

        if (sExp == (byte)0x80) // Zero
        {
            pos += (size - 1); // 나머지 bytes 무시
            return new BigDecimal(0.0);
        }

        // The high bit set means positive and clear means negative.
        int sign = ((sExp & 0x80) == 0) ? -1 : 1;
        // Turns the base-100 exponent into a count of decimal places to move left, two per
        // base-100 digit; the exponent part is negated for negative numbers.
        int exp = (size - (((sExp & 0x7F) - 64) * sign) - 1) * 2;
        byte[] x = new byte[size];

        // One pass per digit: multiply the magnitude so far by 100, then add the digit with carry.
        // Each pass widens the window of bytes by one, toward index 0. Since 100 < 256, k digits
        // always fit in k bytes, so the size-byte array is enough.
        for (int l = size - 1; l > 0; l--) {
            int z, k;

            // base-100 digit; negative numbers are stored as 99 - digit
            int digit = (sign == -1) ? (99 - (int)buf[pos++]) : (int)buf[pos++];

            z = 0;
            for (int i = size - 1; i >= l; i--) {
                k = 100 * (x[i] & 0xFF) + z;
                x[i] = (byte) k;
                z = k >>> 8;
            }

            k = (x[size - 1] & 0xFF) + digit;
            x[size - 1] = (byte) k;
            z = k >>> 8;
            for (int i = size - 2; i >= l; i--) {
                k = (x[i] & 0xFF) + z;
                x[i] = (byte) k;
                z = k >>> 8;
            }

        }

        // BigInteger(sign, x) reads x as a big-endian unsigned magnitude, and leading zero bytes
        // are harmless.
        return new BigDecimal(new java.math.BigInteger(sign, x)).movePointLeft(exp);
    }

    private native int readByte(int hashCode);
    
    /**
     * Reads exactly len bytes from the stream into a new array.
     */
    final byte[] readBytes(int len) {
        byte[] v = new byte[len];
        readBytes(this.hashCode, v, len);
        return v;
    }

    private native void readBytes(int hashCode, byte[] buf, int len);

    /**
     * Reads a double from raw bits with no null marker.
     */
    double readDouble() {
        return Double.longBitsToDouble(readLongE(this.hashCode));
    }

    private native int readInt(int hashCode);
    
    final int readIntE() {return readIntE(this.hashCode);}

    private native int readIntE(int hashCode);

    private native long readLong(int hashCode);
    
    final long readLongE() {return readLongE(this.hashCode);}
    
    private native long readLongE(int hashCode);

    native boolean readNext(int hashCode) throws IOException;

    /**
     * Needs a row item next, or it fails with an end-of-data error. Each column is decoded by its
     * metadata type, and the precision serves as the length for bytes, nibble and binary columns.
     * The finished row is appended to the result set. Column values are read in order, so the
     * metadata must match the server's row layout exactly.
     */
    private void readRow(int colCount, TelvirelResultSet rs) throws SQLException {
        try {
            if (readNext(this.hashCode) == false) {
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR: Unexpected end of data buffer!");
            }
            TelvirelRow row = new TelvirelRow(colCount);
            Object col = null;
            for (int i = 1; i <= colCount; i++) {
                // Type and precision are read from the result set's metadata for every column of
                // every row.
                int type = rs.getTableMetaData().getColumnType(i);
                int len = rs.getTableMetaData().getPrecision(i);
                
                switch (type) {
                case TelvirelTypes.SQL_NULL:
                    col = readSQL_NULL(this.hashCode);
                    break;
                    
                case TelvirelTypes.SQL_SMALLINT:
                    col = readSQL_SMALLINT();
                    break;
                    
                case TelvirelTypes.SQL_INTEGER:
                    col = readSQL_INTEGER();
                    break;
                    
                case TelvirelTypes.SQL_BIGINT:
                    col = readSQL_BIGINT();
                    break;
                    
                case TelvirelTypes.SQL_REAL:
                    col = readSQL_REAL();
                    break;
                    
                case TelvirelTypes.SQL_DOUBLE:
                    col = readSQL_DOUBLE();
                    break;
                    
                case TelvirelTypes.SQL_NUMERIC:
                case TelvirelTypes.SQL_DECIMAL:
                case TelvirelTypes.SQL_FLOAT:
                    col = readBigDecimal();
                    break;

                case TelvirelTypes.SQL_DATE:
                    col = readSQLTimestamp(this.hashCode);
                    break;
                                
                case TelvirelTypes.SQL_CHAR:
                case TelvirelTypes.SQL_VARCHAR:
                    // Uses the charSetCode field directly, where bindOutParam calls
                    // getCharSetCode.
                    col = readSQL_CHAR(this.charSetCode);
                    break;

                case TelvirelTypes.SQL_GEOMETRY:
                    col = readSQL_GEOMETRY();
                    break;

                case TelvirelTypes.SQL_TIMEINTERVAL:
                    col = readSQL_TIMEINTERVAL();
                    break;

                case TelvirelTypes.SQL_BYTES:
                    col = readSQL_BYTES(this.hashCode, len); 
                    break;
                    
                case TelvirelTypes.SQL_NIBBLE:
                    col = readSQL_NIBBLE(this.hashCode, len); 
                    break;
                    
                case TelvirelTypes.SQL_BINARY:
                    col = readSQL_BINARY(this.hashCode, len); 
                    break;
                    
                default:
                    throw new SQLException(
                            "Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes", "08S01", 0);
                }
                row.add(col);
            }
            rs.addRow(row);
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage());
        }
    }

    private native short readShort(int hashCode);
    
    private native short readShortE(int hashCode);

    /**
     * Long.MIN_VALUE is the null marker for BIGINT.
     */
    private Long readSQL_BIGINT() {
        long val = readSQLLong(this.hashCode);
        return val == Long.MIN_VALUE ? null : new Long(val);
    }

    private native byte[] readSQL_BINARY(int hashCode, int len);        
    
    private native byte[] readSQL_BYTES(int hashCode, int len);

    /**
     * Null bytes give null. Code 20000 is decoded as UTF-8 and 30000 as KSC5601. Any other code
     * throws, and the catch below rewraps that exception too, so it comes out with a doubled
     * prefix and no SQLState.
     */
    private String readSQL_CHAR(int charSet_Code) throws SQLException {
        byte[] str;
        int charSetCode = charSet_Code;
        
        try{
        	str = readSQLChar(this.hashCode);
        	if(str == null) return null;
        	switch(charSetCode) {
        	    case 20000:
        	        return new String(str, "UTF-8");
        	    case 30000:
        	        return new String(str, "KSC5601");
        	    default:
        	        throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR: not supported code: " + charSetCode, "08S01", 0);    
        	} 
		
        } catch (Exception e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage());
        }
    }

    /**
     * dv != dv holds only for NaN, which is the null marker for DOUBLE.
     */
    private Double readSQL_DOUBLE() {
        double dv = readSQLDouble(this.hashCode);
        return (dv != dv) ? null : new Double(dv);
    }

    /**
     * After alignment, one type byte is read and the next 47 bytes are skipped. Types 0 and 4
     * through 7 give null, 1 to 3 build a Point, LineString or Polygon that reads its own body
     * from this protocol, and any other type fails.
     */
    private final Geometry readSQL_GEOMETRY() throws SQLException {
        align8(this.hashCode);
        int type = readByte(this.hashCode);
        rSkip(47);
        switch (type) {
        case 0:   /* fall through */
        case 4: /* fall through */
        case 5: /* fall through */
        case 6: /* fall through */
        case 7:
            return null;
        case 1:
            return new Point(this);

        case 2:
            return new LineString(this);
            
        case 3:
            return new Polygon(this);
            
        default:
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Unsuported Geometric type",
                    "08S01", 0);
        }
    }

    /**
     * Integer.MIN_VALUE is the null marker for INTEGER.
     */
    private Integer readSQL_INTEGER() {
        int val = readSQLInteger(this.hashCode);
        return val == Integer.MIN_VALUE ? null : new Integer(val);
    }   
    
    private native byte[] readSQL_NIBBLE(int hashCode, int len);
    
    private native Object readSQL_NULL(int hashCode);
  
    /**
     * NaN is the null marker for REAL.
     */
    private final Float readSQL_REAL() throws SQLException {
        float fv = readSQLReal(this.hashCode);
        return (fv != fv) ? null : new Float(fv);
    }

    /**
     * Short.MIN_VALUE is the null marker for SMALLINT.
     */
    private final Short readSQL_SMALLINT() {
        short val = readSQLShort(this.hashCode);
        return val == Short.MIN_VALUE ? null : new Short(val);
    }

    /**
     * Time intervals have no null marker here; every value is boxed.
     */
    private Double readSQL_TIMEINTERVAL() {
        return new Double(readSQLTimeInterval(this.hashCode));
    }

    private native byte[] readSQLChar(int hashCode);

    private native double readSQLDouble(int hashCode);

    private native int readSQLInteger(int hashCode);

    private native long readSQLLong(int hashCode);

    private native byte[] readSQLNumber(int hashCode);

    private native float readSQLReal(int hashCode);
    
    private native short readSQLShort(int hashCode);

    private native double readSQLTimeInterval(int hashCode);

    private native byte[] readSTRNG(int hashCode);

    /**
     * Raw string bytes are turned into text with the base class's bytesToString.
     */
    private final String readString() throws SQLException {
        return bytesToString(readSTRNG(this.hashCode));
    }
    
    private native Timestamp readSQLTimestamp(int hashCode) throws IOException;
    
    /**
     * Stamps now as the last activity, so getIdleTime restarts from 0.
     */
    public void resetIdleTimer() {
        this.timeStamp = System.currentTimeMillis();
    }

    /**
     * Skips n bytes on the read side; used for geometry headers and by the geometry classes.
     */
    final void rSkip(int n) {
        skip(this.hashCode, n);
    }

    /**
     * Takes a new statement id, prepares the SQL natively, stores the parameter count it returns
     * and then parses the reply, which may replace that count. Any exception, including
     * SQLExceptions from afterExec, is rewrapped with SQLState 08S01.
     */
    int setPrepareStatement(TelvirelPreparedStatement stmt) throws SQLException {
        byte[] sql;
        try {
            sql = stringToBytes(stmt.sqlStmt);
            int stmtId = stmt.newStatementId();
            int paramsCount = setPrepareStatement(this.hashCode, sql, stmtId);
            stmt.setParamsCount(paramsCount);
	    return afterExec(stmt);
        } catch (Exception e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }
    }

    private native int setPrepareStatement(int hashCode, byte[] sql, int statementId)
            throws Exception;

    private native void skip(int hashCode, int skip);

    native void write(byte[] b);
    
    /**
     * Opens a binding block and, if the start result is below 1, returns it without writing.
     * Otherwise it writes the parameter count and then, for each parameter, its index and its
     * value encoded by its parameter type. The end result is returned and used by
     * execPrepareStatement as the new free buffer space.
     */
    private final int writeBindingValues(TelvirelPreparedStatement stmt) throws SQLException, IOException {
        int ret = beginBINARY(this.hashCode, 1699759104);
        if(ret < 1) return ret;
        
        ColumnDataRow cData = stmt.getBatchRow();
        int paramsCount = stmt.getParamsCount();
        
        writeShort(this.hashCode, (short)paramsCount);  

        for (int i = 0; i < paramsCount; i++) {
            // Values come from the current batch row, while metadata comes from the last bound row
            // in writeParameterMetaData.
            ColumnData cd = (ColumnData)cData.get(i);
            writeShort(this.hashCode, (short)i);
            switch (cData.getParameterType(i)) {
            case TelvirelTypes.SQL_NULL:
                writeSQL_NULL(this.hashCode);
                break;

            // A numeric or decimal value, such as an OUT value a previous call left in the slot,
            // goes out as its text, as setObject sends decimals.
            case TelvirelTypes.SQL_NUMERIC:
            case TelvirelTypes.SQL_DECIMAL:
                writeSQL_CHAR(this.hashCode, cd.get() == null ? null : stringToBytes(cd.get().toString()));
                break;

            case TelvirelTypes.SQL_CHAR:
            case TelvirelTypes.SQL_VARCHAR:
                // An OUT value that a previous call left in the slot is text, and goes out encoded.
                writeSQL_CHAR(this.hashCode, cd.get() instanceof String ? stringToBytes((String) cd.get()) : (byte[])cd.get());
                break;
                
            case TelvirelTypes.SQL_INTEGER:
                int intValue = cd.getint();
                writeSQLInt(this.hashCode, intValue);
                break;

            case TelvirelTypes.SQL_SMALLINT:
                writeSQLShort(this.hashCode, cd.getshort());
                break;
   
            case TelvirelTypes.SQL_BIGINT:
                writeSQLLong(this.hashCode, cd.getlong());
                break;
                
            // FLOAT and REAL both go as the 32-bit bits of a float.
            case TelvirelTypes.SQL_FLOAT:
            case TelvirelTypes.SQL_REAL:
                int f = Float.floatToIntBits(cd.getfloat());
                writeSQLInt(this.hashCode, f);
                break;
                
            case TelvirelTypes.SQL_DOUBLE:
                writeSQLLong(this.hashCode, Double.doubleToLongBits(cd.getdouble()));
                break;
                
            // The slot must hold a Timestamp or null; null is sent as the null date marker.
            case TelvirelTypes.SQL_DATE:
                writeTimestamp(this.hashCode, (Timestamp)cd.get());
                break;
               
            case TelvirelTypes.SQL_GEOMETRY:
                writeSQL_GEOMETRY((Geometry)cd.get());
                break;

            case TelvirelTypes.SQL_BYTES:
            	writeSQL_BYTES(this.hashCode, (byte[])cd.get());
            	break;
            case TelvirelTypes.SQL_NIBBLE:
            	writeSQL_NIBBLE(this.hashCode, (byte[])cd.get());
            	break;
            case TelvirelTypes.SQL_BINARY:
            	writeSQL_BINARY(this.hashCode, (byte[])cd.get());
            	break;
                
            default:
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal TelvirelTypes OUT", "08S01", 0);
            }
        }
        return endBINARY(this.hashCode, 1699759104);
    }

    final void writeByte(byte v) {
        writeByte(this.hashCode, v);
    }

    private native void writeByte(int hashCode, byte v);

    private native void writeInt(int hashCode, int v);

    final void writeIntE(int v) {
        writeIntE(this.hashCode, v);
    }

    private native void writeIntE(int hashCode, int v);

    private native void writeLong(int hashCode, long v);

    void writeLong(long v) {
        writeLong(this.hashCode, v);
    }

    private native void writeLongE(int hashCode, long v);

    void writeLongE(long v) {
        writeLongE(this.hashCode, v);
    }

    /*-
     * Meta 정보 전송.
     */
    private final int writeParameterMetaData(TelvirelPreparedStatement stmt) throws SQLException {
    	
    	    // Writes one record per parameter: index, type, language, an argument flag (1 for
    	    // character and byte types, 0 otherwise), precision, scale and mode. It also stores an
    	    // estimated row size of 32 plus every precision for row packing; with precisions 10
    	    // and 20 the estimate is 62. A begin result below 1 is returned before anything is
    	    // written.
    	    int ret = -1;
        try {
        	    ret = beginBINARY(this.hashCode, 1699758848);
        	
        		if(ret < 1) return ret;
        		
        		int estmateBufSize = 32;  // 최소 data 사이즈
        		
        		int paramsCount = stmt.getParamsCount();
        		writeShort(this.hashCode, (short)paramsCount);
        		
        		ColumnDataRow cData = stmt.getLastBindRow();
        		
        		for (int i = 0; i < paramsCount; i++) {
        			ColumnData cd = (ColumnData)cData.get(i);
        			// Mode 0 means no value was bound, which stops the execution with SQLState
        			// 07002.
        			if(cd.mode == 0) {
        				throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:You have to set bind value", "07002", 0);
        			}        				
        			int type = cd.getParameterType();
        	        	short arguments;
        	        	switch (type) {
        	        	case TelvirelTypes.SQL_CHAR:
        	        	case TelvirelTypes.SQL_VARCHAR:
        	        	case TelvirelTypes.SQL_BINARY:
        	        	case TelvirelTypes.SQL_BYTES:
        	        	case TelvirelTypes.SQL_NIBBLE:
        	                        arguments = 1;
        	                        break;
        	                    default:
        	                        arguments = 0;
        	                        break;
        	                }
                    
                    writeShort(this.hashCode, (short)i);
                    writeShort(this.hashCode, (short)type);
                    writeShort(this.hashCode, (short)cd._COL_LANG_ID);
                    writeShort(this.hashCode, arguments);
                    writeShort(this.hashCode, (short)cd.getPrecision());
                    estmateBufSize = estmateBufSize + cd.getPrecision();
                    writeShort(this.hashCode, (short)cd.getScale());
                    writeShort(this.hashCode, (short)cd.getParameterMode());
        		}
        		stmt.setEstmateBufSize(estmateBufSize);
        		ret = endBINARY(this.hashCode, 1699758848);
        } catch(IOException e) {
        	   throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08S01", 0);
        }            
        return ret;
    }    
    
    private native void writeRowsBacket(int hashCode, int rowsbacket) throws IOException;
    
    private native void writeShort(int hashCode, short v);
    
    private native void writeShortE(int hashCode, short v);

    private native void writeSQL_BINARY(int hashCode, byte[] buf);
    private native void writeSQL_BYTES(int hashCode, byte[] buf);
    private native void writeSQL_CHAR(int hashCode, byte[] buf);

    /**
     * A null geometry goes as one zero long. Otherwise it writes a header of the total length (40
     * plus body size), the type byte, 3 skipped bytes, the size and the bounding box as four
     * doubles, then the subtype writes its own body. Example: a body of 16 gives length 56. Types
     * other than 1 to 3 throw after the header has been written.
     */
    final void writeSQL_GEOMETRY(Geometry g) throws SQLException {
        if (g == null) {
            writeLong(0L);
        } else {
            writeShort(this.hashCode, (short)(40 + g.getSize()));
            writeByte((byte)g.geometryType());
            skip(this.hashCode, 3);
            writeIntE(g.getSize());
            writeLongE(Double.doubleToLongBits(g.getMinX()));
            writeLongE(Double.doubleToLongBits(g.getMinY()));
            writeLongE(Double.doubleToLongBits(g.getMaxX()));
            writeLongE(Double.doubleToLongBits(g.getMaxY()));
            switch (g.geometryType()) {
            case 1:
                ((Point)g).writeSelf(this);
                break;

            case 2:
                ((LineString)g).writeSelf(this);
                break;

            case 3:
                ((Polygon)g).writeSelf(this);
                break;

            default:
                throw new SQLException(
                        "Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Geometric Type to OUT", "08S01", 0);
            }
        }
    }

    private native void writeSQL_NIBBLE(int hashCode, byte[] buf);

    private native void writeSQL_NULL(int hashCode);
    
    private native void writeSQLInt(int hashCode, int v) throws IOException;

    private native void writeSQLLong(int hashCode, long v) throws IOException;

    private native void writeSQLShort(int hashCode, short v) throws IOException;

    private native void writeSQLTimestamp(int hashCode, short year, short month,
            short day, short hour, short minute, short second, int microSecond);

    /**
     * A null value sends Short.MIN_VALUE as the year, the null date marker. Otherwise the
     * deprecated getters are adjusted: year plus 1900, month plus 1, and nanoseconds to
     * microseconds. Example: 123456789 ns times 0.001 is 123456.789, which truncates to 123456.
     * The ipc_id argument is not used.
     */
    private void writeTimestamp(int ipc_id, Timestamp v) {
        if (v == null) {
            writeSQLTimestamp(this.hashCode, Short.MIN_VALUE, (short)0, (short)0, (short)0,
                    (short)0, (short)0, 0);
        } else {
            writeSQLTimestamp(this.hashCode, (short)(v.getYear() + 1900), (short)(v.getMonth() + 1),
                    (short)v.getDate(), (short)v.getHours(), (short)v.getMinutes(),
                    (short)v.getSeconds(), (int)(v.getNanos() * 0.001));
        }
    }

    /**
     * Skips n bytes on the write side, as the geometry header's padding does.
     */
    final void wSkip(int n) {
        skip(this.hashCode, n);
    }

    static {
        // Loads the native library and runs its init once, when the class is initialised, before
        // any connection can be made.
        System.loadLibrary("cmProtocolIPC");
        init();
    }

    private static native void init();

    /**
     * Connects with user and password upper-cased and the port taken from portNumber, 20300 by
     * default. A bad port gives SQLState 08001. Without an encoding property, the property is
     * filled from the current charset code, 20000 as US7ASCII and 30000 as KSC5601, and any other
     * code leaves it unset. A named encoding sets the code instead, and unknown names throw.
     */
    cmProtocolIPC(Properties prop) throws SQLException {
        this.prop = prop;
        try {
            this.hashCode = connect(prop.getProperty("user", "").toUpperCase(), prop.getProperty("password", "")
                    .toUpperCase(), Integer.parseInt(prop.getProperty("portNumber", "20300")));
        } catch (NumberFormatException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Wrong port number:"
                    + prop.getProperty("portNumber"), "08001");
        } catch (IOException e) {
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:" + e.getMessage(), "08001", 0);
        }
        
		// charEncoding setting
        String lang = prop.getProperty("encoding");
        if(lang == null) {
        	switch(this.charSetCode) {
            case 20000:
                prop.setProperty("encoding", "US7ASCII"); 
                break;
            case 30000:
                prop.setProperty("encoding", "KSC5601"); 
                break;
            default:
        	}
        } else if(lang.equals("KO16KSC5601") || lang.equals("KSC5601")) {
            this.setCharSetCode(30000);
        } else if(lang.equals("US7ASCII") || lang.equals("KOI8-R") || lang.equals("CP1251")) {
            this.setCharSetCode(20000);
        } else {
            throw new SQLException(
                    "Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel JDBC driver unsupport this encode" + lang, "08S01", 0);
        }
    }

    /**
     * Returns the native handle, so two protocols on the same handle have equal hashes, and after
     * disconnect this is Integer.MIN_VALUE.
     */
    public int hashCode() {
        return this.hashCode;
    }
}
