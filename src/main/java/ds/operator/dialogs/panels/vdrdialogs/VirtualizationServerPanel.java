/*
 * Shows the configured virtualization servers in a table and maps the TablePanel hooks onto server
 * records. Rows come from a LIST batch on the API connection and are written by fillRow. The
 * server type is stored in the model only as one of two icons, and is recovered by comparing icon
 * identity. Add and edit both open a ServerDialog. Delete, export and import each copy the chosen
 * entries into an EntryBatch, which runBatch sends with the matching operation.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.EntryBatch;
import ds.api.ServerData;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.chart.gantt.Task;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumn;

public final class VirtualizationServerPanel extends TablePanel {

    /**
     * These two shared icon instances double as type markers, because typeIndexAt compares against
     * them by reference.
     */
    private static javax.swing.ImageIcon disabledIcon = Icons.DISABLED;
    private static javax.swing.ImageIcon enabledIcon = Icons.ENABLED;

    public VirtualizationServerPanel(Frame parent, ApiConnection apiConn) {
        super(parent, apiConn, HelpTopics.VIRTUALIZATION_SERVER_PANEL, Task.stripMnemonic(Messages.get("menu.ds-vdr.virtualization.server")));
  
        // Column 3 holds the plain password, and this renderer hides it on screen only.
        TableColumn passwordColumn = table.getColumnModel().getColumn(3);
        passwordColumn.setCellRenderer(new MaskedRenderer());
        
    }
    
    // The server type is derived from the icon shown in the first column
    private int typeIndexAt(int row) {
    	// Uses reference equality, so only the exact enabledIcon instance reads as type 1; any
    	// other value in column 0 gives 0.
    	Object iconObj = tableModel.getValueAt(row, 0);
    	int result = 0;
    	if(iconObj == enabledIcon) {  		
    		result = 1;
    	}
    	return result;    	
    }

    /**
     * Maps type 1 to enabledIcon and every other value to disabledIcon. A type of 2 would
     * therefore show as disabled and read back as 0 through typeIndexAt.
     */
    static ImageIcon iconFor(long type) {
    	ImageIcon result = disabledIcon;
    	if(type == 1) {
    		result = enabledIcon;
    	}
    	return result;
    }
    
    private static List loadEntries(ApiConnection apiConn) {
        List result = new ArrayList();
        EntryBatch batch = new EntryBatch();
        try {
            // A failing call is swallowed, and the loop below still reads whatever batch.results
            // holds.
            apiConn.execute(batch, EntryBatch.LIST);
        } catch (Exception e) {
        }

        for (int i = 0; i < batch.results.size(); i++) {
            ServerData entry = (ServerData) batch.results.get(i);
            result.add(new ServerEntry(entry));
        }

        return result;
    }

    @Override
    protected final void addEntry() {
        // Id 0 marks a server not yet saved, which canRemove later lets go without asking.
        editDialog = new ServerDialog(this, true, HelpTopics.VIRTUALIZATION_SERVER_DIALOG,
                Messages.get("ds-vdr.virtualization.server.title.add"), 0);
        super.addEntry();
    }

    @Override
    public final void editEntry(int row, long entryId) {
        ServerDialog dlg = new ServerDialog(this, true, HelpTopics.VIRTUALIZATION_SERVER_DIALOG,
                Messages.get("ds-vdr.virtualization.server.title.modify"), entryId);
 
        // The real password is copied from column 3 into the form; the mask applies to the table
        // display only.
        dlg.addressField.setText(tableModel.getValueAt(row, 1).toString());
        dlg.userField.setText(tableModel.getValueAt(row, 2).toString());        
        dlg.passwordField.setText(tableModel.getValueAt(row, 3).toString());        
        dlg.typeCombo.setSelectedIndex(typeIndexAt(row));
        editDialog = dlg; 
        // The prefilled dialog goes through the same base addEntry path as a new entry, after
        // editDialog is set to it.
        super.addEntry();
    }

    @Override
    public final String[] getColumnNames() {
        String[] result = new String[5];
        result[1] = Messages.get("dialog.vdrconfig.esxconnection.table.addr");
        result[2] = Messages.get("dialog.vdrconfig.esxconnection.table.user");
        result[3] = Messages.get("dialog.vdrconfig.esxconnection.table.password");
        // Index 0 is the type column, and index 4 has an empty heading for the id slot.
        result[0] = Messages.get("dialog.vdrconfig.esxconnection.table.type");
        result[4] = "";

        return result;
    }

    @Override
    public final Class[] getColumnClasses() {
        Class[] result = new Class[5];
        result[0] = ImageIcon.class;
        result[1] = String.class;
        result[2] = String.class;
        result[3] = String.class;
        result[4] = String.class;

        return result;
    }

    @Override
    public final int getColumnCount() {
        return 4;
    }

    @Override
    public final int[] getColumnWidths() {
        // One width for each of the four counted columns: 60 for the type icon and 140 each for
        // address, user and password.
        return new int[]{60, 140, 140, 140};
    }

    @Override
    public final boolean canRemove(int row) {
    	boolean result = false;
    	// Column 4 holds the id boxed as a Long by fillRow; a value of 0 means the row was never
    	// saved.
    	Long id = (Long)tableModel.getValueAt(row, 4);
    	if(id.longValue() == 0L) { // new, not yet saved
    		result = true;
    	} else {
    		int answer = Dialogs.showConfirm(this,
    				Messages.getFormatted("dialogs.vdrconfig.remove.vcenter", (String)tableModel.getValueAt(row, 1)));
			// Only an answer of 0 from the confirmation allows removal of a saved server.
			if(answer == 0) {
    			result = true;
    		}
    	}
    	return result;
    }
   
    @Override
    public final List getEntries() {
        return loadEntries(api);
    }

    @Override
    public final List getRows() {
        List rows = new ArrayList();

        for (int i = 0; i < tableModel.getRowCount(); i++) {
            ServerData en = new ServerData();            
            en.address = tableModel.getValueAt(i, 1).toString();        
            en.user = tableModel.getValueAt(i, 2).toString();        
            en.password = tableModel.getValueAt(i, 3).toString();        
            // The id goes through toString and Integer parsing, so an id outside int range throws
            // here.
            en.id = new Integer(tableModel.getValueAt(i, 4).toString()).intValue();
            // The type is recovered from the icon, so only 0 or 1 can come back.
            en.type = typeIndexAt(i);
            rows.add(new ServerEntry(en));
        }
        return rows;
    }

    @Override
    public final void deleteSelected(Set entries) {
        EntryBatch batch = new EntryBatch();
 
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ServerEntry entry = (ServerEntry) iter.next();
            // The id is copied into deleted entries along with address, user, password and type.
            ServerData en = new ServerData();
            en.id = entry.getId();
            en.address = entry.getAddress();
            en.user = entry.getUser();
            en.password = entry.getPassword();
            en.type = entry.getType();
            batch.entries.add(en);
        }

        // The whole set goes in one DELETE batch; an empty set still sends an empty batch.
        runBatch(batch, EntryBatch.DELETE);
    }

    @Override
    public final void exportSelected(Set entries) {
        EntryBatch batch = new EntryBatch();

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ServerEntry entry = (ServerEntry) iter.next();
            ServerData en = new ServerData();
            en.address = entry.getAddress();
            en.user = entry.getUser();
            en.password = entry.getPassword();
            // Reads the inherited id field, which the ServerEntry constructor set to the record's
            // id.
            en.id = entry.id;
            en.type = entry.getType();
            batch.entries.add(en);
        }

        runBatch(batch, EntryBatch.EXPORT);
    }

    @Override
    public final void importSelected(Set entries) {
        EntryBatch batch = new EntryBatch();

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ServerEntry entry = (ServerEntry) iter.next();
            ServerData en = new ServerData();
            en.id = entry.getId();
            en.address = entry.getAddress();
            en.user = entry.getUser();
            en.password = entry.getPassword();
            en.type = entry.getType();
            batch.entries.add(en);
        }

        runBatch(batch, EntryBatch.IMPORT);
    }

    @Override
    public final void fillRow(Entry entry, int row) {
        ServerEntry en = (ServerEntry) entry;
        // Writes the same column order as ServerEntry.getRowValues, with the type shown as its
        // icon.
        tableModel.setValueAt(iconFor(en.getType()), row, 0);                                                      
        tableModel.setValueAt(en.getAddress(), row, 1);
        tableModel.setValueAt(en.getUser(), row, 2);
        tableModel.setValueAt(en.getPassword(), row, 3);
        tableModel.setValueAt(en.id, row, 4);
    }

    @Override
    public final boolean isDuplicate(Entry entry, int exceptRow) {
        ServerEntry en = (ServerEntry) entry;
        // Only the single row at exceptRow is checked. A match on both address and user shows the
        // duplicate error and returns true; a password or type difference alone does not count.
        String address = tableModel.getValueAt(exceptRow, 1).toString();
        String user = tableModel.getValueAt(exceptRow, 2).toString();
        if (en.getAddress().equals(address) && en.getUser().equals(user)) {
        	Dialogs.showError(this, Messages.get("dialogs.vdrconfig.esxconnection.dup.addr"));
            return true;
        }
        return false;
    }
}
