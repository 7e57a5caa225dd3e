package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Plain statements. */
class StatementTest extends StandIn
{
    @Test
    void updatesQueriesAndExecute() throws Exception
    {
        try (Connection c = connect("statement"))
        {
            Statement s = c.createStatement();
            // DDL reports an update count of 0.
            assertEquals(0, s.executeUpdate("create table t (i int, v varchar(10))"));
            assertEquals(1, s.executeUpdate("insert into t values (1, 'a')"));
            assertEquals(1, s.executeUpdate("insert into t values (2, 'b')"));
            // The update touches both rows, so it reports 2.
            assertEquals(2, s.executeUpdate("update t set v = 'c'"));

            assertFalse(s.execute("delete from t where i = 2"));
            assertEquals(1, s.getUpdateCount());
            // A select makes execute return true, and its rows are then taken from getResultSet.
            assertTrue(s.execute("select i, v from t"));
            ResultSet rs = s.getResultSet();
            assertTrue(rs.next());
            assertEquals("c", rs.getString(2));
            assertFalse(rs.next());

            // max rows below a query's row count cuts nothing
            s.executeUpdate("insert into t values (2, 'd')");
            s.setMaxRows(1);
            assertEquals(1, s.getMaxRows());
            rs = s.executeQuery("select i from t order by i");
            assertTrue(rs.next());
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertFalse(rs.next());
            s.setFetchSize(1);
            assertEquals(1, s.getFetchSize());
            // A fetch size of 5000 is refused with SQLState 01S02, while 1 is accepted.
            assertEquals("01S02", assertThrows(SQLException.class, () -> s.setFetchSize(5000)).getSQLState());
            s.close();
            assertTrue(s.isClosed());
        }
    }

    @Test
    void batchStopsAtTheFailingStatement() throws Exception
    {
        try (Connection c = connect("batch"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table b (i int primary key)");
            s.addBatch("insert into b values (1)");
            s.addBatch("insert into b values (2)");
            assertArrayEquals(new int[] { 1, 1 }, s.executeBatch());
            // Running the batch in autocommit mode leaves a warning on the statement whose text
            // mentions Autocommit.
            assertTrue(s.getWarnings().getMessage().contains("Autocommit"));

            s.addBatch("insert into b values (3)");
            s.addBatch("insert into b values (1)");
            s.addBatch("insert into b values (4)");
            // The batch repeats key 1 as its second statement. Only the insert of 3 runs before
            // it, so the update counts hold a single 1 and the insert of 4 is not reported.
            BatchUpdateException e = assertThrows(BatchUpdateException.class, s::executeBatch);
            assertArrayEquals(new int[] { 1 }, e.getUpdateCounts());
        }
    }

    @Test
    void serverErrorCarriesItsMessageAndNumber() throws Exception
    {
        try (Connection c = connect("statement"))
        {
            SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("select * from missing"));
            assertTrue(e.getMessage().contains("MISSING"), e.getMessage());
            assertEquals(-5501, e.getErrorCode());
            SQLException direct = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("drop table missing"));
            // Dropping a missing table gives the same error number as selecting from it.
            assertEquals(-5501, direct.getErrorCode());
        }
    }
}
