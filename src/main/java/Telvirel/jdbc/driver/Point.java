/*
 * Holds one GEOMETRY point as two doubles; its bounding box is the point itself, used as both min
 * and max, and it reads and writes x then y.
 */
package Telvirel.jdbc.driver;

/**
 * A GEOMETRY point; its body is x then y.
 */
public class Point extends Geometry
{
    private double x;
    private double y;

    public Point(double x, double y)
    {
        this.x = x;
        this.y = y;
        bounds = new double[] { x, y, x, y };
    }

    Point(cmProtocol cm)
    {
        // Java evaluates the arguments left to right, so the first double read becomes x and the
        // second y.
        this(cm.readDouble(), cm.readDouble());
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public int geometryType()
    {
        return 1;
    }

    public int getSize()
    {
        return 16;
    }

    void writeSelf(cmProtocol cm)
    {
        cm.writeLongE(Double.doubleToLongBits(x));
        cm.writeLongE(Double.doubleToLongBits(y));
    }
}
