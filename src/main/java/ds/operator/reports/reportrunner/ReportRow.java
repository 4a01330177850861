package ds.operator.reports.reportrunner;

import ds.api.ClientRecord;
import ds.api.ClientRecord2;
import ds.api.StorageTotals;

/**
 * One row of the storage usage report: a client's storage (rowType 0) or a customer's subtotal
 * (rowType 1); account is null where the row above names the same customer.
 */
final class ReportRow {

    ClientRecord2 client;
    StorageTotals totals;
    ClientRecord account;
    /**
     * Row kind, as the class comment gives: 0 a client, 1 a customer subtotal.
     */
    int rowType;
}
