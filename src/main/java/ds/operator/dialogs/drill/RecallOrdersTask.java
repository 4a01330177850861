/*
 * Sends one RECALL request per selected status-1 order of a DrillOrdersDialog, then reloads its
 * list, using the dialog's package-visible table, model and connection.
 */
package ds.operator.dialogs.drill;

import ds.api.DrillRequest;
import ds.api.DrillItem;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;

final class RecallOrdersTask implements Runnable {
    private DrillOrdersDialog dialog;
    RecallOrdersTask(DrillOrdersDialog dialog) {
        this.dialog = dialog; 
    }
    @Override
    public final void run() {
        try {
            DrillItem item;
            DrillRequest request;
            int[] rows = dialog.orderTable.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                item = dialog.ordersModel.getItem(dialog.ordersSorter.toModelRow(rows[i]));
                // only orders with status 1 can be recalled
                if (item.status == 1L) {
                    request = new DrillRequest(); 
                    request.drillId = item.id;
                    dialog.api.send(request, DrillRequest.RECALL);
                    // A non-success result does not stop the loop; an exception ends it.
                    Dialogs.showResult(dialog, request);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            dialog.getGlassPane().setVisible(false);
        }
        // Runs after the finally block, so the list is fetched even when a request threw.
        dialog.reloadOrders();
    }

}
