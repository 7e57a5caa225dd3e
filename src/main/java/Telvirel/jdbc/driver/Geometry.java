package Telvirel.jdbc.driver;

/**
 * A GEOMETRY value: a Point, LineString or Polygon. Its body travels after a header that carries
 * the type, the body size and the bounding box; both transports read it in the subclass
 * constructors and write it through writeSelf.
 */
public abstract class Geometry
{
    /** 1 point, 2 line string, 3 polygon. */
    public abstract int geometryType();

    /** Size of the body in bytes. */
    public abstract int getSize();

    /** The bounding box: min x, min y, max x, max y. */
    double[] bounds;

    public double getMinX()
    {
        // Point, LineString and Polygon set bounds in every constructor, so these getters read a
        // filled array.
        return bounds[0];
    }

    public double getMinY()
    {
        return bounds[1];
    }

    public double getMaxX()
    {
        return bounds[2];
    }

    public double getMaxY()
    {
        return bounds[3];
    }

    /**
     * Writes only the body; the number of bytes written must equal getSize(), or the size in the
     * header disagrees with what follows it.
     */
    abstract void writeSelf(cmProtocol cm);

    /** Reads count points, each x then y. */
    static Point[] readPoints(cmProtocol cm, int count)
    {
        // The count comes from the stream; a negative count throws NegativeArraySizeException.
        Point[] points = new Point[count];
        for (int i = 0; i < count; i++)
            points[i] = new Point(cm);
        return points;
    }

    static void writePoints(cmProtocol cm, Point[] points)
    {
        for (int i = 0; i < points.length; i++)
            points[i].writeSelf(cm);
    }

    /** Bounding box of points: min x, min y, max x, max y. */
    static double[] bounds(Point[] points)
    {
        // The box starts inverted so the first point sets all four sides; -Double.MAX_VALUE is
        // used because Double.MIN_VALUE is the smallest positive double. With no points the box
        // stays inverted, min above max.
        double[] b = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int i = 0; i < points.length; i++)
        {
            b[0] = Math.min(b[0], points[i].getX());
            b[1] = Math.min(b[1], points[i].getY());
            b[2] = Math.max(b[2], points[i].getX());
            b[3] = Math.max(b[3], points[i].getY());
        }
        return b;
    }
}
