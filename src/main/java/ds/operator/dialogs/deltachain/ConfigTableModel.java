/*
 * Read-only one-column table model showing ConfigInfo names. setRows keeps the given list as its
 * rows and fires a full data change.
 */
package ds.operator.dialogs.deltachain;

import ds.api.ConfigInfo;
import ds.errmsg.Messages;
import ds.util.table.BaseTableModel;

import java.util.ArrayList;

public final class ConfigTableModel extends BaseTableModel {

    private ArrayList rows;
    /**
     * The single header is looked up once, when the class initializes, and then shared.
     */
    private static String columnNames[] = {Messages.get("delta.chain.config.table.name")};
    private Class columnClasses[] = {String.class};

    public ConfigTableModel() {
        rows = new ArrayList(0);
    }

    /**
     * An index at or past the end returns null instead of throwing, so a lookup on an empty model
     * is simply null.
     */
    public ConfigInfo getConfig(int i) {
        if (i >= rows.size()) {
            return null;
        } else {
            return (ConfigInfo) rows.get(i);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public String getColumnName(int i) {
        if (i < getColumnCount()) {
            return columnNames[i];
        } else {
            return "Error :(";
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int i, int j) {
        if (i > rows.size() || j < 0 || j >= getColumnCount()) {
            return null;
        }
        ConfigInfo configinfo = (ConfigInfo) rows.get(i);
        switch (j) {
            case 0:
                return configinfo.name;
        }
        return "Error :(";
    }

    /**
     * Replaces the whole row list at once; there is no per-row insert or remove event.
     */
    public void setRows(ArrayList arraylist) {
        rows = arraylist;
        fireTableDataChanged();
    }

    @Override
    public Class getColumnClass(int i) {
        return columnClasses[i];
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        return false;
    }
}
