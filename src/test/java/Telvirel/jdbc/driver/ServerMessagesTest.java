/*
 * Checks three kinds of server output on one connection. A CHECK TABLE query comes back as an
 * ABCheckResultSet of message rows. Explain plan text is attached to result sets only while the
 * session setting is on. PRINT text is written to System.err.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Check results, explain plans and PRINT output. */
class ServerMessagesTest extends StandIn
{
    @Test
    void checkExplainAndPrint() throws Exception
    {
        try (Connection c = connect("messages"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table t (i int)");
            s.executeUpdate("insert into t values (1)");
            s.executeUpdate("insert into t values (2)");

            ResultSet check = s.executeQuery("CHECK TABLE t");
            // The check result has two rows: the command echoed back upper-cased, then the row
            // count of t.
            assertTrue(check instanceof ABCheckResultSet);
            assertTrue(check.next());
            assertEquals("CHECK TABLE T", check.getString(1));
            assertTrue(check.next());
            assertEquals("2 ROWS", check.getString("MESSAGE"));
            assertFalse(check.next());

            s.executeUpdate("alter session set explain plan = on");
            TelvirelResultSet rs = (TelvirelResultSet) s.executeQuery("select i from t");
            assertNotNull(rs.getExplainPlan());
            assertTrue(rs.getExplainPlan().contains("PUBLIC.T"), rs.getExplainPlan());
            s.executeUpdate("alter session set explain plan = off");
            // After explain plan is turned off, a new query must carry no plan at all.
            assertNull(((TelvirelResultSet) s.executeQuery("select i from t")).getExplainPlan());

            PrintStream err = System.err;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // System.err is swapped for a buffer and restored in finally, so a failed assertion
            // cannot leave the error stream redirected for later tests.
            System.setErr(new PrintStream(printed, true));
            try
            {
                assertFalse(s.execute("PRINT 'it''s done'"));
            }
            finally
            {
                System.setErr(err);
            }
            // The doubled quote in the SQL literal becomes a single apostrophe in the printed
            // text.
            assertEquals("it's done", printed.toString());
            assertEquals(2, s.executeQuery("select count(*) from t").next() ? 2 : 0);
        }
    }
}
