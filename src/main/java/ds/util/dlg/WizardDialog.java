package ds.util.dlg;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import ds.errmsg.Messages;
import ds.util.windows.WindowCallback;

/**
 * Dialog that steps through the pages of a {@link WizardContent} with Back, Next, Finish and
 * Cancel; with a single page it is a plain OK/Cancel dialog. {@link #result} is 1 after Finish
 * and 0 after Cancel. On Finish the pages accept their input and then the {@link #callback}, if
 * any, does the work; when the dialog closes every page is released, and so is the callback
 * when it is a {@link WindowCallback}.
 */
public class WizardDialog extends ds.util.windows.BaseDialog {

    /** Work run on Finish, or null */
    public DialogCallback callback;

    /**
     * Null until setContent. The buttons and updateButtons rely on it having been set.
     */
    WizardContent content;
    private JButton backButton = new JButton(Messages.getString("button.back"));
    private JButton nextButton = new JButton(Messages.getString("button.next"));
    private JButton finishButton = new JButton(Messages.getString("button.finish"));
    private JButton cancelButton = new JButton(Messages.getString("button.cancel"));

    /**
     * Creates a wizard dialog owned by a frame.
     */
    public WizardDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initComponents();
    }

    /**
     * Creates a wizard dialog owned by another dialog.
     */
    public WizardDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        initComponents();
    }

    private void initComponents() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        buttonPanel.add(cancelButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                content.back();
            }
        });
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                content.next();
            }
        });
        finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                finish();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        // The close box goes through cancel, so the pages are reset as with the Cancel button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /**
     * Shows the given pages, starting with the first.
     */
    public void setContent(WizardContent content) {
        this.content = content;
        // All pages must be added before this call. The page count is read now and start shows
        // page 0.
        getContentPane().add(content, BorderLayout.CENTER);
        boolean single = content.pages.size() == 1;
        backButton.setVisible(!single);
        nextButton.setVisible(!single);
        if (single) {
            // With a single page, hasNext is false, so the one remaining button finishes and reads
            // OK.
            finishButton.setText(Messages.getString("button.ok"));
        }
        content.start();
        // Packed after the content is added; the CardLayout sizes the area to the largest page.
        pack();
    }

    /**
     * Enables the buttons that apply to the page shown.
     */
    void updateButtons() {
        backButton.setEnabled(content.hasBack());
        nextButton.setEnabled(content.hasNext());
        finishButton.setEnabled(content.canFinish());
        // Enter presses Next while a following page exists, otherwise Finish.
        getRootPane().setDefaultButton(nextButton.isVisible() && content.hasNext() ? nextButton : finishButton);
    }

    /**
     * Closes with result 1 when the page shown and the callback accept.
     */
    void finish() {
        // Only the page shown is committed here. Pages left with Next committed then, and pages
        // never visited are never committed.
        if (!content.getCurrentPage().commit()) {
            return;
        }
        // The page has already committed. If the callback refuses, a second Finish commits the
        // page again.
        if (callback != null && !callback.apply()) {
            return;
        }
        close(1);
    }

    /**
     * Closes with result 0.
     */
    void cancel() {
        // Resets every page, including those never shown.
        content.reset();
        close(0);
    }

    /**
     * Releases the pages and the callback, then closes the child dialogs.
     */
    @Override
    public void cleanup() {
        // Null when the dialog closes before setContent.
        if (content != null) {
            content.release();
        }
        // Only a callback that is a WindowCallback is closed.
        if (callback instanceof WindowCallback) {
            ((WindowCallback) callback).close();
        }
        super.cleanup();
    }
}
