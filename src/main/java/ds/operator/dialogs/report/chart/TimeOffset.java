package ds.operator.dialogs.report.chart;

/**
 * 시간 값(long) 하나를 담아 두는 보관 객체.
 */
final class TimeOffset {
	/**
	 * A public mutable field, so the held time value can be changed in place after construction.
	 */
	public long offset;

	TimeOffset(final long offset) {
		this.offset = offset;
	}
}
