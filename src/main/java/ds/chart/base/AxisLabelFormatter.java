package ds.chart.base;

/**
 * Turns the values of a chart axis into the labels shown beside it.
 */
public interface AxisLabelFormatter {

	/**
	 * Returns a description of the given chart element.
	 */
	String describe(ChartElement source);

	/**
	 * Returns the label text of the axis value v.
	 */
	String formatValue(long v);
}
