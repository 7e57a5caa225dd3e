package Telvirel.jdbc.driver;

import java.io.DataInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the Telvirel database server, which can't be had: it speaks the driver's wire
 * protocol (as cmProtocolTCP, TelvirelInputStream and TelvirelOutputStream read and write it) on a
 * loopback port and hands the SQL to HSQLDB, one in-memory database per database name, made on
 * first use with the user SYS, password MANAGER. Run by hand: StandInServer [port] (20300).
 */
public class StandInServer implements Runnable
{
    private static final int OK = 1917799263, MORE = 1917013588, END = 1917604692, ERROR = 1163022162;
    private static final Map<String, Connection> databases = new HashMap<>();

    private final ServerSocket listener;
    private final List<Socket> clients = new ArrayList<>();

    public StandInServer(int port) throws IOException
    {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException
    {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 20300);
        System.out.println("Telvirel stand-in server on port " + server.getPort());
        server.run();
    }

    /** Starts serving on a thread of its own. */
    public StandInServer start()
    {
        Thread t = new Thread(this, "stand-in server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort()
    {
        return listener.getLocalPort();
    }

    /** Stops listening and drops every client. */
    public synchronized void stop() throws IOException
    {
        listener.close();
        for (Socket s : clients)
            s.close();
    }

    public void run()
    {
        while (!listener.isClosed())
        {
            try
            {
                Socket s = listener.accept();
                synchronized (this)
                {
                    clients.add(s);
                }
                Thread t = new Thread(new Session(s), "stand-in session");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                // closed by stop()
            }
        }
    }

    /** The HSQLDB database of that name; a new one gets its admin SYS and the GEOMETRY domain. */
    static synchronized String database(String name) throws SQLException
    {
        String url = "jdbc:hsqldb:mem:" + name;
        if (!databases.containsKey(name))
        {
            Connection admin = connect(url, "SYS", "MANAGER");
            admin.createStatement().execute("CREATE DOMAIN GEOMETRY AS VARBINARY(65536)");
            databases.put(name, admin);
        }
        return url;
    }

    /**
     * HSQLDB's own driver, not DriverManager: in a test the caller's thread holds the Telvirel
     * driver (its connect is synchronized) while it waits for this login.
     */
    static Connection connect(String url, String user, String password) throws SQLException
    {
        Properties p = new Properties();
        p.setProperty("user", user);
        p.setProperty("password", password);
        return new org.hsqldb.jdbc.JDBCDriver().connect(url, p);
    }

    /** One client: a thread that reads its requests and writes the answers. */
    private static final class Session implements Runnable
    {
        private final Socket socket;
        private TelvirelInputStream in;
        private TelvirelOutputStream out;
        private int requestId;
        private int request;
        private Connection db;
        private boolean explain;
        private final Map<Integer, Prepared> prepared = new HashMap<>();
        private final Map<Integer, ResultSet> cursors = new HashMap<>();
        /** The Telvirel type codes of each open cursor's columns, worked out once when it opens. */
        private final Map<Integer, int[]> cursorTypes = new HashMap<>();

        Session(Socket socket)
        {
            this.socket = socket;
        }

        public void run()
        {
            try (Socket s = socket)
            {
                byte[] greeting = new byte[Constants.IDC_INET.length];
                new DataInputStream(s.getInputStream()).readFully(greeting);
                if (!new String(greeting).equals(new String(Constants.IDC_INET)))
                    return;
                s.getOutputStream().write("IDC_READY".getBytes());
                in = new TelvirelInputStream(s.getInputStream(), 65536);
                out = new TelvirelOutputStream(new FilterOutputStream(s.getOutputStream())
                {
                    // every answer carries the id of the request it answers
                    public void write(byte[] b, int off, int len) throws IOException
                    {
                        b[off + 8] = (byte) (requestId >> 8);
                        b[off + 9] = (byte) requestId;
                        out.write(b, off, len);
                    }
                }, 65536);
                while (serve())
                {
                }
            }
            catch (Exception e)
            {
                // the client has gone
            }
            finally
            {
                try
                {
                    if (db != null)
                        db.close();
                }
                catch (SQLException e)
                {
                }
            }
        }

        /** Answers one request; false after a disconnect. */
        private boolean serve() throws IOException, SQLException
        {
            requestId = in.readFromSock();
            request = in.getProtocol();
            if (request == 1163412803)
            {
                executePrepared();
                return true;
            }
            Map<Integer, Object> parts = readParts();
            begin(request);
            try
            {
                switch (request)
                {
                case 1397051990: // handshake
                    break;
                case 1129270862:
                    login(parts);
                    return true;
                case 1162103122:
                    execute((String) parts.get(1683180884), (Long) parts.get(1683179844), (Long) parts.get(1716672339));
                    return true;
                case 1179927368:
                    fetch(((Long) parts.get(1716734276)).intValue(), ((Long) parts.get(1716672339)).intValue());
                    return true;
                case 1347568976:
                    prepare((String) parts.get(1884507476), ((Long) parts.get(1884506436)).intValue());
                    return true;
                case 1179796805: // free: the part's protocol is the close mode, its value the id
                    Long cursor = (Long) parts.get(1799571780);
                    closeCursor(cursor != null ? cursor.intValue() : ((Long) parts.get(1799637316)).intValue());
                    Prepared p = cursor != null ? null : prepared.remove(((Long) parts.get(1799637316)).intValue());
                    if (p != null)
                        p.statement.close();
                    break;
                case 1094929998: // ping
                    out.flush();
                    return true;
                case 1145652046: // disconnect: no answer
                    return false;
                default:
                    throw new SQLException("unknown request " + request);
                }
                result(OK);
            }
            catch (SQLException e)
            {
                error(e.getMessage(), e.getErrorCode());
            }
            return true;
        }

        /** The parts of a request by protocol code: strings and longs. */
        private Map<Integer, Object> readParts() throws SQLException
        {
            Map<Integer, Object> parts = new HashMap<>();
            while (in.readNext())
            {
                if (in.getType() == 20000 || in.getType() == 30000)
                    parts.put(in.getProtocol(), in.readString());
                else
                    parts.put(in.getProtocol(), in.readLong());
            }
            return parts;
        }

        private void begin(int protocol)
        {
            out.reset();
            out.writeProtocol(protocol);
            out.writeType(1347571540);
            out.skip(8);
        }

        private void longPart(int protocol, long value)
        {
            out.writeProtocol(protocol);
            out.writeType(1431064135);
            out.writeLong(value);
        }

        private void stringPart(int protocol, String value) throws SQLException
        {
            out.writeProtocol(protocol);
            out.writeString(value, 20000);
        }

        /** The result code part; the answer goes out with it. */
        private void result(int rc) throws IOException
        {
            out.writeProtocol(1917143364);
            out.writeType(1347571540);
            out.writeInt(rc);
            out.writeInt(0);
            out.flush();
        }

        private void error(String message, int errorNo) throws IOException, SQLException
        {
            out.reset();
            begin(request);
            out.writeProtocol(1917143364);
            out.writeType(1347571540);
            out.writeInt(ERROR);
            out.writeInt(errorNo);
            stringPart(1917670215, message);
            out.writeProtocol(1917013343);
            out.writeType(1347571540);
            out.writeInt(errorNo);
            out.writeInt(0);
            out.flush();
        }

        private void login(Map<Integer, Object> parts) throws IOException, SQLException
        {
            db = connect(database((String) parts.get(1665417806)), (String) parts.get(1666536274), (String) parts.get(1666209604));
            out.writeProtocol(1666598226);
            out.writeType(1431064135);
            out.writeVersion((short) 3, (short) 3, 1);
            longPart(1665483844, 0L); // little-endian
            longPart(1665291590, 32768L);
            stringPart(1666403916, "US7ASCII");
            longPart(1665355092, 1L);
            result(OK);
        }

        /** SQL as the driver sends it, in HSQLDB's words. */
        private static String translate(String sql)
        {
            return sql.regionMatches(true, 0, "execute ", 0, 8) ? "CALL " + sql.substring(8) : sql;
        }

        private static final Pattern AUTOCOMMIT = Pattern.compile("(?i)\\s*alter\\s+session\\s+set\\s+autocommit\\s*=\\s*(true|false)\\s*");
        private static final Pattern EXPLAIN = Pattern.compile("(?i)\\s*alter\\s+session\\s+set\\s+explain\\s+plan\\s*=\\s*(on|off)\\s*");
        private static final Pattern CHECK = Pattern.compile("(?i)\\s*check\\s+table\\s+(\\w+)\\s*");
        private static final Pattern PRINT = Pattern.compile("(?is)\\s*print\\s+'(.*)'\\s*");

        /** Execution: id 0 answers an update count; another id a query's first rows or a count. */
        private void execute(String sql, long id, Long fetchSize) throws IOException, SQLException
        {
            Matcher m;
            int count = 0;
            if ((m = AUTOCOMMIT.matcher(sql)).matches())
                db.setAutoCommit(m.group(1).equalsIgnoreCase("true"));
            else if ((m = EXPLAIN.matcher(sql)).matches())
                explain = m.group(1).equalsIgnoreCase("on");
            else if ((m = CHECK.matcher(sql)).matches())
            {
                try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + m.group(1)))
                {
                    rs.next();
                    error("CHECK TABLE " + m.group(1).toUpperCase() + "\n" + rs.getLong(1) + " ROWS", -1);
                }
                return;
            }
            else if (id != 0 && (m = PRINT.matcher(sql)).matches())
                print(m.group(1).replace("''", "'"));
            else
            {
                Statement s = db.createStatement();
                try
                {
                    if (id == 0)
                        count = s.executeUpdate(translate(sql));
                    else if (s.execute(translate(sql)))
                    {
                        answerQuery((int) id, s.getResultSet(), sql, fetchSize.intValue(), 1682132051);
                        s = null;
                        return;
                    }
                    else
                        count = Math.max(s.getUpdateCount(), 0);
                }
                finally
                {
                    if (s != null)
                        s.close();
                }
            }
            longPart(1683117907, count);
            result(OK);
        }

        /** Sends the text in a print part, waits for the driver's acknowledgement, and goes on. */
        private void print(String text) throws IOException, SQLException
        {
            stringPart(1934643796, text);
            out.flush();
            requestId = in.readFromSock();
            begin(request);
        }

        /** A query's columns (in a part of that protocol), its plan when asked for, its first rows. */
        private void answerQuery(int id, ResultSet rs, String sql, int fetchSize, int columnsProtocol)
                throws IOException, SQLException
        {
            closeCursor(id);
            cursors.put(id, rs);
            cursorTypes.put(id, types(rs.getMetaData()));
            if (columnsProtocol != 0)
                columns(columnsProtocol, rs.getMetaData(), cursorTypes.get(id));
            if (explain)
                stringPart(1717063753, plan(sql));
            fetch(id, fetchSize);
        }

        private String plan(String sql) throws SQLException
        {
            StringBuilder plan = new StringBuilder();
            try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery("EXPLAIN PLAN FOR " + translate(sql)))
            {
                while (rs.next())
                    plan.append(rs.getString(1)).append('\n');
            }
            return plan.toString();
        }

