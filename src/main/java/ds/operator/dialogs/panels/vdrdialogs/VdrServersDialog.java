/*
 * Lists server entries in a six-column table (type icon, name, address, port, description, id) and
 * maps between table cells, VdrRow objects and VdrServerCommand requests. loadRows fetches entries
 * with a LIST command, and addRows, modifyRows and deleteRows each pack a set of rows into one
 * command and hand it to submit with ADD, MODIFY or DELETE. The table keeps the type as an icon,
 * not a number, and recovers it by comparing icon identity, so iconFor and typeIndexAt must stay
 * inverse to each other. The add and modify paths share VdrEditDialog and differ in the title, the
 * id passed and the preloaded field values.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.VdrServerCommand;
import ds.api.VdrServerInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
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

public final class VdrServersDialog extends ObjectListDialog {
   /**
    * Icon for type index 1. typeIndexAt compares against this exact instance, so any other icon
    * object in column 0 reads as type 0.
    */
   private static ImageIcon enabledIcon = Icons.windows;
   private static ImageIcon disabledIcon = Icons.linux;

   public VdrServersDialog(Frame owner, ApiConnection api) {
      super(owner, api, HelpTopics.VDR_SERVERS, Task.stripMnemonic(Messages.get("menu.ds-vdr.servers")));
   }

   private int typeIndexAt(int rowIndex) {
      Object currentIcon = this.tableModel.getValueAt(rowIndex, 0);
      // Reference comparison: any icon other than enabledIcon, including null, gives type 0.
      if(currentIcon == enabledIcon) {
         return 1;
      } else {
         return 0;
      }
   }

   static ImageIcon iconFor(long typeIndex) {
      // Any type other than 1, such as 0 or an unexpected 2, gets disabledIcon.
      if(typeIndex == 1L) {
         return enabledIcon;
      } else {
         return disabledIcon;
      }
   }

   @Override
   public final List getRowsFromTable() {
      ArrayList vdrServerRows = new ArrayList();

      for(int i = 0; i < this.tableModel.getRowCount(); ++i) {
         VdrServerInfo vdrServer = new VdrServerInfo();
         // Rebuilds each row from cell text. Port and id are parsed as int from their string form,
         // so a non-numeric cell or an id beyond int range throws NumberFormatException.
         vdrServer.address = this.tableModel.getValueAt(i, 2).toString();
         vdrServer.description = this.tableModel.getValueAt(i, 4).toString();
         vdrServer.name = this.tableModel.getValueAt(i, 1).toString();
         vdrServer.port = (new Integer(this.tableModel.getValueAt(i, 3).toString())).intValue();
         vdrServer.id = (new Integer(this.tableModel.getValueAt(i, 5).toString())).intValue();
         vdrServer.type = (long)this.typeIndexAt(i);
         vdrServerRows.add(new VdrRow(vdrServer));
      }

      return vdrServerRows;
   }

   @Override
   public final void addRows(Set rows) {
      VdrServerCommand command = new VdrServerCommand();
      Iterator it = rows.iterator();

      while(it.hasNext()) {
         // No id is copied for added entries; modifyRows builds the same request but also sends
         // row.id.
         VdrRow row = (VdrRow)((ObjectRow)it.next());
         VdrServerInfo server = new VdrServerInfo();
         server.name = row.getName();
         server.description = row.getDescription();
         server.address = row.getAddress();
         server.port = (long)row.getPort();
         server.type = (long)row.getType();
         command.requests.add(server);
      }

      this.submit(command, VdrServerCommand.ADD);
   }

   @Override
   public final void modifyRows(Set rows) {
      VdrServerCommand command = new VdrServerCommand();
      Iterator it = rows.iterator();

      while(it.hasNext()) {
         VdrRow row = (VdrRow)((ObjectRow)it.next());
         VdrServerInfo server = new VdrServerInfo();
         server.name = row.getName();
         server.description = row.getDescription();
         server.address = row.getAddress();
         server.port = (long)row.getPort();
         server.id = row.id;
         server.type = (long)row.getType();
         command.requests.add(server);
      }

      this.submit(command, VdrServerCommand.MODIFY);
   }

   @Override
   public final void deleteRows(Set rows) {
      VdrServerCommand command = new VdrServerCommand();
      Iterator it = rows.iterator();

      while(it.hasNext()) {
         VdrRow row = (VdrRow)((ObjectRow)it.next());
         VdrServerInfo server = new VdrServerInfo();
         // Only id and name are sent for a delete.
         server.id = row.id;
         server.name = row.getName();
         command.requests.add(server);
      }

      this.submit(command, VdrServerCommand.DELETE);
   }

   @Override
   public final void updateTableRow(ObjectRow row, int rowIndex) {
      VdrRow vdr = (VdrRow)row;
      // Column 0 gets the icon derived from the type, so typeIndexAt can read the type back. The
      // port goes in as an Integer here, unlike the Long that toRowValues supplies.
      this.tableModel.setValueAt(iconFor(vdr.getType()), rowIndex, 0);
      this.tableModel.setValueAt(vdr.getName(), rowIndex, 1);
      this.tableModel.setValueAt(vdr.getDescription(), rowIndex, 4);
      this.tableModel.setValueAt(vdr.getAddress(), rowIndex, 2);
      this.tableModel.setValueAt(vdr.getPort(), rowIndex, 3);
      this.tableModel.setValueAt(vdr.id, rowIndex, 5);
   }

   @Override
   public final boolean isDuplicate(ObjectRow checkIfExists, int rowIndex) {
      VdrRow vdr = (VdrRow)checkIfExists;
      String currentName = this.tableModel.getValueAt(rowIndex, 1).toString();
      // The name match ignores case, so "Alpha" and "alpha" collide. The address must match
      // exactly, and it counts as a duplicate only together with an equal port.
      if(currentName.equalsIgnoreCase(vdr.getName())) {
         Dialogs.showMessage(this, Messages.get("dialogs.vdrconfig.vdrconnection.dup.name"));
         return true;
      } else {
         long currentPort = 0L;
         // The port cell can hold a Long (from VdrRow.toRowValues) or an Integer (from
         // updateTableRow); anything else is treated as port 0.
         Object possiblyLong = this.tableModel.getValueAt(rowIndex, 3);
         if(possiblyLong instanceof Long) {
            currentPort = ((Long)possiblyLong).longValue();
         } else if(possiblyLong instanceof Integer) {
            currentPort = (long)((Integer)possiblyLong).intValue();
         }

         // For example, "host-a" on port 4406 against "host-a" on 4407 is not a duplicate, but
         // with 4406 on both it is.
         if(currentPort == (long)vdr.getPort()) {
            String currentAddress = this.tableModel.getValueAt(rowIndex, 2).toString();
            if(currentAddress.equals(vdr.getAddress())) {
               Dialogs.showMessage(this, Messages.get("dialogs.vdrconfig.vdrconnection.dup.addr"));
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final boolean confirmRemove(int rowIndex) {
      // The id column must hold a Long here, as VdrRow.toRowValues puts it. A row with id 0, which
      // rows from the add dialog carry, is removed without asking.
      Long id = (Long)this.tableModel.getValueAt(rowIndex, 5);
      if(id.longValue() == 0L) {
         return true;
      } else {
         int answer = Dialogs.confirm(this, Messages.format("dialogs.vdrconfig.remove.vdr", (String)this.tableModel.getValueAt(rowIndex, 1)));
         // Answer 0 is taken as confirmation; any other answer keeps the row.
         if(answer == 0) {
            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int getIdColumn() {
      return 5;
   }

   private static List loadVdrs(ApiConnection api) {
      ArrayList vdrs = new ArrayList();
      VdrServerCommand command = new VdrServerCommand();

      try {
         // A failed LIST is logged and not rethrown, so the loop below still reads whatever
         // results the command holds.
         api.sendVdrCommand(command, VdrServerCommand.LIST);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      for(int i = 0; i < command.results.size(); ++i) {
         VdrServerInfo vdr = (VdrServerInfo)command.results.get(i);
         vdrs.add(new VdrRow(vdr));
      }

      return vdrs;
   }

   @Override
   public final List loadRows() {
      return loadVdrs(this.api);
   }

   @Override
   public final String[] getColumnNames() {
      return new String[]{Messages.get("dialog.vdrconfig.vdrconnection.table.type"), Messages.get("dialog.vdrconfig.vdrconnection.table.name"), Messages.get("dialog.vdrconfig.vdrconnection.table.addr"), Messages.get("dialog.vdrconfig.vdrconnection.table.port"), Messages.get("dialog.vdrconfig.vdrconnection.table.desc"), ""};
   }

   @Override
   public final Class[] getColumnClasses() {
      return new Class[]{ImageIcon.class, String.class, String.class, Integer.class, String.class, String.class};
   }

   @Override
   public final int[] getColumnWidths() {
      return new int[]{60, 140, 140, 80, 200};
   }

   @Override
   protected final void showEditDialog() {
      // Id 0 marks the dialog as adding a new entry, and createRow carries that id.
      this.editDialog = new VdrEditDialog(this, this, true, HelpTopics.VDR_SERVER_EDIT, Messages.get("dialog.vdrconfig.vdrconnection.vdr.title.add"), 0L);
      super.showEditDialog();
   }

   @Override
   public final void showModifyDialog(int selectedRow, long rowIndex) {
      // The value named rowIndex is passed as the dialog's object id, which createRow copies into
      // the edited entry.
      VdrEditDialog dialog = new VdrEditDialog(this, this, true, HelpTopics.VDR_SERVER_EDIT, Messages.get("dialog.vdrconfig.vdrconnection.vdr.title.modify"), rowIndex);
      dialog.nameField.setText(this.tableModel.getValueAt(selectedRow, 1).toString());
      dialog.addressField.setText(this.tableModel.getValueAt(selectedRow, 2).toString());
      dialog.descField.setText(this.tableModel.getValueAt(selectedRow, 4).toString());
      // The port goes through its text form, so either a Long or an Integer cell works.
      dialog.portField.setValueText(this.tableModel.getValueAt(selectedRow, 3).toString());
      // The type is recovered from the row's icon, because the table keeps no numeric type.
      dialog.typeCombo.setSelectedIndex(this.typeIndexAt(selectedRow));
      this.editDialog = dialog;
      super.showEditDialog();
   }
}
