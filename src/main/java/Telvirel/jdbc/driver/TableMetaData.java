package Telvirel.jdbc.driver;

import java.util.ArrayList;

/**
 * The ColumnMetaData of one result, slot 0 for column 1. The column getters take the 1-based
 * JDBC column number.
 */
final class TableMetaData extends ArrayList
{
    TableMetaData(int columns)
    {
        // The capacity alone leaves the size at 0; the filler slots let set(i, column) work for
        // every i below columns.
        super(columns);
        ensureSize(columns);
    }

    /** Fills slots up to columns, so every slot below it holds a ColumnMetaData. */
    void ensureSize(int columns)
    {
        // Only grows: a smaller count leaves the existing slots in place.
        while (size() < columns)
            add(new ColumnMetaData());
    }

    private ColumnMetaData column(int column)
    {
        // Column 1 is slot 0; 0 or a number above the count throws IndexOutOfBoundsException.
        return (ColumnMetaData) get(column - 1);
    }

    int getColumnCount()
    {
        return size();
    }

    int getColumnType(int column)
    {
        return column(column).getColumnType();
    }

    int getPrecision(int column)
    {
        return column(column).getPrecision();
    }

    int getScale(int column)
    {
        return column(column).getScale();
    }

    String getColumnName(int column)
    {
        return column(column).getColumnName();
    }

    int getColumnDisplaySize(int column)
    {
        return column(column).getDisplaySize();
    }

    String getTableName(int column)
    {
        return column(column).getTableName();
    }

    int isNullable(int column)
    {
        return column(column).isNullable();
    }

    /** The 1-based column of that name, case-insensitive, or -1. */
    int findColumn(String name)
    {
        for (int i = 1; i <= size(); i++)
        {
            // The first match wins when two columns share a name; a null name throws
            // NullPointerException.
            if (name.equalsIgnoreCase(getColumnName(i)))
                return i;
        }
        // -1 rather than an exception, so each caller chooses its own error.
        return -1;
    }
}
