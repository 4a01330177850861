package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One drill order: a test restore of a client's backup sets that an operator orders for a day
 * and time, with its customer and client, its status and what it covers.
 */
public class DrillItem implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. Send id 0 for ADD. Status 2 or 3 means closed, so
     * such an order can no longer change. The text fields start empty and the dates null. kind,
     * level and minLevel are filled only in COMMAND's answers.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Number of the order; 0 for an order not yet added.
     */
    public long id;

    /**
     * Status of the order: 1 open, 2 recalled, 3 done. Only open orders can be edited or
     * recalled; the others are closed.
     */
    public long status;

    /**
     * Account number of the client's customer.
     */
    public String accountNo = "";

    /**
     * Name of the client's customer.
     */
    public String customerName = "";

    /**
     * Number of the client whose backup sets the drill restores.
     */
    public String clientNo = "";

    /**
     * Name of the client.
     */
    public String clientName = "";

    /**
     * Count of the client's backup sets that the drill restores.
     */
    public long sets;

    /**
     * Size of those backup sets in GB.
     */
    public double size;

    /**
     * Day and time the drill is to run.
     */
    public Date drillDate;

    /**
     * Day and time the order was added.
     */
    public Date orderDate;

    /**
     * Kind of item that a drill classification lists; 3 is a backup set.
     */
    public long kind;

    /**
     * Drill classification level of the item.
     */
    public long level;

    /**
     * Lowest drill classification level of the item.
     */
    public long minLevel;
}
