package ds.operator.dialogs.panels.vdrdialogs;

import javax.swing.JPanel;

/**
 * The add and modify form of a TablePanel: an ObjectEditDialog under the names that the forms of
 * the table panels give.
 */
public abstract class EntryDialog extends ObjectEditDialog {

   /**
    * The TablePanel is the list dialog that reads toEntry after OK.
    */
   public EntryDialog(TablePanel tablePanel, boolean modal, String helpTopic, String title, long id) {
      super(tablePanel, modal, helpTopic, title, id);
   }

   /**
    * @return the panel with the entry's fields
    */
   public abstract JPanel buildPanel();

   /**
    * @return the entry as entered in the fields
    */
   public abstract Entry toEntry();

   @Override
   public final JPanel createContentPanel() {
      // Runs inside the ObjectEditDialog constructor, before the subclass's own field initializers
      // have run.
      return buildPanel();
   }

   @Override
   public final ObjectRow createRow() {
      // Read by the list dialog only after OK, so the fields still hold what was entered.
      return toEntry();
   }
}
