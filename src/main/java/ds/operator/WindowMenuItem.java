/*
 * Provides one window-menu entry for an internal frame. Its text is the frame's 1-based position
 * plus its title, its icon shows whether the frame is selected, and choosing it brings the frame
 * to the front. All entries share one list, passed in through register; closing a frame uses that
 * list to renumber the remaining entries and to pull the next entry beyond the limit into the
 * menu. items is null until register is called, and both frame handlers use it.
 */
package ds.operator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public final class WindowMenuItem
	extends JMenuItem
	implements ActionListener
{
	private int index;
	private ImageIcon selectedIcon = ds.pictures.Icons.F;
	ImageIcon icon = ds.pictures.Icons.P;
	WindowMenuItem self;
	public JInternalFrame frame;
	ArrayList items;
	final DSOperator owner;

	public WindowMenuItem(final DSOperator owner, JInternalFrame frame)
	{
		super(frame.getTitle());
		this.owner = owner;
		setIcon(icon);
		this.frame = frame;
		addActionListener(this);
		self = this;
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{

			// Any activation of the frame routes here with a null event, so the icons are updated
			// but an iconified frame is not restored.
			public final void internalFrameActivated(InternalFrameEvent evt)
			{
				actionPerformed(null);
			}

			public final void internalFrameClosed(InternalFrameEvent evt)
			{
				try
				{
					items.remove(self);
					owner.windowMenu.remove(self);
					WindowMenuItem item;
					// Example: with windowLimit 9 and ten entries left after the removal, the
					// entry at index 8 (the ninth) is inserted just above the menu's last item.
					if (items.size() >= owner.windowLimit)
					{
						item = 
						(WindowMenuItem)
						items.get(owner.windowLimit - 1);
						owner.windowMenu.insert(item, owner.windowMenu.getItemCount() - 1);
					}
					for (int i = 0; i < items.size(); i++)
					{
						item = (WindowMenuItem)items.get(i);
						item.setIndex(i + 1);
					}
					// Counts owner.windows rather than items.
					owner.moreWindowsItem.setVisible(owner.windows.size() > owner.windowLimit);
					owner.setWindowMenuEnabled(owner.windows.size() > 0);
				}
				catch (Exception e)
				{
					ds.errmsg.ErrorLogger.log(e);
				}
			}

		});
	}

	public Icon getIcon()
	{
		// frame is still null while the superclass constructor runs, because fields are assigned
		// only after it returns; these getters check for that.
		if (frame != null)
		{
			if (frame.isSelected())
			{
				return selectedIcon;
			}
		}
		return icon;
	}

	public String getText()
	{
		if (frame != null && frame.getTitle() != null)
		{
			return (index + " " + frame.getTitle());
		}
		else
		{
			return "";
		}
	}

	public void setIndex(int index)
	{
		this.index = index;
		setText(index + " " + frame.getTitle());
	}

	public void register(ArrayList items)
	{
		this.items = items;
		items.add(this);
	}

	public final void actionPerformed(ActionEvent evt)
	{
		try
		{
			setIcon(selectedIcon);
			JMenuItem item;
			for (int i = 0; i < items.size(); i++)
			{
				item = (JMenuItem)items.get(i);
				if (item != this)
				{
					item.setIcon(icon);
				}
			}
			frame.toFront();
			if (frame.isIcon() && evt != null)
			{
				frame.setIcon(false);
			}
			if (!frame.isSelected())
			{
				frame.setSelected(true);
			}
		}
		catch (Exception e)
		{
			ds.errmsg.ErrorLogger.log(e);
		}
	}

}
