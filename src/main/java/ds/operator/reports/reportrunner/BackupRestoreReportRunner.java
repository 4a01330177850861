/*
 * Builds a backup and restore usage report. `run` turns the dialog's selection into a
 * `ReportRequest`, executes it, sorts the returned `UsageEntry` list and writes it as an XML file
 * that the template named by `getTemplatePath` reads. In single-client mode each entry becomes one
 * dated detail row. Otherwise entries are collapsed to one row per client, and each account's
 * clients are wrapped between an account start row and an account totals row. The grand totals on
 * the root element are summed from the raw results before that reshaping. `clientMode` and
 * `outputPath` are set inside `run` and later read by the comparator, `getTemplatePath` and
 * `getOutputPath`, so those overrides give meaningful values only after `run` has got that far.
 */
package ds.operator.reports.reportrunner;

import ds.api.ReportRequest;
import ds.api.UsageEntry;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import app.operator.dialogs.panels.SizeFormatter;
import ds.operator.reports.dlg.AccountReportParams;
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

public final class BackupRestoreReportRunner extends ReportRunner {

    /**
     * Supplies the selection, date range, output file and header attributes; it is read only
     * inside `run`.
     */
    private AccountReportParams dialog;
    /**
     * Absolute path of the XML file written by the last `run`; null until `run` reaches the file
     * creation step.
     */
    private String outputPath;

    /**
     * True only when the dialog's selection mode is 1 and an account is selected. It switches the
     * request, the sort order, the header layout, the row types and the template between the
     * single-client and the account/client forms.
     */
    boolean clientMode;

    public BackupRestoreReportRunner(DSOperator owner, ApiConnection connection, AccountReportParams dialog) {
        super(owner, connection);
        this.dialog = dialog;
    }

    // sums the values of all client total rows (row type 0) into totals[1..8]
    private static void accumulateTotals(ArrayList list, long[] totals) {
        for (int i = 0; i < totals.length; i++) {
            totals[i] = 0;
        }

        for (int i = 0; i < list.size(); i++) {
            UsageEntry e = (UsageEntry) list.get(i);
            if (e.rowType == 0) {
                totals[1] += e.connectionMinutes;
                totals[2] += e.connectionCount;
                totals[3] += e.backupFiles;
                totals[4] += e.restoreFiles;
                totals[5] += e.backupSizeKb;
                totals[6] += e.backupCount;
                totals[7] += e.restoreCount;
                totals[8] += e.restoreSizeKb;
            }
        }
    }

    // collapses consecutive entries with the same client number
    // into a single total row (row type 0)
    private static ArrayList mergeByAccount(ArrayList list) {

        ArrayList result = new ArrayList();
        UsageEntry totals = null;

        for (int i = 0; i < list.size(); i++) {
            UsageEntry e = (UsageEntry) list.get(i);
            if (totals == null) {
                totals = new UsageEntry();
                totals.clientNo = e.clientNo;
                totals.accountNo = e.accountNo;
                // client total row
                totals.rowType = 0;
            } else if (!totals.clientNo.equalsIgnoreCase(e.clientNo)) {
                // client changed - add current totals to results
                result.add(totals);
                totals = new UsageEntry();
                totals.clientNo = e.clientNo;
                totals.accountNo = e.accountNo;
                // client total row
                totals.rowType = 0;
            }
            totals.connectionMinutes += e.connectionMinutes;
            totals.connectionCount += e.connectionCount;
            totals.backupFiles += e.backupFiles;
            totals.restoreFiles += e.restoreFiles;
            totals.backupSizeKb += e.backupSizeKb;
            totals.backupCount += e.backupCount;
            totals.restoreCount += e.restoreCount;
            totals.restoreSizeKb += e.restoreSizeKb;
        }
        // add last total
        if (totals != null) {
            result.add(totals);
        }
        return result;
    }

    // each account gets a start row (row type 1) before its clients
    // and a totals row (row type 2) after them

