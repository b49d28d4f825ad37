/*
 * Inline editor for one grid cell: a text field tied to a column, row and database object, plus a
 * small button that opens a choice list, a date picker or a larger text dialog. The constructor
 * loads the column's current value into the field and remembers it, so Escape can put it back, and
 * getValues writes the field back through the column. Key, focus and mouse events on the field
 * drive the flow: key releases rebuild the choice list, Enter, Tab and the arrow keys commit and
 * ask the view to move or stop editing, and losing focus commits unless focus went to the list or
 * the button. setView must be called before any commit path runs, since each one calls into the
 * view.
 */
package ingen.oasis.orders.bom.tsbom2.cell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.IColumn;
import ingen.oasis.orders.bom.cols2.Util;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.TimeframeComboPickDay;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import norian.swing.JavaFX;

/**
 * Normal cell text editor
 */
public class CellTextEditor extends JPanel implements ICellEditor, FocusListener, MouseListener, KeyListener
{
	@Override
	public void setView(View v)
	{
		view = v;
	}
	/**
	 * Grid view that is told to stop editing, move to another column or row, and take focus back.
	 */
	View view;
	JTextField tf = new JTextField();
	/**
	 * Its label is replaced in initComponents, and it is hidden when the column reports no menu
	 * for this row.
	 */
	JButton cmd = new JButton("..");
	
	BOM_data data;
	IColumn colData;
	ITransactionSetRow row;
	DBObject dbo;

	/**
	 * Raw column value as loaded by setValues, before the newline mapping; Escape restores it.
	 */
	String strOriginal = null;
	/**
	 * When true, showPopup opens the multi-line dialog instead of a choice list or date picker.
	 */
	boolean bBigTextEditor = false;
	/**
	 * Choice list now shown, or null; adjustPopup builds it again from scratch, and focusLost
	 * drops it.
	 */
	JPopupMenu popup = null;

	//Mouse Listener Support...
	@Override
	public void mouseClicked(MouseEvent e) { adjustPopup(false); }
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseReleased(MouseEvent e) {}

