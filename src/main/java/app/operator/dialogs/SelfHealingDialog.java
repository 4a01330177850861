/*
 * Shows self-healing events in a dialog with two views: a list of current sets, or a history of
 * events filtered by date and time. The filter controls (customer, client or set selector,
 * set-type selection, error/warning combo and the date range) all feed runQuery. runQuery fills an
 * EventQuery, runs it through apiClient as QUERY_CURRENT or QUERY_HISTORY, and loads the results
 * into the matching table model behind a sorter. Handlers share busyGuard and use glassPane
 * visibility as a busy flag. run, on its own thread, repeats the query every refreshSeconds while
 * the dialog is visible. Each constructor must call buildLayout before anything else touches a
 * component field.
 */
package app.operator.dialogs;

import ds.api.ActivityDetail;
import ds.api.ClientRecord;
import ds.api.EventQuery;
import ds.api.EventRecord;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.dialogs.deltachain.TypeRegistry;
import ds.operator.tables.ErrorCellRenderer;
import ds.operator.tables.LongCellRenderer;
import ds.operator.tables.SelfHealingTableModel;
import ds.operator.tables.SetTypeCellRenderer;
import ds.pictures.Icons;
import ds.util.CancelException;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public 
final
class SelfHealingDialog extends BaseDialog implements Runnable {
	
    /**
     * Handed to both date pickers in initializeTables. Each action handler brackets its work with
     * enter() and exit(). The CancelException that enter() can throw is caught and ignored, and
     * exit() still runs in finally.
     */
    ds.util.BusyGuard busyGuard = new ds.util.BusyGuard();
    /**
     * Holds the rows of the current view. The table shows them through currentSorter, so a
     * selected row index must go through currentSorter.modelIndex before calling getSet.
     */
    SelfHealingTableModel currentModel = new SelfHealingTableModel();
    /**
     * Holds the rows of the history view. historyTable shows them through historySorter, and
     * showSelectedDetail maps the selected row with modelIndex before calling getEvent.
     */
    private ds.operator.tables.HistoryEventTableModel historyModel = new ds.operator.tables.HistoryEventTableModel();
    ds.util.table.allsorter.SortableTableModel currentSorter = new ds.util.table.allsorter.SortableTableModel(currentModel);
    private ds.util.table.allsorter.SortableTableModel historySorter = new ds.util.table.allsorter.SortableTableModel(historyModel);
    /**
     * Stays null when the no-argument constructor is used. runQuery, the browse dialogs and both
     * update buttons all pass it on or call execute on it.
     */
    ds.api.abstractapi.ApiConnection apiClient;
    /**
     * Installed as the root pane's glass pane at the end of initializeTables. runQuery,
     * showSelectedDetail and both browse handlers also read its visibility as a flag that some
     * other work is in progress.
     */
    ds.util.GlassPane glassPane = new ds.util.GlassPane();
    /**
     * Taken from getSize() after buildLayout's pack(). The resize listener uses it as the smallest
     * size the dialog may take.
     */
    Dimension originalSize;
    /**
     * An empty string means every set type is selected; any other value comes from
     * SelectSetTypeDialog's getFilter. refreshFilterText parses it as a parenthesised,
     * comma-separated list of type ids, and runQuery sends it unchanged as query.setTypeFilter.
     */
    String selectedFilter = "";
    /**
     * Static table mapping each type id (as a Long) to its display name. Every constructor fills
     * it again through loadTypeNames, and refreshFilterText reads it.
     */
    private static Hashtable typeNames = new Hashtable();
    /**
     * The type ids checked in the set-type dialog. It starts as every id in TypeRegistry.types,
     * matching the empty selectedFilter, and is replaced only when that dialog returns a nonzero
     * result.
     */
    long[] selectedIds = null;
	/**
	 * Interval between automatic refreshes in run. The loop waits 2 × 300 half-second steps, so
	 * 600 × 500 ms = 300 seconds.
	 */
	private int refreshSeconds = 300;
    private javax.swing.JButton browseCustomerButton;
    private javax.swing.JButton browseTypeButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton eventLogButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JButton setOptionButton;
    private javax.swing.JButton setPriorityButton;
    private javax.swing.ButtonGroup viewGroup;
    private javax.swing.JComboBox typeCombo;
    private ds.beans.DateField fromDatePicker;
    private ds.beans.DateField toDatePicker;
    private javax.swing.JCheckBox selectCheckBox;
    javax.swing.JComboBox customerCombo;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JLabel toLabel;
    private javax.swing.JLabel customerLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JPanel viewPanel;
    private javax.swing.JPanel optionPanel;
    private javax.swing.JPanel criteriaPanel;
    private javax.swing.JPanel datePanel;
    private javax.swing.JRadioButton currentRadio;
    private javax.swing.JRadioButton historyRadio;
    private javax.swing.JScrollPane tableScroll;
    private javax.swing.JTable historyTable;
    javax.swing.JTable currentTable;
    private javax.swing.JTextField typeText;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JLabel typeFilterLabel;
    private ds.beans.ToolBar statusLabel;
    ds.beans.TextField detailField;
    private ds.beans.TextField fromTimeField;
    private ds.beans.TextField toTimeField;
	@Override
	public final String getHelpId() {
		return HelpTopics.SELF_HEALING_MONITOR;
	}

	/**
	 * Fills typeNames and resets selectedIds so that every registered type starts out selected. It
	 * must run before refreshFilterText, which looks names up in typeNames.
	 */
	private void loadTypeNames() {
		for (int i1=0; i1<TypeRegistry.types.length; i1++)
			typeNames.put(new Long(TypeRegistry.types[i1].id),
					TypeRegistry.types[i1].name);
        // Same length and order as TypeRegistry.types. The browse-type handler pre-checks a dialog
        // row exactly when its id is found in this array.
        selectedIds = new long[TypeRegistry.types.length];
        for (int i1=0; i1<TypeRegistry.types.length; i1++)
            selectedIds[i1] = TypeRegistry.types[i1].id;
	}
	
