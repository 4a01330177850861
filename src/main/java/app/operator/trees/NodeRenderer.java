package app.operator.trees;

import java.awt.Color;
import java.awt.Component;

import javax.swing.UIManager;

/**
 * Renders a drive node in a tree.
 */
public final class NodeRenderer extends LabelCellRenderer {
	/**
	 * Get the component to show for a tree element.
	 * 
	 * @param value
	 *            is a value in the tree to show
	 * @param selected
	 *            is true if this item is selected
	 * @param hasFocus
	 *            is true if this tree has focus
	 * 
	 * @return the component for the item
	 */
	@Override
	public final Component getRendererComponent(Object value, boolean selected, boolean hasFocus) {
		// Left transparent while selected so that the tree's selection background shows through.
		setOpaque(!selected);
		this.hasFocus = hasFocus;

		setText(value.toString());

		// Cleared every call because the renderer is reused between rows.
		setToolTipText(null);

		// Use the drive icon
		if (value instanceof DriveNode)
			setIcon(((DriveNode) value).getIcon());

		// Need a selected style for this label?
		if (selected && UIManager.getLookAndFeel().getName().equalsIgnoreCase("Windows")
				&& getForeground().getRGB() != Color.red.getRGB())
			setForeground(Color.white);

		// If the value is itself a component, use it
		if (value instanceof Component)
			return (Component) value;
		else
			return this;
	}
}
