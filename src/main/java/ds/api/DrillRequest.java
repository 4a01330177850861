package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The drill orders: LIST answers in items the orders that match the filters; ADD adds and UPDATE
 * changes the orders in submitItems; RECALL recalls the open order drillId. COMMAND answers in
 * records the drill classification of a backup set's drive.
 */
public class DrillRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it. Each list has one operation: items is LIST's
     * answer, submitItems is ADD and UPDATE input, and records is COMMAND's answer. Leaving a LIST
     * filter null lifts it. Without flags bit 1, LIST shows only open orders. UPDATE and RECALL
     * act only on open orders (status 1).
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the orders.
     */
    public static final int LIST = 640;

    /**
     * Operation code: add the orders of submitItems.
     */
    public static final int ADD = 641;

    /**
     * Operation code: change the day and time of the orders of submitItems.
     */
    public static final int UPDATE = 642;

    /**
     * Operation code: recall the order drillId.
     */
    public static final int RECALL = 643;

    /**
     * Operation code: the drill classification of the drive driveId.
     */
    public static final int COMMAND = 644;

    /**
     * LIST only the orders of this account number; null for all.
     */
    public String accountNo;

    /**
     * LIST only the orders of this client number; null for all.
     */
    public String clientNo;

    /**
     * LIST only the orders that run at or after this time; null for no limit.
     */
    public Date fromDate;

    /**
     * LIST only the orders that run at or before this time; null for no limit.
     */
    public Date toDate;

    /**
     * LIST flags: bit 1 includes the closed orders.
     */
    public long flags;

    /**
     * The orders that LIST answers, one DrillItem each.
     */
    public ArrayList items = new ArrayList();

    /**
     * The orders to ADD or UPDATE, one DrillItem each.
     */
    public ArrayList submitItems = new ArrayList();

    /**
     * Number of the order to RECALL.
     */
    public long drillId;

    /**
     * User, session and drive of the COMMAND.
     */
    public long userId;

    /** See {@link #userId}. */
    public long sessionId;

    /** See {@link #userId}. */
    public long driveId;

    /**
     * The items that COMMAND answers, one DrillItem each.
     */
    public ArrayList records = new ArrayList();
}
