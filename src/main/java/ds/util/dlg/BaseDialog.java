package ds.util.dlg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ds.errmsg.Messages;
import ds.util.windows.OwnerWindow;
import ds.util.windows.WindowHelper;

/**
 * Dialog that shows its pages as tabs with OK and Cancel. OK confirms every page in turn and
 * closes with result 1; a page that refuses is brought to front and the dialog stays open.
 * Cancel resets the pages and closes with result 0. The pages are released when it closes.
 */
public class BaseDialog extends ds.util.windows.BaseDialog {

    /** Windows opened from the pages and still open; closed with this dialog. */
    protected final WindowHelper windowHelper = dialogStack;

    /**
     * Kept in the same order as the tabs; OK confirms the pages in this order.
     */
    private ArrayList panels = new ArrayList();
    private JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Creates the dialog owned by the main window.
     */
    public BaseDialog(OwnerWindow parent, boolean modal) {
        super(parent, modal);
        JButton okButton = new JButton(Messages.getString("button.ok"));
        JButton cancelButton = new JButton(Messages.getString("button.cancel"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmPanels();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter presses OK, so it also runs confirmPanels.
        getRootPane().setDefaultButton(okButton);
        // The close box is routed through cancel, so closing the window resets the pages just as
        // the Cancel button does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /**
     * Adds a page as a tab with the given title.
     */
    public void addPanel(String title, BaseDialogPanel panel) {
        panels.add(panel);
        tabbedPane.addTab(title, panel);
        // Packed after each page, so the dialog fits the largest tab added so far.
        pack();
    }

    /**
     * Stops at the first page that refuses. The pages before it have already applied their input,
     * and the pages after it are not asked. The result is 1 only when every page accepts.
     */
    void confirmPanels() {
        for (int i = 0; i < panels.size(); i++) {
            BaseDialogPanel panel = (BaseDialogPanel) panels.get(i);
            if (!panel.confirm()) {
                // Shows the refusing page so the user sees what it reported.
                tabbedPane.setSelectedComponent(panel);
                return;
            }
        }
        close(1);
    }

    /**
     * Every page is reset without being asked, and the dialog always closes with 0.
     */
    void cancel() {
        for (int i = 0; i < panels.size(); i++) {
            ((BaseDialogPanel) panels.get(i)).reset();
        }
        close(0);
    }

    /**
     * Releases the pages, then closes the windows opened from them.
     */
    @Override
    public void cleanup() {
        // The pages are released before the base cleanup runs.
        for (int i = 0; i < panels.size(); i++) {
            ((BaseDialogPanel) panels.get(i)).release();
        }
        super.cleanup();
    }
}
