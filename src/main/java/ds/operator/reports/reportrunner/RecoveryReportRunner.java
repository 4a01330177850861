/*
 * Builds the XML data file that a recovery report template reads. run fetches recovery figures
 * through the connection for the period, scope and customer held in the RecoverySelection. It then
 * writes one root element whose attributes carry labels, column headings and grand totals,
 * followed by one list_item per returned row. run also chooses between a micro layout (one
 * client's dated details) and a macro layout (rows grouped by customer) and stores that choice in
 * microReport, which getTemplatePath reads afterwards. The written file's absolute path is kept in
 * outputPath for getOutputPath, so both getters reflect the most recent run.
 */
package ds.operator.reports.reportrunner;

import ds.api.RecoveryReportData;
import ds.api.RecoveryReportRow;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import app.operator.dialogs.panels.SizeFormatter;
import ds.operator.reports.dlg.RecoverySelection;
import ds.util.locale.DateFormats;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Encapsulates the logic needed to build a recovery report.
 */
public final class RecoveryReportRunner extends ReportRunner
{
    /**
     * The user's choices: period, scope, selection mode, selected item, output path, category and
     * extra attribute text, all read during run.
     */
    private RecoverySelection selection;
    /**
     * Set by run to the absolute path of the XML file; it stays null if run returns before the
     * file is created.
     */
    private String outputPath;
    /**
     * Recomputed at the start of every run; getTemplatePath depends on it, so the template matches
     * the last run.
     */
    private boolean microReport;
    
    /**
     * Constructor.
     * @param window the main application window (for UI)
     * @param connection the API connection
     * @param selection describes the selected customers and options
     */
    public RecoveryReportRunner(DSOperator window,
                                ApiConnection connection,
                                RecoverySelection selection)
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
            // Locks the UI while the report is built; the finally block clears the busy state on
            // every exit path, including the early returns and exceptions.
            EdtUtil.setBusyAndLock();
            
            // Show a 'please wait' message
            
            String status = Messages.text("report.prompt.processing.report");
            EdtUtil.setStatus(status, true);
            
            // Work out whether the report should be 'macro' or 'micro'
            
            microReport = selection.selectionMode() == 1 &&
                          selection.selectedItem() != null;
            
            // Fetch the data
            
            RecoveryReportData data = new RecoveryReportData();
            
            // By this point microReport is true only for selection mode 1 with an item selected;
            // mode 1 with nothing selected falls back to the macro layout.
            data.startDate = selection.startDate();
            data.endDate = selection.endDate();
            data.scope = selection.scope();
                        
            // Both names default to empty so the request never carries null. At most one is
            // filled: the client name for a micro report, or the account name when an item is
            // selected in any other mode.
            data.accountName = "";
            data.clientName = "";
            if (microReport)
            {
                data.clientName = selection.selectedItem().clientName;                
            }
            else if (selection.selectedItem() != null)
            {
                data.accountName = selection.selectedItem().accountName;
            }

