/*
 * Collects backup-set size statistics for each client that matches the report options, writes them
 * to a UTF-8 XML data file and, when no output file was chosen, shows that file through a compiled
 * Jasper template. run lists the matching clients, queries the statistics of each one, sums a
 * grand total, and then writes a header element with attributes followed by one list_item per
 * statistics record. It also records the output path returned by getOutputPath and the
 * showNativeSize flag. adjustSizeColumns reads that flag to decide whether to collapse the native
 * size columns of the template.
 */
package ds.operator.reports.reportrunner;

import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.SizeStatistics;
import ds.api.StatisticsQuery;
import ds.api.abstractapi.ApiConnection;
import ds.api.apihandlers.ApiSettings;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import app.operator.dialogs.panels.SizeFormatter;
import ds.operator.reports.dlg.ReportOptions;
import ds.util.locale.DateFormats;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRGroup;
import net.sf.jasperreports.engine.JRSection;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Each instance keeps the options it was built with, and run fills in outputPath and
 * showNativeSize as it goes.
 */
public final class BackupSetReportRunner extends ReportRunner {

  //=== Instance Fields

  /** True if the native size columns are shown. */
  private boolean showNativeSize;

  /**
   * Supplies the account or client selection, the level, the output file name and the header
   * attributes that run reads.
   */
  private ReportOptions reportOptions;
  /**
   * Stays null until run has chosen the output file.
   */
  private String outputPath;

  //=== Constructors

  /**
   * Constructor.
   * @param dsop DSOperator
   * @param connection ApiConnection
   * @param opt ReportOptions
   */
  public BackupSetReportRunner(final DSOperator dsop,
                               final ApiConnection connection,
                               final ReportOptions opt) {
    // The superclass keeps the operator and connection, which run later uses as operator and
    // connection.
    super(dsop, connection);
    reportOptions = opt;
  }

  /**
   * Adjusts the size columns of the compiled report.
   * @param report JasperReport
   */
  @Override
  protected void adjustSizeColumns(final JasperReport report) {

    // The base adjustment runs first, so the steps below work on columns it has already adjusted.
    super.adjustSizeColumns(report);

    // hide the native size columns in all sections

    if (showNativeSize) {
      // When native sizes are shown the template's layout is kept; showNativeSize is false until
      // run sets it.
      return;
    }

    // header

    JRBand band = report.getColumnHeader();

    // The column is collapsed only when all three header cells exist; a template without any of
    // them is left unchanged.
    JRElement protectedElement = band.getElementByKey("H-ProtectedSize");
    JRElement storedElement = band.getElementByKey("H-StoredSize");
    JRElement nativeElement = band.getElementByKey("H-NativeSize");
    if (protectedElement != null && storedElement != null && nativeElement != null) {
      // The native cell's width n is split between the other two columns. For n = 75, native moves
      // right by 75 and gets width 0, protected grows by 37, and stored shifts right by 37 and
      // grows by 38, so all 75 units are reused.
      int n = nativeElement.getWidth();
      nativeElement.setX(nativeElement.getX() + n);
      nativeElement.setWidth(0);
      protectedElement.setWidth(protectedElement.getWidth() + n / 2);
      storedElement.setX(storedElement.getX() + n / 2);
      storedElement.setWidth(storedElement.getWidth() + (n - n / 2));
    }



    // detail

    JRSection cdetailSection = report.getDetailSection();

    // The detail section can have several bands, and each band that holds all three value cells
    // gets the same width split as the header.
    JRBand[] bands = cdetailSection.getBands();
    for (int i = 0; i < bands.length; i++) {

      band = bands[i];
      protectedElement = band.getElementByKey("V-ProtectedSize");
      storedElement = band.getElementByKey("V-StoredSize");
      nativeElement = band.getElementByKey("V-NativeSize");
      // Bands that lack any of the three cells are skipped rather than partly changed.
      if (protectedElement == null || storedElement == null || nativeElement == null) {
        continue;
      }

      int n = nativeElement.getWidth();
      nativeElement.setX(nativeElement.getX() + n);
      nativeElement.setWidth(0);
      protectedElement.setWidth(protectedElement.getWidth() + n / 2);
      storedElement.setX(storedElement.getX() + n / 2);
      storedElement.setWidth(storedElement.getWidth() + (n - n / 2));
    }


    // summary

    JRGroup[] grBks = report.getGroups();
    // Totals sit in group footers, so every group is checked and groups without a footer section
    // are skipped.
    for (int i = 0; i < grBks.length; i++) {
      JRGroup grBk = grBks[i];

      JRSection footerSection = grBk.getGroupFooterSection();
      if (footerSection == null) {
        continue;
      }

      JRBand[] footerBands = footerSection.getBands();
      for (int j = 0; j < footerBands.length; j++) {
        band = footerBands[j];
        protectedElement = band.getElementByKey("T-ProtectedSize");
        storedElement = band.getElementByKey("T-StoredSize");
        nativeElement = band.getElementByKey("T-NativeSize");
        if (protectedElement == null || storedElement == null || nativeElement == null) {
          continue;
        }

        int n = nativeElement.getWidth();
        nativeElement.setX(nativeElement.getX() + n);
        nativeElement.setWidth(0);
        protectedElement.setWidth(protectedElement.getWidth() + n / 2);
        storedElement.setX(storedElement.getX() + n / 2);
        storedElement.setWidth(storedElement.getWidth() + (n - n / 2));
      }
    }
  }

