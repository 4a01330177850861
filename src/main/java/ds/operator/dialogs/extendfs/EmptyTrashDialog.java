/*
 * Modal Swing dialog that collects options for emptying the trash of the filesystem given by fsId,
 * then sends an execute request over the ApiConnection. The constructor builds the layout. If the
 * API supports folders, it fills the folder combo from the activity list; otherwise it hides the
 * folder row. It then issues a READ request to preset the days field. The empty button asks for
 * confirmation, builds a RequestData from the combo, days and thread fields, and executes it. The
 * dialog closes unless checkResponse reports a nonzero result; cancel and window closing simply
 * hide and dispose it.
 */
package ds.operator.dialogs.extendfs;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.RequestData;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class EmptyTrashDialog extends BaseDialog {
  /**
   * Filesystem id copied into each execute request; it is set only by the constructor.
   */
  long fsId = 0;
  /**
   * Connection shared by the settings read, the folder list request and the execute request.
   */
  ApiConnection api;

  @Override
  public final String getHelpId() {
    return HelpTopics.EMPTY_TRASH;
  }

  public EmptyTrashDialog(Dialog dialog, boolean modal, ApiConnection api, long fsId,
      String topicName) {
    super(dialog, true);
    this.api = api;
    this.fsId = fsId;

    new ButtonGroup();
    folderPanel = new JPanel();
    folderLabel = new JLabel();
    folderCombo = new JComboBox();
    optionsPanel = new JPanel();
    daysLabel = new JLabel();
    daysField = new NumberField();
    threadLabel = new JLabel();
    threadField = new NumberField();
    fillerPanel = new JPanel();
    buttonPanel = new JPanel();
    emptyButton = new IconButton();
    cancelButton = new IconButton();

    setTitle(Messages.get("empty.trash.title"));
    setModal(true);
    setName("EmptyTrash");
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    getContentPane().setLayout(new GridBagLayout());

    folderPanel.setLayout(new GridBagLayout());

    folderLabel.setText(Messages.get("sysvalidation.nplusoneid"));
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(3, 5, 3, 5);
    folderPanel.add(folderLabel, gridBagConstraints);

    folderCombo.setMinimumSize(new Dimension(160, 20));
    folderCombo.setPreferredSize(new Dimension(160, 20));
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(3, 5, 3, 5);
    folderPanel.add(folderCombo, gridBagConstraints1);

    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 0;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(folderPanel, gridBagConstraints2);

    optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("systemadminoptions.options")));
    optionsPanel.setLayout(new GridBagLayout());

    daysLabel.setLabelFor(daysField);
    daysLabel.setText(Messages.get("empty.trash.days.label"));
    GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets = new Insets(10, 5, 5, 5);
    optionsPanel.add(daysLabel, gridBagConstraints3);

    // The days field is capped at 9999 and starts at 7, which stays in place only if the READ
    // request below fails or returns a nonzero check.
    daysField.setMaximum(9999.0);
    daysField.setMaximumSize(new Dimension(80, 27));
    daysField.setMinimumSize(new Dimension(80, 22));
    daysField.setValue(7.0);
    daysField.setPrecision(2);
    GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 0;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.insets = new Insets(10, 5, 5, 5);
    optionsPanel.add(daysField, gridBagConstraints4);

    threadLabel.setLabelFor(threadField);
    threadLabel.setText(Messages.get("empty.trash.thread.label"));
    GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 1;
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagConstraints5.insets = new Insets(5, 5, 10, 5);
    optionsPanel.add(threadLabel, gridBagConstraints5);

    threadField.setMaximumSize(new Dimension(80, 27));
    threadField.setMinimumSize(new Dimension(80, 22));
    // Threads default to 3, and unlike the days field no maximum is set here.
    threadField.setValue(3.0);
    threadField.setPrecision(2);
    GridBagConstraints gridBagConstraints6;
    gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.insets = new Insets(5, 5, 10, 5);
    optionsPanel.add(threadField, gridBagConstraints6);

    GridBagConstraints gridBagConstraints7;
    gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.weightx = 1.0;
    gridBagConstraints7.weighty = 1.0;
    // The filler at row 2 takes all spare weight, so the label and field rows stay packed at the
    // top.
    optionsPanel.add(fillerPanel, gridBagConstraints7);

    GridBagConstraints gridBagConstraints8;
    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 1;
    gridBagConstraints8.fill = GridBagConstraints.BOTH;
    gridBagConstraints8.weightx = 1.0;
    gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(optionsPanel, gridBagConstraints8);

    buttonPanel.setLayout(new GridBagLayout());

    emptyButton.setIcon(Icons.EMPTY_TRASH);
    emptyButton.setText(Messages.get("systemactivities.empty.trash.btn"));
    emptyButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        emptyButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints9;
    gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.insets = new Insets(5, 10, 5, 5);
    buttonPanel.add(emptyButton, gridBagConstraints9);

    cancelButton.setIcon(Icons.CANCEL);
    cancelButton.setText(Messages.get("button.cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    });

    GridBagConstraints gridBagConstraints10;
    gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 1;
    gridBagConstraints10.gridy = 0;
    gridBagConstraints10.insets = new Insets(5, 5, 5, 10);
    buttonPanel.add(cancelButton, gridBagConstraints10);

    GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 2;
    gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
    getContentPane().add(buttonPanel, gridBagConstraints11);

    // This first pack sizes the dialog before the folder row may be hidden and the buttons
    // resized; the second pack at the end recomputes the size after those changes.
    pack();
    // Replaces the plain title set earlier with one formatted with topicName.
    setTitle(Messages.format("empty.trash.title", topicName));
    // With folders unsupported the combo stays empty, so emptyButtonActionPerformed never sets
    // req.folderId.
    if (DSOperator.supportsFolders(api))
      loadFolders();
    else
      folderPanel.setVisible(false);

    try {
      RequestData req = new RequestData();
      // READ fills req.currentDays, which is shown only when checkResponse returns 0; for example
      // currentDays 30 displays as 30.0. An exception is logged and the default of 7 is kept.
      this.api.request(req, RequestData.READ);
      int n = Dialogs.checkResponse(this, req);
      if (0 == n)
        daysField.setValue((double) req.currentDays);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }

    // Gives both buttons one common size before the final pack.
    WindowUtils.makeSameSize(new JButton[] { cancelButton, emptyButton });
    pack();
  }

  private void loadFolders() {
    try {
      ActivityQuery actQuery = new ActivityQuery();
      api.request(actQuery, ActivityQuery.GET_LIST);
      // Sorts ascending by id by boxing each id into a Long, so records with ids 12, 3 and 7 are
      // listed as 3, 7, 12.
      WindowUtils.sortList(actQuery.activities, new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
          ActivityRecord rec1 = (ActivityRecord) o1, rec2 = (ActivityRecord) o2;
          return new Long(rec1.id).compareTo(new Long(rec2.id));
        }
      });
      // The sorted records are copied to an array before the query's list is cleared. The combo is
      // emptied so that reloading does not duplicate entries.
      Object[] objArray = actQuery.activities.toArray();
      actQuery.activities.clear();
      folderCombo.removeAllItems();

      ActivityRecord ar = null;
      for (int i = 0; i < objArray.length; i++) {
        ar = (ActivityRecord) objArray[i];
        // only records of type 4 or 3 are offered
        if (ar.type != 4 && ar.type != 3)
          continue;
        // Display text has the form "id (name)", for example id 42 with name Main shows "42
        // (Main)". The ComboItem carries the id, which is read back with getAsLong when emptying.
        String displayName = ar.id + " (" + ar.name + ")";
        folderCombo.addItem(new ComboItem(displayName, ar.id));
      }

    } catch (Exception e) {
      // A failure at any point is logged, which can leave the combo empty or partly filled.
      ErrorLogger.log(e);
    }
  }

  /**
   * Closes the dialog
   */
  private void closeDialog(WindowEvent evt) {
    // The evt argument is unused; cancel passes null and window closing passes the event.
    setVisible(false);
    dispose();
  }

  private void exitForm(WindowEvent evt) {
    closeDialog(evt);
  }

  private void cancelButtonActionPerformed(ActionEvent evt) {
    closeDialog(null);
  }

  private void emptyButtonActionPerformed(ActionEvent evt) {
    // If the user declines, nothing is sent and the dialog stays open.
    if (!WindowUtils.confirmAction(this))
      return;
    try {
      RequestData req = new RequestData();
      // The item count guard avoids casting a null selection when the combo is empty; in that case
      // folderId is left unset.
      if (folderCombo.getItemCount() > 0)
        req.folderId = ((ComboItem) folderCombo.getSelectedItem()).getAsLong();
      req.fsId = fsId;
      // Days and threads are truncated toward zero, so 7.75 days with precision 2 is sent as 7.
      req.days = new Double(daysField.getValue()).intValue();
      req.threads = new Double(threadField.getValue()).intValue();
      api.request(req, RequestData.EXECUTE);
      // A nonzero check result returns early and keeps the dialog open for another try. An
      // exception is only logged and then falls through to closeDialog.
      if (Dialogs.checkResponse(this, req) != 0)
        return;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    closeDialog(null);
  }

  // VARIABLES
  JComboBox folderCombo;
  private JLabel daysLabel;
  /**
   * Read as a double and converted to whole days only when the request is built.
   */
  NumberField daysField;
  private JPanel fillerPanel;
  private JPanel optionsPanel;
  private JPanel buttonPanel;
  private JButton cancelButton;
  private JButton emptyButton;
  private JLabel folderLabel;
  private JPanel folderPanel;
  private JLabel threadLabel;
  /**
   * Read the same way as daysField and sent as req.threads.
   */
  NumberField threadField;
}
