package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the items backed up in a backup set; the answer is in items, one ClientRecord2 each
 * (its name, description and type).
 */
public class BackupSetRequest extends ApiMessage {

    /**
     * Despite its name, path carries the backup set's key, and items is the only answer field.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the items of the backup set whose key is path.
     */
    public static final int LIST = 1520;

    /**
     * The key of the backup set.
     */
    public String path = "";

    /**
     * Answer: ClientRecord2, one per item.
     */
    public ArrayList items = new ArrayList();
}
