package ds.operator.dialogs.report.chart;

/**
 * 정수 인덱스 하나를 담아 두는 보관 객체.
 */
final class SeriesIndex {
	/**
	 * A public mutable field, so one holder can be shared and updated in place by whoever receives
	 * it.
	 */
	public int index;
}
