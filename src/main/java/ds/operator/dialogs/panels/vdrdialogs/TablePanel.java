package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.abstractapi.ApiConnection;
import ds.api.abstractapi.ApiMessage;

import java.awt.Frame;
import java.util.List;
import java.util.Set;

/**
 * An ObjectListDialog under the names that the table panels give: the entries are loaded by
 * getEntries; on OK the removed ones go to deleteSelected, the changed ones to exportSelected and
 * the new ones to importSelected. The model columns from getColumnCount on are kept but not shown.
 */
public abstract class TablePanel extends ObjectListDialog {

   public TablePanel(Frame parent, ApiConnection apiConn, String helpTopic, String title) {
      super(parent, apiConn, helpTopic, title);
   }

   /**
    * Shows editDialog, which the subclass sets before it calls super, for a new entry or for the
    * one that editEntry fills.
    */
   protected void addEntry() {
      // super reaches ObjectListDialog's loop; calling showEditDialog here would come straight
      // back through addEntry without end.
      super.showEditDialog();
   }

   @Override
   protected final void showEditDialog() {
      // Final, so subclasses change this step through addEntry, and an override must call
      // super.addEntry to show the form.
      addEntry();
   }

   /**
    * Sends a batch to the server and shows its errors, or the failure.
    */
   protected final void runBatch(ApiMessage batch, int code) {
      // Errors are shown to the user, not thrown.
      submit(batch, code);
   }

   /** Sets editDialog to a form filled from the table row row and calls addEntry. */
   public abstract void editEntry(int row, long entryId);

   /** @return the number of columns shown; the id column is the next one */
   public abstract int getColumnCount();

   /** @return true when the table row row may be removed */
   public abstract boolean canRemove(int row);

   /** @return the entries kept by the server */
   public abstract List getEntries();

   /** @return the entries as the table shows them now */
   public abstract List getRows();

   /** Sends the removed entries to the server. */
   public abstract void deleteSelected(Set entries);

   /** Sends the changed entries to the server. */
   public abstract void exportSelected(Set entries);

   /** Sends the new entries to the server. */
   public abstract void importSelected(Set entries);

   /** Writes the entry into the cells of the table row row. */
   public abstract void fillRow(Entry entry, int row);

   /** @return true, after telling the user, when the entry clashes with the table row row */
   public abstract boolean isDuplicate(Entry entry, int row);

   @Override
   public final void showModifyDialog(int selectedRow, long id) {
      // Also sets the form that addEntry will show.
      editEntry(selectedRow, id);
   }

   @Override
   public final int getIdColumn() {
      // The id sits in the first column after the ones shown. For example, with four columns
      // shown, the id is model column 4.
      return getColumnCount();
   }

   @Override
   public final boolean confirmRemove(int rowIndex) {
      return canRemove(rowIndex);
   }

   @Override
   public final List loadRows() {
      return getEntries();
   }

   @Override
   public final List getRowsFromTable() {
      return getRows();
   }

   @Override
   public final void deleteRows(Set rows) {
      deleteSelected(rows);
   }

   @Override
   public final void modifyRows(Set rows) {
      exportSelected(rows);
   }

   @Override
   public final void addRows(Set rows) {
      importSelected(rows);
   }

   @Override
   public final void updateTableRow(ObjectRow row, int rowIndex) {
      // Each row the form creates must be an Entry, or the cast throws.
      fillRow((Entry)row, rowIndex);
   }

   @Override
   public final boolean isDuplicate(ObjectRow row, int rowIndex) {
      // The cast makes this the Entry overload, not a call back to itself.
      return isDuplicate((Entry)row, rowIndex);
   }
}
