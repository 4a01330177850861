/*
 * Shows configuration entries, read over the API connection, in a sortable table inside a modal
 * dialog, and opens an editor for the selected entry. The table is bound to the SortableTableModel
 * wrapper rather than to AdvancedConfigTableModel itself, so a selected view row must be mapped
 * through the sorter before it is used to fetch a ConfigEntry. loadData sends a READ_CONFIG
 * request, replaces the model's rows and re-applies the current sort. It runs once during
 * construction, again on each Refresh, and again after every edit dialog closes. The Edit button
 * is enabled only while a row is selected.
 */
package ds.operator.dialogs.advancedconfigurations;

import ds.api.ApiMessage;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class AdvancedConfigDialog extends BaseDialog
{
  private JScrollPane scrollPane = new JScrollPane();
  JTable table = new JTable();
  private JPanel buttonPanel = new JPanel();
  private JButton editButton = new IconButton();
  private JButton refreshButton = new IconButton();
  private JButton closeButton = new IconButton();
  /**
   * The sorter wraps tableModel and is the model set on the table. Row indices coming from the
   * table are therefore sorted positions, and editConfig has to convert them before calling
   * tableModel.getRow.
   */
  final AdvancedConfigTableModel tableModel = new AdvancedConfigTableModel();
  final SortableTableModel sorter = new SortableTableModel(tableModel);
  final ApiConnection apiService;

  public AdvancedConfigDialog(Frame frame, ApiConnection apiService)
  {
    super(frame, true);

    this.apiService = apiService;

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(Messages.getString("AdvConfig.title")); //$NON-NLS-1$
    setModal(true);

    addWindowListener
    (
      new WindowAdapter()
      {
        @Override
        public final void windowClosing(WindowEvent e)
        {
          // Hides the dialog and then disposes it, the same sequence the Close button runs.
          setVisible(false);
          dispose();
        }
      }
    );

    getContentPane().setLayout(new GridBagLayout());

    {
      // pack() uses this preferred size, and the column widths computed further down are derived
      // from the width it produces.
      scrollPane.setPreferredSize(new Dimension(720, 480));

      {
        table.setModel(sorter);
        // With auto-resize off, the preferred widths set below are kept rather than squeezed to
        // fit, and a wider table scrolls horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        {
          scrollPane.setViewportView(table);
        }
      }

      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      // The scroll pane spans three grid columns and takes all spare space in both directions, so
      // the table grows with the dialog while the button panel keeps its width.
      gridBagConstraints.gridwidth = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(3, 3, 3, 3);
      getContentPane().add(scrollPane, gridBagConstraints);
    }

    {
      {
        buttonPanel.setMaximumSize(new Dimension(110, 400));
        buttonPanel.setPreferredSize(new Dimension(110, 100));
        buttonPanel.setLayout(new GridBagLayout());

        {
          editButton.setIcon(Icons.EDIT);
          editButton.setText(Messages.getString("button.edit")); //$NON-NLS-1$

          editButton.addActionListener
          (
            new ActionListener()
            {
              @Override
              public final void actionPerformed(ActionEvent e)
              {
                editConfig();
              }
            }
          );

          {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            buttonPanel.add(editButton, gridBagConstraints);
          }
        }

        {
          refreshButton.setIcon(Icons.REFRESH);
          refreshButton.setText(Messages.getString("button.refresh.r")); //$NON-NLS-1$

          refreshButton.addActionListener
          (
            new ActionListener()
            {
              @Override
              public final void actionPerformed(ActionEvent e)
              {
                loadData();
              }
            }
          );

          {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            buttonPanel.add(refreshButton, gridBagConstraints);
          }
        }

        {
          closeButton.setIcon(Icons.CLOSE);
          closeButton.setText(Messages.getString("button.close")); //$NON-NLS-1$

          closeButton.addActionListener
          (
            new ActionListener()
            {
              @Override
              public final void actionPerformed(ActionEvent e)
              {
                setVisible(false);
                dispose();
              }
            }
          );

          {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            // Only the last button has vertical weight, so it absorbs the spare height and all
            // three buttons stay stacked at the top.
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            buttonPanel.add(closeButton, gridBagConstraints);
          }
        }
      }

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(buttonPanel, gridBagConstraints);
      }
    }

    // The column-width block reads scrollPane.getWidth(), which reflects the real layout only
    // after pack() has sized the components.
    pack();

    /* find box */
    FindService.attach(this,table,"Config",Messages.getString("AdvConfig.title"),"");

    { // Make columns nicer on loading
      // Subtracts 24 pixels plus the 16 pixels given to the icon column, then splits the rest
      // 20/10/70. Example: a 720-pixel pane leaves 680, giving parameter 136, value 68 and
      // description 476.
      int totalInsetsAndCheckboxWidth = scrollPane.getWidth() - 24 - 16;

      float PARAMETER_WIDTH = 0.20F;
      float VALUE_WIDTH = 0.10F;
      float DESCRIPTION_WIDTH = 0.70F;
      // ALL THE REMAINING WIDTH IS DISTRIBUTED ACCORDING TO THE ABOVE PROPORTIONS.

      int parameterWidth =
        Math.round(totalInsetsAndCheckboxWidth * PARAMETER_WIDTH);

      int valueWidth =
        Math.round(totalInsetsAndCheckboxWidth * VALUE_WIDTH);

      int descriptionWidth =
        Math.round(totalInsetsAndCheckboxWidth * DESCRIPTION_WIDTH);

      // Column 0 holds the level icon and keeps a fixed 16-pixel width.
      table.getColumnModel().getColumn(0).setPreferredWidth(16);
      table.getColumnModel().getColumn(1).setPreferredWidth(parameterWidth);
      table.getColumnModel().getColumn(2).setPreferredWidth(valueWidth);
      table.getColumnModel().getColumn(3).setPreferredWidth(descriptionWidth);
    } // Make columns nicer on loading
    table.setRowHeight(22);
    // Header clicks change the sort column and direction, and loadData re-applies them on every
    // reload.
    sorter.installHeaderListener(table);

    loadData();

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener
    (
      new ListSelectionListener()
      {
        @Override
        public final void valueChanged(ListSelectionEvent e)
        {
          updateEditButton();
        }
      }
    );

    // Sets the starting state; no row is selected yet, so Edit starts disabled.
    updateEditButton();

    {
      JButton[] buttonSet = new JButton[3];
      buttonSet[0] = closeButton;
      buttonSet[1] = editButton;
      buttonSet[2] = refreshButton;
      // The three buttons are passed together so their widths are equalized as a single set.
      WindowUtils.equalizeWidths(buttonSet);
    }
  }

  @Override
  public final String getHelpTopic()
  {
    return HelpTopics.ADVANCED_CONFIGURATION;
  }

  final void updateEditButton()
  {
    // getSelectedRow is -1 when nothing is selected, which disables Edit.
    editButton.setEnabled(table.getSelectedRow() >= 0);
  }

  final void editConfig()
  {
    // Converts the selected view row into a tableModel row. The check below skips editing when the
    // result is negative.
    int row = sorter.toModelRow(table.getSelectedRow());

    if (row >= 0)
    {
      try
      {
        EditAdvancedConfigDialog dialog = new EditAdvancedConfigDialog(this, apiService, tableModel.getRow(row));
        dialog.setLocationRelativeTo(this);
        // The child is registered only while it is shown, so cleanup's closeAll can reach it.
        // show() blocks because the editor is modal, which means unregister and loadData run only
        // after it closes.
        dialogStack.register(dialog);
        dialog.show();
        dialogStack.unregister(dialog);
        // Reloads so that any value the editor wrote appears in the table.
        loadData();
      }
      catch(Exception e)
      {
        ErrorLogger.log(e);
      }
      finally
      {
        // Hides the glass pane on every path; loadData already does the same in its own finally.
        getGlassPane().setVisible(false);
      }
    }
  }

  final void loadData()
  {
    try
    {
      // The glass pane stays visible while the request runs and is hidden in the finally block,
      // even if send or setRows throws.
      getGlassPane().setVisible(true);

      ApiMessage request = new ApiMessage();
      apiService.send(request, ApiMessage.READ_CONFIG);
      // The return value of Dialogs.show is ignored here, so the rows are replaced whatever it
      // reports.
      Dialogs.show(this, request);
      tableModel.setRows(request.rows);
      // Re-sorts the new rows by the current column and direction, so the order the user chose
      // survives a refresh.
      sorter.sortColumnWithHeader(sorter.getSortColumn(), sorter.isAscending(), true);
    }
    catch (Exception e)
    {
      // Failures are logged and not rethrown. If the failure happens before setRows, the table
      // keeps its previous rows.
      ErrorLogger.log(e);
    }
    finally
    {
      getGlassPane().setVisible(false);
    }
  }

  @Override
  public final void cleanup()
  {
    // Closes any child dialogs still registered, such as an open edit dialog.
    dialogStack.closeAll();
  }
}
