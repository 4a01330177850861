package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Empties the trash of the server's file system: READ answers the trash retention in days
 * (currentDays), EXECUTE removes from the file system fsId (and the folder folderId, when not 0)
 * what has been in the trash longer than days, with threads working at once.
 */
public class RequestData extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /** Operation codes. */
    public static final int READ = 1700;
    public static final int EXECUTE = 1701;

    /** The days that the server keeps deleted data in the trash. */
    public int currentDays;
    public long fsId;
    /**
     * With 0, the whole file system fsId is emptied; otherwise only this folder is.
     */
    public long folderId;
    /**
     * Only data in the trash longer than this many days is removed.
     */
    public int days;
    public int threads;
}
