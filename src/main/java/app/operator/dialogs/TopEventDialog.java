/*
 * Asks whether to print the whole event log or only its first N events, with a count field that
 * defaults to 2000. The constructors build the components through initComponents. The
 * parent-taking form then replaces the message with one formatted from max and packs again. OK
 * sets result to 1, while Cancel and the title-bar close set it to 0. Callers then read getResult,
 * which combines result and the radio choice into 0, 1 or 2, and getCount for the number typed.
 */
package app.operator.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import ds.beans.IconButton;
import ds.beans.NumberField2;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.locale.NumberFormats;
import ds.util.windows.BaseDialog;

public final class TopEventDialog extends BaseDialog
{
	/**
	 * Shared by the OK and Cancel handlers: each one acquires it before acting and releases it in
	 * its finally block.
	 */
	BusyGuard guard;
	private JPanel eventPanel;
	private JRadioButton allEventsRadio;
	private JRadioButton firstEventsRadio;
	private JTextArea messageArea;
	private JPanel countPanel;
	private NumberField2 countField;
	private IconButton okButton;
	private IconButton cancelButton;
	private JPanel buttonPanel;
	private ButtonGroup eventGroup;

	/**
	 * 1 after OK, 0 after Cancel or close. getResult translates it, so 0 here means cancelled,
	 * while 0 from getResult means all events.
	 */
	int result;
/**
 * Construct a new event selection dialog for printing the event log.
 */
public TopEventDialog()
{
	this.guard = new BusyGuard();
	this.result = 0;

	initComponents();

	this.pack();
}

/**
 * Construct a new event selection dialog for printing the event log.
 *
 * @param parent Parent dialog for this dialog.
 * @param modal Ignored; the dialog is always modal.
 * @param max The number of events shown in the message.
 */
public TopEventDialog(BaseDialog parent, boolean modal, long max)
{
	super(parent, true);

	this.guard = new BusyGuard();
	this.result = 0;

	this.initComponents();

	// The text area takes the radio button's font, so the message matches the labels around it.
	this.messageArea.setFont(this.allEventsRadio.getFont());
	// This replaces the unformatted message set in initComponents, and the following pack resizes
	// the dialog to fit the new text.
	this.messageArea.setText(Messages.format("SelectTopEvent.message", NumberFormats.get().format(max)));

	this.pack();
}

/**
 * Return the result of this dialog.
 *
 * @return 0 to print all events, 1 to print only the first events, 2 if the dialog was cancelled.
 */
public final int getResult()
{
	int value = 0;

	// Cancel wins over the radio choice: a result of 0 yields 2 whatever is selected. After OK,
	// firstEventsRadio gives 1, and otherwise its group partner allEventsRadio is selected, which
	// gives 0.
	if (this.result == 0)
		value = 2;
	else if (this.firstEventsRadio.isSelected())
		value = 1;

	return value;
}

/**
 * Return the number of events the user has chosen to print.
 *
 * @return The number of events to print.
 */
public final int getCount()
{
	// Cast to int. setMaxDigits(9) is applied in initComponents, and nine digits reach at most
	// 999,999,999, below the int limit of 2,147,483,647.
	return (int)this.countField.getValue();
}

@Override
public final String getHelpTopic()
{
	return HelpTopics.TOP_EVENT;
}

/**
 * Construct all components for this dialog and lay them out.
 */
private void initComponents()
{
	this.eventGroup = new ButtonGroup();
	this.eventPanel = new JPanel();
	this.allEventsRadio = new JRadioButton();
	this.countPanel = new JPanel();
	this.firstEventsRadio = new JRadioButton();
	this.countField = new NumberField2();
	this.messageArea = new JTextArea();
	this.buttonPanel = new JPanel();
	this.okButton = new IconButton();
	this.cancelButton = new IconButton();

	this.getContentPane().setLayout(new GridBagLayout());
	this.setTitle(Messages.get("SelectTopEvent.title.eventlog"));
	this.setResizable(false);
	this.addWindowListener(new WindowAdapter()
	{
		@Override
		public final void windowClosing(WindowEvent e)
		{
			TopEventDialog.this.result = 0;
			TopEventDialog.this.setVisible(false);
			TopEventDialog.this.dispose();
		}
	});

	this.eventPanel.setLayout(new GridBagLayout());

	this.eventGroup.add(this.allEventsRadio);
	this.allEventsRadio.setText(Messages.get("SelectTopEvent.allevent"));
	this.eventPanel.add(this.allEventsRadio, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 5, 5, 5), 0, 0));

	this.countPanel.setLayout(new GridBagLayout());

	this.eventGroup.add(this.firstEventsRadio);
	// firstEventsRadio starts selected, so pressing OK without touching the controls gives 1 from
	// getResult and 2000 from getCount.
	this.firstEventsRadio.setSelected(true);
	this.firstEventsRadio.setText(Messages.get("SelectTopEvent.firstevent"));
	this.countPanel.add(this.firstEventsRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));

	this.countField.setText("2000");
	this.countField.setMinimumSize(new Dimension(60, 20));
	this.countField.setPreferredSize(new Dimension(60, 20));
	this.countField.setMaxDigits(9);
	this.countPanel.add(this.countField, new GridBagConstraints());

	this.eventPanel.add(this.countPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 5), 0, 0));

	this.getContentPane().add(this.eventPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 23), 0, 0));

	// With label colours, no editing, no opacity and word wrapping, the text area serves as a
	// multi-line label.
	this.messageArea.setBackground(UIManager.getDefaults().getColor("Label.background"));
	this.messageArea.setEditable(false);
	this.messageArea.setLineWrap(true);
	this.messageArea.setText(Messages.get("SelectTopEvent.message"));
	this.messageArea.setWrapStyleWord(true);
	this.messageArea.setDisabledTextColor(UIManager.getDefaults().getColor("Label.foreground"));
	this.messageArea.setMinimumSize(new Dimension(300, 70));
	this.messageArea.setOpaque(false);
	this.messageArea.setPreferredSize(new Dimension(300, 95));

	this.getContentPane().add(this.messageArea, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 10, 5, 10), 0, 0));

		// OK and Cancel buttons.

	this.buttonPanel.setLayout(new GridBagLayout());

	this.okButton.setIcon(Icons.OK);
	this.okButton.setText(Messages.get("button.ok"));
	this.okButton.addActionListener(new ActionListener()
	{
		@Override
		public final void actionPerformed(ActionEvent e)
		{
			try
			{
				// If acquire throws CancelException, the handler returns and leaves result and
				// visibility unchanged. The finally block still calls release on that path.
				TopEventDialog.this.guard.acquire();

				TopEventDialog.this.result = 1;
				TopEventDialog.this.setVisible(false);
				TopEventDialog.this.dispose();
			}
			catch (CancelException ce)
			{
				return;
			}
			finally
			{
				TopEventDialog.this.guard.release();
			}
		}
	});

	this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));

	this.cancelButton.setIcon(Icons.CANCEL);
	this.cancelButton.setText(Messages.get("button.cancel"));
	this.cancelButton.addActionListener(new ActionListener()
	{
		@Override
		public final void actionPerformed(ActionEvent e)
		{
			try
			{
				// This mirrors the OK handler and differs only in setting result to 0.
				TopEventDialog.this.guard.acquire();

				TopEventDialog.this.result = 0;
				TopEventDialog.this.setVisible(false);
				TopEventDialog.this.dispose();
			}
			catch (CancelException ce)
			{
				return;
			}
			finally
			{
				TopEventDialog.this.guard.release();
			}
		}
	});

	this.buttonPanel.add(this.cancelButton, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, 10, 0, new Insets(5, 5, 5, 5), 0, 0));

	// The buttons sit in row 2, below the event panel in row 1.
	this.getContentPane().add(this.buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 0, 10, 0), 0, 0));

	this.pack();
}
}
