package Telvirel.jdbc.driver;

/**
 * A GEOMETRY polygon; its body is the ring count, 4 pad bytes, then each ring as a line string
 * body: point count, 4 pad bytes, points.
 */
public class Polygon extends Geometry
{
    private Point[][] rings;

    public Polygon(Point[][] rings)
    {
        this.rings = rings;
        // The box comes from the first ring alone; an empty rings array throws
        // ArrayIndexOutOfBoundsException.
        bounds = bounds(rings[0]);
    }

    Polygon(cmProtocol cm)
    {
        int count = cm.readIntE();
        cm.rSkip(4);
        rings = new Point[count][];
        for (int i = 0; i < count; i++)
        {
            // Each ring has its own count and 4 pad bytes, like a line string body.
            int points = cm.readIntE();
            cm.rSkip(4);
            rings[i] = readPoints(cm, points);
        }
        bounds = bounds(rings[0]);
    }

    public Point[][] getRings()
    {
        return rings;
    }

    public int geometryType()
    {
        return 3;
    }

    public int getSize()
    {
        // 8 for the ring count and pad, then 8 plus 16 per point for each ring: one ring of 4
        // points gives 8 + 8 + 64 = 80.
        int size = 8;
        for (int i = 0; i < rings.length; i++)
            size += 8 + 16 * rings[i].length;
        return size;
    }

    void writeSelf(cmProtocol cm)
    {
        cm.writeIntE(rings.length);
        cm.wSkip(4);
        for (int i = 0; i < rings.length; i++)
        {
            cm.writeIntE(rings[i].length);
            cm.wSkip(4);
            writePoints(cm, rings[i]);
        }
    }
}
