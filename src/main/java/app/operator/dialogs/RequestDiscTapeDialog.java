/*
 * Modal Swing dialog that collects a requester's name, phone and address plus a storage medium for
 * a disc tape request. show() first asks the ApiConnection for the list of media and only opens
 * the window when that list loads and is non-empty; otherwise it shows a message and leaves result
 * at 0. OK checks that name, phone and address are not blank, then sets result to 1 and disposes
 * the dialog, while Cancel and closing the window set result to 0. Because the dialog is modal,
 * callers read getResult, getName, getPhone, getAddress and getSelectedMedia after show returns.
 * Both button handlers run inside the shared busyGuard lock, and the finally block always releases
 * it.
 */
package app.operator.dialogs;

import ds.api.MediaListCommand;
import ds.api.Medium;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//
//    This class implements dialog for sending a request for the 
//    disc tape. 
//
public final class RequestDiscTapeDialog extends BaseDialog {
    //{{DECLARE_CONTROLS
    JTextArea addressArea;
    TextField nameField;
    TextField phoneField;
    //}}
    int result = 0;
    
    /**
     * 1 only after OK passed validation; 0 after Cancel, closing the window, or a show() that
     * could not load media.
     */
    public final int getResult() { return result; }
    /**
     * Overrides AWT's Component.getName, so anything asking this window for its name gets the
     * typed requester name.
     */
    @Override
    public final String getName() { return nameField.getText(); }
    public final String getAddress() { return addressArea.getText(); }
    /**
     * Always 0, the same value result holds unless OK succeeds.
     */
    public static int getDefaultCode() {
        return 0;
    }
    @Override
    public final String getHelpTopic() { return HelpTopics.REQUEST_DISC_TAPE; }
    
    /**
     * Builds and packs the controls, gives OK and Cancel equal widths, then swaps in a
     * length-limited document for the address. The swap must come after initComponents, because
     * addressArea does not exist before it.
     */
    public RequestDiscTapeDialog() {
        super();
        initComponents();
        pack();
        WindowUtils.equalizeButtons(new JButton[] { cancelButton, okButton });
        
        // limits the address to 80 characters
        addressArea.setDocument(new PlainDocument() {
            // Cap on the address document's total length in characters.
            private int maxLength = 80;
            // Copies characters from s only while the current length plus the count taken so far
            // stays below 80, and silently drops the rest. For example, with 78 characters
            // present, pasting "abcde" passes i=0 (78<80) and i=1 (79<80), stops at i=2 (80<80
            // fails), and inserts "ab" at the given offset.
            public void insertString(int offset, String s, AttributeSet attrs)
                throws BadLocationException {
                // A null insert changes nothing.
                if (s == null) return;
                String allowed = "";
                for (int i = 0; i < s.length() && (getLength() + i) < maxLength; ++i)
                    allowed += s.charAt(i);
                super.insertString(offset, allowed, attrs);
            }
        });
    }
    
    /**
     * Stores the connection that loadMedia uses, then builds the same controls and 80-character
     * address document as the no-argument constructor.
     */
    public RequestDiscTapeDialog(Frame parent, boolean modal, ApiConnection connection) {
        super(parent, true);
        api = connection;
        initComponents();
        pack();
        WindowUtils.equalizeButtons(new JButton[] { cancelButton, okButton });

        // limits the address to 80 characters
        addressArea.setDocument(new PlainDocument() {
            private int maxLength = 80;
            public void insertString(int offset, String s, AttributeSet attrs)
                throws BadLocationException {
                if (s == null) return;
                String allowed = "";
                for (int i = 0; i < s.length() && (getLength() + i) < maxLength; ++i)
                    allowed += s.charAt(i);
                super.insertString(offset, allowed, attrs);
            }
        });
    }
    
    /**
     * Media are reloaded each time the dialog is shown. On success super.show() blocks, because
     * the dialog is modal, until OK, Cancel or closing hides it.
     */
    @Override
    public final void show() {
        if (loadMedia())
            super.show();
        else {
            // No window appears in this branch, so result stays 0 and the caller sees a declined
            // request.
            Dialogs.showMessage(this, Messages.getMessage("NoMediaDefined"));
            result = 0;
        }
    }
    
