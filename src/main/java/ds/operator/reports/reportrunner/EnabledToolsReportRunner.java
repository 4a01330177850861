/*
 * Builds an XML data file that lists clients with the protection tools enabled for each, for a
 * report template to render. run asks the server for the account list, narrows it to one account
 * or one client according to the report options, sorts it, and writes one list_item per client.
 * For each client, describeTools sends two more requests, a client search and a protection
 * settings request, and turns the settings flags into lines of tool names. outputPath is set by
 * run and handed back by getOutputPath, so it only has a value once run has chosen its file.
 */
package ds.operator.reports.reportrunner;

import ds.api.ApiRequest;
import ds.api.AccountListResponse;
import ds.api.ClientRecord;
import ds.api.ClientSearchRequest;
import ds.api.ProtectionSettings;
import ds.api.AccountRecord;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.operator.EdtUtil;
import ds.operator.reports.dlg.ReportOptions2;
import ds.util.locale.DateFormats;
import ds.util.locale.LocaleCollation;
import ds.util.locale.NumberFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public final class EnabledToolsReportRunner extends ReportRunner {
	/**
	 * Report options supplied at construction; they give the selection mode (0 all clients, 1 one
	 * account, otherwise one client), the sort mode, the selected names and the output file.
	 */
	private ReportOptions2 selection;
	/**
	 * Absolute path of the file written by the latest run; null until run has created that file.
	 */
	private String outputPath;

	// --Constructors---------------------------------------------------------

	/**
	 * Creates a new instance of EnabledToolsReportRunner with the specified
	 * <code>DSOperator</code> and <code>ReportOptions2</code> Object.
	 * 
	 * @param operator
	 *            The <code>DSOperator</code> to retrieve logged in account
	 *            information.
	 * @param apiConnection
	 *            The <code>ApiConnecton</code> to use to communication with the
	 *            backend.
	 * @param selection
	 *            The <code>ReportOptions2</code> which contains parameters to be
	 *            used.
	 */
	public EnabledToolsReportRunner(final DSOperator operator,
			final ApiConnection apiConnection, final ReportOptions2 selection) {

		super(operator, apiConnection);
		this.selection = selection;
	}

	// --Instance Methods---------------------------------------------------------

	/**
	 * Describes which tools are enabled to protecion settings and returns the
	 * description.
	 * 
	 * @param clientNo
	 *            The clientNo to retrieve tool information from.
	 * @return The calculated tool string to be set as returning value.
	 * @throws ApiException
	 *             If a problem occurs getting server response.
	 */
	private String describeTools(final String clientNo) throws ApiException,
			IOException {

		// Get the account information
		ClientSearchRequest request = new ClientSearchRequest();
		// Stays 0 when the search returns no records, so the settings request is then sent for
		// account 0.
		long accountId = 0;

		request.clientNo = clientNo;

		this.apiConnection.send(request, ClientSearchRequest.CLIENT_SEARCH);

		// A result of 1 marks an error that checkResponse has already dealt with, so null is
		// returned and the caller stops the report.
		int result = Dialogs.checkResponse(this.operator, request);

		// ERROR
		if (result == 1) {
			return null;
		}

		if (request.results.size() > 0) {
			// Only the first record is used; it is cast to AccountRecord for its accountId.
			accountId = ((AccountRecord) request.results.get(0)).accountId;
		}

		// Get the protection settings
		ds.api.ApiRequest apiRequest = new ds.api.ApiRequest();
		apiRequest.accountId = accountId;

		this.apiConnection.send(apiRequest, ApiRequest.PROTECTION_SETTINGS);
		result = ds.errmsg.Dialogs.checkResponse(this.operator, apiRequest);

		// ERROR
		if (result == 1) {
			return null;
		}

		// Set the protection settings so we can inspect modes that are enabled
		// etc
		ProtectionSettings settings = (ProtectionSettings) apiRequest.results
				.get(0);
		// Fills the fields that are read below (flags and the replication values) from the
		// settings as the server sent them.
		DSOperator.applySettings(settings);

		// The four flag bytes are joined low byte first into an unsigned 32-bit value; for example
		// flags {0x80, 0x04, 0, 0} give 0x80 + 0x04 * 0x100 = 0x480, which has bits 7 and 10 set.
		long tools = (long) (settings.flags[0] & 0xff)
				+ (long) (settings.flags[1] & 0xff) * 0x100
				+ (long) (settings.flags[2] & 0xff) * 0x10000
				+ (long) (settings.flags[3] & 0xff) * 0x1000000;

		// A value with only bit 31 set (0x80000000) is treated as no tools enabled.
		if (tools < 0 || tools == 0x80000000L) {
			tools = 0;
		}

		// 1 << 4 is an int, so its complement (-17) sign-extends to a long with every other bit
		// set, and only bit 4 is cleared; that bit never produces a line.
		tools = tools & ~(1 << 4);
		int mask = 0;
		String msg = "";

		// Each pass tests the lowest bit, then shifts right while mask counts the bit position.
		// The loop therefore ends after the highest set bit, and lines come out in ascending bit
		// order whatever the order of the cases; with 0x480 the mlr line comes before the disctape
		// line.
		while (tools != 0) {
			if ((tools & 1) != 0) {
				// Bit positions with no case here add nothing to the text.
				switch (mask) {
				case 10:
					msg += Messages.getMessage("configuration.tools.disctape")
							+ "\n";
					break;

				case 17:
					msg += Messages
							.getMessage("configuration.tools.vdrlocal") + " ("
							+ settings.vdrLocalName + ")" + "\n";
					break;

				case 18:
					msg += Messages.getMessage("configuration.tools.vdrremote")
							+ " (" + settings.vdrRemoteName + ")" + "\n";
					break;

				case 22:
					msg += Messages.getMessage("configuration.tools.vmrep")
							+ "\n";
					break;

				case 24:
					// The GB figure is cut to a whole number by the long cast; the local-only
					// figure below is cut the same way by an int cast.
					msg += Messages
							.getMessage("configuration.tools.vmrep_native")
							+ " (" + (long) settings.vmrepNativeGb + " GB)" + "\n";
					break;

				case 25:
					msg += Messages
							.getMessage("configuration.tools.vmrep_count")
							+ " (" + settings.vmrepCount + ")" + "\n";
					break;

				case 16:
					msg += Messages.getMessage("configuration.tools.localonly")
							+ " (" + (int) settings.localOnlyGb + " GB)" + "\n";
					break;

				case 12:
					msg += Messages.getMessage("configuration.tools.nocommonfiles") + "\n";
					break;

				case 7:
					msg += Messages.getMessage("configuration.tools.mlr") + "\n";
					break;

				case 13:
					msg += Messages.getMessage("configuration.tools.blm") + "\n";
					break;

				case 8:
					msg += Messages.getMessage("configuration.tools.localstorage") + "\n";
					break;
					
				case 21:
					msg += Messages.getMessage("configuration.tools.snapmanager") + "\n";
					break;
				}
			}

			tools >>= 1;
			mask++;
		}

		// Remove trailing newline char
		if (msg.endsWith("\n")) {
			msg = msg.substring(0, msg.length() - 1);
		}
		
		// Set default message if no tools enabled
		if (msg.length() == 0) {
			// Used when no listed bit is set, including when tools was reduced to 0 above.
			msg = Messages.getMessage("report.enbaledtools.notoolsenabled");
		}

		return msg;
	}

	// --Override Methods---------------------------------------------------------

	@Override
	public final void run() {
		try {
			// Marks the UI busy and locked for the whole run; the finally block clears it on every
			// exit, including the early returns.
			EdtUtil.setBusyAndLock();

			final String status = Messages
					.getMessage("report.prompt.processing.report");
			EdtUtil.setStatus(status, true);

			AccountListResponse request = new AccountListResponse();
			request.filter = "";

			// In account mode the request carries the selected account name; in the other modes
			// both name fields are empty.
			if (this.selection.getSelectionMode() == 1) {
				request.accountName = this.selection.getSelected().b;
				request.clientName = "";
			} else {
				request.accountName = "";
				request.clientName = "";
			}

			request.fromAccountId = -1;
			request.toAccountId = -1;
			// Every client is requested in one answer, before any filtering or sorting.
			request.maxResults = Integer.MAX_VALUE;
			request.includeInactive = false;
			request.fromDate = new Date(0);
			request.toDate = request.fromDate;

			this.apiConnection.send(request, AccountListResponse.ACCOUNT_LIST);

			final int result = Dialogs.checkResponse(this.operator, request);

			// ERROR
			if (result == 1) {
				// The error was already reported by checkResponse; nothing is written and
				// outputPath is left unchanged.
				EdtUtil.clearBusy();
				return;
			}

			// Check if no data was found
			if (request.results.size() == 0) {
				// No file is created when the list is empty, so outputPath keeps whatever value it
				// had before.
				EdtUtil.clearBusy();

				EdtUtil.runOnEdt(new Runnable() {
					@Override
					public void run() {
						Dialogs.showMessage(operator,
								Messages.getMessage("common.report.nodata"));
					}
				});

				return;
			}

			// Filter by client No
			if (this.selection.getSelectionMode() == 2) {
				// Client mode scans the full list for the first clientNo equal to the selected
				// one, ignoring case. The list then holds only that record, or nothing if none
				// matched, in which case the report has a header and no items.
				ClientRecord client = null;

				for (int i = 0; i < request.results.size(); i++) {
					final ClientRecord cmp = (ClientRecord) request.results
							.get(i);
					if (cmp.clientNo
							.equalsIgnoreCase(this.selection.getSelected().c)) {
						client = cmp;
						break;
					}
				}

				request.results.clear();

				if (client != null) {
					request.results.add(client);
				}
			}

			// Sort clients
			if (this.selection.getSortMode() == 2) {
				// Sort mode 2 orders by customer name with the default locale Collator, and mode 1
				// by client number through LocaleCollation; any other mode keeps the server's
				// order. The sorted array is copied back into the same results list.
				final Object[] items = request.results.toArray();

				Arrays.sort(items, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						final ClientRecord r1 = (ClientRecord) o1;
						final ClientRecord r2 = (ClientRecord) o2;
						Collator col = Collator.getInstance();

						return col.compare(r1.customerName, r2.customerName);
					}
				});

				request.results.clear();

				for (int i = 0; i < items.length; i++) {
					request.results.add(items[i]);
				}
			} else if (this.selection.getSortMode() == 1) {
				final Object[] items = request.results.toArray();

				Arrays.sort(items, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						final ClientRecord r1 = (ClientRecord) o1;
						final ClientRecord r2 = (ClientRecord) o2;

						return LocaleCollation.compare(r1.clientNo, r2.clientNo);
					}
				});

				request.results.clear();

				for (int i = 0; i < items.length; i++) {
					request.results.add(items[i]);
				}
			}

			boolean useTempOutput = false;
			File outputFile = null;

			// With no output file chosen, a temporary file is written, deleted when the JVM exits,
			// and later shown through showReport; a chosen file is written but not shown.
			if (this.selection.getOutputFile() == null
					|| this.selection.getOutputFile().length() == 0) {
				outputFile = File.createTempFile("jasper", ".xml");
				outputFile.deleteOnExit();
				useTempOutput = true;
			} else {
				outputFile = new File(this.selection.getOutputFile());
				useTempOutput = false;
			}

			this.outputPath = outputFile.getAbsolutePath();

			final FileOutputStream fos = new FileOutputStream(outputFile);
			NumberFormat nf = NumberFormats.getNumberFormat();
			nf.setMaximumFractionDigits(0);
			final DateFormat dt = DateFormats
					.getDateFormat(DateFormat.MEDIUM);
			// Falls back to CRLF when the line.separator property is missing.
			String sep = System.getProperty("line.separator");

			if (sep == null) {
				sep = "\r\n";
			}

			// UTF-8 here matches the encoding declared in the XML header written next.
			final OutputStreamWriter writer = new OutputStreamWriter(fos,
					"UTF-8");

			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.write(sep);

			// --Document type-----------------------------------------------------

			writer.write("<!DOCTYPE EnabledToolsReport>");
			writer.write(sep);

			// --Root element------------------------------------------------------

			writer.write("<EnabledToolsReport");
			// The option attributes go straight after the element name, before the generated
			// attributes.
			writer.write(escapeXml(this.selection.getAttributes()));

			// build the selection string
			String temp = "";

			// The Selection attribute names the scope: all clients for mode 0, the account name
			// for mode 1, otherwise the client number.
			if (this.selection.getSelectionMode() == 0) {
				temp = Messages.getMessage("report.accclnt.allclients");
			} else {
				if (this.selection.getSelectionMode() == 1) {
					temp = Messages.getMessage(
							"report.accclnt.account", this.selection.getSelected().b);
				} else {
					temp = Messages.getMessage(
							"report.accclnt.client", this.selection.getSelected().c);
				}
			}

			writer.write(" Selection=\"" + escapeXml(temp) + "\"");

			// Sorting order string
			String order = "";

			// OrderBy stays empty when the sort mode is neither 1 nor 2.
			if (this.selection.getSortMode() == 2) {
				order = Messages
						.getMessage("report.ordered.by.customername");
			} else if (this.selection
					.getSortMode() == 1) {
				order = Messages
						.getMessage("report.ordered.by.clienno");
			}

			writer.write(" OrderBy=\"" + escapeXml(order) + "\"");

			// Report titles
			writer
					.write(" ReportName=\""
							+ Messages.getMessage("report.enabledtools.title")
							+ "\"");
			writer.write(" ReportType=\""
					+ Messages.getMessage("common.report.dssystem.report")
					+ "\"");

			final Date now = new Date();
			final String name = Messages
					.getMessage("common.report.printingdate")
					+ "  " + dt.format(now);
			writer.write(" PrintDate=\"" + name + "\"");
			// head1 is a single space; head2 to head4 name the client number, customer name and
			// tools columns.
			writer.write(" head1=\"" + escapeXml(" ") + "\"");
			writer.write(" head2=\"" + escapeXml(Messages.getMessage("common.clientno")) + "\"");
			writer.write(" head3=\"" + escapeXml(Messages.getMessage("common.customername")) + "\"");
			writer.write(" head4=\"" + escapeXml(Messages.getMessage("report.enabledtools.enabled.tools")) + "\"");
			writer.write(">");
			writer.write(sep);

			// regular list
			for (int i = 0; i < request.results.size(); i++) {
				final ClientRecord results = (ClientRecord) request.results
						.get(i);
				final String msg = Messages.getMessage(
						"report.processing.client", results.clientNo);

				EdtUtil.setStatus(msg, true);

				writer.write("<list_item>");
				// Index numbers the items from 1 in the final sorted order.
				writer.write("<Index>" + (i + 1) + "</Index>");
				writer.write("<ClientNo>" + escapeXml(results.clientNo)
						+ "</ClientNo>");
				writer.write("<CustomerName>"
						+ escapeXml(results.customerName) + "</CustomerName>");
				
				// Append tools information
				final String tools = describeTools(results.clientNo);
				// A null means a server error was already reported for this client; the run stops
				// here and showReport is not reached.
				if(tools == null)
					return;
				
				writer.write("<Tools>" + escapeXml(tools)
						+ "</Tools>");
				
				writer.write("</list_item>");
				writer.write(sep);
			}

			writer.write("</EnabledToolsReport>");
			writer.write(sep);
			// Closing flushes the writer and closes the underlying file stream.
			writer.close();

			// cleanup
			request.results.clear();

			if (useTempOutput) {
				showReport();
			}

			EdtUtil.clearBusy();
		} catch (final Exception e) {
			// Any failure, whether from the server calls or from writing the file, is logged and
			// not rethrown, and finally still clears the busy state.
			ErrorLogger.log(e);
		} finally {
			EdtUtil.clearBusy();
		}
	}

	@Override
	protected final String getTemplatePath() {
		// Compiled report template used to render the XML written by run.
		return "/ds/operator/reports/template/SysEnabledTools.jasper";
	}

	@Override
	protected final String getOutputPath() {
		return this.outputPath;
	}
}
