package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.VbsAttribute;
import ds.api.abstractapi.ApiConnection;

import javax.swing.JDialog;

/**
 * The list of virtual machine backup sets whose licenses a VbsTableModel sets: the connection it
 * sends by, whether a license was changed, and the number of licenses taken in the list.
 */
final class VbsListDialog extends JDialog {
   /** The connection to the server. */
   ApiConnection api;
   /** True once a license was changed. */
   private boolean modified;
   /** The licenses taken by the changes made in the list. */
   private long licensesTaken;

   /**
    * Sets only the flag; licensesTaken is counted by applyAttribute.
    */
   final void setModified(boolean modified) {
      this.modified = modified;
   }

   /**
    * Counts the change of a license from the attribute's value: taken when it was 0, given back
    * when it was 1.
    */
   static void applyAttribute(VbsListDialog dialog, VbsAttribute attribute) {
      // Value 0 counts as one license taken (+1); any other value, not only 1, counts as one given
      // back (-1).
      dialog.licensesTaken += attribute.value == 0L ? 1L : -1L;
   }
}
