package ds.api;

import java.io.Serializable;

/**
 * One customer account, or one client of it: the customer's name and account number, and the
 * client's number (empty for the customer itself).
 */
public class AccountInfo implements Serializable {

    /**
     * Fixed value: changing it stops objects serialized under the old one from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the customer.
     */
    public String name = "";

    /**
     * Account number of the customer.
     */
    public String accountNo = "";

    /**
     * Number of the client; empty when this is the customer itself.
     */
    public String clientNo = "";
}
