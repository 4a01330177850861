package ds.chart.base;

/**
 * An element of a chart, such as an axis or a series, that an
 * AxisLabelFormatter may be asked to describe.
 */
public interface ChartElement {
}
