/*
 * Modal dialog that edits a ReportSettings object in place: description, output path, HTML or CSV
 * format, report type, and that type's own parameter panel. The constructor builds the widgets
 * through initComponents, fills them from settings, loads the report types and shows the selected
 * type's panel, sizing the dialog around it. The combo listener repeats that panel swap when the
 * user picks another type. The OK handler checks the inputs and the type's validator, then copies
 * the widget values back into settings and sets the result. Cancel and window closing only hide
 * and dispose, and this class writes nothing to settings on those paths.
 */
package ds.operator.schedule;

import ds.api.ReportSettings;
import ds.api.Selection;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.panels.PathChooserDialog;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class ReportSettingsDialog extends BaseDialog {
    /**
     * Report types offered in the combo, built once in the constructor from the connection,
     * settings and selection; each one supplies the parameter panel and validator used below.
     */
    private ReportType[] reportTypes;
    /**
     * Caller's settings object; read to prefill the widgets and overwritten field by field only
     * when OK passes every check.
     */
    final ReportSettings settings;
    final ApiConnection api;
    private final Selection context;
    /**
     * True while the constructor fills the combo, so the combo's action listener ignores the
     * events fired by addItem and setSelectedItem; the constructor installs the first panel itself
     * and clears the flag afterwards.
     */
    boolean initializing;

    public ReportSettingsDialog(Dialog owner, boolean deviceManager, ApiConnection api,
                         ReportSettings settings, Selection context) {
        // Passing true makes the dialog modal, so the caller blocks until OK, Cancel or window
        // closing hides it.
        super(owner, true);
        this.settings = settings;
        this.api = api;
        this.context = context;

        initComponents();
        // Set after initComponents, which attaches the listener while the combo is still empty,
        // and before the loop below, whose additions fire action events.
        initializing = true;
        reportTypes = ReportType.create(api, settings, context);

        descriptionField.setText(settings.description);
        pathField.setText(settings.path);
        // Format 0 maps to HTML and any other value to CSV, matching the 0 and 1 the OK handler
        // writes back.
        if (settings.format == 0L)
            htmlButton.setSelected(true);
        else
            csvButton.setSelected(true);

        // Each type becomes a combo item keyed by its id, with the type itself as data. Swing
        // selects the first added item, so when no id equals settings.reportTypeId the first type
        // stays selected; with several matches the last one wins.
        for (int i = 0; i < reportTypes.length; i++) {
            ComboItem item = new ComboItem(reportTypes[i].label, reportTypes[i].id);
            item.setData(reportTypes[i]);
            reportTypeCombo.addItem(item);
            if (item.getKey() == settings.reportTypeId)
                reportTypeCombo.setSelectedItem(item);
        }

        // Assumes at least one report type, since the selected item is dereferenced without a null
        // check.
        ComboItem comboitem = (ComboItem) reportTypeCombo.getSelectedItem();
        ReportType reportType = (ReportType) comboitem.getData();
        JPanel panel = reportType.getPanel();
        parametersPanel.add(panel);
        // The parameters box gets the panel's preferred size plus 30 in each dimension, and the
        // dialog adds 226 in height and 32 in width for the other rows and the buttons. A 300 by
        // 150 panel gives a 330 by 180 box and a 362 by 406 dialog.
        Dimension panelSize = panel.getPreferredSize();
        Dimension cmdsize = parametersPanel.getPreferredSize();
        Dimension currentsize = this.getPreferredSize();
        cmdsize.height = panelSize.height + 30;
        cmdsize.width = panelSize.width + 30;
        parametersPanel.setPreferredSize(cmdsize);
        currentsize.height = cmdsize.height + 226;
        currentsize.width = cmdsize.width + 32;
        // Both minimum and preferred size are set, so pack uses the computed size and the window
        // cannot be shrunk below it.
        this.setMinimumSize(currentsize);
        this.setPreferredSize(currentsize);
        this.pack();

        initializing = false;
    }

    @Override
    public final String getHelpId() {
        return HelpTopics.REPORT_SETTINGS_DIALOG;
    }

    private JButton browseButton;
    private JButton cancelButton;
    private JButton okButton;
    private ButtonGroup formatGroup;
    JComboBox reportTypeCombo;
    private JLabel descriptionLabel;
    private JLabel reportTypeLabel;
    private JLabel pathLabel;
    private JLabel formatLabel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JPanel settingsPanel;
    private JPanel formatPanel;
    /**
     * Holds the current report type's panel; the combo listener clears it before adding the next
     * one.
     */
    JPanel parametersPanel;
    private JRadioButton csvButton;
    JRadioButton htmlButton;
    JTextField descriptionField;
    JTextField pathField;

    /**
     * Creates and lays out every widget and attaches the listeners, but sets no values from
     * settings; the constructor does that afterwards. settingsPanel uses rows 0 to 4: description,
     * path with browse button, format, report type, then the parameters box spanning all three
     * columns.
     */
    private void initComponents() {
        formatGroup = new ButtonGroup();
        mainPanel = new JPanel();
        settingsPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        pathLabel = new JLabel();
        pathField = new JTextField();
        browseButton = new JButton();
        formatLabel = new JLabel();
        formatPanel = new JPanel();
        htmlButton = new JRadioButton();
        csvButton = new JRadioButton();
        reportTypeLabel = new JLabel();
        reportTypeCombo = new JComboBox();
        parametersPanel = new JPanel();
        buttonPanel = new JPanel();
        okButton = new IconButton();
        cancelButton = new IconButton();

        setTitle(Messages.getMessage("schedule.report.settings.title"));
        addWindowListener(
                new WindowAdapter() {
                    public final void windowClosing(WindowEvent e) {
                        // Closing from the window frame acts like Cancel.
                        close();
                    }
                });

        getContentPane().setLayout(new GridBagLayout());

        mainPanel.setLayout(new GridBagLayout());

        settingsPanel.setBorder(BorderFactory.createEtchedBorder());
        settingsPanel.setLayout(new GridBagLayout());

        descriptionLabel.setLabelFor(descriptionField);
        descriptionLabel.setText(Messages.getMessage("schedule.reports.settings.desc"));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(descriptionLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(descriptionField, gridBagConstraints);

        pathLabel.setLabelFor(browseButton);
        pathLabel.setText(Messages.getMessage("schedule.reports.settings.path"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(pathLabel, gridBagConstraints);

        // The path can't be typed; it comes from settings or from the browse dialog.
        pathField.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 2);
        settingsPanel.add(pathField, gridBagConstraints);

        browseButton.setText("...");
        browseButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        try {
                            PathChooserDialog dialog =
                                    new PathChooserDialog(ReportSettingsDialog.this, api);
                            dialog.setLocationRelativeTo(ReportSettingsDialog.this);
                            dialog.show();
                            // Only a chooser result of 1 copies its path into the field; any other
                            // result keeps the previous path.
                            if (dialog.result == 1)
                                pathField.setText(dialog.getPath());
                        } catch (Exception e) {
                        }
                    }
                });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        settingsPanel.add(browseButton, gridBagConstraints);

        formatLabel.setText(Messages.getMessage("schedule.reports.settings.reportformat"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(formatLabel, gridBagConstraints);

        formatPanel.setLayout(new GridBagLayout());

        formatGroup.add(htmlButton);
        htmlButton.setText(Messages.getMessage("schedule.reports.settings.reportformat.html"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formatPanel.add(htmlButton, gridBagConstraints);

        formatGroup.add(csvButton);
        // CSV is the default here, but the constructor overrides it from settings.format.
        csvButton.setSelected(true);
        csvButton.setText(Messages.getMessage("schedule.reports.settings.reportformat.CSV"));
        gridBagConstraints = new GridBagConstraints();
        // With no gridx or gridy, GridBagLayout's relative placement puts the CSV button to the
        // right of the HTML button; its larger weightx gives it more of the spare width.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        formatPanel.add(csvButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(formatPanel, gridBagConstraints);

        // Together with setLabelFor, the mnemonic moves keyboard focus to the report type combo.
        reportTypeLabel.setDisplayedMnemonic('d');
        reportTypeLabel.setLabelFor(reportTypeCombo);
        reportTypeLabel.setText(Messages.getMessage("schedule.reports.settings.reporttype"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(reportTypeLabel, gridBagConstraints);

        reportTypeCombo.setMinimumSize(new Dimension(160, 21));
        reportTypeCombo.setPreferredSize(new Dimension(160, 21));
        reportTypeCombo.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        if (!initializing) {
                            // Removes the old type's panel first so panels don't pile up in the
                            // box; the sizing that follows matches the constructor's.
                            parametersPanel.removeAll();
                            ComboItem comboitem =
                                    (ComboItem) reportTypeCombo.getSelectedItem();
                            ReportType reportType = (ReportType) comboitem.getData();
                            JPanel panel = reportType.getPanel();
                            parametersPanel.add(panel);
                            Dimension panelSize = panel.getPreferredSize();
                            Dimension cmdsize = parametersPanel.getPreferredSize();
                            Dimension currentsize = ReportSettingsDialog.this.getPreferredSize();
                            cmdsize.height = panelSize.height + 30;
                            cmdsize.width = panelSize.width + 30;
                            parametersPanel.setPreferredSize(cmdsize);
                            currentsize.height = cmdsize.height + 226;
                            currentsize.width = cmdsize.width + 32;
                            setMinimumSize(currentsize);
                            setPreferredSize(currentsize);
                            pack();
                        }
                    }
                });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        settingsPanel.add(reportTypeCombo, gridBagConstraints);

        // Bevel type 1 is BevelBorder.LOWERED, drawn under the localized title.
        parametersPanel.setBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createBevelBorder(1),
                        Messages.getMessage("schedule.details.parameters")));
        // Initial size only; it is replaced by the panel-based size once a report type is shown.
        parametersPanel.setPreferredSize(new Dimension(360, 200));
        // Axis 2 is BoxLayout.LINE_AXIS, so the type panel runs along the text line direction.
        parametersPanel.setLayout(new BoxLayout(parametersPanel, 2));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 3, 5, 3);
        settingsPanel.add(parametersPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        mainPanel.add(settingsPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(mainPanel, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        okButton.setIcon(Icons.OK);
        okButton.setText(Messages.getMessage("button.ok"));
        okButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        // 1 marks acceptance, the same value this class tests on
                        // PathChooserDialog.result.
                        final int RESULT_OK = 1;
                        try {
                            ComboItem comboitem = (ComboItem) reportTypeCombo.getSelectedItem();
                            // With no selected type there is nothing to save, so the dialog stays
                            // open.
                            if (comboitem == null) return;
                            ReportType reportType = (ReportType) comboitem.getData();
                            // Checks run in order: description, path, then the type validator. The
                            // first failure keeps the dialog open, and the two blank-field cases
                            // show a message and focus that field. Blank means empty after
                            // trimming, so a field of spaces alone fails.
                            if (descriptionField.getText().trim().length() == 0) {
                                Dialogs.showMessage(
                                        ReportSettingsDialog.this,
                                        Messages.getMessage("schedule.reports.settings.no.description"),
                                        0);
                                descriptionField.requestFocus();
                                return;
                            }
                            if (pathField.getText().trim().length() == 0) {
                                Dialogs.showMessage(
                                        ReportSettingsDialog.this,
                                        Messages.getMessage("schedule.reports.settings.no.path"),
                                        0);
                                pathField.requestFocus();
                                return;
                            }
                            // The type's validator judges its own parameters; on false the handler
                            // returns without a message of its own and without touching settings.
                            if (!reportType.validator.validate()) return;
                            // Settings are written only after every check has passed, so a
                            // rejected OK leaves them unchanged; stored text is trimmed.
                            settings.description = descriptionField.getText().trim();
                            settings.path = pathField.getText().trim();
                            settings.reportTypeId = reportType.id;
                            if (htmlButton.isSelected()) settings.format = 0L;
                            else settings.format = 1L;
                            // Sets the inherited result before hiding, so code waiting on the
                            // modal dialog can read it once it returns.
                            result = RESULT_OK;
                            ReportSettingsDialog.this.setVisible(false);
                            dispose();
                        } catch (Exception e) {
                        } finally {
                            // Runs on every exit, including the early returns, hiding the glass
                            // pane.
                            getGlassPane().setVisible(false);
                        }
                    }
                });

        gridBagConstraints = new GridBagConstraints();
        // Column 0 of the button row is left empty.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        buttonPanel.add(okButton, gridBagConstraints);

        cancelButton.setIcon(Icons.CANCEL);
        cancelButton.setText(Messages.getMessage("button.cancel"));
        cancelButton.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent evt) {
                        close();
                    }
                });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        buttonPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

    }

    /**
     * Hides and disposes without touching settings or result; shared by Cancel and window closing.
     */
    final void close() {
        setVisible(false);
        dispose();
    }
}
