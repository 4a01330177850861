package ds.api;

import java.util.ArrayList;

/**
 * General message about the storage groups of the server: lists them, adds one, and saves the
 * group chosen in a dialog as the group that new customers and clients are stored in. It also
 * reads and writes the server's advanced configuration parameters.
 */
public class ApiMessage extends ds.api.abstractapi.ApiMessage {

    /**
     * results and items are the same list object as groups, not copies. Adding through any of them
     * shows in all three, and assigning a new list to one breaks the link. rows is a separate
     * list, so READ_CONFIG answers never mix with groups.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the storage groups into {@link #groups}.
     */
    public static final int LIST_ACTION = 400;

    /** Same as {@link #LIST_ACTION}. */
    public static final int GET_STORAGE_GROUPS = LIST_ACTION;

    /** Same as {@link #LIST_ACTION}. */
    public static final int LIST = LIST_ACTION;

    /** Same as {@link #LIST_ACTION}. */
    public static final int TYPE_LIST = LIST_ACTION;

    /**
     * Operation code: save the group sent in entries or items (by its id; 0 is the default
     * group) as the chosen storage group. An unknown group is reported in errors.
     */
    public static final int SAVE_ACTION = 401;

    /** Same as {@link #SAVE_ACTION}. */
    public static final int SAVE_STORAGE_GROUP = SAVE_ACTION;

    /**
     * Operation code: add a storage group with the name of the group sent in items.
     */
    public static final int ADD_STORAGE_GROUP = 402;

    /**
     * Operation code: list the advanced configuration parameters into {@link #rows}, one
     * ConfigEntry each.
     */
    public static final int READ_CONFIG = 403;

    /**
     * Operation code: save the values of the ConfigEntry parameters sent in items (by their id).
     */
    public static final int WRITE_CONFIG = 404;

    /**
     * Operation code: the web portal's storage group, answered as the only entry of
     * {@link #groups}; none for the default group.
     */
    public static final int TYPE_CURRENT = 806;

    /**
     * Operation code: save the group of {@link #groupId} (0 the default group) as the web
     * portal's storage group. An unknown group is reported in errors.
     */
    public static final int TYPE_SAVE = 807;

    /** The group that {@link #TYPE_SAVE} saves. */
    public long groupId;

    /**
     * The storage groups, one GroupEntry each.
     */
    public ArrayList<GroupEntry> groups = new ArrayList<GroupEntry>();

    /** The same list as {@link #groups}. */
    public ArrayList results = groups;

    /** The same list as {@link #groups}. */
    public ArrayList items = groups;

    /**
     * The advanced configuration parameters that {@link #READ_CONFIG} lists, one ConfigEntry each.
     */
    public ArrayList rows = new ArrayList();

    /**
     * @return the storage group at an index of {@link #groups}
     */
    public GroupEntry getGroup(int index) {
        // Throws IndexOutOfBoundsException outside 0 to groups.size() - 1. After TYPE_CURRENT
        // answers the default group the list is empty, so even index 0 throws.
        return groups.get(index);
    }
}
