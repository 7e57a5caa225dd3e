package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** Geometry values bound with setObject and read back with getObject. */
class GeometryTest extends StandIn
{
    @Test
    void pointLineStringAndPolygonRoundTrip() throws Exception
    {
        try (Connection c = connect("geometry"))
        {
            c.createStatement().executeUpdate("create table g (id int, shape geometry)");
            Point[] line = { new Point(0, 0), new Point(1.5, 2), new Point(-3, 4) };
            Point[][] rings = { { new Point(0, 0), new Point(4, 0), new Point(4, 4), new Point(0, 0) },
                    { new Point(1, 1), new Point(2, 1), new Point(1, 2), new Point(1, 1) } };
            PreparedStatement ins = c.prepareStatement("insert into g values (?, ?)");
            // The trailing null takes id 3, so it is the last row read and must come back as SQL
            // null.
            Geometry[] shapes = { new Point(1.25, -2.5), new LineString(line), new Polygon(rings), null };
            for (int i = 0; i < shapes.length; i++)
            {
                ins.setInt(1, i);
                ins.setObject(2, shapes[i]);
                ins.executeUpdate();
            }

            ResultSet rs = c.createStatement().executeQuery("select shape from g order by id");
            assertTrue(rs.next());
            Point p = (Point) rs.getObject(1);
            assertEquals(1.25, p.getX());
            assertEquals(-2.5, p.getY());
            assertTrue(rs.next());
            // Reading by the upper-case label SHAPE checks name lookup on a column that was
            // created as lower-case shape.
            assertSamePoints(line, ((LineString) rs.getObject("SHAPE")).getPoints());
            assertTrue(rs.next());
            Polygon polygon = (Polygon) rs.getObject(1);
            assertEquals(2, polygon.getRings().length);
            assertSamePoints(rings[0], polygon.getRings()[0]);
            assertSamePoints(rings[1], polygon.getRings()[1]);
            // The outer ring reaches x = 4, so the polygon's largest x is 4.0. The inner ring's
            // points lie between 1 and 2 and cannot change that.
            assertEquals(4.0, polygon.getMaxX());
            assertTrue(rs.next());
            assertNull(rs.getObject(1));
        }
    }

    /**
     * Compares lengths first so the index loop cannot run past the end of actual. Then x and y are
     * compared as exact doubles, which holds here because every coordinate is a short binary
     * fraction such as 1.5 or -2.5.
     */
    private static void assertSamePoints(Point[] expected, Point[] actual)
    {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals(expected[i].getX(), actual[i].getX());
            assertEquals(expected[i].getY(), actual[i].getY());
        }
    }
}
