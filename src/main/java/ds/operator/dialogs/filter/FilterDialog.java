/*
 * Lists the backup sets of every client the server returns, one row for each set, so that the
 * caller can filter by a single set. The constructor loads the rows before pack. The ids list runs
 * parallel to the list model, so row i's set id is ids.get(i); loadSets keeps the two in step by
 * adding to both together. OK copies the selected row's id into selectedId and sets result to 0.
 * Cancel and closing the window leave the result at 1.
 */
package ds.operator.dialogs.filter;

import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lists the server's backup sets (id, client, name) for a log dialog to filter
 * by one of them. OK with a set selected closes with result 0 and getSelectedId gives its id;
 * Cancel or closing the window gives result 1.
 */
public class FilterDialog extends BaseDialog {

    /**
     * Same order and length as the list model. OK looks up a row's id here by its index.
     */
    private final ArrayList ids = new ArrayList();
    private final JList setList = new JList(new DefaultListModel());
    private long selectedId;

    public FilterDialog(Dialog owner, ApiConnection api) {
        super(owner, true);
        // Starts at 1, so every way of closing other than OK with a row selected reports 1.
        result = 1;
        setTitle(Messages.getString("filter.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setList.setVisibleRowCount(10);
        // Filled before the buttons are made and before pack, so the list's size takes the loaded
        // rows into account.
        loadSets(api);

        JButton okButton = new JButton(Messages.getString("button.ok"), Icons.OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = setList.getSelectedIndex();
                // With no row selected, OK does nothing and the dialog stays open.
                if (index >= 0) {
                    selectedId = ((Long) ids.get(index)).longValue();
                    result = 0;
                    dispose();
                }
            }
        });
        JButton cancelButton = new JButton(Messages.getString("button.cancel"), Icons.CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(new JScrollPane(setList), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Lists the backup sets of every client of the tree.
     */
    private void loadSets(ApiConnection api) {
        DefaultListModel model = (DefaultListModel) setList.getModel();
        try {
            FileSelection tree = new FileSelection();
            // The first query lists the clients. Each client with a service name then gets a query
            // of its own.
            api.execute(tree, FileSelection.COMMAND);
            for (Iterator i = tree.entries.iterator(); i.hasNext();) {
                FileEntry client = (FileEntry) i.next();
                // Entries with a null or empty service name are skipped, since the per-client
                // query needs one.
                if (client.serviceName == null || client.serviceName.length() == 0) {
                    continue;
                }
                FileSelection sets = new FileSelection();
                // A lookupType of 2 together with the client's service name gives this query's
                // entries, which are read as that client's sets.
                sets.lookupType = 2;
                sets.serviceName = client.serviceName;
                api.execute(sets, FileSelection.COMMAND);
                for (Iterator j = sets.entries.iterator(); j.hasNext();) {
                    FileEntry set = (FileEntry) j.next();
                    // The id goes into ids just before the row goes into the model, which keeps
                    // the indices matched.
                    ids.add(Long.valueOf(set.serviceId));
                    // A set with id 42 named "Daily" for client "alpha" shows as "42  alpha
                    // Daily", with two spaces between fields.
                    model.addElement(set.serviceId + "  " + client.serviceName + "  " + set.serviceName);
                }
            }
        } catch (Exception e) {
            // Any failure ends the load for all clients still to come. Rows already added stay and
            // remain matched with their ids.
            ErrorLogger.log(e);
        }
    }

    /**
     * @return the id of the backup set chosen
     */
    public long getSelectedId() {
        // 0 until OK succeeds, so this value only means something when the result is 0.
        return selectedId;
    }

    /**
     * @return the id of the backup set chosen, as getSelectedId
     */
    public long getBackupSetId() {
        // Gives exactly what getSelectedId gives.
        return getSelectedId();
    }
}
