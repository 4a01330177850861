package app.operator.dialogs.VMReplication;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Edits a table cell that names a host, chosen from a list of hosts (each shown by its text).
 */
@SuppressWarnings("serial")
public final class HostListCellEditor extends DefaultCellEditor {

	/**
	 * @param hosts the hosts to choose from, in the order shown
	 */
	public HostListCellEditor(List hosts) {
		super(new JComboBox());
		JComboBox combo = (JComboBox) getComponent();
		for (Iterator it = hosts.iterator(); it.hasNext();) {
			// Only the text goes into the box, so the edited cell value is a String; a null host
			// throws NullPointerException.
			combo.addItem(it.next().toString());
		}
	}
}
