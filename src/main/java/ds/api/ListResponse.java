package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * A listing answered as lines of text in entries, one ResultEntry each.
 */
public class ListResponse extends ApiMessage {

    /**
     * Kept at 1. LIST_ROLES may answer "#" or "@" as markers, so test for them before splitting on
     * commas.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the domains that role assignments may name, as one entry: the names
     * separated by commas, "#" when the server knows no domain, "@" for the local machine only.
     */
    public static final int LIST_ROLES = 824;
}
