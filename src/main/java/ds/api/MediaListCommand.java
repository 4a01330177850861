package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Lists the media that the server can write backups to (CODE, answered in media), or asks for the
 * backups of the client clientId on the medium mediumId, to be sent to name, phone and address
 * (REQUEST).
 */
public class MediaListCommand extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the media.
     */
    public static final int CODE = 580;

    /**
     * Operation code: request a disc or tape of the client's backups.
     */
    public static final int REQUEST = 581;

    /**
     * Medium entries.
     */
    public ArrayList media = new ArrayList();

    public long clientId;
    /**
     * A Medium id from a CODE listing; name, phone and address say where the REQUEST's disc or
     * tape is sent.
     */
    public String mediumId = "";
    public String name = "";
    public String phone = "";
    public String address = "";
}
