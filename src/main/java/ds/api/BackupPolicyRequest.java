package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Reads the backup policy of the account that a client belongs to, and saves the backup policy
 * of an account. The policy text travels in entries as PolicyEntry parts, in order.
 */
public class BackupPolicyRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the policy of the account of client clientId changed since the given time;
     * policyId is 0 when the account has none.
     */
    public static final int REQUEST_CODE = 420;

    /**
     * Operation code: save the policy in entries as the policy of account accountId.
     */
    public static final int SAVE_CODE = 421;

    /**
     * REQUEST_CODE finds the account through clientId; SAVE_CODE names it directly in accountId.
     */
    public long clientId;
    public long accountId;
    /** Milliseconds since 1970; 0 asks for the policy as it stands. */
    public long since;
    /**
     * Answered by REQUEST_CODE; check it for 0 before reading entries.
     */
    public long policyId;
}
