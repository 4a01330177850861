/*
 * Shows read-only details about a client computer in a modal dialog. The constructor fills a node
 * combo box from a node list request, then loadInfo requests client info items and settings, fills
 * one text field per item type, and colors the version and database build rows red when their
 * checks fail. It then calls loadKeyReceipt to show key receipt flags. Choosing another node
 * reruns loadInfo, and every server call goes through the shared ApiConnection, with
 * ErrorParser.check deciding after each one whether to stop. initComponents must run first, since
 * every load writes into the components it creates.
 */
package app.operator.dialogs;

import ds.api.ClientInfoItem;
import ds.api.ClientInfoRequest;
import ds.api.KeyReceipt;
import ds.api.KeySettings;
import ds.api.NodeEntry;
import ds.api.NodeListRequest;
import ds.api.SettingEntry;
import ds.api.SettingsRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.errmsg.ErrorCodeParser;
import ds.errmsg.ErrorLogger;
import ds.errmsg.ErrorParser;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.DateValue;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class ClientInfoDialog extends BaseDialog
{
  /**
   * Request context used by every server call; set only by the five-argument constructor.
   */
  private ApiConnection connection = null;
  private String nodeKey = null;
  private long sessionId = 0;

  /**
   * Builds the components only; nothing is fetched and connection stays null.
   */
  public ClientInfoDialog()
  {
    initComponents();
  }

  /**
   * Lays out the dialog, stores the request context, fills the node combo, then loads the info for
   * the selected node. Any exception, including one from loadInfo, is logged, and the dialog keeps
   * whatever was filled so far.
   */
  public ClientInfoDialog(
    Frame parent,
    boolean modal,
    ApiConnection connection,
    String nodeKey,
    long sessionId) 
  {
    super(parent, true);
    initComponents();

    this.connection = connection;
    this.nodeKey = nodeKey;
    this.sessionId = sessionId;

    try
    {
      NodeListRequest r = new NodeListRequest();
      r.sessionId = sessionId;
      connection.send(r, NodeListRequest.LIST_NODES);
      // When the check returns 1 the combo stays empty and loadInfo still runs with no node
      // selected.
      if (ErrorParser.check(this, r) != 1)
      {
        long nodeId = -1;
        for (int i = 0; i < r.entries.size(); i++)
        {
          NodeEntry item = (NodeEntry)r.entries.get(i);
          // Each entry shows its id, followed by the name in parentheses when the name is
          // non-empty; for example, id 3 with name "east" gives "3 (east)". The ComboItem keeps
          // the id as its value.
          String name = String.valueOf(item.nodeId);
          if (item.nodeName.length() > 0) 
            name += " ("+item.nodeName +")";

          ComboItem node = new ComboItem(name,item.nodeId);
          nodeComboBox.addItem(node);
          // Ends as the id of the last entry, which the hide test below uses.
          nodeId = item.nodeId;
        }

        nodeComboBox.setSelectedIndex(0);
       
        // if single node, hide label and combo
        if(nodeId <= 0 && nodeComboBox.getItemCount() <= 1) {
          nodeLabel.setVisible(false);
          nodeComboBox.setVisible(false);
          this.pack();
        }
      }
      // Runs even when the node list request failed.
      loadInfo();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Returns the fixed help topic for this dialog.
   */
  @Override
  public final String getHelpId()
  {
    return HelpTopics.HELP_CLIENT_INFO;
  }

  /**
   * Reloads every info field for the node selected in the combo. The client info request must pass
   * its check before the settings request is sent, and both must pass before any field changes; a
   * check result of 1 returns early with the old values left in place. Connection exceptions go to
   * the caller.
   */
  final void loadInfo()
    throws ApiException, IOException
  {
    // Created first but sent only after the client info request passes its check.
    SettingsRequest r = new SettingsRequest();

    ClientInfoRequest icr = new ClientInfoRequest();
    icr.nodeKey = nodeKey;
    ComboItem selectedNode = ((ComboItem)nodeComboBox.getSelectedItem());
    // With no selection, icr.nodeId keeps whatever value the new request object starts with.
    if(selectedNode != null)
      icr.nodeId =  selectedNode.getValue();
    connection.send(icr,ClientInfoRequest.CLIENT_INFO);
    if(ErrorParser.check(this,icr) == 1)
      return;
    connection.send(r,SettingsRequest.SETTINGS);
    if(ErrorParser.check(this,r) == 1)
      return;

    // With no items, every field is cleared and the method returns, so the version colors, caret
    // positions and key receipt rows keep their previous state.
    if(icr.items.size() == 0) {
      osField.setText("");
      databaseBuildField.setText("");
      clientBuildField.setText("");
      dbmsField.setText("");
      instanceField.setText("");
      clientVersionField.setText("");
      installationField.setText("");
      infoReceivedField.setText("N/A");
      computerNameField.setText("");
      return;
    }

    // Default executable name for the minimum-version lookup after the loop. Items 9 and 11 can
    // switch it to the unix name, after which it stays so for this call.
    String sysName = "dsclient.exe";

    // Both stay empty unless items 4 and 8 arrive; they feed the version check after the loop.
    String dsClientVersionBuild = "";
    String sysMinVersion = "";

    for(int i = 0; i < icr.items.size(); i++)
    {
      ClientInfoItem ci = (ClientInfoItem)icr.items.get(i);
      // Item types are cast to int and dispatched; unknown types are ignored.
      switch((int)ci.itemType) {
        case 9: // operating system
          osField.setText(ci.value);
          osField.setToolTipText(ci.value);
          // Case-insensitive substring test on the OS text, so any value containing linux or
          // darwin selects the unix name.
          if( ci.value.toUpperCase().indexOf("LINUX") >= 0 ||
              ci.value.toUpperCase().indexOf("DARWIN") >= 0)
              sysName = "unixdsclient";
          break;
        case 5: // database build
          databaseBuildField.setText(ci.value);
          // Only a parenthesis after the first character counts. The localized text is inserted
          // right after it, so "4.2 (old)" becomes "4.2 (" + text + "old)", the item's value is
          // overwritten, and the row turns red. Otherwise both colors reset to the OS row's
          // defaults.
          if(ci.value.indexOf("(") > 0) {
            ci.value = ci.value.substring(0,ci.value.indexOf("(")+1)+
                        ErrorCodeParser.get("dsclientinfo.client.dbversion") +
                       ci.value.substring(ci.value.indexOf("(")+1);
            databaseBuildField.setText(ci.value);
            databaseBuildField.setForeground(Color.red);
            databaseBuildLabel.setForeground(Color.red);
          }
          else {
            databaseBuildField.setForeground(osField.getForeground());
            databaseBuildLabel.setForeground(osLabel.getForeground());
          }
          break;
        case 3: // client build
          clientBuildField.setText(ci.value);
          break;
        case 2: // DBMS
          dbmsField.setText(ci.value);
          dbmsField.setToolTipText(ci.value);
          break;
        case 7: // instance
          instanceField.setText(ci.value);
          instanceField.setToolTipText(ci.value);
          break;
        case 4: // client version
          clientVersionField.setText(ci.value);
          dsClientVersionBuild = ci.value;
          break;
        // Maps the raw installation code to a display name by exact, case-sensitive match, and
        // shows an unrecognized code as is. It reads osField, so the result depends on the OS item
        // coming earlier in the list; otherwise it sees the OS text left by the previous load, or
        // an empty field.
        case 6: { // installation type
           JTextField f = installationField;
           String s = ci.value;
            String val = osField.getText();
            String v = s;

            if(v.equals("win64"))
                v = "Windows DS-Client 64-bit";
            else if(v.equals("win"))
                v = "Windows DS-Client 32-bit";
            else if(v.equals("winl64"))
                v = "DS-Mobile Client 64-bit";
            else if(v.equals("winl"))
                v = "DS-Mobile Client 32-bit";
            else if(v.equals("winc64"))
                v = "DS-Consumer Client 64-bit";
            else if(v.equals("winc"))
                v = "DS-Consumer Client 32-bit";
            else if(v.equals("winh64"))
                v = "HALO Client 64-bit";
            else if(v.equals("winh"))
                v = "HALO Client 32-bit";
            else if(v.equals("wino64"))
                v = "Cloud-to-Cloud DS-Client 64-bit";
            else if(v.equals("wino"))
                v = "Cloud-to-Cloud DS-Client 32-bit";
            else if(v.equals("Full"))
                v = "Windows DS-Client";
            else if(v.equals("mac_i386"))
                v = "Mac Intel DS-Client";
            else if(v.equals("mac_nb_i386"))
                v = "Mac Intel DS-Notebook";
            else if(v.equals("mac_ppc"))
                v = "Mac PPC DS-Client";
            else if(v.equals("lin64"))
                v = "Linux DS-Client 64-bit";
            else if(v.equals("lin"))
                v = "Linux DS-Client 32-bit";
            else if(v.equals("iphone"))
                v = "Apple iPhone";
            else if(v.equals("itouch"))
                v = "Apple iPod touch";
            else if(v.equals("ipad"))
                v = "Apple iPad";
            else if(v.equals("tablet"))
                v = "Android Tablet";
            else if(v.equals("DS-Client")) {
                // The generic code is refined from the OS text; if that text contains neither
                // linux nor darwin, the code is shown unchanged.
                if(val.toUpperCase().indexOf("LINUX") >= 0)
                    v = "Linux DS-Client";
                else if(val.toUpperCase().indexOf("DARWIN") >= 0)
                    v = "Mac DS-Client";
            }
            f.setText(v);
            break;
        }
        case 1: // computer name
          computerNameField.setText(ci.value);
          computerNameField.setToolTipText(ci.value);
          break;
        case 10: // info received at, in seconds
          DateValue d = new DateValue();
          try
          {
            // The value is in seconds, so it is scaled to milliseconds; for example, 90 becomes
            // 90000. A non-numeric value is logged, and the field keeps its previous text.
            d.setTime(Long.parseLong(ci.value) * 1000);
            infoReceivedField.setText(d.toString());
          }
          catch(Exception ex)
          {
            ErrorLogger.log(ex);
          }
          break;
        case 8: // minimum system version
          // Kept for comparison with the system version setting after the loop.
          sysMinVersion = ci.value;
          break;
        case 11: // client platform
          // Exact, case-sensitive match, unlike the substring test on the OS text in case 9.
          if(ci.value.equals("LINUX") || ci.value.equals("MAC"))
            sysName = "unixdsclient";
          break;
      }
     }

      // Both start as the localized failure text, which is what gets compared if the settings list
      // lacks the matching entries.
      String sysVersion1 = ErrorCodeParser.get("common.failed.to.retrieve");
      String exeVersion1 = ErrorCodeParser.get("common.failed.to.retrieve");
      for(int i = 0 ; i < r.entries.size(); i++)
      {
        SettingEntry s = (SettingEntry)r.entries.get(i);
        // Setting names are trimmed and compared ignoring case. Either of two names gives the
        // system version, and the minimum for the chosen executable is found by prefixing "Min. "
        // to sysName. A later matching entry overwrites an earlier one.
        if(s.name.trim().equalsIgnoreCase("dssys.exe") || s.name.trim().equalsIgnoreCase("dssystem"))
          sysVersion1 = s.value;
        else if(s.name.trim().equalsIgnoreCase("Min. "+sysName))
          exeVersion1 = s.value;
      }
      // The row turns red when compareVersions returns a negative result for the system version
      // against the item-8 minimum, or for the item-4 client version against the minimum setting.
      // Otherwise the colors go back to the OS row's defaults. Only the first argument of each
      // pair is trimmed.
      if(WindowUtils.compareVersions(sysVersion1.trim(),sysMinVersion) < 0 ||
         WindowUtils.compareVersions(dsClientVersionBuild.trim(),exeVersion1) < 0)
      {
        clientVersionField.setForeground(Color.red);
        clientVersionLabel.setForeground(Color.red);
      }
      else {
        clientVersionField.setForeground(osField.getForeground());
        clientVersionLabel.setForeground(osLabel.getForeground());
      }

      // Scrolls each field back to its start, so long values show their beginning.
      osField.setCaretPosition(0);
      databaseBuildField.setCaretPosition(0);
      clientBuildField.setCaretPosition(0);
      dbmsField.setCaretPosition(0);
      instanceField.setCaretPosition(0);
      clientVersionField.setCaretPosition(0);
      installationField.setCaretPosition(0);
      infoReceivedField.setCaretPosition(0);
      computerNameField.setCaretPosition(0);
      // Reached only when items were returned and both requests passed their checks.
      loadKeyReceipt();
  }

  /**
   * Shows whether the first key receipt holds a private and a public key, and when it was
   * received. The flags request comes first; when the flag is clear the rows are hidden, and
   * nothing here shows them again. Every failure is logged or ends the method quietly, so no
   * exception reaches loadInfo.
   */
  private void loadKeyReceipt()
  {
    // The receipts call reuses the flags request object, with the session id added only before
    // that second call.
    long session = sessionId;
    try
    {
      KeySettings keySettings = new KeySettings();
      connection.send(keySettings,KeySettings.GET_FLAGS);
      if(1 == ErrorParser.check(this,keySettings))
        return;
      // hide the key rows when flag bit 1 is not set
      if((keySettings.flags & 1L) == 0) {
        privateKeyLabel.setVisible(false);
        publicKeyLabel.setVisible(false);
        keyReceivedAtLabel.setVisible(false);
        privateKeyCheckBox.setVisible(false);
        publicKeyCheckBox.setVisible(false);
        keyReceivedAtField.setVisible(false);
        pack();
        return;
      }
      keySettings.sessionId = session;
      connection.send(keySettings,KeySettings.GET_RECEIPTS);
      if(1 == ErrorParser.check(this,keySettings))
        return;
      // With no receipts, the check boxes and date field keep their current state.
      if(keySettings.receipts.size() <= 0)
        return;
      KeyReceipt receipt = (KeyReceipt)keySettings.receipts.get(0);
      // A non-zero value counts as present.
      privateKeyCheckBox.setSelected(receipt.privateKey != 0);
      publicKeyCheckBox.setSelected(receipt.publicKey != 0);

      // When neither key is present, the received-at field is left as it was, initially N/A.
      if(receipt.privateKey == 0 && receipt.publicKey == 0)
        return;

      DateValue d = new DateValue();
      try
      {
        // A null date or a conversion failure is logged and leaves the field's text unchanged.
        d.setTime(receipt.receivedAt.getTime());
        keyReceivedAtField.setText(d.toString());
      }
      catch(Exception ex)
      {
        ErrorLogger.log(ex);
      }
    }
    catch(Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Creates all components and lays them out in a two-column GridBagLayout, with labels in column
   * 0 and read-only 300 by 20 fields in column 1. Rows from the top are: node, computer name, OS,
   * database build, client build, DBMS, instance, client version, installation, info received,
   * separator, private key, public key, key received at, and close button (0 to 14). Components
   * are added in a different order from their rows, so move a row by changing gridy, not by moving
   * its code.
   */
  private void initComponents() {

    osLabel = new JLabel();
    osField = new JTextField();
    databaseBuildLabel = new JLabel();
    databaseBuildField = new JTextField();
    clientBuildLabel = new JLabel();
    clientBuildField = new JTextField();
    dbmsLabel = new JLabel();
    dbmsField = new JTextField();
    instanceLabel = new JLabel();
    instanceField = new JTextField();
    infoReceivedLabel = new JLabel();
    clientVersionLabel = new JLabel();
    clientVersionField = new JTextField();
    infoReceivedField = new JTextField();

    closeButton = new ds.beans.IconButton();
    installationLabel = new JLabel();
    installationField = new JTextField();
    privateKeyLabel = new JLabel();
    publicKeyLabel = new JLabel();
    privateKeyCheckBox = new JCheckBox();
    publicKeyCheckBox = new JCheckBox();
    keyReceivedAtLabel = new JLabel();
    keyReceivedAtField = new JTextField();
    separator = new JSeparator();
    nodeComboBox = new JComboBox();
    nodeLabel = new JLabel();
    computerNameLabel = new JLabel();
    computerNameField = new JTextField();

    setResizable(false);
    // Closing through the window frame follows the same hide-and-dispose path as the close button.
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });
    getContentPane().setLayout(new GridBagLayout());

    osLabel.setText(ErrorCodeParser.get("dsclientinfo.os"));
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 10, 0, 2);
    getContentPane().add(osLabel, gridBagConstraints);

    // This field's foreground is the default color that the database build and client version
    // fields are reset to.
    osField.setEditable(false);
    osField.setMaximumSize(new Dimension(300, 20));
    osField.setMinimumSize(new Dimension(300, 20));
    osField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    // Only this field and the computer name field carry horizontal weight, which gives column 1
    // any extra width.
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(osField, gridBagConstraints1);

    databaseBuildLabel.setText(ErrorCodeParser.get("dsclientinfo.databasebuild"));
    GridBagConstraints gridBagConstraints2;
    gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 3;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(databaseBuildLabel, gridBagConstraints2);

    databaseBuildField.setEditable(false);
    databaseBuildField.setMinimumSize(new Dimension(300, 20));
    databaseBuildField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints3;
    gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 3;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(databaseBuildField, gridBagConstraints3);

    clientBuildLabel.setText(ErrorCodeParser.get("dsclientinfo.clientbuild"));
    GridBagConstraints gridBagConstraints4;
    gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 0;
    gridBagConstraints4.gridy = 4;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(clientBuildLabel, gridBagConstraints4);

    clientBuildField.setEditable(false);
    clientBuildField.setMinimumSize(new Dimension(300, 20));
    clientBuildField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints5;
    gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 4;
    gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints5.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(clientBuildField, gridBagConstraints5);

    dbmsLabel.setText(ErrorCodeParser.get("dsclientinfo.dbms"));
    GridBagConstraints gridBagConstraints6;
    gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 5;
    gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(dbmsLabel, gridBagConstraints6);

    dbmsField.setEditable(false);
    dbmsField.setMinimumSize(new Dimension(300, 20));
    dbmsField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints7;
    gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 5;
    gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints7.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(dbmsField, gridBagConstraints7);

    instanceLabel.setText(ErrorCodeParser.get("dsclientinfo.instance"));
    GridBagConstraints gridBagConstraints8;
    gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 6;
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints8.anchor = GridBagConstraints.WEST;
    gridBagConstraints8.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(instanceLabel, gridBagConstraints8);

    instanceField.setEditable(false);
    instanceField.setMinimumSize(new Dimension(300, 20));
    instanceField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints9;
    gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 1;
    gridBagConstraints9.gridy = 6;
    gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints9.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(instanceField, gridBagConstraints9);

    infoReceivedLabel.setText(ErrorCodeParser.get("dsclientinfo.inforeceivedat"));
    GridBagConstraints gridBagConstraints10;
    gridBagConstraints10 = new GridBagConstraints();
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 9;
    gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints10.anchor = GridBagConstraints.WEST;
    gridBagConstraints10.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(infoReceivedLabel, gridBagConstraints10);

    clientVersionLabel.setText(ErrorCodeParser.get("dsclientinfo.clientversion"));
    GridBagConstraints gridBagConstraints11;
    gridBagConstraints11 = new GridBagConstraints();
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 7;
    gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    gridBagConstraints11.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(clientVersionLabel, gridBagConstraints11);

    clientVersionField.setEditable(false);
    clientVersionField.setMinimumSize(new Dimension(300, 20));
    clientVersionField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints12;
    gridBagConstraints12 = new GridBagConstraints();
    gridBagConstraints12.gridx = 1;
    gridBagConstraints12.gridy = 7;
    gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints12.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(clientVersionField, gridBagConstraints12);

    // Starts as N/A, the same text loadInfo restores when no items come back.
    infoReceivedField.setEditable(false);
    infoReceivedField.setText("N/A");
    infoReceivedField.setMinimumSize(new Dimension(300, 20));
    infoReceivedField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints13;
    gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridx = 1;
    gridBagConstraints13.gridy = 9;
    gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints13.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(infoReceivedField, gridBagConstraints13);

    closeButton.setIcon(Icons.CLOSE);
    closeButton.setText(ErrorCodeParser.get("button.close"));
    closeButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        closeButtonActionPerformed(evt);
      }
    });
    GridBagConstraints gridBagConstraints14;
    gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 1;
    gridBagConstraints14.gridy = 14;
    gridBagConstraints14.anchor = GridBagConstraints.EAST;
    gridBagConstraints14.insets = new Insets(10, 10, 10, 21);
    getContentPane().add(closeButton, gridBagConstraints14);

    installationLabel.setText(ErrorCodeParser.get("dsclientinfo.installation"));
    GridBagConstraints gridBagConstraints15;
    gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 0;
    gridBagConstraints15.gridy = 8;
    gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints15.anchor = GridBagConstraints.WEST;
    gridBagConstraints15.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(installationLabel, gridBagConstraints15);

    installationField.setEditable(false);
    installationField.setMinimumSize(new Dimension(300, 20));
    installationField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints16;
    gridBagConstraints16 = new GridBagConstraints();
    gridBagConstraints16.gridx = 1;
    gridBagConstraints16.gridy = 8;
    gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints16.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(installationField, gridBagConstraints16);

    // The key and computer name labels read this bundle directly instead of going through
    // ErrorCodeParser. A missing bundle or key throws out of initComponents, and so out of the
    // constructor.
    ResourceBundle bundle;
    bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
    
    privateKeyLabel.setText(bundle.getString("dsclientinfo.client.privatekey"));
    GridBagConstraints gridBagConstraints17;
    gridBagConstraints17 = new GridBagConstraints();
    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 11;
    gridBagConstraints17.anchor = GridBagConstraints.WEST;
    gridBagConstraints17.insets = new Insets(5, 10, 0, 0);
    getContentPane().add(privateKeyLabel, gridBagConstraints17);

    publicKeyLabel.setText(bundle.getString("dsclientinfo.client.publickey"));
    GridBagConstraints gridBagConstraints18;
    gridBagConstraints18 = new GridBagConstraints();
    gridBagConstraints18.gridx = 0;
    gridBagConstraints18.gridy = 12;
    gridBagConstraints18.anchor = GridBagConstraints.WEST;
    gridBagConstraints18.insets = new Insets(7, 10, 0, 0);
    getContentPane().add(publicKeyLabel, gridBagConstraints18);

    // The disabled check boxes only display state; loadKeyReceipt sets them.
    privateKeyCheckBox.setEnabled(false);
    privateKeyCheckBox.setMargin(new Insets(0, 0, 0, 0));
    GridBagConstraints gridBagConstraints19;
    gridBagConstraints19 = new GridBagConstraints();
    gridBagConstraints19.gridx = 1;
    gridBagConstraints19.gridy = 11;
    gridBagConstraints19.anchor = GridBagConstraints.WEST;
    gridBagConstraints19.insets = new Insets(5, 5, 0, 10);
    getContentPane().add(privateKeyCheckBox, gridBagConstraints19);

    publicKeyCheckBox.setEnabled(false);
    publicKeyCheckBox.setMargin(new Insets(0, 0, 0, 0));
    GridBagConstraints gridBagConstraints20;
    gridBagConstraints20 = new GridBagConstraints();
    gridBagConstraints20.gridx = 1;
    gridBagConstraints20.gridy = 12;
    gridBagConstraints20.anchor = GridBagConstraints.WEST;
    gridBagConstraints20.insets = new Insets(7, 5, 0, 10);
    getContentPane().add(publicKeyCheckBox, gridBagConstraints20);

    keyReceivedAtLabel.setText(bundle.getString("dsclientinfo.client.key.receivedat"));
    GridBagConstraints gridBagConstraints21;
    gridBagConstraints21 = new GridBagConstraints();
    gridBagConstraints21.gridx = 0;
    gridBagConstraints21.gridy = 13;
    gridBagConstraints21.anchor = GridBagConstraints.WEST;
    gridBagConstraints21.insets = new Insets(7, 10, 0, 0);
    getContentPane().add(keyReceivedAtLabel, gridBagConstraints21);

    keyReceivedAtField.setEditable(false);
    // Stays N/A unless a receipt holds a key and its date converts.
    keyReceivedAtField.setText("N/A");
    keyReceivedAtField.setMinimumSize(new Dimension(300, 20));
    keyReceivedAtField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints22;
    gridBagConstraints22 = new GridBagConstraints();
    gridBagConstraints22.gridx = 1;
    gridBagConstraints22.gridy = 13;
    gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints22.insets = new Insets(7, 5, 0, 10);
    getContentPane().add(keyReceivedAtField, gridBagConstraints22);

    // Spans both columns, dividing the client info rows from the key receipt rows.
    GridBagConstraints gridBagConstraints23;
    gridBagConstraints23 = new GridBagConstraints();
    gridBagConstraints23.gridx = 0;
    gridBagConstraints23.gridy = 10;
    gridBagConstraints23.gridwidth = 2;
    gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints23.insets = new Insets(10, 10, 10, 10);
    getContentPane().add(separator, gridBagConstraints23);
    
    // Every action event on the node combo reloads the info for the selected node.
    nodeComboBox.addActionListener(new java.awt.event.ActionListener() {

      @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            
            nodeComboBoxActionPerformed(evt);
        }
    });
    GridBagConstraints gridBagConstraints24;
    gridBagConstraints24 = new GridBagConstraints();
    gridBagConstraints24.gridx = 1;
    gridBagConstraints24.gridy = 0;
    gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints24.insets = new Insets(10, 5, 5, 10);
    getContentPane().add(nodeComboBox, gridBagConstraints24);

    nodeLabel.setLabelFor(nodeComboBox);
    nodeLabel.setText(ErrorCodeParser.get("dsclientinfo.client.grid.node"));
    GridBagConstraints gridBagConstraints25;
    gridBagConstraints25 = new GridBagConstraints();
    gridBagConstraints25.gridx = 0;
    gridBagConstraints25.gridy = 0;
    gridBagConstraints25.anchor = GridBagConstraints.WEST;
    gridBagConstraints25.insets = new Insets(10, 10, 5, 5);
    getContentPane().add(nodeLabel, gridBagConstraints25);

    computerNameLabel.setText(bundle.getString("dsclientinfo.computername"));
    GridBagConstraints gridBagConstraints26;
    gridBagConstraints26 = new GridBagConstraints();
    gridBagConstraints26.gridx = 0;
    gridBagConstraints26.gridy = 1;
    gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints26.anchor = GridBagConstraints.WEST;
    gridBagConstraints26.insets = new Insets(15, 10, 0, 0);
    getContentPane().add(computerNameLabel, gridBagConstraints26);
    // The accessible name is fixed English text, unlike the localized label text.
    computerNameLabel.getAccessibleContext().setAccessibleName("Computer Name:");

    computerNameField.setEditable(false);
    computerNameField.setMinimumSize(new Dimension(300, 20));
    computerNameField.setPreferredSize(new Dimension(300, 20));
    GridBagConstraints gridBagConstraints27;
    gridBagConstraints27 = new GridBagConstraints();
    gridBagConstraints27.gridx = 1;
    gridBagConstraints27.gridy = 1;
    gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints27.weightx = 1.0;
    gridBagConstraints27.insets = new Insets(15, 5, 0, 10);
    getContentPane().add(computerNameField, gridBagConstraints27);

    // Sizes the dialog to its preferred sizes before any data loads; later pack calls resize it
    // after rows are hidden.
    pack();
  }

    /**
     * Hides and then disposes the dialog, releasing its window resources.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }
  
    /**
     * Errors from the reload are logged rather than shown, and the fields keep whatever was set
     * before the failure.
     */
    private void nodeComboBoxActionPerformed(ActionEvent evt) {                                         
        try
        {
            loadInfo();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
        }

  /**
   * Created in initComponents, which both constructors call first, so none is null when a load
   * runs.
   */
  private JButton closeButton;
  private JLabel osLabel;
  private JTextField osField;
  private JLabel databaseBuildLabel;
  private JTextField databaseBuildField;
  private JLabel clientBuildLabel;
  private JTextField clientBuildField;
  private JLabel computerNameLabel;
  private JTextField computerNameField;
  private JLabel dbmsLabel;
  private JTextField dbmsField;
  private JLabel instanceLabel;
  private JTextField instanceField;
  private JLabel installationLabel;
  private JTextField installationField;
  private JLabel infoReceivedLabel;
  private JLabel clientVersionLabel;
  private JTextField clientVersionField;
  private JLabel privateKeyLabel;
  private JLabel publicKeyLabel;
  private JTextField infoReceivedField;
  private JCheckBox privateKeyCheckBox;
  private JCheckBox publicKeyCheckBox;
  private JLabel keyReceivedAtLabel;
  private JTextField keyReceivedAtField;
  private JSeparator separator;
  private JLabel nodeLabel;
  private JComboBox nodeComboBox;
  }
