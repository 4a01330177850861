/*
 * Chooses and builds the filter component for a report column from the data manager's numeric type
 * code, and prepares its panel before handing it back. Codes 1 to 7 go to filter classes from the
 * shared filter package. Codes 2004 to 2014 go to this package's panels, several of which receive
 * the stored API connection. Code 0 and any unlisted code give null.
 */
package app.operator.reports.custom;

import javax.swing.JPanel;

import ds.api.abstractapi.ApiConnection;
import ds.chart.gantt.Task;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ClientStorageFilter;
import ds.customreports.filter.ComputerMetricFilter;
import ds.customreports.filter.FilterFactory;
import ds.customreports.filter.FreeSpaceFilter;
import ds.customreports.filter.NetworkStorageFilter;
import ds.customreports.filter.ReportFilter;
import ds.customreports.filter.UsedSpaceFilter;

public final class FilterPanelFactory extends FilterFactory {
	private ApiConnection api;
	
	public FilterPanelFactory(ApiConnection api){
		this.api = api;
	}
        
	@Override
	public final ReportFilter createFilter(ReportDataManager argContext) {
		JPanel tmp = null;
		// The long type code is narrowed to int before matching.
		switch ((int) argContext.getType()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7: {
			ReportDataManager df = argContext;
			ReportFilter filter = null;
			// The inner switch re-reads the same code; the outer cases only group 0 to 7 together.
			switch( (int)df.getType() ){
			case 0:
				filter = null;
				break;
			case 1:
				filter = new NetworkStorageFilter(df, true);
				break;
			case 2:
				filter = new NetworkStorageFilter(df, false);
				break;
			case 3:
				filter = new ClientStorageFilter(df, true);
				break;
			case 4:
				filter = new ClientStorageFilter(df, false);
				break;
			case 5:
				filter = new FreeSpaceFilter(df);
				break;
			case 6:
				filter = new UsedSpaceFilter(df);
				break;
			case 7:
				filter = new ComputerMetricFilter(df);
				break;
			default:
				break;
			}
			// This cast requires each of these filters to be a JPanel. A null filter passes
			// through as null.
			tmp = (JPanel) filter;
			break;
		}
		case 2004:
			tmp = new CustomerClientFilterPanel(argContext, api);
			break;
		case 2005:
			tmp = new CustomerFilterPanel(argContext, api);
			break;
		case 2006:
			tmp = new ClientTypeFilterPanel(argContext);
			break;
		case 2010:
			tmp = new ClientStatusFilterPanel(argContext, api);
			break;
		case 2012:
			tmp = new BackupSetFilterPanel(argContext, api);
			break;
		case 2013:
			tmp = new SessionTypeFilterPanel(argContext);
			break;
		case 2014:
			tmp = new ClusterFilterPanel(argContext, api);
			break;
		default:
			break;
		}

		// Skipping null lets unknown codes return null without an error.
		if (tmp != null) {
			Task.applyMnemonics(((ReportFilter) tmp).getPanel());
		}

		return (ReportFilter) tmp;
	}
}
