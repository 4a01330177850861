package ds.util.table.allsorter;

/**
 * A model that can order its rows by one column.
 */
public interface SortingModel
{
    /**
     * Sorts by the given model column and returns the new sort state: 1 for ascending, 2 for
     * descending (0 where the model went back to its unsorted order).
     */
    int sortByColumn(int column, boolean ascending);
}
