/*
 * Edits a single ConfigEntry in a modal dialog and writes the result back through the API. The
 * first character of param.type selects the editor component, and the rest of type, split on ';',
 * supplies either combo options or numeric bounds. setParam uses the same editorType to read the
 * value back from that editor before sending a WRITE_CONFIG request. After a successful write it
 * may show a restart notice or a trash notice, then closes. When param is null, a plain text field
 * is installed and the type-based setup is skipped.
 */
package ds.operator.dialogs.advancedconfigurations;

import ds.api.ApiMessage;
import ds.api.ConfigEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public final class EditAdvancedConfigDialog extends BaseDialog
{
  private JLabel parameterLabel = new JLabel();
  private JLabel valueLabel = new JLabel();
  private JPanel buttonPanel = new JPanel();
  private JButton okButton = new IconButton();
  private JButton cancelButton = new IconButton();
  private JTextField nameField = new JTextField();
  private JTextPane warningPane = new JTextPane();
  private JTextPane descriptionPane = new JTextPane();
  private JLabel descriptionLabel = new JLabel();

  final ApiConnection api;
  /**
   * The entry being edited. Its value is the baseline that setParam compares against, and its id
   * and name are copied into the outgoing entry.
   */
  final ConfigEntry param;
  /**
   * Type code from param.type: 'C' combo box, 'I' integer field, 'S' text field; any other code
   * is edited in a plain text field.
   */
  char editorType = 'S';
  /**
   * Assigned exactly once in the constructor, on either branch, and placed in the grid at column
   * 1, row 2.
   */
  final JComponent editor;

  public EditAdvancedConfigDialog(Dialog parent, ApiConnection api, ConfigEntry param)
  {
    super(parent, true);

    this.api = api;
    this.param = param;

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(Messages.getString("EditAdvConfig.title")); //$NON-NLS-1$
    setModal(true);
    setResizable(false);

    addWindowListener
    (
      new WindowAdapter()
      {
        @Override
        public final void windowClosing(WindowEvent e)
        {
          setVisible(false);
          dispose();
        }
      }
    );

    // Column 0 holds the labels and column 1 the fields. The rows are: 0 name, 1 description, 2
    // editor, 3 warning, 4 buttons.
    getContentPane().setLayout(new GridBagLayout());

    {
      parameterLabel.setText(Messages.getString("EditAdvConfig.parameter"));

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(parameterLabel, gridBagConstraints);
      }
    }

    {
      valueLabel.setText(Messages.getString("EditAdvConfig.value"));

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(valueLabel, gridBagConstraints);
      }
    }

    {
      buttonPanel.setLayout(new GridBagLayout());

      {
        okButton.setIcon(Icons.OK);
        okButton.setText(Messages.getString("button.ok")); //$NON-NLS-1$

        okButton.addActionListener
        (
          new ActionListener()
          {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
              // OK does not close the dialog by itself; setParam disposes it only after a write
              // that goes through.
              setParam();
            }
          }
        );

        {
          GridBagConstraints gridBagConstraints = new GridBagConstraints();

          gridBagConstraints.gridx = 0;
          gridBagConstraints.gridy = 0;
          gridBagConstraints.insets = new Insets(5, 5, 5, 5);
          buttonPanel.add(okButton, gridBagConstraints);
        }
      }

      {
        cancelButton.setIcon(Icons.CANCEL);
        cancelButton.setText(Messages.getString("button.cancel")); //$NON-NLS-1$

        cancelButton.addActionListener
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

          gridBagConstraints.gridx = 1;
          gridBagConstraints.gridy = 0;
          gridBagConstraints.insets = new Insets(5, 5, 5, 5);
          buttonPanel.add(cancelButton, gridBagConstraints);
        }
      }

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(buttonPanel, gridBagConstraints);
      }
    }

    {
      nameField.setEditable(false);

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(nameField, gridBagConstraints);
      }
    }

    {
      warningPane.setBackground(new Color(255, 255, 153));
      warningPane.setEditable(false);
      warningPane.setText(Messages.getString("EditAdvConfig.warning"));
      warningPane.setFocusable(false);
      warningPane.setPreferredSize(new Dimension(300, 60));

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(warningPane, gridBagConstraints);
      }
    }

    {
      descriptionPane.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
      descriptionPane.setEditable(false);
      // Placeholder text, replaced by param's description or an empty string when param is given.
      descriptionPane.setText("Description Text.");
      descriptionPane.setFocusable(false);
      descriptionPane.setOpaque(false);

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(descriptionPane, gridBagConstraints);
      }
    }

    {
      descriptionLabel.setText(Messages.getString("EditAdvConfig.description"));

      {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(descriptionLabel, gridBagConstraints);
      }
    }

    // The first pack lays out the fixed components; the second pack below runs after the editor
    // has been added.
    pack();

    if (param != null)
    {
      setTitle(Messages.getString("EditAdvConfig.title.edit"));
      nameField.setEditable(false);
      nameField.setText(param.name);
      nameField.setToolTipText(param.description);

      JComponent tempEditor = null;

      String[] options = {};
      // Example: "I0;100" gives editorType 'I' with options ["0","100"], and "CLow;High" gives 'C'
      // with options ["Low","High"]. A type of a single character leaves options empty.
      editorType = param.type.charAt(0);

      if (param.type.length() > 1)
      {
        options = param.type.substring(1).split(";");
      }

      if (param.description != null)
      {
        descriptionPane.setText(param.description);
      }
      else
      {
        descriptionPane.setText("");
      }


      switch (editorType)
      {
        case 'C': // Combo-box (selection between options)
        {
          tempEditor = new JComboBox(options);
          ((JComboBox) tempEditor).setSelectedItem(param.value);
          break;
        }
        case 'I': // Numeric field (integers only)
        {
          NumberField numberField = new NumberField();

          numberField.setRangeEnabled(true);

          // A single option sets only a minimum. String.split drops trailing empty strings, so
          // "I5;" also yields one option, minimum 5.
          if (options.length == 1)
          {
            // A bound that is not a number makes new Double throw NumberFormatException, which is
            // not caught in this constructor.
            numberField.setMinimum(new Double(options[0]).doubleValue());
          }
          else if (options.length > 1)
          {
            // An empty first option sets only the maximum; "I;100" yields a maximum of 100 and no
            // minimum.
            if (!options[0].equals(""))
            {
              numberField.setMinimum(new Double(options[0]).doubleValue());
            }

            numberField.setMaximum(new Double(options[1]).doubleValue());
          }

          numberField.setValue(param.value);
          numberField.setDisplayColumns(20);

          tempEditor = numberField;
          break;
        }
        case 'S': // String field
        {
          tempEditor = new JTextField();
          ((JTextField) tempEditor).setText(param.value);
          break;
        }
        default:
        {
          // An unknown type is edited as plain text.
          tempEditor = new JTextField();
          ((JTextField) tempEditor).setText(param.value);
          break;
        }
      }

      editor = tempEditor;

      // The warning pane is hidden only for kind 0 and shown for every other kind.
      if ((param.kind == 0))
      {
        warningPane.setVisible(false);
      }
      else
      {
        warningPane.setVisible(true);
      }
    }
    else
    {
      editor = new JTextField();
    }

    {
      GridBagConstraints gridBagConstraints = new GridBagConstraints();

      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(editor, gridBagConstraints);
      editor.setEnabled(true);
    }

    pack();

    // Keeps the packed height but fixes the width at 320 pixels; the dialog is not resizable.
    setSize(320, getHeight());
  }

  final void setParam()
  {
    try
    {
      ApiMessage request = new ApiMessage();
      ConfigEntry changed = new ConfigEntry();
      // Only id, name and value are filled in on the entry that is sent.
      changed.id = param.id;
      changed.name = param.name;

      String value;

      switch (editorType)
      {
        case 'C': // Combo-box (selection between options)
        {
          value = ((JComboBox) editor).getSelectedItem().toString();
          break;
        }
        case 'I': // Numeric field (integers only)
        {
          value = ((NumberField) editor).getValueText();
          break;
        }
        case 'S': // String field
        {
          value = ((JTextField) editor).getText();
          break;
        }
        default:
        {
          value = ((JTextField) editor).getText();
          break;
        }
      }

      changed.value = value;

      // The value is read first but validated only now. Invalid input returns before sending and
      // leaves the dialog open.
      if (editorType == 'I')
      {
        if (!WindowUtils.validateInput(editor))
        {
          return;
        }

        // numeric values are sent rounded to a whole number
        double number = ((NumberField) editor).getDoubleValue();
        // Example: 41.6 rounds to 42 and is sent as "42". intValue keeps only the low 32 bits of a
        // long outside int range.
        int intValue = new Long(Math.round(number)).intValue();
        changed.value = new Integer(intValue).toString();
      }

      request.items.add(changed);
      api.send(request, ApiMessage.WRITE_CONFIG);

      // When Dialogs.show returns 1, the dialog stays open and neither notice below is shown.
      if (Dialogs.show(this, request) == 1)
      {
        return;
      }

      // The restart notice appears only for kinds other than 0 and only when the stored string
      // actually changed. The comparison is textual, so "007" and "7" count as different.
      if (param.kind != 0 && !param.value.equals(changed.value))
      {
        Dialogs.showMessage(this, Messages.getString("EditAdvConfig.restart.service"), 2);
      }

      // parameter 81 switches the trash on ("1") or off ("0")
      if (param.id == 81L && param.value.equals("1") && changed.value.equals("0"))
      {
        Dialogs.showMessage(this, Messages.getString("EditAdvConfig.disable.trash.warning"), 2);
      }

      setVisible(false);
      dispose();
    }
    catch (Exception e)
    {
      // Any exception is logged and the dialog stays open.
      ErrorLogger.log(e);
    }
  }
}
