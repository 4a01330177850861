/*
 * Builds the XML data file for the trial client report template. run fetches trial rows for one
 * client, one account or all customers, depending on the TrialSelection's mode. It stops with a
 * dialog if the response carries errors or no rows. Otherwise it writes a root element with
 * headings, trial period, sort order and grand totals, followed by one list_item per row. The
 * grand totals are summed from the rows before any row is written, because they are attributes of
 * the root element. The file's absolute path is kept in outputPath for getOutputPath, while the
 * template path is fixed.
 */
package ds.operator.reports.reportrunner;

import ds.api.TrialReportData;
import ds.api.TrialReportRow;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import app.operator.dialogs.panels.SizeFormatter;
import ds.operator.reports.dlg.TrialSelection;
import ds.util.locale.DateFormats;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Encapsulates the logic needed to build a trial client report.
 */
public final class TrialClientReportRunner extends ReportRunner
{
    /**
     * The user's choices: mode, selected item, sort order, output path and extra attribute text.
     */
    private TrialSelection selection;
    /**
     * Set by run to the absolute path of the XML file; it stays null if run returns before the
     * file is created.
     */
    private String outputPath;

    /**
     * Constructor.
     * @param window the main application window (for UI)
     * @param connection the API connection
     * @param selection describes the selected customers and options
     */
    public TrialClientReportRunner(DSOperator window,
                                   ApiConnection connection,
                                   TrialSelection selection)
    {
        super(window, connection);
        this.selection = selection;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        try
        {
            // The finally block clears the busy state on every exit, including the early returns.
            EdtUtil.setBusyAndLock();
            
            // Show a 'please wait' message
            
            String status = Messages.text("report.prompt.processing.report");
            EdtUtil.setStatus(status, true);
            
            // Fetch the data
            
            TrialReportData trialReport = new TrialReportData();
            
            // Mode 1 selects one client and mode 2 one account. Any other value leaves both names
            // empty, which the label below treats as all customers.
            int selectMode = selection.selectionMode();
            
            trialReport.accountName = "";
            trialReport.clientName = "";
            // Modes 1 and 2 need selectedItem() to be non-null; a null item throws, and the catch
            // below logs the exception.
            if (selectMode == 1)
            {
                trialReport.clientName = selection.selectedItem().clientName;
            }
            else if (selectMode == 2)
            {
                trialReport.accountName = selection.selectedItem().accountName;
            }
            // The sort order is sent with the request and also labelled in the OrderBy attribute.
            trialReport.orderBy = selection.orderBy();
            
            // Perform the request
            
            connection.fetch(trialReport, TrialReportData.DATA_REQUEST);
            // When the response carries errors they are shown to the user and the run ends without
            // writing a file.
            if (Dialogs.hasErrors(trialReport))
            {
                Dialogs.showErrors(window, trialReport);
                EdtUtil.clearBusy();
                return;
            }
            else if (trialReport.rows.isEmpty())
            {
                // No data returned: tell the user on the event thread.
                EdtUtil.clearBusy();
                EdtUtil.runOnEdt(
                    new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            String title = Messages.text("common.report.nodata");
                            Dialogs.showMessage(window, title);
                        }
                    });
                return;
            }
            
            // Create the output file
            
            File file = null;
            // A null or empty output path uses a temporary file deleted when the JVM exits;
            // otherwise the user's file is overwritten.
            boolean useTemp = (selection.getOutputPath() == null || selection.getOutputPath().length() == 0);
            if (useTemp)
            {
                file = File.createTempFile("jasper", ".xml");
                file.deleteOnExit();
            }
            else
            {
                file = new File(selection.getOutputPath());
            }
            // Stored before writing begins, so it is set even if a later write fails.
            outputPath = file.getAbsolutePath();

            // Write the report data as XML for the report template.
            
            FileOutputStream ostream = new FileOutputStream(file);
            NumberFormat numFmt = NumberFormats.getNumberFormat();
            // Counts are printed with no fraction digits; sizes use SizeFormatter.
            numFmt.setMaximumFractionDigits(0);
            DateFormat dateFmt = DateFormats.forStyle(DateFormat.MEDIUM);
            String lineSeparator = System.getProperty("line.separator");
            if (lineSeparator == null)
            {
                lineSeparator = "\r\n";
            }
            
            OutputStreamWriter out = new OutputStreamWriter(ostream, "UTF-8");

            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");out.write(lineSeparator);
            out.write("<!DOCTYPE RLMTrialClientReport>");out.write(lineSeparator);
            out.write("<RLMTrialClientReport");

            String attributes = selection.attributes();
            out.write(escapeXml(attributes));

            String value = null;
            // Mirrors the request: mode 1 shows the client with its account in parentheses, mode 2
            // the account, and any other mode all customers.
            if (selectMode == 1)
            {
                value = Messages.text("report.accclnt.client",
                    selection.selectedItem().clientName);
                value +=  " (" + selection.selectedItem().accountName + ")";
            }
            else if (selectMode == 2)
            {
                value = Messages.text("report.accclnt.account",
                    selection.selectedItem().accountName);
            }
            else
            {
                value = Messages.text("report.accclnt.allcustomers");
            }
            out.write(" Selection=\"" + escapeXml(value) + "\"");

