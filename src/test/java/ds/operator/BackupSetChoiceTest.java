package ds.operator;

import static org.junit.Assert.assertEquals;

import app.operator.reports.custom.FilterPanelFactory;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Messages;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTree;

import org.junit.Test;

/**
 * The backup set filter of a custom report: "..." opens the backup set choice, whose tree shows
 * the server's backup sets, their items and versions; the set of the chosen node filters the
 * report. Nothing in the console hosts the filter yet, so the test puts it in a dialog of its own
 * on the console's connection.
 */
public class BackupSetChoiceTest extends ConsoleFixture {

    /** The backup set column of a report. */
    private static final ReportDataManager COLUMN = new ReportDataManager() {
        public long getType() {
            return 2012;
        }

        public String getTitle() {
            return "Backup set";
        }

        public String getDisplayName() {
            return "backup set";
        }

        public String getColumnName() {
            // This column name is what the filter's where clause uses, as the final assertion
            // checks.
            return "backupset_id";
        }
    };

    /** Expand the row shown with the name, as a click on its handle does; returns its row. */
    private static int expand(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            // Rows are matched by the node's toString, the text the default tree renderer shows.
            if (name.equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent()))) {
                // Expanding shifts the rows below, so the search returns at the first match.
                tree.expandRow(row);
                return row;
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    public void choosesSetOfVersion() throws Exception {
        ReportFilter[] filter = new ReportFilter[1];
        JDialog[] host = new JDialog[1];
        onEdt(() -> {
            filter[0] = new FilterPanelFactory(operator.getConnection()).createFilter(COLUMN);
            host[0] = new JDialog(operator, "Custom report");
            host[0].getContentPane().add(filter[0].getPanel());
            host[0].pack();
            // The two-argument JDialog constructor makes a non-modal dialog, so setVisible returns
            // and the test goes on.
            host[0].setVisible(true);
            find(host[0], JCheckBox.class, c -> true).doClick();
        });
        press(host[0], "...");
        JDialog choice = waitForDialog(Messages.getString("filter.title"));
        onEdt(() -> {
            JTree tree = find(choice, JTree.class, c -> true);
            // Profiles is expanded first so that its item Administrator gets a row of its own.
            expand(tree, "Profiles");
            // the first version, in the row below its item
            tree.setSelectionRow(expand(tree, "Administrator") + 1);
        });
        press(choice, Messages.getString("button.ok"));
        waitFor("the choice to close", () -> !choice.isShowing());
        // The id is read from the server's record, so the clause is checked against the id the
        // server assigned.
        String set = server.find("backupset", "name", "Profiles").text("id");
        // Compared exactly, including the spaces around the clause.
        onEdt(() -> assertEquals(" (backupset_id=" + set + ") ", filter[0].getWhereClause()));
    }
}
