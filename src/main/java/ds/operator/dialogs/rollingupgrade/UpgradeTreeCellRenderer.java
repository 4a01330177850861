/*
 * Renders each tree cell with the superclass's look, then shows a ClientNode's select state as an
 * icon and uses the value's string form as its text.
 */
package ds.operator.dialogs.rollingupgrade;

import java.awt.Component;

import ds.pictures.Icons;

import javax.swing.JTree;

public final class UpgradeTreeCellRenderer extends MotifTreeCellRenderer
{

    private ComponentWrapper iconProvider;

    public UpgradeTreeCellRenderer (Component iconProvider)
    {
        super();
        this.iconProvider = new ComponentWrapper(iconProvider);
    }

    public final Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);

        highlighted = hasFocus;

        if (value instanceof ClientNode)
        {
            ClientNode cn = (ClientNode)value;

            // States 1, 2 and 3 map to the matching state icons; any other value clears the icon.
            setIcon(
                    cn.getSelectState() == 1
                            ? Icons.stateIcon1
                            : ( cn.getSelectState() == 2 ? Icons.stateIcon2 : (
                            cn.getSelectState() == 3 ? Icons.stateIcon3 : null
                    ))
            );
        }

        // Runs for every value, so rows that are not ClientNodes keep the superclass icon but
        // still take their text from toString.
        setText (value.toString());

        return this;
    }

}
