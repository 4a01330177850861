package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog that lists objects kept by the server in a table. Add, Modify and Delete change
 * only the table; OK sends the removed, changed and new rows to the server (deleteRows,
 * modifyRows, addRows) and closes. The subclass gives the columns and turns rows into cells and
 * back; the id column is kept in the model but not shown.
 */
public abstract class ObjectListDialog extends JDialog {
   /** The connection to the server. */
   protected ApiConnection api;
   /** The table cells, one row per object. */
   protected DefaultTableModel tableModel;
   /** The form that showEditDialog shows, set by the subclass before it calls super. */
   protected ObjectEditDialog editDialog;
   /** The table. */
   protected JTable table;
   /** The rows as loaded from the server. */
   private List loadedRows;
   /** The table row that the open form modifies, -1 while it adds one. */
   private int editedRow = -1;

   public ObjectListDialog(Frame owner, ApiConnection api, String helpTopic, String title) {
      super(owner, title, true);
      this.api = api;
      // Called during construction, like loadRows and getColumnNames, so the subclass's field
      // initializers have not run yet.
      final Class[] classes = getColumnClasses();
      this.tableModel = new DefaultTableModel(getColumnNames(), 0) {
         public Class getColumnClass(int column) {
            return classes[column];
         }

         public boolean isCellEditable(int row, int column) {
            // Cells are never edited in place; all changes go through the form.
            return false;
         }
      };
      this.loadedRows = loadRows();
      for(int i = 0; i < this.loadedRows.size(); ++i) {
         this.tableModel.addRow(((ObjectRow)this.loadedRows.get(i)).toRowValues());
      }
      this.table = new JTable(this.tableModel);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      int[] widths = getColumnWidths();
      // Set before the id column is removed, so the widths follow model column order; there must
      // be no more widths than columns.
      for(int i = 0; i < widths.length; ++i) {
         this.table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
      }
      // Removed from the view only; the model keeps the id for Modify and for save.
      this.table.removeColumn(this.table.getColumnModel().getColumn(getIdColumn()));

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(button("button.add", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // -1 makes showEditDialog add a row instead of overwriting one.
            editedRow = -1;
            showEditDialog();
         }
      }));
      buttons.add(button("button.modify", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if(row >= 0) {
               editedRow = row;
               // The id is read from the model's id column, which the view no longer shows.
               showModifyDialog(row, ((Number)tableModel.getValueAt(row, getIdColumn())).longValue());
            }
         }
      }));
      buttons.add(button("button.delete", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int row = table.getSelectedRow();
            if(row >= 0 && confirmRemove(row)) {
               // The row leaves only the table; save later finds it missing and sends the
               // deletion.
               tableModel.removeRow(row);
            }
         }
      }));
      buttons.add(button("button.ok", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Save runs before dispose; Cancel skips it, so the server never sees the table's
            // changes.
            save();
            dispose();
         }
      }));
      buttons.add(button("button.cancel", new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dispose();
         }
      }));
      getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
      getContentPane().add(buttons, BorderLayout.SOUTH);
      pack();
      setLocationRelativeTo(owner);
   }

   private static JButton button(String key, ActionListener action) {
      JButton button = new JButton(Messages.get(key));
      button.addActionListener(action);
      return button;
   }

   /**
    * Shows editDialog until it is cancelled or gives a row that duplicates no other row, then
    * adds that row to the table or writes it over the modified one.
    */
   protected void showEditDialog() {
      while(true) {
         // Reset before each show, so a form closed without OK or Cancel also counts as cancelled.
         this.editDialog.accepted = false;
         this.editDialog.show();
         if(!this.editDialog.accepted) {
            return;
         }
         ObjectRow row = this.editDialog.createRow();
         boolean duplicate = false;
         for(int i = 0; i < this.tableModel.getRowCount() && !duplicate; ++i) {
            // The modified row is not checked against itself; the first clash ends the scan.
            duplicate = i != this.editedRow && isDuplicate(row, i);
         }
         if(!duplicate) {
            // editedRow is -1 for Add and the table row for Modify.
            if(this.editedRow < 0) {
               this.tableModel.addRow(row.toRowValues());
            } else {
               updateTableRow(row, this.editedRow);
            }
            return;
         }
      }
   }

   /**
    * Sends the rows removed from the table, the changed ones and the new ones (id 0).
    */
   private void save() {
      List rows = getRowsFromTable();
      // Identity sets, so that rows which compare equal are still kept as separate rows.
      Set added = Collections.newSetFromMap(new IdentityHashMap());
      Set modified = Collections.newSetFromMap(new IdentityHashMap());
      Set deleted = Collections.newSetFromMap(new IdentityHashMap());
      for(int i = 0; i < rows.size(); ++i) {
         ObjectRow row = (ObjectRow)rows.get(i);
         ObjectRow old = loaded(row.getId());
         // A nonzero id with no loaded match is neither added nor modified.
         if(row.getId() == 0L) {
            added.add(row);
         } else if(old != null && row.differsFrom(old)) {
            modified.add(row);
         }
      }
      for(int i = 0; i < this.loadedRows.size(); ++i) {
         ObjectRow old = (ObjectRow)this.loadedRows.get(i);
         boolean kept = false;
         for(int j = 0; j < rows.size(); ++j) {
            // A loaded row is kept when any table row still has its id.
            kept = kept || ((ObjectRow)rows.get(j)).getId() == old.getId();
         }
         if(!kept) {
            deleted.add(old);
         }
      }
      // Sent in this order: deletions, then changes, then new rows, each only when its set is not
      // empty.
      if(!deleted.isEmpty()) {
         deleteRows(deleted);
      }
      if(!modified.isEmpty()) {
         modifyRows(modified);
      }
      if(!added.isEmpty()) {
         addRows(added);
      }
   }

   private ObjectRow loaded(long id) {
      for(int i = 0; i < this.loadedRows.size(); ++i) {
         // A linear scan by id; returns the first match.
         if(((ObjectRow)this.loadedRows.get(i)).getId() == id) {
            return (ObjectRow)this.loadedRows.get(i);
         }
      }
      return null;
   }

   /**
    * Sends a request to the server and shows its errors, or the failure.
    */
   protected void submit(ApiMessage message, int code) {
      try {
         // checkResponse runs only when send did not throw.
         this.api.send(message, code);
         Dialogs.checkResponse(this, message);
      } catch (Exception e) {
         // Any failure during send or the check is shown as its message and not thrown on.
         Dialogs.showError(this, e.getMessage());
      }
   }

   /** @return the rows as the table shows them now */
   public abstract List getRowsFromTable();

   /** Sends the new rows to the server. */
   public abstract void addRows(Set rows);

   /** Sends the changed rows to the server. */
   public abstract void modifyRows(Set rows);

   /** Sends the removed rows to the server. */
   public abstract void deleteRows(Set rows);

   /** Writes the row into the cells of the table row rowIndex. */
   public abstract void updateTableRow(ObjectRow row, int rowIndex);

   /** @return true, after telling the user, when the row clashes with the table row rowIndex */
   public abstract boolean isDuplicate(ObjectRow row, int rowIndex);

   /** @return true when the table row rowIndex may be removed */
   public abstract boolean confirmRemove(int rowIndex);

   /** @return the model column that holds the id */
   public abstract int getIdColumn();

   /** @return the rows kept by the server */
   public abstract List loadRows();

   /** @return the column names, the id column's included */
   public abstract String[] getColumnNames();

   /** @return the column classes */
   public abstract Class[] getColumnClasses();

   /** @return the preferred widths of the first columns */
   public abstract int[] getColumnWidths();

   /** Sets editDialog to a form filled from the table row selectedRow and calls showEditDialog. */
   public abstract void showModifyDialog(int selectedRow, long id);
}