        /** At most fetchSize rows of the cursor, then "more rows" or "end of rows". */
        private void fetch(int id, int fetchSize) throws IOException, SQLException
        {
            ResultSet rs = cursors.get(id);
            if (rs == null)
                throw new SQLException("no cursor " + id, "24000", -1);
            List<Object[]> rows = new ArrayList<>();
            int columns = rs.getMetaData().getColumnCount();
            int[] types = cursorTypes.get(id);
            boolean more = true;
            while (rows.size() < fetchSize && (more = rs.next()))
            {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++)
                    row[i] = value(rs, i + 1, types[i]);
                rows.add(row);
            }
            longPart(1716672339, rows.size());
            for (Object[] row : rows)
            {
                out.writeProtocol(1716672339);
                out.writeType(1112100441);
                out.mark();
                out.skip(8);
                for (int i = 0; i < columns; i++)
                    Values.write(out, types[i], precision(rs.getMetaData(), i + 1), row[i]);
                out.writeMarkLegth();
            }
            if (!more)
                closeCursor(id);
            result(more ? MORE : END);
        }

        private void closeCursor(int id) throws SQLException
        {
            ResultSet rs = cursors.remove(id);
            cursorTypes.remove(id);
            if (rs == null)
                return;
            if (prepared.containsKey(id) && rs.getStatement() == prepared.get(id).statement)
                rs.close();
            else
                rs.getStatement().close();
        }

        /** The Telvirel type codes of a result's columns. */
        private int[] types(ResultSetMetaData md) throws SQLException
        {
            int[] types = new int[md.getColumnCount()];
            for (int i = 0; i < types.length; i++)
                types[i] = isGeometry(md.getTableName(i + 1), md.getColumnName(i + 1)) ? 10003 : Values.code(md.getColumnType(i + 1));
            return types;
        }

        private boolean isGeometry(String table, String column) throws SQLException
        {
            try (PreparedStatement s = db.prepareStatement(
                    "SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?"))
            {
                s.setString(1, table);
                s.setString(2, column);
                try (ResultSet rs = s.executeQuery())
                {
                    return rs.next() && "GEOMETRY".equals(rs.getString(1));
                }
            }
        }

        private static int precision(ResultSetMetaData md, int column) throws SQLException
        {
            return Math.min(md.getPrecision(column), 32767);
        }

        private Object value(ResultSet rs, int column, int type) throws SQLException
        {
            Object v = type == 9 ? rs.getTimestamp(column) : type == 10003 || type == 20001 || type == 30 ? rs.getBytes(column)
                    : type == 1 || type == 12 ? rs.getString(column) : rs.getObject(column);
            return rs.wasNull() ? null : v;
        }

        /** Column descriptions: a name part, then type, character set, flags, precision, scale, nullable. */
        private void columns(int protocol, ResultSetMetaData md, int[] types) throws SQLException
        {
            longPart(protocol, md.getColumnCount());
            for (int i = 1; i <= md.getColumnCount(); i++)
            {
                String table = md.getTableName(i);
                stringPart(protocol, (table == null || table.isEmpty() ? "" : table + ".") + md.getColumnLabel(i));
                longPart(protocol, types[i - 1]);
                longPart(protocol, 20000);
                longPart(protocol, 0);
                longPart(protocol, precision(md, i));
                longPart(protocol, md.getScale(i));
                longPart(protocol, md.isNullable(i) == ResultSetMetaData.columnNoNulls ? 0 : 1);
            }
        }

        private void prepare(String sql, int id) throws IOException, SQLException
        {
            PreparedStatement ps = sql.regionMatches(true, 0, "execute ", 0, 8) ? db.prepareCall(translate(sql))
                    : db.prepareStatement(translate(sql));
            Prepared p = new Prepared(ps, sql);
            if (prepared.containsKey(id))
                prepared.remove(id).statement.close();
            prepared.put(id, p);
            longPart(1883458633, ps.getParameterMetaData().getParameterCount());
            if (ps.getMetaData() != null && ps.getMetaData().getColumnCount() > 0)
                columns(1883458643, ps.getMetaData(), types(ps.getMetaData()));
            result(OK);
        }

        /**
         * Execute prepared: the parameter metadata when it changed and the bind rows of this
         * packet; one update count a row, the out parameters of a call, or a query's first rows.
         */
        private void executePrepared() throws IOException, SQLException
        {
            int id = 0, fetchSize = 0, rows = 0;
            List<Object[]> binds = new ArrayList<>();
            Prepared p = null;
            SQLException failure = null;
            while (in.readNext())
            {
                switch (in.getProtocol())
                {
                case 1699957060:
                    id = (int) in.readLong();
                    p = prepared.get(id);
                    break;
                case 1716672339:
                    fetchSize = (int) in.readLong();
                    break;
                case 1699895123:
                    rows = (int) in.readLong();
                    break;
                case 1699758848:
                    in.skip(8);
                    int count = in.readShort();
                    p.meta = new short[count][];
                    for (int i = 0; i < count; i++)
                        p.meta[i] = new short[] { in.readShort(), in.readShort(), in.readShort(), in.readShort(),
                                in.readShort(), in.readShort(), in.readShort() };
                    break;
                case 1699759104:
                    in.skip(8);
                    Object[] row = new Object[in.readShort()];
                    for (int i = 0; i < row.length; i++)
                    {
                        int index = in.readShort();
                        row[index] = Values.read(in, p.meta[index][1], p.meta[index][4]);
                    }
                    binds.add(row);
                    break;
                default:
                    in.skip(8);
                }
            }
            begin(1163412803);
            try
            {
                if (p == null)
                    throw new SQLException("no prepared statement " + id, "26000", -1);
                if (binds.isEmpty())
                    binds.add(new Object[0]);
                for (Object[] row : binds)
                {
                    bind(p, row);
                    if (p.statement instanceof CallableStatement)
                    {
                        p.statement.execute();
                        outParameters(p);
                        longPart(1699895123, 0);
                    }
                    else if (p.statement.getMetaData() != null && p.statement.getMetaData().getColumnCount() > 0)
                    {
                        out.writeProtocol(1699895123); // for a query, a part with no value
                        out.writeType(1431064135);
                        answerQuery(id, p.statement.executeQuery(), p.sql, fetchSize, 0);
                        return;
                    }
                    else
                        longPart(1699895123, p.statement.executeUpdate());
                }
            }
            catch (SQLException e)
            {
                failure = e;
            }
            if (failure != null)
                error(failure.getMessage(), failure.getErrorCode());
            else
                result(OK);
        }

        private void bind(Prepared p, Object[] row) throws SQLException
        {
            ParameterMetaData pmd = p.statement.getParameterMetaData();
            for (int i = 0; i < row.length; i++)
            {
                int mode = p.meta[i][6];
                int type = pmd.getParameterType(i + 1);
                if (mode == 2 || mode == 4)
                    ((CallableStatement) p.statement).registerOutParameter(i + 1, type);
                if (mode == 4)
                    continue;
                Object v = row[i];
                if (v == null)
                    p.statement.setNull(i + 1, type);
                else if (v instanceof Timestamp && type == Types.DATE)
                    p.statement.setDate(i + 1, new java.sql.Date(((Timestamp) v).getTime()));
                else if (v instanceof Timestamp && type == Types.TIME)
                    p.statement.setTime(i + 1, new java.sql.Time(((Timestamp) v).getTime()));
                else if (v instanceof String && (type == Types.NUMERIC || type == Types.DECIMAL))
                    p.statement.setBigDecimal(i + 1, new BigDecimal((String) v));
                else if (v instanceof String && type == Types.BOOLEAN)
                    p.statement.setBoolean(i + 1, v.equals("1"));
                else
                    p.statement.setObject(i + 1, v);
            }
        }

        /** The out-parameter block cmProtocolTCP.bindOutParam reads. */
        private void outParameters(Prepared p) throws SQLException
        {
            CallableStatement cs = (CallableStatement) p.statement;
            ParameterMetaData pmd = cs.getParameterMetaData();
            out.writeProtocol(1699696640);
            out.writeType(1112100441);
            out.mark();
            out.skip(8);
            List<Integer> outs = new ArrayList<>();
            for (int i = 0; i < p.meta.length; i++)
                if (p.meta[i][6] == 2 || p.meta[i][6] == 4)
                    outs.add(i);
            out.writeShort((short) outs.size());
            for (int i : outs)
            {
                int type = Values.code(pmd.getParameterType(i + 1));
                Object v = type == 9 ? cs.getTimestamp(i + 1) : type == 1 || type == 12 ? cs.getString(i + 1) : cs.getObject(i + 1);
                if (cs.wasNull())
                    v = null;
                out.skip(out.count & 1);
                out.writeShort((short) i);
                out.writeShort((short) Math.min(pmd.getPrecision(i + 1), 32767));
                out.writeShort((short) type);
                out.align8();
                Values.write(out, type, pmd.getPrecision(i + 1), v);
            }
            out.writeMarkLegth();
        }
    }

    /** A prepared statement, its SQL, and the parameter metadata the driver sent for it. */
    private static final class Prepared
    {
        final PreparedStatement statement;
        final String sql;
        short[][] meta = new short[0][];

        Prepared(PreparedStatement statement, String sql)
        {
            this.statement = statement;
            this.sql = sql;
        }
    }
}
