/*
 * Shows labelled statistics values for a folder or a selection in a two-column grid. The
 * constructor lays out one caption and one blank value label per entry of KEYS, row by row, with
 * the close button in the row below them. setStatistics later fills the value labels by index.
 * Because of that, the order of KEYS must match the order of its numbers array, with the two times
 * last.
 */
package app.operator.views;

import ds.beans.IconButton;
import ds.constants.StatisticsData;
import ds.errmsg.Messages;
import ds.pictures.Icons;
import ds.util.DateValue;
import ds.util.windows.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Shows the file statistics of a folder or a selection of a browsed backup set: counts, sizes and
 * the times of the oldest and the newest file.
 */
public final class StatisticsDialog extends BaseDialog
{
	/**
	 * Each key names a caption message "view.statistics." + key. The first fifteen match
	 * setStatistics' numbers array, and the last two are the times.
	 */
	private static final String[] KEYS = {"fileCount", "dirCount", "totalSize", "freeSize",
		"usedSize", "sparseSize", "linkCount", "cluster", "extentCount", "fragmentCount", "bytes",
		"streamCount", "hardlinkCount", "reparseCount", "ancestorCount", "oldest", "newest"};

	private JLabel[] values = new JLabel[KEYS.length];

	/**
	 * Creates the dialog, with empty values until setStatistics.
	 */
	public StatisticsDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		setTitle(Messages.getString("view.statistics.title"));
		getContentPane().setLayout(new GridBagLayout());
		for (int i = 0; i < KEYS.length; i++)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = i;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 6, 2, 6);
			getContentPane().add(new JLabel(Messages.getString("view.statistics." + KEYS[i])), c);
			// A single space keeps the row at text height before setStatistics sets real values.
			values[i] = new JLabel(" ");
			// The same constraints object is reused for the value, moved to the second column and
			// right-aligned.
			c.gridx = 1;
			c.anchor = GridBagConstraints.EAST;
			getContentPane().add(values[i], c);
		}
		JButton closeButton = new IconButton();
		closeButton.setIcon(Icons.CLOSE);
		closeButton.setText(Messages.getString("button.close"));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
		GridBagConstraints c = new GridBagConstraints();
		// Puts the close button in the row below the last key, spanning both columns.
		c.gridy = KEYS.length;
		c.gridwidth = 2;
		c.insets = new Insets(6, 6, 6, 6);
		getContentPane().add(closeButton, c);
		pack();
	}

	/**
	 * Shows the statistics; the times are seconds since 1970, 0 for none.
	 */
	public void setStatistics(StatisticsData s)
	{
		long[] numbers = {s.fileCount, s.dirCount, s.totalSize, s.freeSize, s.usedSize,
			s.sparseSize, s.linkCount, s.cluster, s.extentCount, s.fragmentCount, s.bytes,
			s.streamCount, s.hardlinkCount, s.reparseCount, s.ancestorCount};
		// Fills only the first fifteen labels; the two time labels are set below.
		for (int i = 0; i < numbers.length; i++)
		{
			values[i].setText(NumberFormat.getIntegerInstance().format(numbers[i]));
		}
		// Seconds become milliseconds for DateValue: oldest 60 gives 60000. A value of 0 leaves
		// the label empty.
		values[KEYS.length - 2].setText(s.oldest == 0 ? "" : new DateValue(s.oldest * 1000L).toString());
		values[KEYS.length - 1].setText(s.newest == 0 ? "" : new DateValue(s.newest * 1000L).toString());
		// Packs again because the new texts may be wider than the blanks.
		pack();
	}
}
