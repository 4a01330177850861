package ds.api;

import java.io.Serializable;

/**
 * A customer or client that a schedule can be run for: its name, client number and flags
 * (1 marked, 0x8000 with backup sets).
 */
public class Customer implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. For example, flags 0x8001 are marked and with
     * backup sets.
     */
    private static final long serialVersionUID = 1L;

    /** Customer name */
    public String name = "";
    /** Client number */
    public String clientNumber = "";
    /** Flag bits */
    public long flags;
}
