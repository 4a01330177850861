package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * A client as the server adds it: its owner, name, customer, storage group, description and
 * flags, the mass deployment count and the size and count limits.
 */
public class ClientRecord2 implements Serializable {

    /**
     * Keep fixed so that Java serialization can read records written before.
     */
    private static final long serialVersionUID = 1L;

    public long clientId;
    public long userId;
    public long accountId;
    public String name = "";
    public String description = "";
    /** The client's number and its account's number, as the storage usage report reads them. */
    public String clientNumber = "";
    public String accountNumber = "";
    /** Same as {@link #description}. */
    public String clientDescription = "";
    public long storageGroupId;
    public long flags;
    public int massDeploymentCount;
    public long sizeLimit;
    public long countLimit;
    /**
     * Unlike the text fields, the dates have no default and stay null until set.
     */
    public Date createdDate;
    public Date updatedDate;

    /**
     * Type of an item of a backup set, as a backup set's item list gives it (100 and up: file,
     * folder, link, archive, deleted, mail, database, system, document; 150 to 160 warnings and
     * errors).
     */
    public int type;

    /**
     * The key cipher type of the client (150 and 160 for clients with AES keys only).
     */
    public int cipherType;
}
