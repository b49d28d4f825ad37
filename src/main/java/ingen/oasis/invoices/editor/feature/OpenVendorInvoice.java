/*
 * For a resell customer transaction set, opens each vendor invoice referenced by the set's rows in
 * the shared invoice editor. Rows without a customer invoice line are skipped, and each distinct
 * vendor DBID and invoice ID pair is loaded once through the invoice factory before the opening
 * loop runs. Other transaction set types are ignored.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.customer.TransactionSet;
import ingen.oasis.invoices.resell.customer.TransactionSetRow;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.swing.Message;

import java.util.Hashtable;

/******************************************************************************
 * Open vendor invoice.
*******************************************************************************/
public class OpenVendorInvoice extends FeatureWrapper
	{
	InvoiceEditor ed;

	public OpenVendorInvoice(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.OpenVendorInvoice",
			"Open Vendor Invoice",
			"1.0",
			"Open related vendor invoice.",
			null);
		
		this.ed=ed;
		}

	public void action(FeatureAction action)
		{
		try
			{
			if (ed.getTransactionSet() instanceof TransactionSet)
				{
				TransactionSet ts=(TransactionSet) ed.getTransactionSet();
				Hashtable<String, CHSC_INVOICE> h=new Hashtable<String, CHSC_INVOICE> ();
				// The customer invoice returned here is not used; the call runs before the rows
				// are read.
				ts.getCustomerInvoice();
				for(ITransactionSetRow row : ts.getRows())
					{
					TransactionSetRow tsr=(TransactionSetRow) row;
					if (tsr.getCustomerInvoiceLine()!=null)
						{
						String strDBID=tsr.getCustomerInvoiceLine().getVendorInvoiceDBID();
						int nInvoiceID=tsr.getCustomerInvoiceLine().getVendorInvoiceID();
						// The key joins DBID and ID with a colon, so several rows sharing one
						// vendor invoice produce a single lookup and a single editor.
						String strKey=strDBID + ":" + nInvoiceID;
						if (h.containsKey(strKey)==false)
							{
							CHSC_INVOICE invOpen=CHSC_INVOICE_Factory.getInstance().getInvoice(ts.getContext(), strDBID, nInvoiceID);
							// An invoice the factory cannot find is skipped rather than stored.
							if (invOpen!=null)
								h.put(strKey, invOpen);
							}
						}
					}
				
				// Hashtable iteration order is not defined, so vendor invoice editors may open in
				// any order.
				for(CHSC_INVOICE invOpen:h.values())
					{
					ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editInvoice(ed,ts.getContext(),invOpen);
					}
				}
			}
		catch(Exception ex)
			{
			Message.msg(ed,"Error opening PO editor",ex);
			}
		}
	}
