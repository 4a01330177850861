/*
 * Edit state of one speed row, kept at that row's index.
 */
package ds.operator.schedule.model;

final class RowState
{
	/* 1 = added, 2 = updated, 3 = unmodified */
	int	state;

	public RowState(int val)
	{
		this.state = val;
	}
}
