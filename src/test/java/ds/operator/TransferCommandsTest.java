/*
 * Drives the export, import and registration commands through their file choosers and checks the
 * files they write and the tree and server afterwards. withFile opens a command from a node's
 * popup, picks a file in the chooser dialog, and waits for it to close; state() sends a
 * StateRequest straight to the server. Files go into a TemporaryFolder that JUnit makes and
 * removes for each test. The export test runs export, delete, import and import again, and the
 * second import fails because the first has already restored the customer.
 */
package ds.operator;

import static org.junit.Assert.assertTrue;

import ds.api.StateRequest;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Messages;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transfer commands: a customer exported to a file and imported again after its deletion, an
 * import of a customer that the server has already, and the registration information of the
 * clients, renewed for one client and exported.
 */
public class TransferCommandsTest extends ConsoleFixture {

    private static final String ROOT = "standin-server";
    private static final String BLUE_HARBOR = "Blue Harbor Clinic";

    /**
     * JUnit needs the rule field to be public; it creates the folder before each test and deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Choose a command on a node and pick the file in its file chooser. */
    private void withFile(String commandKey, File file, String... names) throws Exception {
        popup(Messages.getString(commandKey), names);
        // The chooser dialog carries the command's own text as its title.
        JDialog dialog = waitForDialog(Messages.getString(commandKey));
        onEdt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(file);
            // Setting the file and approving it does what the chooser's approve button would, and
            // closes the dialog.
            chooser.approveSelection();
        });
        waitFor("the file chooser to close", () -> !dialog.isShowing());
    }

    /** Send a state change to the server. */
    private void state(long id, int code) throws Exception {
        ApiConnection api = new ApiConnection("127.0.0.1", server.getPort(), "admin", "admin");
        // The finally block closes the connection even when send throws.
        try {
            StateRequest msg = new StateRequest();
            msg.id = id;
            // The code picks the operation and id names the record it acts on.
            api.send(msg, code);
        } finally {
            api.close();
        }
    }

    @Test
    public void exportCustomerAndImportItAgain() throws Exception {
        File file = new File(folder.getRoot(), "customer.txt");
        withFile("popupmenu.customer.exportcustomer", file, ROOT, BLUE_HARBOR);
        // The file is written after the chooser closes, so the test waits for it to appear.
        waitFor("the file", () -> file.exists());
        // The client goes first, since the server refuses to delete a customer that still has
        // clients.
        state(21, StateRequest.DELETE_CLIENT);
        state(2, StateRequest.DELETE_CUSTOMER);

        withFile("popupmenu.customer.importcustomer", file, ROOT);
        // Waiting for the client's node proves both the customer and its client were restored.
        waitFor("the imported customer and client in the tree",
                () -> path(ROOT, BLUE_HARBOR, "BH-RECEPTION") != null);

        withFile("popupmenu.customer.importcustomer", file, ROOT);
        // The same file imported again must be refused with the server's error.
        JDialog error = waitForDialog(Messages.getString("common.error"));
        onEdt(() -> assertTrue(String.valueOf(find(error, JOptionPane.class, c -> true).getMessage())
                .contains("exists already")));
        press(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
    }

    @Test
    public void renewAndExportRegistrationInformation() throws Exception {
        File renewed = new File(folder.getRoot(), "renewed.txt");
        withFile("popupmenu.customer.newreginfo", renewed, ROOT, "Northwind Trading", "NW-FILESRV");
        waitFor("the new registration file", () -> renewed.exists());
        // The renewed file is read as UTF-8 and must name the client it was made for.
        assertTrue(new String(Files.readAllBytes(renewed.toPath()), "UTF-8").contains("client=NW-FILESRV"));

        File all = new File(folder.getRoot(), "all.txt");
        withFile("popupmenu.customer.exportreginfo", all, ROOT);
        waitFor("the registration file", () -> all.exists());
        String text = new String(Files.readAllBytes(all.toPath()), "UTF-8");
        // The text is the assertion message, so a failure prints the whole file.
        assertTrue(text, text.contains("reginfo|client=NW-FILESRV|customer=C0001|computer=nw-filesrv|reg=1"));
        assertTrue(text, text.contains("client=BH-RECEPTION|customer=C0002|computer=bh-reception|reg=0"));
        assertTrue(text, text.contains("address=node-a.example:4401"));
    }
}
