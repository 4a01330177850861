package ds.operator.dialogs.panels.vdrdialogs;

/**
 * One row of a VbsTableModel: a virtual machine backup set with its type, license and incremental
 * state, account, client, name, disaster recovery server, virtualization server, folder, datastore
 * and schedule code, and the owner, object and attribute ids that its license is set by.
 */
final class VbsEntry {
   long type;
   boolean licensed;
   boolean incremental;
   String account;
   String client;
   String name;
   String vdr;
   String virtualServer;
   String folder;
   String datastore;
   long schedule;
   /**
    * These three ids, not the names above, address the attribute that holds the entry's license.
    */
   long ownerId;
   long objectId;
   long attributeId;
}
