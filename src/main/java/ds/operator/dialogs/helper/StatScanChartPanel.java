package ds.operator.dialogs.helper;

import app.operator.dialogs.StatisticalScanDialog;
import ds.api.ScanStats;
import ds.errmsg.Messages;
import ds.operator.tables.statscan.StatScanSource;
import ds.operator.tables.statscan.SizeHistogramTableModel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Bar chart of a statistical scan: for each size interval, the share of the files and the share
 * of their size (protected or stored) that fall in it. The dialog's column options choose which
 * of the two series show.
 */
public final class StatScanChartPanel extends JPanel
{
	private StatScanSource source;

	/** Whether the size series is the protected size (else the stored size) */
	private boolean protectedSizes;

	private boolean showFiles = true;
	private boolean showSize = true;

	public StatScanChartPanel(StatScanSource source, boolean protectedSizes)
	{
		this.source = source;
		this.protectedSizes = protectedSizes;
		setBackground(Color.WHITE);
	}

	/**
	 * Takes the series chosen in the dialog's column options (the files column and the size
	 * column) and draws the chart again.
	 */
	public void refreshColumns(StatisticalScanDialog dialog)
	{
		// The files series follows sizeFromCheck. The size series reads a different box for
		// protected and for stored sizes.
		showFiles = dialog.optionsPanel.sizeFromCheck.isSelected();
		showSize = protectedSizes ? dialog.optionsPanel.schedulingPolicyCheck.isSelected()
			: dialog.optionsPanel.timeStartCheck.isSelected();
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// The source's last row is never drawn. With one row or none the method returns, which
		// also keeps the slot division from dividing by zero.
		int rows = source.getRowCount() - 1;
		if (rows <= 0)
		{
			return;
		}
		ScanStats total = source.getTotal();
		// The 40 px on the left and bottom hold the labels, and the 30 px at the top hold the
		// legend, so bars span from y=30 to bottom.
		int left = 40, bottom = getHeight() - 40, height = bottom - 30;
		// With width 650 and 12 intervals, each slot is (650 - 40 - 10) / 12 = 50 px. The files
		// bar then starts 8 px in, the size bar 25 px in, and each is 16 px wide.
		int slot = (getWidth() - left - 10) / rows;
		g.setColor(Color.BLACK);
		g.drawLine(left, bottom, getWidth() - 10, bottom);
		g.drawString("100%", 5, bottom - height + 5);
		g.setColor(Color.BLUE);
		g.drawString(Messages.getString("table.statisticalscan.files.p"), left, 15);
		g.setColor(Color.ORANGE);
		g.drawString(Messages.getString(protectedSizes ? "table.statisticalscan.protectedsize.p"
			: "table.statisticalscan.storedsize.p"), left + 150, 15);
		for (int i = 0; i < rows; i++)
		{
			ScanStats st = source.getStats(i);
			int x = left + i * slot;
			if (showFiles && total.files > 0)
			{
				// Multiplied as long so that large file counts cannot overflow. For example, 400
				// px * 3 of 12 files gives a 100 px bar.
				int h = (int) ((long) height * st.files / total.files);
				g.setColor(Color.BLUE);
				g.fillRect(x + slot / 6, bottom - h, slot / 3, h);
			}
			long size = protectedSizes ? st.protectedSize : st.storedSize;
			long totalSize = protectedSizes ? total.protectedSize : total.storedSize;
			if (showSize && totalSize > 0)
			{
				// Divided as double, so a 1 of 4 share at 400 px gives 100 px.
				int h = (int) (height * ((double) size / totalSize));
				g.setColor(Color.ORANGE);
				g.fillRect(x + slot / 2, bottom - h, slot / 3, h);
			}
			g.setColor(Color.BLACK);
			g.drawString(SizeHistogramTableModel.formatSize(st.value), x + 2, bottom + 15);
		}
	}
}
