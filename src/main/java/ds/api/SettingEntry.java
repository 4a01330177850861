package ds.api;

import java.io.Serializable;

/**
 * One setting of the server, in a SettingsRequest: its name and its value.
 */
public class SettingEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Unlike Setting, these start as null until the answer fills them.
     */
    public String name;
    public String value;
}
