/*
 * Builds a client version report as one XML data file. It asks the server for the clients matching
 * the user's selection, then fetches each client's detail attributes and reads the system settings
 * fetched once for the whole run. Each client becomes a row, and the tallies are updated as it
 * does. The rows are sorted and written as list_item elements under a root element whose
 * attributes hold every label and total. run drives the whole flow, and buildRow both returns a
 * row and increments the count fields, so the totals are only complete once every row is built and
 * must be written after that loop. run never resets the counts, so running the same instance twice
 * would add to the earlier totals.
 */
package ds.operator.reports.reportrunner;

import ds.api.AccountListResponse;
import ds.api.ClientAttribute;
import ds.api.ClientDetailRequest;
import ds.api.ClientRecord;
import ds.api.Setting;
import ds.api.SettingsResponse;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import ds.operator.reports.dlg.ReportDialog;
import ds.util.DateValue;
import ds.util.WindowUtils;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Creates a Client Version report.
 *
 */
public final class ClientVersionReport extends ReportRunner {
  // Members
  /**
   * <p>Report selection made by the user.</p>
   */
  private ReportDialog selection;
  /**
   * <p>Path of the XML data file resulted from this runner.</p>
   */
  private String outputPath;
  /**
   * <p>Number of clients that need to upgrade.</p>
   */
  private int needUpgradeCount;
  /**
   * <p>Number of clients whose database needs to upgrade.</p>
   */
  private int needUpgradeDbCount;
  /**
   * <p>Number of clients that are compatible with the system.</p>
   */
  private int compatibleCount;
  /**
   * <p>Number of clients whose info is not available.</p>
   */
  private int unregisteredCount;
  /**
   * <p>Number of clients running Windows.</p>
   */
  private int windowsCount;
  /**
   * <p>Number of clients running Linux.</p>
   */
  private int linuxCount;
  /**
   * <p>Number of clients running Mac.</p>
   */
  private int macCount;
  /**
   * <p>Number of clients running Android.</p>
   */
  private int androidCount;
  /**
   * <p>Number of clients running iOS.</p>
   */
  private int iosCount;
  /**
   * <p>Number of consumer clients.</p>
   */
  private int consumerCount;
  /**
   * <p>Number of mobile clients.</p>
   */
  private int mobileCount;
  /**
   * <p>Number of standalone clients.</p>
   */
  private int standaloneCount;
  /**
   * <p>Number of grid clients.</p>
   */
  private int gridCount;
  /**
   * <p>Number of Linux RedHat clients.</p>
   */
  private int redHatCount;
  /**
   * <p>Number of Linux SuSE clients.</p>
   */
  private int suseCount;
  /**
   * <p>Number of Linux CentOS clients.</p>
   */
  private int centOsCount;
  /**
   * <p>Number of Macintosh Notebook clients.</p>
   */
  private int macNotebookCount;
  /**
   * <p>Number of Macintosh PowerPC clients.</p>
   */
  private int macPpcCount;
  /**
   * <p>Number of Macintosh intel x86 clients.</p>
   */
  private int macI386Count;
  /**
   * <p>Version of system.</p>
   */
  private String systemVersion;

