package ds.api;

import java.io.Serializable;

/**
 * The settings of one scheduled report: what it reports on, where the output goes and in which
 * format.
 */
public class ReportSettings implements Serializable {

    /**
     * Kept at 1. scope and selectionType share the codes 0, 1 and 2. The period bits combine, so
     * 0x60 asks for both the last and the current month.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the setting, 0 while it is not stored */
    public long id;
    /** Id of the schedule it belongs to */
    public long scheduleItemId;
    /** Detail type of the schedule (9 disk reports) */
    public long detailType;
    /** Run mode */
    public int mode;
    /** Run interval */
    public long interval;
    /** Description shown in the list */
    public String description = "";
    /** Folder the report is written to */
    public String path = "";
    /** 0 HTML, 1 CSV */
    public long format;
    /** Report type code */
    public long reportTypeId;
    /** Kind of the settings, as the e-mail report page sets it (6 e-mail reports) */
    public int type;
    /** 0 all clients, 1 chosen customers, 2 chosen clients */
    public long scope;
    /** Period bits: 0x40 last month, 0x20 current month */
    public long periods;
    /** Order code: 0 client number, 5 customer name, -1 none */
    public long orderBy;
    /** 0 all clients, 1 chosen customers, 2 chosen clients */
    public long selectionType;
    /** Change state: 1 new */
    public int status;
    /** Id of the report (e-mail report schedule) the setting belongs to */
    public long reportId;
}
