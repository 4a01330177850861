package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the size statistics of a client's backup sets; the answer is in results, one
 * SizeStatistics each.
 */
public class StatisticsQuery extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the statistics of the backup sets of the client clientNo.
     */
    public static final int GET_STATISTICS = 1502;

    public String clientNo = "";

    /**
     * Answer: SizeStatistics, one per backup set.
     */
    public ArrayList results = new ArrayList();
}
