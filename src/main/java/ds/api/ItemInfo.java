package ds.api;

import java.io.Serializable;

/**
 * One item of an item list, with the account, client and set it belongs to.
 */
public class ItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Id and type of the item. */
    public long id;
    public int type;
    /** Name of the item. */
    public String name = "";
    /** Account, client and set it belongs to. */
    public long accountId;
    public long clientId;
    public long setId;
    /** What the item is. */
    public String description = "";
}
