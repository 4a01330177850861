package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The delta chain assignment of a customer's accounts: LOAD answers in accounts the customer's
 * client accounts that have no delta chain yet; APPLY assigns a delta chain to each account in
 * selected.
 */
public class DeltaChainRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it. accounts holds only LOAD's answer and selected
     * holds only APPLY's input, so APPLY assigns nothing unless the accounts are copied into
     * selected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the accounts without a delta chain.
     */
    public static final int LOAD = 930;

    /**
     * Operation code: assign a delta chain to the selected accounts.
     */
    public static final int APPLY = 931;

    /**
     * Id of the customer whose accounts are listed or assigned.
     */
    public long customerId;

    /**
     * The accounts that LOAD answers, one AccountInfo each.
     */
    public ArrayList accounts = new ArrayList();

    /**
     * The accounts that APPLY assigns, one AccountInfo each.
     */
    public ArrayList selected = new ArrayList();
}
