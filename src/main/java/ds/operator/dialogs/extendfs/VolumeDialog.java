/*
 * Lists the server's volumes and adds new ones from a name and a path. The constructor builds the
 * list and buttons and calls load once before pack. The Add button asks for the name and then for
 * the path; if either prompt is cancelled or left blank, nothing is sent. add sends the volume and
 * then calls load, so after each attempt the list is rebuilt from the server, even if the send
 * failed. The api connection is the state that the add action, load and add share.
 */
package ds.operator.dialogs.extendfs;

import ds.api.VolumeEntry;
import ds.api.VolumeMessage;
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
 * Modal dialog that lists the volumes of the server and adds new ones; the extension location
 * dialog opens it from the button beside its volume box.
 */
public class VolumeDialog extends BaseDialog {

    /**
     * Set once in the constructor and used for each list and add request.
     */
    ApiConnection api;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);

    public VolumeDialog(Dialog owner, ApiConnection api) {
        super(owner, true);
        this.api = api;
        setTitle(Messages.get("volumes.title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton addButton = new JButton(Messages.get("button.add"), Icons.ADD);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null here means the prompt was cancelled. In that case the path is never asked
                // for.
                String name = JOptionPane.showInputDialog(VolumeDialog.this, Messages.get("volumes.name"));
                if (name == null || name.trim().length() == 0) {
                    return;
                }
                // Asked only after a usable name, so one add takes two prompts in a row.
                String path = JOptionPane.showInputDialog(VolumeDialog.this, Messages.get("volumes.path"));
                if (path == null || path.trim().length() == 0) {
                    return;
                }
                VolumeEntry volume = new VolumeEntry();
                // Both values are trimmed. For example, " Data " and " /srv/d " are sent as "Data"
                // and "/srv/d".
                volume.name = name.trim();
                volume.path = path.trim();
                add(volume);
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
        list.setVisibleRowCount(10);
        // The fixed width is wider than the storage groups list to make room for the path in each
        // row.
        list.setFixedCellWidth(300);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Loading before pack and show means the first view already has the volumes.
        load();
        pack();
    }

    /**
     * Lists the volumes of the server, each as its name, id and path.
     */
    final void load() {
        // Emptied first so that each reload replaces the rows; if the request fails, the list
        // stays empty.
        listModel.clear();
        try {
            VolumeMessage msg = new VolumeMessage();
            api.send(msg, VolumeMessage.LIST);
            // The items are read only when showResponse gives 0, and each is cast to VolumeEntry.
            if (Dialogs.showResponse(this, msg) == 0) {
                for (int i = 0; i < msg.items.size(); i++) {
                    VolumeEntry volume = (VolumeEntry) msg.items.get(i);
                    // Volume "Data" with id 3 and path "/srv/d" shows as "Data (3 - /srv/d)". The
                    // id is formatted with the locale's number grouping.
                    listModel.addElement(new ComboItem(MessageFormat.format("{0} ({1} - {2})", volume.name,
                            Long.valueOf(volume.id), volume.path), volume.id));
                }
            }
        } catch (Exception ex) {
            // Errors are logged only. Rows added before the error stay in the list.
            ErrorLogger.log(ex);
        }
    }

    /**
     * Adds one volume, then lists the volumes again.
     */
    final void add(VolumeEntry volume) {
        try {
            VolumeMessage msg = new VolumeMessage();
            // The message carries just this one volume in its items.
            msg.items.add(volume);
            api.send(msg, VolumeMessage.ADD);
            Dialogs.showResponse(this, msg);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Outside the try, so the list is refreshed whether the send succeeded or threw.
        load();
    }
}
