/*
 * Shows the intervals of a statistical scan on the server and lets the operator start, pause,
 * resume and refresh that scan. Each scan status read splits the returned entries by type into a
 * stored table model and a protected table model. Each model drives a scrolling table, a fixed row
 * header table and a chart. Two radio buttons choose which pair of report and chart tabs the
 * tabbed pane shows, and a shared ColumnOptionsPanel decides which columns appear. A background
 * thread repeats the status read on the Swing event thread while the dialog is visible, and the
 * button handlers run one at a time behind a shared BusyGuard.
 */
package app.operator.dialogs;

import ds.api.ScanStats;
import ds.api.ScanStatus;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.DSOperator;
import ds.operator.dialogs.helper.StatScanChartPanel;
import app.operator.dialogs.panels.IntervalPanel;
import app.operator.dialogs.panels.StoragePathPanel;
import ds.operator.tables.statscan.RowHeaderTableModel;
import ds.operator.tables.statscan.StatScanDetailTableModel;
import ds.operator.tables.statscan.StatScanTableModel;
import app.operator.trees.CustomerRootNode;
import app.operator.trees.FolderNode;
import app.operator.trees.OperatorTreeModel;
import app.operator.trees.ServiceNode;
import app.operator.trees.UserNode;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.WindowUtils;
import ds.util.dlg.WizardContent;
import ds.util.dlg.WizardDialog;
import ds.util.locale.DateFormats;
import ds.util.table.FloatCellRenderer;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
* This dialog shows the statistical scan intervals
*/

public final class StatisticalScanDialog extends BaseDialog implements Runnable
{
    /**
     * Shared by every button handler except storage info: each handler calls enter before doing
     * anything and leave in its finally block, so a second click does no work while a handler is
     * still running; a CancelException from enter ends that handler silently.
     */
    BusyGuard actionLock = new BusyGuard();
	
	/** Column options chooser */
	public ColumnOptionsPanel optionsPanel;
	
	/**API connection */
	ApiConnection api;
	
	/** This model is used for Stored size and dates interval table */
	StatScanTableModel storedModel = new StatScanTableModel();
	
	/** Stored header model, used to draw fixed-column table (required rowHeaderTable) */
	private RowHeaderTableModel storedHeaderModel =  new RowHeaderTableModel(storedModel);
	
	/** This model is used for Protected container table */
    StatScanDetailTableModel protectedModel = new StatScanDetailTableModel();
	
	/** Protected header model, used to draw fixed-column table (required rowHeaderTable) */
	private RowHeaderTableModel protectedHeaderModel =  new RowHeaderTableModel(protectedModel);
    
	/**
	 * Row header tables built in initTables over the RowHeaderTableModel instances; they sit in
	 * the scroll panes' row header viewports, so their column stays fixed while the main table
	 * scrolls sideways.
	 */
	private JTable protectedHeaderTable;
	private JTable storedHeaderTable;

	
	/** This panel contains chart for stored sizes interval */
	private StatScanChartPanel storedChart =
		new StatScanChartPanel(storedModel, false);
	/** This panel contains chart for protected container sizes interval */
	private StatScanChartPanel protectedChart =
		new StatScanChartPanel(protectedModel, true);
    
	/** Last storage position entry received from the server */
	ScanStats selectedInterval;
    
    /** Current storage path */
    String storagePath = null;
	
    /** date format */
   	static private DateFormat dateFormat = DateFormats.getDateTimeFormat();
    
    /** Default column widths for storedSizes table */
    private int[] storedColumnWidths = new int[] {70, 110, 110, 130, 70, 110, 70, 110,
		110, 130, 70, 110, 130, 130, 110, 150, 150, 110};
    
    /** Default column widths for protected table */
    private int[] protectedColumnWidths = new int[] {70, 110, 130, 130, 110, 110, 110, 
		70, 110, 70, 110, 110, 110, 70, 110, 110, 110, 110, 130, 130, 140, 130, 130};
    
    /** Current view mode */
    private int viewMode = 1;
    
    /**
     * Help topic that BaseDialog opens for this dialog.
     */
    @Override
    public final String getHelpTopic(){return HelpTopics.STATISTICAL_SCAN;}
    
	/** Creates new form StatisticalScanDialog */
	public StatisticalScanDialog() 
    {
		// Builds the widgets, sizes the window and wires the tables, but sets neither api nor
		// optionsPanel and keeps the tab layout exactly as initComponents left it.
		initComponents();
		pack();
        initTables();
        // The updater thread only waits until the dialog becomes visible, so starting it here,
        // before show, is fine.
        new Thread(this, "Scan Updater").start();
        WindowUtils.equalizeSizes(new JButton[]{closeButton, refreshButton, resumeButton, seriesButton, scanButton, pauseButton});
	}

	/** Creates new form StatisticalScanDialog */
	public StatisticalScanDialog(java.awt.Frame parent, boolean modal, ApiConnection api) 
    {
		// The modal argument is not passed on; the dialog is always created modal with the given
		// frame as owner.
		super(parent, true);
		
        this.api = api;
		// Created before initComponents and before the updater thread starts, because
		// updateStoredColumns and updateProtectedColumns read its check boxes on every reload.
		optionsPanel = new ColumnOptionsPanel(this, true);		
		
		initComponents();
		pack();
		
		initTables();
		
		// Started only after initTables, so the first reload finds the models, renderers and
		// header tables already attached to their tables.
		new Thread(this, "Scan Updater").start();
		
		// After equalizing the button sizes, the tabs are brought to the stored layout that
		// viewMode 1 expects: the protected table panel is removed and the stored chart becomes
		// the second tab, so the pane holds stored report then stored chart.
		WindowUtils.equalizeSizes(new JButton[]{closeButton, refreshButton, resumeButton, seriesButton, scanButton, pauseButton});
		
		// Remove protected from main tab
		tabbedPane.remove(protectedTablePanel);
		// Add chart to main tab
		tabbedPane.addTab(Messages.getString("StatisticalScan.viewchart"), storedChart);
	}
	
