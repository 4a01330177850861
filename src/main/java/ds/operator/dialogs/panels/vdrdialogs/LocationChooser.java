package ds.operator.dialogs.panels.vdrdialogs;

/**
 * What the location table's cells ask of the page that shows them.
 */
interface LocationChooser {
	/**
	 * Lets the user choose the value of a cell.
	 *
	 * @return the chosen value, the current one when nothing was chosen, or null when the cell
	 *         cannot be chosen now
	 */
	String getCellText(String currentValue, int row, int col);

	/**
	 * @return the folder of the default location
	 */
	String getFolder();
}
