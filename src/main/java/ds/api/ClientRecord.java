package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Profile of one customer account or of one client: who it is, where it stores, what it holds and
 * the bandwidth limits of its connection to the server. Several fields carry the same value
 * under the names that different screens use (accountNumber and accountNo, companyName and
 * customerName, groupId and storageGroupId).
 */
public class ClientRecord implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. The paired fields under other names must be set to
     * the same value, because each screen reads only its own name.
     */
    private static final long serialVersionUID = 1L;

    /** Id of this record: the customer's id for an account, the client's id for a client. */
    public long id;
    /** Id of the customer account. */
    public long accountId;
    /** Id of the client; 0 for an account. */
    public long clientId;

    /** Account number of the customer. */
    public String accountNumber = "";
    /** Same as {@link #accountNumber}. */
    public String accountNo = "";
    /** Number of the client; empty for an account. */
    public String clientNo = "";
    /** Same as {@link #clientNo}. */
    public String dsClientNo = "";
    /** Same as {@link #clientNo}. */
    public String clientNumber = "";
    /** Same as {@link #accountNumber}. */
    public String customerNo = "";
    /** Same as {@link #accountNumber}. */
    public String customerCode = "";
    /** Company name of the customer. */
    public String companyName = "";
    /** Same as {@link #companyName}. */
    public String customerName = "";
    /** Name of the customer, as the reports' selections name it. */
    public String accountName = "";
    /** Name of the client, as the reports' selections name it; empty for an account. */
    public String clientName = "";
    /** Contact person of the customer. */
    public String contact = "";
    /** E-mail address of the customer. */
    public String email = "";

    /** Storage group that the account stores in; 0 for the default group. */
    public long groupId;
    /** Same as {@link #groupId}. */
    public long storageGroupId;

    /** Flags; 0x100000 shows the stored size in reports. */
    public long flags;
    public long status;

    public long usedSpace;
    public long freeSpace;
    public long fileCount;
    public long errorCount;
    /**
     * Starts at time 0 rather than null, so a record that is never filled in still carries a Date.
     */
    public Date lastModified = new Date(0);
    /** Date when the client's billing scale expires. */
    public Date expiresOn = new Date(0);

    /** Bandwidth limit to the server and its unit, as a SelectorField gives them. */
    public long toSystemLimit;
    /**
     * The unit that goes with toSystemLimit. Read and write the two together.
     */
    public long toSystemInterval;
    /** Bandwidth limit from the server and its unit, as a SelectorField gives them. */
    public long fromSystemLimit;
    /**
     * The unit that goes with fromSystemLimit.
     */
    public long fromSystemInterval;
    /** The two limits as shown to the user. */
    public String toSystemText = "";
    /**
     * Text of the from-server limit; both texts start empty rather than null.
     */
    public String fromSystemText = "";
    /** The client's name; a backup set's name in the backup set lists. */
    public String name = "";
    /** Key of a backup set in the backup set lists (its number as text), which asks for its items. */
    public String key = "";
    /** Number of a backup set in the backup set lists. */
    public long number;
}
