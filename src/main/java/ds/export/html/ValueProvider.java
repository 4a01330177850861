package ds.export.html;

/**
 * A cell value that wraps another value. Sorting and export use the wrapped value.
 */
public interface ValueProvider
{
	/**
	 * Returns the wrapped value.
	 */
	Object getValue();
}
