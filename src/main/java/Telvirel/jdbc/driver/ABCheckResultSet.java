package Telvirel.jdbc.driver;

import java.sql.SQLException;

/**
 * The result of a server answer with error number -1, such as a table check: no statement, one
 * VARCHAR column, a row for each line of the server's message, all of it already here.
 */
public class ABCheckResultSet extends TelvirelResultSet
{
    ABCheckResultSet(String msg) throws SQLException
    {
        ColumnMetaData column = new ColumnMetaData("MESSAGE");
        column.setTYPE_ID(TelvirelTypes.SQL_VARCHAR);
        getTableMetaData(1).set(0, column);
        // A trailing newline adds no empty row, since split drops trailing empty strings; an empty
        // message still gives one empty row.
        String[] lines = msg.split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            TelvirelRow row = new TelvirelRow(1);
            row.add(lines[i]);
            addRow(row);
        }
        // All rows are already here, so reading them never asks the server for more.
        setFetchComplete(true);
    }
}
