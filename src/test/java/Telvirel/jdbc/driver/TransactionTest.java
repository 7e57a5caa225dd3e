/*
 * Tests the driver's transaction control on a connection: commit, full rollback, and rollback to
 * named and unnamed savepoints. It also tests that a refused isolation change leaves both the
 * isolation level and autocommit as they were.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Transactions and savepoints. */
class TransactionTest extends StandIn
{
    /**
     * Concatenates every row's i in ascending order, so rows 1 and 2 give "12" and an empty table
     * gives "".
     */
    private static String values(Statement s) throws SQLException
    {
        StringBuilder b = new StringBuilder();
        ResultSet rs = s.executeQuery("select i from t order by i");
        while (rs.next())
            b.append(rs.getInt(1));
        return b.toString();
    }

    @Test
    void commitRollbackAndSavepoints() throws Exception
    {
        try (Connection c = connect("transactions"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table t (i int)");
            c.setAutoCommit(false);
            assertFalse(c.getAutoCommit());
            s.executeUpdate("insert into t values (1)");
            c.rollback();
            assertEquals("", values(s));
            s.executeUpdate("insert into t values (1)");
            c.commit();

            // Row 1 is committed; row 2 opens the next transaction, and KEEP_TWO marks the state
            // just after it.
            s.executeUpdate("insert into t values (2)");
            Savepoint named = c.setSavepoint("KEEP_TWO");
            assertEquals("KEEP_TWO", named.getSavepointName());
            s.executeUpdate("insert into t values (3)");
            Savepoint unnamed = c.setSavepoint();
            assertTrue(unnamed.getSavepointName().startsWith("SP"));
            s.executeUpdate("insert into t values (4)");
            // Rolling back to the later savepoint undoes only row 4; rolling back to KEEP_TWO then
            // undoes row 3.
            c.rollback(unnamed);
            assertEquals("123", values(s));
            c.rollback(named);
            assertEquals("12", values(s));
            c.releaseSavepoint(named);
            c.commit();
            c.setAutoCommit(true);
            assertEquals("12", values(s));
        }
    }

    @Test
    void isolationLevels() throws Exception
    {
        try (Connection c = connect("transactions"))
        {
            c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
            assertTrue(c.getAutoCommit());
            // READ_UNCOMMITTED is refused with SQLState "01S02"; the checks after it show that the
            // failed call changed neither autocommit nor the level.
            SQLException e = assertThrows(SQLException.class,
                    () -> c.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED));
            assertEquals("01S02", e.getSQLState());
            assertTrue(c.getAutoCommit());
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
        }
    }
}
