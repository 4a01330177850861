package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Adds (ADD) or changes (MODIFY) the extension locations (ExtendEntry) in entries.
 */
public class ExtendMessage extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /** Operation codes. */
    public static final int ADD = 1703;
    public static final int MODIFY = 1704;
}