  /**
   * @return resource path of the report template
   */
  @Override
  protected String getTemplatePath() {
    // Classpath resource of the compiled template that displays the XML written by run.
    return "/ds/operator/reports/template/SysBackupSetReport.jasper";
  }

  //=== Overridden Methods

  /**
   * Run the process.
   */
  @Override
  public final void run() {

    try {

      // Locks the UI while the report is built; the finally block releases it on every exit path.
      EdtUtil.setBusyAndLock();
      String msg = Messages.getString("report.prompt.processing.report");
      EdtUtil.setStatus(msg, true);

      // get accounts/customers/clients
      AccountListResponse cal = new AccountListResponse();

      // With no selected account, accountNo and clientNo are left untouched and only the settings
      // below apply. At level 1 the client number narrows the list to one client; at other levels
      // an empty string is used.
      cal.filter = "";
      if (reportOptions.getSelectedAccount() != null) {
        cal.accountNo = reportOptions.getSelectedAccount().accountNo;
        cal.clientNo = (reportOptions.getLevel() == 1) ? reportOptions.getSelectedAccount().clientNo : "";
      }
      cal.startKey = -1L;
      cal.endKey = -1L;
      // A page size of Integer.MAX_VALUE asks for every matching client in one response, with
      // disabled clients left out.
      cal.pageSize = Integer.MAX_VALUE;
      cal.includeDisabled = false;
      Date fake = new Date(0L);
      cal.fromDate = fake;
      cal.toDate = fake;
      connection.execute(cal, AccountListResponse.LIST_CLIENTS);

      // A return value of 1 ends the run early; the finally block still clears the busy state.
      int nBtn = Dialogs.checkResponse(operator, cal);
      if (nBtn == 1) {
        EdtUtil.clearBusy();
        return;
      }

      // calculate total
      SizeStatistics grandTotal = new SizeStatistics();
      // Holds every SizeStatistics record of every client, in the order they arrive.
      ArrayList result = new ArrayList();

      SizeStatistics stat;
      StatisticsQuery query = new StatisticsQuery();

      // The status line counts from zero, so the first of 5 clients shows 0 of 5.
      for (int ii = 0; ii < cal.clients.size(); ii++) {
        ClientRecord cr = (ClientRecord)cal.clients.get(ii);
        // Null entries are skipped and add nothing to the totals or the list.
        if (cr == null) continue;

        msg = Messages.format(
          "report.prompt.gathering.statistics",
          String.valueOf(ii),
          String.valueOf(cal.clients.size()));
        EdtUtil.setStatus(msg, true);

        // One query object is reused for all clients, so its results are cleared after they are
        // copied, to keep records from being counted twice.
        query.clientNo = cr.clientNo;
        connection.execute(query, StatisticsQuery.GET_STATISTICS);
        Dialogs.checkResponse(operator, query);

        for (int j = 0; j < query.results.size(); j++) {
          stat = (SizeStatistics)query.results.get(j);
          grandTotal.protectedSize += stat.protectedSize;
          grandTotal.storedSize += stat.storedSize;
          grandTotal.nativeSize += stat.nativeSize;
        }

        result.addAll(query.results);
        query.results.clear();
      }

      // check if have any data to report
      if (result.size() == 0) {
        EdtUtil.clearBusy();
        EdtUtil.runOnEdt(new OwnerRunnable(this));
        return;
      }


      // select temp file
      File temp;
      // An output file name that is null or empty means a temporary file is written, which is
      // deleted on exit.
      boolean bTemp = reportOptions.getOutputFile() == null
                   || reportOptions.getOutputFile().length() == 0;
      if (bTemp) {
        temp = File.createTempFile("jasper", ".xml");
        temp.deleteOnExit();
      } else {
        temp = new File(reportOptions.getOutputFile());
      }

      // Kept so getOutputPath can report where the XML was written.
      outputPath = temp.getAbsolutePath();

      FileOutputStream os = new FileOutputStream(temp);

      NumberFormat nf = NumberFormats.getNumberFormat();
      nf.setMaximumFractionDigits(0);

      // Medium date style, used only for the PrintDate attribute.
      DateFormat df = DateFormats.getDateFormat(DateFormat.MEDIUM);

      // platform line separator, CRLF if unknown
      String NL = System.getProperty("line.separator");
      // Falls back to CRLF when the line.separator property is missing.
      if (NL == null) NL = "\r\n";

      // The writer's UTF-8 encoding matches the encoding declared in the XML prolog below.
      OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");

      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      writer.write(NL);

      writer.write("<!DOCTYPE BackupSetReport>");
      writer.write(NL);

      // report header
      writer.write("<BackupSetReport");
      // The header attributes from the options are written right after the element name, before
      // the attributes built here.
      writer.write(escapeXml(reportOptions.getHeaderAttributes()));

      String selection;
      // Level 1 labels the selection by client, and other levels label it by account, with an
      // all-clients or all-customers text when nothing is selected.
      if (reportOptions.getLevel() == 1) {
        if (reportOptions.getSelectedAccount() != null) {
          selection = Messages.format(
            "report.accclnt.client",
            reportOptions.getSelectedAccount().clientNo);
        } else {
          selection = Messages.getString("report.accclnt.allclients");
        }
      } else {
        if (reportOptions.getSelectedAccount() != null) {
          selection = Messages.format(
            "report.accclnt.account",
            reportOptions.getSelectedAccount().accountNo);
        } else {
          selection = Messages.getString("report.accclnt.allcustomers");
        }
      }
      writer.write(" Selection=\"" + escapeXml(selection) + "\"");

      String reportTitle = Messages.getString("report.backupset.backup.sets.report");
      writer.write(" ReportName=\"" + reportTitle + "\"");

      String type = Messages.getString("common.report.dssystem.report");
      writer.write(" ReportType=\"" + type + "\"");

      Date dateOfPrinting = new Date();
      String printingDate = Messages.getString("common.report.printingdate")
                          + "  " + df.format(dateOfPrinting);
      writer.write(" PrintDate=\"" + printingDate + "\"");


      // The grand totals are formatted with the same SizeFormatter unit that the head4 to head6
      // column captions name.
      writer.write(" TotalProtectedSize=\""
                 + escapeXml(SizeFormatter.format(grandTotal.protectedSize)) + "\"");
      writer.write(" TotalStoredSize=\""
                 + escapeXml(SizeFormatter.format(grandTotal.storedSize)) + "\"");
      writer.write(" TotalNativeSize=\""
                 + escapeXml(SizeFormatter.format(grandTotal.nativeSize)) + "\"");
      // Read from the server settings here and written to the XML. adjustSizeColumns also reads
      // this field, so its value depends on this line having run.
      showNativeSize = ApiSettings.isNativeSizeShown(connection);
      writer.write(" ShowNativeSize=\"" + showNativeSize + "\"");

      String spaceString = " ";
      // The first column caption is a single space.
      writer.write(" head1=\"" + escapeXml(spaceString) + "\"");

      msg = Messages.getString("common.clientno");
      writer.write(" head2=\"" + escapeXml(msg) + "\"");

      msg = Messages.getString("BackupStatusReport.backupset");
      writer.write(" head3=\"" + escapeXml(msg) + "\"");

      msg = Messages.getString("common.protectedsize") + " (" + SizeFormatter.getUnit() + ")";
      writer.write(" head4=\"" + escapeXml(msg) + "\"");

      msg = Messages.getString("common.storedsize") + " (" + SizeFormatter.getUnit() + ")";
      writer.write(" head5=\"" + escapeXml(msg) + "\"");

      msg = Messages.getString("common.nativesize") + " (" + SizeFormatter.getUnit() + ")";
      writer.write(" head6=\"" + escapeXml(msg) + "\"");

      msg = Messages.getString("report.storageusage.grandtotal");
      writer.write(" GrandTotalText=\"" + escapeXml(msg) + "\"");

      writer.write(">");
      writer.write(NL);

      // Index is one-based, so the first record gets 1.
      for (int m = 0; m < result.size(); m++) {
        stat = (SizeStatistics)result.get(m);

        writer.write("<list_item>");

        writer.write("<Index>" + (m+1) + "</Index>");

        writer.write("<ClientNo>" + escapeXml(stat.clientNo) + "</ClientNo>");
        writer.write("<BackupSet>" + escapeXml(stat.backupSet) + "</BackupSet>");

        writer.write("<ProtectedSize>"
                   + escapeXml(SizeFormatter.format(stat.protectedSize)) + "</ProtectedSize>");
        writer.write("<StoredSize>"
                   + escapeXml(SizeFormatter.format(stat.storedSize)) + "</StoredSize>");
        writer.write("<NativeSize>"
                   + escapeXml(SizeFormatter.format(stat.nativeSize)) + "</NativeSize>");

        writer.write("</list_item>");
        writer.write(NL);
      }

      writer.write("</BackupSetReport>");
      writer.write(NL);

      // Closing the writer flushes it and closes the underlying stream, so the file is complete
      // before it is shown.
      writer.close();
      result.clear();

      // Only a temporary file is displayed; a file the user named is only written.
      if (bTemp) {
        showReport();
      }

      EdtUtil.clearBusy();
    } catch (Exception e) {
      // Any failure, including I/O errors while writing the file, is logged and not rethrown.
      ErrorLogger.log(e);
    } finally {
      // Clears the busy state on every path, including early returns and exceptions.
      EdtUtil.clearBusy();
    }
  }

  /**
   * @return path of the generated XML data file
   */
  @Override
  protected String getOutputPath() {
    // Null if run has not reached the point where the file is chosen.
    return outputPath;
  }
}
