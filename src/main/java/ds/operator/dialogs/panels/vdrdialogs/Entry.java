package ds.operator.dialogs.panels.vdrdialogs;

/**
 * One row of a TablePanel: an ObjectRow under the names that the table panels call.
 */
public abstract class Entry extends ObjectRow {

   /**
    * @return the cells of the row in the panel's column order
    */
   public abstract Object[] getRowValues();

   /**
    * @return true when a field that the user can edit differs from the other entry's
    */
   public abstract boolean differs(Entry other);

   /**
    * Bridges the ObjectListDialog name to the table panels' name; final so that only getRowValues
    * is overridden.
    */
   @Override
   public final Object[] toRowValues() {
      return getRowValues();
   }

   @Override
   public final boolean differsFrom(ObjectRow other) {
      // The other row must also be an Entry, or the cast throws, so the loaded rows have to be
      // Entries too.
      return differs((Entry)other);
   }
}
