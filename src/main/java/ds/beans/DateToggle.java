package ds.beans;

import java.awt.CardLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Label of a date bound that can turn into a check box. While the toggle is not selected it shows
 * only the label, and the bound always counts. Once selected (for example while a dialog limits
 * its query another way) it shows a check box with the same text; the user ticks it to keep the
 * bound fixed. Action listeners hear each click on the check box.
 */
public class DateToggle extends JPanel
{
	private final JLabel label = new JLabel();

	private final JCheckBox fixBox = new JCheckBox();

	private boolean selected;

	public DateToggle()
	{
		// CardLayout shows one card at a time, and the first one added, the label, shows until
		// setSelected(true).
		super(new CardLayout());
		add(label, "label");
		add(fixBox, "box");
	}

	/**
	 * The text shown by the label and the check box.
	 */
	public void setLabel(String text)
	{
		label.setText(text);
		fixBox.setText(text);
	}

	/**
	 * The date field the label stands for.
	 */
	public void setControl(DateField control)
	{
		label.setLabelFor(control);
	}

	public void setSelected(boolean selected)
	{
		// This flag only says which card shows; whether the box is ticked is kept by the box
		// itself and read by isFixed.
		this.selected = selected;
		((CardLayout)getLayout()).show(this, selected ? "box" : "label");
	}

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * Whether the user ticked the check box to keep the bound.
	 */
	public boolean isFixed()
	{
		return fixBox.isSelected();
	}

	public void addActionListener(ActionListener l)
	{
		fixBox.addActionListener(l);
	}
}