    private static ArrayList addCustomerRows(ArrayList list) {

        ArrayList result = new ArrayList();
        UsageEntry totals = null;

        for (int i = 0; i < list.size(); i++) {
            UsageEntry e = (UsageEntry) list.get(i);
            if (totals == null) {
                // add start row
                UsageEntry first = new UsageEntry();
                first.accountNo = e.accountNo;
                first.rowType = 1;
                result.add(first);
                // switch to totals
                totals = new UsageEntry();
                totals.accountNo = e.accountNo;
                // account totals row
                totals.rowType = 2;
            } else if (!totals.accountNo.equalsIgnoreCase(e.accountNo)) {
                // add prev totals
                result.add(totals);
                // add start row
                UsageEntry first = new UsageEntry();
                first.accountNo = e.accountNo;
                first.rowType = 1;
                result.add(first);
                // switch to totals
                totals = new UsageEntry();
                totals.accountNo = e.accountNo;
                // account totals row
                totals.rowType = 2;
            }
            // update accum data
            totals.connectionMinutes += e.connectionMinutes;
            totals.connectionCount += e.connectionCount;
            totals.backupFiles += e.backupFiles;
            totals.restoreFiles += e.restoreFiles;
            totals.backupSizeKb += e.backupSizeKb;
            totals.backupCount += e.backupCount;
            totals.restoreCount += e.restoreCount;
            totals.restoreSizeKb += e.restoreSizeKb;

            // The client row goes in after its figures are added to the account totals, which
            // keeps it between its account's start and end rows.
            result.add(e);
        }
        // add last total
        if (totals != null) {
            result.add(totals);
        }
        return result;
    }

