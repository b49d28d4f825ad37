/*
 * Maps mouse input on the BOM view to selection, editing, popup, tooltip and cursor changes. A
 * press selects the cell under the pointer and ends any edit. A single left click on an editable
 * cell then toggles a boolean in place, opens the menu editor when the menu area is hit, or opens
 * the plain editor. A double click edits any cell found, and a right click shows the data's popup.
 * Moving the mouse refreshes the tooltip and cursor from the view.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.orders.bom.cols2.IColumn;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * MouseManager.
 */
public class MouseManager implements MouseListener, MouseMotionListener
{
	View view;
	
	/**
	 * Constructor MouseManager.
	 */
	public MouseManager(View view)
	{
		this.view = view;
	}
	
	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// mousePressed runs before mouseClicked for the same click, so the selection is already
		// set when this starts.
		if (e.getButton()==MouseEvent.BUTTON1)
		{
			if (e.getClickCount()==1)
			{
				Selection sel = this.view.getSelectionAt(e.getPoint(), true);
				if (sel != null )
				{
					IColumn colData = sel.getIColumn();
					if (colData != null && colData.isEditable( sel.getEffectiveRow(), sel.getDBO() ) == true )
					{
						//
						// For checkbox, toggle directly on first click, not second
						//
						if (colData.getType() == IColumn.TYPE_BOOLEAN )
						{
							String value = sel.getValue(this.view.data);
							// "Y" turns into "N"; null or any other value counts as unchecked and
							// turns into "Y". No editor is opened.
							boolean checked = (value!=null && value.equals("Y")) ? true : false;
							checked = !checked;
							sel.setValue(this.view.data,checked ? "Y" : "N");
							this.view.repaintAll();
						}
						else if (colData.hasMenu( sel.getEffectiveRow(), sel.getDBO() ) == true && this.view.isMenuHit(e.getPoint()))
						{
							this.view.stopEditing();
							this.view.selm.setSelection(sel);
							this.view.repaintAll();
							this.view.requestFocus();
							this.view.editSelectedCell(true);
						}
						else
						{
							this.view.stopEditing();
							this.view.selm.setSelection(sel);
							this.view.repaintAll();
							this.view.requestFocus();
							this.view.editSelectedCell(false);
						}
					}
				}
			}
			else if (e.getClickCount()==2)
			{
				// No isEditable check is made here, unlike the single-click path.
				Selection sel = this.view.getSelectionAt(e.getPoint(), true);
				if (sel != null )
				{
					this.view.stopEditing();
					this.view.selm.setSelection(sel);
					this.view.repaintAll();
					this.view.requestFocus();
					this.view.editSelectedCell(false);
				}
			}
		}
		else if (e.getButton()==MouseEvent.BUTTON3)
		{
			if (this.view.data.getPopup() != null)
			{
				this.view.data.getPopup().show(this.view,e.getX(),e.getY());
			}
		}
	}
	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}
	
	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}
	
	/**
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
		Selection sel = this.view.getSelectionAt(e.getPoint(), true);
		if (sel != null )
		{
			this.view.stopEditing();
			this.view.selm.setSelection(sel);
			this.view.repaintAll();
			this.view.requestFocus();
		}
	}
	
	/**
	 * @see MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}
	
	/**
	 * @see MouseMotionListener#mouseDragged(MouseEvent)
	 */
	public void mouseDragged(MouseEvent e)
	{
	}
	
	/**
	 * @see MouseMotionListener#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)
	{
		String strTooltip = this.view.getTooltipAt(e.getPoint());
		this.view.setToolTipText(strTooltip);
		
		Cursor csr = this.view.getCursorAt(e.getPoint());
		if (csr == null)
		{
			// A null cursor falls back to the default, so moving off a special area resets the
			// pointer.
			csr = Cursor.getDefaultCursor();
		}
		this.view.setCursor(csr);
	}
}
