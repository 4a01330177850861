/*
 * Swing panel that edits one customer's default client settings in three groups: storage quota
 * with warning and stop levels, bandwidth limits to and from the system, and the history interval.
 * load reads four records through the ApiConnection and fills the controls: the system-wide quota
 * record (customer 0), the customer's own quota record, the bandwidth record and the history
 * record. While it does so, suppressEvents mutes the e-mail and warning checkbox cascade. save
 * validates the inputs, then writes bandwidth, a re-read and modified quota record, and the
 * history interval, in that order. When the customer has no quota of its own, applyStoredDefaults
 * and the quota field's listener fall back to the system-wide record held in storedDefaults. Edits
 * are tracked through setChanged, and save returns true at once when nothing reported a change.
 */
package app.operator.dialogs.panels;

import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.CompanyInfo;
import ds.api.HistoryIntervalRecord;
import ds.api.HistoryIntervalRequest;
import ds.api.StorageQuotaRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.apihandlers.ApiSettings;
import ds.beans.NumberField;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.BandwidthDialog;
import ds.operator.misc.QuotaField;
import ds.operator.misc.SelectorField;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.dlg.BasePanel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CustomerDefaultsPanel extends BasePanel
{
  /**
   * Help topic key for this panel.
   */
  @Override
  public final String getHelpTopic() {
    return HelpTopics.CUSTOMER_DEFAULTS ;
  }
  
  /**
   * Owning dialog; the constructor hands it to both selector fields, and it is the parent of the
   * bandwidth dialog.
   */
  Dialog dialog ;
  /**
   * While true, updateEmailControls and the three warning update methods only enable or disable
   * controls. They neither copy the e-mail state onto the warning checks nor mark the panel
   * changed. It starts true, and load clears it once the controls are filled.
   */
  private boolean suppressEvents = true ;
  ApiConnection api ;
  private long customerId ;
  String customerName ;
  /**
   * System-wide quota record that load reads with customer id 0. It is null until then, and stays
   * null if that read fails or returns no rows.
   */
  CompanyInfo storedDefaults = null ;
  /**
   * Bandwidth limit fields; load gives both the connection and the constructor gives both the
   * owning dialog.
   */
  SelectorField fromSystemField = new SelectorField() ;
  SelectorField toSystemField = new SelectorField() ;
  
  /**
   * Must run after construction. The system defaults are read first because the customer-quota
   * branch below needs storedDefaults. Each of the four reads has its own try block, so a failing
   * read is logged and the later reads still run. The six history choices are appended on every
   * call.
   */
  public final void load(ApiConnection api, long customerId, String customerName)
  {
    this.api = api ;
    toSystemField.api = api ;
    fromSystemField.api = api ;
    this.customerId = customerId ;
    this.customerName = customerName ;
    try {
        // load the system-wide quota defaults
        StorageQuotaRequest request = new StorageQuotaRequest() ;
        request.customerId = 0 ;  // get system defaults here
        
        api.execute(request, StorageQuotaRequest.READ_ACTION);
        Dialogs.handle(this, request) ;
        // No rows leaves storedDefaults null, which later selects the fixed fallback quota of 100
        // with unit argument 2.
        if(request.results.size() > 0)
        {
          storedDefaults = (CompanyInfo)request.results.get(0);
        }      
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex) ;
    }

    try {
      StorageQuotaRequest request = new StorageQuotaRequest() ;
      // Same request type, now for this customer; its record decides whether the customer has a
      // quota of its own.
      request.customerId = customerId ;
      
      api.execute(request, StorageQuotaRequest.READ_ACTION);
      Dialogs.handle(this, request) ;
      if (request.results.size() > 0)
      {
        CompanyInfo defaultObject = (CompanyInfo)request.results.get(0);

        // Muted so the setters below don't cascade into the warning checks or flag the panel as
        // changed.
        suppressEvents = true ;
        // A positive quotaSize means the customer has its own quota, so its levels, method and
        // notification bits are shown exactly as stored.
        if (defaultObject.quotaSize > 0)
        {
          quotaField.setValue(defaultObject.quotaSize, defaultObject.quotaUnit);
          warning1Slider.setValue(defaultObject.warning1Level);
          warning2Slider.setValue(defaultObject.warning2Level);
          warning3Slider.setValue(defaultObject.warning3Level);
          stopLevelSlider.setValue(defaultObject.stopLevel);

          // Method codes 0, 1 and 2 match the order of the calculationMethodBox items built in the
          // constructor; any other code leaves the current selection.
          if (defaultObject.calculationMethod == 0)
          {
            calculationMethodBox.setSelectedIndex(0);
          }
          else if (defaultObject.calculationMethod == 1)
          {
            calculationMethodBox.setSelectedIndex(1);
          }
          else if (defaultObject.calculationMethod == 2)
          {
            calculationMethodBox.setSelectedIndex(2);
          }

          // These are the same masks save writes back, e.g. flags 0x280 checks e-mail and warning
          // 1 only.
          sendEmailCheck.setSelected((defaultObject.flags & 0x80L) != 0);
          warning1Check.setSelected((defaultObject.flags & 0x200L) != 0);
          warning2Check.setSelected((defaultObject.flags & 0x400L) != 0);
          warning3Check.setSelected((defaultObject.flags & 0x800L) != 0);
        }
        else
        {
          // storedDefaults stays null if the system-default read failed or returned no rows; the
          // fallback quota below is then used.
          if (storedDefaults != null && storedDefaults.quotaSize > 0)
          {
            /*
             * The client doesn't have specific defaults for this customer.
             * See if we have stored (server) defaults.
             */
            quotaField.setValue(storedDefaults.quotaSize, storedDefaults.quotaUnit);
            quotaField.setValue(0, storedDefaults.quotaUnit);
          }
          else
          {
            /*
             * There are no stored server defaults. Set the quota to 100 until the user
             * explicitly changes that.
             */
            quotaField.setValue(100, 2);
            quotaField.setValue(0, 2);
          }          
          // applyStoredDefaults reads the unit index just set. Unit index 0 disables the quota
          // controls and any other index enables them. Method and levels come from storedDefaults
          // when it is present.
          applyStoredDefaults();
        }      

        // For a customer without its own quota this disables the controls again after
        // applyStoredDefaults. Such a customer therefore opens with method, stop level and e-mail
        // greyed out, whatever the stored defaults say.
        boolean bEnabled = defaultObject.quotaSize > 0;
        calculationMethodLabel.setEnabled(bEnabled);
        calculationMethodBox.setEnabled(bEnabled);
        stopLevelLabel.setEnabled(bEnabled);
        overQuotaLabel.setEnabled(bEnabled);
        stopLevelSlider.setEnabled(bEnabled);
        sendEmailCheck.setEnabled(bEnabled);
        // Still muted here, so this only syncs the enabled states of the warning controls with the
        // e-mail check.
        updateEmailControls() ;

        // Reached only when the customer read returned a row; otherwise suppressEvents stays true
        // until the end of load.
        suppressEvents = false ;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex) ;
    } 
    
    try
    {
      BulkUpdateRequest request = new BulkUpdateRequest() ;
      request.customerId = this.customerId ;  // get bandwidth defaults for this customer
      // save writes the bandwidth record back with the same customer id and id 0.
      request.id = 0 ;
      
      api.execute(request, BulkUpdateRequest.READ_ACTION) ;
      Dialogs.handle(this, request) ;
      if (request.results.size() > 0) 
      {
        BandwidthRecord remote = (BandwidthRecord) request.results.get(0);
        // Each field takes a unit and a value from the record; with no row the fields keep their
        // initial content.
        fromSystemField.set(remote.fromSystemUnit, remote.fromSystemValue);
        toSystemField.set(remote.toSystemUnit, remote.toSystemValue);
      }
    }
    catch(Exception ex) {
      ErrorLogger.log(ex) ;
    }
    String label ;
    ComboItem cmiTemp ;

    // Values are in minutes: one day is 24 * 60 = 1440. The first item added becomes the combo's
    // selection, so one day is shown when no stored interval matches.
    label = Messages.get("common.oneday") ;
    cmiTemp = new ComboItem(label, 24 * 60) ;
    historyIntervalBox.addItem(cmiTemp) ;

    label = Messages.get("common.onehour") ;
    cmiTemp = new ComboItem(label, 60) ;
    historyIntervalBox.addItem(cmiTemp) ;

    label = Messages.get("common.30minutes") ;
    cmiTemp = new ComboItem(label, 30) ;
    historyIntervalBox.addItem(cmiTemp) ;

    label = Messages.get("common.15minutes") ;
    cmiTemp = new ComboItem(label, 15) ;
    historyIntervalBox.addItem(cmiTemp) ;

    label = Messages.get("common.10minutes") ;
    cmiTemp = new ComboItem(label, 10) ;
    historyIntervalBox.addItem(cmiTemp) ;

    label = Messages.get("common.5minutes") ;
    cmiTemp = new ComboItem(label, 5) ;
    historyIntervalBox.addItem(cmiTemp) ;
    
    try
    {
      HistoryIntervalRequest request = new HistoryIntervalRequest();
      request.customerId = this.customerId;
      request.id = 0;

      api.execute(request, HistoryIntervalRequest.READ_ACTION) ;
      int res = Dialogs.handle(this, request) ;
      // Only a handle result of 0 is taken as success for this read.
      if (res == 0) 
      {
        HistoryIntervalRecord remote = (HistoryIntervalRecord)request.results.get(0);
        for(int i=0 ; i < historyIntervalBox.getItemCount() ; i++)
        {
          // Exact match on the item value; a stored interval outside the six choices leaves the
          // selection on one day.
          if(((ComboItem)historyIntervalBox.getItemAt(i)).getValue() == remote.historyInterval)
          {
            historyIntervalBox.setSelectedIndex(i);
            break;
          }
        }
      }
    }
    catch(Exception ex) {
      ErrorLogger.log(ex) ;
    }
    
    // Filling the combos and fields above fires their listeners, which call setChanged(true).
    // Clearing the flag last makes a freshly loaded panel report no changes.
    setChanged(false) ;
    suppressEvents = false ;
  }

  /**
   * Called by load when the customer has no quota of its own, and by the quota field's listener.
   * It copies method and levels from storedDefaults, then derives the enabled state from the quota
   * unit index. The notification checks come from the stored flags when the stored quota is
   * positive; otherwise they follow the enabled state, e.g. unit index 2 with no stored quota
   * checks all four.
   */
  public final void applyStoredDefaults()
  {
    try {
      
      if (storedDefaults != null)
      {
        if (storedDefaults.calculationMethod == 0)
        {
          calculationMethodBox.setSelectedIndex(0);
        }
        else if (storedDefaults.calculationMethod == 1)
        {
          calculationMethodBox.setSelectedIndex(1);
        }
        else if (storedDefaults.calculationMethod == 2)
        {
          calculationMethodBox.setSelectedIndex(2);
        }

        stopLevelSlider.setValue(storedDefaults.stopLevel);
        warning1Slider.setValue(storedDefaults.warning1Level);
        warning2Slider.setValue(storedDefaults.warning2Level);
        warning3Slider.setValue(storedDefaults.warning3Level);
      }
      
      // Unit index 0 turns every quota-dependent control off; any other index turns them on.
      boolean bEnabled =  quotaField.unitBox.getSelectedIndex() != 0;
      
      if(storedDefaults != null && storedDefaults.quotaSize > 0)
      {
        sendEmailCheck.setSelected((storedDefaults.flags  & 0x80L) != 0);
        warning1Check.setSelected((storedDefaults.flags  & 0x200L) != 0);
        warning2Check.setSelected((storedDefaults.flags  & 0x400L) != 0);
        warning3Check.setSelected((storedDefaults.flags  & 0x800L) != 0);

      }
      else
      {
        sendEmailCheck.setSelected(bEnabled);
        warning1Check.setSelected(bEnabled);
        warning2Check.setSelected(bEnabled);
        warning3Check.setSelected(bEnabled);
      }
                
      calculationMethodLabel.setEnabled(bEnabled);
      stopLevelLabel.setEnabled(bEnabled);
      overQuotaLabel.setEnabled(bEnabled);
      stopLevelSlider.setEnabled(bEnabled);
      calculationMethodBox.setEnabled(bEnabled);
      sendEmailCheck.setEnabled(bEnabled);
      
      // A disabled or unchecked e-mail option clears all notification checks. This update runs
      // with the current suppressEvents, so outside load it also marks the panel changed.
      if ((!bEnabled) || (!sendEmailCheck.isSelected()))
      {
        sendEmailCheck.setSelected(false);
        warning1Check.setSelected(false);
        warning2Check.setSelected(false);
        warning3Check.setSelected(false);
        updateEmailControls();
      }
      else
      {
        // Muted so updateEmailControls keeps the warning checks copied from the stored flags
        // instead of setting all three to the e-mail state. suppressEvents is left false
        // afterwards, even when this runs from inside load.
        suppressEvents = true ;
        updateEmailControls();
        suppressEvents = false ;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Returns true at once when nothing changed. Otherwise it validates, then writes bandwidth,
   * quota and history in that order, returning false at the first failure; earlier writes are not
   * undone here. A Dialogs.handle result of 1 counts as failure, and any other result carries on.
   */
  @Override
  public final boolean save()
  {
    if (!changed) {
      return true ;
    }

    if (!WindowUtils.validateInputs(this)) {
      return false ;
    }
    
    // The bandwidth fields are checked on their own; focus moves to the first invalid one,
    // checking to-system before from-system.
    if(!toSystemField.isInputValid())
    {
      toSystemField.requestFocus();
      return false ;
    }

    if(!fromSystemField.isInputValid())
    {
      fromSystemField.requestFocus();
      return false ;
    }

    // With a positive quota and the native-size method, a disabled server setting only produces a
    // message; the save still continues.
    if ((quotaField.getValue() > 0) && (calculationMethodBox.getSelectedIndex() == 2))
    {
      if (!ApiSettings.isNativeSizeEnabled(this.api))
      {
        Dialogs.message(this, Messages.get("nativesize.not.enabled"), 2); 
      }
    }
    
    try
    {
      BulkUpdateRequest request = new BulkUpdateRequest();
      BandwidthRecord cmb = new BandwidthRecord();
      // Same customer id and id 0 that load reads back.
      cmb.customerId = this.customerId;
      cmb.id = 0;

      cmb.toSystemValue = toSystemField.getValue();
      cmb.toSystemUnit = toSystemField.getUnit();

      cmb.fromSystemValue = fromSystemField.getValue();
      cmb.fromSystemUnit = fromSystemField.getUnit();

      request.items.add(cmb);
      
      api.execute(request, BulkUpdateRequest.WRITE_ACTION) ;
      int res = Dialogs.handle(this, request);
      if (res == 1) {
        return false;
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }

    StorageQuotaRequest request;

    //save quota info
    request = new StorageQuotaRequest() ;
    // The quota record is read again and then modified rather than built fresh, so fields this
    // panel doesn't edit keep their server values.
    request.customerId = this.customerId ;

    try {
        api.execute(request, StorageQuotaRequest.READ_ACTION);
        int res = Dialogs.handle(this, request) ;
        if(res == 1) return false ;
    }
    catch(Exception ex) {
      ErrorLogger.log(ex) ;
      return false ;
    }

    // With no existing record there is nothing to update, so save stops here with false.
    if (request.results.size() == 0) return false ;
    
    CompanyInfo defInfo = (CompanyInfo)request.results.get(0);
    defInfo.quotaSize = quotaField.getValue();
    defInfo.quotaUnit = quotaField.getUnit();
    // The casts truncate fractional levels, e.g. 75.9 becomes 75, although the fields allow three
    // decimals.
    defInfo.warning1Level = (int) warning1Slider.model.getDoubleValue();
    defInfo.warning2Level = (int) warning2Slider.model.getDoubleValue();
    defInfo.warning3Level = (int) warning3Slider.model.getDoubleValue();
    defInfo.stopLevel = (int) stopLevelSlider.model.getDoubleValue();

    // Indexes 0 to 2 map to the same codes; no selection (-1) keeps 0.
    defInfo.calculationMethod = 0;
    switch(calculationMethodBox.getSelectedIndex())
    {
      case 0: defInfo.calculationMethod = 0; break ;
      case 1: defInfo.calculationMethod = 1; break ;
      case 2: defInfo.calculationMethod = 2; break ;
    }
    
    // notification flags: 0x80 e-mail, 0x200/0x400/0x800 warnings 1 to 3
    if (sendEmailCheck.isSelected()) {
      // Each bit is set or cleared on its own, and other bits keep the values read above, e.g.
      // 0x281 with e-mail off and only warning 1 on becomes 0x201.
      defInfo.flags |= 0x80L;
    }
    else {
      defInfo.flags &= ~0x80L;
    }

    if (warning1Check.isSelected()) {
      defInfo.flags |= 0x200L;
    }
    else {
      defInfo.flags &= ~0x200L;
    }

    if (warning2Check.isSelected()) {
      defInfo.flags |= 0x400L;
    }
    else {
      defInfo.flags &= ~0x400L;
    }

    if (warning3Check.isSelected()) {
      defInfo.flags |= 0x800L;
    }
    else {
      defInfo.flags &= ~0x800L;
    }
    
    defInfo.customerId = this.customerId;
    request.items.add(defInfo);
    
    try {
      api.execute(request, StorageQuotaRequest.WRITE_ACTION);
      int res = Dialogs.handle(this, request);
      if(res == 1) return false ;
    }
    catch(Exception ex) {
      ErrorLogger.log(ex) ;
      return false ;
    }    

    try
    {
      HistoryIntervalRequest historyRequest = new HistoryIntervalRequest();
      HistoryIntervalRecord cmb = new HistoryIntervalRecord();
      cmb.customerId = this.customerId;
      cmb.id = 0;

      // Stores the selected item's value in minutes, e.g. 1440 for one day.
      cmb.historyInterval = (int) ((ComboItem)historyIntervalBox.getSelectedItem()).getValue();

      historyRequest.items.add(cmb);

      api.execute(historyRequest, HistoryIntervalRequest.WRITE_ACTION);
      int res = Dialogs.handle(this, historyRequest);
      if (res == 1) {
        return false;
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
    
    // Cleared only after all three writes succeed, so a failed save keeps the panel marked changed
    // and the next save repeats every write.
    setChanged(false) ;
    return true ;
  }  

  /**
   * jbInit must run first because every later step uses the components it builds. Afterwards the
   * selector fields get the owning dialog and mnemonics are applied. The calculation-method items
   * are added with codes 0 to 2 in index order, which load and save rely on. Finally the quota
   * field's action listener is installed.
   */
  public CustomerDefaultsPanel(final Dialog owner)
  {
    jbInit();

    this.dialog = owner ;
    toSystemField.owner = dialog ;
    fromSystemField.owner = dialog ;
    Task.applyMnemonics(this) ;
    
    ComboItem cmiTemp ;

    String s = Messages.get("common.basedon.protectedsize") ;
    cmiTemp = new ComboItem(s, 0) ;
    calculationMethodBox.addItem(cmiTemp) ;

    s = Messages.get("common.basedon.storedsize") ;
    cmiTemp = new ComboItem(s, 1) ;
    calculationMethodBox.addItem(cmiTemp) ;

    s = Messages.get("common.basedon.nativesize") ;
    cmiTemp = new ComboItem(s, 2) ;
    calculationMethodBox.addItem(cmiTemp) ;
    
    // Initial quota of 100 with unit argument 2; load replaces it.
    quotaField.setValue(100, 2) ;
    quotaField.addActionListener(new java.awt.event.ActionListener()
    {
      // Unit index 0 resets the field from storedDefaults, or from the fixed 100 when there are
      // none, as load does, and applyStoredDefaults then turns the quota controls off. For any
      // other unit, an enabled calculationMethodLabel means the controls are already on, and the
      // listener stops. Otherwise applyStoredDefaults turns them on and fills method, levels and
      // notification checks.
      public void actionPerformed(ActionEvent ife)
      {
        if(quotaField.getUnitIndex() == 0)
        {
          if(storedDefaults == null || storedDefaults.quotaSize <= 0)
          {
            quotaField.setValue(100, 2);
            quotaField.setValue(0, 2);
          }
          else
          {
            quotaField.setValue(storedDefaults.quotaSize, storedDefaults.quotaUnit);
            quotaField.setValue(0, storedDefaults.quotaUnit);
          }
        }
        else if(calculationMethodLabel.isEnabled())
          return;
        
        applyStoredDefaults() ;
      }
    }) ;
  }

  /**
   * Quota size and unit; unit index 0 switches off the quota-dependent controls.
   */
  QuotaField quotaField = new QuotaField() ;
  private JLabel quotaLabel = new JLabel();
  private JComboBox calculationMethodBox = new JComboBox();
  JLabel calculationMethodLabel = new JLabel();
  private JLabel stopLevelLabel = new JLabel();
  private NumberField stopLevelSlider = new NumberField();
  private JLabel overQuotaLabel = new JLabel();
  private JCheckBox sendEmailCheck = new JCheckBox();
  private JCheckBox warning1Check = new JCheckBox();
  private JCheckBox warning2Check = new JCheckBox();
  private JCheckBox warning3Check = new JCheckBox();
  private JLabel stopBackupLabel = new JLabel();
  private JCheckBox stopBackupCheck = new JCheckBox();
  private NumberField warning1Slider = new NumberField();
  private NumberField warning2Slider = new NumberField();
  private NumberField warning3Slider = new NumberField();
  private JLabel ofQuotaLabel1 = new JLabel();
  private JLabel ofQuotaLabel2 = new JLabel();
  private JLabel ofQuotaLabel3 = new JLabel();
  private JButton manageBandwidthButton;
  private JLabel toSystemLabel;
  private JLabel fromSystemLabel;
  private JLabel newClientsLabel;
  private JLabel existingClientsLabel;
  private JLabel historyIntervalLabel;
  private JComboBox historyIntervalBox;
  private JPanel quotaPanel = new JPanel();
  private JPanel bandwidthPanel;
  private JPanel historyPanel;
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Lays out three titled panels on this panel's grid: quota, bandwidth and history. In the quota
   * panel each row has a label or check in column 0, the input in column 1 and a trailing label in
   * column 2. Warning rows are indented 25 pixels under the e-mail check. Value controls report
   * edits through setChanged(true), except the e-mail and warning checks, which go through the
   * update methods.
   */
  private void jbInit()
  {
    this.setLayout(gridBagLayout);

    GridBagConstraints gbc;
    
    quotaPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("editcustomer.defaults.clientquota")));
    quotaPanel.setLayout(gridBagLayout1);
    quotaField.addUnitListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1;
    gbc.insets = new Insets(3, 5, 0, 5);
    quotaPanel.add(quotaField, gbc);
    quotaLabel.setLabelFor(quotaField);
    quotaLabel.setText(Messages.get("editcustomer.defaults.quota"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 3, 0, 0);
    quotaPanel.add(quotaLabel, gbc);
    calculationMethodBox.setMinimumSize(new Dimension(240, 21));
    calculationMethodBox.setPreferredSize(new Dimension(240, 21));
    calculationMethodBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1;
    gbc.insets = new Insets(3, 5, 3, 5);
    quotaPanel.add(calculationMethodBox, gbc);
    calculationMethodLabel.setLabelFor(calculationMethodBox);
    calculationMethodLabel.setText(Messages.get("editcustomer.defaults.calculationmethod"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(3, 3, 3, 0);
    quotaPanel.add(calculationMethodLabel, gbc);
    stopLevelLabel.setLabelFor(stopLevelSlider);
    stopLevelLabel.setText(Messages.get("editcustomer.defaults.stoplevel"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 3, 3, 0);
    quotaPanel.add(stopLevelLabel, gbc);
    stopLevelSlider.setMinimumSize(new Dimension(50, 18));
    // Defaults before load: stop level 10, and warnings 75, 85 and 95 with a maximum of 100; the
    // stop level gets no maximum here.
    stopLevelSlider.setValue(10.000);
    stopLevelSlider.setDecimals(3);
    stopLevelSlider.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.000;
    gbc.insets = new Insets(0, 4, 3, 0);
    quotaPanel.add(stopLevelSlider, gbc);
    overQuotaLabel.setText(Messages.get("common.overthequota"));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 4, 3, 0);
    quotaPanel.add(overQuotaLabel, gbc);
    sendEmailCheck.setText(Messages.get("editcustomer.defaults.sendemail"));
    sendEmailCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        updateEmailControls();
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 3, 0, 0);
    quotaPanel.add(sendEmailCheck, gbc);
    warning1Check.setText(Messages.get("editcustomer.defaults.warning1"));
    warning1Check.setMargin(new Insets(0, 2, 0, 2));
    warning1Check.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife) 
      {
        updateWarning1Controls();
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 25, 0, 0);
    quotaPanel.add(warning1Check, gbc);
    warning2Check.setText(Messages.get("editcustomer.defaults.warning2"));
    warning2Check.setMargin(new Insets(0, 2, 0, 2));
    warning2Check.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife) 
      {
        updateWarning2Controls() ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 25, 0, 0);
    quotaPanel.add(warning2Check, gbc);
    warning3Check.setText(Messages.get("editcustomer.defaults.warning3"));
    warning3Check.setMargin(new Insets(0, 2, 0, 2));
    warning3Check.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        updateWarning3Controls() ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 25, 0, 0);
    quotaPanel.add(warning3Check, gbc);
    // The stop-backup label and the disabled check share row 7, and the label's 45-pixel inset
    // puts it right of the check at 25. The check never takes input; updateEmailControls mirrors
    // the e-mail state into it.
    stopBackupLabel.setText(Messages.get("common.stopbackuplevel"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 45, 0, 0);
    quotaPanel.add(stopBackupLabel, gbc);
    stopBackupCheck.setEnabled(false);
    stopBackupCheck.setMargin(new Insets(2, 2, 2, 0));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 25, 0, 0);
    quotaPanel.add(stopBackupCheck, gbc);
    warning1Slider.setMaximum(100.000);
    warning1Slider.setMinimumSize(new Dimension(50, 18));
    warning1Slider.setValue(75.000);
    warning1Slider.setDecimals(3);
    warning1Slider.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 5, 0, 0);
    quotaPanel.add(warning1Slider, gbc);
    warning2Slider.setMaximum(100.000);
    warning2Slider.setMinimumSize(new Dimension(50, 18));
    warning2Slider.setValue(85.000);
    warning2Slider.setDecimals(3);
    warning2Slider.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 5, 0, 0);
    quotaPanel.add(warning2Slider, gbc);
    warning3Slider.setMaximum(100.000);
    warning3Slider.setMinimumSize(new Dimension(50, 18));
    warning3Slider.setValue(95.000);
    warning3Slider.setDecimals(3);
    warning3Slider.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent ife)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 6;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 5, 0, 0);
    quotaPanel.add(warning3Slider, gbc);
    ofQuotaLabel1.setText(Messages.get("common.ofthequota"));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1;
    gbc.insets = new Insets(0, 4, 0, 0);
    quotaPanel.add(ofQuotaLabel1, gbc);
    ofQuotaLabel2.setText(Messages.get("common.ofthequota"));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 4, 0, 0);
    quotaPanel.add(ofQuotaLabel2, gbc);
    ofQuotaLabel3.setText(Messages.get("common.ofthequota"));
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 6;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 4, 0, 0);
    quotaPanel.add(ofQuotaLabel3, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.000;
    gbc.insets = new Insets(5, 5, 5, 5);
    this.add(quotaPanel, gbc);

    bandwidthPanel = new JPanel();
    bandwidthPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("editcustomer.defaults.clientbandwidth")));
    bandwidthPanel.setLayout(gridBagLayout2);
    toSystemLabel = new JLabel();
    toSystemLabel.setLabelFor(toSystemField);
    toSystemLabel.setText(Messages.get("editcustomer.defaults.tosystem"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 25, 0, 5);
    bandwidthPanel.add(toSystemLabel, gbc);
    fromSystemLabel = new JLabel();
    fromSystemLabel.setLabelFor(fromSystemField);
    fromSystemLabel.setText(Messages.get("editcustomer.defaults.fromsystem"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets = new Insets(5, 25, 5, 5);
    bandwidthPanel.add(fromSystemLabel, gbc);
    toSystemField.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setChanged(true) ;
      }
    });
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.000;
    bandwidthPanel.add(toSystemField, gbc);
    fromSystemField.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 0, 5, 0);
    bandwidthPanel.add(fromSystemField, gbc);
    manageBandwidthButton = new JButton();
    manageBandwidthButton.setText(Messages.get("editcustomer.defaults.managebandwidth"));
    manageBandwidthButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Runs the same bandwidth checks as save before opening the dialog. The dialog gets the
        // current, possibly unsaved, field values and the customer name.
        if(!toSystemField.isInputValid())
        {
          toSystemField.requestFocus();
          return;
        }

        if(!fromSystemField.isInputValid())
        {
          fromSystemField.requestFocus();
          return;
        }

        BandwidthDialog dlg ;
        
        dlg = new BandwidthDialog(dialog, true, api) ;

        dlg.applySettings(toSystemField.getValue(),
                              toSystemField.getUnit(),
                              fromSystemField.getValue(),
                              fromSystemField.getUnit(),
                              true,
                              customerName) ;
        
        dlg.setLocation(WindowUtils.centerOn(CustomerDefaultsPanel.this, dlg)) ;
        dlg.show() ;
      }
    });
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 0, 5, 0);
    bandwidthPanel.add(manageBandwidthButton, gbc);
    newClientsLabel = new JLabel();
    newClientsLabel.setText(Messages.get("editcustomer.defaults.newclients"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 5, 5, 5);
    bandwidthPanel.add(newClientsLabel, gbc);
    existingClientsLabel = new JLabel();
    existingClientsLabel.setText(Messages.get("editcustomer.defaults.existingclients"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 5, 5, 5);
    bandwidthPanel.add(existingClientsLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 0, 5);
    this.add(bandwidthPanel, gbc);
    
    // history panel
    historyPanel = new JPanel();
    historyPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("editcustomer.defaults.historysettings")));
    historyPanel.setLayout(new GridBagLayout());
    historyIntervalBox = new JComboBox();
    historyIntervalLabel = new JLabel();
    historyIntervalLabel.setLabelFor(historyIntervalBox);
    historyIntervalLabel.setText(Messages.get("editcustomer.defaults.historyinterval"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(4, 5, 4, 2);
    historyPanel.add(historyIntervalLabel, gbc);
    // The small fixed sizes are widened by the horizontal fill and weightx of 1 below.
    historyIntervalBox.setMinimumSize(new Dimension(31, 21));
    historyIntervalBox.setPreferredSize(new Dimension(31, 21));
    historyIntervalBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        setChanged(true) ;
      }
    }) ;
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1;
    gbc.insets = new Insets(4, 5, 4, 10);
    historyPanel.add(historyIntervalBox, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTH;
    // weighty 1 with a NORTH anchor gives this panel the spare height while keeping it at the top
    // of its cell.
    gbc.weighty = 1;
    gbc.insets = new Insets(0, 5, 0, 5);
    this.add(historyPanel, gbc);
  }

  /**
   * Outside a muted phase, this copies the e-mail state onto the three warning checks and marks
   * the panel changed. In every case it enables the warning checks and the stop-backup label to
   * match, mirrors the state into the stop-backup check and refreshes each warning's level
   * controls. For example, unchecking e-mail unchecks and greys out all three warnings and their
   * levels.
   */
  final void updateEmailControls() {
    boolean bChecked = sendEmailCheck.isSelected() ;

    if(!suppressEvents)
    {
      warning1Check.setSelected(bChecked) ;
      warning2Check.setSelected(bChecked) ;
      warning3Check.setSelected(bChecked) ;
      
      setChanged(true) ;
    }
    
    warning1Check.setEnabled(bChecked) ;
    warning2Check.setEnabled(bChecked) ;
    warning3Check.setEnabled(bChecked) ;
    stopBackupLabel.setEnabled(bChecked) ;
    stopBackupCheck.setSelected(bChecked) ;

    updateWarning1Controls() ;
    updateWarning2Controls() ;
    updateWarning3Controls() ;
  }

  /**
   * Also run by updateEmailControls, so during a muted load it refreshes enabled states without
   * setting the changed flag.
   */
  final void updateWarning3Controls() {
    //enable the level controls of this warning and flag a change
    boolean bChecked = warning3Check.isSelected() ;

    warning3Slider.setEnabled(bChecked) ;
    ofQuotaLabel3.setEnabled(bChecked) ;
    
    if(!suppressEvents)
    {
      setChanged(true) ;
    }
  }

  /**
   * Same scheme as the other two warnings; only the enabled state of the level field and its label
   * follows the check.
   */
  final void updateWarning2Controls() {
    //enable the level controls of this warning and flag a change
    boolean bChecked = warning2Check.isSelected() ;

    warning2Slider.setEnabled(bChecked) ;
    ofQuotaLabel2.setEnabled(bChecked) ;
    
    if(!suppressEvents)
    {
      setChanged(true) ;
    }
  }

  /**
   * The slider stays enabled whenever the check is selected, even while the check itself is
   * disabled.
   */
  final void updateWarning1Controls() {
    //enable the level controls of this warning and flag a change
    boolean bChecked = warning1Check.isSelected() ;

    warning1Slider.setEnabled(bChecked) ;
    ofQuotaLabel1.setEnabled(bChecked) ;
    
    if(!suppressEvents)
    {
      setChanged(true) ;
    }
  }
}
