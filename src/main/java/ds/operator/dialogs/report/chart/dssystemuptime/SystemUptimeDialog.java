/*
 * Builds a modal dialog that shows system uptime in two tabs, a table and a chart, with both
 * panels built from the same API connection. The constructor stores the connection before
 * initialize() so the panels receive it, then packs the window, gives the two buttons equal widths
 * and centers the dialog on screen. The statistics button opens a child statistics dialog that is
 * given the same connection. The close button and the window's closing event both hide and dispose
 * the dialog.
 */
package ds.operator.dialogs.report.chart.dssystemuptime;

import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.ToolBar;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.panels.SystemUptimeChartPanel;
import app.operator.dialogs.panels.SystemUptimeTablePanel;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 시스템 가동 시간을 표와 차트 탭으로 보여주는 대화상자.
 */
public final class SystemUptimeDialog extends BaseDialog {
    //---------------------------------------------------------------------------
    // 생성자
    //---------------------------------------------------------------------------
	
	ApiConnection connection;
	
    /**
     * Builds the dialog without a parent or connection, so both panels get a null connection;
     * unlike the other constructor, this one makes the dialog resizable and does not center it.
     */
    public SystemUptimeDialog() {
        super();
        initialize();
        pack();
        setResizable(true);
    }
    
    public SystemUptimeDialog(Frame parent, boolean modal, ApiConnection connection) {
        // Passes true to the parent constructor whatever value modal holds, and initialize() sets
        // modality again.
        super(parent, true);
        // Must be set before initialize(), which hands this connection to both panels.
        this.connection = connection;
        initialize();
        pack();

        // 버튼들 크기를 맞춘다.
        WindowUtils.equalizeWidths(new JButton[] {
            this.statisticsButton,
            this.closeButton
        });

        // 화면 중앙에 위치시킨다.
        WindowUtils.centerOnScreen(this);
    }

    /**
     * 이 대화상자의 도움말 주제
     */
    @Override
    public final String getHelpTopic() { return HelpTopics.SYSTEM_UPTIME; }

    //---------------------------------------------------------------------------
    // 폼 초기화
    //---------------------------------------------------------------------------

    private JButton closeButton;
    private JPanel tablePanel;
    private JButton statisticsButton;
    private JPanel chartPanel;
    private JTabbedPane tabs;
    private ToolBar toolBar;
    
    private void initialize() {
        ButtonGroup buttonENV_STAT_COLLECTINGDataGroup = new ButtonGroup();
        
        this.tabs = new JTabbedPane();
        // Both panels receive this dialog and the connection, and they are created before the tabs
        // are filled below.
        this.tablePanel = new SystemUptimeTablePanel(this, this.connection);
        this.chartPanel = new SystemUptimeChartPanel(this, this.connection);
        

        this.closeButton = new IconButton();
        this.statisticsButton = new IconButton();
        this.toolBar = new ToolBar();

        setTitle(Messages.get("systemuptime.title")); //$NON-NLS-1$
        setModal(true);
        
        // Closing from the title bar does the same as the close button: it hides the dialog, then
        // disposes it to release the window's resources.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });

        {
            GridBagLayout layout = new GridBagLayout();
            getContentPane().setLayout(layout);
        }

        {
        	this.tabs.addTab(Messages.get("systemuptime.table.title"), this.tablePanel);
        	this.tabs.addTab(Messages.get("systemuptime.chart.title"), this.chartPanel);

        	GridBagConstraints con = new GridBagConstraints();

            con.gridx = 0;
            con.gridy = 0;
            // The tabs fill column 0 and span all three rows, and weights of 1.0 give them all
            // extra space when the dialog grows, so the button column keeps its preferred width.
            con.gridheight = 3;
            con.fill = GridBagConstraints.BOTH;
            con.weightx = 1.0;
            con.weighty = 1.0;

            getContentPane().add(this.tabs, con);
        }    

        {
            this.closeButton.setIcon(Icons.CLOSE);
            this.closeButton.setText(Messages.get("button.close")); //$NON-NLS-1$
            this.closeButton.setMargin(new Insets(2, 5, 2, 5));
            this.closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeButton_actionPerformed(e);
                }
            });

            GridBagConstraints con = new GridBagConstraints();
            // Column 1 holds, from top to bottom, the statistics button (row 0), the close button
            // (row 1) and the tool bar (row 2).
            con.gridx = 1;
            con.gridy = 1;
            con.fill = GridBagConstraints.HORIZONTAL;

            con.insets = new Insets(5, 5, 5, 5);
            getContentPane().add(this.closeButton, con);
        }
        
        {
            this.statisticsButton.setIcon(Icons.STATISTICS);
            this.statisticsButton.setText(Messages.get("systemuptime.statistics")); //$NON-NLS-1$
            this.statisticsButton.setMargin(new Insets(2, 5, 2, 5));
            this.statisticsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    statisticsButton_actionPerformed(e);
                }
            });

            GridBagConstraints con = new GridBagConstraints();
            con.gridx = 1;
            con.gridy = 0;
            con.fill = GridBagConstraints.HORIZONTAL;

            // The top inset of 30 places the statistics button 30 pixels below the top of its
            // cell.
            con.insets = new Insets(30, 5, 10, 5);
            getContentPane().add(this.statisticsButton, con);
        }

        {
            GridBagConstraints con = new GridBagConstraints();
            con.gridx = 1;
            con.gridy = 2;
            // The tool bar is anchored to the lower-right corner of the last row in column 1.
            con.anchor = GridBagConstraints.SOUTHEAST;
            getContentPane().add(this.toolBar, con);
        }

    }


    //---------------------------------------------------------------------------
    // 이벤트 핸들러
    //---------------------------------------------------------------------------
    private void closeButton_actionPerformed(ActionEvent e){
        setVisible(false);
        dispose();
    }

    private void statisticsButton_actionPerformed(ActionEvent e){
        // The second argument is true, as in this dialog's own constructor call; with a modal
        // child, show() returns only after the child closes, so childDialogClosed runs once the
        // user has dismissed it.
        SystemUptimeStatisticsDialog dialog = new SystemUptimeStatisticsDialog(this, true, this.connection);
        dialog.setLocationRelativeTo(this);
        childDialogOpened(dialog);
        dialog.show();
        childDialogClosed(dialog);
    }

}
