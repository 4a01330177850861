package ds.operator.dialogs.panels.vdrdialogs;

/**
 * One row of an ObjectListDialog: an object of the server with its id (0 while not saved), its
 * table cells, and whether the user changed it.
 */
public abstract class ObjectRow implements Comparable {
   /** The id of the object on the server, 0 for a new one. */
   public long id;

   /**
    * @return the cells of the row in the dialog's column order
    */
   public abstract Object[] toRowValues();

   /**
    * @return the id of the object on the server
    */
   public abstract long getId();

   /**
    * @return true when a field that the user can edit differs from the other row's
    */
   public abstract boolean differsFrom(ObjectRow other);
}
