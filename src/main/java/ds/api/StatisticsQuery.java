package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the size statistics of a client's backup sets; the answer is in results, one
 * SizeStatistics each. Asks also for the versions of an item of a backup set, in items.
 */
public class StatisticsQuery extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the statistics of the backup sets of the client clientNo.
     */
    public static final int GET_STATISTICS = 1502;

    /**
     * Operation code: the versions of the backup set item itemName, answered in items.
     */
    public static final int ITEMS = 1503;

    /**
     * GET_STATISTICS reads clientNo and answers in results; ITEMS reads itemName, a full path, and
     * answers in items.
     */
    public String clientNo = "";

    /**
     * The backup set item (its full path) whose versions {@link #ITEMS} asks for.
     */
    public String itemName = "";

    /**
     * Answer of {@link #ITEMS}: SizeStatistics, one per version, with its name, id, type and item
     * count.
     */
    public ArrayList items = new ArrayList();

    /**
     * Answer: SizeStatistics, one per backup set.
     */
    public ArrayList results = new ArrayList();
}
