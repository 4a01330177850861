/*
 * Backs a Swing table of VbsEntry rows with eleven columns: a type icon, two check-box flags,
 * seven text fields and a localized schedule label. Column classes, widths and title keys live in
 * static tables filled once in the static initializer and read by index, so all three must stay in
 * the same column order as getValueAt and setValueAt. Only the licensed column is editable from
 * the table. Editing it sends a configure request to the server through the owning dialog's api,
 * reports response errors, and clears the flag again when the server grants too few licenses.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.ConfigureObjectRequest;
import ds.api.VbsAttribute;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.chart.gantt.Task;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

final class VbsTableModel extends BaseTableModel {
   /**
    * Raw list of VbsEntry objects filled from outside this class; every getter casts its elements,
    * so any other object stored here fails with ClassCastException when the row is first
    * displayed.
    */
   List rows = new ArrayList();
   private final VbsListDialog owner;
   private static ImageIcon plainIcon = Icons.vbs;
   private static ImageIcon specialIcon = Icons.windows;
   private static final List columnClasses;
   static final int[] columnWidths;
   static String[] columnTitleKeys;

   public VbsTableModel(VbsListDialog owner) {
      this.owner = owner;
   }

   @Override
   public final int getRowCount() {
      return this.rows.size();
   }

   @Override
   public final int getColumnCount() {
      // Fixed at eleven to match the eleven entries of columnClasses, columnWidths and
      // columnTitleKeys; raising it without extending those tables makes getColumnClass and
      // getColumnName index past their ends.
      return 11;
   }

   public final VbsEntry getRow(int rowIndex) {
      return (VbsEntry)this.rows.get(rowIndex);
   }

   @Override
   public final Object getValueAt(int rowIndex, int columnIndex) {
      switch(columnIndex) {
      case 0:
         // Entry types 24 and 32 get specialIcon, and every other type, including unknown ones,
         // gets plainIcon.
         switch((int)((VbsEntry)this.rows.get(rowIndex)).type) {
         case 24:
         case 32:
            return specialIcon;
         default:
            return plainIcon;
         }
      case 1:
         return ((VbsEntry)this.rows.get(rowIndex)).licensed;
      case 2:
         return ((VbsEntry)this.rows.get(rowIndex)).incremental;
      case 3:
         return ((VbsEntry)this.rows.get(rowIndex)).account;
      case 4:
         return ((VbsEntry)this.rows.get(rowIndex)).client;
      case 5:
         return ((VbsEntry)this.rows.get(rowIndex)).name;
      case 6:
         return ((VbsEntry)this.rows.get(rowIndex)).vdr;
      case 7:
         return ((VbsEntry)this.rows.get(rowIndex)).virtualServer;
      case 8:
         return ((VbsEntry)this.rows.get(rowIndex)).folder;
      case 9:
         return ((VbsEntry)this.rows.get(rowIndex)).datastore;
      case 10:
         VbsEntry entry = (VbsEntry)this.rows.get(rowIndex);
         // Schedule codes 0 to 6 map to localized labels with the mnemonic marker stripped; any
         // other code, for example 7 or -1, shows as an empty string rather than failing.
         switch((int)entry.schedule) {
         case 0:
            return Task.stripMnemonic(Messages.get("schedule.details.none"));
         case 1:
            return Task.stripMnemonic(Messages.get("schedule.details.daily"));
         case 2:
            return Task.stripMnemonic(Messages.get("schedule.details.weekly"));
         case 3:
            return Task.stripMnemonic(Messages.get("schedule.details.monthly"));
         case 4:
            return Task.stripMnemonic(Messages.get("schedule.details.onReboot"));
         case 5:
            return Task.stripMnemonic(Messages.get("schedule.details.onetime"));
         case 6:
            return Task.stripMnemonic(Messages.get("schedule.details.onBackup"));
         default:
            return "";
         }
      default:
         // Columns outside 0 to 10 yield null.
         return null;
      }
   }

   @Override
   public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // The entry is fetched before the column switch, so an out-of-range row index throws even
      // for columns this method ignores.
      VbsEntry entry = (VbsEntry)this.rows.get(rowIndex);
      switch(columnIndex) {
      case 1:
         boolean booleanValue = (Boolean)aValue;
         // The old flag is kept for two reasons: the owner is marked modified only on a real
         // change, and the old value is handed to applyAttribute before the new value is written.
         boolean wasLicensed = entry.licensed;
         if (booleanValue != wasLicensed) {
            this.owner.setModified(true);
         }

         entry.licensed = booleanValue;
         ConfigureObjectRequest request = new ConfigureObjectRequest();
         VbsAttribute vbsAttribute = new VbsAttribute();
         vbsAttribute.ownerId = entry.ownerId;
         vbsAttribute.objectId = entry.objectId;
         vbsAttribute.attributeId = entry.attributeId;
         // The same attribute object first carries the previous state to applyAttribute, then is
         // switched to the new state before it joins the request; if the server refuses, it goes
         // to applyAttribute again, by then holding the new value.
         vbsAttribute.value = (long)(wasLicensed?1:0);
         VbsListDialog.applyAttribute(this.owner, vbsAttribute);
         vbsAttribute.value = (long)(entry.licensed?1:0);
         request.attributes.add(vbsAttribute);

         // Any exception from the send is caught and dropped, so the response-error dialog and the
         // license check below still run on whatever the request holds.
         try {
            this.owner.api.sendConfigureRequest(request, ConfigureObjectRequest.CONFIGURE);
         } catch (Exception e) {
            ;
         }

         Dialogs.showResponseErrors(this.owner, request);
         // The server refused the license: tell the user and clear the flag again
         if(booleanValue && request.requestedLicenses > request.availableLicenses && !request.unlimitedLicenses) {
            // With availableLicenses at 0 the "none" message is shown; with, say, 3 available
            // against 5 requested, the "some" message is formatted with "3".
            if(request.availableLicenses == 0L) {
               Dialogs.showMessage(this.owner, Messages.get("vdr.configure.license.refused.none"));
            } else {
               Dialogs.showMessage(this.owner, Messages.format("vdr.configure.license.refused.some", "" + request.availableLicenses));
            }

            // The early return skips the break, and the owner stays marked modified from the
            // change above.
            VbsListDialog.applyAttribute(this.owner, vbsAttribute);
            entry.licensed = false;
            return;
         }
         break;
      case 2:
         entry.incremental = (Boolean)aValue;
         break;
      case 3:
         entry.account = (String)aValue;
         break;
      case 4:
         entry.client = (String)aValue;
         break;
      case 5:
         entry.name = (String)aValue;
         break;
      case 6:
         entry.vdr = (String)aValue;
         break;
      case 7:
         entry.virtualServer = (String)aValue;
         break;
      case 8:
         entry.folder = (String)aValue;
         break;
      case 9:
         entry.datastore = (String)aValue;
         break;
      case 10:
         // The schedule column expects a Long when set, while getValueAt returns the label String
         // for it.
         long schedule = ((Long)aValue).longValue();
         entry.schedule = schedule;
      }

   }

   @Override
   public final Class getColumnClass(int columnIndex) {
      // Throws for indexes outside 0 to 10, since the list holds exactly eleven classes.
      return (Class)columnClasses.get(columnIndex);
   }

   @Override
   public final String getColumnName(int column) {
      if(column < this.getColumnCount()) {
         // A blank title key yields a single space as the header; a column at or beyond
         // getColumnCount gets a fixed error text instead of a lookup.
         return columnTitleKeys[column].length() > 0?Messages.get(columnTitleKeys[column]):" ";
      } else {
         return "Error :(";
      }
   }

   @Override
   public final boolean isCellEditable(int rowIndex, int colIndex) {
      // Only column 1 is editable, so the table editor reaches setValueAt just for the licensed
      // flag; other columns change only through direct calls.
      switch(colIndex) {
      case 1:
         return true;
      default:
         return false;
      }
   }

   static {
      (columnClasses = new ArrayList(11)).add(ImageIcon.class);
      // The order of these calls defines each column's type: ImageIcon for the icon, Boolean for
      // the two check boxes, and String for the rest, including the schedule label.
      columnClasses.add(Boolean.class);
      columnClasses.add(Boolean.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      columnClasses.add(String.class);
      // Widths in pixels, one per column, in the same order as the title keys below.
      columnWidths = new int[]{40, 60, 80, 80, 110, 300, 100, 150, 100, 100, 100};
      String[] columnTitles = new String[]{"vdr.vbslist.column.title.type", "vdr.vbslist.column.title.licensed", "vdr.vbslist.column.title.incremental", "vdr.vbslist.column.title.account", "vdr.vbslist.column.title.client", "vdr.vbslist.column.title.name", "vdr.vbslist.column.title.vdr", "vdr.vbslist.column.title.virtualserver", "vdr.vbslist.column.title.folder", "vdr.vbslist.column.title.datastore", "vdr.vbslist.column.title.sched"};
      columnTitleKeys = columnTitles;
   }
}
