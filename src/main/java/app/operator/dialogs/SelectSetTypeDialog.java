/*
 * Lets the user tick set types in a table and confirm with OK or leave with Cancel. The table and
 * three selection buttons (select all, deselect all, invert) sit in a titled panel on the left,
 * and OK and Cancel sit in a column on the right. The buttons' listeners act directly on the
 * package-private tableModel and result fields. TableChangeListener calls updateOkState on every
 * model change, so OK stays enabled only while getSelected returns at least one entry. OK sets
 * result to 1 and Cancel to 0, and both hide and dispose the dialog.
 */
package app.operator.dialogs;

import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.tables.SetTypeTableModel;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class SelectSetTypeDialog extends BaseDialog {
  /**
   * Package-private so the button listeners can change its selection directly.
   */
  SetTypeTableModel tableModel = new SetTypeTableModel();
  /**
   * 1 after OK, 0 after Cancel, and 0 if the dialog is closed any other way.
   */
  int result = 0;

  private JPanel selectionPanel = new JPanel();

  private JScrollPane tableScroll = new JScrollPane();
  private JTable table = new JTable();

  private JButton selectAllButton = new JButton();
  private JButton deselectAllButton = new JButton();
  private JButton invertButton = new JButton();

  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();

  @Override
  public final String getHelpId() {
    return HelpTopics.SELECT_SET_TYPE;
  }

  public SelectSetTypeDialog(Dialog parent, boolean modal) {
    super(parent, true);

    this.setTitle(ResourceBundle.getBundle("ds/errmsg/OperatorMsg")
        .getString("dialogs.SelectSetType.Title"));
    this.setMinimumSize(new Dimension(540, 109));
    this.getContentPane().setLayout(new GridBagLayout());

    selectionPanel.setBorder(BorderFactory.createTitledBorder(
        Messages.get("dialogs.SelectSetType.Title")));
    selectionPanel.setMinimumSize(new Dimension(500, 400));
    selectionPanel.setPreferredSize(new Dimension(500, 400));
    selectionPanel.setLayout(new GridBagLayout());

    tableScroll.setPreferredSize(new Dimension(450, 350));
    table.setModel(tableModel);
    tableScroll.setViewportView(table);

    // RELATIVE for both axes puts this first component at (0,0), and a width of three cells covers
    // the three buttons placed in row 1 below it.
    selectionPanel.add(tableScroll, new GridBagConstraints(GridBagConstraints.RELATIVE,
        GridBagConstraints.RELATIVE, 3, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    selectAllButton.setIcon(Icons.SELECT_ALL);
    selectAllButton.setText(Messages.get("button.selectall"));
    selectAllButton.setMargin(new Insets(2, 2, 2, 2));
    selectAllButton.setMaximumSize(new Dimension(140, 30));
    selectAllButton.setMinimumSize(new Dimension(140, 30));
    selectAllButton.setPreferredSize(new Dimension(140, 30));
    selectAllButton.addActionListener(new SelectAllButtonListener(this));

    // All three buttons get weightx 1.0, so the panel's width is split evenly between their cells.
    selectionPanel.add(selectAllButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 3, 5, 3), 0, 0));

    deselectAllButton.setIcon(Icons.DESELECT_ALL);
    deselectAllButton.setText(Messages.get("button.deselectall"));
    deselectAllButton.setMargin(new Insets(2, 2, 2, 2));
    deselectAllButton.setMaximumSize(new Dimension(150, 30));
    deselectAllButton.setMinimumSize(new Dimension(150, 30));
    deselectAllButton.setPreferredSize(new Dimension(150, 30));
    deselectAllButton.addActionListener(new DeselectAllButtonListener(this));

    selectionPanel.add(deselectAllButton, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 3, 5, 3), 0, 0));

    invertButton.setIcon(Icons.INVERT);
    invertButton.setText(Messages.get("button.invertSelection"));
    invertButton.setMargin(new Insets(2, 2, 2, 2));
    invertButton.setMaximumSize(new Dimension(170, 30));
    invertButton.setMinimumSize(new Dimension(170, 30));
    invertButton.setPreferredSize(new Dimension(170, 30));
    invertButton.addActionListener(new InvertButtonListener(this));

    selectionPanel.add(invertButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 3, 5, 3), 0, 0));

    // RELATIVE places the panel at (0,0), and a height of three rows lets it span beside the OK
    // and Cancel buttons in column 1.
    this.getContentPane().add(selectionPanel, new GridBagConstraints(GridBagConstraints.RELATIVE,
        GridBagConstraints.RELATIVE, 1, 3, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));

    okButton.setIcon(Icons.OK);
    okButton.setText(Messages.get("button.ok"));
    okButton.setMargin(new Insets(2, 2, 2, 2));
    okButton.setMaximumSize(new Dimension(120, 30));
    okButton.setMinimumSize(new Dimension(120, 30));
    okButton.setPreferredSize(new Dimension(120, 30));
    okButton.addActionListener(new OkButtonListener(this));

    // The top inset of 12 drops OK roughly to the level of the titled border's top edge.
    this.getContentPane().add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(12, 3, 3, 3), 0, 0));

    cancelButton.setIcon(Icons.CANCEL);
    cancelButton.setText(Messages.get("button.cancel"));
    cancelButton.setMargin(new Insets(2, 2, 2, 2));
    cancelButton.setMaximumSize(new Dimension(120, 30));
    cancelButton.setMinimumSize(new Dimension(120, 30));
    cancelButton.setPreferredSize(new Dimension(120, 30));
    cancelButton.addActionListener(new CancelButtonListener(this));

    // weighty 1.0 with NORTH anchoring gives the spare height to Cancel's cell, keeping both
    // buttons at the top.
    this.getContentPane().add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(3, 3, 3, 3), 0, 0));

    this.pack();

    // Widths are set after pack, once the columns exist; column 0 is fixed at 20 because its
    // minimum, maximum and preferred widths are equal.
    table.getColumnModel().getColumn(0).setPreferredWidth(20);
    table.getColumnModel().getColumn(0).setMinWidth(20);
    table.getColumnModel().getColumn(0).setMaxWidth(20);
    table.getColumnModel().getColumn(1).setPreferredWidth(350);
    // The listener only fires on later model changes, so the next call sets OK's initial state.
    tableModel.addTableModelListener(new TableChangeListener(this));
    updateOkState();
  }

  // OK is only available while at least one set type is selected
  void updateOkState() {
    okButton.setEnabled(tableModel.getSelected().length > 0);
  }
}
