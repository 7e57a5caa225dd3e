package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** What DatabaseMetaData answers. */
class MetaDataTest extends StandIn
{
    @Test
    void productDriverUrlUserAndTypes() throws Exception
    {
        try (Connection c = connect("meta"))
        {
            DatabaseMetaData md = c.getMetaData();
            assertEquals("3.3.1", md.getDatabaseProductVersion());
            assertEquals(3, md.getDatabaseMajorVersion());
            assertEquals("3.3", md.getDriverVersion());
            // The URL reported is exactly the one passed to connect, which carries no options.
            assertEquals(url("meta"), md.getURL());
            assertEquals("sys", md.getUserName());
            assertSame(c, md.getConnection());
            assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
            assertFalse(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
            assertFalse(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED));
            assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
            assertTrue(md.supportsSavepoints());
            assertTrue(md.supportsBatchUpdates());

            ResultSet types = md.getTypeInfo();
            assertEquals("TYPEINFO", types.getMetaData().getCatalogName(1));
            Set<String> names = new HashSet<>();
            while (types.next())
            {
                names.add(types.getString("TYPE_NAME"));
                // Column 1 of getTypeInfo is TYPE_NAME, so this compares the same value just added
                // to the set.
                if (types.getString(1).equals("INTEGER"))
                    assertEquals(java.sql.Types.INTEGER, types.getInt("DATA_TYPE"));
            }
            assertTrue(names.contains("VARCHAR") && names.contains("GEOMETRY") && names.contains("NUMERIC"), names.toString());

            // getTables is expected to throw with IM001 rather than return a result, so a caller
            // cannot list tables through this driver.
            assertEquals("IM001", assertThrows(SQLException.class, () -> md.getTables(null, null, "%", null)).getSQLState());
        }
    }
}