  /**
   * <p>Constructor.</p>
   * @param operator
   *   <p>The main class of Operator application.</p>
   * @param api
   *   <p>The API connection.</p>
   * @param selection
   *   <p>Report selection.</p>
   */
  public ClientVersionReport(final DSOperator operator,
                             final ApiConnection api,
                             final ReportDialog selection) {
    // The counters and systemVersion are instance state that buildRow adds to for every client, so
    // they must start from zero and empty here.
    super(operator, api);
    // Initialize members
    this.needUpgradeCount = 0;
    this.needUpgradeDbCount = 0;
    this.compatibleCount = 0;
    this.unregisteredCount = 0;
    this.windowsCount = 0;
    this.linuxCount = 0;
    this.macCount = 0;
    this.androidCount = 0;
    this.iosCount = 0;
    this.consumerCount = 0;
    this.mobileCount = 0;
    this.standaloneCount = 0;
    this.gridCount = 0;
    this.redHatCount = 0;
    this.suseCount = 0;
    this.centOsCount = 0;
    this.macNotebookCount = 0;
    this.macPpcCount = 0;
    this.macI386Count = 0;
    // Stays empty until buildRow stores the version read from the settings; run returns before
    // writing any header when no client is found, so the header never shows this empty value.
    this.systemVersion = "";
    // Kept for run, which reads the selection mode, sort order, output file name and header
    // attributes from it at several points.
    this.selection = selection;
  }
  /**
   * <p>Runs this report.</p>
   */
  @Override
  public final void run() {
    // The try covers every request and every file write, so a network or I/O failure is logged
    // instead of propagated. The finally clears the busy state on every path, including the early
    // returns on cancel or no data.
    try {
      // Indicate to the user that we are busy
      EdtUtil.setBusyAndLock();
      String progress = Messages.get("report.prompt.processing.report");
      EdtUtil.setStatus(progress, true);
      // Fetch list of clients which will be included in this report
      AccountListResponse response;
      // The response object doubles as the request: its filter fields are filled in and sent.
      // After the request step, its clients list is read as the result.
      response = new AccountListResponse();
      response.nameFilter = "";
      // Only mode 1 filters on the server, by account name. Mode 0 (all clients) and mode 2 (one
      // client) both send empty names, so mode 2 fetches the full list and narrows it locally
      // further down.
      if (selection.selectionMode() == 1) {
        // Filter by selected account
        response.accountName = selection.selectedEntry().accountName;
        response.clientName = "";
      } else {
        response.accountName = "";
        response.clientName = "";
      }
      // startDate and endDate are set to the same Date instance at epoch millisecond 0; inactive
      // clients are excluded from the request.
      response.accountId = -1;
      response.clientId = -1;
      response.maxResults = Integer.MAX_VALUE;
      response.includeInactive = false;
      response.startDate = new Date(0);
      response.endDate = response.startDate;
      // Send in filter
      apiConnection.send(response, AccountListResponse.LIST_ACTION);
      // Retrieve client list
      int result;
      // A result of 1 is treated as cancel: run returns before any output file is created, so
      // getOutputPath stays null.
      result = Dialogs.request(parentWindow, response);
      if (result == 1) {
        // Indicate canceled
        EdtUtil.clearBusy();
        return;
      }
      // Mode 2 keeps only the first client whose number matches the selected one, ignoring case;
      // for example, a selected "abc01" matches "ABC01". The list is cleared and refilled with at
      // most that one client, so when none matches it becomes empty and the no-data branch below
      // handles it.
      if (selection.selectionMode() == 2) {
        ClientRecord matched = null;
        for (int i = 0; i < response.clients.size(); i++) {
          ClientRecord crec = (ClientRecord) response.clients.get(i);
          if (crec.clientNo.equalsIgnoreCase(
            selection.selectedEntry().clientNo)) {
            matched = crec;
            break;
          }
        }
        response.clients.clear();
        if (matched != null) {
          // Include this client
          response.clients.add(matched);
        }
      }
      // An empty list, whether from the server or from the mode 2 match above, ends the run with a
      // message instead of an empty report file.
      if (response.clients.size() == 0) {
        // Indicate nothing to report
        EdtUtil.clearBusy();
        // The message dialog is built and shown inside the Runnable passed to EdtUtil.runOnEdt
        // rather than directly on this thread.
        EdtUtil.runOnEdt(new Runnable() {
          @Override
          public void run() {
            final String message = Messages.get("common.report.nodata");
            Dialogs.showMessage(parentWindow, message);
          }
        });
        return;
      }
      // Fetch system settings
      SettingsResponse sr = new SettingsResponse();
      // The settings are fetched once and passed to every buildRow call, so every row is checked
      // against the same system and minimum version values.
      apiConnection.send(sr, SettingsResponse.SETTINGS_ACTION);
      result = Dialogs.request(parentWindow, sr);
      if (result == 1) {
        // Indicate canceled
        EdtUtil.clearBusy();
        return;
      }
      // Make report data
      ClientVersionRow[] entry = new ClientVersionRow[response.clients.size()];
      for (int i = 0; i < entry.length; i++) {
        ClientRecord crec = (ClientRecord) response.clients.get(i);
        progress = Messages.format("report.processing.client", crec.clientNo);
        EdtUtil.setStatus(progress, true);

        // Build the row for this client
        entry[i] = buildRow(crec, sr);
        // A null row means the detail request for this client was canceled. The whole report is
        // abandoned, even though the counters already hold partial totals from earlier clients.
        if (entry[i] == null) {
          // Indicate canceled
          EdtUtil.clearBusy();
          return;
        }
      }
      // Sort by one of the given modes
      if (selection.sortOrder() == 2) {
        // Sort by customer name
        Arrays.sort(entry, new Comparator() {
          /**
           * <p>Sort by customer name and then by client number.</p>
           * @param d0
           *   <p>First client entry.</p>
           * @param d1
           *   <p>Second client entry.</p>
           * @return
           *   <p>Integer value.</p>
           */
          @Override
          public int compare(final Object d0, final Object d1) {
            int r;
            ClientVersionRow dt0 = (ClientVersionRow) d0;
            ClientVersionRow dt1 = (ClientVersionRow) d1;
            // Names use compareText while client numbers use compare, and client number breaks
            // ties; for example, two rows named "Acme" with numbers C2 and C1 come out as C1 and
            // then C2.
            r = LocaleCollation.compareText(dt0.customerName, dt1.customerName);
            if (r != 0) {
              return r;
            }
            return LocaleCollation.compare(dt0.clientNo, dt1.clientNo);
          }
        });
      } else if (selection.sortOrder() == 1) {
        // Sort by client number
        Arrays.sort(entry, new Comparator() {
          /**
           * <p>Sort by client number.</p>
           * @param d0
           *   <p>First client entry.</p>
           * @param d1
           *   <p>Second client entry.</p>
           * @return
           *   <p>Integer value of compare.</p>
           */
          @Override
          public int compare(final Object d0, final Object d1) {
            ClientVersionRow dt0 = (ClientVersionRow) d0;
            ClientVersionRow dt1 = (ClientVersionRow) d1;
            // Client numbers are assumed unique from the server, so no tie breaker is applied
            // here.
            return LocaleCollation.compare(dt0.clientNo, dt1.clientNo);
          }
        });
      } else if (selection.sortOrder() == 3) {
        // Sort by client types
        Arrays.sort(entry, new Comparator() {
          /**
           * <p>Sort by client type and then by client number.</p>
           * @param d0
           *   <p>First client entry.</p>
           * @param d1
           *   <p>Second client entry.</p>
           * @return
           *   <p>Integer value.</p>
           */
          @Override
          public int compare(final Object d0, final Object d1) {
            int r;
            ClientVersionRow dt0 = (ClientVersionRow) d0;
            ClientVersionRow dt1 = (ClientVersionRow) d1;
            // clientType here holds the display label buildRow produced, such as "Linux DS-Client
            // 64-bit", not the raw attribute code. An empty type is replaced by the not-applicable
            // text only at write time, after sorting, so here those rows compare as empty strings.
            r = LocaleCollation.compareText(dt0.clientType, dt1.clientType);
            if (r != 0) {
              return r;
            }
            return LocaleCollation.compare(dt0.clientNo, dt1.clientNo);
          }
        });
      }
      // Get output file, a temporary one if none was given
      File output;
      // A null or empty file name selects a temporary file. The same flag later decides whether
      // the report is opened in the viewer after writing.
      boolean tempOutput = selection.outputFileName() == null
        || selection.outputFileName().length() == 0;
      if (tempOutput) {
        output = File.createTempFile("jasper", ".xml");
        // The temporary file is deleted when the JVM exits, so opened reports do not leave data
        // files behind.
        output.deleteOnExit();
      } else {
        output = new File(selection.outputFileName());
      }
      // Store output location
      outputPath = output.getAbsolutePath();
      // Make output data stream
      FileOutputStream outputStream = new FileOutputStream(output);
      // Create number format
      NumberFormat nf = NumberFormats.create();
      // All counts are ints, and this setting keeps any decimal part out of the formatted numbers,
      // whatever else the format from NumberFormats.create applies.
      nf.setMaximumFractionDigits(0);
      // Create date format
      DateFormat df = DateFormats.ofStyle(DateFormat.MEDIUM);
      // Get system line separator
      String lineSep = System.getProperty("line.separator");
      // If the line.separator property is missing, CRLF is used instead.
      if (lineSep == null) {
        lineSep = "\r\n";
      }
      // Render data into the report
      OutputStreamWriter dataStream = new OutputStreamWriter(
        outputStream, "UTF-8");
      // Write XML header information
      dataStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      // The writer encodes as UTF-8, which matches the encoding named in the XML declaration just
      // written.
      dataStream.write(lineSep);
      // The DOCTYPE names DSClientVersionReport as the root. The root start tag is then left open
      // so each label and total can be appended as an attribute before the closing ">".
      dataStream.write("<!DOCTYPE ");
      // Write report type meta-data
      dataStream.write("DSClientVersionReport>");
      dataStream.write(lineSep);
      dataStream.write("<DSClientVersionReport");
      // Write header data
      dataStream.write(escape(selection.headerAttributes()));
      // Write selection criteria
      String selectionHeader;
      // Mode 0 is described as all clients and mode 1 shows the account name. Any other mode shows
      // the selected client number, matching the local filtering above.
      if (selection.selectionMode() == 0) {
        // Add select text
        selectionHeader = Messages.get("report.accclnt.allclients");
      } else if (selection.selectionMode() == 1) {
        // Add the account name
        selectionHeader = Messages.format("report.accclnt.account",
                                          selection.selectedEntry().accountName);
      } else {
        // Add the selected client number
        selectionHeader = Messages.format("report.accclnt.client",
                                          selection.selectedEntry().clientNo);
      }
      // Write selection criteria
      dataStream.write(" Selection=\"");
      dataStream.write(escape(selectionHeader));
      dataStream.write("\"");
      // Write sort order data
      String sortHeader = "";
      // The order description uses the same three sort codes as the sorting above; an unknown code
      // leaves it empty, matching the unsorted rows.
      if (selection.sortOrder() == 2) {
        // Sorting by customer name
        sortHeader = Messages.get("report.ordered.by.customername");
      } else if (selection.sortOrder() == 1) {
        // Sorting by client number
        sortHeader = Messages.get("report.ordered.by.clienno");
      } else if (selection.sortOrder() == 3) {
        // Sorting by client type
        sortHeader = Messages.get("report.ordered.by.clienttype");
      }
      // Write sort order data into the file
      dataStream.write(" OrderBy=\"");
      dataStream.write(escape(sortHeader));
      dataStream.write("\"");
      // Write report name data into the file
      dataStream.write(" ReportName=\"");
      dataStream.write(Messages.get("report.clientversion.client.version.report"));
      dataStream.write("\"");
      // Write report type data into the file
      dataStream.write(" ReportType=\"");
      dataStream.write(Messages.get("common.report.dssystem.report"));
      dataStream.write("\"");
      // Write printing date data into the file
      Date printDate = new Date();
      // The print date value is the label, two spaces and the current time in medium date style.
      dataStream.write(" PrintDate=\"");
      dataStream.write(Messages.get("common.report.printingdate"));
      dataStream.write("  ");
      dataStream.write(df.format(printDate));
      dataStream.write("\"");
      String label;
      // head1 is a blank heading for the index column, and head2 to head9 follow the order of the
      // child elements in each list_item.
      label = escape(" ");
      dataStream.write(" head1=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("common.clientno"));
      dataStream.write(" head2=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("common.customername"));
      dataStream.write(" head3=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.clienttype"));
      dataStream.write(" head4=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.version"));
      dataStream.write(" head5=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.dbversion"));
      dataStream.write(" head6=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.compatible"));
      dataStream.write(" head7=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.os"));
      dataStream.write(" head8=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.info.received.at"));
      dataStream.write(" head9=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.totalclient"));
      dataStream.write(" LabelTotalClients=\"");
      dataStream.write(label);
      dataStream.write("\"");
      // This is the row count. buildRow increments exactly one of the compatible, need-upgrade,
      // database-need-upgrade and unregistered counters per row, so TotalClients always equals
      // RegisteredClients plus UnregisteredClients; for example, 10 rows with 2 unregistered give
      // 8 registered.
      label = nf.format( (int) entry.length);
      dataStream.write(" TotalClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.info.available"));
      dataStream.write(" LabelRegistered=\"");
      dataStream.write(label);
      dataStream.write("\"");
      // Registered clients are those whose version info led to a compatibility verdict, whether
      // compatible or needing some upgrade.
      label = nf.format( (int) (needUpgradeCount + needUpgradeDbCount + compatibleCount));
      dataStream.write(" RegisteredClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.info.notavailable"));
      dataStream.write(" LabelUnregistered=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) unregisteredCount);
      dataStream.write(" UnregisteredClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      // systemVersion holds the value stored by the last buildRow call. Every row reads it from
      // the same settings, so it is the same for all clients, or the failed-to-retrieve text when
      // no dssys.exe setting exists.
      label = escape(Messages.format("report.clientversion.compatible.with.system", systemVersion));
      dataStream.write(" LabelCompatible=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) compatibleCount);
      dataStream.write(" CompatibleClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.needupgrade"));
      dataStream.write(" LabelNeedUpgrade=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) needUpgradeCount);
      dataStream.write(" NeedUpgradeClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.db.needupgrade"));
      dataStream.write(" LabelNeedUpgradeDB=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) needUpgradeDbCount);
      dataStream.write(" NeedUpgradeDBClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.running.on.windows"));
      dataStream.write(" LabelRunOnWindows=\"");
      dataStream.write(label);
      dataStream.write("\"");
      // The operating system totals need not add up to TotalClients, because buildRow counts a
      // client under an OS only when its type code or OS string matches one of the known families.
      label = nf.format( (int) windowsCount);
      dataStream.write(" WindowsClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.running.on.linux"));
      dataStream.write(" LabelRunOnLinux=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) linuxCount);
      dataStream.write(" LinuxClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.running.on.macintosh"));
      dataStream.write(" LabelRunOnMac=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) macCount);
      dataStream.write(" MacClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.running.on.android"));
      dataStream.write(" LabelRunOnAndroid=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) androidCount);
      dataStream.write(" AndroidClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.running.on.ios"));
      dataStream.write(" LabelRunOniOS=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) iosCount);
      dataStream.write(" iOSClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.stat.summary"));
      dataStream.write(" LabelStatSummary=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.version.compatibility"));
      dataStream.write(" LabelVersionCompatibility=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.operating.systems"));
      dataStream.write(" LabelOperatingSystems=\"");
      dataStream.write(label);
      dataStream.write("\"");
      // The Windows, Linux and Mac group labels have no count attribute of their own; their
      // breakdowns follow in the attributes after each of them.
      label = escape(Messages.get("report.clientversion.windows.clients"));
      dataStream.write(" LabelWindowsClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.mobile.clients"));
      dataStream.write(" LabelMobileClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) mobileCount);
      dataStream.write(" MobileClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.consumer.clients"));
      dataStream.write(" LabelConsumerClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) consumerCount);
      dataStream.write(" ConsumerClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.windows.standalone.clients"));
      dataStream.write(" LabelStandaloneClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      // The standalone and grid totals cover only the classic Windows type codes and the "Full"
      // code; mobile and consumer Windows clients are counted separately.
      label = nf.format( (int) standaloneCount);
      dataStream.write(" WindowsStandaloneClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.windows.grid.clients"));
      dataStream.write(" LabelGridClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) gridCount);
      dataStream.write(" WindowsGridClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.linux.clients"));
      dataStream.write(" LabelLinuxClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.redhat.clients"));
      dataStream.write(" LabelLinuxRedHatClients=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) redHatCount);
      dataStream.write(" LinuxRedHatClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.centos.clients"));
      dataStream.write(" LabelLinuxCentOSClients=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) centOsCount);
      dataStream.write(" LinuxCentOSClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.suse.clients"));
      dataStream.write(" LabelLinuxSUSEClients=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) suseCount);
      dataStream.write(" LinuxSUSEClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.macintosh.clients"));
      dataStream.write(" LabelMacClient=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.notebook.clients"));
      dataStream.write(" LabelMacNotebookClients=\"");
      dataStream.write(label);
      dataStream.write("\"");
      label = nf.format( (int) macNotebookCount);
      dataStream.write(" MacNotebookClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      // The i386 and PPC labels share one message, and the architecture suffix written inside each
      // quoted value tells them apart.
      label = escape(Messages.get("report.clientversion.regualr.clients"));
      dataStream.write(" LabelMacRegularI386Clients=\"");
      dataStream.write(label);
      dataStream.write(" (i386):\"");
      label = nf.format( (int) macI386Count);
      dataStream.write(" MacRegularI386Clients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      label = escape(Messages.get("report.clientversion.regualr.clients"));
      dataStream.write(" LabelMacRegularPPCClients=\"");
      dataStream.write(label);
      dataStream.write(" (ppc):\"");
      label = nf.format( (int) macPpcCount);
      dataStream.write(" MacRegularPPCClients=\"");
      dataStream.write(escape(label));
      dataStream.write("\"");
      // End header portion
      dataStream.write(">");
      // The root start tag ends here, so no header attribute may be written after this point.
      dataStream.write(lineSep);
      // Write entry elements
      for (int i = 0; i < entry.length; i++) {
        // Rows are written in the sorted order.
        ClientVersionRow elem = entry[i];

        // Write element information
        if (elem.clientType.length() == 0) {
          // The empty type is replaced only now, after sorting, and this changes the row object
          // itself.
          elem.clientType = Messages.get("common.notapplicable");
        }

        dataStream.write("<list_item>");
        // Index is the 1-based position after sorting, not the position in the server's list.
        label = String.valueOf(i + 1);
        dataStream.write("<Index>");
        dataStream.write(label);
        dataStream.write("</Index>");
        dataStream.write("<ClientNo>");
        dataStream.write(escape(elem.clientNo));
        dataStream.write("</ClientNo>");
        dataStream.write("<CustomerName>");
        dataStream.write(escape(elem.customerName));
        dataStream.write("</CustomerName>");
        dataStream.write("<DSClientType>");
        dataStream.write(escape(elem.clientType));
        dataStream.write("</DSClientType>");
        dataStream.write("<Version>");
        dataStream.write(String.valueOf(elem.version));
        dataStream.write("</Version>");
        dataStream.write("<DBVersion>");
        dataStream.write(String.valueOf(elem.dbVersion));
        dataStream.write("</DBVersion>");
        dataStream.write("<Compatible>");
        dataStream.write(String.valueOf(elem.compatible));
        dataStream.write("</Compatible>");
        dataStream.write("<OS>");
        // os and receivedAt are never empty here, because buildRow stores a single space when
        // there is no value.
        dataStream.write(escape(elem.os));
        dataStream.write("</OS>");
        dataStream.write("<ReceivedAt>");
        dataStream.write(escape(elem.receivedAt));
        dataStream.write("</ReceivedAt>");
        dataStream.write("</list_item>");
        dataStream.write(lineSep);
      }
      // Write closing element of this file
      dataStream.write("</DSClientVersionReport>");
      dataStream.write(lineSep);
      // Close stream
      dataStream.close();
      // Open report in viewer when the data went to a temporary file
      if (tempOutput) {
        // openReport is inherited and is called only for temporary output; when the user named a
        // file, the data is just left in that file.
        openReport();
      }
      // The busy state is cleared here on success and again by the finally block.
      EdtUtil.clearBusy();
    } catch (Exception ex) {
      // Indicate error
      ErrorLogger.log(ex);
    } finally {
      // Report we are done
      EdtUtil.clearBusy();
    }
  }
  /**
   * <p>Gets client version data.</p>
   * @param crec
   *   <p>Client record.</p>
   * @param sr
   *   <p>Settings response.</p>
   * @return
   *   <p>ClientVersionRow, or null if the request was canceled.</p>
   * @throws ApiException
   *   <p>If API exception error occurs.</p>
   * @throws IOException
   *   <p>If I/O error occurs.</p>
   */
  private ClientVersionRow buildRow(final ClientRecord crec,
                                    final SettingsResponse sr)
    throws ApiException, IOException {
    // Get client detail
    ClientDetailRequest cd = new ClientDetailRequest();
    // Each client costs one detail request, so the time to build the report grows with the number
    // of clients.
    cd.clientNo = crec.clientNo;
    apiConnection.send(cd, ClientDetailRequest.DETAIL_ACTION);
    int result;
    result = Dialogs.request(parentWindow, cd);
    if (result == 1) {
      // Indicate canceled
      return null;
    }
    String dbVersion, osString;
    String clientVersion;
    // The not-applicable text works as a marker: if attribute 4 never arrives, clientVersion keeps
    // this exact text, and the compatibility step treats the client as unregistered.
    clientVersion = Messages.get("common.notapplicable");
    osString = "";
    dbVersion = "";
    String minSystemVersion = "";
    // clientName chooses which "Min. " setting gives the minimum client version. It stays
    // "dsclient.exe" unless the OS string or OS type identifies a Linux or Mac machine.
    String clientName = "dsclient.exe";
    DateValue receivedAt = null;
    String clientType = "";
    // This local shadows the gridCount field; the field is incremented by name through this
    // further down.
    int gridCount = 0;
    // Get attribute entries for info
    for (int i = 0; i < cd.attributes.size(); i++) {
      ClientAttribute catt;
      catt = (ClientAttribute) cd.attributes.get(i);
      // Only attribute ids 4, 5, 6, 8, 9, 10, 11 and 12 are read, and other ids are ignored. When
      // an id appears twice, the later value overwrites the earlier one.
      switch ((int) catt.attributeId) {
      case 4:
        // Version data
        clientVersion = catt.value;
        break;
      case 5:
        // Database version data
        dbVersion = catt.value;
        break;
      case 6:
        // Get client type
        clientType = catt.value;
        break;
      case 8:
        // Minimum system version required by the client
        minSystemVersion = catt.value;
        break;
      case 9:
        // Store OS data
        osString = catt.value;
        // Upper-casing makes this check case-insensitive, so "Linux" or "Darwin" in any case
        // switches to the Unix minimum-version setting.
        if (osString.toUpperCase().contains("LINUX")
          || osString.toUpperCase().contains("DARWIN")) {
          clientName = "unixdsclient";
        }
        break;
      case 10:
        // Get client received date
        if (catt.value.length() > 0) {
          // Get data from attribute (seconds)
          try {
            // The attribute holds seconds and DateValue is given milliseconds; for example, 60
            // becomes 60000. Text that does not parse leaves receivedAt null, which later shows as
            // a blank.
            receivedAt = new DateValue(Long.parseLong(catt.value) * 1000L);
          } catch (Exception ex) {
            receivedAt = null;
          }
        }
        break;
      case 11:
        // OS type
        if (catt.value.equals("LINUX") || catt.value.equals("MAC")) {
          clientName = "unixdsclient";
        }
        break;
      case 12:
        // A value that does not parse leaves gridCount at 0, so the client is labeled and counted
        // as standalone rather than grid.
        try {
          // The number of DS-Clients in a grid.
          gridCount = Integer.parseInt(catt.value);
        } catch (Exception ex) {
          // Ignored
        }
        break;
      default:
        break;
      }
    }
    // Get system wide version information
    int settingIndex;
    // Both values default to the failed-to-retrieve text. That text is what reaches
    // compareVersions when the settings lack the matching entries.
    String systemVersion = Messages.get("common.failed.to.retrieve");
    String minClientVersion = systemVersion;
    for (settingIndex = 0; settingIndex < sr.items.size(); settingIndex++) {
      Setting setting;
      setting = (Setting) sr.items.get(settingIndex);
      // Setting names are trimmed and compared ignoring case. The minimum looked up is "Min.
      // dsclient.exe" or "Min. unixdsclient" depending on clientName, and if a name repeats, the
      // last match wins.
      if (setting.name.trim().equalsIgnoreCase("dssys.exe")) {
        systemVersion = setting.value;
      }
      if (setting.name.trim()
        .equalsIgnoreCase("Min. " + clientName)) {
        minClientVersion = setting.value;
      }
    }
    // Make version row
    ClientVersionRow vr = new ClientVersionRow();
    vr.clientNo = crec.clientNo;
    vr.customerName = crec.customerName;
    String strClientType;
    // Raw type codes map to display labels; an empty type gives an empty label, and unknown codes
    // pass through unchanged. A Windows client with more than one grid member gets the grid label
    // with its count; for example, "win64" with a grid count of 3 becomes "Windows Grid DS-Client
    // 64-bit (3)".
    if (clientType != null && !clientType.equals("")) {
      if (clientType.equals("win64") || clientType.equals("winh64") || clientType.equals("wino64")) {
        strClientType = "Windows DS-Client 64-bit";
        if (gridCount > 1) {
          strClientType = "Windows Grid DS-Client 64-bit (" + gridCount + ")";
        }
      } else if (clientType.equals("win") || clientType.equals("winh") || clientType.equals("wino")) {
        strClientType = "Windows DS-Client 32-bit";
        if (gridCount > 1) {
          strClientType = "Windows Grid DS-Client 32-bit (" + gridCount + ")";
        }
      } else if (clientType.equals("winl64")) {
        strClientType = "DS-Mobile Client 64-bit";
      } else if (clientType.equals("winl")) {
        strClientType = "DS-Mobile Client 32-bit";
      } else if (clientType.equals("winc64")) {
        strClientType = "DS-Consumer Client 64-bit";
      } else if (clientType.equals("winc")) {
        strClientType = "DS-Consumer Client 32-bit";
      } else if (clientType.equals("Full")) {
        strClientType = "Windows DS-Client";
      } else if (clientType.equals("mac_i386")) {
        strClientType = "Mac Intel DS-Client";
      } else if (clientType.equals("mac_nb_i386")) {
        strClientType = "Mac Intel DS-Notebook";
      } else if (clientType.equals("mac_ppc")) {
        strClientType = "Mac PPC DS-Client";
      } else if (clientType.equals("lin64")) {
        strClientType = "Linux DS-Client 64-bit";
      } else if (clientType.equals("lin")) {
        strClientType = "Linux DS-Client 32-bit";
      } else if (clientType.equals("DS-Client")) {
        // For the generic "DS-Client" code, the platform comes from the OS string instead. If the
        // string names neither Linux nor Darwin, the raw text "DS-Client" is kept as the label.
        if (osString.toUpperCase().indexOf("LINUX") >= 0) {
          strClientType = "Linux DS-Client";
        } else if (osString.toUpperCase().indexOf("DARWIN") >= 0) {
          strClientType = "Mac DS-Client";
        } else if (clientType.equals("tablet")) {
          strClientType = "DS-Tablet Client (Android)";
        } else if (clientType.equals("iphone")) {
          strClientType = "DS-SmartPhone Client (iOS)";
        } else {
          strClientType = clientType;
        }
      } else if (clientType.equals("tablet")) {
        strClientType = "DS-Tablet Client (Android)";
      } else if (clientType.equals("iphone")) {
        strClientType = "DS-SmartPhone Client (iOS)";
      } else {
        strClientType = clientType;
      }
    } else {
      strClientType = "";
    }
    vr.clientType = strClientType;
    vr.version = clientVersion;
    // Compatibility needs both checks to pass: the system version must be at least the client's
    // required minimum, and the client version must be at least the system's minimum for this kind
    // of client.
    vr.dbVersion = dbVersion;
    // Determine compatibility
    if (WindowUtils.compareVersions(systemVersion.trim(), minSystemVersion) >= 0
      && WindowUtils.compareVersions(clientVersion.trim(), minClientVersion) >= 0) {
      // If the database version contains a parenthesis, the database needs an upgrade
      if (vr.dbVersion.indexOf("(") > 0) {
        // Only a parenthesis after the first character counts, because indexOf must be greater
        // than 0. Such a database version turns a passing client into "no" and counts it as
        // needing a database upgrade.
        vr.compatible = Messages.get("common.no");
        needUpgradeDbCount++;
      } else {
        // Client is compatible with the system
        vr.compatible = Messages.get("common.yes");
        compatibleCount++;
      }
    } else {
      // A failed check is split by the version marker: a client still carrying the not-applicable
      // text never reported a version and counts as unregistered, while any other client counts as
      // needing an upgrade.
      boolean unknownVersion;
      unknownVersion = false;
      if (clientVersion.equals(Messages.get("common.notapplicable"))) {
        unknownVersion = true;
      }
      if (unknownVersion) {
        // Client version is not registered
        vr.compatible = Messages.get("common.notapplicable");
        unregisteredCount++;
      } else {
        // Client need upgrade
        vr.compatible = Messages.get("common.no");
        needUpgradeCount++;
      }
    }
    // Strip the part in parentheses from the os string
    int pos = osString.indexOf("(");
    // The OS text is cut at its first "(" and the trailing space is kept; for example, "Linux 5.4
    // (x86_64)" becomes "Linux 5.4 ". The distribution checks below use this cut string, so names
    // that appear only inside parentheses are no longer found.
    if (pos >= 0) {
      osString = osString.substring(0, pos);
    }
    // An empty OS is stored as a single space, like receivedAt further down, so the element always
    // has text.
    if (osString.length() == 0) {
      // Set value to space
      vr.os = " ";
    } else {
      vr.os = osString;
    }
    if (receivedAt != null) {
      // Format date
      DateFormat df = DateFormats.defaultFormat();
      // The received time uses the default date format, not the medium style used for the print
      // date.
      vr.receivedAt = df.format(receivedAt);
    } else {
      // None set
      vr.receivedAt = " ";
    }
    // Count OS system
    if (clientType.equals("winl") || clientType.equals("winl64")
      || clientType.equals("winc") || clientType.equals("winc64")
      || clientType.equals("winh") || clientType.equals("winh64")
      || clientType.equals("wino") || clientType.equals("wino64")
      || clientType.equals("win") || clientType.equals("win64")
      || clientType.equals("Full")) {
      // OS tallies check the known type codes first. Only other codes, including empty ones, fall
      // back to searching the OS string, so each client adds to at most one OS family.
      windowsCount++;
    } else if (clientType.equals("mac_i386")) {
      // Increase Mac Intel client count
      macCount++;
      // Each of the three Mac type codes adds to the Mac total and to exactly one Mac subtotal.
      macI386Count++;
    } else if (clientType.equals("mac_ppc")) {
      // Increase Mac PPC client count
      macCount++;
      macPpcCount++;
    } else if (clientType.equals("mac_nb_i386")) {
      // Increase Mac Notebook client count
      macCount++;
      macNotebookCount++;
    } else if (clientType.equals("lin") || clientType.equals("lin64")) {
      linuxCount++;
      // Identify Linux distribution type
      if (osString.indexOf("Red Hat") >= 0) {
        // Distribution names are matched case-sensitively on the cut OS string; a Linux client
        // matching none of them counts only toward the Linux total.
        redHatCount++;
      } else if (osString.indexOf("CentOS") >= 0) {
        centOsCount++;
      } else if (osString.indexOf("SUSE") >= 0) {
        suseCount++;
      }
    } else if (clientType.equals("tablet")) {
      androidCount++;
    } else if (clientType.equals("iphone")) {
      iosCount++;
    } else if (osString.indexOf("Darwin") >= 0
      || osString.indexOf("DARWIN") >= 0) {
      // A Darwin OS string without a Mac type code adds to the Mac total but to none of the Mac
      // subtotals.
      macCount++;
    } else if (osString.indexOf("Linux") >= 0
      || osString.indexOf("LINUX") >= 0) {
      linuxCount++;
      // Identify Linux distribution
      if (osString.indexOf("Red Hat") >= 0) {
        redHatCount++;
      } else if (osString.indexOf("CentOS") >= 0) {
        centOsCount++;
      } else if (osString.indexOf("SUSE") >= 0) {
        suseCount++;
      }
    } else if (osString.indexOf("Windows") >= 0) {
      // This fallback matches "Windows" case-sensitively; a client that matches nothing here is
      // left out of every OS total.
      windowsCount++;
    }
    // Count client types
    if (clientType.equals("winl") || clientType.equals("winl64")) {
      // Increase mobile client count
      mobileCount++;
    } else if (clientType.equals("winc") || clientType.equals("winc64")) {
      // Increase consumer client count
      consumerCount++;
    } else if (clientType.equals("win") || clientType.equals("win64")
      || clientType.equals("winh") || clientType.equals("winh64")
      || clientType.equals("wino") || clientType.equals("wino64")
      || clientType.equals("Full")) {
      // Increase grid or standalone client count
      if (gridCount > 1) {
        // Increase grid client count
        this.gridCount++;
      } else {
        // Increase standalone client count
        standaloneCount++;
      }
    }
    // Update system version for report
    this.systemVersion = systemVersion;
    // Before returning, the client-type tally has been applied: mobile codes and consumer codes
    // each have their own count. The remaining Windows codes and "Full" count as grid when the
    // local grid count is above 1, else standalone, and any other code adds to none of these
    // counts. this.systemVersion now holds the version from this client's settings lookup.
    return vr;
  }
  /**
   * <p>Gets the path of the template file for this report.</p>
   * @return
   *   <p>Path to the template file.</p>
   */
  @Override
  protected final String getTemplatePath() {
    // The template is loaded as a classpath resource.
    return "/ds/operator/reports/template/SysDSClientVersion.jasper";
  }
  /**
   * <p>Get report data output path.</p>
   * @return
   *   <p>Full path of the report data output.</p>
   */
  @Override
  protected final String getOutputPath() {
    // Null until run reaches the output file step, so it stays null after a cancel, a no-data
    // result or a failure before that step.
    return this.outputPath;
  }
}
