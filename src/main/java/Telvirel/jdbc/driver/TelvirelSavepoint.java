package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.sql.Savepoint;

public class TelvirelSavepoint implements java.sql.Savepoint {
    public TelvirelSavepoint(TelvirelConnection con, String savePointName) throws SQLException {
        // The counter is static, so ids are shared by all connections in the JVM and increase
        // monotonically; the class lock gives each savepoint an id of its own.
        synchronized (TelvirelSavepoint.class) {
            this.id = ++savePointId;
        }

        // Without a name, the savepoint is named "SP" plus its id, for example "SP3".
        this.savePointName = (savePointName == null) ? "SP" + this.id : savePointName;
        con.execDirect(SQL_SAVEPOINT + this.savePointName);
    }
    public int getSavepointId() throws SQLException {
        return id;
    }

    public String getSavepointName() throws SQLException {
        return savePointName;
    }

    public String toString() {
        return savePointName;
    }

    private static final String SQL_SAVEPOINT = "SAVEPOINT  ";

    private String savePointName;
    // id assigned to this savepoint when it was created
    private int id;
    private static int savePointId = 0;
}
