package app.operator.dialogs.panels;

import app.operator.trees.CustomerRootNode;
import app.operator.trees.FileNode;
import app.operator.trees.FolderNode;
import app.operator.trees.OperatorTreeModel;
import app.operator.trees.ServiceNode;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.util.ComboItem;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.WizardDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

/**
 * Wizard page that chooses where in the storage a statistical scan looks: a customer, one of its
 * clients and one of the client's backup sets, each of them or all, as the customer tree of the
 * main window holds them. The storage path of a scope is the customer, client and backup set ids
 * joined by the separator.
 */
public final class StoragePathPanel extends BaseDialogPanel {

    /** The chosen customer, client and backup set ids, -1 for all; set when the page is left */
    public long customerId = -1;
    public long serviceId = -1;
    public long userId = -1;

    private final JComboBox customerCombo = new JComboBox();
    private final JComboBox clientCombo = new JComboBox();
    private final JComboBox setCombo = new JComboBox();

    /** Ids of the path to select first: customer, client, backup set */
    private final long[] selected = {-1, -1, -1};

    /**
     * Creates the page.
     *
     * @param api the server connection whose customers are offered
     * @param dialog the wizard that shows the page
     * @param customer the only customer offered, or -1 for all
     * @param storagePath the storage path to select first, or null
     */
    public StoragePathPanel(ApiConnection api, WizardDialog dialog, int customer, String storagePath) {
        // Without a path nothing is preselected, and each combo box keeps its first entry.
        if (storagePath != null) {
            // Both separators are accepted, and empty pieces from a leading or doubled separator
            // are skipped. At most three ids are taken and any further pieces are ignored. For
            // example "\12\34" gives 12, 34 and -1: customer 12 and client 34 are preselected and
            // the backup set stays at all.
            String[] ids = storagePath.split("[\\\\/]");
            for (int i = 0, n = 0; i < ids.length && n < selected.length; i++) {
                if (ids[i].length() > 0) {
                    // A piece that is not a number after trimming throws NumberFormatException out
                    // of the constructor.
                    selected[n++] = Long.parseLong(ids[i].trim());
                }
            }
        }
        CustomerRootNode root = ((OperatorTreeModel) DSOperator.instance.getTree().getModel()).getCustomerRoot(api);
        // The all entry is offered only when no single customer is given.
        if (customer == -1) {
            customerCombo.addItem(new ComboItem(Messages.getString("common.all"), -1));
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            FolderNode node = (FolderNode) root.getChildAt(i);
            if (customer == -1 || node.id == customer) {
                // An item whose id is not in the path leaves the selection alone, so with no match
                // the combo box keeps the first item added.
                addItem(customerCombo, node.name, node.id, node, selected[0]);
            }
        }
        // The listeners are added after the customers are filled, so filling selects nothing
        // further down. fillClients below then builds the first client and set lists.
        customerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fillClients();
            }
        });
        clientCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fillSets();
            }
        });
        fillClients();

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        // keys and combos are parallel: row i shows the label of keys[i] next to combos[i].
        String[] keys = {"StoragePath.customer", "StoragePath.client", "StoragePath.backupset"};
        JComboBox[] combos = {customerCombo, clientCombo, setCombo};
        for (int i = 0; i < combos.length; i++) {
            c.gridy = i;
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            fields.add(new JLabel(Messages.getString(keys[i])), c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            fields.add(combos[i], c);
        }
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Adds a node to a combo box and selects it when it has the id to select.
     */
    private static void addItem(JComboBox combo, String text, long id, Object node, long select) {
        ComboItem item = new ComboItem(text, id);
        item.setData(node);
        combo.addItem(item);
        if (id == select) {
            combo.setSelectedItem(item);
        }
    }

    /**
     * Offers the clients of the chosen customer.
     */
    private void fillClients() {
        // selected still holds the ids of the path given at construction. Whenever any customer is
        // chosen, a client with that id is preselected if the customer has one.
        clientCombo.removeAllItems();
        clientCombo.addItem(new ComboItem(Messages.getString("common.all"), -1));
        ComboItem customer = (ComboItem) customerCombo.getSelectedItem();
        if (customer != null && customer.getValue() != -1) {
            // Only entries added by addItem carry a node. The all entry has none, which the -1
            // check keeps away.
            FolderNode node = (FolderNode) customer.getData();
            for (int i = 0; i < node.getChildCount(); i++) {
                ServiceNode client = (ServiceNode) node.getChildAt(i);
                addItem(clientCombo, client.name, client.id, client, selected[1]);
            }
        }
        // Refilling clientCombo fires its listener, which rebuilds the sets on each selection
        // change. This last call makes the set list match the final client even when no event
        // fired.
        fillSets();
    }

    /**
     * Offers the backup sets of the chosen client.
     */
    private void fillSets() {
        setCombo.removeAllItems();
        setCombo.addItem(new ComboItem(Messages.getString("common.all"), -1));
        ComboItem client = (ComboItem) clientCombo.getSelectedItem();
        if (client != null && client.getValue() != -1) {
            ServiceNode node = (ServiceNode) client.getData();
            for (int i = 0; i < node.getChildCount(); i++) {
                // Backup sets lie two levels below a client and are keyed by backupId, not id.
                TreeNode computer = node.getChildAt(i);
                for (int j = 0; j < computer.getChildCount(); j++) {
                    FileNode set = (FileNode) computer.getChildAt(j);
                    addItem(setCombo, set.name, set.backupId, set, selected[2]);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return Messages.getString("StoragePath.title");
    }

    /**
     * Keeps the chosen scope.
     */
    @Override
    public boolean apply() {
        // Each id is -1 when its combo box shows the all entry.
        customerId = ((ComboItem) customerCombo.getSelectedItem()).getValue();
        serviceId = ((ComboItem) clientCombo.getSelectedItem()).getValue();
        userId = ((ComboItem) setCombo.getSelectedItem()).getValue();
        return true;
    }

    /**
     * @return the storage path of an id below a root path
     */
    public static String buildPath(String root, boolean useSlashes, long id) {
        // The root is used as given. For example buildPath("12", true, 34) is "12/34" and
        // buildPath("12", false, 34) is "12\34".
        return root + (useSlashes ? "/" : "\\") + id;
    }
}
