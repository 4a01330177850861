package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The server's key management settings, and the key receipts of one client session. The flag
 * bits: 1 key management, 2 mandatory, 4 forwarding, 0x40 clear key.
 */
public class KeySettings extends ApiMessage {

    /**
     * Kept at 1. The flag bits combine: 1 | 2 = 3 is mandatory key management, and adding 4 turns
     * on forwarding. GET_FLAGS and OP_LOAD are both 520, so a switch cannot list both as cases.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: load the flags into keyFlags and flags.
     */
    public static final int OP_LOAD = 520;

    /**
     * Same as {@link #OP_LOAD}.
     */
    public static final int GET_FLAGS = OP_LOAD;

    /**
     * Operation code: save newKeyFlags as the flags.
     */
    public static final int OP_SAVE = 521;

    /**
     * Operation code: list the key receipts of the client of sessionId in receipts.
     */
    public static final int GET_RECEIPTS = 522;

    /** The flags as loaded. */
    public long keyFlags;
    /** Same as {@link #keyFlags}. */
    public long flags;
    /** The flags to save. */
    public long newKeyFlags;

    /** Session of the client whose receipts are asked for. */
    public long sessionId;
    /** KeyReceipt entries. */
    public ArrayList receipts = new ArrayList();
}
