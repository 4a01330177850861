package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Loads or saves the protection settings (tools and capacity limits) of the client clientId:
 * SET_PROTECTION sends the settings in protections, SAVE_SETTINGS those in items, and
 * LOAD_SETTINGS answers with the client's settings in results.
 */
public class ApiRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation codes.
     */
    public static final int SET_PROTECTION = 464;
    public static final int LOAD_SETTINGS = 465;
    public static final int SAVE_SETTINGS = 466;

    public long clientId;
    /**
     * ProtectionSettings entries.
     */
    public ArrayList protections = new ArrayList();
    public ArrayList items = new ArrayList();
    public ArrayList results = new ArrayList();
}
