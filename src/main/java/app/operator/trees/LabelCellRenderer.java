package app.operator.trees;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell renderer that is a label: it takes the tree's font and colours and leaves the rest
 * to getRendererComponent.
 */
public abstract class LabelCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * Whether the cell being drawn has the focus; it then gets a focus frame.
     */
    protected boolean hasFocus;

    /**
     * Whether the cell being drawn is selected; it then gets the tree's selection background.
     */
    private boolean selected;

    /**
     * Get the component to show for a tree element.
     *
     * @param value    is a value in the tree to show
     * @param selected is true if this item is selected
     * @param hasFocus is true if this tree has focus
     * @return the component for the item
     */
    public abstract Component getRendererComponent(Object value, boolean selected, boolean hasFocus);

    /**
     * Set the tree's font and colours, then get the component from getRendererComponent.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        setFont(tree.getFont());
        // JLabel is not opaque by default, so this background is not painted; the selection fill
        // in paintComponent is what shows.
        setBackground(tree.getBackground());
        setForeground(selected ? UIManager.getColor("Tree.selectionForeground") : tree.getForeground());
        // Painting happens after this returns, so the state is kept in fields; one renderer serves
        // every cell and holds the last one set up. hasFocus is not set here: getRendererComponent
        // must set it for the focus frame to appear.
        this.selected = selected;
        return getRendererComponent(value, selected, hasFocus);
    }

    /**
     * Draw the label on the selection background when it is selected and, when it has the focus,
     * a frame around it.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // The fill comes before the label paints so the text lies on top of it.
        if (selected) {
            g.setColor(UIManager.getColor("Tree.selectionBackground"));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
        Color frame = UIManager.getColor("Tree.selectionBorderColor");
        if (hasFocus && frame != null) {
            g.setColor(frame);
            // One pixel less keeps the right and bottom edges inside the component.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
