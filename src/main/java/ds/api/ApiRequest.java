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
    /**
     * Operation codes of the registration with the lifecycle management server: READ answers the
     * RegistrationSettings in incoming, WRITE registers with those in outgoing.
     */
    public static final int READ = 744;
    public static final int WRITE = 745;
    /**
     * Operation code: archive to the lifecycle management server the backup sets whose ids
     * (Long) are in outgoing.
     */
    public static final int ARCHIVE = 747;

    /**
     * Operation code: the protection settings (tools and capacity limits) of the client account
     * accountId, answered as the first of results.
     */
    public static final int PROTECTION_SETTINGS = 1504;

    /** Operation code: restart the packages (PackageInfo) in items with their name and flags. */
    public static final int RESTART = 1702;

    /** The client account that {@link #PROTECTION_SETTINGS} asks about. */
    public long accountId;

    /**
     * The client that SET_PROTECTION, LOAD_SETTINGS and SAVE_SETTINGS work on; PROTECTION_SETTINGS
     * goes by accountId instead.
     */
    public long clientId;
    /**
     * ProtectionSettings entries.
     */
    public ArrayList protections = new ArrayList();
    /**
     * items carries SAVE_SETTINGS settings and RESTART packages. results answers LOAD_SETTINGS and
     * PROTECTION_SETTINGS, the latter as its first entry.
     */
    public ArrayList items = new ArrayList();
    public ArrayList results = new ArrayList();
    /**
     * incoming answers READ. outgoing is sent by WRITE with settings and by ARCHIVE with Long ids.
     */
    public ArrayList incoming = new ArrayList();
    public ArrayList outgoing = new ArrayList();
}
