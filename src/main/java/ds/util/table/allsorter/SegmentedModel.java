package ds.util.table.allsorter;

/**
 * A table model whose rows fall into segments that are sorted each on its own, so rows never move
 * from one segment to another.
 */
public interface SegmentedModel
{
    /**
     * The segments as pairs of row indices: start (inclusive), then end (exclusive).
     */
    int[] getSegments();
}
