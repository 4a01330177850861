package app.operator.dialogs.panels;

import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.dlg.BasePanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of the system configuration that shows and saves its part of the server's SystemInfo:
 * its rows are laid out top down, the SystemInfo is read once when the page is built, and on save
 * it is read again, gets the page's values and is sent back.
 */
abstract class SystemInfoPanel extends BasePanel {

    private final ApiConnection api;
    /**
     * Next free grid row. Each addRow takes one, and load puts its filler there.
     */
    private int rows;

    SystemInfoPanel(ApiConnection api) {
        this.api = api;
        setLayout(new GridBagLayout());
    }

    /**
     * Adds a row: the label of the key and its field.
     */
    void addRow(String labelKey, Component field) {
        add(new JLabel(Messages.get(labelKey)), new GridBagConstraints(0, rows, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Only the field column has horizontal weight, so it gets the spare width while the field
        // keeps its preferred size.
        add(field, new GridBagConstraints(1, rows++, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Adds a row of one component across the page.
     */
    void addRow(Component wide) {
        add(wide, new GridBagConstraints(0, rows++, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Shows the server's SystemInfo on the page, after its rows are added; a failure is shown to
     * the owner and the page stays empty.
     */
    void load(Component owner) {
        // The filler below the last row takes all spare height, which keeps the rows at the top.
        // rows is not advanced, so load must follow every addRow: a later row would share the
        // filler's grid row.
        add(new JPanel(), new GridBagConstraints(0, rows, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        try {
            SystemInfo info = new SystemInfo();
            api.send(info, SystemInfo.TYPE_GET);
            // A result of 1 from Dialogs.handle counts as failure and leaves the fields unfilled.
            if (Dialogs.handle(owner, info) != 1) {
                showInfo(info);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Fills the page's fields from the server's SystemInfo.
     */
    abstract void showInfo(SystemInfo info);

    /**
     * Puts the page's values into the SystemInfo to save.
     */
    abstract void putInfo(SystemInfo info);

    /**
     * Saves the page's part of the server's configuration.
     */
    @Override
    public boolean saveSettings() {
        try {
            SystemInfo info = new SystemInfo();
            // The SystemInfo is read again instead of reusing the one from load. Settings this
            // page does not touch are then sent back with the server's current values.
            api.send(info, SystemInfo.TYPE_GET);
            if (Dialogs.handle(this, info) == 1) {
                return false;
            }
            putInfo(info);
            api.send(info, SystemInfo.TYPE_SET);
            return Dialogs.handle(this, info) != 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
}
