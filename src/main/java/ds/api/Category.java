package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * One event category: its key and its display name.
 */
public class Category extends ApiMessage {

    /**
     * Unlike most string fields here, key and name default to null, not empty.
     */
    private static final long serialVersionUID = 1L;

    /** Key of the category. */
    public String key;

    /** Display name of the category. */
    public String name;
}
