package Telvirel.jdbc.driver;

/**
 * A GEOMETRY line string; its body is the point count, 4 pad bytes, then the points.
 */
public class LineString extends Geometry
{
    private Point[] points;

    public LineString(Point[] points)
    {
        // The array is kept, not copied; bounds is computed only here.
        this.points = points;
        bounds = bounds(points);
    }

    LineString(cmProtocol cm)
    {
        int count = cm.readIntE();
        // The read order, count, 4 pad bytes, then points, matches writeSelf.
        cm.rSkip(4);
        points = readPoints(cm, count);
        bounds = bounds(points);
    }

    public Point[] getPoints()
    {
        return points;
    }

    public int geometryType()
    {
        return 2;
    }

    public int getSize()
    {
        // 4 bytes of count, 4 of pad, 16 per point: 3 points give 56.
        return 8 + 16 * points.length;
    }

    void writeSelf(cmProtocol cm)
    {
        cm.writeIntE(points.length);
        cm.wSkip(4);
        writePoints(cm, points);
    }
}