	/**
	 * Initializes tables properties
	 */
	private void initTables()
    {
		//
		// Set up table-models
		//
		
		// Button group for Radios (protected/stored)
		ButtonGroup group = new ButtonGroup();
		// Grouping makes the two radios exclusive, so exactly one of stored or protected is
		// selected; switchView depends on that.
		group.add(protectedRadio);
		group.add(storedRadio);
		
		// The stored table gets its model here and not in initComponents, and Long cells use a
		// shared long renderer.
		storedTable.setModel(storedModel);
		storedTable.setDefaultRenderer(Long.class, new ds.operator.tables.LongCellRenderer());
		// The header table is disabled so its rows cannot be selected or edited; it uses header
		// colors, font and cell border so it looks like a column header turned on its side.
		storedHeaderTable = new javax.swing.JTable(storedHeaderModel);
		storedHeaderTable.setEnabled(false);
		LookAndFeel.installColorsAndFont(storedHeaderTable, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
		LookAndFeel.installBorder(storedHeaderTable, "TableHeader.cellBorder");
		// A fresh viewport is installed as row header before setView, so getRowHeader never
		// returns null on the next line.
		storedScroll.setRowHeader(new javax.swing.JViewport());
		storedScroll.getRowHeader().setView(storedHeaderTable);
		// Fixes the header column at 120 pixels; the height of 400 is only a preferred value for
		// the viewport.
		storedScroll.getRowHeader().setPreferredSize(new java.awt.Dimension(120, 400));
		
		// Same setup as the stored table, applied to the protected model and its header table.
		protectedTable.setModel(protectedModel);
		protectedTable.setDefaultRenderer(Long.class, new ds.operator.tables.LongCellRenderer());
		protectedHeaderTable = new javax.swing.JTable(protectedHeaderModel);
		protectedHeaderTable.setEnabled(false);
		LookAndFeel.installColorsAndFont(protectedHeaderTable, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
		LookAndFeel.installBorder(protectedHeaderTable, "TableHeader.cellBorder");
		protectedScroll.setRowHeader(new javax.swing.JViewport());
		protectedScroll.getRowHeader().setView(protectedHeaderTable);
		protectedScroll.getRowHeader().setPreferredSize(new java.awt.Dimension(120, 400));
		
		// Set default renderers for the tables (centralize cell values for both columns)
		DefaultTableCellRenderer centralizedRenderer = new DefaultTableCellRenderer();
		// One centered renderer is shared by both header tables for their String cells.
		centralizedRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		storedHeaderTable.setDefaultRenderer(String.class, centralizedRenderer);
		protectedHeaderTable.setDefaultRenderer(String.class, centralizedRenderer);
		
		// Float cells in both main tables share one FloatCellRenderer built with argument 2.
		FloatCellRenderer floatRenderer = new FloatCellRenderer(2);
		storedTable.setDefaultRenderer(Float.class, floatRenderer);
		protectedTable.setDefaultRenderer(Float.class, floatRenderer);
		
		// Casts the owner to Frame, so this needs the dialog to be built with a Frame owner; both
		// tables offer the same default file name.
		FindService.installSaveAction((java.awt.Frame)getParent(), storedTable, "statistics.txt");
		FindService.installSaveAction((java.awt.Frame)getParent(), protectedTable, "statistics.txt");
		
		// Fix default columns widths
		for (int i = 0; i < storedTable.getColumnCount(); i++)
        {
	    	// Preferred widths are taken by column index from the width arrays, so the stored
	    	// model must have at most 18 columns and the protected model at most 23, or the lookup
	    	// goes past the array.
	    	storedTable.getColumnModel().getColumn(i).setPreferredWidth(storedColumnWidths[i]);
	    }
		for (int i = 0; i < protectedTable.getColumnCount(); i++)
        {
	    	protectedTable.getColumnModel().getColumn(i).setPreferredWidth(protectedColumnWidths[i]);
	    }
	}
	
	/**
	 * Shows or hides colums according to ColumnOptionsPanel (Stored report)
	 */
	final void updateStoredColumns()
    {
		// Columns are hidden by shrinking their width to zero rather than by removing them from
		// the column model, so model indexes and the saved widths stay lined up; any exception
		// during this pass is swallowed.
		try
        {
			boolean visible;
			TableColumnModel cm = storedTable.getColumnModel();
			for (int i = 0; i < cm.getColumnCount(); i++)
            {
				TableColumn col = cm.getColumn(i);
				// The switch uses the model index, not the view position, so the check box mapping
				// still holds after the user drags columns around.
				int ix = col.getModelIndex();
				switch (ix)
                {
						// Stored colums
					case 0: visible = optionsPanel.sizeFromCheck.isSelected(); break; 
					case 1: visible = optionsPanel.sizeToCheck.isSelected(); break;
					case 2: visible = optionsPanel.timeStartCheck.isSelected(); break;
					case 3: visible = optionsPanel.timeEndCheck.isSelected(); break;		
					case 4: visible = optionsPanel.recordCountCheck.isSelected(); break;
					case 5: visible = optionsPanel.countCheck.isSelected(); break;
					case 6: visible = optionsPanel.storageCapacityCheck.isSelected(); break;			
					case 7: visible = optionsPanel.storageUsageCheck.isSelected(); break;
					case 8: visible = optionsPanel.storagePercentCheck.isSelected(); break;	
					case 9: visible = optionsPanel.nodesCheck.isSelected(); break;	
					case 10: visible = optionsPanel.capturedSizeCheck.isSelected(); break;	
					case 11: visible = optionsPanel.storedSizeCheck.isSelected(); break;	
					case 12: visible = optionsPanel.avgCapturedSizeCheck.isSelected(); break;
					case 13: visible = optionsPanel.avgStoredSizeCheck.isSelected(); break;
					case 14: visible = optionsPanel.averageNodesCheck.isSelected(); break;
					case 15: visible = optionsPanel.averageCompressionCheck.isSelected(); break;
					case 16: visible = optionsPanel.averageDeduplicationCheck.isSelected(); break;
					case 17: visible = optionsPanel.averageNetworkCheck.isSelected(); break;
                    default: visible = true;
				}
				
				// A column counts as hidden when its width is 0. Showing it lifts the max width to
				// 32000 before setting the saved width, because setWidth is limited to the min and
				// max range; the min width of 20 then stops the user from dragging it closed.
				if (visible && col.getWidth() == 0)
                {
					col.setMaxWidth(32000);
					col.setPreferredWidth(storedColumnWidths[ix]);
					col.setWidth(storedColumnWidths[ix]);
					col.setMinWidth(20);
				}
                else if (!visible && this.isVisible() && storedRadio.isSelected() && col.getWidth() > 0)
                {
					// The current width is stored before collapsing, so showing the column again
					// restores the width the user last had. For example a column dragged to 95
					// pixels reappears at 95, not at its default. Hiding only happens while the
					// dialog is visible and the stored radio is selected.
					storedColumnWidths[ix] = col.getWidth();
					// The min width has to drop to 0 before the preferred width and width can
					// reach 0; the max width is cleared last so the column cannot be widened again
					// by dragging.
					col.setMinWidth(0);
					col.setPreferredWidth(0);
					col.setWidth(0);
					col.setMaxWidth(0);
				}
			}

			// The stored chart receives the dialog so it can follow the new column choices.
			storedChart.refreshColumns(this);
		}
        catch (Exception ex)
        {
			// ignore
		}
	}
	
	/**
	 * Shows or hides colums according to ColumnOptionsPanel (Protected report)
	 */
	final void updateProtectedColumns()
    {
		// Same show and hide rules as the stored table, applied to the 23 protected columns and
		// protectedColumnWidths, but gated on the protected radio. The width a hidden column had
		// is not written back, so showing it again uses the value already in
		// protectedColumnWidths.
		TableColumnModel cm = protectedTable.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
        {
			TableColumn col = cm.getColumn(i);
			int ix = col.getModelIndex();
			boolean visible;
			switch (ix)
            {
				// Protected container sizes interval colums
				case 0: visible = optionsPanel.sizeFromCheck.isSelected(); break; 
				case 1: visible = optionsPanel.sizeToCheck.isSelected(); break;
				case 2: visible = optionsPanel.schedulingPolicyCheck.isSelected(); break;
				case 3: visible = optionsPanel.storedTimeStartCheck.isSelected(); break;				
				case 4: visible = optionsPanel.timeStartCheck.isSelected(); break;
				case 5: visible = optionsPanel.timeEndCheck.isSelected(); break;				
				case 6: visible = optionsPanel.protectedTimeEndCheck.isSelected(); break;
				case 7: visible = optionsPanel.recordCountCheck.isSelected(); break;				
				case 8: visible = optionsPanel.countCheck.isSelected(); break;
				case 9: visible = optionsPanel.storageCapacityCheck.isSelected(); break;				
				case 10: visible = optionsPanel.storageUsageCheck.isSelected(); break;
				case 11: visible = optionsPanel.storagePercentCheck.isSelected(); break;
				case 12: visible = optionsPanel.nodesCheck.isSelected(); break;	
				case 13: visible = optionsPanel.capturedSizeCheck.isSelected(); break;
				case 14: visible = optionsPanel.storedSizeCheck.isSelected(); break;
				case 15: visible = optionsPanel.avgCapturedSizeCheck.isSelected(); break;				
				case 16: visible = optionsPanel.avgStoredSizeCheck.isSelected(); break;
				case 17: visible = optionsPanel.calculatingAverageCheck.isSelected(); break;				
				case 18: visible = optionsPanel.nodeCountAverageCheck.isSelected(); break;
				case 19: visible = optionsPanel.averageNodesCheck.isSelected(); break;
				case 20: visible = optionsPanel.averageCompressionCheck.isSelected(); break;
				case 21: visible = optionsPanel.averageDeduplicationCheck.isSelected(); break;
				case 22: visible = optionsPanel.averageNetworkCheck.isSelected(); break;
				default: visible = true;
			}

			// Order matters here as in the stored version: the max width is raised first so
			// setWidth is not held at 0.
			if (visible && col.getWidth() == 0)
            {
				col.setMaxWidth(32000);
				col.setWidth(protectedColumnWidths[ix]);
				col.setPreferredWidth(protectedColumnWidths[ix]);
				col.setMinWidth(20);
			}
            else if (!visible && this.isVisible() && protectedRadio.isSelected() && col.getWidth() > 0)
            {
				// Collapses the column to zero width in the order that keeps width inside the min
				// and max limits at every step.
				col.setMinWidth(0);
				col.setPreferredWidth(0);
				col.setWidth(0);
				col.setMaxWidth(0);
			}
		}
		
		// Lets the protected chart follow the same column choices.
		protectedChart.refreshColumns(this);
	}
	
	/**
	 * Switch between protected and stored view mode
	 */
	final void switchView()
    {
		// viewMode 1 means the stored tabs are showing and 2 means the protected tabs; when the
		// selected radio already matches, the tabs are left as they are, which keeps the user's
		// selected tab.
		if ((storedRadio.isSelected() && viewMode == 1) || (protectedRadio.isSelected() && viewMode == 2))
		{
			return;
		}
		
		// First remove all tabs
		tabbedPane.remove(protectedTablePanel);
		// All four candidate tabs are removed first; removing one that is not in the pane has no
		// effect, so this works from either mode.
		tabbedPane.remove(protectedChart);
		tabbedPane.remove(storedTablePanel);
		tabbedPane.remove(storedChart);
		
		// Exactly one radio is selected, so exactly one of the two blocks runs and the pane ends
		// up with two tabs: report at index 0 and chart at index 1. seriesButtonPressed depends on
		// that order.
		if (protectedRadio.isSelected())
        {
			// Add protected report and chart
			tabbedPane.addTab(Messages.getString("StatisticalScan.viewreport"), protectedTablePanel);
			tabbedPane.addTab(Messages.getString("StatisticalScan.viewchart"), protectedChart);
			// viewMode is updated together with the tabs so the next call's early return sees the
			// new mode.
			viewMode = 2;
		}
		if (storedRadio.isSelected())
        {
			// Add stored report and chart
			viewMode = 1;
			tabbedPane.addTab(Messages.getString("StatisticalScan.viewreport"), storedTablePanel);
			tabbedPane.addTab(Messages.getString("StatisticalScan.viewchart"), storedChart);
		}
		
		// Both passes run after a switch because each one only hides columns while its own radio
		// is selected; columns that should be hidden in the newly shown table are collapsed now.
		updateProtectedColumns();
		updateStoredColumns();
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
    {//GEN-BEGIN:initComponents
        // Builds the widget tree and the GridBag layout: a button column on the right, the view-by
        // radios on top, the tabbed pane in the middle and the scan information panel at the
        // bottom.
        buttonPanel = new JPanel();
        closeButton = new IconButton();
        seriesButton = new IconButton();
        refreshButton = new IconButton();
        pauseButton = new IconButton();
        scanButton = new IconButton();
        spacerPanel = new JPanel();
        resumeButton = new IconButton();
        viewByPanel = new JPanel();
        storedRadio = new JRadioButton();
        protectedRadio = new JRadioButton();
        tabbedPane = new JTabbedPane();
        storedTablePanel = new JPanel();
        storedScroll = new JScrollPane();
        storedTable = new JTable();
        protectedTablePanel = new JPanel();
        protectedScroll = new JScrollPane();
        protectedTable = new JTable();
        scanInfoPanel = new JPanel();
        startTimeLabel = new JLabel();
        startTimeField = new TextField();
        endTimeLabel = new JLabel();
        endTimeField = new TextField();
        statusField = new TextField();
        statusLabel = new JLabel();
        storageLabel = new JLabel();
        storageInfoPanel = new JPanel();
        storageInfoButton = new IconButton();
        storagePathField = new TextField();

        getContentPane().setLayout(new GridBagLayout());

        setTitle(Messages.getString("StatisticalScan.title")); //NOI18N
        // Every resize is routed to formComponentResized, which keeps the window from shrinking
        // below its preferred size.
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent evt)
            {
                formComponentResized(evt);
            }


        });

        // Closing through the window frame goes straight to closeForm and does not take
        // actionLock.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeForm(evt);
            }


        });

        // Buttons are stacked in one column by gridy: scan 0, pause 1, resume 2, series 3, refresh
        // 4, close 5, with an empty spacer at 6.
        buttonPanel.setLayout(new GridBagLayout());

        closeButton.setIcon(ds.pictures.Icons.CLOSE);
        closeButton.setText(Messages.getString("button.close")); //NOI18N
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                closeButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints21;
        gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 0;
        gridBagConstraints21.gridy = 5;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(closeButton, gridBagConstraints21);

        seriesButton.setIcon(ds.pictures.Icons.SERIES);
        seriesButton.setText(Messages.getString("button.series.i")); //NOI18N
        seriesButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                seriesButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints20;
        gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 3;
        gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints20.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(seriesButton, gridBagConstraints20);

        refreshButton.setIcon(ds.pictures.Icons.REFRESH);
        refreshButton.setText(Messages.getString("button.refresh.r")); //NOI18N
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                refreshButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints19;
        gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 0;
        gridBagConstraints19.gridy = 4;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(refreshButton, gridBagConstraints19);

        pauseButton.setIcon(ds.pictures.Icons.PAUSE);
        pauseButton.setText(Messages.getString("button.pause")); //NOI18N
        pauseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                pauseButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints18;
        gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 0;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(pauseButton, gridBagConstraints18);

        scanButton.setIcon(ds.pictures.Icons.SCAN);
        scanButton.setText(Messages.getString("button.scan")); //NOI18N
        scanButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                scanButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints17;
        gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 0;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(scanButton, gridBagConstraints17);

        GridBagConstraints gridBagConstraints16;
        gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 6;
        // The spacer takes all extra height, so the buttons stay packed at the top of the column.
        gridBagConstraints16.weighty = 1.0;
        buttonPanel.add(spacerPanel, gridBagConstraints16);

        resumeButton.setIcon(ds.pictures.Icons.RESUME);
        resumeButton.setText(Messages.getString("button.resume")); //NOI18N
        resumeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                resumeButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints15;
        gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 2;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(resumeButton, gridBagConstraints15);

        GridBagConstraints gridBagConstraints23;
        gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 0;
        // The button column spans grid rows 0 and 1 of the content pane, beside both the radios
        // and the tabbed pane; weighty lets it stretch with the window.
        gridBagConstraints23.gridheight = 2;
        gridBagConstraints23.fill = GridBagConstraints.BOTH;
        gridBagConstraints23.weighty = 1.0;
        gridBagConstraints23.insets = new Insets(8, 0, 0, 0);
        getContentPane().add(buttonPanel, gridBagConstraints23);

        viewByPanel.setLayout(new GridBagLayout());

        viewByPanel.setBorder(new TitledBorder(Messages.getString("StatisticalScan.viewby"))); //NOI18N
        // Stored is selected at start to match the starting viewMode of 1.
        storedRadio.setSelected(true);
        storedRadio.setText(Messages.getString("StatisticalScan.viewby.storedsize.intervals")); //NOI18N
        storedRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                storedRadioPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(0, 5, 0, 5);
        viewByPanel.add(storedRadio, gridBagConstraints8);

        protectedRadio.setText(Messages.getString("StatisticalScan.viewby.protectedsize.intervals")); //NOI18N
        protectedRadio.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                protectedRadioPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints9;
        gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new Insets(0, 5, 0, 5);
        viewByPanel.add(protectedRadio, gridBagConstraints9);

        GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(viewByPanel, gridBagConstraints7);

        storedTablePanel.setLayout(new GridBagLayout());

        storedScroll.setPreferredSize(new Dimension(520, 200));
        // Auto resize is off so the wide tables scroll sideways and columns set to zero width stay
        // at zero instead of being spread out again.
        storedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        storedScroll.setViewportView(storedTable);

        GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = GridBagConstraints.BOTH;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.weighty = 1.0;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        storedTablePanel.add(storedScroll, gridBagConstraints11);

        // The stored report is tab 0 from the start; its title and tooltip come from the message
        // bundle.
        tabbedPane.addTab(Messages.getString("StatisticalScan.viewreport"), null, storedTablePanel, Messages.getString("StatisticalScan.viewreport.tooltip")); //NOI18N
        protectedTablePanel.setLayout(new GridBagLayout());

        protectedScroll.setPreferredSize(new Dimension(520, 200));
        protectedTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        protectedScroll.setViewportView(protectedTable);

        GridBagConstraints gridBagConstraints12;
        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.fill = GridBagConstraints.BOTH;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.weighty = 1.0;
        gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
        protectedTablePanel.add(protectedScroll, gridBagConstraints12);

        // The protected panel is added here under the chart title, but the full constructor
        // removes it again; switchView re-adds it under the report title when the protected radio
        // is chosen.
        tabbedPane.addTab(Messages.getString("StatisticalScan.viewchart"), protectedTablePanel);

        GridBagConstraints gridBagConstraints13;
        gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.fill = GridBagConstraints.BOTH;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.weighty = 1.0;
        gridBagConstraints13.insets = new Insets(5, 5, 5, 5);
        // The tabbed pane is the only part with both weights set to 1.0, so it takes the extra
        // space when the window grows.
        getContentPane().add(tabbedPane, gridBagConstraints13);

        scanInfoPanel.setLayout(new GridBagLayout());

        scanInfoPanel.setBorder(new TitledBorder(Messages.getString("StatisticalScan.scan.information"))); //NOI18N
        startTimeLabel.setText(Messages.getString("StatisticalScan.starttime")); //NOI18N
        GridBagConstraints gridBagConstraints14;
        gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 1;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
        scanInfoPanel.add(startTimeLabel, gridBagConstraints14);

        startTimeField.setEditable(false);
        startTimeField.setPreferredSize(new Dimension(160, 21));
        GridBagConstraints gridBagConstraints10;
        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        scanInfoPanel.add(startTimeField, gridBagConstraints10);

        endTimeLabel.setText(Messages.getString("StatisticalScan.endtime")); //NOI18N
        GridBagConstraints gridBagConstraints22;
        gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 1;
        gridBagConstraints22.anchor = GridBagConstraints.WEST;
        gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
        scanInfoPanel.add(endTimeLabel, gridBagConstraints22);

        endTimeField.setEditable(false);
        endTimeField.setPreferredSize(new Dimension(160, 21));
        GridBagConstraints gridBagConstraints41;
        gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 3;
        gridBagConstraints41.gridy = 1;
        gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.anchor = GridBagConstraints.WEST;
        gridBagConstraints41.weightx = 1.0;
        gridBagConstraints41.insets = new Insets(5, 5, 5, 5);
        scanInfoPanel.add(endTimeField, gridBagConstraints41);

        statusField.setEditable(false);
        // The status and storage path fields are read-only; reloadScanInfo is the only code that
        // fills them.
        statusField.setPreferredSize(new Dimension(250, 21));
        GridBagConstraints gridBagConstraints40;
        gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 1;
        gridBagConstraints40.gridy = 2;
        gridBagConstraints40.gridwidth = 3;
        gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints40.anchor = GridBagConstraints.WEST;
        gridBagConstraints40.weightx = 1.0;
        gridBagConstraints40.insets = new Insets(0, 5, 0, 5);
        scanInfoPanel.add(statusField, gridBagConstraints40);

        statusLabel.setText(Messages.getString("StatisticalScan.status")); //NOI18N
        GridBagConstraints gridBagConstraints39;
        gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 0;
        gridBagConstraints39.gridy = 2;
        gridBagConstraints39.anchor = GridBagConstraints.WEST;
        gridBagConstraints39.insets = new Insets(0, 5, 0, 5);
        scanInfoPanel.add(statusLabel, gridBagConstraints39);

        storageLabel.setText(Messages.getString("StatisticalScan.storageposition")); //NOI18N
        GridBagConstraints gridBagConstraints28;
        gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 0;
        gridBagConstraints28.gridy = 0;
        gridBagConstraints28.anchor = GridBagConstraints.WEST;
        gridBagConstraints28.insets = new Insets(0, 5, 0, 5);
        scanInfoPanel.add(storageLabel, gridBagConstraints28);

        storageInfoPanel.setLayout(new GridBagLayout());

        storageInfoButton.setIcon(ds.pictures.Icons.STORAGE_INFO);
        storageInfoButton.setText(Messages.getString("StatisticalScan.btn.storageinfo")); //NOI18N
        storageInfoButton.setMargin(new Insets(2, 6, 2, 6));
        storageInfoButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                storageInfoButtonPressed(evt);
            }


        });

        GridBagConstraints gridBagConstraints31;
        gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 0;
        gridBagConstraints31.insets = new Insets(0, 5, 0, 5);
        storageInfoPanel.add(storageInfoButton, gridBagConstraints31);

        storagePathField.setEditable(false);
        storagePathField.setPreferredSize(new Dimension(250, 21));
        // The storage path field's action handler, storagePathFieldActionPerformed, has an empty
        // body.
        storagePathField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                storagePathFieldActionPerformed(evt);
            }


        });

        GridBagConstraints gridBagConstraints29;
        gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 0;
        gridBagConstraints29.gridy = 0;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.anchor = GridBagConstraints.WEST;
        gridBagConstraints29.weightx = 1.0;
        gridBagConstraints29.insets = new Insets(0, 5, 0, 5);
        storageInfoPanel.add(storagePathField, gridBagConstraints29);

        GridBagConstraints gridBagConstraints30;
        gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridwidth = 3;
        gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
        scanInfoPanel.add(storageInfoPanel, gridBagConstraints30);

        GridBagConstraints gridBagConstraints24;
        gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.gridy = 2;
        gridBagConstraints24.fill = GridBagConstraints.BOTH;
        gridBagConstraints24.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(scanInfoPanel, gridBagConstraints24);

    }//GEN-END:initComponents

	/**
	 * Empty handler; pressing Enter in the storage path field does nothing.
	 */
	private void storagePathFieldActionPerformed(ActionEvent evt)//GEN-FIRST:event_storagePathFieldActionPerformed
    {//GEN-HEADEREND:event_storagePathFieldActionPerformed
	}//GEN-LAST:event_storagePathFieldActionPerformed

	private void formComponentResized(ComponentEvent evt)//GEN-FIRST:event_formComponentResized
    {//GEN-HEADEREND:event_formComponentResized
        // Works as a minimum size: any side smaller than the preferred size is raised to it. For
        // example a 400 by 300 window with a preferred size of 600 by 250 becomes 600 by 300.
        Dimension d = getSize();
        Dimension pd = getPreferredSize();

        boolean chg = false;
        if (d.width < pd.width)
        {
            chg = true;
            d.width = pd.width;
        }
        if (d.height < pd.height)
        {
            chg = true;
            d.height = pd.height;
        }

        // setSize is skipped when nothing changed, so the resize event it triggers cannot start an
        // endless loop.
        if (!chg) return;
        setSize(d);
    }//GEN-LAST:event_formComponentResized

	private void refreshButtonPressed(ActionEvent evt)//GEN-FIRST:event_refreshButtonPressed
    {//GEN-HEADEREND:event_refreshButtonPressed
        try
        {
            // Reloads with the lock held, so a refresh cannot overlap another scan action.
            actionLock.enter();// Prevent reentrant calls
            reloadScanInfo();
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            // Runs in finally, so the lock is released even when enter threw CancelException.
            actionLock.leave();
        }
    }//GEN-LAST:event_refreshButtonPressed

	private void pauseButtonPressed(ActionEvent evt)//GEN-FIRST:event_pauseButtonPressed
    {//GEN-HEADEREND:event_pauseButtonPressed
        try
        {
            actionLock.enter();// Prevent reentrant calls

            try
            {
                ScanStatus status = new ScanStatus();
                // Sends a pause request over the API connection, then shows any error the server
                // returned in the status object.
                api.execute(status, ScanStatus.PAUSE_SCAN);
                Dialogs.checkResult(getParent(), status);
            }
            catch (Exception ex)
            {
                // Errors are only logged; the reload below still runs, so the fields show the
                // server's actual state whether or not the pause worked.
                ErrorLogger.log(ex);
            }
            // The reload refreshes the button states after the request, so pause and resume switch
            // their enabled state.
            reloadScanInfo();
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            actionLock.leave();
        }
    }//GEN-LAST:event_pauseButtonPressed

	private void resumeButtonPressed(ActionEvent evt)//GEN-FIRST:event_resumeButtonPressed
    {//GEN-HEADEREND:event_resumeButtonPressed
        try
        {
            actionLock.enter();// Prevent reentrant calls

            try
            {
                ScanStatus status = new ScanStatus();
                // Resume uses the same START_SCAN request as a new scan but with an empty interval
                // list, unlike scanButtonPressed, which fills it with the chosen intervals and
                // storage path.
                status.requestIntervals.clear();
                api.execute(status, ScanStatus.START_SCAN);
                Dialogs.checkResult(getParent(), status);
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            reloadScanInfo();
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            actionLock.leave();
        }
    }//GEN-LAST:event_resumeButtonPressed

	private void storageInfoButtonPressed(ActionEvent evt)//GEN-FIRST:event_storageInfoButtonPressed
    {//GEN-HEADEREND:event_storageInfoButtonPressed
        // The dialog is created before the names are looked up and filled afterwards; its fields
        // receive the resolved customer, service and destination texts.
        ScanInfoDialog dlg = new ScanInfoDialog(this, true);
        // All three texts start as the localized "all" text and keep it when a level cannot be
        // resolved.
        String cstmIdStr = Messages.getString("common.all");
        String srvName = cstmIdStr;
        String dstn = cstmIdStr;

        // Names are resolved from the operator tree under this connection's customer root, not
        // fetched from the server again.
        OperatorTreeModel tt = (OperatorTreeModel) DSOperator.instance.getTree().getModel();
        CustomerRootNode crn = tt.getCustomerRoot(api);

        FolderNode cstNode = null;
        ServiceNode srvNode = null;
        UserNode dstnNode = null;

        // selectedInterval is set only when the server returned a type 3 entry; until then, as for
        // the value -1 ("all"), the default "common.all" texts stay.
        if (selectedInterval != null && (int) selectedInterval.value != -1)
        {
            // Searches the customer folders for the id held in selectedInterval.value; on a match
            // its code becomes the customer text.
            for (int i = 0; i < crn.getChildCount(); i++)
            {
                cstNode = (FolderNode) crn.getChildAt(i);
                if (cstNode.id == selectedInterval.value)
                {
                    cstmIdStr = cstNode.code;
                    break;
                } else
                {
                    // Resetting on each miss means cstNode is null after the loop unless a folder
                    // matched, which gates the service search below.
                    cstNode = null;
                }
            }
        }

        // The service is only looked up under a matched customer and when serviceId is not -1; the
        // same reset keeps srvNode null when nothing matches.
        if (cstNode != null && (int) selectedInterval.serviceId != -1)
        {
            for (int i = 0; i < cstNode.getChildCount(); i++)
            {
                srvNode = (ServiceNode) cstNode.getChildAt(i);
                if (srvNode.id == selectedInterval.serviceId)
                {
                    srvName = srvNode.name;
                    break;
                } else
                {
                    srvNode = null;
                }
            }
        }

        dstnNode = null;
        // The user is only searched under a matched service; findChildById may return null, and
        // then the destination keeps the "all" text.
        if (srvNode != null && (int) selectedInterval.userId != -1)
        {
            dstnNode = srvNode.findChildById(selectedInterval.userId);
            if (dstnNode != null)
            {
                // Builds a UNC-style text with two leading backslashes. For example description
                // "host", user name "bob" and display name "Bob" give \\host\bob (Bob).
                dstn = "\\\\" + dstnNode.description + "\\" + dstnNode.userName + " (" + dstnNode.displayName + ")";
            }

        }

        // The storage text is copied from the field as reloadScanInfo last set it, not rebuilt
        // from selectedInterval.
        String storageLabel = storagePathField.getText();
        dlg.storageField.setText(storageLabel);
        dlg.customerField.setText(cstmIdStr);
        dlg.serviceField.setText(srvName);
        dlg.destinationField.setText(dstn);
        dlg.customerField.setCaretPosition(0);
        dlg.serviceField.setCaretPosition(0);
        dlg.destinationField.setCaretPosition(0);
        dlg.setLocationRelativeTo(this);
        // Caret positions were set to 0 first so long values show their start; show blocks until
        // the modal dialog is closed.
        dlg.show();
    }//GEN-LAST:event_storageInfoButtonPressed

	private void protectedRadioPressed(ActionEvent evt)//GEN-FIRST:event_protectedRadioPressed
    {//GEN-HEADEREND:event_protectedRadioPressed
        // Both radio handlers only call switchView, which decides from the radio state what to
        // change.
        switchView();
    }//GEN-LAST:event_protectedRadioPressed

	private void storedRadioPressed(ActionEvent evt)//GEN-FIRST:event_storedRadioPressed
    {//GEN-HEADEREND:event_storedRadioPressed
        switchView();
    }//GEN-LAST:event_storedRadioPressed

	private void seriesButtonPressed(ActionEvent evt)//GEN-FIRST:event_seriesButtonPressed
    {//GEN-HEADEREND:event_seriesButtonPressed
        try
        {
            actionLock.enter();// Prevent reentrant calls
            // The options panel is shared with updateStoredColumns and updateProtectedColumns and
            // keeps its check box state between openings; it is centered on this dialog.
            ColumnOptionsPanel pn = optionsPanel;
            pn.setLocation(WindowUtils.getCenteredLocation(this, pn));// Aligh panel with
            // main window
            boolean columnsToShow[] = new boolean[]
            {true, true, true, true, true, true, true, true, true,
                true, true, true, true, true, true, true,
                true, true, true, true, true, true, true};

            // Choose columns basing on selected tab
            int tabIx = tabbedPane.getSelectedIndex();

            // Recalculate tabIx to be compatible with viewMode
            if (storedRadio.isSelected())
            {
                // The selected tab index is turned into a code 0 to 3: 0 stored report, 1
                // protected report, 2 stored chart, 3 protected chart. With stored selected, tab 1
                // (chart) becomes 2.
                if (tabIx == 1)
                {
                    tabIx = 2;
                }
            } else
            {
                // With protected selected, tab 0 becomes 1 and tab 1 becomes 2 and then 3; for
                // example the protected chart tab turns into code 3.
                if (++tabIx == 2)
                {
                    tabIx++;
                }
            }

            // The array has one flag per protected column, 23 in all, and entries set to false are
            // the options not offered for that view. Code 1, the protected report, matches no case
            // and offers everything.
            switch (tabIx)
            {
                case 0: // Stored report
                    // The stored report drops options 8, 9, 10, 17 and 18.
                    columnsToShow[18] = false;
                    columnsToShow[17] = false;
                    columnsToShow[10] = false;
                    columnsToShow[9] = false;
                    columnsToShow[8] = false;
                    break;

                case 2: // Stored chart
                    // The stored chart drops sixteen options and the protected chart below drops
                    // fourteen; the two lists differ only in 10 and 18, which this case also
                    // drops.
                    columnsToShow[8] = false;
                    columnsToShow[7] = false;
                    columnsToShow[6] = false;
                    columnsToShow[5] = false;
                    columnsToShow[3] = false;
                    columnsToShow[1] = false;
                    columnsToShow[15] = false;
                    columnsToShow[14] = false;
                    columnsToShow[12] = false;
                    columnsToShow[10] = false;
                    columnsToShow[9] = false;
                    columnsToShow[22] = false;
                    columnsToShow[20] = false;
                    columnsToShow[18] = false;
                    columnsToShow[17] = false;
                    columnsToShow[16] = false;
                    break;

                case 3: // Protected chart
                    columnsToShow[8] = false;
                    columnsToShow[7] = false;
                    columnsToShow[6] = false;
                    columnsToShow[5] = false;
                    columnsToShow[3] = false;
                    columnsToShow[1] = false;
                    columnsToShow[15] = false;
                    columnsToShow[14] = false;
                    columnsToShow[12] = false;
                    columnsToShow[9] = false;
                    columnsToShow[22] = false;
                    columnsToShow[20] = false;
                    columnsToShow[17] = false;
                    columnsToShow[16] = false;
                    break;
            }

            // The panel is given the available options before the column passes run, so they read
            // the check boxes as they stand after this call.
            pn.setAvailableColumns(columnsToShow);

            // Applies the current check box state to both tables and both charts, whichever view
            // is showing.
            this.updateStoredColumns();
            this.updateProtectedColumns();
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            actionLock.leave();
        }
    }//GEN-LAST:event_seriesButtonPressed

	private void scanButtonPressed(ActionEvent evt)//GEN-FIRST:event_scanButtonPressed
    {//GEN-HEADEREND:event_scanButtonPressed
        try
        {
            actionLock.enter();// Prevent reentrant calls
            // Starting a new scan asks for confirmation first, with a warning that data will be
            // lost; anything other than OK returns, and the finally block still releases the lock.
            int created = Dialogs.confirm(this, Messages.getString("StatisticalScan.warning.data.will.be.lost"));
            if (created != JOptionPane.OK_OPTION)
            {
                return;
            }

            // The wizard's path page is seeded with storagePath, which is only set by a reload
            // whose status text has a bracketed path; a reload is done here if none has run yet.
            if (storagePath == null)
            {
                reloadScanInfo(); // Init storage path if not initialized yet
            }
            try
            {
                // The wizard is owned by this dialog's Frame owner and runs three pages in order:
                // storage path, stored intervals, protected intervals.
                WizardDialog dlg = new WizardDialog(
                    (java.awt.Frame) getParent(), true);
                WizardContent content = new WizardContent(dlg);
                DSOperator op = DSOperator.instance;
                // The customer id comes from this API connection's entry in the operator's
                // connection list.
                int cstId = op.connectionList.getEntry(api).getCustomerId();

                // The path panel exposes the chosen customer, service and user ids, which become
                // the type 3 entry sent with the scan.
                StoragePathPanel pathPn = new StoragePathPanel(api, dlg, cstId, storagePath);

                IntervalPanel storedPn = new IntervalPanel(Messages.getString("StatisticslScan.select.stored.interval"), Messages.getString("StatisticslScan.stored.intrval"), dlg);
                storedPn.setHelpTopic(HelpTopics.STORED_INTERVALS);
                IntervalPanel protectedPn = new IntervalPanel(Messages.getString("StatisticslScan.select.protected.interval"), Messages.getString("StatisticslScan.protected.intrval"), dlg);
                protectedPn.setHelpTopic(HelpTopics.PROTECTED_INTERVALS);

                // When both tables hold intervals from an earlier scan, their bounds are offered
                // again; reloadScanInfo empties a list with only one entry, so a filled table
                // always has at least two rows.
                if (storedModel.getRowCount() > 1 && protectedModel.getRowCount() > 1)
                {
                    // Add selected before intervals
                    // for stored
                    long avail[] = new long[storedModel.getRowCount() - 2];
                    // The array is sized two below the row count, and only row values above 0 are
                    // copied into it, in row order.
                    int count = 0;
                    for (int i = 0; i < storedModel.getRowCount(); i++)
                    {
                        long val = storedModel.getItem((i)).value;
                        if (val > 0L)
                        {
                            avail[count++] = val;
                        }
                    }

                    // The stored page is offered the bounds of the previous stored scan; the
                    // protected loop below does the same from the protected model.
                    storedPn.setIntervals(avail);

                    // for protected
                    avail = new long[protectedModel.getRowCount() - 2];
                    count = 0;
                    for (int i = 0; i < protectedModel.getRowCount(); i++)
                    {
                        long val = protectedModel.getItem((i)).value;
                        if (val > 0L)
                        {
                            avail[count++] = val;
                        }
                    }

                    protectedPn.setIntervals(avail);
                } else
                {
                    // Add default before intervals
                    // for stored
                    long avail[] = new long[]
                    {2048L, 4096L, 16384L, 32768L, 65536L, 262144L,
                            1048576L, 2097152L, 4194304L, 10485760L, 104857600L, 1048576000L};

                    // With no earlier results, twelve fixed stored bounds and ten fixed protected
                    // bounds are offered in ascending order.
                    storedPn.setIntervals(avail);

                    // for protected
                    avail = new long[]
                    {8192L, 16384L, 32768L, 131072L, 524288L, 1048576L,
                            10485760L, 104857600L, 1048576000L, 1073741824L};

                    protectedPn.setIntervals(avail);
                }

                // Pages are added in the order the wizard shows them, so the path is chosen before
                // either interval list.
                content.addPage(pathPn);
                content.addPage(storedPn);
                content.addPage(protectedPn);

                dlg.setContent(content);
                dlg.setTitle(Messages.getString("StatisticalScan.selectintervals.title"));
                dlg.setLocation(WindowUtils.getCenteredLocation(this, dlg));
                // show blocks until the modal wizard closes; only result 1 goes on to send the
                // request, and any other result returns without contacting the server.
                dlg.show();

                if (dlg.result != 1)
                {
                    return;
                }

                // The request lists every stored bound as type 1, every protected bound as type 2
                // and one storage path entry as type 3; reloadScanInfo later reads entries back by
                // the same three types.
                ScanStatus status = new ScanStatus();
                long intr[] = storedPn.getIntervals();
                for (int i = 0; i < intr.length; i++)
                {
                    ScanStats sc = new ScanStats();
                    // Each chosen interval is sent as its own ScanStats, keeping the order
                    // getIntervals returned.
                    sc.type = 1;
                    sc.value = intr[i];
                    status.requestIntervals.add(sc);
                }

                intr = protectedPn.getIntervals();
                for (int i = 0; i < intr.length; i++)
                {
                    ScanStats sc = new ScanStats();
                    sc.type = 2;
                    sc.value = intr[i];
                    status.requestIntervals.add(sc);
                }

                // The single type 3 entry carries the path through its value, serviceId and userId
                // fields; storageInfoButtonPressed reads those same fields back from the server's
                // copy.
                ScanStats path = new ScanStats();
                path.type = 3;
                path.value = pathPn.customerId;
                path.serviceId = pathPn.serviceId;
                path.userId = pathPn.userId;
                status.requestIntervals.add(path);

                // Sends the request; checkResult then reports any error the server placed in the
                // status.
                api.execute(status, ScanStatus.START_SCAN);

                Dialogs.checkResult(getParent(), status);
                // The reload fills the tables and fields with the state of the new scan.
                reloadScanInfo();
            }
            catch (Exception ex)
            {
                // Any failure in the wizard or the request is logged and the dialog stays open.
                ErrorLogger.log(ex);
            }
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            // Released in finally, so the early returns for a declined confirmation or a cancelled
            // wizard also free the lock.
            actionLock.leave();
        }


    }//GEN-LAST:event_scanButtonPressed

	private void closeButtonPressed(ActionEvent evt)//GEN-FIRST:event_closeButtonPressed
    {//GEN-HEADEREND:event_closeButtonPressed
        try
        {
            // Closing goes through the lock, so the dialog cannot be disposed while another action
            // handler holds it.
            actionLock.enter();// Prevent reentrant calls
            setVisible(false);
            dispose();
        }
        catch (CancelException ex)
        {
        }
        finally
        {
            actionLock.leave();
        }
    }//GEN-LAST:event_closeButtonPressed

	private void closeForm(WindowEvent evt)//GEN-FIRST:event_closeForm
    {//GEN-HEADEREND:event_closeForm
		// Hiding makes isVisible false, which ends the updater thread's loop after its current
		// wait.
		this.setVisible(false);
		dispose();
	}//GEN-LAST:event_closeForm

	///GEN-BEGIN:variables
    private JButton closeButton;
    private JButton refreshButton;
    private JButton resumeButton;
    private JButton seriesButton;
    private JButton scanButton;
    private JButton pauseButton;
    private IconButton storageInfoButton;
    private JLabel startTimeLabel;
    private JLabel endTimeLabel;
    private JLabel statusLabel;
    private JLabel storageLabel;
    private JPanel storageInfoPanel;
    private JPanel viewByPanel;
    private JPanel scanInfoPanel;
    private JPanel buttonPanel;
    private JPanel spacerPanel;
    /**
     * tabbedPane, storedRadio and storagePathField have package access, unlike the other widgets,
     * so other classes in this package can reach them.
     */
    JTabbedPane tabbedPane;
    private JPanel protectedTablePanel;
    private JPanel storedTablePanel;
    private JRadioButton protectedRadio;
    JRadioButton storedRadio;
    private JScrollPane storedScroll;
    private JScrollPane protectedScroll;
    private JTable storedTable;
    private JTable protectedTable;
    private TextField statusField;
    TextField storagePathField;
    private TextField endTimeField;
    private TextField startTimeField;
    // End of variables declaration//GEN-END:variables
    /** Updates all form information from server */
	final void reloadScanInfo()
    {
		// The only place that reads the scan from the server. It is called from the updater thread
		// on the Swing event thread and from the action handlers, and it fills the models, charts,
		// fields and button states in one pass.
		try
        {
			// Get current scan status
			ScanStatus status = new ScanStatus();
			// GET_STATUS fills the status object with the scan's intervals, times, state and
			// status text; checkResult shows any error the server reported.
			api.execute(status, ScanStatus.GET_STATUS);
			Dialogs.checkResult(getParent(), status);
			
			// Sort intervals by types
			ArrayList protectedIntervals = new ArrayList();
			ArrayList storedIntervals = new ArrayList();
			// The raw interval list is untyped, so each element is cast to ScanStats.
			Iterator it = status.intervals.iterator();
			
			// Find storage position type names
			Integer platformType = (Integer)api.getServerInfo().get("PlatformFlag");
			// Reads the server's PlatformFlag; value 2 selects forward slashes for paths and any
			// other value selects backslashes.
			boolean useSlashes = (platformType.intValue() == 2);
			
			String separator = useSlashes ? "/" : "\\";
			
			while (it.hasNext())
            {
				// Entries whose type is not 1, 2 or 3 are skipped.
				ScanStats interval = (ScanStats)it.next();
				
				// Type 1 entries go to storedIntervals and type 2 to protectedIntervals, the same
				// types that a started scan sends its stored and protected intervals as.
				if (interval.type == 1)
                {
					storedIntervals.add(interval);
				}
                else if (interval.type == 2)
                {
					protectedIntervals.add(interval);
				}
                else if (interval.type == 3)
                {
					// Filling in storage path
					long vsId = interval.value;
					// The three ids of the type 3 entry are joined into a path. For example value
					// 5, serviceId -1 and userId 7 on a slash platform give buildPath's text for
					// 5, then /7 and a final /.
					long zoneId = interval.serviceId;
					long policyId = interval.userId;
					String pathPrefix;
					// A value of -1 leaves the path empty; the ids are compared after a cast to
					// int.
					if ((int) vsId == -1)
					{
						pathPrefix = "";
					}
					else
					{
						// The prefix starts from StoragePathPanel.buildPath for the value, then
						// each id that is not -1 is added after a separator, and the result always
						// ends with one separator.
						pathPrefix = StoragePathPanel.buildPath("", useSlashes, vsId);
						if ((int) zoneId != -1) pathPrefix += separator + zoneId;
						if ((int) policyId != -1) pathPrefix += separator + policyId;
						pathPrefix += separator;
					}
					// The field may be overwritten below by the path found in the status text;
					// selectedInterval keeps the last type 3 entry for storageInfoButtonPressed.
					storagePathField.setText(pathPrefix);
					// Save interval
					selectedInterval = interval;
				}
			}
			
			// Truncate tables if only first system interval is only present
			if (protectedIntervals.size() == 1) protectedIntervals.clear();
			// A list holding a single interval is emptied so its table shows no rows; this also
			// ensures any non-empty model has at least two rows, which scanButtonPressed depends
			// on.
			if (storedIntervals.size() == 1) storedIntervals.clear();
            
			// Set stored intervals
			storedModel.setItems(storedIntervals);
			// Each header model is refreshed after its table model gets new items, because the
			// header rows are taken from that model.
			storedHeaderModel.refresh();
            
			// Set protected intervals
			protectedModel.setItems(protectedIntervals);
			protectedHeaderModel.refresh();
			
			// Column widths are applied again after new data arrives, so hidden columns stay
			// collapsed.
			updateStoredColumns();
			updateProtectedColumns();
			
			// A start time of 0 means no scan data exists; then the else branch clears all three
			// fields and disables pause and resume.
			if (status.startTime.getTime() > 0)
            {
				// Format start tiem field
				startTimeField.setText(dateFormat.format(
					status.startTime));
				// An end time of 0 means the scan has not finished. The status text is shown
				// without its last bracketed part, so "Running (X)" shows "Running ", and a
				// finished scan shows the localized completed text. Pause is enabled only for
				// state 1.
				if (status.endTime.getTime() == 0)
                {
					// Format end time field
					endTimeField.setText("");
					// Format staatus field
					if (status.statusText.indexOf('(') >= 0)
                        statusField.setText(status.statusText.substring(0, status.statusText.lastIndexOf('(')));
					else
						statusField.setText(status.statusText);
				}
                else
                {
					// Format end time
					endTimeField.setText(dateFormat.format(
						status.endTime));
					// Form status
					statusField.setText(Messages.getString("StatisticalScan.status.completed"));
				}
				// Pause button state
				pauseButton.setEnabled(status.state == 1);
				// Resume button state
				resumeButton.setEnabled(status.endTime.getTime() == 0 && status.state == 2);
			}
            else
            {
				// Empty statistic is present
				// Format end time field
				endTimeField.setText("");
				// Format start time field
				startTimeField.setText("");
				// Format staatus field
				statusField.setText("");
				
				// Disable buttons
				pauseButton.setEnabled(false);
				// Resume is enabled only when the scan has no end time and its state is 2.
				resumeButton.setEnabled(false);
			}
			
			// The path between the last '(' and the last ')' of the status text becomes
			// storagePath. For example "Scanning (C:\data\)" gives C:\data\, and after trimming
			// the code below drops the single trailing separator to give C:\data.
			if (status.statusText.indexOf('(') >= 0)
            {
				storagePath = status.statusText.substring(
					status.statusText.lastIndexOf('(') + 1, status.statusText.lastIndexOf(')'));
				
				// Remove trailing backslash or slash
				storagePath = storagePath.trim();
				// Both branches of the ternary compare against the same separator chosen from
				// PlatformFlag, so only a trailing slash on slash platforms, or a trailing
				// backslash otherwise, is removed.
				if (storagePath.endsWith(useSlashes ? "/" : separator))
                {
					storagePath = storagePath.substring(0, storagePath.length() - 1);
				}
				
				// This path replaces the text built from the type 3 entry above whenever the
				// status text contains a '('.
				storagePathField.setText(storagePath);
			}
			
		}
        catch (Exception ex)
        {
			// Any failure while reading or showing the status is logged and the previous contents
			// stay on screen; the updater thread calls again on its next round.
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Body of the "Scan Updater" thread started by the constructors; it keeps the dialog up to
	 * date without the user pressing refresh.
	 */
	public void run()
    {
		// Checks every 300 ms until the dialog is shown, so the first reload happens only once the
		// window is on screen.
		while (!isVisible())
        {// Wait untill visible...
			try
            {
				Thread.sleep(300);
			}
            catch (Exception ex)
            {
				// ignore
			}
		}
		
		// Once the dialog is hidden by closing, the loop ends and the thread exits; a dialog that
		// is never shown keeps the first loop waiting.
		while (isVisible())
        {	
			try
            {
				// invokeAndWait runs the reload on the Swing event thread, since it changes models
				// and widgets, and this thread waits for it to finish before sleeping.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
                    {
						reloadScanInfo();
					}
				});
				
				// Waits 7 seconds between reloads; exceptions from invokeAndWait or sleep are
				// ignored and the loop goes on.
				Thread.sleep(7000);
			}
            catch (Exception ex)
            {
				// ignore
			}
		}
	}

}
