package ds.api;

import java.io.Serializable;

/**
 * One customer or client chosen for a report: its account or client number.
 */
public class SelectedItem implements Serializable {

    /**
     * Fixed serialization id. Each number has two names (accountNumber and accountNo, clientNumber
     * and clientNo); all start empty, not null.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the selection it belongs to */
    public long selectionId;
    /** Id of the report setting it belongs to */
    public long scheduleEntryId;
    /** Account number of a chosen customer */
    public String accountNumber = "";
    /** Client number of a chosen client */
    public String clientNumber = "";
    /** Same as accountNumber */
    public String accountNo = "";
    /** Same as clientNumber */
    public String clientNo = "";
    /** Id of the report setting the item belongs to */
    public long reportId;
}
