package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the server's settings (its version, the oldest client versions it takes, ...); the
 * answer is in items, one Setting each.
 */
public class SettingsResponse extends ApiMessage {

    /**
     * Despite its name it is also the request; it uses code 1506, not SettingsRequest's 702, and
     * answers Setting rather than SettingEntry.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the settings.
     */
    public static final int SETTINGS_ACTION = 1506;

    /** Answer: Setting. */
    public ArrayList items = new ArrayList();
}
