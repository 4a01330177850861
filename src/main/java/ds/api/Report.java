package ds.api;

import java.io.Serializable;

/**
 * A report schedule whose report settings are listed and kept by {@link ReportSettingsQuery}.
 */
public class Report implements Serializable {

    /**
     * Kept at 1 so serialized reports stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the report (its schedule); 0 when not stored yet */
    public long id;
}
