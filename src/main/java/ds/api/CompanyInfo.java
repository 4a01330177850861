package ds.api;

import java.io.Serializable;

/**
 * The storage quota of a customer's clients, or the server's default quota (customerId 0): its
 * size and unit, the warning and stop levels in percent of it, how the used size is counted, and
 * the notification flags (0x80 e-mail, 0x200/0x400/0x800 warnings 1 to 3).
 */
public class CompanyInfo implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 0 selects the server's default quota instead of one customer's.
     */
    public long customerId;
    /** Quota size in its unit; 0 for no quota of its own. */
    public long quotaSize;
    /** 1 MB, 2 GB, 3 TB. */
    public int quotaUnit;
    /**
     * Percent of the quota. For example, 80 with a quota of 500 in unit 2 (GB) warns at 400 GB.
     */
    public int warning1Level;
    public int warning2Level;
    public int warning3Level;
    /**
     * Also a percent of the quota, like the warning levels.
     */
    public int stopLevel;
    /** 0 protected size, 1 stored size, 2 native size. */
    public int calculationMethod;
    /**
     * For example, 0x280 asks for e-mail and warning 1.
     */
    public long flags;

    /** The customer's name and account number, as the quota warning lists show them. */
    public String name;
    public String accountNo;
    /** Same as {@link #quotaSize}, as the quota tables read it. */
    public long quota;
    /** Same as {@link #quotaUnit}, as the quota tables read it. */
    public int unit;
    /** Same as {@link #calculationMethod}, as the quota tables read it. */
    public int storageKind;
    /** Same as {@link #quotaSize}, as the web portal page reads it. */
    public long size;
    /** Same as {@link #calculationMethod}, as the web portal page reads it. */
    public long sizeType;
    /** The used size in bytes of the customer's clients, counted as calculationMethod says. */
    public long usedBytes;
    /** Same as {@link #usedBytes}, as the storage usage table reads it. */
    public long used;
}
