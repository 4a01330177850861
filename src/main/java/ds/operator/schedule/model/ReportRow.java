/*
 * Holds one report setting, its item Selection and its edit state for ReportSettingsModel.
 */
package ds.operator.schedule.model;

import ds.api.ReportSettings;
import ds.api.Selection;

public final class ReportRow
{
	/* 1 = added, 2 = updated, 3 = unmodified */
	int					state;
	ReportSettings		setting;
	Selection			data;

	protected ReportRow(ReportSettingsModel model)
	{
		super();
	}
}
