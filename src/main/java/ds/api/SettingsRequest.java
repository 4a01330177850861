package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the server's settings (its system version, the minimum client versions, ...); the
 * answer is a SettingEntry for each in entries.
 */
public class SettingsRequest extends ApiMessage {

    /**
     * The answer goes in the inherited entries list; this class adds only the operation code.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the settings.
     */
    public static final int SETTINGS = 702;
}