	void initComponents()
	{
		setLayout(new BorderLayout());
		add(tf, BorderLayout.CENTER);
		add(cmd, BorderLayout.EAST);
		cmd.setPreferredSize(new Dimension(20, 20));
		cmd.setText("\\/");
		cmd.setMargin(new Insets(0, 0, 0, 0));
		cmd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Clearing the last-built text defeats the unchanged-text check in adjustPopup, so
				// a button press rebuilds the list even when nothing was typed.
				strLast = null;
				showPopup(true);
			}
		});
	}

	@Override
	public void setFont(Font f)
	{
		if (tf != null)
			tf.setFont(f);
	}

	@Override
	public void setText(String str)
	{
		// Newlines are shown as NL_CHAR so a multi-line value fits a one-line field; for example
		// "a\nb" is shown as "a^b".
		str = StringExtras.blankNULL(str);
		str = str.replace('\n', NL_CHAR);
		tf.setText(str);
	}

	public void selectAll()
	{
		tf.selectAll();
	}

	public String getText()
	{
		String str = tf.getText();
		// Reverses the setText mapping, so every NL_CHAR becomes a newline, including a ^ the user
		// typed.
		str = str.replace(NL_CHAR, '\n');
		return str;
	}

	public CellTextEditor(BOM_data data, IColumn colData, ITransactionSetRow row, DBObject dbo)
	{
		// Components are built first; setValues needs colData, row and dbo, so it runs only after
		// those fields are set.
		initComponents();

		this.data = data;
		this.colData = colData;
		this.row = row;
		this.dbo = dbo;

		tf.addFocusListener(this);
		tf.addKeyListener(this);
		tf.addMouseListener(this);

		GUI.addCopyPasteMenu(tf);

		setValues();
		// Selecting the loaded value lets the first keystroke replace it.
		selectAll();

		//See if we want the menu enabled
		cmd.setVisible(colData.hasMenu(row, dbo));
	}

	@Override
	public void requestFocus()
	{
		// Lays the panel out again, then gives focus to the inner text field, which does the
		// editing.
		invalidate();
		validate();
		tf.requestFocus();
	}

	@Override
	public void setValues()
	{
		String strValue = this.colData.getValue(data, row, dbo);
		setText(strValue);
		strOriginal = strValue;
	}

	@Override
	public void getValues()
	{
		// Commits the shown text through the column, with NL_CHAR turned back into newlines.
		this.colData.setValue(data, row, dbo, getText());
	}

	@Override
	public void leftJustify() { tf.setHorizontalAlignment(JTextField.LEFT); }
	@Override
	public void center() { tf.setHorizontalAlignment(JTextField.CENTER); }
	@Override
	public void rightJustify() { tf.setHorizontalAlignment(JTextField.RIGHT); }

	@Override
	public void focusGained(FocusEvent e)
	{
		// A temporary focus gain, or one with no list open, leaves the list alone; otherwise the
		// list is refreshed if the text changed.
		if (null == popup || e.isTemporary())
		{ /* not valid i guess...  caller was popup */ }
		else
		{
			adjustPopup(false);
		}
		// On Mac, if text is selected when focus arrives, the caret moves to the end of the text.
		if (JavaFX.isMac())
		{
			if (tf.getSelectionEnd() > tf.getSelectionStart())
			{
				//force to end of input area
				try
				{
					tf.setCaretPosition(tf.getText().length());
				}
				catch (Exception ex)
				{
					Debug.log(ex);
				}
			}
		}
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// A temporary loss, or focus moving to the list or the button, keeps editing open; any
		// other loss closes the list, commits and ends editing.
		if ((e.isTemporary()) || (e.getOppositeComponent() == popup) || (e.getOppositeComponent() == cmd))
		{ /* don't do anything here */ }
		else
		{
			if (popup != null)
			{
				popup.setVisible(false);
				popup = null;
			}
			getValues();
			view.stopEditing();
			// Focus goes back to the view through the event queue, after the current focus change
			// is done.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override public void run()
				{
					view.requestFocus();
				}
			});
		}
	}

	@Override
	public void stopEditing()
	{
		// Hides the list but keeps the reference, unlike focusLost, and does not commit the value.
		if (popup != null)
			popup.setVisible(false);
		view.stopEditing();
	}

	@Override public Component getComponent() { return this; }

	/**
	 * Used when date column has focus.
	 */
	void showDateEditor()
	{
		// The parsed date is handed to TimeframeComboPickDay.activate, and the formatted result is
		// written back, committed at once and repainted.
		Date date = Util.DParse(getText());
		date = TimeframeComboPickDay.activate(this, date);
		setText(Util.DFormat(date));
		getValues();
		view.repaint();
	}

	@Override
	public void showPopup(boolean bButton)
	{
		if (bBigTextEditor)
		{
			// The dialog returns the starting text on cancel, so setText still gets a value;
			// strLast matches it, so the next key release does not rebuild the list.
			strLast = CellTextEditor_BigTextEditor.edit(cmd, "Editing: " + this.colData.getName(), getText());
			setText(strLast);
		}
		else
		{
			if (this.colData.getType() == IColumn.TYPE_DATE)
			{
				// For date columns editing stops first, and the picker opens later on the event
				// queue.
				stopEditing();
			}
			//use invoke later? if still an issue?
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					if (CellTextEditor.this.colData.getType() == IColumn.TYPE_DATE)
					{
						showDateEditor();
					}
					else
					{
						adjustPopup(bButton);
					}
				}
			});
		}
	}
	
	/**
	 * Text the list was last built for; null forces the next adjustPopup call to rebuild it.
	 */
	String strLast = null;

	/**
	 * Used by: showpopup() and keylisterner
	 */
	void adjustPopup(boolean bButton)
	{
		String str = getText();
		// Each key release calls this method; if the user types "ab" and then presses Shift, the
		// text is still "ab", so the second call returns at once.
		if ((null != strLast) && strLast.equals(str))
		{
			return;
		}
		strLast = str;
		
		// Any open list is discarded before a new one is built for the current text.
		if (popup != null)
		{
			popup.setVisible(false);
			popup = null;
		}
		try
		{
			ArrayList al = colData.getMenuList(row, dbo);
			if (al != null)
			{
				JMenuItem mi, miArmed = null;
				String strUC = str.toUpperCase();
				for (Iterator i = al.iterator(); i.hasNext(); )
				{
					Object o = i.next();
					// The column decides for each entry whether an item is shown, and null skips
					// it; the popup is created only when the first item exists.
					mi = colData.createMenuItem(o, str, bButton);
					if (mi != null)
					{
						if (popup == null)
							popup = new JPopupMenu();
						mi.addActionListener(new MenuItemListener(o));
						popup.add(mi);
						// The first item whose label contains the typed text, ignoring case, is
						// armed so that Enter picks it; empty text matches the first item.
						if (miArmed == null && mi.getText().toUpperCase().indexOf(strUC) >= 0)
						{
							miArmed = mi;
						}
					}
				}
				if (popup != null)
				{
					if (miArmed != null)
					{
						miArmed.setArmed(true);
					}
					// Shown below the field and shifted right 8 pixels per character, so 5
					// characters place it 40 pixels in.
					popup.show(this, 8 * str.length(), getHeight());
					// Showing the list takes focus from the field, so focus is asked back here.
					doRequestFocus();
				}
			}
		}
		catch (Exception ex)
		{
			Debug.log(ex);
		}
	}

	void doRequestFocus()
	{
		//we set the focus back... when the popup is brought up...
		//yet for some reason if there are no items in the text field we don't see the caret in the field.
		int nLength = this.getText().length();
		// Length and caret are read before focus moves, so the caret can be put back afterward.
		int nCSR = this.tf.getCaretPosition();
		requestFocus();
		// The new thread only posts the caret fix to the event thread, so it runs after the events
		// queued by the focus request.
		new Thread(new Runnable()
		{
			@Override public void run() {
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override public void run() {
						try
						{
							int nNewLength = getText().length();
							// If the text grew in the meantime, the caret goes to the new end;
							// otherwise it returns to its old place with no selection, so a length
							// of 3 growing to 4 puts it at 4.
							if (nLength < nNewLength)
							{
								tf.setSelectionStart(nNewLength);
								tf.setSelectionEnd(nNewLength);
								tf.setCaretPosition(nNewLength);
							}
							else
							{
								tf.setSelectionStart(nCSR);
								tf.setSelectionEnd(nCSR);
								tf.setCaretPosition(nCSR);
							}
						}
						catch (Exception ex)
						{
							Debug.log(ex);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Tied to one menu entry; on a click the column turns that entry into text, which replaces the
	 * field and is committed, and null leaves the field unchanged.
	 */
	public class MenuItemListener implements ActionListener
	{
		Object o;
		MenuItemListener(Object o) { this.o = o; }
		@Override
		public void actionPerformed(ActionEvent e)
		{
			String strV = colData.getMenuText(row, dbo, o);
			if (strV != null)
			{
				setText(strV);
				getValues();
			}
		}
	}

	/**
	 * Enter with the list open clicks each armed item, which sets and commits its text, then
	 * commits the field again and ends editing.
	 */
	public void acceptSelected()
	{
		if (popup != null)
		{
			if (popup.isVisible())
			{
				Component[] cmps = popup.getComponents();
				for (Component cmp : cmps)
				{
					if (cmp instanceof JMenuItem)
					{
						JMenuItem mi = (JMenuItem)cmp;
						if (mi.isArmed())
						{
							mi.doClick();
						}
					}
				}
			}
		}
		getValues();
		view.stopEditing();
	}

	/**
	 * Commits, ends editing, moves one column forward or back, then gives focus back to the view
	 * later on the event queue.
	 */
	void acceptThenNext(boolean bForward)
	{
		getValues();
		view.stopEditing();
		if (bForward)
		{
			view.nextColumn();
		}
		else
		{
			view.previousColumn();
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override public void run()
			{
				view.requestFocus();
			}
		});
	}

	void acceptOnly()
	{
		// Commits and ends editing without moving.
		getValues();
		view.stopEditing();
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override public void run()
			{ view.requestFocus(); }
		});
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// F2 opens the list as if the button had not been used; Shift with Enter or Tab moves
		// backward instead of forward.
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_F2:
				showPopup(false);
				break;
			case KeyEvent.VK_ENTER:
				// With the list open, Enter picks the armed item; otherwise it acts like Tab.
				if (popup != null && popup.isVisible())
				{
					acceptSelected();
				}
				else
				{
					acceptThenNext(!e.isShiftDown());
				}
				break;
			case KeyEvent.VK_TAB:
				acceptThenNext(!e.isShiftDown());
				// Consumed so that no other handler acts on this Tab press.
				e.consume();
				break;
			case KeyEvent.VK_DOWN:
				// With the list open, Down moves the armed item; otherwise it commits and moves to
				// the next row, and Up works the same way toward the previous row.
				if (popup != null && popup.isVisible())
				{
					next();
				}
				else
				{
					getValues();
					view.stopEditing();
					view.nextRow();
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							view.requestFocus();
						}
					});
				}
				break;
			case KeyEvent.VK_UP:
				if (popup != null && popup.isVisible())
				{
					prev();
				}
				else
				{
					getValues();
					view.stopEditing();
					view.previousRow();
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							view.requestFocus();
						}
					});
				}
				break;
			case KeyEvent.VK_ESCAPE:
				// Restores the loaded value and ends editing without calling getValues, so this
				// path does not write to the column.
				setText(strOriginal);
				view.stopEditing();
				//use invoke later? if still an issue?
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						view.requestFocus();
					}
				});
				break;
		}
	}

	void prev()
	{
		// One pass leaves miPrev at the item just before the armed one and miLast at the final
		// item; for items A, B, C with B armed, A is armed next.
		JMenuItem miLast = null, miPrev = null, miThis = null;
		Component[] cmps = popup.getComponents();
		for (Component cmp : cmps)
		{
			if (cmp instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem)cmp;
				miLast = mi;
				if (mi.isArmed())
				{
					miThis = mi;
				}
				if (miThis == null)
				{
					miPrev = mi;
				}
			}
		}
		if (miThis != null)
		{
			miThis.setArmed(false);
		}
		if (miPrev != null)
		{
			miPrev.setArmed(true);
		}
		else
		{
			// If the first item was armed, or none was, the arming wraps to the last item.
			miLast.setArmed(true);
		}
	}

	void next()
	{
		// Stops at the item after the armed one; for items A, B, C with C armed, or with none
		// armed, the arming wraps to A.
		JMenuItem miFirst = null, miNext = null, miThis = null;
		Component[] cmps = popup.getComponents();
		for (Component cmp : cmps)
		{
			if (cmp instanceof JMenuItem)
			{
				JMenuItem mi = (JMenuItem)cmp;
				if (miFirst == null)
				{
					miFirst = mi;
				}
				if (miThis != null)
				{
					miNext = mi;
					break;
				}
				if (mi.isArmed())
				{
					miThis = mi;
				}
			}
		}
		if (miThis != null)
		{
			miThis.setArmed(false);
		}
		if (miNext != null)
		{
			miNext.setArmed(true);
		}
		else
		{
			miFirst.setArmed(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Every key release refreshes the list, and adjustPopup ignores text that has not changed.
		adjustPopup(false);
	}
	@Override
	public void keyTyped(KeyEvent e) {}

	@Override
	public void setBigTextEditor(boolean b)
	{
		this.bBigTextEditor = b;
	}
}