	/**
	 * Turns a type filter into the text of the read-only typeText field. With "(3,7)", the
	 * brackets are stripped to "3,7", the string is split into "3" and "7", and the names for ids
	 * 3 and 7 are joined with a comma.
	 */
	private void refreshFilterText(String filter) {
        String text = "";
		try {            
	        // The empty filter is the all-types state that loadTypeNames and the browse dialog
	        // both produce. It shows a localized label instead of names.
	        if (filter.equals("")) {
	        	text = Messages.getString("selfhealingmonitor.alltype");
	        } else { 
				// A filter of "()" lists no ids, so text stays empty and the field is cleared.
				if (!filter.equals("()")) {
					// Removes only the first and last character. The string is assumed to begin
					// with "(" and end with ")".
					filter = filter.substring(1, filter.length() - 1);
					final String[] ids = filter.split(",");
					// Each piece must be a plain decimal number. Long.parseLong rejects
					// surrounding spaces or letters, and the resulting exception is caught below,
					// which blanks the whole text.
					for (int i1=0; i1<ids.length; i1++) {
						text = text + typeNames.get(
								new Long(Long.parseLong(ids[i1])));
						if (i1 != ids.length-1)
							text = text+",";
					}
					// The regex escapes the caret, so every literal '^' character is removed from
					// the joined names.
					text = text.replaceAll("\\^", "");
				}
	        } 
		} catch (Exception exc) {
			text = "";
		}
		// Setting the tooltip as well lets the full list be read on hover when the 80-pixel field
		// cuts it off.
		typeText.setText(text);
		typeText.setToolTipText(text);
	}

	/**
	 * Builds the dialog without a parent frame or apiClient. Unlike the other constructor, it
	 * neither packs again nor calls switchView, so the title and visibility stay as buildLayout
	 * and initializeTables left them.
	 */
	public SelfHealingDialog() {
		buildLayout();
        loadTypeNames();
        refreshFilterText(selectedFilter);
		initializeTables();
	}
	
	/**
	 * Main constructor. apiClient is stored before the layout is built, then the same setup
	 * sequence runs as in the no-argument constructor.
	 */
	public SelfHealingDialog(Frame parentFrame, boolean modal,
			ds.api.abstractapi.ApiConnection apiClient) {
		super(parentFrame, true);
		this.apiClient = apiClient; 
		buildLayout();
        loadTypeNames();
        refreshFilterText(selectedFilter);
		initializeTables();
		// Packs again after initializeTables has set column widths and renderers.
		pack();
        // With currentRadio selected by default, this shows the current table, the option panel
        // and both setting buttons. It also hides the date panel and sets the current-view title.
        switchView();
	}
	
    /**
     * Enables the buttons that need a selected row. In the current view the priority, option and
     * event-log buttons depend on currentTable's selection. In the history view only the event-log
     * button is updated, since switchView hides the other two.
     */
    public final void updateButtonStates() {
        int selectedRow;
        if (currentRadio.isSelected()) {
            selectedRow = currentTable.getSelectedRow();
            setPriorityButton.setEnabled(selectedRow >= 0);
            setOptionButton.setEnabled(selectedRow >= 0);  
        } else {
            selectedRow = historyTable.getSelectedRow();
        }
        eventLogButton.setEnabled(selectedRow >= 0);
    }
	
