/*
 * "Close Sales" check box bound to the CloseInvoicing field. When values are gathered, it finds
 * the PO, either bound directly or reached through a bound invoice. It compares the PO's total
 * sell price with the amount invoiced so far: vendor invoices for a buy PO, customer invoices
 * otherwise. If the invoiced amount has reached the sell total, the box is forced on and the PO
 * flag is set to "Y", before the inherited getValues runs. Below that amount the box keeps
 * whatever state the user gave it.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.CheckBoxField;

import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.util.Debug;

import java.math.BigDecimal;

public class CloseInvoicing extends CheckBoxField
	{
	String strLast = null;
	String strLastGenNote = null;

	public CloseInvoicing()
		{
		setup("Close Sales", "CloseInvoicing");
		}

	public void setValues()
		{
		super.setValues();
		}

	public void getValues()
		{
		ITransactionSet TS = (ITransactionSet) getControlFactory().getTS();
		// Without a transaction set no totals can be fetched, so the check is skipped and only the
		// inherited getValues runs.
		if(TS != null)
			{
			CHSC_PO po = null;

			if(getDBO() instanceof CHSC_INVOICE)
				{
				try
					{
					CHSC_INVOICE invoice = (CHSC_INVOICE)getDBO();
					po = invoice.getPO(TS.getContext());
					}
				catch(Exception ex)
					{
					Debug.log(ex);
					}
				}
			else if(getDBO() instanceof CHSC_PO)
				{
				po = (CHSC_PO)getDBO();
				}

			if(po != null)
				{
				BigDecimal bdPO = po.getTotalSellPrice();
				BigDecimal bdInvoice;
				if(po.isBuy())
					{
					bdInvoice = TS.getTotalVendorInvoiced(po);
					}
				else
					{
					bdInvoice = TS.getTotalCustomerInvoiced(po);
					}

				// Example: sell total 1000 and invoiced 1000 or more ticks the box; invoiced
				// 999.99 leaves it as the user set it.
				if(BDMath.greaterThanEqual(bdInvoice, bdPO))
					{
					if((po.getCloseInvoicing() == null) || po.getCloseInvoicing().equals("N"))
						{
						po.setCloseInvoicing("Y");
						setSelected(true);
						}
					else
						{
						setSelected(true);
						}
					}
				}
			}
		// Runs last, so it sees the box already ticked when the invoiced amount was reached.
		super.getValues();
		}
	}
