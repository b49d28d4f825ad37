/*
 * Renders a resale summary for a sales order. After standard document setup and the full bill of
 * materials, it fills the template with several tables: the orders this order triggered, the
 * invoices matched to those orders, this order's own invoices, the commission splits, and paid
 * accounting rows. The triggered orders are fetched once and walked by the first two tables. Each
 * table sums its money columns into grand totals and stores them as table data rather than as
 * rows. buildDocuments returns the template name, and getPaidDetails supplies the accounting
 * table.
 */
package ingen.oasis.orders.printrenderer;

import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POSPLIT;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_TRIGGER;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.accounting.CHSC_ACCOUNTINGPERIOD;
import istad.chs.payments.accounting.CHSC_INVOICESPLIT_ACCOUNTING;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.templates.DynamicTable;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class ResellOfficeCopy extends Document
{
	protected ResellOfficeCopy (Vector vDocuments, Data data)
	throws Exception
	{
		super (vDocuments, data);
	}

	public String getDocumentName ()
	{
		// The revision is appended only when it is above zero. Revision 2 gives "HoldOrder_2", and
		// revision 0 gives plain "HoldOrder".
		String strName = "HoldOrder";
		if ( this.po.getRevision() > 0 ) strName += "_"+this.po.getRevision();
		return strName; 
	}
	
	public String getAttachmentSource ()
	{
		return "Order-ResellOfficeCopy";
	}
	
	public String buildDocuments ()
	throws Exception
	{
		UserContext context = this.data.getContext();
		this.data.getConnection();

		int nIndex;
		String strTransmitFile = "ResaleOfficeCopy";

		newDocumentStandard (strTransmitFile, !po.isSell());

		doc.setData("ASO", "ASO: "+po.getPOID());
		
		// A watermark is set only while the order is untransmitted: office-copy requests get
		// "Office Copy" and all others "DRAFT ONLY". Transmitted orders get no watermark from this
		// method.
		if ( !po.isTransmitted() )
		{
			if ( data.isOfficeCopy() ) 
			{
				doc.setWatermark ("Office Copy");
			} else {
				doc.setWatermark("DRAFT ONLY");
			}
		}
		
		copyFullBOM (true);

		// List MFG order IDs for this SO
		CHSC_PO_TRIGGER [] trig = CHSC_PO_TRIGGER.getPOTriggers (context, po.getDBID(), po.getPOID());

		// Table of the MFG orders triggered by this SO
		{
			// The totals start at zero, so an empty trigger list still prints zero grand totals.
			BigDecimal bdGTotalPrice = Constants.bd0;
			BigDecimal bdGTotalHoldPrice = Constants.bd0;
			BigDecimal bdGTotalCommission = Constants.bd0;
			BigDecimal bdGTotalInvoice = Constants.bd0;
			BigDecimal bdGTotalPaid = Constants.bd0;
			
			DynamicTable dt = new DynamicTable (7);
			dt.setHeader (0, "MFGPO");
			dt.setHeader (1, "MFG");
			dt.setHeader (2, "TotalPrice");
			dt.setHeader (3, "TotalHoldPrice");
			dt.setHeader (4, "TotalCommission");
			dt.setHeader (5, "TotalInvoice");
			dt.setHeader (6, "TotalPaid");

			// Each trigger adds exactly one row. Only CHSC_PO triggers fill the money columns and
			// feed the totals. Pick triggers fill just the order and manufacturer columns, a null
			// object shows a Not Found marker, and any other type shows an ERROR marker.
			for ( nIndex=0; nIndex<trig.length; nIndex++)
			{
				DBObject dbo = trig[nIndex].getDBO();

				dt.addRow();

				if ( dbo instanceof CHSC_PO )
				{
					// This local po hides the field po inside this branch, so the getters below
					// read the triggered order, not the one being rendered.
					CHSC_PO po = (CHSC_PO)dbo;

					String quote_number = po.getAgentQuote();
					// This is overwritten for each PO trigger, so the last one's agent quote wins.
					// With no PO triggers, QuoteNumber is not set here.
					doc.setData("QuoteNumber",quote_number);
					
					dt.set(0, po.getPONumber());
					dt.set(1, po.getManufacturerID());
					
					BigDecimal bd = po.getTotalPrice();
					dt.set(2, styles.CFormat(bd));
					bdGTotalPrice = bdGTotalPrice.add(bd);
					
					bd = po.getTotalPriceOnHold();
					dt.set(3, styles.CFormat(bd));
					bdGTotalHoldPrice = bdGTotalHoldPrice.add(bd);
					
					bd = po.getTotalCommission();
					dt.set (4, styles.CFormat(bd));
					bdGTotalCommission = bdGTotalCommission.add(bd);
					
					bd = po.getInvoicePrice(context);
					dt.set (5, styles.CFormat(bd));
					bdGTotalInvoice = bdGTotalInvoice.add(bd);
					
					bd = po.getAmountPaid(context);
					dt.set (6, styles.CFormat(bd));
					bdGTotalPaid = bdGTotalPaid.add(bd);
				} else if ( dbo instanceof CHSC_WHSE_PICK ) 
				{
					CHSC_WHSE_PICK pick = (CHSC_WHSE_PICK)dbo;

					dt.set(0, pick.getRelatedOrder());
					dt.set(1, pick.getManufacturerID());
				} else if ( dbo == null )
				{
					dt.set(0, "*** Not Found ***");
				} else {
					dt.set(0, "*** ERROR ***");
				}
			}
			
			// The totals are formatted once after the loop and attached as table data, so the
			// template reads them separately from the rows.
			dt.setData ("GTotalPrice", styles.CFormat(bdGTotalPrice));
			dt.setData ("GTotalHoldPrice", styles.CFormat(bdGTotalHoldPrice));
			dt.setData ("GTotalCommission", styles.CFormat(bdGTotalCommission));
			dt.setData ("GTotalInvoice", styles.CFormat(bdGTotalInvoice));
			dt.setData ("GTotalPaid", styles.CFormat(bdGTotalPaid));
			
			doc.setData ("MFGPOS", dt);
		}
		// getPaidDetails catches its own exceptions, so a failure there does not stop the
		// remaining tables from being built.
		doc.setData ("Accounting",getPaidDetails());

		{
			// Loop through and reference all invoices to this SO
			BigDecimal bdGTotalTax = Constants.bd0;
			BigDecimal bdGTotalFreight = Constants.bd0;
			BigDecimal bdGTotalCommission = Constants.bd0;
			BigDecimal bdGTotalInvoice = Constants.bd0;
			BigDecimal bdGTotalPaid = Constants.bd0;
			
			DynamicTable dt = new DynamicTable (8);
			dt.setHeader (0, "MFGPO");
			dt.setHeader (1, "MFG");
			dt.setHeader (2, "MFGINV");
			dt.setHeader (3, "TotalTax");
			dt.setHeader (4, "TotalFreight");
			dt.setHeader (5, "TotalCommission");
			dt.setHeader (6, "TotalInvoice");
			dt.setHeader (7, "TotalPaid");

			// This is a second pass over the same triggers, but only PO triggers contribute, each
			// adding one row per matching invoice, possibly none. Pick triggers and missing
			// objects add no row here, unlike in the first table.
			for ( nIndex=0; nIndex<trig.length; nIndex++)
			{
				DBObject dbo = trig[nIndex].getDBO();

				if ( dbo instanceof CHSC_PO )
				{
					CHSC_PO po = (CHSC_PO)dbo;
					CHSC_INVOICE [] chain_mfginv = CHSC_INVOICE_Factory.getInstance().getMatchingInvoices(context, 2, po.getDBID(), po.getPOID());

					int nRows = chain_mfginv.length;
					for ( int n2Index = 0; n2Index < nRows; n2Index++ )
					{
						CHSC_INVOICE po_mfginv = chain_mfginv[n2Index];
						dt.addRow();
						dt.set(0, po.getPONumber());
						dt.set(1, po.getManufacturerID());
						dt.set(2, po_mfginv.getInvoiceNumber());
						BigDecimal bd=po_mfginv.getTotalTax();
						dt.set (3, styles.CFormat(bd));
						bdGTotalTax = bdGTotalTax.add(bd);
						
						bd = po_mfginv.getTotalFreight();
						dt.set(4, styles.CFormat(bd));
						bdGTotalFreight = bdGTotalFreight.add(bd);
						
						// The commission column and its total use the invoice's expected payment.
						bd = po_mfginv.getExpectedPayment(context);
						dt.set (5, styles.CFormat(bd));
						bdGTotalCommission = bdGTotalCommission.add(bd);
						
						bd = po_mfginv.getTotalPriceOfInvoice();
						dt.set (6, styles.CFormat(bd));
						bdGTotalInvoice = bdGTotalInvoice.add(bd);
						
						// The amount paid is read through any connection the context offers, with
						// the flag set to true.
						bd = po_mfginv.getAmountPaid(context.getAnyConnection(),true);
						dt.set (7, styles.CFormat(bd));
						bdGTotalPaid = bdGTotalPaid.add(bd);
					}
				}
			}
			dt.setData ("GTotalFreight", styles.CFormat(bdGTotalFreight));
			dt.setData ("GTotalTax", styles.CFormat(bdGTotalTax));
			dt.setData ("GTotalCommission", styles.CFormat(bdGTotalCommission));
			dt.setData ("GTotalInvoice", styles.CFormat(bdGTotalInvoice));
			dt.setData ("GTotalPaid", styles.CFormat(bdGTotalPaid));			
			
			doc.setData ("MFGINVS", dt);
		}
		{
			// Loop through and reference all invoices to this SO
			BigDecimal bdGTotalTax = Constants.bd0;
			BigDecimal bdGTotalFreight = Constants.bd0;
			BigDecimal bdGTotalCommission = Constants.bd0;
			BigDecimal bdGTotalInvoice = Constants.bd0;
			BigDecimal bdGSubTotalInvoice = Constants.bd0;
			BigDecimal bdGTotalPaid = Constants.bd0;

			DynamicTable dt = new DynamicTable (9);
			dt.setHeader (0, "MFGPO");
			dt.setHeader (1, "MFG");
			dt.setHeader (2, "MFGINV");
			dt.setHeader (3, "TotalTax");
			dt.setHeader (4, "TotalFreight");
			dt.setHeader (5, "TotalCommission");
			dt.setHeader (6, "SubTotalInvoice");
			dt.setHeader (7, "TotalInvoice");
			dt.setHeader (8, "TotalPaid");

			CHSC_INVOICE_Factory factory_agentinv = CHSC_INVOICE_Factory.getInstance();
			CHSC_INVOICE [] chain_agentinv;

			// The rows here come from the order being rendered, not from triggered orders, so
			// every row repeats the same PO number and manufacturer and differs only by invoice.
			CHSC_PO po = this.po;
			chain_agentinv=factory_agentinv.getMatchingInvoices(context, 2, po.getDBID(), po.getPOID());
			
			int nRows = chain_agentinv.length;
			for ( int n2Index = 0; n2Index < nRows; n2Index++ )
			{
				CHSC_INVOICE po_agentinv = chain_agentinv[n2Index];
				dt.addRow();
				dt.set(0, po.getPONumber());
				dt.set(1, po.getManufacturerID());
				dt.set(2, po_agentinv.getInvoiceNumber());
				
				BigDecimal nValue=po_agentinv.getTotalTax();
				dt.set (3, styles.CFormat(nValue));
				bdGTotalTax=BDMath.add(bdGTotalTax,nValue);
				
				nValue=po_agentinv.getTotalFreight();
				dt.set (4, styles.CFormat(nValue));
				bdGTotalFreight=BDMath.add(bdGTotalFreight,nValue);
				
				nValue=po_agentinv.getExpectedEarnings(context);
				dt.set (5, styles.CFormat(nValue));
				bdGTotalCommission=BDMath.add(bdGTotalCommission,nValue);
				
				// SubTotalInvoice takes getTotalPriceOfInvoice while TotalInvoice takes
				// getTotalPrice, and each has its own grand total.
				nValue=po_agentinv.getTotalPriceOfInvoice();
				dt.set (6, styles.CFormat(nValue));
				bdGSubTotalInvoice=BDMath.add(bdGSubTotalInvoice, nValue);
				
				nValue=po_agentinv.getTotalPrice();
				dt.set (7, styles.CFormat(nValue));
				bdGTotalInvoice=BDMath.add(bdGTotalInvoice,nValue);
				
				nValue=po_agentinv.getAmountPaid(context.getAnyConnection(),true);
				dt.set (8, styles.CFormat(nValue));
				bdGTotalPaid=BDMath.add(bdGTotalPaid,nValue);
			}

			dt.setData ("GTotalFreight", styles.CFormat(bdGTotalFreight));
			dt.setData ("GTotalTax", styles.CFormat(bdGTotalTax));
			dt.setData ("GTotalCommission", styles.CFormat(bdGTotalCommission));
			dt.setData ("GTotalInvoice", styles.CFormat(bdGTotalInvoice));
			dt.setData ("GSubTotalInvoice", styles.CFormat(bdGSubTotalInvoice));
			dt.setData ("GTotalPaid", styles.CFormat(bdGTotalPaid));
			
			doc.setData ("AGENTINVS", dt);
		}

		{
			DynamicTable dtSplits = new DynamicTable (4);
			dtSplits.setHeader (0, "Account");
			dtSplits.setHeader (1, "Percent");
			dtSplits.setHeader (2, "Markup");
			dtSplits.setHeader (3, "ReceivedMarkup");

			CHSC_POSPLIT [] splits = CHSC_POSPLIT.getAllForPO (context, po);

			BigDecimal bdMarkup = po.getTotalMarkup();
			BigDecimal bdPaidMarkup;
			BigDecimal bdTotalInvoicePrice = po.getInvoicePrice(context);
			// A null or zero invoice price sets the paid markup to zero, which avoids dividing by
			// zero. Otherwise paid markup is total markup times paid over invoiced; for example,
			// markup 200, paid 50 and invoiced 100 give 200 × 0.5 = 100.
			if ( bdTotalInvoicePrice == null || bdTotalInvoicePrice.doubleValue() == 0 )
			{
				bdPaidMarkup = Constants.bd0;
			} else {
				bdPaidMarkup = po.getTotalMarkup().multiply(
					new BigDecimal (po.getAmountPaid(context).doubleValue()/po.getInvoicePrice(context).doubleValue()));
			}
			
			// One row is added per split of this order. An order with no splits yields an empty
			// SPLITS table.
			for ( nIndex = 0; nIndex < splits.length; nIndex++ )
			{
				dtSplits.addRow();

				String str = splits[nIndex].getAccountID();
				// The account ID is replaced by its tax-account description when the lookup finds
				// one. Either way the text is passed through data.getInitials before printing.
				TaxAccount act = TaxAccounts.getInstance(context).getByAccountID (context, str);
				if ( act != null ) str = act.getDescription();
				dtSplits.set (0, data.getInitials(str));
				dtSplits.set (1, styles.P2Format100(splits[nIndex].getPercentOfCommission()));
				// The ratio is the split's percent of commission times Constants.bdP100. The
				// Markup column is total markup times this ratio.
				BigDecimal bdRatio = splits[nIndex].getPercentOfCommission().multiply (Constants.bdP100);
				dtSplits.set (2, styles.CFormat(bdMarkup.multiply(bdRatio)));
				// Received markup is paid markup × ratio. Example: 100 × 0.3
				// gives 30.
				dtSplits.set (3, styles.CFormat(
					bdPaidMarkup.multiply (bdRatio)));
				
			}

			doc.setData ("SPLITS", dtSplits);
		}
		
		// Derived price information
		doc.setData ("ReleaseNetPrice", styles.CFormat(po.getTotalNetPriceReleased()));
		// These derived figures come straight from the rendered order and are written after all
		// tables.
		doc.setData ("ReleaseSellPrice", styles.CFormat(po.getTotalSellPriceReleased()));
		doc.setData ("TotalMFGPrice", styles.CFormat(po.getTotalVendorPrice()));

		// The returned template name matches the one passed to newDocumentStandard above.
		return strTransmitFile;
	}

	

	/**
	 * Builds the Accounting table from invoice-split accounting rows for this order and, for sell
	 * orders, for the matching orders too. It emits one row per non-internal split and keeps eight
	 * running totals that are attached as table data. Exceptions are swallowed, so callers get a
	 * possibly partial table.
	 */
	DynamicTable getPaidDetails ()
	throws SQLException
	{
		UserContext context = data.getContext();
		Connection conn = data.getConnection();

		DynamicTable dt = null;

		BigDecimal bdTotalInvoicedTotalPrice = Constants.bd0;
		BigDecimal bdTotalPaid = Constants.bd0;
		BigDecimal bdTotalPaidCommission = Constants.bd0;
		BigDecimal bdTotalPaidOverage = Constants.bd0;
		BigDecimal bdTotalPaidMargin = Constants.bd0;

		BigDecimal bdTotalRepPaidCommission = Constants.bd0;
		BigDecimal bdTotalRepPaidOverage = Constants.bd0;
		BigDecimal bdTotalRepPaidMargin = Constants.bd0;
			
		try
		{
			dt = new DynamicTable(12);
			dt.setHeader (0, "Period");
			dt.setHeader (1, "PO");
			dt.setHeader (2, "Invoice");
			dt.setHeader (3, "Account");
			dt.setHeader (4, "InvoicedTotalPrice");
			dt.setHeader (5, "Paid");
			dt.setHeader (6, "PaidCommission");
			dt.setHeader (7, "PaidOverage");
			dt.setHeader (8, "PaidMargin");
			dt.setHeader (9, "RepPaidCommission");
			dt.setHeader (10, "RepPaidOverage");
			dt.setHeader (11, "RepPaidMargin");

			Vector v = new Vector();
			// The rendered order is always analyzed first. Sell orders then append every order
			// returned by the matching lookup, so their splits follow in lookup order.
			v.add (po);
			if ( po.isSell() )
			{
				// List PO[]
				CHSC_PO [ ] pos = CHSC_PO_Factory.getInstance().getMatchingRows (context, 2, po.getDBID(), po.getPOID());

				// Add all to list of analyzed pOs
				for ( int nIndex = 0; nIndex < pos.length; nIndex++ )
				{
					v.add (pos[nIndex]);
				}
			}

			for (int nPO = 0; nPO < v.size(); nPO++)
			{
				CHSC_PO poThis = (CHSC_PO)v.get(nPO);

				// for each PO list splits
				CHSC_INVOICESPLIT_ACCOUNTING [] invs = CHSC_INVOICESPLIT_ACCOUNTING.getAllForPO (conn, poThis);

				for (int nIndex = 0; nIndex < invs.length; nIndex++)
				{
					// Accounts whose ID starts with "__" are skipped entirely, adding neither a
					// row nor anything to the totals.
					if ( invs[nIndex].getAccountID().startsWith ("__")) continue;
					bdTotalInvoicedTotalPrice = BDMath.add (bdTotalInvoicedTotalPrice, invs[nIndex].getInvoicedTotalPrice());
					bdTotalPaid = BDMath.add (bdTotalPaid, invs[nIndex].getPaid());
					bdTotalPaidCommission = BDMath.add (bdTotalPaidCommission, invs[nIndex].getPaidCommission());
					bdTotalPaidOverage = BDMath.add (bdTotalPaidOverage, invs[nIndex].getPaidOverage());
					bdTotalPaidMargin = BDMath.add (bdTotalPaidMargin, invs[nIndex].getPaidMargin());
					bdTotalRepPaidCommission = BDMath.add (bdTotalRepPaidCommission, invs[nIndex].getRepPaidCommission());
					bdTotalRepPaidOverage = BDMath.add (bdTotalRepPaidOverage, invs[nIndex].getRepPaidOverage());
					bdTotalRepPaidMargin = BDMath.add (bdTotalRepPaidMargin, invs[nIndex].getRepPaidMargin());

					dt.addRow();
					// The first four columns are set by header name and the rest by index. The PO
					// and Invoice cells hold objects rather than formatted strings.
					dt.set ("Period", CHSC_ACCOUNTINGPERIOD.getPeriod(conn, invs[nIndex].getAccountingPeriod()));
					dt.set ("PO", poThis);
					dt.set ("Invoice", CHSC_INVOICE_Factory.getInstance().getInvoice (context, invs[nIndex].getDBID(), invs[nIndex].getInvoiceID()));
					dt.set ("Account", invs[nIndex].getAccountID());
					dt.set (4, styles.CFormat (invs[nIndex].getInvoicedTotalPrice()));
					dt.set (5, styles.CFormat (invs[nIndex].getPaid()));
					dt.set (6, styles.CFormat (invs[nIndex].getPaidCommission()));
					dt.set (7, styles.CFormat (invs[nIndex].getPaidOverage()));
					dt.set (8, styles.CFormat (invs[nIndex].getPaidMargin()));
					dt.set (9, styles.CFormat (invs[nIndex].getRepPaidCommission()));
					dt.set (10, styles.CFormat (invs[nIndex].getRepPaidOverage()));
					dt.set (11, styles.CFormat (invs[nIndex].getRepPaidMargin()));
				}
			}
			// These totals are reached only if nothing above throws. An exception mid-loop jumps
			// to the catch, leaving the rows already added but no totals.
			dt.setData ("TotalInvoicedTotalPrice", styles.CFormat(bdTotalInvoicedTotalPrice));
			dt.setData ("TotalPaid", styles.CFormat(bdTotalPaid));
			dt.setData ("TotalPaidCommission", styles.CFormat(bdTotalPaidCommission));
			dt.setData ("TotalPaidOverage", styles.CFormat(bdTotalPaidOverage));
			dt.setData ("TotalPaidMargin", styles.CFormat(bdTotalPaidMargin));
			dt.setData ("TotalRepPaidCommission", styles.CFormat(bdTotalRepPaidCommission));
			dt.setData ("TotalRepPaidOverage", styles.CFormat(bdTotalRepPaidOverage));
			dt.setData ("TotalRepPaidMargin", styles.CFormat(bdTotalRepPaidMargin));

		} catch (Exception e) {
			// Errors are ignored; whatever was collected is returned
		}

		// This is null only if the DynamicTable constructor itself throws, since that happens
		// before any other assignment.
		return dt;
	}
}
