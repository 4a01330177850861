package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks for the listing of one path of a backup set browse: the entries below the path, as
 * ServerEvent in entries, with the progress of the server's scan of the set.
 */
public class PathRequest extends ApiMessage {

    /**
     * Kept at 1. Poll LIST_REQUEST until statusCode reaches 100; until then, message over detail
     * is the progress, e.g. 30 of 120 is 25%.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: scan the path again, so that the next listing shows its current content.
     */
    public static final int DEFAULT_OP = 1201;

    /**
     * Operation code: list the entries below the path, or report how far the scan has come.
     */
    public static final int LIST_REQUEST = 1202;

    /**
     * The root of the browse (the backup set or client browsed).
     */
    public String parentKey;

    /**
     * The path below the root whose entries are asked for; for a root node, the root itself.
     */
    public String path;

    /**
     * The source whose lifecycle configuration tree is listed.
     */
    public String sourcePath;

    /**
     * Name pattern of the entries listed; empty for all.
     */
    public String filter;

    /**
     * Phase of the scan: 0 waiting, 1 estimating, 2 scanning, 3 loading from disk, 100 done (the
     * entries are complete).
     */
    public long statusCode;

    /**
     * Work done in the phase.
     */
    public long message;

    /**
     * Work in the whole phase.
     */
    public long detail;
}
