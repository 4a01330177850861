/*
 * Modal dialog for restarting a package over the given ApiConnection. It opens with the package's
 * current name and with the reuse option selected. The force-new-package box is only enabled while
 * the no-reuse option is selected, and the ignore-missing box is always available. On OK it builds
 * a copy of the package with the edited name and three flag bits recomputed from the controls,
 * then sends it as a RESTART request. The dialog closes on success or cancel and stays open when
 * errors are reported or an exception occurs.
 */
package ds.operator.dialogs.restart;

import ds.api.ApiRequest;
import ds.api.PackageInfo;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.ErrorMessages;
import ds.errmsg.ExceptionReporter;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class RestartDialog extends BaseDialog
{
  // Variables declaration
  private ButtonGroup reuseGroup;
  private JPanel buttonPanel;
  private JPanel optionsPanel;
  private JLabel fileLabel;
  /**
   * Package-private so code in the same package can read the choices; the action handlers below
   * read them directly.
   */
  JTextField nameField;
  JRadioButton reuseButton;
  JRadioButton noReuseButton;
  JCheckBox forceNewPackageBox;
  JCheckBox ignoreMissingBox;
  private JButton cancelButton;
  private JButton okButton;
  // End of variables declaration

  PackageInfo packageInfo;
  /**
   * packageInfo supplies the id, flags and initial name; api is only used when OK is pressed.
   */
  ApiConnection api;

  public RestartDialog(Dialog parent,ApiConnection _api,PackageInfo info) {
      // The true argument makes the dialog modal over its parent.
      super(parent,true);
      api=_api;
      packageInfo=info;
      // GUI Initialization
      reuseGroup = new ButtonGroup();
      optionsPanel = new JPanel();
      fileLabel = new JLabel();
      nameField = new JTextField();
      reuseButton = new JRadioButton();
      noReuseButton = new JRadioButton();
      forceNewPackageBox = new JCheckBox();
      ignoreMissingBox = new JCheckBox();
      buttonPanel = new JPanel();
      okButton = new IconButton();
      cancelButton = new IconButton();

      getContentPane().setLayout(new java.awt.GridBagLayout());

      // Closing the window disposes it without sending anything, the same as Cancel.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      // Every caption comes from the OperatorMsg bundle; a missing key throws
      // MissingResourceException while the dialog is being built.
      setTitle(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.title"));
      optionsPanel.setLayout(new java.awt.GridBagLayout());

      optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
          ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("pitc_restart.options")));
      fileLabel.setLabelFor(nameField);
      fileLabel.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.Label"));
      java.awt.GridBagConstraints gridBagConstraints;
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      optionsPanel.add(fileLabel, gridBagConstraints);

      // A fixed preferred size keeps the layout from depending on the name text, which is only set
      // after pack.
      nameField.setPreferredSize(new java.awt.Dimension(250, 19));
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      optionsPanel.add(nameField, gridBagConstraints);

      reuseGroup.add(reuseButton);
      // Reuse is the default, which matches forceNewPackageBox starting disabled.
      reuseButton.setSelected(true);
      reuseButton.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.pkg_reuse"));
      reuseButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      reuseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      reuseButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              reuseButtonActionPerformed(evt);
          }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      optionsPanel.add(reuseButton, gridBagConstraints);

      reuseGroup.add(noReuseButton);
      noReuseButton.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.pkg_no_reuse"));
      noReuseButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      noReuseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
      noReuseButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              noReuseButtonActionPerformed(evt);
          }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      optionsPanel.add(noReuseButton, gridBagConstraints);

      forceNewPackageBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.force_new_pkg"));
      forceNewPackageBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // Starts disabled because reuse is selected initially; the radio listeners re-enable it.
      forceNewPackageBox.setEnabled(false);
      forceNewPackageBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      // The left inset of 35 indents this box under the no-reuse option it depends on.
      gridBagConstraints.insets = new java.awt.Insets(5, 35, 5, 5);
      optionsPanel.add(forceNewPackageBox, gridBagConstraints);

      ignoreMissingBox.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "pitc_restart.ignore_missing_file"));
      ignoreMissingBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
      ignoreMissingBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
      optionsPanel.add(ignoreMissingBox, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      // The options panel takes all extra space in both directions, while the button panel in row
      // 1 only stretches horizontally.
      getContentPane().add(optionsPanel, gridBagConstraints);

      buttonPanel.setLayout(new java.awt.GridBagLayout());

      okButton.setIcon(Icons.OK);
      okButton.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString("button.ok"));
      okButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              okButtonActionPerformed(evt);
          }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      // OK is anchored east and Cancel west, and both have weightx 1, so the pair meets near the
      // centre.
      gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      buttonPanel.add(okButton, gridBagConstraints);

      cancelButton.setIcon(Icons.CANCEL);
      cancelButton.setText(ResourceBundle.getBundle("ds/errmsg/OperatorMsg").getString(
          "button.cancel"));
      cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              cancelButtonActionPerformed(evt);
          }
      });
      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
      buttonPanel.add(cancelButton, gridBagConstraints);

      gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      getContentPane().add(buttonPanel, gridBagConstraints);
      pack();
      // End of GUI Initialization
      
      nameField.setText(info.name);
  }

  private void reuseButtonActionPerformed(ActionEvent evt) {
      // Both radio handlers use the same expression, so the box follows whichever option ends up
      // selected. A disabled box keeps its checked state.
      forceNewPackageBox.setEnabled(noReuseButton.isSelected());
  }

  private void noReuseButtonActionPerformed(ActionEvent evt) {
      forceNewPackageBox.setEnabled(noReuseButton.isSelected());
  }

  /**
   * Builds a new PackageInfo rather than changing packageInfo, so a failed or cancelled restart
   * leaves the caller's object as it was.
   */
  private void okButtonActionPerformed(ActionEvent evt) {
      try {
          ApiRequest request = new ApiRequest();
          PackageInfo restartInfo = new PackageInfo();
          restartInfo.id = packageInfo.id;
          restartInfo.flags = packageInfo.flags;
          restartInfo.name = nameField.getText();
          // clear reuse (8), force new package (2) and ignore missing file (0x10) flags
          restartInfo.flags &= ~8L;
          restartInfo.flags &= ~2L;
          restartInfo.flags &= ~0x10L;
          // Because of the else-if, reuse excludes the force bit. If the force box was checked
          // before reuse was selected again, it is disabled but still checked, and only 8 is set.
          if (reuseButton.isSelected()) {
              restartInfo.flags |= 8L;
          } else if (forceNewPackageBox.isSelected()) {
              restartInfo.flags |= 2L;
          }
          if (ignoreMissingBox.isSelected()) {
              restartInfo.flags |= 0x10L;
          }
          // The request carries this single package.
          request.items.add(restartInfo);
          api.execute(request, ApiRequest.RESTART);
          // When showErrors returns 1, the dialog stays open with the operator's inputs intact;
          // any other result closes it.
          if (ErrorMessages.showErrors(this, request) == 1) {
              return;
          }
          setVisible(false);
          dispose();
      } catch (Exception e) {
          ExceptionReporter.show(e);
      }
  }

  /**
   * Sends no request.
   */
  private void cancelButtonActionPerformed(ActionEvent evt) {
      setVisible(false);
      dispose();
  }

  /**
   * Names the help topic used for this dialog.
   */
  @Override
  public final String getHelpTopic() {
      return HelpTopics.RESTART;
  }
}
