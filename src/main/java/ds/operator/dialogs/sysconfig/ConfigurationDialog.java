/*
 * Builds the system configuration dialog by creating each settings page and adding it under a
 * localized title through addPanel. The SNMP page is added only when a system-info request reports
 * a port other than -1. The web portal page is added only when feature 11 is enabled.
 */
package ds.operator.dialogs.sysconfig;

import app.operator.dialogs.panels.ClientSettingPanel;
import app.operator.dialogs.panels.DefaultsPanel;
import app.operator.dialogs.panels.KeyManagementPanel;
import app.operator.dialogs.panels.NotificationPanel;
import app.operator.dialogs.panels.SnmpPanel;
import app.operator.dialogs.panels.SoapPanel;
import app.operator.dialogs.panels.ToolsPanel;
import ds.api.SystemInfo;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.util.dlg.BaseDialog;
import ds.util.windows.OwnerWindow;

public final class ConfigurationDialog extends BaseDialog
{
    public ConfigurationDialog(OwnerWindow parent, boolean timeStamped, ApiConnection apiConnection)
    {
        super(parent, true);
        setTitle(Messages.get("configuration.title"));

        // addPanel is called in a fixed order: defaults, notification, the optional SNMP page,
        // tools, SOAP, client setting, key management, then the optional web portal page.
        DefaultsPanel defaultsPanel = new DefaultsPanel(this, windowHelper, apiConnection);
        addPanel(Messages.get("configuration.defaults.title"), defaultsPanel);

        NotificationPanel notificationPanel = new NotificationPanel(this, windowHelper, apiConnection);
        addPanel(Messages.get("configuration.notification.title"), notificationPanel);
        // The defaults panel is handed the notification panel it works with, so this link can only
        // be set after that panel exists.
        defaultsPanel.notificationPanel = notificationPanel;

        // Any exception from the system-info request or its handling is swallowed. In that case
        // the SNMP page is left out and the remaining pages are still added.
        try
        {
            // The SNMP page is only shown when the server reports an SNMP port
            SystemInfo systemInfo = new SystemInfo();
            apiConnection.send(systemInfo, SystemInfo.TYPE_GET);
            // The value returned by handle is ignored here, so the port check runs on whatever the
            // request left in systemInfo.
            Dialogs.handle(this, systemInfo);

            if (((int)systemInfo.snmpPort) != -1)
            {
                SnmpPanel snmpPanel = new SnmpPanel(this, windowHelper, apiConnection);
                addPanel(Messages.get("configuration.snmp.title"), snmpPanel);
            }
        }
        catch (Exception ex) {}

        ToolsPanel toolsPanel = new ToolsPanel();
        addPanel(Messages.get("configuration.tools.tile"), toolsPanel);

        SoapPanel soapPanel = new SoapPanel(this, windowHelper, apiConnection);
        addPanel(Messages.get("configuration.soap.title"), soapPanel);

        ClientSettingPanel clientSettingPanel = new ClientSettingPanel(this, windowHelper, apiConnection);
        addPanel(Messages.get("configuration.dsclientsetting.title"), clientSettingPanel);

        KeyManagementPanel keyManagementPanel = new KeyManagementPanel(this, apiConnection);
        addPanel(Messages.get("configuration.key.management.title"), keyManagementPanel);

        if (DSOperator.isFeatureEnabled(11))
        {
            WebPortalPanel webPortalPanel = new WebPortalPanel(this, windowHelper, apiConnection);
            addPanel(Messages.get("configuration.webportal.title"), webPortalPanel);
        }
    }
}
