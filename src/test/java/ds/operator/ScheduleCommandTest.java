/*
 * Drives the console's schedule and report-schedule dialogs the way a user would, then checks what
 * the server kept. Each test opens a dialog from the menu and fills or clicks its controls on the
 * Swing event thread through onEdt. It then waits for the dialog to close and reads the result
 * back, either with its own ApiConnection request or from the server's records via server.get and
 * server.all. The assertions assume the server starts with one listed schedule (id 1, row 0), a
 * disk report schedule with id 2 holding one report setting, and id 3 as the id of the next new
 * schedule.
 */
package ds.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ds.api.ReportSettings;
import ds.api.ReportSettingsQuery;
import ds.api.Schedule;
import ds.api.ScheduleItem;
import ds.api.ScheduleSettingsRequest;
import ds.api.SelectedItem;
import ds.api.Selection;
import ds.api.TimeSpeed;
import ds.api.TimeSpeedRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;
import ds.operator.schedule.report.ReportScopePanel;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Setup > Schedules: a new or edited system administration schedule is kept by the server and
 * shows in the list when it opens again; a schedule without any scan is refused. Setup > Report
 * Schedules: a new or edited report setting, with the customers chosen for it, is kept by the
 * server and shows when the page opens again; a setting without a description is refused. A new
 * e-mail report schedule keeps the report settings added on its page; a self-healing schedule
 * keeps its run option for Edit. A disk report schedule keeps its report rows (one without a path
 * is refused), a validation schedule the clients chosen for it, and clean library, empty trash
 * and optimization schedules what the type page sets; a clean library schedule opens again.
 */
public class ScheduleCommandTest extends ConsoleFixture {

    /** Open the schedule list. */
    private JDialog openList() throws Exception {
        menu(Messages.getString("menu.setup.schedules"));
        return waitForDialog(Messages.getString("schedule.list.title"));
    }

    /** Click the check box with the text of the key. */
    private static void click(JDialog dialog, String key) throws Exception {
        // The check box is found by its localized text and clicked on the event thread, so its
        // listeners run as they would for a real click; each call toggles the box, it does not set
        // it.
        onEdt(() -> find(dialog, JCheckBox.class, c -> Messages.getString(key).equals(c.getText())).doClick());
    }

    /** Press Add in the list, choose System administration and go to its options. */
    private JDialog addSysAdmin(JDialog list) throws Exception {
        return addOfType(list, "schedule.page.scheduletype.sysadmin");
    }

    /** Press Add in the list, choose the type of the key and go to its page. */
    private JDialog addOfType(JDialog list, String key) throws Exception {
        press(list, Messages.getString("button.add"));
        JDialog wizard = waitForDialog(Messages.getString("schedule.edit.title"));
        // The schedule type is picked by the label of its radio button, so the key must name one
        // of the type page's choices.
        onEdt(() -> find(wizard, JRadioButton.class, c -> Messages.getString(key).equals(c.getText())).doClick());
        // After Next the same dialog shows the chosen type's page, which is why the wizard itself
        // is returned for the caller to keep filling.
        press(wizard, Messages.getString("button.next"));
        return wizard;
    }

    /** Press the shown button with the text (the wizard's other pages have buttons of that text too). */
    private static void pressShown(JDialog wizard, String text) throws Exception {
        // Only a showing button counts, because hidden wizard pages keep buttons with the same
        // text; waiting first lets the page switch finish before the lookup.
        waitFor("the page", () -> find(wizard, javax.swing.JButton.class,
                c -> text.equals(c.getText()) && c.isShowing()) != null);
        // The click is queued with invokeLater instead of run directly inside onEdt, so a modal
        // dialog that the button opens cannot block onEdt from returning; the caller then waits
        // for that dialog itself.
        onEdt(() -> javax.swing.SwingUtilities.invokeLater(find(wizard, javax.swing.JButton.class,
                c -> text.equals(c.getText()) && c.isShowing())::doClick));
    }

