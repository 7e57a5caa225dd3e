/*
 * Runs a procedure with IN, OUT and INOUT parameters twice on one statement, then a second
 * procedure that checks BIGINT, DOUBLE and INOUT decimal values. The second run of each shows that
 * an INOUT value read back is sent in again when no new value is set.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** Callable statements with IN, OUT and INOUT parameters. */
class CallableStatementTest extends StandIn
{
    @Test
    void inOutAndInoutParameters() throws Exception
    {
        try (Connection c = connect("callable"))
        {
            // With a = 21 the procedure sets b = 42, appends '!' to s, sets n to NULL, sets d =
            // 21.25 and sets bin to two bytes.
            c.createStatement().executeUpdate("create procedure p(in a int, out b int, inout s varchar(20), out n int, "
                    + "out d decimal(10,2), out bin varbinary(4)) modifies sql data begin atomic set b = a * 2; "
                    + "set s = s || '!'; set n = null; set d = a + 0.25; set bin = X'0102'; end");
            CallableStatement cs = c.prepareCall("{call p(?, ?, ?, ?, ?, ?)}");
            cs.setInt(1, 21);
            cs.registerOutParameter(2, Types.INTEGER);
            cs.registerOutParameter(3, Types.VARCHAR);
            cs.setString(3, "hi");
            cs.registerOutParameter(4, Types.INTEGER);
            // Scale 2 is registered here and read back by getScale at the check below.
            cs.registerOutParameter(5, Types.DECIMAL, 2);
            cs.registerOutParameter(6, Types.VARBINARY);
            assertEquals(2, ((TelvirelCallableStatement) cs).getScale(5));
            assertFalse(cs.execute());
            assertEquals(42, cs.getInt(2));
            // 42 fits in a byte, so the narrower getter gives the same value.
            assertEquals(42, cs.getByte(2));
            assertFalse(cs.wasNull());
            assertEquals("hi!", cs.getString(3));
            // A NULL integer reads as 0, and only wasNull tells it apart from a real 0.
            assertEquals(0, cs.getInt(4));
            assertTrue(cs.wasNull());
            assertEquals(0, cs.getByte(4));
            assertEquals(21.25, cs.getDouble(5));
            // compareTo is used because BigDecimal.equals also compares scale, and 21.25 may come
            // back with a different scale.
            assertEquals(0, new BigDecimal("21.25").compareTo(cs.getBigDecimal(5)));
            assertArrayEquals(new byte[] { 1, 2 }, cs.getBytes(6));
            assertEquals(2, cs.getBlob(6).length());
            // A typed read of the same OUT value gives a boxed 42.
            assertEquals(Integer.valueOf(42), cs.getObject(2, Integer.class));

            // a second call: the text the first left in the INOUT slot goes in again
            cs.setInt(1, 5);
            // Only parameter 1 changes (a = 5), so b becomes 10 and d becomes 5.25. s, not set
            // again, goes from "hi!" to "hi!!".
            assertFalse(cs.execute());
            assertEquals(10, cs.getInt(2));
            assertEquals("hi!!", cs.getString(3));
            assertEquals(0, new BigDecimal("5.25").compareTo(cs.getBigDecimal(5)));

            // exact numbers from BIGINT and DOUBLE, and an INOUT decimal that goes in again
            c.createStatement().executeUpdate("create procedure q(out big bigint, out dbl double, inout amount decimal(10,2)) "
                    + "modifies sql data begin atomic set big = 9007199254740993; set dbl = 0.1; set amount = amount + 1; end");
            CallableStatement q = c.prepareCall("{call q(?, ?, ?)}");
            q.registerOutParameter(1, Types.BIGINT);
            q.registerOutParameter(2, Types.DOUBLE);
            q.registerOutParameter(3, Types.DECIMAL, 2);
            q.setBigDecimal(3, new BigDecimal("1.25"));
            assertFalse(q.execute());
            assertEquals(new BigDecimal("9007199254740993"), q.getBigDecimal(1));
            // Asking for scale 2 turns 0.1 into 0.10, and equals then also checks that scale.
            assertEquals(new BigDecimal("0.10"), q.getBigDecimal(2, 2));
            assertEquals(0, new BigDecimal("2.25").compareTo(q.getBigDecimal(3)));
            // Run again with no new setBigDecimal, so the 2.25 from the first run goes in and
            // comes back as 3.25.
            assertFalse(q.execute());
            assertEquals(0, new BigDecimal("3.25").compareTo(q.getBigDecimal(3)));
        }
    }
}
