package app.operator.dialogs.panels;

import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.util.dlg.BasePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * Page of the system configuration that shows which tools the server offers its clients: one
 * box each, ticked when bit number n of the server's Subsystems mask is set. Nothing to edit.
 */
public final class ToolsPanel extends BasePanel {

    /**
     * BITS and KEYS are parallel: KEYS[i] labels bit BITS[i], so a tool is added to both at the
     * same index.
     */
    private static final int[] BITS = {7, 8, 10, 12, 13, 16, 17, 18, 21, 22, 24, 25};
    private static final String[] KEYS = {"mlr", "localstorage", "disctape", "nocommonfiles", "blm",
        "localonly", "vdrlocal", "vdrremote", "snapmanager", "vmrep", "vmrep_native", "vmrep_count"};

    /**
     * Builds the page from the mask that the server sent at login.
     */
    public ToolsPanel() {
        setLayout(new GridBagLayout());
        Object mask = DSOperator.instance.getConnection().getServerInfo().get("Subsystems");
        // Without a Subsystems entry every box stays clear.
        long bits = mask == null ? 0 : ((Number) mask).longValue();
        for (int i = 0; i < BITS.length; i++) {
            JCheckBox box = new JCheckBox(Messages.get("configuration.tools." + KEYS[i]));
            // For example a mask of 0x480 has bits 7 and 10 set, which ticks mlr and disctape.
            box.setSelected((bits >> BITS[i] & 1) != 0);
            box.setEnabled(false);
            // Only the last row takes spare height, which keeps the boxes at the top.
            add(box, new GridBagConstraints(0, i, 1, 1, 1.0, i == BITS.length - 1 ? 1.0 : 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        }
    }
}
