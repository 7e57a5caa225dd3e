/*
 * Holds the three parts of an XA transaction id and returns the arrays as stored, without copying
 * them; the constructor's last int argument is not kept.
 */
package Telvirel.jdbc.driver;

import javax.transaction.xa.Xid;

/**
 * A transaction id read back from the server by XA recover.
 */
class XID implements Xid
{
    private int formatId;
    private byte[] globalId;
    private byte[] branchId;

    XID(long formatId, byte[] globalId, byte[] branchId, int unused)
    {
        // The narrowing cast keeps only the low 32 bits of the format id.
        this.formatId = (int) formatId;
        this.globalId = globalId;
        this.branchId = branchId;
    }

    public int getFormatId()
    {
        return formatId;
    }

    public byte[] getGlobalTransactionId()
    {
        return globalId;
    }

    public byte[] getBranchQualifier()
    {
        return branchId;
    }
}
