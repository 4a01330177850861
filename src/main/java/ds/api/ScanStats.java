package ds.api;

import java.io.Serializable;

/**
 * One interval of a statistical scan and the statistics of the files whose size falls in it; it
 * also carries an interval asked for when a scan starts, and the scope of the scan.
 * By type: 1 and 2 are size intervals (value is the upper bound in bytes, -1 for no bound), 3 is
 * the scope (value is the customer id, serviceId the client id and userId the backup set id, -1
 * for all).
 */
public class ScanStats implements Serializable {

    /**
     * Fixed serialization id. A scope entry (type 3) reuses value, serviceId and userId as ids, so
     * read the counts and sizes only from types 1 and 2.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kind of the entry: 1 or 2 for a size interval, 3 for the scope.
     */
    public int type;

    /**
     * Upper bound of the interval in bytes (-1 for none); the customer id in the scope entry.
     */
    public long value;

    /**
     * Client id of the scope entry, -1 for all.
     */
    public long serviceId;

    /**
     * Backup set id of the scope entry, -1 for all.
     */
    public long userId;

    /**
     * Number of files in the interval.
     */
    public int files;

    /**
     * Size of the files as protected (their original size), in bytes.
     */
    public long protectedSize;

    /**
     * Size the files take in storage (masters and deltas), in bytes.
     */
    public long storedSize;

    /**
     * Number of stored generations of the files.
     */
    public int generations;

    /**
     * Number of files kept in a library.
     */
    public int libraries;

    /**
     * Number of master copies and their stored size in bytes.
     */
    public int masters;
    public long masterSize;

    /**
     * Number of deltas and their stored size in bytes.
     */
    public int deltas;
    public long deltaSize;

    /**
     * Bytes of the deltas and of all stored data, for the delta ratio.
     */
    public long deltaBytes;
    /**
     * Delta ratio is deltaBytes over storedBytes, e.g. 200 of 1000 bytes gives 0.2; check
     * storedBytes for 0 before dividing.
     */
    public long storedBytes;

    /**
     * Number of blocks of the files, of new blocks in their deltas and of block clusters.
     */
    public int blocks;
    public int newBlocks;
    public int clusters;

    /**
     * Number of files with the same content as another file.
     */
    public int twins;
}
