package ds.export.html;

/**
 * A cell value that carries its own text colour.
 */
public interface ColorProvider
{
	/**
	 * Returns the text colour of the value.
	 */
	java.awt.Color getColor();
}
