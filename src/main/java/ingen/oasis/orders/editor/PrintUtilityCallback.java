/*
 * Keeps the settings of an order print so that, when a preview is sent on to a real printer,
 * PrintUtility prints the same purchase orders again on that printer with the same copy and status
 * options.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterJobProduction;
import istad.swing.Message;

import java.awt.Component;
import java.util.Vector;

public class PrintUtilityCallback implements PrinterJobProduction
{
	Component   cmp;
	TransactionSet set;
	Vector<CHSC_PO> vPOS;
	boolean bCustomerCopy;
	boolean bShippingStatus;
	boolean bAsNewOrder;
	boolean bSuppressReprint;
	
	public PrintUtilityCallback(Component cmp, TransactionSet set, Vector<CHSC_PO> vPOS, boolean bCustomerCopy, boolean bShippingStatus, boolean bAsNewOrder, boolean bSuppressReprint)
	{
		this.cmp = cmp;
		this.set = set;
		this.vPOS = vPOS;
		this.bCustomerCopy = bCustomerCopy;
		this.bShippingStatus = bShippingStatus;
		this.bAsNewOrder = bAsNewOrder;
		this.bSuppressReprint = bSuppressReprint;
	}
	
	public void produce(String strPrinter)
	{
		// A target that is still a preview is ignored; only real output reaches PrintUtility.
		if (!PrinterJob.isPreview(strPrinter))
		{
			try
			{
				PrintUtility.getInstance().previewOrHardCopy(cmp, set, strPrinter, false, false, vPOS, bCustomerCopy, bShippingStatus, bAsNewOrder, bSuppressReprint);
			}
			catch (Exception ex)
			{
				// Errors are shown with no parent component instead of being thrown back to the
				// printer job.
				Message.msg(null, "Error flagging order as transmitted", ex);
			}
		}
	}
}
