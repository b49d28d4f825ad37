/*
 * For a resell vendor transaction set, finds the customer invoices whose lines point at this
 * vendor invoice and opens each one in the shared invoice editor. A query yields DBID and invoice
 * ID pairs from the invoice lines, each distinct pair is loaded once through the invoice factory,
 * and the loaded invoices are opened only after the result set is closed. Other transaction set
 * types are ignored.
 */
package ingen.oasis.invoices.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.invoices.editor.InvoiceEditor;
import ingen.oasis.invoices.resell.vendor.TransactionSet;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.DBObject;
import istad.swing.Message;

import java.sql.ResultSet;
import java.util.Hashtable;

/******************************************************************************
 * Open customer invoice.
*******************************************************************************/
public class OpenCustomerInvoice extends FeatureWrapper
	{
	InvoiceEditor ed;

	public OpenCustomerInvoice(InvoiceEditor ed)
		{
		super("ingen.oasis.invoices.editor.feature.OpenCustomerInvoice",
			"Open Customer Invoice",
			"1.0",
			"Open related customer invoice.",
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
				// Keyed by DBID and invoice ID joined with a colon, so a DBID of X with ID 42
				// gives "X:42"; repeated pairs from the query load and open one invoice.
				Hashtable<String, CHSC_INVOICE> h=new Hashtable<String, CHSC_INVOICE> ();
				CHSC_INVOICE inv=ts.getVendorInvoice();
				String strQuery=" SELECT DISTINCT DBID, InvoiceID " +
						" FROM CHSC_INVOICELINE " +
						" WHERE VendorInvoiceDBID = " + DBObject.quote(inv.getDBID()) +
						" AND VendorInvoiceID = " + inv.getInvoiceID();
				
				// Matches invoice lines on both the vendor invoice DBID and its invoice ID, so
				// each result row names one customer invoice.
				ResultSet res=ts.getConnection().createStatement().executeQuery(strQuery);
				while(res.next())
					{
					String strDBID=res.getString(1);
					int nInvoiceID=res.getInt(2);
					String strKey=strDBID + ":" + nInvoiceID;
					if (h.containsKey(strKey)==false)
						{
						CHSC_INVOICE invOpen=CHSC_INVOICE_Factory.getInstance().getInvoice(ts.getContext(), strDBID, nInvoiceID);
						// Pairs the factory cannot resolve are dropped, so they are neither stored
						// nor opened.
						if (invOpen!=null)
							h.put(strKey, invOpen);
						}
					}
				
				DBObject.close(res);
				
				// Opening waits until the results are read and closed; Hashtable iteration order
				// is not defined, so editors may open in any order.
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