            // Fills data in place: the rows, the four count/size pairs and their totals that are
            // written below.
            connection.fetch(data, RecoveryReportData.DATA_REQUEST);
            // A result of 1 ends the run without writing any file.
            int result = Dialogs.validate(window, data);
            if (result == 1)
            {
                EdtUtil.clearBusy();
                return;
            }
            else if (data.rows.isEmpty())
            {
                // With no rows, the busy state is cleared and the no-data message is handed to
                // runOnEdt; no file is created.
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
            // A null or empty output path sends the XML to a temporary file that is deleted when
            // the JVM exits. Otherwise the user's path is used, and FileOutputStream overwrites
            // any existing file there.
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
            // Recorded before anything is written, so it is already set if a later write fails.
            outputPath = file.getAbsolutePath();

            // Write the report data as XML for the report template.
            
            FileOutputStream ostream = new FileOutputStream(file);
            // Counts are printed as whole numbers; sizes go through SizeFormatter instead.
            NumberFormat numFmt = NumberFormats.getNumberFormat();
            numFmt.setMaximumFractionDigits(0);
            DateFormat dateFmt = DateFormats.forStyle(DateFormat.MEDIUM);
            // CRLF is used only when the property is missing.
            String lineSeparator = System.getProperty("line.separator");
            if (lineSeparator == null)
            {
                lineSeparator = "\r\n";
            }
            
            // The writer's UTF-8 matches the encoding declared in the XML prolog written next.
            OutputStreamWriter out = new OutputStreamWriter(ostream, "UTF-8");

            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");out.write(lineSeparator);
            out.write("<!DOCTYPE RecoveryReport>");out.write(lineSeparator);
            out.write("<RecoveryReport");
            
            String attributes = selection.attributes();
            out.write(escapeXml(attributes));
            
            String value = null;
            // Selection label. Micro appends the account in parentheses to the client text, so
            // account ACC1 adds " (ACC1)". A selected item in macro mode shows its account. No
            // selected item means all customers.
            if (microReport)
            {
                value = Messages.text("report.accclnt.client",
                    selection.selectedItem().clientName);
                value +=  " (" + selection.selectedItem().accountName + ")";
            }
            else if (selection.selectedItem() != null)
            {
                value = Messages.text("report.accclnt.account",
                    selection.selectedItem().accountName);
            }
            else
            {
                value = Messages.text("report.accclnt.allcustomers");
            }
            out.write(" Selection=\"" + escapeXml(value) + "\"");
            
            // Both period dates use the medium style and are substituted into the
            // report.period.text message.
            DateFormat fmt = DateFormats.forStyle(DateFormat.MEDIUM);
            value = Messages.text("report.period.text",
                fmt.format(selection.startDate()),
                fmt.format(selection.endDate()));
            out.write(" Period=\"" + escapeXml(value) + "\"");
            
            // ReportName tells the template which layout the data was built for, using the same
            // microReport flag as getTemplatePath.
            if (microReport)
            {
                value = Messages.text("report.recovery.micro.report");
                out.write(" ReportName=\"" + value + "\"");
            }
            else
            {
                value = Messages.text("report.recovery.macro.report");
                out.write(" ReportName=\"" + value + "\"");
            }
            
            value = Messages.text("common.report.dssystem.report");
            out.write(" ReportType=\"" + value + "\"");
            
            out.write(" Category=\"" + escapeXml(selection.category()) + "\"");
            
            Date now = new Date();
            value = Messages.text("common.report.printingdate");
            // Two spaces separate the printing-date label from the current date.
            out.write(" PrintDate=\"" + value + "  " + dateFmt.format(now) + "\"");
            
            // column titles
            
            if (microReport)
            {
                // The first column heading is a date in micro reports, because each row is a
                // timestamped detail, and an account number in macro reports.
                value = Messages.text("common.date");
                out.write(" head11=\"" + escapeXml(value) + "\"");
            }
            else
            {
                value = Messages.text("common.accountno");
                out.write(" head11=\"" + escapeXml(value) + "\"");
            }
            // head12 to head16 form the top heading row: four categories plus total. head22 to
            // head31 below alternate count and size for those same five groups, for example
            // head22/head23 under head12 and head30/head31 under head16. Each size heading gets
            // the SizeFormatter unit appended.
            value = Messages.text("report.recovery.online");
            out.write(" head12=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.disctape");
            out.write(" head13=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.operator");
            out.write(" head14=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.noc");
            out.write(" head15=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.total");
            out.write(" head16=\"" + escapeXml(value) + "\"");

            if (microReport)
            {
                // Micro reports put blank spaces in this second-row heading instead of the client
                // number.
                out.write(" head21=\"" + escapeXml("  ") + "\"");
            }
            else
            {
                value = Messages.text("common.clientno");
                out.write(" head21=\"" + escapeXml(value) + "\"");
            }
            
            value = Messages.text("report.recovery.count");
            out.write(" head22=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.size") + " (" + SizeFormatter.unit() + ")";
            out.write(" head23=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.count");
            out.write(" head24=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.size") + " (" + SizeFormatter.unit() + ")";
            out.write(" head25=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.count");
            out.write(" head26=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.size") + " (" + SizeFormatter.unit() + ")";
            out.write(" head27=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.count");
            out.write(" head28=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.size") + " (" + SizeFormatter.unit() + ")";
            out.write(" head29=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.count");
            out.write(" head30=\"" + escapeXml(value) + "\"");
            value = Messages.text("report.recovery.size") + " (" + SizeFormatter.unit() + ")";
            out.write(" head31=\"" + escapeXml(value) + "\"");

            // grand total
            
            value = Messages.text("report.recovery.grandtotal");
            out.write(" GrandTotalText=\"" + escapeXml(value) + "\"");
            
            // Grand totals are taken from the fetched data fields, not summed here. The digits 1
            // to 4 and T are the groups; C means count and S means size.
            out.write(" Total1C=\"" + escapeXml(numFmt.format(data.count1)) + "\"");
            out.write(" Total1S=\"" + escapeXml(SizeFormatter.format(data.size1)) + "\"");
            out.write(" Total2C=\"" + escapeXml(numFmt.format(data.count2)) + "\"");
            out.write(" Total2S=\"" + escapeXml(SizeFormatter.format(data.size2)) + "\"");
            out.write(" Total3C=\"" + escapeXml(numFmt.format(data.count3)) + "\"");
            out.write(" Total3S=\"" + escapeXml(SizeFormatter.format(data.size3)) + "\"");
            out.write(" Total4C=\"" + escapeXml(numFmt.format(data.count4)) + "\"");
            out.write(" Total4S=\"" + escapeXml(SizeFormatter.format(data.size4)) + "\"");
            out.write(" TotalTC=\"" + escapeXml(numFmt.format(data.totalCount)) + "\"");
            out.write(" TotalTS=\"" + escapeXml(SizeFormatter.format(data.totalSize)) + "\"");
            
            // list items
            
            out.write(">");
            out.write(lineSeparator);
            
            // Each row becomes one list_item with a 1-based index, so the third row gets
            // index="3".
            for (int i = 0; i < data.rows.size(); i++)
            {
                RecoveryReportRow row =
                    (RecoveryReportRow) data.rows.get(i);
                
                // row kind: 0 = client total, 1 = customer start, 2 = customer end
                String itemType = "";
                // Every micro row is client_detail whatever its kind. In macro mode, kinds 0, 1
                // and 2 map to client_total, customer_start and customer_end, and any other kind
                // leaves the type empty.
                if (microReport)
                {
                    itemType = "client_detail";
                }
                else
                {
                
                    if (row.kind == 0)
                    {
                        itemType = "client_total";
                    }
                
                    else if (row.kind == 1)
                    {
                        itemType = "customer_start";
                    }
                
                    else if (row.kind == 2)
                    {
                        itemType = "customer_end";
                    }
                
                }
                
                out.write("<list_item type=\"" + itemType + "\" index=\"" + (i + 1) + "\">");
                
                if (microReport)
                {
                    // dateTime is treated as seconds and multiplied by 1000 to give the
                    // milliseconds the formatter expects, so 60 becomes 60000.
                    out.write("<Column1>" + dateFmt.format(Long.valueOf(row.dateTime * 1000L)) + "</Column1>");
                }
                else
                {
                    // In macro mode, kinds 0 to 2 write the row label as Column1, and any other
                    // kind writes no Column1.
                    if (row.kind == 0)
                    {
                        out.write("<Column1>" + escapeXml(row.label) + "</Column1>");
                    }
                    else if (row.kind == 1 ||
                             row.kind == 2)
                    {
                        out.write("<Column1>" + escapeXml(row.label) + "</Column1>");
                    }
                }
                
                // Kind 1 rows carry no figures, so columns 2 to 11 each get a single space. The
                // test ignores the layout, so it applies to micro rows as well; every other kind
                // writes counts and sizes.
                if (row.kind != 1)
                {
                    out.write("<Column2>" + escapeXml(numFmt.format(row.count1)) + "</Column2>");
                    out.write("<Column3>" + escapeXml(SizeFormatter.format(row.size1)) + "</Column3>");
                    out.write("<Column4>" + escapeXml(numFmt.format(row.count2)) + "</Column4>");
                    out.write("<Column5>" + escapeXml(SizeFormatter.format(row.size2)) + "</Column5>");
                    out.write("<Column6>" + escapeXml(numFmt.format(row.count3)) + "</Column6>");
                    out.write("<Column7>" + escapeXml(SizeFormatter.format(row.size3)) + "</Column7>");
                    out.write("<Column8>" + escapeXml(numFmt.format(row.count4)) + "</Column8>");
                    out.write("<Column9>" + escapeXml(SizeFormatter.format(row.size4)) + "</Column9>");
                    out.write("<Column10>" + escapeXml(numFmt.format(row.totalCount)) + "</Column10>");
                    out.write("<Column11>" + escapeXml(SizeFormatter.format(row.totalSize)) + "</Column11>");
                }
                else
                {
                    out.write("<Column2> </Column2>");
                    out.write("<Column3> </Column3>");
                    out.write("<Column4> </Column4>");
                    out.write("<Column5> </Column5>");
                    out.write("<Column6> </Column6>");
                    out.write("<Column7> </Column7>");
                    out.write("<Column8> </Column8>");
                    out.write("<Column9> </Column9>");
                    out.write("<Column10> </Column10>");
                    out.write("<Column11> </Column11>");
                }
                
                out.write("</list_item>");
                out.write(lineSeparator);
            }
            
            out.write("</RecoveryReport>");out.write(lineSeparator);
            // Closing the writer flushes it and closes the underlying file stream.
            out.close();
            // The rows are dropped from the data object once they have been written.
            data.rows.clear();
            
            if (useTemp)
            {
                // deleteTempFile is called only when the XML went to a temporary file.
                deleteTempFile();
            }
            EdtUtil.clearBusy();
        }
        
        catch (Exception exc)
        {
            // Any failure, including file I/O, is logged here and the run ends; the finally block
            // still clears the busy state.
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
        // Reads the microReport flag left by the latest run; before any run it is false and the
        // macro template is returned.
        if (microReport)
        {
            return "/ds/operator/reports/template/SysRecoveryMicro.jasper";
        }
        else
        {
            return "/ds/operator/reports/template/SysRecoveryMacro.jasper";
        }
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
