/*
 * Handles text dropped onto the BOM view. While dragging, the cell under the pointer becomes the
 * selection, so the user sees the target. On drop, the string is tried in a fixed order: first as
 * a shipment held on the application clip, then as a shipment label paired with the transaction
 * viewer's selected shipment, and last as a plain value for an editable cell. The first case that
 * applies wins. Shipment drops fill a shipment line, creating one under the split or row when
 * needed, and rebind the BOM.
 */
package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.o2o.IOrderStatusShipment;

import istad.chs.Frame;
import istad.chs.datatransfer.Shipment;
import istad.chs.datatransfer.TransactionViewer;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.Message;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DragDropper implements DropTargetListener
{
	View				view;
	DropTarget			dt;

	public DragDropper( View view )
	{
		this.view = view;
		// Creating the DropTarget registers this listener on the view; without it no drag or drop
		// events arrive here.
		this.dt = new DropTarget(view,this);
	}
	public void dragEnter( DropTargetDragEvent dtde )
	{
		dtde.acceptDrag( DnDConstants.ACTION_COPY );
		// The looked-up selection is not stored on entry; dragOver is what sets it as the current
		// selection.
		this.view.getSelectionAt(dtde.getLocation(), false );
		this.view.repaint();
	}
	public void dragExit( DropTargetEvent dte )
	{
	}
	public void dropActionChanged( DropTargetDragEvent dtde )
	{
	}
	public void dragOver( DropTargetDragEvent dtde )
	{
		Selection sel = this.view.getSelectionAt(dtde.getLocation(), false );
		this.view.getSelectionModel().setSelection(sel);
		this.view.repaint();
		dtde.acceptDrag( DnDConstants.ACTION_COPY );
	}
	public void drop( DropTargetDropEvent dtde )
	{
		try
		{
			Transferable t = dtde.getTransferable();
			// Only string data is accepted; any other flavor is rejected.
			if ( t.isDataFlavorSupported( DataFlavor.stringFlavor ) == true )
			{
				dtde.acceptDrop( DnDConstants.ACTION_COPY );
				String s = (String )t.getTransferData(DataFlavor.stringFlavor);
				if (s != null)
				{
					Selection sel = this.view.getSelectionAt(dtde.getLocation(), false );
					if ( sel != null )
					{
						// Order matters: a clip shipment wins over a label drop, which wins over
						// writing text into the cell. For example, dropping "Shipped on" over an
						// editable cell while a shipment is selected fills the shipment, not the
						// cell text.
						if (isNewShipmentDrop( sel, s ) == true)
						{
							this.view.getBOM().repaint();
						}
						else if (isShipmentDrop( sel, s ) == true)
						{
							this.view.getBOM().repaint();
						}
						else if (sel.getIColumn() != null && sel.getIColumn().isEditable( sel.getEffectiveRow(), sel.getDBO() ) == true )
						{
							sel.setValue(this.view.data,s);
							this.view.getBOM().repaint();
						}
					}
				}
				// The drop is reported complete even when no branch used the string.
				dtde.getDropTargetContext().dropComplete( true );
			}
			else
			{
				dtde.rejectDrop();
			}
		}
		catch ( Exception exception )
		{
			// On any exception the user sees a message and the drop is rejected.
			Message.msg( this.view, "Could drop", exception );
			dtde.rejectDrop();
		}
	}
	boolean isShipmentDrop( Selection sel, String s )
	{
		boolean	bAccepted = false;
		Shipment ship = (Shipment)TransactionViewer.getSelected();
		CHSC_SHIPMENTLINE line = null;
		// A new shipment line may only be created when the string is one of the three labels and a
		// shipment is selected. An existing shipment line under the pointer is still picked, but
		// nothing is written unless the string matches a label.
		boolean bLabel = ship != null && (s.equals("Shipped on") || s.equals("Scheduled to ship on") || s.equals("Acknowledged"));
		if (sel.getDBO() instanceof CHSC_SHIPMENTLINE)
		{
			line = (CHSC_SHIPMENTLINE)sel.getDBO();
		}
		else if (bLabel && sel.getSplit() != null)
		{
			line = sel.getSplit().newShipment();
		}
		else if (bLabel && sel.getRow() != null && sel.getRow().getSplits().isEmpty() == true)
		{
			line = sel.getRow().newShipment();
		}
		
		if (line != null && ship != null)
		{
			// Label decides the date type: "Shipped on" is 2 and adds carrier and tracking,
			// "Scheduled to ship on" is 1 and adds warehouse, and "Acknowledged" is 0 with only
			// date, quantity and order.
			if (s.equals("Shipped on"))
			{
				line.setDateType(2);
				line.setDateShipped(ship.getDate());
				if (ship.getQuantity() != null)
				{
					line.setQuantityShipped(ship.getQuantity().intValue() );
				}
				line.setMFGOrder(ship.getSONumber());
				if (ship.getWarehouse() != null)
				{
					line.setMFGWHSEID(ship.getWarehouse().getWarehouseID());
				}
				line.setSCAC(ship.getSCAC());
				line.setProNumber(ship.getTrackingNumber());
				bAccepted = true;
			}
			else if (s.equals("Scheduled to ship on"))
			{
				line.setDateType(1);
				line.setDateShipped(ship.getDate());
				if (ship.getQuantity() != null)
				{
					line.setQuantityShipped(ship.getQuantity().intValue() );
				}
				line.setMFGOrder(ship.getSONumber());
				if (ship.getWarehouse() != null)
				{
					line.setMFGWHSEID(ship.getWarehouse().getWarehouseID());
				}
				bAccepted = true;
			}
			else if (s.equals("Acknowledged"))
			{
				line.setDateType(0);
				line.setDateShipped(ship.getDate());
				if (ship.getQuantity() != null)
				{
					line.setQuantityShipped(ship.getQuantity().intValue() );
				}
				line.setMFGOrder(ship.getSONumber());
				bAccepted = true;
			}
			// A newly created line triggers a rebind so it shows in the BOM.
			if (line.isNew())
			{
				this.view.getBOM().rebind();
			}
		}
		return bAccepted;
	}
	boolean isNewShipmentDrop( Selection sel, String s )
	{
		boolean	bAccepted = false;
		// The shipment comes from the clip, so the dropped string is ignored, and line creation is
		// not gated on a label.
		if (Frame.getClip() instanceof IOrderStatusShipment)
		{
			IOrderStatusShipment ship = (IOrderStatusShipment)Frame.getClip();
			CHSC_SHIPMENTLINE line = null;
			if (sel.getDBO() instanceof CHSC_SHIPMENTLINE)
			{
				line = (CHSC_SHIPMENTLINE)sel.getDBO();
			}
			else if (sel.getSplit() != null)
			{
				line = sel.getSplit().newShipment();
			}
			else if (sel.getRow() != null && sel.getRow().getSplits().isEmpty() == true)
			{
				line = sel.getRow().newShipment();
			}
			
			if (line != null)
			{
				// The clip's date type picks the fields: 0 sets date, quantity and order; 1 adds
				// warehouse; 2 also adds SCAC and PRO number. Any other value leaves the line
				// untouched and keeps the clip.
				switch (ship.getDateType().intValue())
				{
				case 0:
					line.setDateType(0);
					line.setDateShipped(ship.getDate());
					if (ship.getQuantity() != null)
					{
						line.setQuantityShipped(ship.getQuantity().intValue() );
					}
					line.setMFGOrder(ship.getMFGSalesOrder());
					bAccepted = true;
					// Clearing the clip means one clip shipment is applied to only one drop.
					Frame.setClip(null);
					break;
				case 1:
					line.setDateType(1);
					line.setDateShipped(ship.getDate());
					if (ship.getQuantity() != null)
					{
						line.setQuantityShipped(ship.getQuantity().intValue() );
					}
					line.setMFGOrder(ship.getMFGSalesOrder());
					line.setMFGWHSEID(ship.getMFGWarehouseID());
					bAccepted = true;
					Frame.setClip(null);
					break;
				case 2:
					line.setDateType(2);
					line.setDateShipped(ship.getDate());
					if (ship.getQuantity() != null)
					{
						line.setQuantityShipped(ship.getQuantity().intValue() );
					}
					line.setMFGOrder(ship.getMFGSalesOrder());
					line.setMFGWHSEID(ship.getMFGWarehouseID());
					line.setSCAC(ship.getSCAC());
					line.setProNumber(ship.getPRONumber());
					bAccepted = true;
					Frame.setClip(null);
					break;
				}
			}
		}
		if (bAccepted == true)
		{
			// Unlike isShipmentDrop, this rebinds on every accepted drop, not only when the line
			// is new.
			this.view.getBOM().rebind();
		}
		return bAccepted;
	}
}
