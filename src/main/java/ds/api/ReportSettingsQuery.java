package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Lists, adds, saves and deletes the {@link ReportSettings} of a report. LOAD answers the settings
 * of reportId and type in results; INSERT, SAVE and DELETE act on items, and INSERT and SAVE
 * answer the stored settings (with their ids) in results, in the order of items.
 */
public class ReportSettingsQuery extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /** Lists the settings of reportId and type into results */
    public static final int LOAD = 1720;
    /** Adds the settings in items */
    public static final int INSERT = 1721;
    /** Deletes the settings in items */
    public static final int DELETE = 1722;
    /** Stores the settings in items, adding those without an id */
    public static final int SAVE = 1723;

    /** Id of the report */
    public long reportId;
    /** Report kind (6 e-mail reports) */
    public long type;
    /** ReportSettings sent */
    public ArrayList items = new ArrayList();
    /** ReportSettings answered */
    public ArrayList results = new ArrayList();

    /** @return the answered setting at index */
    public ReportSettings getItem(int index) {
        // Reads results, not items: after INSERT or SAVE, index i holds the stored form of
        // items[i] with its id. Throws on a bad index or a row that is not ReportSettings.
        return (ReportSettings) results.get(index);
    }
}