            value = Messages.text("report.rlm.trial.client.report");
            out.write(" ReportName=\"" + value + "\"");

            value = Messages.text("common.report.dssystem.report");
            out.write(" ReportType=\"" + value + "\"");

            // Exactly one day uses the singular text. Any other value, including 0, uses the
            // plural message with the number substituted, so 14 passes "14".
            if (trialReport.trialDays == 1)
            {
                value = Messages.text("report.rlm.trial.client.trial.period") + " " +
                Messages.text("common.oneday"); 
            }
            else
            {
                value = Messages.text("report.rlm.trial.client.trial.period") + " " +
                Messages.text("common.more.days", String.valueOf(trialReport.trialDays));
            }
            out.write(" TrialPeriod=\"" + value + "\"");

            Date now = new Date();
            value = Messages.text("common.report.printingdate");
            out.write(" PrintDate=\"" + value + "  " + dateFmt.format(now) + "\"");
            
            // orderBy 1 is labelled as ordering by customer name; every other value as ordering by
            // client number.
            switch (selection.orderBy())
            {
            case 1:
                value = Messages.text("report.ordered.by.customername");
                break;
            default:
                value = Messages.text("report.ordered.by.clienno");
            }
            out.write(" OrderBy=\"" + value + "\"");

            value = Messages.text("common.clientno");
            out.write(" head1=\"" + escapeXml(value) + "\"");

            value = Messages.text("common.customername");
            out.write(" head2=\"" + escapeXml(value) + "\"");

            value = Messages.text("common.accountno");
            out.write(" head3=\"" + escapeXml(value) + "\"");

            value = Messages.text("report.rlm.trial.client.servicestartdate");
            out.write(" head4=\"" + escapeXml(value) + "\"");

            value = Messages.text("report.rlm.trial.client.trialenddate");
            out.write(" head5=\"" + escapeXml(value) + "\"");

            value = Messages.text("report.rlm.trial.client.trial.count");
            out.write(" head6=\"" + escapeXml(value) + "\"");

            value = Messages.text("report.rlm.trial.client.trial.size");
            out.write(" head7=\"" + escapeXml(value) + " (" + SizeFormatter.unit() + ")\"");
            // The sums must be known before the root tag closes. For example, rows with trial
            // counts 2 and 5 give TotalRecoveryCount 7.
            long total7 = 0, total8 = 0;

            // grand totals over all rows
            for (int i = 0; i < trialReport.rows.size(); i++)
            {
                TrialReportRow row = trialReport.getRow(i);

                total7 += row.trialCount;
                total8 += row.trialSize;
            }
            value = Messages.text("report.recovery.grandtotal");
            out.write(" GrandTotalText=\"" + escapeXml(value) + "\"");
            out.write(" TotalRecoveryCount=\"" + escapeXml(numFmt.format(total7)) + "\"");
            out.write(" TotalRecoverySize=\"" + escapeXml(SizeFormatter.format(total8)) + "\"");
            out.write(">");
            out.write(lineSeparator);

            for (int i = 0; i < trialReport.rows.size(); i++)
            {   
                TrialReportRow row = trialReport.getRow(i);
                // Rows have no type attribute, only a 1-based index, so the first row is
                // index="1".
                out.write("<list_item index=\"" + (i + 1) + "\">");
                out.write("<Column1>" + escapeXml(row.clientNo) + "</Column1>");
                out.write("<Column2>" + escapeXml(row.customerName) + "</Column2>");
                out.write("<Column3>" + escapeXml(row.accountNo) + "</Column3>");
                // Both dates use the medium style chosen above.
                out.write("<Column4>" + escapeXml(dateFmt.format(row.serviceStartDate)) + "</Column4>");
                out.write("<Column5>" + escapeXml(dateFmt.format(row.trialEndDate)) + "</Column5>");
                out.write("<Column6>" + escapeXml(numFmt.format(row.trialCount)) + "</Column6>");
                out.write("<Column7>" + escapeXml(SizeFormatter.format(row.trialSize)) + "</Column7>");
                out.write("</list_item>");
                out.write(lineSeparator);
            }
            
            out.write("</RLMTrialClientReport>");out.write(lineSeparator);
            out.close();
            // The rows are dropped from the data object once they have been written.
            trialReport.rows.clear();
            
            if (useTemp)
            {
                // deleteTempFile is called only when the XML went to a temporary file.
                deleteTempFile();
            }
            EdtUtil.clearBusy();
        }
        
        catch (Exception exc)
        {
            // Any failure, such as file I/O, is logged; the busy state is still cleared in the
            // finally block.
            ErrorLogger.log(exc);
        }
        
        finally
        {
            EdtUtil.clearBusy();
        }
    }
    
    /* (non-Javadoc)
     * @see ds.operator.reports.reportrunner.ReportRunner#getTemplatePath()
     */
    @Override
    protected final String getTemplatePath()
    {
        // The same template is used whatever mode or order was selected.
        return "/ds/operator/reports/template/SysRLMTrialClient.jasper";
    }

    /* (non-Javadoc)
     * @see ds.operator.reports.reportrunner.ReportRunner#getOutputPath()
     */
    @Override
    protected final String getOutputPath()
    {
        return outputPath;
    }
}
