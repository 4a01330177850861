/*
 * Wraps one VdrServerInfo as a table row for ObjectListDialog, exposes its fields, and gives the
 * row its identity and order by id.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.VdrServerInfo;

public final class VdrRow extends ObjectRow {
   private VdrServerInfo data;

   public VdrRow(VdrServerInfo data) {
      this.data = data;
      this.id = data.id;
   }

   @Override
   public final Object[] toRowValues() {
      // The value order matches the servers table columns: type icon, name, address, port (as a
      // Long), description, id.
      return new Object[]{VdrServersDialog.iconFor(this.data.type), this.data.name, this.data.address, Long.valueOf(this.data.port), this.data.description, this.data.id};
   }

   public final String getName() {
      return this.data.name;
   }

   public final String getAddress() {
      return this.data.address;
   }

   public final String getDescription() {
      return this.data.description;
   }

   public final int getPort() {
      return (int)this.data.port;
   }

   public final int getType() {
      return (int)this.data.type;
   }

   @Override
   public final long getId() {
      return this.data.id;
   }

   @Override
   public final boolean equals(Object obj) {
      // Two rows are equal when their ids match, whatever their other fields hold.
      return obj instanceof VdrRow?this.data.id == ((VdrRow)obj).data.id:false;
   }

   @Override
   public final int hashCode() {
      return this.data.name.hashCode();
   }

   @Override
   public final boolean differsFrom(ObjectRow o) {
      VdrRow other = (VdrRow)o;
      // Compares name, description, address, port and type, in that order; the id is not compared,
      // and a null name, description or address would throw.
      return !this.data.name.equals(other.data.name)?true:(!this.data.description.equals(other.data.description)?true:(!this.data.address.equals(other.data.address)?true:(this.getPort() != other.getPort()?true:this.getType() != other.getType())));
   }

   @Override
   public final int compareTo(Object o) {
      VdrRow other = (VdrRow)o;
      // Orders rows by id, using the difference of the two ids cast to int.
      return (int)(this.data.id - other.data.id);
   }
}
