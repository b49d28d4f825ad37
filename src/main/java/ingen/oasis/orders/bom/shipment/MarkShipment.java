/*
 * Shows a selected or unselected icon for one RowShipment and toggles that row's mark on each
 * click. bind must come before any refresh, because setValues reads the row.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.Icon;

import java.awt.Dimension;

public class MarkShipment extends javax.swing.JLabel
{
	RowShipment row;

	public MarkShipment()
	{
    addMouseListener(new java.awt.event.MouseAdapter()
		{
    	public void mouseClicked(java.awt.event.MouseEvent evt)
			{
        this_focusGained(null);
				hit();
      }
		});
	}
	/**
	 * Uses the layout column's width and keeps the label's own preferred height.
	 */
	public void adjust(RowLayoutColumn rlc)
	{
		Dimension d = getPreferredSize();
    d = new Dimension(rlc.getWidth(), (int)d.getHeight());
		setPreferredSize(d);
	}
	void this_focusGained(java.awt.event.FocusEvent e)
	{
		// A null event, as the click handler passes, always refreshes the icon.
		if(e == null || !e.isTemporary() && e.getOppositeComponent() != null)
		{
			setValues();
			if(row != null)
			{
			}
		}
	}
	public void bind(RowShipment row)
	{
		this.row = row;
		setValues();
	}
	public void setValues()
	{
		if(row.isMarked())
			setIcon(Icon.get("Selected.jpg"));
		else
			setIcon(Icon.get("UnSelected.jpg"));
	}
	public void getValues() {}
	public void hit()
	{
		row.setMark(!row.isMarked());
		setValues();
	}
}
