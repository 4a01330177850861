/*
 * Lists the server's storage groups and adds new ones by name. The constructor builds the list and
 * buttons, then calls load once before pack, so the first view already holds the groups fetched
 * from the server. The Add button asks for a name and passes a new GroupEntry to change. change
 * sends it and then calls load, so after every add the list is rebuilt from a fresh fetch, whether
 * or not the send worked. The api connection is the only state that the add action, load and
 * change share.
 */
package ds.operator.dialogs.extendfs;

import ds.api.ApiMessage;
import ds.api.GroupEntry;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog that lists the storage groups of the server and adds new ones. The dialogs that
 * offer a storage group open it from the button beside their group box.
 */
public class StorageGroupsDialog extends BaseDialog {

    /**
     * Set once in the constructor and used by every request that load and change send.
     */
    ApiConnection api;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);

    public StorageGroupsDialog(Dialog owner, ApiConnection api) {
        super(owner, true);
        this.api = api;
        setTitle(Messages.get("storagegroups.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton addButton = new JButton(Messages.get("button.add"), Icons.ADD);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showInputDialog returns null when the user cancels, which the check below treats
                // like a blank name.
                String name = JOptionPane.showInputDialog(StorageGroupsDialog.this,
                        Messages.get("storagegroups.name"));
                // Names that are empty or only spaces are dropped. Others are trimmed, so "  Gold
                // " is sent as "Gold".
                if (name != null && name.trim().length() > 0) {
                    GroupEntry group = new GroupEntry();
                    group.name = name.trim();
                    change(group, ApiMessage.ADD_STORAGE_GROUP);
                }
            }
        });
        JButton closeButton = new JButton(Messages.get("button.close"), Icons.CLOSE);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(addButton);
        buttonPanel.add(closeButton);
        // A fixed row count and cell width set the list's preferred size, so pack sizes the dialog
        // the same however many groups load.
        list.setVisibleRowCount(10);
        list.setFixedCellWidth(260);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        load();
        pack();
    }

    /**
     * Lists the groups of the server, each as its name and id.
     */
    final void load() {
        // Clearing first makes a reload replace the rows instead of appending to them; if the
        // request fails the list stays empty.
        listModel.clear();
        try {
            ApiMessage msg = new ApiMessage();
            api.send(msg, ApiMessage.LIST_ACTION);
            // Rows are added only when showResponse gives 0.
            if (Dialogs.showResponse(this, msg) == 0) {
                for (int i = 0; i < msg.groups.size(); i++) {
                    GroupEntry group = msg.groups.get(i);
                    // A group named "Gold" with id 7 shows as "Gold (7)". MessageFormat formats
                    // the Long with the locale's grouping, so id 12345 may show as "12,345".
                    listModel.addElement(new ComboItem(MessageFormat.format("{0} ({1})", group.name,
                            Long.valueOf(group.id)), group.id));
                }
            }
        } catch (Exception ex) {
            // Failures are only logged; any rows added before the failure stay.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sends one group with an operation code, then lists the groups again.
     */
    final void change(GroupEntry group, int code) {
        try {
            ApiMessage msg = new ApiMessage();
            msg.items.add(group);
            api.send(msg, code);
            Dialogs.showResponse(this, msg);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // This sits outside the try, so the list is fetched again even when the send threw.
        load();
    }
}
