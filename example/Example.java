import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects to the URL given, makes a table, inserts rows with a prepared statement, prints them
 * and drops the table again.
 * Usage: java -cp target/classes example/Example.java jdbc:Telvirel://localhost:20300/mydb
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // The URL comes from the first argument; the user and password are fixed. Closing the
        // connection at the end of the block also ends the session when a step throws.
        try (Connection c = DriverManager.getConnection(args[0], "sys", "manager"))
        {
            Statement s = c.createStatement();
            s.executeUpdate("create table fruit (id int, name varchar(20), price numeric(6,2))");
            PreparedStatement insert = c.prepareStatement("insert into fruit values (?, ?, ?)");
            String[] names = { "apple", "pear", "plum" };
            for (int i = 0; i < names.length; i++)
            {
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                // Price is 0.75 times the id: 0.75, 1.50 and 2.25, all within numeric(6,2).
                insert.setBigDecimal(3, new java.math.BigDecimal("0.75").multiply(java.math.BigDecimal.valueOf(i + 1)));
                insert.executeUpdate();
            }
            ResultSet rs = s.executeQuery("select id, name, price from fruit order by id");
            while (rs.next())
                System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3));
            // Dropping the table lets the next run create it again.
            s.executeUpdate("drop table fruit");
        }
    }
}
