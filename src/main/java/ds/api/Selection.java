package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The customers or clients chosen for one report setting ({@link SelectedItem}s in entries, also
 * named items). STORE and SAVE keep entries under scheduleEntryId; LOAD_ITEMS answers the items
 * kept under settingId in loadedItems.
 */
public class Selection extends ApiMessage {

    /**
     * STORE and SAVE share code 1410, so a switch on operation codes can hold only one of the two
     * as a case label. items refers to the list entries held at construction; if entries is
     * assigned a new list, items keeps the old one.
     */
    private static final long serialVersionUID = 1L;

    /** Keeps items under scheduleEntryId */
    public static final int STORE = 1410;
    /** Loads the items of settingId into loadedItems */
    public static final int LOAD_ITEMS = 1411;
    /** Same as STORE */
    public static final int SAVE = 1410;

    /** Id of the selection */
    public long id;
    /** Id of the owner of the selection */
    public long ownerId;
    /** Id of the report setting the items belong to */
    public long scheduleEntryId;
    /** Id of the report setting to load */
    public long settingId;
    /** Id of the report the items belong to */
    public long reportId;
    /** The chosen items: the same list as entries, under the name the report pages use */
    public ArrayList items = entries;
    /** The items the server holds, after LOAD_ITEMS */
    public ArrayList loadedItems = new ArrayList();
    /** Further entries kept with the selection */
    public ArrayList secondaryEntries = new ArrayList();
    /** Further chosen items besides items */
    public ArrayList extraItems = new ArrayList();

    /** Returns the entry at the index. */
    public SelectedItem getEntry(int index) {
        // Throws ClassCastException when the entry is not a SelectedItem, and the list's index
        // exception when index is out of range.
        return (SelectedItem) entries.get(index);
    }

    /** Same as {@link #getEntry(int)}. */
    public SelectedItem getItem(int index) {
        // A second name only; a change to getEntry changes both.
        return getEntry(index);
    }
}
