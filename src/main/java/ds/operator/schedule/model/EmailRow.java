/*
 * Holds one email report setting, its item Selection and its edit state for EmailSettingsModel.
 */
package ds.operator.schedule.model;

import ds.api.ReportSettings;
import ds.api.Selection;

public final class EmailRow
{
	/* 1 = added, 2 = updated, 3 = unmodified */
	int					state;
	ReportSettings		setting;
	Selection			data;

	protected EmailRow(EmailSettingsModel model)
	{
		super();
	}
}
