/*
 * Lets getObject(int, Class) be written once for any class that has the index getters below. The
 * static helper picks a getter by the exact class asked for, or falls back to getObject(i) for any
 * other class. It then turns an SQL NULL into null and rejects a value that is not an instance of
 * the class.
 */
package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The index getters that TelvirelResultSet and TelvirelCallableStatement both have, so that
 * getObject(int, Class) reads a value through the getter of the class asked for.
 */
interface ValueGetters
{
    String getString(int i) throws SQLException;
    int getInt(int i) throws SQLException;
    long getLong(int i) throws SQLException;
    short getShort(int i) throws SQLException;
    double getDouble(int i) throws SQLException;
    float getFloat(int i) throws SQLException;
    boolean getBoolean(int i) throws SQLException;
    BigDecimal getBigDecimal(int i) throws SQLException;
    byte[] getBytes(int i) throws SQLException;
    Date getDate(int i) throws SQLException;
    Time getTime(int i) throws SQLException;
    Timestamp getTimestamp(int i) throws SQLException;
    java.sql.Blob getBlob(int i) throws SQLException;
    Object getObject(int i) throws SQLException;
    boolean wasNull() throws SQLException;

    static <T> T getObject(ValueGetters g, int i, Class<T> type) throws SQLException
    {
        // Classes are compared by identity, so a subclass or a primitive class such as int.class
        // matches no branch and is read through getObject(i). Primitive results are boxed: for
        // Integer.class, getInt(i) returning 42 gives Integer 42.
        Object value = type == String.class ? g.getString(i)
                : type == Integer.class ? (Object) g.getInt(i)
                : type == Long.class ? (Object) g.getLong(i)
                : type == Short.class ? (Object) g.getShort(i)
                : type == Double.class ? (Object) g.getDouble(i)
                : type == Float.class ? (Object) g.getFloat(i)
                : type == Boolean.class ? (Object) g.getBoolean(i)
                : type == BigDecimal.class ? g.getBigDecimal(i)
                : type == byte[].class ? g.getBytes(i)
                : type == Date.class ? g.getDate(i)
                : type == Time.class ? g.getTime(i)
                : type == Timestamp.class ? g.getTimestamp(i)
                : type == java.sql.Blob.class ? g.getBlob(i)
                : g.getObject(i);
        // wasNull is checked as well because the primitive getters return 0 or false for NULL. For
        // example, getInt on a NULL gives 0, boxed to Integer 0, and wasNull then makes the result
        // null. It has to come after the getter, since it reports the last read.
        if (value == null || g.wasNull())
            return null;
        // A value that is not of the asked class, as getObject(i) may give for an unlisted class,
        // fails here with SQLState 08S01 and vendor code 0.
        if (!type.isInstance(value))
            throw new SQLException("Telvirel JDBC $Revision: 1.60 $ ERROR:Illegal Conversion TelvirelTypes", "08S01", 0);
        return type.cast(value);
    }
}
