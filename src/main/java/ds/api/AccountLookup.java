package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the customers, or the clients, that have the given number or name (case is ignored);
 * the answer is in entries, one AccountInfo each.
 */
public class AccountLookup extends ApiMessage {

    /**
     * Each of number and name is left empty to search by the other. The entries hold AccountInfo
     * for CUSTOMERS and CLIENTS alike.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: look up customers by account number or name.
     */
    public static final int CUSTOMERS = 150;

    /**
     * Operation code: look up clients by client number or name.
     */
    public static final int CLIENTS = 151;

    /**
     * The number to look for; empty to look by name.
     */
    public String number = "";

    /**
     * The name to look for; empty to look by number.
     */
    public String name = "";
}