	/**
	 * Wires selection, sorting, column sizes, renderers and defaults for both tables. It reads
	 * fields created by buildLayout, so it must run after it.
	 */
	private void initializeTables() {

        //
        // initialize Current tab
        //
        currentSorter.installHeaderListener(currentTable);
        // Ignores events while a drag-selection is still adjusting, so the buttons are updated
        // once per finished selection change.
        currentTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting())
                        updateButtonStates();
                }
            });
		//
		// initialize History tab
		//
        historySorter.installHeaderListener(historyTable);
        historyTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting())
                        updateButtonStates();
                }
            });
        // Nothing is selected yet, so this first call disables the row-dependent buttons.
        updateButtonStates();       
        // Fifteen widths indexed by column position; the history model must have at least 15
        // columns or getColumn throws. They sum to 1570 pixels, wider than the 1020-pixel scroll
        // pane, so with AUTO_RESIZE_OFF the table scrolls horizontally.
        final int[] historyWidths = {20, 200, 50, 100, 120, 100, 120, 120, 50, 70, 50, 100, 150, 120, 200};
        for (int i1=0; i1<historyWidths.length; i1++) {
            historyTable.getColumnModel().getColumn(i1).setPreferredWidth(historyWidths[i1]);
        }
        // Column 0 is pinned at exactly 20 pixels by setting equal minimum and maximum widths.
        historyTable.getColumnModel().getColumn(0).setMinWidth(20);
        historyTable.getColumnModel().getColumn(0).setMaxWidth(20);
        historyTable.setDefaultRenderer(Long.class, new LongCellRenderer()); 
        // Fixes the header height at 16 pixels, with a preferred width far beyond the sum of the
        // column widths.
        historyTable.getTableHeader().setPreferredSize(new Dimension(45000, 16));
        // Column 3 uses SetTypeCellRenderer in both tables. Only the current table also gets
        // ErrorCellRenderer on column 7.
        historyTable.getColumnModel().getColumn(3).setCellRenderer(new SetTypeCellRenderer(true));

        // The history table starts hidden, because the default view is current.
        historyTable.setVisible(false);
		//
        // initialize Current tab
        //
        int[] currentWidths = {20, 200, 50, 100, 100, 50, 50, 50, 120, 100, 120, 120, 120, 50, 70, 50, 100, 150, 120, 70, 120, 120, 200};
        for (int i1=0; i1<currentWidths.length; i1++) {
            currentTable.getColumnModel().getColumn(i1).setPreferredWidth(currentWidths[i1]);
        }
        currentTable.getColumnModel().getColumn(0).setMinWidth(20);
        currentTable.getColumnModel().getColumn(0).setMaxWidth(20);
        currentTable.setDefaultRenderer(Long.class, new LongCellRenderer()); 
        currentTable.getTableHeader().setPreferredSize(new Dimension(45000, 16));
        currentTable.getColumnModel().getColumn(3).setCellRenderer(new SetTypeCellRenderer(true));
        currentTable.getColumnModel().getColumn(7).setCellRenderer(new ErrorCellRenderer(true));  
        currentTable.setVisible(true);
        // Makes currentTable the viewport view again, because buildLayout's last setViewportView
        // call left historyTable there.
        tableScroll.setViewportView(currentTable);
		// Captured after buildLayout's pack() and before the constructor's second pack(). The
		// resize listener then refuses to shrink the dialog below this size.
		originalSize = getSize();

		// Runs while the current view is selected, so the customer combo gets only its first two
		// entries.
		this.loadFilterOptions();

		//
		// find service
		//
			FindService.install(this, currentTable, "SelfHealing.txt", null);
	  		FindService.install(this, historyTable, "SelfHealingHistory.txt", null); 

		//
		// set up the user interface
		//
		this.fromDatePicker.setBusyGuard(busyGuard);
		this.toDatePicker.setBusyGuard(busyGuard);

		// Subtracts one month from now, so the default history range starts one month ago. The
		// to-date picker is left at whatever DateField starts with.
		final GregorianCalendar now;
			(now = new GregorianCalendar()).add(GregorianCalendar.MONTH, -1);
		
		final Date monthAgo = now.getTime();
		this.fromDatePicker.setDate(monthAgo);

		// Only the time of day matters here, since the date part is never formatted. This gives
		// "00:00:00" for the start field, and the next line gives "23:59:59" for the end field,
		// replacing buildLayout's "24:00:00".
		now.set(2001, 1, 1, 0, 0, 0);
		fromTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(now.getTime()));
		now.set(2001, 1, 1, 23, 59, 59);
		toTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(now.getTime()));
		// 
		// add the glass pane
		//
		setGlassPane(glassPane);
	}
	
	@Override
	public final void show() {
		super.show();
	}

    /**
     * Meant for a thread other than the event dispatch thread. invokeAndWait throws when called
     * from that thread, so run must be started elsewhere.
     */
    @Override
    public final void run(){

        // wait for the dialog to become visible
        while (!this.isVisible()) {
            try { Thread.sleep(100); } catch (Exception exc) { }
        }
        // Visibility is checked only after each full wait. After the dialog is closed, the loop
        // ends once the current 300-second wait runs out.
        while (isVisible()) {
            // 2 × refreshSeconds sleeps of 500 ms each; with the default of 300 that is 600 steps,
            // or 300 seconds.
            for (int i1=0; i1<2*refreshSeconds; i1++) {
                try { Thread.sleep(500); } catch (Exception exc) {

                }
            }
            try {
                // runQuery reads and updates Swing components, so it runs on the event dispatch
                // thread. invokeAndWait blocks this thread until the query has finished, so
                // refreshes never overlap.
                SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                    	    try {
                    	    	// If enter() throws CancelException, the refresh is skipped. The
                    	    	// finally block still calls exit().
                    	    	busyGuard.enter();
                                runQuery();
                    	    } catch(CancelException exc) {
                    	    	// nothing to do;
                    	    } finally{
                    	    	busyGuard.exit();
                    	    }
                        }
                    });
            } catch (Exception exc) {

            }
    	}
    }
	
    /**
     * Returns false when input checks fail or when Dialogs.checkResponse returns 1. Otherwise it
     * returns true, even when an exception was logged. The tables are updated only on the paths
     * that reach the model updates.
     */
    final boolean runQuery() {
        final boolean history = historyRadio.isSelected();
        // The history view checks both dates before any query is built. A failure shows a message
        // and returns false.
        if (history) {
            String message = Messages.getString("common.enter.fromdate");
            if (!fromDatePicker.checkDate(this, message)) 
                return false;
            
            message = Messages.getString("common.enter.todate");
            if (!toDatePicker.checkDate(this, message))
                return false;
            
            // Rejects a range whose start date is later than its end date, and moves focus to the
            // to-date picker. This compares the picker dates only; the time fields are applied
            // later.
            if (fromDatePicker.getDate().after(toDatePicker.getDate())) {
                message = Messages.getString("common.warning.todate.cannot.before.fromdate");
                Dialogs.showMessage(this, message);                           
                toDatePicker.requestFocus();
                return false;
            }
        } 
        // Shown before the query starts. The finally block hides it again on every path after this
        // point.
        this.glassPane.setVisible(true);
        try {
            final EventQuery query = new EventQuery();
            final String detail = detailField.getText();
            final ComboItem typeItem = (ComboItem) typeCombo.getSelectedItem();    
            // The ComboItem value is 0, 1 or 2 in the order loadFilterOptions adds them: all, with
            // error, with error or warning.
            final int type = (int) typeItem.getValue();            
            // Blank customer name, blank client id and zero set id mean "no restriction", unless
            // one is filled in from detailField below.
            query.customerName = "";
            query.clientId = "";
            query.setId = 0L;
            if (detail.length() > 0) {
            
                // Indexes follow loadFilterOptions: 0 is client name, 1 is client id, and 2 is set
                // id, which exists only in the history view.
                switch (customerCombo.getSelectedIndex()) {
                
                case 0:  // Client Name
                    query.customerName = detail;
                    break;
                    
                case 1: // Client ID
                    query.clientId = detail;
                    break;
                    
                case 2: // SetID
                    // Expects the form the browse handler writes: a 12-character client id, one
                    // separator, then a decimal set id. For a detail whose tail from index 13 on
                    // is "42", setId becomes 42. A shorter or non-numeric detail throws, and the
                    // outer catch logs it.
                    query.clientId = detail.substring(0, 12);
                    query.setId = Long.parseLong(detail.substring(13), 10);
                    break;            
                }
            }
            
            // Bit 8 is set when the checkbox is ticked. The box is read in both views, although
            // its panel is shown only in the current view.
            query.flags = 0;
            if (selectCheckBox.isSelected()) 
                query.flags |= 8;
            
            query.type = type; // type 
            // Empty when every type is selected. Otherwise it holds the filter string from the
            // set-type dialog.
            query.setTypeFilter = selectedFilter;
            

            if (history) { // history Time
                
                // Combines the picker's date with the time of day parsed from the text field.
                final GregorianCalendar calendar;
                (calendar = new GregorianCalendar()).setTime(fromDatePicker.getDate());
                try {
                    final GregorianCalendar time =
                            WindowUtils.parseTime(fromTimeField.getText());
                    calendar.set(GregorianCalendar.HOUR_OF_DAY, time.get(GregorianCalendar.HOUR_OF_DAY));
                    calendar.set(GregorianCalendar.MINUTE, time.get(GregorianCalendar.MINUTE));
                    calendar.set(GregorianCalendar.SECOND, time.get(GregorianCalendar.SECOND));
                    // Adds the parsed value's DAY_OF_YEAR minus one. A parsed time on day 1 adds
                    // nothing, while one that lands on day 2 moves the result forward one day.
                    calendar.add(GregorianCalendar.DAY_OF_YEAR, time.get(GregorianCalendar.DAY_OF_YEAR) - 1);
                } catch (InvalidParameterException exc) {
                    Dialogs.showMessage(this, exc.getMessage());
                    fromTimeField.requestFocus();
                    busyGuard.exit();
                    return false;
                }
                query.fromTime = calendar.getTime();

                // Reuses the same calendar for the end of the range. Every field is reset from
                // toDatePicker, so nothing carries over from the start time.
                calendar.setTime(toDatePicker.getDate());
                try {
                    final GregorianCalendar time =
                            WindowUtils.parseTime(toTimeField.getText());
                    calendar.set(GregorianCalendar.HOUR_OF_DAY, time.get(GregorianCalendar.HOUR_OF_DAY));
                    calendar.set(GregorianCalendar.MINUTE, time.get(GregorianCalendar.MINUTE));
                    calendar.set(GregorianCalendar.SECOND, time.get(GregorianCalendar.SECOND));
                    calendar.add(GregorianCalendar.DAY_OF_YEAR, time.get(GregorianCalendar.DAY_OF_YEAR) - 1);
                } catch (InvalidParameterException exc) {
                    Dialogs.showMessage(this, exc.getMessage());
                    toTimeField.requestFocus();
                    busyGuard.exit();
                    return false;
                }
                query.toTime = calendar.getTime();

                apiClient.execute(query, EventQuery.QUERY_HISTORY);
                
            } else { // current Time

		    	apiClient.execute(query, EventQuery.QUERY_CURRENT);
		    
            }
            
            // checkResponse inspects the finished query. A result of 1 returns false before
            // query.results is loaded, so the table keeps its old rows.
            final int response = Dialogs.checkResponse(
            		getParent(), query);
            if (response == 1)
                return false;
        
            // add the current set to the table model
            if (history) {
                // Replaces the history rows, then sorts again. A column the user picked keeps its
                // column and direction; otherwise the default is column 4, ascending.
                this.historyModel.setEvents(query.results);
                if (historySorter.getSortColumn() >= 0) {
                    historySorter.sortColumnWithHeader(historySorter.getSortColumn(),
                        historySorter.isAscending(), true);
                } else {
                    historySorter.sortColumnWithHeader(4,
                        true, false);
                }                
            } else {
                // The current-view counterpart: rows are replaced, and the sort falls back to
                // column 1, ascending, when no column has been picked.
                this.currentModel.setSets(query.results);
                if (currentSorter.getSortColumn() >= 0) {
                    currentSorter.sortColumnWithHeader(currentSorter.getSortColumn(),
                        currentSorter.isAscending(), true);
                } else {
                    currentSorter.sortColumnWithHeader(1,
                        true, false);
                }   
            }
        
        } catch (Exception exc) { 
            ErrorLogger.log(exc);
        } finally {
            glassPane.setVisible(false);
        }
        return true;
    }
    
    /**
     * Opens the event log for the row selected in the visible table. Each early return still
     * passes through the finally block, which hides the glass pane and calls busyGuard.exit().
     */
    final void showSelectedDetail() {
        try{
	        	busyGuard.enter();
	        
	            final boolean history = historyRadio.isSelected();
	            final ActivityDetail activityDetail = new ActivityDetail();
	            // A visible glass pane means another operation is running, so the call does
	            // nothing.
	            if (glassPane.isVisible()) 
	                return;
	            else
	                glassPane.setVisible(true);
	           
	            final EventRecord eventRecord;
	            int selectedRow;
	            if (history) {
	                selectedRow = historyTable.getSelectedRow();
	
	            } else {
	                selectedRow = currentTable.getSelectedRow();
	            }
	            if (selectedRow < 0) {
	                return;
	            }
	            // The selected row is a view index of the sorted table. modelIndex converts it
	            // before the model lookup.
	            if (history) {
	            	eventRecord = historyModel.getEvent(historySorter.modelIndex(selectedRow));
	
	            } else {
	            	eventRecord = currentModel.
	                        getSet(currentSorter.modelIndex(selectedRow));
	            }
	            final String clientName = eventRecord.clientName;
	            activityDetail.startTime = eventRecord.startTime;
	            // The end of the activity is endTime for history events and updateTime for current
	            // sets.
	            if (history) {
	                activityDetail.endTime = eventRecord.endTime;
	            } else {
	                activityDetail.endTime = eventRecord.updateTime;
	            }
	            // An end earlier than the start is reset to time 0, the epoch, before the detail
	            // is shown.
	            if (activityDetail.endTime.before(activityDetail.startTime)) {
	                activityDetail.endTime.setTime(0);
	            }
	            activityDetail.logId = eventRecord.logId;
	            // A record with logId 0 has no log to show, so no dialog opens.
	            if (activityDetail.logId == 0) {
	            	return;
	            }
	            // The event log dialog is modal, so show() blocks until it closes.
	            // removeChildDialog runs only after that.
	            final EventLogDialog eventLogDialog = new EventLogDialog(this, true, apiClient, clientName, eventRecord.setName);
	            eventLogDialog.setDetail(activityDetail);
	            eventLogDialog.setLocation(WindowUtils.centerLocation(this, eventLogDialog));
	            addChildDialog(eventLogDialog);
	            eventLogDialog.show();
	            removeChildDialog(eventLogDialog);
        } catch (CancelException exc){
        	
        } finally {
        	glassPane.setVisible(false);
        	busyGuard.exit();
        }
    }
    
    /**
     * Rebuilds both combos from scratch and selects index 0 in each. Every view switch therefore
     * resets the error filter and the customer criterion.
     */
    private void loadFilterOptions() {
        //
        // clear old options
        //
        typeCombo.removeAllItems();
        // The Long values 0, 1 and 2 become query.type in runQuery.
        typeCombo.addItem(new ComboItem(Messages.getString("common.all"), 0L));
        typeCombo.addItem(new ComboItem(Messages.getString("selfhealingmonitor.type.witherror"), 1L));
        typeCombo.addItem(new ComboItem(Messages.getString("selfhealingmonitor.type.witherror.warning"), 2L));
        typeCombo.setSelectedIndex(0);
        customerCombo.removeAllItems();
        customerCombo.addItem(new ComboItem(Messages.getString("selfhealingmonitor.customer"), 0L));
        customerCombo.addItem(new ComboItem(Messages.getString("selfhealingmonitor.dsclint"), 1L));
        // The set-id entry exists only in the history view. Index 2 therefore occurs in runQuery
        // and in the browse-customer handler only while history is selected.
        if (historyRadio.isSelected()) {
            customerCombo.addItem(new ComboItem(Messages.getString("selfhealingmonitor.SetID"), 2L));
        }
        customerCombo.setSelectedIndex(0);
    }
    
    /**
     * Shows the widgets of the view chosen by the radio buttons and hides the other view's
     * widgets. It then resets the filter state that depends on the view.
     */
    final void switchView() {
        final boolean history = this.historyRadio.isSelected();
        if (history) {
            this.historyTable.setVisible(true);
            this.currentTable.setVisible(false);
            this.datePanel.setVisible(true);
            // datePanel and optionPanel share grid cell (0,0) of filterPanel. Showing exactly one
            // of them lets them swap places.
            this.optionPanel.setVisible(false);
            this.setPriorityButton.setVisible(false);
            this.setOptionButton.setVisible(false);
        } else {
            this.historyTable.setVisible(false);
            this.currentTable.setVisible(true);
            this.datePanel.setVisible(false);
            this.optionPanel.setVisible(true);
            this.setPriorityButton.setVisible(true);
            this.setOptionButton.setVisible(true);
        }
        
        this.loadFilterOptions();        
        // Cleared because its content format depends on the customer combo entry, which
        // loadFilterOptions has just reset to 0.
        this.detailField.setText("");
        this.updateButtonStates();      
        if (history) {  
            this.setTitle(Messages.getString("selfhealingmonitor.history.title"));
            // Swaps which table the scroll pane shows. Both tables and their models are kept, so
            // each view keeps its last results.
            this.tableScroll.setViewportView(this.historyTable);   
         
        } else {
            this.setTitle(Messages.getString("selfhealingmonitor.current.title"));
            this.tableScroll.setViewportView(this.currentTable);
        }
    }
    
	/**
	 * Creates every component, then places it with GridBagLayout. It must run before any other
	 * method touches a component field. The final pack() sets the size that initializeTables
	 * records as originalSize.
	 */
	private void buildLayout() {
        viewGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        tableScroll = new javax.swing.JScrollPane();
        currentTable = new javax.swing.JTable();
        historyTable = new javax.swing.JTable();
        filterPanel = new javax.swing.JPanel();
        datePanel = new javax.swing.JPanel();
        fromLabel = new javax.swing.JLabel();
        fromDatePicker = new ds.beans.DateField();
        toLabel = new javax.swing.JLabel();
        fromTimeField = new ds.beans.TextField();
        toDatePicker = new ds.beans.DateField();
        toTimeField = new ds.beans.TextField();
        criteriaPanel = new javax.swing.JPanel();
        customerLabel = new javax.swing.JLabel();
        customerCombo = new javax.swing.JComboBox();
        detailField = new ds.beans.TextField();
        browseCustomerButton = new javax.swing.JButton();
        typeLabel = new javax.swing.JLabel();
        typeText = new javax.swing.JTextField();
        typeCombo = new javax.swing.JComboBox();
        browseTypeButton = new javax.swing.JButton();
        typeFilterLabel = new javax.swing.JLabel();
        optionPanel = new javax.swing.JPanel();
        selectCheckBox = new javax.swing.JCheckBox();
        viewPanel = new javax.swing.JPanel();
        currentRadio = new javax.swing.JRadioButton();
        historyRadio = new javax.swing.JRadioButton();
        buttonPanel = new javax.swing.JPanel();
        statusLabel = new ds.beans.ToolBar();
        eventLogButton = new ds.beans.IconButton();
        setPriorityButton = new ds.beans.IconButton();
        setOptionButton = new ds.beans.IconButton();
        refreshButton = new ds.beans.IconButton();
        closeButton = new ds.beans.IconButton();
        GridBagConstraints gridBagConstraints;

        setTitle(Messages.getString("selfhealingmonitor.current.title"));
        setMinimumSize(new java.awt.Dimension(1030, 537));
        // Closing the window hides and disposes it, the same as the Close button. The refresh loop
        // in run then ends after its current wait.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                setVisible(false);
                dispose();
            }
        });

        // Never lets the window shrink below originalSize in either direction. Dragging to 900×600
        // from 1030×537 is corrected to 1030×600, while a size of 1100×600 is left alone.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                java.awt.Dimension size = getSize();
                if (size != null && (size.height < originalSize.height || size.width < originalSize.width)) {
                    if (size.height < originalSize.height)
                        size.height = originalSize.height;
                    if (size.width < originalSize.width)
                        size.width = originalSize.width;
                    setSize(size);
                }
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setMinimumSize(new java.awt.Dimension(1030, 497));
        mainPanel.setPreferredSize(new java.awt.Dimension(1030, 497));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        tableScroll.setMinimumSize(new java.awt.Dimension(1020, 400));
        tableScroll.setPreferredSize(new java.awt.Dimension(1020, 400));
        // The table shows the sorter, not the model directly, so row indexes from this table are
        // view indexes.
        currentTable.setModel(currentSorter);
        currentTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        currentTable.addMouseListener(new java.awt.event.MouseAdapter() {
            // A double click opens the event log for the selected row, like the event-log button.
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2)
                    showSelectedDetail();
            }
        });

        tableScroll.setViewportView(currentTable);

        historyTable.setModel(historySorter);
        historyTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        historyTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                if (evt.getClickCount() == 2)
                    showSelectedDetail();
            }
        });

        // historyTable is left as the viewport view here. initializeTables switches it back to
        // currentTable.
        tableScroll.setViewportView(historyTable);

        // The scroll pane fills row 0, spans two columns and takes all extra space when the dialog
        // grows.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(tableScroll, gridBagConstraints);

        filterPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("select.by")));
        filterPanel.setLayout(new java.awt.GridBagLayout());

        datePanel.setLayout(new java.awt.GridBagLayout());

        fromLabel.setLabelFor(fromDatePicker);
        fromLabel.setText(Messages.getString("selfhealingmonitor.fromtime"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 2, 0);
        datePanel.add(fromLabel, gridBagConstraints);

        fromDatePicker.setOwnerWindow(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 0);
        datePanel.add(fromDatePicker, gridBagConstraints);

        toLabel.setLabelFor(toDatePicker);
        toLabel.setText(Messages.getString("selfhealingmonitor.totime"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 4, 3, 0);
        datePanel.add(toLabel, gridBagConstraints);

        fromTimeField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        fromTimeField.setText("00:00:00");
        fromTimeField.setMinimumSize(new java.awt.Dimension(70, 20));
        fromTimeField.setPreferredSize(new java.awt.Dimension(70, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 4);
        datePanel.add(fromTimeField, gridBagConstraints);

        toDatePicker.setOwnerWindow(this);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 3, 0);
        datePanel.add(toDatePicker, gridBagConstraints);

        toTimeField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Replaced with "23:59:59" in initializeTables before the user sees it.
        toTimeField.setText("24:00:00");
        toTimeField.setMinimumSize(new java.awt.Dimension(70, 20));
        toTimeField.setPreferredSize(new java.awt.Dimension(70, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 3, 4);
        datePanel.add(toTimeField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        filterPanel.add(datePanel, gridBagConstraints);

        criteriaPanel.setLayout(new java.awt.GridBagLayout());

        customerLabel.setLabelFor(customerCombo);
        customerLabel.setText(Messages.getString("healing.monitor.selectcustomer"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 2, 0);
        criteriaPanel.add(customerLabel, gridBagConstraints);

        customerCombo.setMinimumSize(new java.awt.Dimension(110, 20));
        customerCombo.setPreferredSize(new java.awt.Dimension(110, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 3);
        criteriaPanel.add(customerCombo, gridBagConstraints);

        // Read-only. It is filled only by the browse-customer button and cleared by switchView.
        detailField.setEditable(false);
        detailField.setMinimumSize(new java.awt.Dimension(350, 20));
        detailField.setPreferredSize(new java.awt.Dimension(350, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 2, 0);
        criteriaPanel.add(detailField, gridBagConstraints);

        browseCustomerButton.setText("...");
        browseCustomerButton.setDefaultCapable(false);
        browseCustomerButton.setMaximumSize(new java.awt.Dimension(30, 20));
        browseCustomerButton.setMinimumSize(new java.awt.Dimension(30, 20));
        browseCustomerButton.setPreferredSize(new java.awt.Dimension(30, 20));
        // Fills detailField from a picker that depends on the customer combo index. The glass pane
        // blocks a second click while a picker is open and is hidden again in finally.
        browseCustomerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    if (glassPane.isVisible()) {
                        return;
                    } else {
                        glassPane.setVisible(true);
                    }
                    final int selectedIndex = customerCombo.getSelectedIndex();
                    // Index 2, set id, opens the backup-set picker. The chosen record is written
                    // as client id, a single backslash, then set id, which runQuery later splits
                    // at positions 12 and 13.
                    if (selectedIndex == 2) {
                        final BackupSetSelectDialog dlg = new BackupSetSelectDialog(SelfHealingDialog.this, true, apiClient);
                        addChildDialog(dlg);
                        dlg.setLocation(WindowUtils.centerLocation(SelfHealingDialog.this, dlg));
                        dlg.show();
                        removeChildDialog(dlg);
                        if (dlg.result != 0) {
                            final int index;
                            final EventRecord model;
                            if (dlg.result != 0
                                    && (index = dlg.table.getSelectedRow()) >= 0) {
                                // The picker's table is sorted, so its selected row goes through
                                // modelIndex before getSet.
                                model = dlg.setTableModel.
                                        getSet(dlg.sortedModel.modelIndex(index));
                            } else {
                                model = null;
                            }
                            // With a nonzero result but no selected row, the field is cleared.
                            detailField.setText("");
                            if (model != null) {
                                if (dlg.result != 0)
                                    detailField.setText(model.clientId + "\\" + model.setId);
                            }
                        }
                    } else {
                        DrillSelectDialog dlg;
                        // Index 1 searches by client id and writes the id. Index 0 selects an
                        // account and writes its name. A result of 0 leaves the field unchanged.
                        if (selectedIndex == 1) {
                            dlg = new AccountSearchDialog(SelfHealingDialog.this, true, apiClient);
                        } else {
                            dlg = new AccountSelectDialog(SelfHealingDialog.this, true, apiClient);
                        }
                        addChildDialog(dlg);
                        dlg.setLocation(WindowUtils.centerLocation(SelfHealingDialog.this, dlg));
                        dlg.show();
                        removeChildDialog(dlg);
                        if (dlg.getResult() == 0) {
                            return;
                        }
                        final ClientRecord client = dlg.getSelectedClient();
                        // With a nonzero result but no selected client, the field ends up empty.
                        detailField.setText("");
                        if (client != null) {
                            if (dlg.getResult() !=  0)
                                if (selectedIndex == 1) {
                                    detailField.setText( "" + client.clientId);
                                } else {
                                    detailField.setText(client.name);
                                }
                        }
                    }
                } finally {
                    glassPane.setVisible(false);
                }
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 4);
        criteriaPanel.add(browseCustomerButton, gridBagConstraints);

        typeLabel.setLabelFor(browseTypeButton);
        typeLabel.setText(Messages.getString("selfhealingmonitor.BackupsetType"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 0);
        criteriaPanel.add(typeLabel, gridBagConstraints);

        typeText.setEditable(false);
        typeText.setMinimumSize(new java.awt.Dimension(80, 20));
        typeText.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        criteriaPanel.add(typeText, gridBagConstraints);

        typeCombo.setMinimumSize(new java.awt.Dimension(210, 20));
        typeCombo.setPreferredSize(new java.awt.Dimension(210, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 4);
        criteriaPanel.add(typeCombo, gridBagConstraints);

        browseTypeButton.setText("...");
        browseTypeButton.setDefaultCapable(false);
        browseTypeButton.setMaximumSize(new java.awt.Dimension(30, 20));
        browseTypeButton.setMinimumSize(new java.awt.Dimension(30, 20));
        browseTypeButton.setPreferredSize(new java.awt.Dimension(30, 20));
        // Opens the set-type picker pre-checked from selectedIds. On a nonzero result it stores
        // the new ids and filter, then refreshes typeText.
        browseTypeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    if (glassPane.isVisible()) {
                        return;
                    } else {
                        glassPane.setVisible(true);
                    }
                    final SelectSetTypeDialog dlg;
                    dlg = new SelectSetTypeDialog(SelfHealingDialog.this, true);
                    addChildDialog(dlg);
                    dlg.setLocation(WindowUtils.centerLocation(SelfHealingDialog.this, dlg));
                    final long ids[] = selectedIds;
                    // Checks each dialog row whose type id appears in selectedIds, using a linear
                    // scan of the ids for every row.
                    for (int i1=0; i1<dlg.tableModel.getRowCount(); i1++) {
                        boolean found = false;
                        for (int i2=0; i2<ids.length; i2++)
                            if (ids[i2] == dlg.tableModel.getTypeId(i1)) {
                                found = true;
                                break;
                            }
                        dlg.tableModel.setChecked(i1, found);
                    }
                    // Called after the checkboxes are set programmatically, so the OK button
                    // reflects the pre-checked state.
                    dlg.updateOkState();
                    dlg.show();
                    removeChildDialog(dlg);
                    if (dlg.result != 0) {
                    	selectedIds = dlg.tableModel.getCheckedIds();
                    	// All types checked becomes the empty filter, which refreshFilterText
                    	// shows as the all-types label and runQuery sends as no restriction.
                    	selectedFilter = dlg.tableModel.isAllChecked() ? "" : dlg.tableModel.getFilter();
                    	refreshFilterText(selectedFilter);
                    }
                } finally {
                    glassPane.setVisible(false);
                }
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 3);
        criteriaPanel.add(browseTypeButton, gridBagConstraints);

        typeFilterLabel.setLabelFor(typeCombo);
        typeFilterLabel.setText(Messages.getString("selfhealingmonitor.errors.warnings"));
        typeFilterLabel.setMaximumSize(new java.awt.Dimension(170, 20));
        typeFilterLabel.setMinimumSize(new java.awt.Dimension(170, 20));
        typeFilterLabel.setPreferredSize(new java.awt.Dimension(170, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 3, 2, 0);
        criteriaPanel.add(typeFilterLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        filterPanel.add(criteriaPanel, gridBagConstraints);

        // Occupies the same grid cell as datePanel. switchView keeps only one of the two visible.
        optionPanel.setMinimumSize(new java.awt.Dimension(230, 47));
        optionPanel.setPreferredSize(new java.awt.Dimension(230, 47));
        optionPanel.setLayout(new java.awt.GridBagLayout());

        selectCheckBox.setText(Messages.getString("healing.monitor.select"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        optionPanel.add(selectCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.3;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        filterPanel.add(optionPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(filterPanel, gridBagConstraints);

        viewPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("StatisticalScan.viewby")));
        viewPanel.setMinimumSize(new java.awt.Dimension(105, 77));
        viewPanel.setPreferredSize(new java.awt.Dimension(105, 77));
        viewPanel.setLayout(new java.awt.GridBagLayout());

        // Both radios are in viewGroup, so exactly one view is selected at a time. Each one calls
        // switchView when clicked.
        viewGroup.add(currentRadio);
        // Current is the starting view, which the constructor and loadFilterOptions both rely on.
        currentRadio.setSelected(true);
        currentRadio.setText(Messages.getString("healing.monitor.current"));
        currentRadio.setMaximumSize(new java.awt.Dimension(83, 20));
        currentRadio.setMinimumSize(new java.awt.Dimension(83, 20));
        currentRadio.setPreferredSize(new java.awt.Dimension(83, 20));

        currentRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchView();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 2, 0);
        viewPanel.add(currentRadio, gridBagConstraints);

        viewGroup.add(historyRadio);
        historyRadio.setText(Messages.getString("healing.monitor.history"));
        historyRadio.setMaximumSize(new java.awt.Dimension(80, 20));
        historyRadio.setMinimumSize(new java.awt.Dimension(80, 20));
        historyRadio.setPreferredSize(new java.awt.Dimension(80, 20));

        historyRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                switchView();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        viewPanel.add(historyRadio, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(viewPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(mainPanel, gridBagConstraints);

        buttonPanel.setMinimumSize(new java.awt.Dimension(1030, 40));
        buttonPanel.setPreferredSize(new java.awt.Dimension(1030, 40));
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        buttonPanel.add(statusLabel, gridBagConstraints);

        eventLogButton.setIcon(Icons.EVENT_LOG);
        eventLogButton.setText(Messages.getString("selfhealingmonitor.eventlog"));
        eventLogButton.setIconTextGap(2);
        eventLogButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        eventLogButton.setMaximumSize(new java.awt.Dimension(160, 30));
        eventLogButton.setMinimumSize(new java.awt.Dimension(160, 30));
        eventLogButton.setPreferredSize(new java.awt.Dimension(160, 30));
        eventLogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showSelectedDetail();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(eventLogButton, gridBagConstraints);

        setPriorityButton.setIcon(Icons.SETTINGS);
        setPriorityButton.setText(Messages.getString("selfhealingmonitor.set.priority"));
        setPriorityButton.setIconTextGap(2);
        setPriorityButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        setPriorityButton.setMaximumSize(new java.awt.Dimension(160, 30));
        setPriorityButton.setMinimumSize(new java.awt.Dimension(160, 30));
        setPriorityButton.setPreferredSize(new java.awt.Dimension(160, 30));
        // Applies one priority to every selected current row. The selection is captured before the
        // priority dialog opens.
        setPriorityButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                    busyGuard.enter();
                    int[] selectedIndices;
                    if ((selectedIndices = currentTable.getSelectedRows()).length == 0)
                        return;
                    final PriorityDialog priorityDialog;
                    (priorityDialog = new PriorityDialog(SelfHealingDialog.this,
                            true, 0)).setLocation(WindowUtils.centerLocation(SelfHealingDialog.this, priorityDialog));
                    addChildDialog(priorityDialog);
                    priorityDialog.show();
                    removeChildDialog(priorityDialog);
                    // A result of 0 returns without sending anything.
                    if (priorityDialog.result == 0) {
                        busyGuard.exit();
                        return;
                    }
                    try {
                        final EventQuery query;
                        (query = new EventQuery()).records.clear();
                        for (int i1=0; i1<selectedIndices.length; i1++) {
                            // Selected view indexes are mapped through currentSorter before
                            // getSet, so the right records are sent even when the table is sorted.
                            query.records.add(currentModel.
                                    getSet(currentSorter.modelIndex(selectedIndices[i1])));
                        }
                        // The priority sent is the selected index in the dialog's priority combo;
                        // the first entry gives 0.
                        final int priority = priorityDialog.priorityCombo.getSelectedIndex();
                        final Iterator iterator = query.records.iterator();
                        while (iterator.hasNext()) {
                            final EventRecord eventRecord = (EventRecord) iterator.next();
                            eventRecord.priority = priority;
                        }
                        // Flags 0 marks this UPDATE_SETTINGS call as a priority change. The option
                        // button sends 1.
                        query.flags = 0;
                        apiClient.execute(query, EventQuery.UPDATE_SETTINGS);
                        Dialogs.checkResponse(SelfHealingDialog.this, query); 
                        // Runs the query again so the table shows the updated values.
                        runQuery();
                    } catch (Exception exc) { 
                        ErrorLogger.log(exc);
                    }
                } catch (CancelException exc){
	            	
	            } finally {
	            	busyGuard.exit();
	            }
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(setPriorityButton, gridBagConstraints);

        setOptionButton.setIcon(Icons.SETTINGS);
        setOptionButton.setText(Messages.getString("selfhealingmonitor.set.option"));
        setOptionButton.setIconTextGap(2);
        setOptionButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        setOptionButton.setMaximumSize(new java.awt.Dimension(160, 30));
        setOptionButton.setMinimumSize(new java.awt.Dimension(160, 30));
        setOptionButton.setPreferredSize(new java.awt.Dimension(160, 30));
        // Sends an option bitmask for every selected current row. With the bit-2 and bit-16 boxes
        // ticked the value is 2 | 16 = 18; with all four ticked it is 30.
        setOptionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                try {
                	busyGuard.enter();
                
                    int[] selectedRows;
                    if ((selectedRows = currentTable.getSelectedRows()).length == 0)
                        return;
                    final OptionDialog optionDialog;
                    (optionDialog = new OptionDialog(SelfHealingDialog.this,
                            true, 0L)).setLocation(WindowUtils.centerLocation(SelfHealingDialog.this, optionDialog));
                    addChildDialog(optionDialog);
                    optionDialog.show();
                    removeChildDialog(optionDialog);
                    // A result of 0 returns without sending anything.
                    if (optionDialog.result == 0) {
                    	busyGuard.exit();
                        return;
                    }
                    try {
                        final EventQuery query;
                        (query = new EventQuery()).records.clear();
                        long value = 0L;
                        if (optionDialog.bit8CheckBox.isSelected())
                            value |= 8;
                        if (optionDialog.bit16CheckBox.isSelected())
                            value |= 16;
                        if (optionDialog.bit2CheckBox.isSelected())
                            value |= 2;
                        if (optionDialog.bit4CheckBox.isSelected())
                            value |= 4;
                        for (int i1=0; i1<selectedRows.length; i1++) {
                            query.records.add(currentModel.
                                    getSet(currentSorter.modelIndex(selectedRows[i1])));
                        }
                        final long options = value;
                        final Iterator iterator = query.records.iterator();
                        while (iterator.hasNext()) {
                            final EventRecord eventRecord = (EventRecord) iterator.next();
                            eventRecord.options = options;
                        }
                        // Flags 1 marks this UPDATE_SETTINGS call as an option change, in contrast
                        // to the priority button's 0.
                        query.flags = 1;
                        apiClient.execute(query, EventQuery.UPDATE_SETTINGS);
                        Dialogs.checkResponse(SelfHealingDialog.this, query);
                        runQuery();
                    } catch (Exception exc) { 
                        ErrorLogger.log(exc);
                    }
                } catch (CancelException exc){
	            	
	            } finally {
	            	busyGuard.exit();
	            }
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(setOptionButton, gridBagConstraints);

        refreshButton.setIcon(Icons.REFRESH);
        refreshButton.setText(Messages.getString("button.refresh.r"));
        refreshButton.setIconTextGap(2);
        refreshButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        refreshButton.setMaximumSize(new java.awt.Dimension(130, 30));
        refreshButton.setMinimumSize(new java.awt.Dimension(130, 30));
        refreshButton.setPreferredSize(new java.awt.Dimension(130, 30));
        // Manual refresh: takes the busy guard, then runs the same query as the timer in run.
        refreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
           	    try {
           	    	busyGuard.enter();
           	    	runQuery();
           	    } catch (CancelException exc){
           	    	
           	    } finally {
           	    	busyGuard.exit();
           	    }
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(refreshButton, gridBagConstraints);

        closeButton.setIcon(Icons.CLOSE);
        closeButton.setText(Messages.getString("button.close"));
        closeButton.setIconTextGap(2);
        closeButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        closeButton.setMaximumSize(new java.awt.Dimension(110, 30));
        closeButton.setMinimumSize(new java.awt.Dimension(110, 30));
        closeButton.setPreferredSize(new java.awt.Dimension(110, 30));
        // Hides and disposes the dialog. The background refresh loop stops once it next sees the
        // dialog hidden.
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setVisible(false);
                dispose();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 2);
        buttonPanel.add(closeButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Sizes the dialog from the preferred sizes set above. initializeTables then records this
        // size as the resize floor.
        pack();
    }
}
