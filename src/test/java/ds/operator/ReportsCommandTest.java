/*
 * Drives the console's Reports menu and checks each report against figures worked out from the
 * server's own records. Each test selects a tree node through select, chooses a report from the
 * menu, fills the report's options dialog and presses OK. reportTexts then waits for the report
 * viewer window, collects the text of every printed element and disposes the viewer. The expected
 * values come from server.all and server.find over the same records and are formatted with
 * SizeFormatter or the locale number format, so they can be matched exactly against the report's
 * strings. The customer reports count clients 11 and 12 as Northwind Trading's.
 */
package ds.operator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.operator.dialogs.panels.SizeFormatter;
import ds.errmsg.Messages;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Test;

import standin.StandInServer;

/**
 * Reports menu: each report, run on the node selected in the tree, shows in a report viewer the
 * rows and totals of the server's records.
 */
public class ReportsCommandTest extends ConsoleFixture {

    /** Waits for the report viewer and returns the texts of its report; closes the viewer. */
    private List<String> reportTexts() throws Exception {
        // A one-element array lets the polling lambda hand the found viewer out, because a lambda
        // can capture only effectively final locals.
        JasperViewer[] viewer = new JasperViewer[1];
        waitFor("the report viewer", () -> {
            // Every open window is scanned because the viewer opens as its own top-level frame and
            // has no known owner; the first showing one is taken.
            for (Window w : Window.getWindows()) {
                if (w instanceof JasperViewer && w.isShowing()) {
                    viewer[0] = (JasperViewer) w;
                    return true;
                }
            }
            return false;
        });
        List<String> texts = new ArrayList<String>();
        onEdt(() -> {
            // No public getter is used here: the viewer's private viewerContext field is opened by
            // reflection to reach its controller, and that controller holds the filled
            // JasperPrint.
            Field context = JRViewer.class.getDeclaredField("viewerContext");
            context.setAccessible(true);
            JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController)
                    context.get(find(viewer[0], JRViewer.class, c -> true))).getJasperPrint();
            // Pages and elements are visited in print order, so texts keeps the report's order,
            // which the trial test relies on. Elements that are not JRPrintText are skipped.
            for (JRPrintPage page : print.getPages()) {
                for (JRPrintElement e : page.getElements()) {
                    if (e instanceof JRPrintText) {
                        texts.add(((JRPrintText) e).getFullText());
                    }
                }
            }
            // Disposing inside the same EDT task closes this viewer before any later reportTexts
            // scans the windows, so it cannot pick up this report's window again.
            viewer[0].dispose();
        });
        return texts;
    }

    /**
     * Report commands act on the tree's selected node, so this selection sets the scope of the
     * report before its menu item is chosen.
     */
    private void select(String... names) throws Exception {
        javax.swing.tree.TreePath p = path(names);
        onEdt(() -> operator.getTree().setSelectionPath(p));
    }

    @Test
    public void recoveryReportOfACustomerCountsItsRestoresByKind() throws Exception {
        select("standin-server", "Northwind Trading");
        menu(Messages.getString("menu.reports.recovery"));
        JDialog dlg = waitForDialog(Messages.getString("report.recovery.title"));
        // The dialog's only spinner gets a date three years back. The sums below add every
        // matching restore with no date filter, so the report's period must reach back far enough
        // to include them all.
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, -3);
        onEdt(() -> find(dlg, JSpinner.class, c -> true).setValue(year.getTime()));
        press(dlg, "OK");
        List<String> texts = reportTexts();
        // The tree must be enabled again before the test moves on, so the test does not finish
        // while the report command is still running.
        waitFor("the console to take input again", () -> operator.getTree().isEnabled());

        // The customer's restores: client 11 and 12, online (1), operator (9) and NOC (7).
        long online = 0, operatorSize = 0, noc = 0, count = 0;
        for (StandInServer.Record r : server.all("restore")) {
            String client = r.text("client");
            if (client.equals("11") || client.equals("12")) {
                count++;
                long type = r.num("type");
                if (type == 1) online += r.num("size");
                if (type == 9) operatorSize += r.num("size");
                if (type == 7) noc += r.num("size");
            }
        }
        // Each expected value must be a whole text element of its own, because contains compares
        // complete strings. Sizes are formatted with the same SizeFormatter the report's strings
        // are expected to match.
        assertTrue(texts.toString(), texts.contains(Messages.format("report.accclnt.account", "Northwind Trading")));
        assertTrue(texts.contains("11"));
        assertTrue(texts.contains("12"));
        // Client 21 belongs to another customer, so its absence shows that the report is limited
        // to the selected node.
        assertFalse(texts.contains("21"));
        assertTrue(texts.contains(SizeFormatter.format(online)));
        assertTrue(texts.contains(SizeFormatter.format(operatorSize)));
        assertTrue(texts.contains(SizeFormatter.format(noc)));
        assertTrue(texts.contains(String.valueOf(count)));
    }

    @Test
    public void trialClientsReportListsTheClientsInTrialByCustomerName() throws Exception {
        select();
        menu(Messages.getString("menu.reports.trial"));
        JDialog dlg = waitForDialog(Messages.getString("report.rlm.trial.client.report"));
        // The dialog's only combo box is set to its second entry before OK.
        onEdt(() -> find(dlg, JComboBox.class, c -> true).setSelectedIndex(1));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        // One customer name is added per trial record, found by going from the trial to its client
        // and then to that client's customer. A customer with two clients in trial therefore
        // appears twice. A null comparator sorts by natural String order.
        List<String> expected = new ArrayList<String>();
        for (StandInServer.Record t : server.all("trial")) {
            StandInServer.Record client = server.find("client", "id", t.text("client"));
            expected.add(server.find("customer", "id", client.text("customer")).text("name"));
        }
        expected.sort(null);
        // Filtering the report texts down to the expected names keeps their report order and drops
        // every other text, so equals checks both the names and their order. For example, report
        // names [B, A] against expected [A, B] fail.
        List<String> customers = new ArrayList<String>();
        for (String s : texts) {
            if (expected.contains(s)) {
                customers.add(s);
            }
        }
        assertTrue(texts.toString(), customers.equals(expected));
        // Sums the size of every restore whose flags have bit 2 set, across all clients, and
        // expects that total in the report.
        long size = 0;
        for (StandInServer.Record r : server.all("restore")) {
            if ((r.num("flags") & 2) != 0) {
                size += r.num("size");
            }
        }
        assertTrue(texts.contains(SizeFormatter.format(size)));
    }

    @Test
    public void backupSetsReportOfACustomerListsItsSetsAndTheirSizes() throws Exception {
        select("standin-server", "Northwind Trading");
        menu(Messages.getString("menu.reports.backupsets"));
        JDialog dlg = waitForDialog(Messages.getString("report.backupset.backup.sets.report"));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        long stored = 0;
        for (StandInServer.Record set : server.all("backupset")) {
            boolean ours = set.text("client").equals("11") || set.text("client").equals("12");
            // The == compares a set's presence in the report with its ownership. A missing set of
            // this customer and a listed set of another customer both fail, with the set's name as
            // the message. Each set's row is checked against totalSize, while the stored total
            // adds up dsSize.
            assertTrue(set.text("name"), texts.contains(set.text("name")) == ours);
            if (ours) {
                assertTrue(texts.contains(SizeFormatter.format(set.num("totalSize"))));
                stored += set.num("dsSize");
            }
        }
        assertTrue(texts.toString(), texts.contains(SizeFormatter.format(stored)));
    }

    @Test
    public void backupRestoreReportOfACustomerSumsItsActivities() throws Exception {
        select("standin-server", "Northwind Trading");
        menu(Messages.getString("menu.reports.backuprestore"));
        JDialog dlg = waitForDialog(Messages.getString("report.backuprestore.macro.backuprestore.report"));
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, -3);
        onEdt(() -> find(dlg, JSpinner.class, c -> true).setValue(year.getTime()));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        // Durations are added in whole minutes, one activity at a time. Integer division drops
        // each remainder first, so two activities of 90 s each give 1 + 1 = 2, not 3.
        long backupFiles = 0, restoreFiles = 0, minutes = 0;
        for (StandInServer.Record a : server.all("activity")) {
            if (a.text("client").equals("11") || a.text("client").equals("12")) {
                minutes += (a.num("end") - a.num("start")) / 60000;
                if (a.num("type") == 1) backupFiles += a.num("files");
                if (a.num("type") == 2) restoreFiles += a.num("files");
            }
        }
        // Counts are formatted with the console's locale number format and no fraction digits, so
        // they carry the same grouping as the report's figures.
        java.text.NumberFormat nf = ds.util.locale.NumberFormats.getNumberFormat();
        nf.setMaximumFractionDigits(0);
        assertTrue(texts.toString(), texts.contains(nf.format(backupFiles)));
        assertTrue(texts.contains(nf.format(restoreFiles)));
        assertTrue(texts.contains(nf.format(minutes)));
        assertTrue(texts.contains("C0001"));
        assertFalse(texts.contains("C0002"));
    }

    @Test
    public void enabledToolsReportDescribesTheToolsOfEachClient() throws Exception {
        // Client 11 may use disc/tape requests (bit 10) and the local storage (bit 8).
        server.find("client", "id", "11").put("tools", String.valueOf((1 << 10) | (1 << 8)));
        select();
        menu(Messages.getString("menu.reports.enabledtools"));
        JDialog dlg = waitForDialog(Messages.getString("report.enabledtools.title"));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        // Client 11's cell must list local storage, then disc/tape, joined by a newline in one
        // text element.
        assertTrue(texts.toString(), texts.contains(Messages.getString("configuration.tools.localstorage")
                + "\n" + Messages.getString("configuration.tools.disctape")));
        // The test expects every other client to show the no-tools text, so with n client records
        // it must appear n − 1 times.
        int none = 0;
        for (String s : texts) {
            if (s.equals(Messages.getString("report.enbaledtools.notoolsenabled"))) {
                none++;
            }
        }
        assertTrue(none == server.all("client").size() - 1);
    }

    @Test
    public void clientVersionReportShowsTheVersionsTheClientsSent() throws Exception {
        select();
        menu(Messages.getString("menu.reports.clientversion"));
        JDialog dlg = waitForDialog(Messages.getString("report.clientversion.client.version.report"));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        int registered = 0;
        // Every client id must appear. Version and database build are checked only for clients
        // that have a clientinfo record, and the count of those is expected next to the total
        // number of clients.
        for (StandInServer.Record c : server.all("client")) {
            StandInServer.Record info = server.find("clientinfo", "client", c.text("id"));
            assertTrue(texts.toString(), texts.contains(c.text("id")));
            if (info != null) {
                registered++;
                assertTrue(texts.contains(info.text("clientVersion")));
                assertTrue(texts.contains(info.text("databaseBuild")));
            }
        }
        assertTrue(texts.contains(String.valueOf(server.all("client").size())));
        assertTrue(texts.contains(String.valueOf(registered)));
    }

    @Test
    public void storageUsageReportOfACustomerSumsTheSetsOfEachClient() throws Exception {
        select("standin-server", "Northwind Trading");
        menu(Messages.getString("menu.reports.storageusage"));
        JDialog dlg = waitForDialog(Messages.getString("report.storageusage.storage.usage.report"));
        press(dlg, "OK");
        List<String> texts = reportTexts();

        long total = 0;
        // For each client, the totalSize of its backup sets is summed and must appear; the
        // per-client sums are then added for the customer subtotal. For example, sets of 3 and 5
        // for client 11 and of 4 for client 12 give 8, 4 and 12.
        for (String client : new String[] {"11", "12"}) {
            long size = 0;
            for (StandInServer.Record set : server.all("backupset")) {
                if (set.text("client").equals(client)) {
                    size += set.num("totalSize");
                }
            }
            assertTrue(texts.toString(), texts.contains(client));
            assertTrue(texts.contains(SizeFormatter.format(size)));
            total += size;
        }
        assertTrue(texts.contains(SizeFormatter.format(total)));
        assertTrue(texts.contains(Messages.getString("report.storageusage.customersubtotal")));
        // Client 21 is outside this customer and must not appear.
        assertFalse(texts.contains("21"));
    }
}
