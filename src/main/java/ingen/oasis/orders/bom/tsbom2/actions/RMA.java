/*
 * Shows a row's return-authorization requests and leads the user to the manufacturer's responses.
 * getText lists every request in one label, and action gathers each distinct RMA that has
 * responses into a popup. The number of popup entries picks the path: none asks whether to add a
 * response or remove a request, one opens the response dialog directly, and more shows the popup
 * at the clicked point. The nested menu items open the dialog against the order-side set,
 * resolving invoice sets and rows to their orders.
 */
package ingen.oasis.orders.bom.tsbom2.actions;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.IAction;
import ingen.oasis.orders.bom.tsbom2.View;
import ingen.oasis.orders.editor.rma.Response_dialog;

import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;
import istad.print.Styles;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.Debug;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RMA
	implements
	    IAction
{
	/**
	 * Shared formatter for the dates shown in labels.
	 */
	static final Styles styles = Styles.getInstance();
	
	public RMA()
	{
	}
	
	public String getName()
	{
		return("RMA");
	}
	
	public String getText(BOM_data data, ITransactionSetRow row)
	{
		String str = null;

		try
		{
			ArrayList<ITransactionSetRow> vRMAs = row.getRMAs();
			if (vRMAs != null && vRMAs.size() > 0)
			{
				for (ITransactionSetRow rowRMA : vRMAs)
				{
					// Prefixes the first entry and separates later ones, so two requests read
					// "*RMA: 2  X on d1;    1  Y on d2".
					if (str == null)
						str = "*RMA: ";
					else
						str += ";    ";
					str += rowRMA.getQuantity() + "  " + rowRMA.getPartNumber() +
							     " on " + styles.DFormat(rowRMA.getCustomerPOLine().getReleasedDate());
				}
			}
			
			// Commits the context after reading; an exception is only logged, and whatever text
			// was built by then is returned.
			row.getTransactionSet().getContext().commit();
		}
		catch (Exception ex)
		{
			Debug.log(ex);
		}
		
		return(str);
	}
	
	public void action(View view, BOM_data data, ITransactionSetRow row, Point p)
	{
		try
		{
			JPopupMenu popup = new JPopupMenu();
			// Tracks RMAs already given an entry, so an RMA answered on several lines appears
			// once.
			HashSet<CHSC_PO_RMA> hsRMA = new HashSet<CHSC_PO_RMA>();
			// Holds the last RMA row without responses; it is the request the Remove choice acts
			// on.
			ITransactionSetRow tsrEmpty = null;
			
			for (ITransactionSetRow tsr : row.getRMAs())
			{
				ArrayList<CHSC_PO_RMA_LINE> vLines = ((ingen.oasis.orders.TransactionSetRow)tsr).getRMAResponses();
				
				if (vLines != null && !vLines.isEmpty())
				{
					for (CHSC_PO_RMA_LINE line : vLines)
					{
						CHSC_PO_RMA rma = line.getRMA();
						if (!hsRMA.contains(rma))
						{
						    hsRMA.add(rma);
						    popup.add(new ResponseMenu(view, data, row, rma));
						}
					}
				}
				else
					tsrEmpty = tsr;
			}

			// Add Response joins only existing entries, so the count is one only when a single RMA
			// is answered and no request is waiting.
			if (popup.getComponentCount() > 0 && tsrEmpty != null)
				popup.add(new AddResponse(view, data));
			
			row.getTransactionSet().getContext().commit();
			
    		switch (popup.getComponentCount())
    		{
    			case 0:
		    		// No responses - offer to add one or remove the request.
   		    		String strRC = Question.question(view, "No responses", "No responses from the manufacturer recorded in OASIS. Add response now?", "Add", "Remove", "Cancel");
   		    		// A null answer is treated as no choice.
   		    		if (strRC != null)
   		    		{
   		    			if (strRC.equals("Add"))
							Response_dialog.activate(view, data.getTransactionSet() instanceof ingen.oasis.invoices.TransactionSet ? ((ingen.oasis.invoices.TransactionSet)data.getTransactionSet()).getOrderTS() : (TransactionSet)data.getTransactionSet(), null);
   		    			
   		    			if (strRC.equals("Remove"))
   		    			{
   		    					
   		    				// With no unanswered request there is nothing to remove; break leaves
   		    				// the switch.
   		    				if (tsrEmpty == null)
   		    				{
   		    					Message.msg(view, "Have responses", "All RMA requests have responses. Unable to remove existing RMAs.");
   		    					break;
   		    				}
   		    				
   		    				strRC = Question.question(view, "Ok to remove request?", "Ok to remove RMA request for '" + tsrEmpty.getPartNumber() + "'?", "Cancel", "Remove");
   		    				if (strRC != null && strRC.equals("Remove"))
   		    				{
   		    					tsrEmpty.remove();
   		    					view.repaint();
   		    				}
   		    			}
   		    		}
					break;

    			case 1:
    				// An invoice set maps to its order set; any other set type leaves tset null
    				// and no dialog opens.
    				TransactionSet tset = null;
    				if (data.getTransactionSet() instanceof TransactionSet)
    					tset = (TransactionSet)data.getTransactionSet();
    				else
    					if (data.getTransactionSet() instanceof ingen.oasis.invoices.TransactionSet)
    					{
    						ingen.oasis.invoices.TransactionSet itset = (ingen.oasis.invoices.TransactionSet)data.getTransactionSet();
    						tset = itset.getOrderTS();
    					}
    				
    				if (tset != null)
						Response_dialog.activate(view, tset, hsRMA.iterator().next());
					break;

    			default:
		    		// Several menu entries - let the user choose.
		    		popup.show(view, p.x, p.y);
		    		break;
    		}
		}
		catch (Exception ex)
		{
			// Any exception while building or handling the menu is logged and the action ends.
			Debug.log(ex);
		}
	}
	
	/**
	 * Menu item that opens the response dialog with no RMA chosen, for the order-side set.
	 */
	public class AddResponse
		extends
			JMenuItem
		implements
			ActionListener
	{
		View view;
		BOM_data data;
		
		AddResponse(View viewIn, BOM_data dataIn)
		{
			view = viewIn;
			data = dataIn;

			setText("Add Response");
			
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			Response_dialog.activate(view, data.getTransactionSet() instanceof ingen.oasis.invoices.TransactionSet ? ((ingen.oasis.invoices.TransactionSet)data.getTransactionSet()).getOrderTS() : (TransactionSet)data.getTransactionSet(), null);
		}
	}

	public class ResponseMenu
		extends
			JMenuItem
		implements
			ActionListener
	{
		View view;
		BOM_data data;
		ITransactionSetRow row;
		CHSC_PO_RMA rma;
		
		ResponseMenu(View viewIn, BOM_data dataIn, ITransactionSetRow rowIn, CHSC_PO_RMA rmaIn)
		{
			view = viewIn;
			data = dataIn;
			row = rowIn;
			rma = rmaIn;
			
			// The label is the request number, followed by the manufacturer's creation date when
			// one is recorded.
			String str = rma.getRequestNo();
			if (rma.getMFGCreateDate() != null)
				str += " on " + styles.DFormat(rma.getMFGCreateDate());

			setText(str);
			
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent event)
		{
			// An invoice row replaces this with its order-side row; a row of neither type leaves
			// tsr null and the click does nothing.
			TransactionSetRow tsr = null; 
			if (row instanceof TransactionSetRow)
				tsr = (TransactionSetRow)row;
			
			if (row instanceof ingen.oasis.invoices.TransactionSetRow)
			{
				ingen.oasis.invoices.TransactionSetRow tsri = (ingen.oasis.invoices.TransactionSetRow)row;
				tsr = (TransactionSetRow)tsri.getOrderTSR();
			}
			
			if (tsr != null)
				Response_dialog.activate(view, tsr.getTransactionSet(), rma);
		}
	}

	/**
	 * Menu item that, after a Yes answer, drops all RMAs of an order-side row and repaints; other
	 * row types are ignored.
	 */
	public class RMACancel
		extends
			JMenuItem
		implements
			ActionListener
	{
		View view;
		BOM_data data;
		ITransactionSetRow row;
		RMACancel(View viewIn, BOM_data dataIn, ITransactionSetRow rowIn)
		{
			super("*** Remove Request ***");
			view = viewIn;
			data = dataIn;
			row = rowIn;
			
			addActionListener(this);
		}

		@Override
        public void actionPerformed(ActionEvent e)
		{
			if (row instanceof TransactionSetRow)
			{
				String str = Question.question(this, "Remove RMA request?", "Remove RMA request - the documentation will remain in the attachments and the factory must be notified.", "No", "Yes");
				if (str != null && str.equals("Yes"))
				{
    					TransactionSetRow tsr = (TransactionSetRow)row;
    					tsr.dropRMAs();
    					view.repaint();
				}
			}
        }
		
	}
}