    /**
     * Runs MediaListCommand through the connection and fills the combo with one ComboItem per
     * returned Medium. Each item is keyed by the medium's id and name and carries the Medium
     * itself as data. Returns false if the list is empty or if anything throws; exceptions are
     * logged and not passed on.
     */
    private boolean loadMedia() {
        try {
            MediaListCommand cmd = new MediaListCommand();
            api.execute
                (cmd, MediaListCommand.CODE);
            // An empty list returns before the combo is touched, so items from an earlier
            // successful load stay in place.
            if (cmd.media.size()==0)
                return false;
            // Clearing first stops repeated show() calls from adding the same media twice.
            mediaCombo.removeAllItems();
            for (Iterator i = cmd.media.iterator(); i.hasNext();) {
                Medium medium = (Medium)i.next();
                ComboItem item = new ComboItem(medium.id, medium.name);
                // getSelectedMedia later reads the id from this stored Medium.
                item.setData(medium);
                mediaCombo.addItem(item);
            }
            // Selecting the first entry means a successful load always leaves a selected item for
            // getSelectedMedia.
            mediaCombo.setSelectedIndex(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }
    
    public final String getPhone() {
        return phoneField.getText();
    }
    
    /**
     * Returns the id of the Medium behind the selected combo item. This relies on a successful
     * loadMedia, since an empty combo's getSelectedItem returns null.
     */
    public final String getSelectedMedia() {
        ComboItem item = (ComboItem)mediaCombo.getSelectedItem();
        return ((Medium)item.getData()).id;
    }

    //{{DECLARE_CONTROLS
    private JLabel nameLabel;
    private JLabel phoneLabel;
    private JLabel addressLabel;
    private JScrollPane addressScroll;
    private JPanel mediaPanel;
    private JComboBox mediaCombo;
    private JLabel mediaLabel;
    private JPanel optionPanel;
    private JRadioButton snapshotButton;
    private JRadioButton selectiveButton;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel contentPanel;
    private JPanel spacerPanel;
    //}}

    BusyGuard busyGuard = new BusyGuard();
    
    /**
     * Lays out a two-column grid. contentPanel holds the labels and fields in rows 0 to 2, with
     * the address box spanning rows 2 and 3, the media panel in row 4 and the option panel in row
     * 5. In the content pane, contentPanel sits in column 0, and OK, Cancel and a spacer are
     * stacked in column 1 beside it.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new TextField();
        phoneLabel = new JLabel();
        phoneField = new TextField();
        addressLabel = new JLabel();
        addressScroll = new JScrollPane();
        addressArea = new JTextArea();
        mediaPanel = new JPanel();
        mediaCombo = new JComboBox();
        mediaLabel = new JLabel();
        optionPanel = new JPanel();
        snapshotButton = new JRadioButton();
        selectiveButton = new JRadioButton();
        okButton = new IconButton();
        cancelButton = new IconButton();
        spacerPanel = new JPanel();

        setTitle(Messages.getMessage("requestdisctape.title"));
        setModal(true);
        setResizable(false);
        // Closing through the title bar goes to the same result-0 path as Cancel. Opening puts
        // focus on the name field first.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisRequestDiscTapeDialog_WindowClosing(e);
            }
            public final void windowOpened(WindowEvent e) {
                nameField.requestFocus();
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        contentPanel.setLayout(new GridBagLayout());

        nameLabel.setLabelFor(nameField);
        nameLabel.setText(Messages.getMessage("requestdisctape.name"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(nameLabel, gridBagConstraints);

        phoneLabel.setText(Messages.getMessage("requestdisctape.phone"));
        phoneLabel.setLabelFor(phoneField);
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(phoneLabel, gridBagConstraints1);

        addressLabel.setLabelFor(addressArea);
        addressLabel.setText(Messages.getMessage("requestdisctape.address"));
        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(addressLabel, gridBagConstraints2);

        // Name is limited to 30 characters and phone to 20; the address gets its 80-character
        // limit from the document set in the constructors.
        nameField.setMaxLength(30);
        nameField.setMinimumSize(new Dimension(200, 20));
        nameField.setPreferredSize(new Dimension(200, 20));
        GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(nameField, gridBagConstraints3);

        phoneField.setMaxLength(20);
        phoneField.setMinimumSize(new Dimension(200, 20));
        phoneField.setPreferredSize(new Dimension(200, 20));
        GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(phoneField, gridBagConstraints4);

        addressScroll.setMinimumSize(new Dimension(200, 70));
        addressScroll.setPreferredSize(new Dimension(200, 70));
        addressArea.setLineWrap(true);
        addressArea.setWrapStyleWord(true);
        addressScroll.setViewportView(addressArea);

        GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 2;
        // Spanning two rows with fill BOTH lets the scrolling address box grow into the height
        // beside the label column.
        gridBagConstraints5.gridheight = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(addressScroll, gridBagConstraints5);

        mediaPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("requestdisctape.media")));
        mediaPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        // With weightx 1.0 the combo, not its label, takes any extra width in the media panel.
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new Insets(4, 5, 4, 5);
        mediaPanel.add(mediaCombo, gridBagConstraints6);

        mediaLabel.setText(Messages.getMessage("requestdisctape.media.m"));
        // Together with setLabelFor, the 'm' mnemonic moves keyboard focus to the media combo.
        mediaLabel.setDisplayedMnemonic('m');
        mediaLabel.setLabelFor(mediaCombo);
        GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.insets = new Insets(0, 5, 0, 0);
        mediaPanel.add(mediaLabel, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(mediaPanel, gridBagConstraints8);

        optionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("common.option")));
        optionPanel.setLayout(new GridBagLayout());

        // Snapshot starts selected, and both option buttons are disabled, so the user cannot
        // change this choice in the dialog.
        snapshotButton.setSelected(true);
        snapshotButton.setText(Messages.getMessage("requestdisctape.snapshot"));
        snapshotButton.setEnabled(false);
        GridBagConstraints gridBagConstraints9;
        gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        {
            Insets insets;
            insets = new Insets(4, 4, 4, 4);
            gridBagConstraints9.insets = insets;
        }
        optionPanel.add(snapshotButton, gridBagConstraints9);

        selectiveButton.setText(Messages.getMessage("requestdisctape.selective"));
        selectiveButton.setEnabled(false);
        GridBagConstraints gridBagConstraints10;
        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.weightx = 1.0;
        {
            Insets insets;
            insets = new Insets(4, 4, 4, 4);
            gridBagConstraints10.insets = insets;
        }
        optionPanel.add(selectiveButton, gridBagConstraints10);

        GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 5;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(optionPanel, gridBagConstraints11);

        GridBagConstraints gridBagConstraints12;
        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 0;
        // Spanning three rows keeps contentPanel level with the OK, Cancel and spacer cells in
        // column 1.
        gridBagConstraints12.gridheight = 3;
        getContentPane().add(contentPanel, gridBagConstraints12);

        okButton.setIcon(Icons.OK);
        okButton.setText(Messages.getMessage("button.ok"));
        // Checks name, then phone, then address, and stops at the first blank one with a message
        // and focus on that field. trim() means a value of only spaces counts as blank. Each early
        // return still passes through finally, so the busy guard is always unlocked. A
        // CancelException is swallowed, and the dialog stays open as it was.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                try {
                    busyGuard.lock();
                    if (nameField.getText().trim().length() == 0) {
                        Dialogs.showMessage(RequestDiscTapeDialog.this, Messages.getMessage("common.enter.name"));
                        nameField.requestFocus();
                        return;
                    }
                    if (phoneField.getText().trim().length() == 0) {
                        Dialogs.showMessage(RequestDiscTapeDialog.this, Messages.getMessage("common.enter.phone"));
                        phoneField.requestFocus();
                        return;
                    }
                    if (addressArea.getText().trim().length() == 0) {
                        Dialogs.showMessage(RequestDiscTapeDialog.this, Messages.getMessage("common.enter.address"));
                        addressArea.requestFocus();
                        return;
                    }
                    // result is set before dispose so the caller, resumed from the modal show,
                    // reads 1.
                    result = 1;
                    setVisible(false);
                    dispose();
                } catch (CancelException cx) {
                } finally {
                    busyGuard.unlock();
                }
            }
        });
        GridBagConstraints gridBagConstraints13;
        gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 0;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(5, 6, 5, 6);
        getContentPane().add(okButton, gridBagConstraints13);

        cancelButton.setIcon(Icons.CANCEL);
        cancelButton.setText(Messages.getMessage("button.cancel"));
        // Resets result to 0 under the same busy guard as OK, then hides and disposes the dialog.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                try {
                    busyGuard.lock();
                    result = 0;
                    setVisible(false);
                    dispose();
                } catch (CancelException cx) {
                } finally {
                    busyGuard.unlock();
                }
            }
        });
        GridBagConstraints gridBagConstraints14;
        gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(5, 6, 5, 6);
        getContentPane().add(cancelButton, gridBagConstraints14);

        GridBagConstraints gridBagConstraints15;
        gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 2;
        // Empty filler in row 2 of the button column, below Cancel.
        getContentPane().add(spacerPanel, gridBagConstraints15);
    }

///////////////////////////////////////////////////////////////////
//  Actions:
///////////////////////////////////////////////////////////////////
    
    private ApiConnection api;

    /**
     * Has the same effect as Cancel but runs outside the busy guard.
     */
    private void thisRequestDiscTapeDialog_WindowClosing(WindowEvent e) {
        result = 0;
        setVisible(false);
        dispose();
    }

}
