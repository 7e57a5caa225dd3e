package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;

/**
 * Part of the STAND-IN Telvirel server: values in the layouts the driver reads (rows and out
 * parameters) and writes (bind rows), by Telvirel type code.
 */
final class Values
{
    private Values()
    {
    }

    /** The Telvirel type code the stand-in answers for an HSQLDB column or parameter type. */
    static int code(int jdbcType)
    {
        switch (jdbcType)
        {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.BOOLEAN:
            return 5;
        case Types.INTEGER:
            return 4;
        case Types.BIGINT:
            return -5;
        case Types.REAL:
            return 7;
        case Types.FLOAT:
        case Types.DOUBLE:
            return 8;
        case Types.NUMERIC:
            return 2;
        case Types.DECIMAL:
            return 3;
        case Types.CHAR:
            return 1;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TIME_WITH_TIMEZONE:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return 9;
        case Types.BINARY:
            return 20001;
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return 30;
        case Types.NULL:
            return 0;
        default:
            return 12;
        }
    }

    static void write(TelvirelOutputStream out, int type, int precision, Object v)
    {
        switch (type)
        {
        case 5:
            out.writeSQLShort(v == null ? Short.MIN_VALUE : v instanceof Boolean ? (short) ((Boolean) v ? 1 : 0) : ((Number) v).shortValue());
            break;
        case 4:
            out.writeSQLInt(v == null ? Integer.MIN_VALUE : ((Number) v).intValue());
            break;
        case -5:
            out.writeSQLLong(v == null ? Long.MIN_VALUE : ((Number) v).longValue());
            break;
        case 7:
            out.writeFloat(v == null ? Float.NaN : ((Number) v).floatValue());
            break;
        case 8:
            out.writeDouble(v == null ? Double.NaN : ((Number) v).doubleValue());
            break;
        case 2:
        case 3:
            numeric(out, (BigDecimal) v);
            break;
        case 1:
        case 12:
            String s = (String) v;
            out.writeSQL_CHAR(s == null ? null : s.isEmpty() ? new byte[1] : s.getBytes(StandardCharsets.UTF_8));
            break;
        case 9:
            out.writeTimestamp((Timestamp) v);
            break;
        case 20001:
            byte[] fixed = new byte[precision];
            if (v == null)
                Arrays.fill(fixed, (byte) 0xFF);
            else
                System.arraycopy((byte[]) v, 0, fixed, 0, Math.min(precision, ((byte[]) v).length));
            out.writeSQL_BYTES(fixed);
            break;
        case 20002:
            out.writeSQL_NIBBLE((byte[]) v);
            break;
        case 30:
            out.writeSQL_BINARY((byte[]) v);
            break;
        case 10003:
            geometry(out, (byte[]) v);
            break;
        default:
            out.writeSQL_NULL();
        }
    }

    /**
     * A NUMERIC in base 100: the length (1 + digits), an exponent byte (top bit set for a positive
     * number, then 64 + the digits before the point; for a negative number 64 - that, and each
     * digit d as 99 - d), then the digits. NULL is a length of 0.
     */
    static void numeric(TelvirelOutputStream out, BigDecimal v)
    {
        if (v == null)
        {
            out.writeByte((byte) 0);
            return;
        }
        if (v.signum() == 0)
        {
            out.writeByte((byte) 1);
            out.writeByte((byte) 0x80);
            return;
        }
        BigDecimal a = v.abs();
        int scale = Math.max(a.scale(), 0);
        a = a.setScale(scale + (scale & 1));
        String digits = a.unscaledValue().toString();
        if ((digits.length() & 1) != 0)
            digits = "0" + digits;
        int n = digits.length() / 2;
        int e = n - a.scale() / 2;
        boolean negative = v.signum() < 0;
        out.writeByte((byte) (n + 1));
        out.writeByte((byte) (negative ? (64 - e) & 0x7F : 0x80 | (64 + e)));
        for (int i = 0; i < n; i++)
        {
            int d = Integer.parseInt(digits.substring(2 * i, 2 * i + 2));
            out.writeByte((byte) (negative ? 99 - d : d));
        }
    }

    /**
     * A GEOMETRY as readSQL_GEOMETRY reads it: aligned, the type, 47 header bytes (size and
     * bounding box among them), the body. Stored as the driver bound it: type, size, box, body.
     */
    private static void geometry(TelvirelOutputStream out, byte[] stored)
    {
        out.align8();
        if (stored == null)
        {
            out.skip(48);
            return;
        }
        out.writeByte(stored[0]);
        out.skip(3);
        out.writeBytes(Arrays.copyOfRange(stored, 1, 5));
        out.skip(8);
        out.writeBytes(Arrays.copyOfRange(stored, 5, stored.length));
    }

    /** A bound value as the driver writes it for a parameter of that type and precision. */
    static Object read(TelvirelInputStream in, int type, int precision) throws SQLException
    {
        switch (type)
        {
        case 30:
            return in.readSQL_BINARY();
        case 1:
        case 12:
        case 2:
        case 3:
            return in.readSQL_VARCHAR(20000);
        case 9:
            in.allign4();
            int year = in.readShortE();
            byte month = in.readByte(), day = in.readByte(), hour = in.readByte(), minute = in.readByte(), second = in.readByte();
            in.skip(1);
            int micro = in.readIntE();
            return year == Short.MIN_VALUE ? null : new Timestamp(year - 1900, month - 1, day, hour, minute, second, micro * 1000);
        case 8:
            return in.readSQL_DOUBLE();
        case 7:
        case 6:
            return in.readSQL_REAL();
        case 4:
            return in.readSQL_INTEGER();
        case -5:
            return in.readSQL_BIGINT();
        case 5:
            return in.readSQL_SMALLINT();
        case 20002:
            return in.readSQL_NIBBLE();
        case 20001:
            return in.readSQL_BYTES(precision);
        case 10003:
            if (in.readShort() == 0)
            {
                in.skip(6);
                return null;
            }
            byte kind = in.readByte();
            in.skip(3);
            int size = in.readIntE();
            in.skip(-4);
            byte[] stored = new byte[37 + size];
            stored[0] = kind;
            System.arraycopy(in.readBytes(36 + size), 0, stored, 1, 36 + size);
            return stored;
        default:
            return in.readSQL_NULL();
        }
    }
}
