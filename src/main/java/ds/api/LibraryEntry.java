package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.Date;

/**
 * A library of the server: one file content kept once for all the files of that size and content
 * that the backups hold, or, as a usage, one of those files. Sent as a message, LIST asks for the
 * libraries of the client named in client and USAGE for the usages of the library id; the answer
 * is a list of LibraryEntry in entries.
 */
public class LibraryEntry extends ApiMessage {

    /**
     * Kept at 1. The class is both the request and the answer row, so changing it breaks both.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation codes.
     */
    public static final int LIST = 596;
    /**
     * LIST and USAGE answer the same type: a library row fills fileSize and fileCount, and a usage
     * row fills client, usageAccount and path for one file.
     */
    public static final int USAGE = 597;

    /**
     * Number of the library.
     */
    public long id;

    /**
     * Size of the library's file, in bytes.
     */
    public long fileSize;

    /**
     * Number of files that use the library.
     */
    public long fileCount;

    /**
     * When the library was created.
     */
    public Date date;

    /**
     * Non-zero when the library is valid.
     */
    public long validity;

    /**
     * Customer of the client that holds the library.
     */
    public String account;

    /**
     * Client that holds the library or, for a usage, the client of the file.
     */
    public String client;

    /**
     * Customer of the client of a usage's file.
     */
    public String usageAccount;

    /**
     * Path of a usage's file.
     */
    public String path;
}
