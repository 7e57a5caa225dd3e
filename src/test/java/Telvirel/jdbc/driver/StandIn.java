package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Starts the stand-in server on a free loopback port for the tests of one class. */
abstract class StandIn
{
    /**
     * One server is shared by all tests of a class. The field is static because the BeforeAll and
     * AfterAll methods are static.
     */
    static StandInServer server;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Port 0 lets the system choose a free port, and url() reads back the port actually used.
        server = new StandInServer(0).start();
    }

    @AfterAll
    static void stopServer() throws Exception
    {
        server.stop();
    }

    static String url(String database)
    {
        return "jdbc:Telvirel://localhost:" + server.getPort() + "/" + database;
    }

    /** A connection as user sys to a database of its own for each caller. */
    static Connection connect(String database) throws SQLException
    {
        return DriverManager.getConnection(url(database), "sys", "manager");
    }
}