    /** Add a schedule of the type of the key, which has no page of its own; the server's new schedule. */
    private standin.StandInServer.Record addTask(String key) throws Exception {
        JDialog wizard = addOfType(openList(), key);
        // A showing label with the type's own text marks the wizard's last page for these types,
        // so Finish is pressed only once that page is up.
        waitFor("the last page", () -> find(wizard, JLabel.class, c -> Messages.getString(key).equals(c.getText())
                && c.isShowing()) != null);
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // The new schedule is read back by id 3, the id every add test in this class expects the
        // server to give it.
        return server.get("schedule", 3);
    }

    /** Close the list, open it again and return the description shown in the row. */
    private String reopenedDescription(JDialog list, int row) throws Exception {
        // The list is closed and opened again so the row is filled afresh from the server, not
        // from the table the wizard just changed.
        press(list, Messages.getString("button.close"));
        waitFor("the list to close", () -> !list.isShowing());
        JDialog again = openList();
        // A one-element array carries the value out of the lambda, which cannot assign a local
        // variable.
        String[] text = new String[1];
        // Column 6 of the schedule table holds the description text compared by the tests.
        onEdt(() -> text[0] = (String) find(again, JTable.class, c -> true).getValueAt(row, 6));
        return text[0];
    }

    /** The option bits of the server's schedule with the id. */
    private long serverOptions(long id) throws Exception {
        // A separate connection with the admin login reads the server directly, independent of the
        // console's own session.
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            Schedule msg = new Schedule();
            // LIST fills msg.entries with every schedule, which is searched linearly for the id.
            api.execute(msg, Schedule.LIST);
            for (Object o : msg.entries) {
                if (((ScheduleItem) o).id == id) {
                    return ((ScheduleItem) o).options;
                }
            }
            // -1 marks a missing schedule; scheduleWithoutScanIsRefused relies on it to show that
            // nothing was stored.
            return -1;
        } finally {
            api.close();
        }
    }

    @Test
    public void addedScheduleIsKept() throws Exception {
        JDialog list = openList();
        JDialog wizard = addSysAdmin(list);
        // Both boxes are toggled: regular scan starts checked on a new schedule and is cleared,
        // and full scan is set, so the new schedule carries full scan alone.
        click(wizard, "systemadminoptions.regularscan");
        click(wizard, "systemadminoptions.fullscan");
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // The whole options value is compared, so any other bit set by the wizard would fail the
        // test.
        assertEquals(0x80L, serverOptions(3));
        // Row 1 is the new schedule, below the one schedule the server starts with, and its
        // description names only the full scan.
        assertEquals(Messages.getString("systemadminoptions.fullscan"), reopenedDescription(list, 1));
    }

    @Test
    public void emailReportScheduleIsKept() throws Exception {
        JDialog list = openList();
        press(list, Messages.getString("button.add"));
        JDialog wizard = waitForDialog(Messages.getString("schedule.edit.title"));
        // The e-mail report type is chosen inline rather than with addOfType so the test can then
        // press its page's Add button by hand.
        onEdt(() -> find(wizard, JRadioButton.class,
                c -> Messages.getString("schedule.page.scheduletype.emailreports").equals(c.getText())).doClick());
        press(wizard, Messages.getString("button.next"));
        // The self-healing page has Add buttons too: press the one of the e-mail report page.
        waitFor("the e-mail report page", () -> find(wizard, javax.swing.JButton.class,
                c -> Messages.getString("button.add.d").equals(c.getText()) && c.isShowing()) != null);
        onEdt(() -> javax.swing.SwingUtilities.invokeLater(find(wizard, javax.swing.JButton.class,
                c -> Messages.getString("button.add.d").equals(c.getText()) && c.isShowing())::doClick));
        // Add opens the report settings dialog, the same one the Report Schedules page uses.
        JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
        // The folders C:, Reports and Monthly are picked one level after another, which the server
        // keeps as the path C:\Reports\Monthly.
        describe(settings, "Weekly mail", "C:", "Reports", "Monthly");
        press(settings, Messages.getString("button.ok"));
        waitFor("the settings to close", () -> !settings.isShowing());
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());

        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            ReportSettingsQuery q = new ReportSettingsQuery();
            // Report id 3 is the new e-mail report schedule; the type value is sent as the query
            // expects it.
            q.reportId = 3;
            q.type = 6;
            api.execute(q, ReportSettingsQuery.LOAD);
            // Exactly one setting must come back: the one added on the page, not the server's
            // other report setting.
            assertEquals(1, q.results.size());
            assertEquals("Weekly mail", ((ReportSettings) q.results.get(0)).description);
            assertEquals("C:\\Reports\\Monthly", ((ReportSettings) q.results.get(0)).path);
        } finally {
            api.close();
        }
    }

    @Test
    public void editedScheduleIsKept() throws Exception {
        JDialog list = openList();
        // Row 0 is the schedule the server starts with, which has id 1.
        onEdt(() -> find(list, JTable.class, c -> true).setRowSelectionInterval(0, 0));
        press(list, Messages.getString("button.edit"));
        JDialog wizard = waitForDialog(Messages.getString("schedule.edit.title"));
        // Toggling full scan adds it next to the regular scan the schedule already has.
        click(wizard, "systemadminoptions.fullscan");
        press(wizard, Messages.getString("button.ok"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // The options of schedule 1 must now include the full scan bit alongside its existing one.
        assertEquals(0xC0L, serverOptions(1));
        // The reopened row lists both scans, regular first, joined by a comma and a space.
        assertEquals(Messages.getString("systemadminoptions.regularscan") + ", "
                + Messages.getString("systemadminoptions.fullscan"), reopenedDescription(list, 0));
    }

    @Test
    public void scheduleWithoutScanIsRefused() throws Exception {
        JDialog list = openList();
        JDialog wizard = addSysAdmin(list);
        // Regular scan starts checked, so this single toggle leaves no scan chosen, and Finish
        // must show the select-an-option error.
        click(wizard, "systemadminoptions.regularscan");
        press(wizard, Messages.getString("button.finish"));
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.getString("schedule.details.selectOption"),
                find(error, JOptionPane.class, c -> true).getMessage()));
        // The error is a JOptionPane dialog, so its button is found by the plain OK text.
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        // Cancel closes the wizard after the error, so nothing is sent.
        press(wizard, Messages.getString("button.cancel"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // No schedule 3 exists afterwards, shown by the -1 from serverOptions.
        assertEquals(-1L, serverOptions(3));
    }

    @Test
    public void selfHealingScheduleIsKept() throws Exception {
        JDialog list = openList();
        press(list, Messages.getString("button.add"));
        JDialog wizard = waitForDialog(Messages.getString("schedule.edit.title"));
        // Next is pressed without choosing a type, so the wizard's default type page, self-healing
        // here, is shown.
        press(wizard, Messages.getString("button.next"));
        // On the self-healing page this Add adds one row to its table, the one later counted on
        // Edit.
        press(wizard, Messages.getString("button.add.d"));
        // The run-option check box is toggled on; Edit must show it checked again.
        click(wizard, "schedule.details.healingRunOptsDescription");
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            TimeSpeedRequest msg = new TimeSpeedRequest();
            // The request asks for the time-speed rows of the new schedule 3; one row with speed
            // 100 is expected.
            msg.mode = 1;
            msg.scheduleId = 3;
            api.execute(msg, TimeSpeedRequest.GET);
            assertEquals(1, msg.result.size());
            assertEquals(100, ((TimeSpeed) msg.result.get(0)).speed);
        } finally {
            api.close();
        }
        // The list dialog stayed open under the wizard; its table gains the new schedule's row
        // once the wizard closes.
        JTable rows = find(list, JTable.class, c -> true);
        waitFor("the new row", () -> rows.getRowCount() == 2);
        onEdt(() -> rows.setRowSelectionInterval(1, 1));
        press(list, Messages.getString("button.edit"));
        JDialog again = waitForDialog(Messages.getString("schedule.edit.title"));
        // Edit must rebuild the page from the server: one table row and the run option checked.
        onEdt(() -> assertEquals(1, find(again, JTable.class, c -> true).getRowCount()));
        onEdt(() -> assertTrue(find(again, JCheckBox.class, c -> Messages.getString(
                "schedule.details.healingRunOptsDescription").equals(c.getText())).isSelected()));
        // Cancel leaves the reopened schedule unchanged.
        press(again, Messages.getString("button.cancel"));
    }

    /** Open Report Schedules. */
    private JDialog openReports() throws Exception {
        menu(Messages.getString("menu.setup.reportschedules"));
        return waitForDialog(Messages.getString("schedule.page.diskreport.title"));
    }

    /** The text field that the label of the key names. */
    private static JTextField field(JDialog dialog, String key) {
        // The field is reached through the label's labelFor link, so the lookup depends on the
        // label's localized text, not on field order.
        return (JTextField) find(dialog, JLabel.class, l -> Messages.getString(key).equals(l.getText())).getLabelFor();
    }

    /** Type the description and choose a path in the open report settings dialog. */
    private void describe(JDialog settings, String description, String... folders) throws Exception {
        onEdt(() -> field(settings, "schedule.reports.settings.desc").setText(description));
        // The "..." button opens the path chooser; the path field itself is not typed into.
        press(settings, "...");
        JDialog chooser = waitForDialog(Messages.getString("pathchooser.title"));
        // The folders are picked down the chooser's tree in order; the kept path is them joined by
        // backslashes.
        onEdt(() -> pick(find(chooser, JTree.class, c -> true), folders));
        press(chooser, Messages.getString("button.ok"));
        // Waiting for the chooser to close makes sure the chosen path is in the settings dialog
        // before the caller presses OK.
        waitFor("the chooser to close", () -> !chooser.isShowing());
    }

    /** The server's report settings of the disk report schedule (id 2). */
    private ScheduleSettingsRequest serverSettings(ApiConnection api) throws Exception {
        ScheduleSettingsRequest msg = new ScheduleSettingsRequest();
        // Schedule 2 is the disk report schedule the server starts with, and 9 is the same value
        // the disk report test expects as a new disk report schedule's type.
        msg.scheduleId = 2;
        msg.detailType = 9;
        api.execute(msg, ScheduleSettingsRequest.GET);
        return msg;
    }

    @Test
    public void reportSettingIsKept() throws Exception {
        JDialog page = openReports();
        press(page, Messages.getString("button.add.d"));
        JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
        describe(settings, "Quarterly usage", "D:", "Temp");
        onEdt(() -> {
            // The report type combo box has no label to find it by, so it is the one with three
            // items; index 2 is kept by the server as report type id 6.
            JComboBox types = find(settings, JComboBox.class, c -> c.getItemCount() == 3);
            types.setSelectedIndex(2);
        });
        // Choosing the customer scope is kept as scope 1 and enables the panel's customer lookup.
        onEdt(() -> find(settings, JRadioButton.class,
                c -> Messages.getString("StorageUsageSelect.radio.customer").equals(c.getText())).doClick());
        // The press is narrowed to the scope panel because the settings dialog has its own "..."
        // button for the path.
        press(find(settings, ReportScopePanel.class, c -> true), "...");
        JDialog lookup = waitForDialog(Messages.getString("lookup.customer.title"));
        onEdt(() -> find(lookup, JTextField.class, c -> true).setText("C0002"));
        press(lookup, Messages.getString("button.ok"));
        // The account number only reaches the panel's field after the lookup dialog closes, so the
        // test waits for it there.
        waitFor("the account", () -> "C0002".equals(
                find(find(settings, ReportScopePanel.class, c -> true), JTextField.class, c -> true).getText()));
        press(settings, Messages.getString("button.ok"));
        waitFor("the settings to close", () -> !settings.isShowing());
        // The page is closed with OK before the server is read.
        press(page, Messages.getString("button.ok"));
        waitFor("the page to close", () -> !page.isShowing());

        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            ScheduleSettingsRequest msg = serverSettings(api);
            // Two settings come back: the server's first one at index 0 and the new one at index
            // 1.
            assertEquals(2, msg.results.size());
            ReportSettings stored = (ReportSettings) msg.results.get(1);
            assertEquals("D:\\Temp", stored.path);
            assertEquals(6L, stored.reportTypeId);
            assertEquals(1L, stored.scope);
            Selection sel = new Selection();
            sel.settingId = stored.id;
            // The customers chosen for a setting are loaded separately by its id.
            api.execute(sel, Selection.LOAD_ITEMS);
            assertEquals("C0002", ((SelectedItem) sel.loadedItems.get(0)).accountNumber);
        } finally {
            api.close();
        }
        JDialog again = openReports();
        onEdt(() -> {
            JTable table = find(again, JTable.class, c -> true);
            // In the reopened table, column 1 holds the description and column 2 the report name;
            // row 1 is the new setting.
            assertEquals("Quarterly usage", table.getValueAt(1, 1));
            assertEquals(Messages.getString("schedule.report.name.storageusage"), table.getValueAt(1, 2));
        });
    }

    @Test
    public void reportSettingWithoutDescriptionIsRefused() throws Exception {
        JDialog page = openReports();
        press(page, Messages.getString("button.add.d"));
        JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
        // A description of only a space is refused like an empty one, even with a valid path.
        describe(settings, " ", "D:", "Temp");
        press(settings, Messages.getString("button.ok"));
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.getString("schedule.reports.settings.no.description"),
                find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        press(settings, Messages.getString("button.cancel"));
        waitFor("the settings to close", () -> !settings.isShowing());
        press(page, Messages.getString("button.ok"));
        waitFor("the page to close", () -> !page.isShowing());
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            // Only the server's first setting remains, so the refused one was never sent.
            assertEquals(1, serverSettings(api).results.size());
        } finally {
            api.close();
        }
    }

    @Test
    public void editedReportSettingIsKept() throws Exception {
        JDialog page = openReports();
        // Row 0 is the setting the server starts with.
        onEdt(() -> find(page, JTable.class, c -> true).setRowSelectionInterval(0, 0));
        press(page, Messages.getString("button.edit"));
        JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
        onEdt(() -> field(settings, "schedule.reports.settings.desc").setText("Weekly backup sets"));
        press(settings, Messages.getString("button.ok"));
        waitFor("the settings to close", () -> !settings.isShowing());
        press(page, Messages.getString("button.ok"));
        waitFor("the page to close", () -> !page.isShowing());
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            // The edited description replaces the first setting's text in place, at the same
            // index.
            assertEquals("Weekly backup sets", ((ReportSettings) serverSettings(api).results.get(0)).description);
        } finally {
            api.close();
        }
        JDialog again = openReports();
        onEdt(() -> assertEquals("Weekly backup sets", find(again, JTable.class, c -> true).getValueAt(0, 1)));
    }

    @Test
    public void diskReportScheduleIsKept() throws Exception {
        JDialog wizard = addOfType(openList(), "schedule.page.scheduletype.diskreports");
        // Two rows are added: "Daily sets" in D:\Storage and "Weekly sets" in D:\Temp.
        for (String name : new String[] {"Daily", "Weekly"}) {
            // pressShown is needed because other pages of the wizard also have an Add button with
            // this text.
            pressShown(wizard, Messages.getString("button.add.d"));
            JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
            describe(settings, name + " sets", "D:", name.equals("Daily") ? "Storage" : "Temp");
            press(settings, Messages.getString("button.ok"));
            waitFor("the settings to close", () -> !settings.isShowing());
        }
        // Column 3 of the showing table holds the path, so row 1, the Weekly row, shows D:\Temp.
        onEdt(() -> assertEquals("D:\\Temp", find(wizard, JTable.class, c -> c.isShowing()).getValueAt(1, 3)));
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // The new schedule 3 is stored with type 9.
        assertEquals(9L, server.get("schedule", 3).num("type"));
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        try {
            ScheduleSettingsRequest msg = new ScheduleSettingsRequest();
            msg.scheduleId = 3;
            msg.detailType = 9;
            api.execute(msg, ScheduleSettingsRequest.GET);
            // Both rows are kept, in the order added, so the Weekly row is second.
            assertEquals(2, msg.results.size());
            assertEquals("Weekly sets", ((ReportSettings) msg.results.get(1)).description);
        } finally {
            api.close();
        }
    }

    @Test
    public void diskReportWithoutPathIsRefused() throws Exception {
        JDialog wizard = addOfType(openList(), "schedule.page.scheduletype.diskreports");
        pressShown(wizard, Messages.getString("button.add.d"));
        JDialog settings = waitForDialog(Messages.getString("schedule.report.settings.title"));
        // Only the description is typed; with no folder chosen the path stays empty and OK must
        // fail.
        onEdt(() -> field(settings, "schedule.reports.settings.desc").setText("Daily sets"));
        press(settings, Messages.getString("button.ok"));
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertEquals(Messages.getString("schedule.reports.settings.no.path"),
                find(error, JOptionPane.class, c -> true).getMessage()));
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        press(settings, Messages.getString("button.cancel"));
        waitFor("the settings to close", () -> !settings.isShowing());
        press(wizard, Messages.getString("button.cancel"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // Only the server's first report setting exists, so cancelling stored no row.
        assertEquals(1, server.all("reportsetting").size());
    }

    @Test
    public void validationScheduleIsKept() throws Exception {
        JDialog wizard = addOfType(openList(), "schedule.page.scheduletype.validation");
        pressShown(wizard, Messages.getString("button.add.d"));
        JDialog clients = waitForDialog(Messages.getString("schedule.validation.client.title"));
        // Rows 0 and 1 of the client table are both selected before Select.
        onEdt(() -> find(clients, JTable.class, c -> true).setRowSelectionInterval(0, 1));
        press(clients, Messages.getString("button.select"));
        waitFor("the clients to close", () -> !clients.isShowing());
        press(wizard, Messages.getString("button.finish"));
        waitFor("the wizard to close", () -> !wizard.isShowing());
        // Schedule 3 is stored with type 7.
        assertEquals(7L, server.get("schedule", 3).num("type"));
        // One schedclient record is kept per chosen client, in the order of the selected rows.
        assertEquals("11", server.all("schedclient").get(0).text("client"));
        assertEquals("12", server.all("schedclient").get(1).text("client"));
    }

    @Test
    public void cleanLibraryScheduleIsKept() throws Exception {
        standin.StandInServer.Record r = addTask("schedule.page.scheduletype.cleanlib");
        // The fields are joined with spaces so one assertion checks them together, here type 3 and
        // options 0.
        assertEquals("3 0", r.text("type") + " " + r.text("options"));
        JDialog list = openList();
        JTable rows = find(list, JTable.class, c -> true);
        // The list was opened again after addTask, so its table must first gain the new row before
        // row 1 can be selected.
        waitFor("the new row", () -> rows.getRowCount() == 2);
        onEdt(() -> rows.setRowSelectionInterval(1, 1));
        press(list, Messages.getString("button.edit"));
        JDialog again = waitForDialog(Messages.getString("schedule.edit.title"));
        // Edit opens straight on the clean library page, shown by its label being visible.
        onEdt(() -> assertTrue(find(again, JLabel.class,
                c -> Messages.getString("schedule.page.scheduletype.cleanlib").equals(c.getText())).isShowing()));
        press(again, Messages.getString("button.ok"));
        waitFor("the wizard to close", () -> !again.isShowing());
        // Pressing OK on the unchanged page must keep type 3.
        assertEquals(3L, server.get("schedule", 3).num("type"));
    }

    @Test
    public void emptyTrashScheduleIsKept() throws Exception {
        standin.StandInServer.Record r = addTask("systemactivities.empty.trash.btn");
        // Joined as type, options, run option and retention: "8 3 3 30".
        assertEquals("8 3 3 30", r.text("type") + " " + r.text("options") + " " + r.text("runOption") + " "
                + r.text("retention"));
    }

    @Test
    public void optimizationScheduleIsKept() throws Exception {
        standin.StandInServer.Record r = addTask("schedule.type.optimization.btn");
        // Joined as type, options and run option: "10 3 3".
        assertEquals("10 3 3", r.text("type") + " " + r.text("options") + " " + r.text("runOption"));
    }
}