    @Override
    public final void run() {
        try {
            EdtUtil.setBusyAndLock();

            // processing message
            String statusMessage = Messages.get("report.prompt.processing.report");
            EdtUtil.setStatus(statusMessage, true);

            // A selection mode of 1 without a selected account falls back to the account/all form.
            clientMode = dialog.getSelectionMode() == 1
                    && dialog.getSelectedAccount() != null;

            ReportRequest request = new ReportRequest();
            // Selection type "B" requests one client by client number, "C" one account by account
            // number, and "A" all customers with an empty id. All three use report type 0.
            if (clientMode) {
                request.reportType = 0;
                request.selectionType = "B";
                request.selectionId = dialog.getSelectedAccount().clientNo;
            } else {
                request.reportType = 0;
                if (dialog.getSelectedAccount() != null) {
                    request.selectionType = "C";
                    request.selectionId = dialog.getSelectedAccount().accountNo;
                } else {
                    request.selectionType = "A";
                    request.selectionId = "";
                }
            }
            request.dateFrom = dialog.getDateFrom();
            request.dateTo = dialog.getDateTo();
            connection.execute(
                    request,
                    ReportRequest.COMMAND);

            // Per the check below, a result code of 1 means the user cancelled, and nothing is
            // written.
            int code = Dialogs.checkResult(owner, request);
            // cancel
            if (code == 1) {
                EdtUtil.clearBusy();
                return;
            }

            // With no rows, no file is created. The no-data message is shown through
            // `EdtUtil.runOnEdt` because this method does not itself run the dialog on the event
            // thread.
            if (request.results.size() == 0) {
                EdtUtil.clearBusy();

                EdtUtil.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        String nodata = Messages.get("common.report.nodata");
                        Dialogs.showMessage(owner, nodata);
                    }
                });
                return;
            }

            // by date for a single client, otherwise by account and then by client
            WindowUtils.sort(request.results,
                    new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            UsageEntry lue = (UsageEntry) lhs;
                            UsageEntry rue = (UsageEntry) rhs;
                            if (clientMode) {
                                return lue.date.compareTo(rue.date);
                            } else {
                                int result = LocaleCollation.compare(lue.accountNo, rue.accountNo);
                                if (result != 0) {
                                    return result;
                                }
                                return LocaleCollation.compare(lue.clientNo, rue.clientNo);
                            }
                        }
                    }
            );

            // A null or empty output file name means the report is only for viewing. The XML then
            // goes to a temp file that is deleted when the JVM exits and is opened at the end. A
            // named file is written to the user's path and is not opened.
            boolean forTemporaryUse = dialog.getOutputFile() == null || dialog.getOutputFile().length() == 0;
            File tempFile = null;
            if (forTemporaryUse) {
                // prepare temporary file
                tempFile = File.createTempFile("jasper", ".xml");
                tempFile.deleteOnExit();
            } else {
                tempFile = new File(dialog.getOutputFile());
            }
            // Stored before writing so that `getOutputPath` can return it to the base class when
            // the report is opened.
            outputPath = tempFile.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(tempFile);

            NumberFormat nf = NumberFormats.getNumberFormat();
            // Zero fraction digits, so every count and minute figure prints as a whole number.
            nf.setMaximumFractionDigits(0);

            DateFormat df = DateFormats.getDateFormat(DateFormat.MEDIUM);

            // Uses the platform line separator and falls back to CRLF if the property is absent.
            String newLine = System.getProperty("line.separator");
            if (newLine == null) {
                newLine = "\r\n";
            }

            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.write(newLine);
            out.write("<!DOCTYPE BackupRestoreReport>");
            out.write(newLine);
            // report header
            out.write("<BackupRestoreReport");

            out.write(escapeXml(dialog.getHeaderAttributes()));

            // selection
            String selection;
            // In client mode the selection text names the client, followed by its account number
            // in parentheses.
            if (clientMode) {
                selection = Messages.format("report.accclnt.client", dialog.getSelectedAccount().clientNo);
                selection += " (" + dialog.getSelectedAccount().accountNo + ")";
            } else {
                if (dialog.getSelectedAccount() != null) {
                    selection = Messages.format("report.accclnt.account", dialog.getSelectedAccount().accountNo);
                } else {
                    selection = Messages.get("report.accclnt.allcustomers");
                }
            }
            out.write(" Selection=\"" + escapeXml(selection) + "\"");

            // period
            DateFormat shortDateFormat = DateFormats.getDateFormat(DateFormat.MEDIUM);
            String period = Messages.format("report.period.text",
                    shortDateFormat.format(dialog.getDateFrom()),
                    shortDateFormat.format(dialog.getDateTo()));
            out.write(" Period=\"" + escapeXml(period) + "\"");

            //
            // micro layout (single client) and macro layout (accounts with their clients)
            // differ in report name and some of the column headers
            //
            if (clientMode) {
                // report name
                out.write(" ReportName=\"" + Messages.get("report.backuprestore.micro.backup.restore.report") + "\"");
                // sysreport type
                out.write(" ReportType=\"" + Messages.get("common.report.dssystem.report") + "\"");
                // printing date
                Date now = new Date();
                out.write(" PrintDate=\"" + Messages.get("common.report.printingdate") + "  " + df.format(now) + "\"");
                // table head
                String head11 = Messages.get("common.date");
                out.write(" head11=\"" + escapeXml(head11) + "\"");
                String head12 = Messages.get("report.backuprestore.connections");
                out.write(" head12=\"" + escapeXml(head12) + "\"");
                String head13 = Messages.get("report.backuprestore.backup.activities");
                out.write(" head13=\"" + escapeXml(head13) + "\"");
                String head14 = Messages.get("report.backuprestore.restore.activities");
                out.write(" head14=\"" + escapeXml(head14) + "\"");

                // second head line
                out.write(" head21=\"" + escapeXml("  ") + "\"");
                String head22 = Messages.get("report.backuprestore.time.min");
                out.write(" head22=\"" + escapeXml(head22) + "\"");
                String head23 = Messages.get("report.backuprestore.count");
                out.write(" head23=\"" + escapeXml(head23) + "\"");
                String head24 = Messages.get("report.backuprestore.numberoffiles");
                out.write(" head24=\"" + escapeXml(head24) + "\"");
                // The size heading adds the unit name from `SizeFormatter` in parentheses.
                String head25 = Messages.get("table.statisticalscan.protectedsize") + " (" + SizeFormatter.getUnitName() + ")";
                out.write(" head25=\"" + escapeXml(head25) + "\"");
                String head26 = Messages.get("report.backuprestore.count");
                out.write(" head26=\"" + escapeXml(head26) + "\"");
                String head27 = Messages.get("report.backuprestore.numberoffiles");
                out.write(" head27=\"" + escapeXml(head27) + "\"");
                String head28 = Messages.get("table.statisticalscan.protectedsize") + " (" + SizeFormatter.getUnitName() + ")";
                out.write(" head28=\"" + escapeXml(head28) + "\"");
                String head29 = Messages.get("report.backuprestore.count");
                out.write(" head29=\"" + escapeXml(head29) + "\"");
            } else {
                // report name
                out.write(" ReportName=\"" + Messages.get("report.backuprestore.macro.backuprestore.report") + "\"");
                // sysreport type
                out.write(" ReportType=\"" + Messages.get("common.report.dssystem.report") + "\"");
                // printing date
                Date now = new Date();
                out.write(" PrintDate=\"" + Messages.get("common.report.printingdate") + "  " + df.format(now) + "\"");
                // table head
                String head11 = Messages.get("common.accountno");
                out.write(" head11=\"" + escapeXml(head11) + "\"");
                String head12 = Messages.get("report.backuprestore.connections");
                out.write(" head12=\"" + escapeXml(head12) + "\"");
                String head13 = Messages.get("report.backuprestore.backup.activities");
                out.write(" head13=\"" + escapeXml(head13) + "\"");
                String head14 = Messages.get("report.backuprestore.restore.activities");
                out.write(" head14=\"" + escapeXml(head14) + "\"");

                // second head line
                String head21 = Messages.get("common.clientno");
                out.write(" head21=\"" + escapeXml(head21) + "\"");
                String head22 = Messages.get("report.backuprestore.time.min");
                out.write(" head22=\"" + escapeXml(head22) + "\"");
                String head23 = Messages.get("report.backuprestore.count");
                out.write(" head23=\"" + escapeXml(head23) + "\"");
                String head24 = Messages.get("report.backuprestore.numberoffiles");
                out.write(" head24=\"" + escapeXml(head24) + "\"");
                String head25 = Messages.get("table.statisticalscan.protectedsize") + " (" + SizeFormatter.getUnitName() + ")";
                out.write(" head25=\"" + escapeXml(head25) + "\"");
                String head26 = Messages.get("report.backuprestore.count");
                out.write(" head26=\"" + escapeXml(head26) + "\"");
                String head27 = Messages.get("report.backuprestore.numberoffiles");
                out.write(" head27=\"" + escapeXml(head27) + "\"");
                String head28 = Messages.get("table.statisticalscan.protectedsize") + " (" + SizeFormatter.getUnitName() + ")";
                out.write(" head28=\"" + escapeXml(head28) + "\"");
                String head29 = Messages.get("report.backuprestore.count");
                out.write(" head29=\"" + escapeXml(head29) + "\"");
            }

            // Nine slots because `accumulateTotals` fills indexes 1 to 8 and leaves 0 unused.
            // Totals are taken from the unmerged results, before `request.results` is replaced
            // below.
            long[] totals = new long[9];
            accumulateTotals(request.results, totals);

            String grandtotal = Messages.get("report.storageusage.grandtotal");
            out.write(" GrandTotalText=\"" + escapeXml(grandtotal) + "\"");
            // Total1 to Total8 line up with Column2 to Column9 of the rows. Restore files (slot 4)
            // therefore come after backup count (slot 6), and restore count (slot 7) comes last.
            out.write(" Total1=\"" + escapeXml(nf.format(totals[1])) + "\"");
            out.write(" Total2=\"" + escapeXml(nf.format(totals[2])) + "\"");
            out.write(" Total3=\"" + escapeXml(nf.format(totals[3])) + "\"");
            // Sizes arrive in KB and are shifted left by 10 to give bytes before formatting. For
            // example, 5 KB becomes 5 × 1024 = 5120.
            out.write(" Total4=\"" + escapeXml(SizeFormatter.format(totals[5] << 10)) + "\"");
            out.write(" Total5=\"" + escapeXml(nf.format(totals[6])) + "\"");
            out.write(" Total6=\"" + escapeXml(nf.format(totals[4])) + "\"");
            out.write(" Total7=\"" + escapeXml(SizeFormatter.format(totals[8] << 10)) + "\"");
            out.write(" Total8=\"" + escapeXml(nf.format(totals[7])) + "\"");

            out.write(">");
            out.write(newLine);

            // prepare data
            if (!clientMode) {
                request.results = mergeByAccount(request.results);
                request.results = addCustomerRows(request.results);
            }

            for (int i = 0; i < request.results.size(); i++) {
                UsageEntry e = (UsageEntry) request.results.get(i);
                // Row types 0, 1 and 2 become client_total, customer_start and customer_end for
                // the macro template. In client mode every row is client_detail whatever its row
                // type.
                String type = "";
                if (clientMode) {
                    type = "client_detail";
                } else {
                    if (e.rowType == 0) {
                        type = "client_total";
                    } else if (e.rowType == 1) {
                        type = "customer_start";
                    } else if (e.rowType == 2) {
                        type = "customer_end";
                    }
                }
                // The index attribute is 1-based and counts every row written, including account
                // start and end rows.
                out.write("<list_item type=\"" + type + "\" index=\"" + (i + 1) + "\">");
                if (clientMode) {
                    // entry date
                    out.write("<Column1>" + df.format(e.date) + "</Column1>");
                } else {
                    // client number for client rows, account number for account rows
                    if (e.rowType == 0) {
                        out.write("<Column1>" + escapeXml(e.clientNo) + "</Column1>");
                    } else if (e.rowType == 1 || e.rowType == 2) {
                        out.write("<Column1>" + escapeXml(e.accountNo) + "</Column1>");
                    }
                }
                // An account start row has no figures, so its eight value cells are written as
                // single spaces. This keeps every row the same shape.
                if (e.rowType != 1) {
                    out.write("<Column2>" + escapeXml(nf.format(e.connectionMinutes)) + "</Column2>");
                    out.write("<Column3>" + escapeXml(nf.format(e.connectionCount)) + "</Column3>");
                    out.write("<Column4>" + escapeXml(nf.format(e.backupFiles)) + "</Column4>");
                    out.write("<Column5>" + escapeXml(SizeFormatter.format(e.backupSizeKb << 10)) + "</Column5>");
                    out.write("<Column6>" + escapeXml(nf.format(e.backupCount)) + "</Column6>");
                    out.write("<Column7>" + escapeXml(nf.format(e.restoreFiles)) + "</Column7>");
                    out.write("<Column8>" + escapeXml(SizeFormatter.format(e.restoreSizeKb << 10)) + "</Column8>");
                    out.write("<Column9>" + escapeXml(nf.format(e.restoreCount)) + "</Column9>");
                } else {
                    out.write("<Column2> </Column2>");
                    out.write("<Column3> </Column3>");
                    out.write("<Column4> </Column4>");
                    out.write("<Column5> </Column5>");
                    out.write("<Column6> </Column6>");
                    out.write("<Column7> </Column7>");
                    out.write("<Column8> </Column8>");
                    out.write("<Column9> </Column9>");
                }
                out.write("</list_item>");
                out.write(newLine);
            }

            // end report
            out.write("</BackupRestoreReport>");
            out.write(newLine);
            // Closing the writer flushes and finishes the file before the template reads it
            // through `openReport`.
            out.close();

            // free memory
            request.results.clear();

            if (forTemporaryUse) {
                // Only the temporary file is opened. A user-named file is just saved.
                openReport();
            }
            EdtUtil.clearBusy();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            EdtUtil.clearBusy();
        }
    }

    @Override
    protected final String getTemplatePath() {
        return clientMode
                ? "/ds/operator/reports/template/SysMicroBackupRestore.jasper"
                : "/ds/operator/reports/template/SysMacroBackupRestore.jasper";
    }

    @Override
    protected final String getOutputPath() {
        return outputPath;
    }
}
