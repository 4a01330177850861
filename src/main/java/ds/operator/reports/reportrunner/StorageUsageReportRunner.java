package ds.operator.reports.reportrunner;

import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.ClientRecord2;
import ds.api.ClientSearch;
import ds.api.StorageQuery;
import ds.api.StorageTotals;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import app.operator.dialogs.panels.SizeFormatter;
import ds.operator.reports.dlg.ReportDialogOptions;
import ds.util.WindowUtils;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRSection;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Builds the storage usage report. It collects per-client storage totals from the server, sorts
 * them, optionally adds per-account subtotal rows, and writes an XML data file for the Jasper
 * template. columnCount is set while that file is written, and the layout and template methods
 * below depend on it.
 */
public final class StorageUsageReportRunner extends ReportRunner {

    private ReportDialogOptions options;
    private String outputPath;
    private int columnCount;

    public StorageUsageReportRunner(DSOperator operator, ApiConnection apiConnection, ReportDialogOptions options) {
        super(operator, apiConnection);
        this.options = options;
    }

    @Override
    public final void run() {
        int sortStyle;
        boolean groupByAccount;
        boolean showClients;
        boolean detailed;
        boolean showStoredSize;
        boolean showProtectedSize;
        boolean showStoredAverage;
        boolean showStoredPeak;
        boolean showProtectedAverage;
        boolean showProtectedPeak;
        boolean showNativeSize;
        boolean showNativeAverage;
        boolean showNativePeak;
        boolean showBlmStoredSize;
        boolean showBlmProtectedSize;
        boolean showBlmStoredAverage;
        boolean showBlmStoredPeak;
        boolean showBlmProtectedAverage;
        boolean showBlmProtectedPeak;
        boolean isTempFile;
        try {
            groupByAccount = options.groupByAccount();
            showClients = options.showClients();
            detailed = options.showClientDescription();
            showProtectedSize = options.showProtected();
            showStoredSize = options.showStored();
            showProtectedAverage = options.showProtectedAverage();
            showStoredAverage = options.showStoredAverage();
            showProtectedPeak = options.showProtectedPeak();
            showStoredPeak = options.showStoredPeak();
            showNativeSize = options.showNative();
            showNativeAverage = options.showNativeAverage();
            showNativePeak = options.showNativePeak();
            showBlmProtectedSize = options.showBlmProtected();
            showBlmStoredSize = options.showBlmStored();
            showBlmProtectedAverage = options.showBlmProtectedAverage();
            showBlmStoredAverage = options.showBlmStoredAverage();
            showBlmProtectedPeak = options.showBlmProtectedPeak();
            showBlmStoredPeak = options.showBlmStoredPeak();
            // show the busy cursor until we're done
            EdtUtil.setBusyAndLock();
            String status = Messages.get("report.prompt.processing.report");
            EdtUtil.setStatus(status, true);

            // get the user account records
            AccountListResponse accountList = new AccountListResponse();
            apiConnection.send(accountList, AccountListResponse.ACCOUNTS);
            int code = Dialogs.request(operator, accountList);
            // A result of 1 from the request ends the report without output.
            if (code == 1) {
                EdtUtil.clearBusy();
                return;
            }

            // create a map from account number to client/customer record
            Map accountNumbers = new HashMap();
            for (int i = 0; i < accountList.accounts.size(); i++) {
                ClientRecord client = (ClientRecord) accountList.accounts.get(i);
                accountNumbers.put(client.accountNumber, client);
            }

            // ask server for the storage usage data
            ClientSearch search = new ClientSearch();
            search.accountNumber = "";

            // Selection 1 asks for all accounts, 2 for one account and 3 for one client. Any other
            // value ends the run with no report, and the finally block still clears the busy
            // cursor.
            int selection = options.getSelectionMode();
            if (selection == 1) {
                search.accountNumber = "";
            }
            else if (selection == 2) {
                search.accountNumber = options.getAccountNumber();
            }
            else if (selection == 3) {
                search.clientNumber = options.getClientNumber();
            }
            else {
                return;
            }

            apiConnection.send(search, ClientSearch.CLIENTS);
            code = Dialogs.request(operator, search);
            if (code == 1) {
                EdtUtil.clearBusy();
                return;
            }

            // if nothing is selected then bring up a dialog and display
            // an error message
            if (search.results.size() == 0) {
                EdtUtil.clearBusy();
                // go back to the edt and display an error message
                EdtUtil.runOnEdt(new Runnable() {
                    public final void run() {
                        String nodata = Messages.get("common.report.nodata");
                        Dialogs.message(operator, nodata);
                    }
                });
                return;
            }

            ArrayList rowList = new ArrayList();
            // for each client selected get the detailed storage data
            int size = search.results.size();
            for (int i = 0; i < size; ++i) {
                // update the status message
                status = Messages.format("report.prompt.gathering.statistics", String.valueOf(i + 1), String.valueOf(size));
                EdtUtil.setStatus(status, true);

                ClientRecord2 client = (ClientRecord2) search.results.get(i);
                StorageQuery query = new StorageQuery();
                // Asks for detailed totals so the averages and peaks fields are filled.
                query.detailed = true;
                query.clientId = client.clientId;
                apiConnection.send(query, StorageQuery.USAGE);
                code = Dialogs.request(operator, query);
                if (code == 1) {
                    EdtUtil.clearBusy();
                    return;
                }

                // create a set of storage data for this client
                StorageTotals totals;
                // Only the first result is used. A client with no results gets a zero totals
                // record, so it still appears with zero usage.
                if ( query.results.size() > 0 ) {
                    totals = (StorageTotals) query.results.get(0);
                }
                else {
                    // if no results were returned then this client has no storage usage
                    totals = new StorageTotals();
                }

                if (totals == null) {
                    return;
                }

                // create a row describing this client's usage
                ReportRow row = new ReportRow();
                row.client = client;
                row.totals = totals;
                row.account = (ClientRecord) accountNumbers.get(client.accountNumber);
                // Type 0 marks a client row and type 1 marks an account subtotal row. The later
                // steps tell the two kinds apart by this value.
                row.rowType = 0;
                rowList.add(row);
            }

            // sort the list by customer name, account number, client number
            WindowUtils.sort(rowList, new Comparator() {
                public final int compare(Object element1, Object element2) {
                    ReportRow row1 = (ReportRow) element1;
                    ReportRow row2 = (ReportRow) element2;
                    // compare customer's name
                    int diff = LocaleCollation.compareLocale(row1.account.customerName, row2.account.customerName);
                    if (diff != 0) return diff;
                    // compare account's number
                    diff = LocaleCollation.compareLocale(row1.account.accountNumber, row2.account.accountNumber);
                    if (diff != 0) return diff;
                    // compare client's number
                    return LocaleCollation.compareCollation(row1.client.clientNumber, row2.client.clientNumber);
                }
            });

            // make a local copy of the variable for the inner class sort routine
            sortStyle = options.getSortOrder();
            // re-sort the list by customer name, account number, then client number or description
            WindowUtils.sort(rowList, new Comparator() {
                public final int compare(Object element1, Object element2)
                {
                    ReportRow row1 = (ReportRow) element1;
                    ReportRow row2 = (ReportRow) element2;
                    // sort by customer name
                    int diff = LocaleCollation.compareLocale(row1.account.customerName, row2.account.customerName);
                    if (diff != 0) {
                        return diff;
                    }
                    // sort by account number
                    diff = LocaleCollation.compareLocale(row1.account.accountNumber, row2.account.accountNumber);
                    if (diff != 0) {
                        return diff;
                    }
                    // sort by client number
                    if (sortStyle == 1) {
                        return LocaleCollation.compareCollation(row1.client.clientNumber, row2.client.clientNumber);
                    }
                    // sort by client description
                    diff = LocaleCollation.compareCollation(row1.client.clientDescription, row2.client.clientDescription);
                    if (diff != 0) {
                        return diff;
                    }
                    return LocaleCollation.compareCollation(row1.client.clientNumber, row2.client.clientNumber);
                }
            });

            // create group rows for the customer total lines
            if (groupByAccount) {
                // save the account id that is being grouped
                long last_id = ((ReportRow) rowList.get(0)).account.accountId;
                // create a row describing this account's usage
                ReportRow newRow = new ReportRow();
                newRow.totals = new StorageTotals();
                // create a new list that will be populated with the client and customer totals rows
                ArrayList rowList2 = new ArrayList();
                for (int i = 0; i < rowList.size(); i++) {
                    ReportRow oldRow = (ReportRow) rowList.get(i);
                    // if the customer id still matches the one saved off add to this customer's group
                    if (oldRow.account.accountId == last_id) {
                        addTotals(oldRow.totals, newRow.totals);
                        newRow.account = oldRow.account;
                    }
                    // else close the last saved off customer id,
                    // and create a new totals row for the new customer id
                    else {
                        // add the customer totals row to the report
                        newRow.rowType = 1;
                        rowList2.add(newRow);
                        // start creating a new totals row for the new customer id
                        newRow = new ReportRow();
                        newRow.totals = new StorageTotals();
                        newRow.account = oldRow.account;
                        // update the id
                        last_id = oldRow.account.accountId;
                        addTotals(oldRow.totals, newRow.totals);
                    }
                    // add the client row to the report
                    rowList2.add(oldRow);
                }
                // add the last customer total row to the report
                newRow.rowType = 1;
                rowList2.add(newRow);
                // set the store list to the new totals rows list
                rowList = rowList2;
            }

            // compute the grand totals for this report
            StorageTotals gtotals = new StorageTotals();
            // Only client rows (rowType 0) are summed. Subtotal rows already contain the same
            // amounts, so including them would double the grand total.
            for (int i = 0; i < rowList.size(); i++) {
                ReportRow oldRow = (ReportRow) rowList.get(i);
                if (oldRow.rowType == 0) {
                    addTotals(oldRow.totals, gtotals);
                }
            }

            // if not show client
            if ( ! showClients ) {
                // remove all client rows
                for (int i = 0; i < rowList.size(); i++) {
                    ReportRow oldRow = (ReportRow) rowList.get(i);
                    if ( oldRow.rowType == 0 ) {
                        rowList.remove(i);
                        i--;
                    }
                }
            }

            // hide the account columns on a row whose account matches the row above it
            for (int i = rowList.size() - 2; i >= 0; i--) {
                ReportRow row1 = (ReportRow) rowList.get(i);
                ReportRow row2 = (ReportRow) rowList.get(i + 1);
                if (row1.account.accountId == row2.account.accountId) {
                    row2.account = null;
                }
            }

            // check to see if there is anything to display
            // this handles the case where there is no data past the filter
            if (rowList.size() == 0) {
                // clear the wait cursor
                EdtUtil.clearBusy();
                // bring up a dialog and display an error message
                // go back to the edt and display an error message
                EdtUtil.runOnEdt(new Runnable() {
                    public final void run() {
                        String nodata = Messages.get("common.report.nodata");
                        Dialogs.message(operator, nodata);
                    }
                });
                return;
            }

            String description1 = "";
            // create the order by description
            if (options.getSortOrder() == 1) {
                description1 = Messages.get("report.ordered.by.clienno");
            }
            if (options.getSortOrder() == 2) {
                description1 = Messages.get("report.ordered.by.cliendesc");
            }

            // create a temp file to hold the report if filePath is empty
            File file;
            // A missing or empty file path means the report is only viewed. The XML then goes to a
            // temporary file that is deleted on exit, and the report is opened at the end.
            isTempFile = (options.getFilePath() == null || options.getFilePath().length() == 0);
            if (isTempFile) {
                file = File.createTempFile("jasper", ".xml");
                file.deleteOnExit();
            }
            else {
                file = new File(options.getFilePath());
            }
            // save off the path to the xml file
            outputPath = file.getAbsolutePath();

            // open the report file
            FileOutputStream fos = new FileOutputStream(file);

            NumberFormat percentFormat = NumberFormats.get();
            percentFormat.setMaximumFractionDigits(0);

            // set the date format
            DateFormat formatter = DateFormats.forStyle(DateFormat.MEDIUM);
            // create the new line string
            String newLine = System.getProperty("line.separator");
            // Falls back to CRLF if the line.separator property is not set.
            if (newLine == null) {
                newLine = "\r\n";
            }

            // write the report header info
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");                                 writer.write(newLine);
            writer.write("<!DOCTYPE StorageUsageReport>");                                              writer.write(newLine);
            // The period text is written straight after the element name, before the other
            // attributes.
            writer.write("<StorageUsageReport");                                                        writer.write(escapeXml(options.getPeriod()));
            String selectionText = "";
            if (selection == 1) {
                selectionText = Messages.get("report.accclnt.allcustomers");
            }
            else if (selection == 2) {
                selectionText = Messages.format("report.accclnt.account", options.getAccountNumber());
            }
            else if (selection == 3) {
                selectionText = Messages.format("report.accclnt.client", options.getClientNumber());
            }
            writer.write(" Selection=\"" + escapeXml(selectionText) + "\"");
            writer.write(" OrderBy=\""+description1 +"\"");
            status = Messages.get( "report.storageusage.storage.usage.report") ;
            writer.write(" ReportName=\""+ status +"\"");
            status = Messages.get( "common.report.dssystem.report") ;
            writer.write(" ReportType=\""+ status +"\"");
            Date newDate = new Date();
            status = Messages.get( "common.report.printingdate") ;
            writer.write(" PrintDate=\""+ status + "  " + formatter.format(newDate) +"\""); // put 'Printing date' on the report
            status = Messages.get( "common.accountno") ;
            writer.write(" head1=\""+ escapeXml(status) +"\""); // put 'Account No.' on the report
            status = Messages.get( "common.customername") ;
            writer.write(" head2=\""+ escapeXml(status) +"\""); // put 'Customer Name' on the report
            status = Messages.get( "common.clientno") ;
            writer.write(" head3=\""+ escapeXml(status) +"\""); // put 'Client No.' on the report

            // write the header row for the data table
            int index = 4;
            // Counts only the value columns that are switched on. The template choice and the band
            // layout both read it, so it has to be final before the report is laid out.
            columnCount = 0;

            // write protected size header text
            if (showProtectedSize) {
                status = Messages.get( "storagetrend.protected") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected' on the report
                columnCount++;
            }
            // write protected average header text
            if (showProtectedAverage) {
                status = Messages.get( "storagetrend.protected.average") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected average' on the report
                columnCount++;
            }
            // write protected peak header text
            if (showProtectedPeak) {
                status = Messages.get( "storagetrend.protected.peak") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected peak' on the report
                columnCount++;
            }
            // write stored size header text
            if (showStoredSize) {
                status = Messages.get( "storagetrend.stored") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored' on the report
                columnCount++;
            }
            // write stored average header text
            if (showStoredAverage) {
                status = Messages.get( "storagetrend.stored.average") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored average' on the report
                columnCount++;
            }
            // write stored peak header text
            if (showStoredPeak) {
                status = Messages.get( "storagetrend.stored.peak") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored peak' on the report
                columnCount++;
            }
            // write native size header
            if (showNativeSize) {
                status = Messages.get( "common.nativesize") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'Native Size' on the report
                columnCount++;
            }
            // write native average header text
            if (showNativeAverage) {
                status = Messages.get( "storagetrend.native.average") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'native average' on the report
                columnCount++;
            }
            // write native peak header text
            if (showNativePeak) {
                status = Messages.get( "storagetrend.native.peak") ;
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'native peak' on the report
                columnCount++;
            }

            // write BLM protected size header text
            if (showBlmProtectedSize) {
                // The BLM headers reuse the plain captions with a "BLM " prefix.
                status = "BLM " + Messages.get("storagetrend.protected");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected' on the report
                columnCount++;
            }
            // write BLM protected average header text
            if (showBlmProtectedAverage) {
                status = "BLM " + Messages.get( "storagetrend.protected.average");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected average' on the report
                columnCount++;
            }
            // write BLM protected peak header text
            if (showBlmProtectedPeak) {
                status = "BLM " + Messages.get( "storagetrend.protected.peak");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'protected peak' on the report
                columnCount++;
            }

            // write BLM stored size header text
            if (showBlmStoredSize) {
                status = "BLM " + Messages.get("storagetrend.stored");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored' on the report
                columnCount++;
            }
            // write BLM stored average header text
            if (showBlmStoredAverage) {
                status = "BLM " + Messages.get( "storagetrend.stored.average");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored average' on the report
                columnCount++;
            }
            // write BLM stored peak header text
            if (showBlmStoredPeak) {
                status = "BLM " + Messages.get( "storagetrend.stored.peak");
                writer.write(" head"+ index++ + "=\"" + escapeXml(status) + "\""); // put 'stored peak' on the report
                columnCount++;
            }

            status = Messages.get( "report.storageusage.grandtotal") ;
            writer.write(" GrandTotalText=\""+ escapeXml(status) +"\""); // put 'Grand totals for storage usage' on the report
            // The unit comes from the same SizeFormatter that formats the values, so the caption
            // matches the numbers.
            status = "Unit: "+ SizeFormatter.unitName(); // get the unit of size
            writer.write(" Unit=\""+ status +"\""); // put 'Unit' on the report

            writer.write(">");
            writer.write(newLine);

            for (int index1 = 0; index1 < rowList.size(); index1++) {
                ReportRow row = (ReportRow) rowList.get(index1);

                String tag;
                // customer (in client list) or customer total
                if ((groupByAccount) && (! showClients )) {
                    tag = "client";
                }
                // client
                else if (row.rowType == 0) {
                    tag = "client";
                }
                // customer total
                else {
                    tag = "customer";
                }
                // start the tag for this list item
                writer.write("<list_item");
                writer.write(" type=\"" + tag + "\"");
                writer.write(" index=\"" + (index1 + 1) + "\">");

                // account number or spaces
                if (row.account != null) {
                    status = escapeXml(row.account.accountNumber);
                    writer.write("<column1>" + status + "</column1>");
                }
                else {
                    writer.write("<column1> </column1>");
                }
                // customer name or spaces
                if (row.account != null) {
                    status = escapeXml(row.account.customerName);
                    writer.write("<column2>" + status + "</column2>");
                }
                else {
                    writer.write("<column2> </column2>");
                }
                // client number or customer total message
                if ( row.rowType == 0 ) {
                    status = row.client.clientNumber;
                    // The description is appended only when it is requested and not empty, as in
                    // "123 - Main office".
                    if ( detailed && row.client.clientDescription != null && row.client.clientDescription.length() > 0 ) {
                        status = status+" - "+row.client.clientDescription;
                    }
                    writer.write("<column3>" + escapeXml(status) + "</column3>");
                }
                else {
                    // When clients are hidden, the subtotal rows are the only lines, so the
                    // subtotal label is left out.
                    if ( groupByAccount && ! showClients) {
                        writer.write("<column3> </column3>");
                    }
                    else {
                        status = Messages.get("report.storageusage.customersubtotal");
                        writer.write("<column3>" + status + "</column3>");
                    }
                }

                int index2 = 4;
                String str = null;
                // write protected size usage
                if (showProtectedSize) {
                    status = escapeXml(SizeFormatter.format(row.totals.protectedSize));
                    writer.write("<column"+ index2 + ">" + status + "</column"+ index2++ +">");
                }
                // write protected average
                if (showProtectedAverage) {
                    // Averages and peaks are printed only on client rows. Subtotal rows leave them
                    // blank because addTotals does not sum them.
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.protectedAverage));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write protected peak
                if (showProtectedPeak) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.protectedPeak));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write stored size usage
                if (showStoredSize) {
                    status = escapeXml(SizeFormatter.format(row.totals.storedSize));
                    writer.write("<column"+ index2 + ">" + status + "</column"+ index2++ +">");
                }
                // write stored average
                if (showStoredAverage) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.storedAverage));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write stored peak
                if (showStoredPeak) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.storedPeak));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }

                // write native size usage
                if (showNativeSize) {
                    status = escapeXml(SizeFormatter.format(row.totals.nativeSize));
                    writer.write("<column"+ index2 + ">" + status + "</column"+ index2++ +">");
                }
                // write native average
                if (showNativeAverage) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.nativeAverage));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write native peak
                if (showNativePeak) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.nativePeak));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }

                // write BLM protected size usage
                if (showBlmProtectedSize) {
                    status = escapeXml(SizeFormatter.format(row.totals.blmProtected));
                    writer.write("<column"+ index2 + ">" + status + "</column"+ index2++ +">");
                }
                // write BLM protected average
                if (showBlmProtectedAverage) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.blmProtectedAverage));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write BLM protected peak
                if (showBlmProtectedPeak) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.blmProtectedPeak));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write BLM stored size usage
                if (showBlmStoredSize) {
                    status = escapeXml(SizeFormatter.format(row.totals.blmStored));
                    writer.write("<column"+ index2 + ">" + status + "</column"+ index2++ +">");
                }
                // write BLM stored average
                if (showBlmStoredAverage) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.blmStoredAverage));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2++ +">");
                }
                // write BLM stored peak
                if (showBlmStoredPeak) {
                    if (row.rowType == 0) {
                        str = escapeXml(SizeFormatter.format(row.totals.blmStoredPeak));
                    }
                    else {
                        str = " ";
                    }
                    writer.write("<column"+ index2 + ">" + str + "</column"+ index2 +">");
                }
                // end of this line
                writer.write("</list_item>");
                writer.write(newLine);
            }

            // start the tag for grand total
            writer.write("<list_item");
            writer.write(" type=\"grand\""); // indicate it is a grand total line in this report
            // The grand total takes the index after the last list item.
            writer.write(" index=\""+ rowList.size() +"\">"); // index is always the last line of the report

            // set account number column to spaces
            writer.write("<column1> </column1>");
            // set customer name column to spaces
            writer.write("<column2> </column2>");
            // set client number column to spaces
            writer.write("<column3> </column3>");

            // Restarts at 4 so the grand-total columns line up with the headers written above, in
            // the same flag order.
            index = 4;
            // write protected size grand totals
            if (showProtectedSize) {
                status = escapeXml(SizeFormatter.format(gtotals.protectedSize));
                writer.write("<column"+ index + ">" + status + "</column"+ index++ +">");
            }
            // averages and peaks have no grand total, leave them blank
            if (showProtectedAverage) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            if (showProtectedPeak) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            // write stored size grand totals
            if (showStoredSize) {
                status = escapeXml(SizeFormatter.format(gtotals.storedSize));
                writer.write("<column"+ index + ">" + status + "</column"+ index++ +">");
            }
            if (showStoredAverage) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            if (showStoredPeak) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            // write native size grand totals
            if (showNativeSize) {
                status = escapeXml(SizeFormatter.format(gtotals.nativeSize));
                writer.write("<column"+ index + ">" + status + "</column"+ index++ +">");
            }
            if (showNativeAverage) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            if (showNativePeak) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }

            // write BLM protected size grand totals
            if (showBlmProtectedSize) {
                status = escapeXml(SizeFormatter.format(gtotals.blmProtected));
                writer.write("<column"+ index + ">" + status + "</column"+ index++ +">");
            }
            if (showBlmProtectedAverage) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            if (showBlmProtectedPeak) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            // write BLM stored size grand totals
            if (showBlmStoredSize) {
                status = escapeXml(SizeFormatter.format(gtotals.blmStored));
                writer.write("<column"+ index + ">" + status + "</column"+ index++ +">");
            }
            if (showBlmStoredAverage) {
                writer.write("<column"+ index + "> </column"+ index++ +">");
            }
            if (showBlmStoredPeak) {
                writer.write("<column"+ index + "> </column"+ index +">");
            }

            // end the tag for grand total
            writer.write("</list_item>");
            writer.write(newLine);
            // end the tag for report
            writer.write("</StorageUsageReport>");
            writer.write(newLine);
            // close the report file
            writer.close();

            // The search results are no longer needed once the file is written.
            search.results.clear();

            // open report if is temp file
            if (isTempFile) {
                // Only the temporary file is opened. An explicit file path just saves the XML.
                openReport();
            }
            // clear the wait cursor
            EdtUtil.clearBusy();

        }
        catch (Exception x) {
            // Errors are logged, not shown, and the finally block still clears the busy cursor.
            ErrorLogger.log(x);
        }
        finally {
            //  clear the wait cursor
            EdtUtil.clearBusy();
        }
    }

    /**
     * Widens the client number column if needed and spreads the remaining page width
     * evenly over the value columns; unused value columns are collapsed.
     * @param report jasperreport report
     * @param band the band to lay out
     * @param bandPrefix the key prefix of the band's elements
     */
    private void layoutBand(JasperReport report, JRBand band, String bandPrefix) {
        if (band == null) {
            return;
        }
        JRElement element = band.getElementByKey(bandPrefix+"3");
        if (element == null) {
            return;
        }
        // With few value columns there is room to widen the client column by 40 for the appended
        // description.
        if ( columnCount <= 3 && options.showClientDescription()) {
            element.setWidth(element.getWidth()+40);
        }
        // give the part of the free width that does not divide evenly to the client column
        int freeWidth = report.getPageWidth() - report.getLeftMargin() - report.getRightMargin() - element.getX() - element.getWidth();
        // The part of the free width that does not divide evenly goes to the client column, so the
        // value columns share equal widths. For example, a free width of 500 over 6 columns gives
        // a remainder of 2, which is added to the client column, and each value column is 83 wide.
        int remainder = freeWidth % columnCount;
        if (remainder > 0) {
            element.setWidth(element.getWidth()+remainder);
            freeWidth -= remainder;
        }
        // place the value columns
        int startX = element.getX() + element.getWidth();
        int width = freeWidth / columnCount;
        for (int i=4; i<4+columnCount; i++) {
            element = band.getElementByKey(bandPrefix+i);
            if (element != null) {
                element.setX(startX);
                element.setWidth(width);
                startX += width;
            }
        }
        // set unused slots
        for (int i=4+columnCount; i<=19; i++) {
            element = band.getElementByKey(bandPrefix+i);
            if (element != null) {
                element.setX(0);
                element.setWidth(0);
            }
        }
    }

    /**
     * Adjusts the column widths of the column header, detail and group bands.
     * @param report jasperreport report
     */
    @Override
    protected final void layoutReport(JasperReport report) {
        // Runs the base layout first so these column adjustments are applied after it.
        super.layoutReport(report);
        // adjust the header columns
        JRBand band = report.getColumnHeader();
        // Header elements are keyed "H" plus the column number. Detail and group elements use "C".
        layoutBand(report, band, "H");
        // adjust the detail columns
        JRSection detailSection = report.getDetailSection();
        JRBand[] bands = detailSection.getBands();
        for (int i=0; i<bands.length; i++)
            layoutBand(report, bands[i], "C");
        // adjust the group header columns
        JRGroup[] groups = report.getGroups();
        if ((groups != null) && (groups.length > 0)) {
            // loop throug all of the groups in this report
            for (int i = 0; i < groups.length; i++) {
                // adjust the header columns
                JRSection groupHeaderSection = groups[i].getGroupHeaderSection();
                bands = groupHeaderSection.getBands();
                for (int j=0; j<bands.length; j++) {
                    layoutBand(report, bands[j], "C");
                }
                // adjust the footer columns
                JRSection groupFootSection = groups[i].getGroupFooterSection();
                bands = groupFootSection.getBands();
                for (int j=0; j<bands.length; j++) {
                    layoutBand(report, bands[j], "C");
                }
            }
        }
    }

    @Override
    protected final String getTemplatePath() {
        // Up to 6 value columns fit the first template. More columns use the second template.
        if ( columnCount <= 6 ) {
            return "/ds/operator/reports/template/SysStorageUsage.jasper";
        }
        else {
            return "/ds/operator/reports/template/SysStorageUsage2.jasper";
        }
    }

    @Override
    protected final String getOutputPath() {
        return outputPath;
    }

    /**
     * Adds only the size fields, not averages or peaks. Summing averages or peaks would be
     * meaningless, so subtotal and grand-total rows leave those columns blank.
     */
    private static void addTotals(StorageTotals totals, StorageTotals gtotals) {
        gtotals.storedSize += totals.storedSize;
        gtotals.protectedSize += totals.protectedSize;
        gtotals.nativeSize += totals.nativeSize;
        gtotals.blmProtected += totals.blmProtected;
        gtotals.blmStored += totals.blmStored;
    }
}
