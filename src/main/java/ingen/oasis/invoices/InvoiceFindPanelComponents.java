/*
 * Builds the invoice search form by pairing each search field with an SQL condition pattern, in
 * which $T prefixes invoice columns. Most conditions reach related rows through correlated
 * COUNT(*) subqueries against the parent order, invoice lines, payment links or commission
 * records, so an invoice matches when at least one related row qualifies. Four small helpers wrap
 * the order-status, invoice-status, order-type and resell-company selectors in the same add
 * pattern. isKeeper is a second check made one invoice at a time, which re-tests the receivable
 * balance in Java when the HasReceivable box is ticked.
 */
package ingen.oasis.invoices;

import ingen.oasis.core.FindPanelComponents;
import ingen.oasis.core.find.LabeledCheckBox;
import ingen.oasis.core.find.SelectInvoiceStatus;
import ingen.oasis.core.find.SelectOrderStatus;
import ingen.oasis.core.find.SelectPOType;
import ingen.oasis.core.find.SelectResellCompany;
import ingen.oasis.invoices.feature.Find_CommissionedBuySell;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.SQLException;

import norian.math.BDMath;

/**
 * Search fields offered when finding invoices.
 */
public class InvoiceFindPanelComponents extends FindPanelComponents {
	/**
	 * Set in the constructor from the addYNField result, so isKeeper can see whether the
	 * HasReceivable box is ticked.
	 */
	LabeledCheckBox cbHasReceivable;
	
	/**
	 * The selector is labelled with the caption plus a trailing space, while the bare caption is
	 * the key given to addComponent; the three helpers below follow the same pattern.
	 */
	public void addOrderStatusField(String strCaption, String strPattern){
		SelectOrderStatus selector = new SelectOrderStatus(strCaption + " ", strPattern);
		addComponent(strCaption, selector);
	}
	public void addInvoiceStatusField(String strCaption, String strPattern){
		SelectInvoiceStatus selector = new SelectInvoiceStatus(strCaption + " ", strPattern);
		addComponent(strCaption, selector);
	}
	public void addPOTypeField(String strCaption, String strPattern){
		SelectPOType selector = new SelectPOType(strCaption + " ", strPattern);
		addComponent(strCaption, selector);
	}
	public void addResellCompany(String strCaption, String strPattern){
		SelectResellCompany selector = new SelectResellCompany(strCaption + " ", strPattern);
		addComponent(strCaption, selector);
	}
	
	/**
	 * Subqueries on CHSC_PO, CHSC_POSPLIT and the other order tables reach the invoice's order
	 * through $T.PARENTDBID and $T.PARENTID.
	 */
	public InvoiceFindPanelComponents(){
		
		addTextField("Invoice#", "$T.InvoiceNumber like $L");
		addTextField("PO#", "$T.RelatedOrder like $L");
		// Matches an invoice whose PARENTID equals the entered number, or one whose parent order
		// has ParentType 2 and names that number as its own ParentID.
		addNumberField("ASO", "($T.PARENTID = $V OR (SELECT COUNT(*) FROM CHSC_PO po  " +
				"WHERE po.DBID = $T.PARENTDBID  AND po.POID = $T.PARENTID  AND po.ParentType = 2 AND po.ParentID = $V) > 0 )");
		addTextField("MFG Order", "$T.MFGOrder like $L");
		addTextField("Project", "$T.Project like $L");
		addDateRange("Invoice Date", "$C", "$T.InvoiceDate");
		addDateRange("Update Date", "$C", "$T.UpdateDate");
		// Here $C sits inside the subquery and the range is tested on pmt.DateReceived, so an
		// invoice matches if any linked payment was received in the range.
		addDateRange("Payment Received", "(SELECT COUNT(*) FROM CHSC_PaymentLink link, CHSC_Payment pmt  " + 
				"WHERE link.InvoiceDBID = $T.DBID  " +
				"AND link.InvoiceID = $T.InvoiceID  " + 
				"AND link.DBID = pmt.DBID  " + 
				"AND link.PaymentID = pmt.PaymentID  " + 
				"AND $C ) > 0", "pmt.DateReceived");
		// Links with a zero AmountPaid are ignored, so an invoice linked only to zero-amount
		// payments counts as having none; No Payments is the exact complement (= 0).
		addYNField("Has Payment", 
				"(SELECT COUNT(*) FROM CHSC_PaymentLink link, CHSC_Payment pmt  " + 
				 "WHERE link.InvoiceDBID = $T.DBID  " + 
				 "AND link.InvoiceID = $T.InvoiceID  " + 
				 "AND link.DBID = pmt.DBID  " +
				 "AND link.PaymentID = pmt.PaymentID  " + 
				 "AND link.AmountPaid <> 0 ) > 0");
		addYNField("No Payments", "(SELECT COUNT(*) FROM CHSC_PaymentLink link, CHSC_Payment pmt  " + 
				 "WHERE link.InvoiceDBID = $T.DBID  " + 
				 "AND link.InvoiceID = $T.InvoiceID  " + 
				 "AND link.DBID = pmt.DBID  " +
				 "AND link.PaymentID = pmt.PaymentID  " + 
				 "AND link.AmountPaid <> 0 ) = 0");
		addDateRange("Invoice Entry", "$C", "$T.CreateDate");
		addDateRange("PO Entry", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND $C) > 0 ", "po.EntryDate");
		addPOTypeField("Order Type", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "and po.OrderType IN $A) > 0 ");
		addWorkgroupField("Workgroup", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.CreateTerritoryID IN $A) > 0 ");		
		addYNField("Disputed", "$T.Disputed like $L");
		// BuySell codes split invoices three ways: null, blank or 'N' is commissioned, 'X' or 'Y'
		// is sell, and 'Q' or 'R' is buy.
		addYNField("Commissioned", "($T.BuySell IS NULL OR $T.BuySell IN ('', 'N'))");
		addYNField("Sell", "$T.BuySell IN ('X', 'Y')");
		addYNField("Buy", "$T.BuySell IN ('Q', 'R')");
		// The outstanding amount is TotalPrice minus AmountPaid plus CashDiscount plus
		// MiscDiscount, summed over links to payments with BuySell 'Y'. COALESCE makes an invoice
		// with no such links count its full total. For example, a total of 500 with one link of
		// 450 paid and 20 cash discount leaves 30, so the invoice matches.
		cbHasReceivable = addYNField("HasReceivable", " ($T.TotalPrice - COALESCE((SELECT SUM(linkT.AmountPaid + linkT.CashDiscount + linkT.MiscDiscount)  " + 
				"FROM CHSC_PAYMENTLINK linkT, CHSC_PAYMENT p  WHERE linkT.InvoiceDBID = $T.DBID  " + 
				"AND linkT.DBID = p.DBID  AND linkT.PaymentID = p.PaymentID  AND p.BuySell = " + DBObject.quote("Y") + 
				" AND  linkT.InvoiceID = $T.InvoiceID), 0)) > 0");
		// Uses the same arithmetic, but only for buy invoices ('Q' or 'R') and only for payments
		// with BuySell 'V'.
		addYNField("HasPayable", " $T.BuySell IN ('Q','R') AND ($T.TotalPrice - COALESCE((SELECT SUM(linkT.AmountPaid + linkT.CashDiscount + linkT.MiscDiscount)  " + 
				"FROM CHSC_PAYMENTLINK linkT, CHSC_PAYMENT p  WHERE linkT.InvoiceDBID = inv.DBID  " + 
				"AND linkT.DBID = p.DBID  AND linkT.PaymentID = p.PaymentID  AND p.BuySell = " + 
				DBObject.quote("V") + " AND  linkT.InvoiceID = $T.InvoiceID), 0)) > 0");
		addComponent("CommissionedSellBuy", new Find_CommissionedBuySell());
		addManufacturerField("Manufacturer", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " + 
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND line.ManufacturerID IN $A ) > 0");
		// Deposit lines have QuantityCode 'D'. A positive NetPrice bills a deposit and a negative
		// one applies it, so Deposit matches either case, and Not Deposit Invoice is the
		// complement of Deposit Invoice only.
		addYNField("Deposit", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " +
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND line.QuantityCode = 'D') > 0");
		addYNField("Deposit Invoice", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " +
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND line.QuantityCode = 'D' AND line.NetPrice > 0) > 0");
		addYNField("Not Deposit Invoice", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " +
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND line.QuantityCode = 'D' AND line.NetPrice > 0) = 0");
		addYNField("Deposit Used", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " +
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND line.QuantityCode = 'D' AND line.NetPrice < 0) > 0");
		// The $A list is used twice: a line matches if its manufacturer is in the list or belongs
		// to a parent company in the list.
		addParentManufacturerField("Parent Manufacturer", "(SELECT COUNT(*) FROM CHSC_INVOICELINE line  " + 
				 "WHERE $T.DBID = line.DBID  " + 
				 "AND $T.InvoiceID = line.InvoiceID  " + 
				 "AND (line.ManufacturerID IN $A  OR line.ManufacturerID IN (SELECT ManufacturerID " + 
				 "   FROM CHSC_MANUFACTURERS m " + 
				 "   WHERE m.ParentCompany IN $A)) " + 
				 ") > 0");
		addCustomerField("Customer", "$T.DistributorID IN $A");
		// Matches either a customer picked directly or any distributor whose ParentCompany is in
		// the picked list.
		addParentCustomerField("Parent Customer", "($T.DistributorID IN $A OR ($T.DistributorID IN (SELECT DistributorID " + 
				 "   FROM CHSC_DISTRIBUTORS m " + 
				 "   WHERE m.ParentCompany IN $A)))");
		addUserField("CSR", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.CSRUserID IN $A) > 0 ");
		addYNField("Close Sales", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.CloseInvoicing = 'Y' ) > 0 ");
		addUserField("Quoter", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.QuoterUserID IN $A) > 0 ");
		addAccountField("Account", "(SELECT COUNT(*) FROM CHSC_POSPLIT sp  " + 
				 "WHERE sp.DBID = $T.PARENTDBID  " + 
				 "AND sp.POID = $T.PARENTID  " + 
				 "AND sp.AccountID IN $A) > 0");
		addOrderStatusField("POStatus", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.Status IN $A) > 0 ");
		addSearchKeys("Search Keys", 6);
		addResellCompany("ResellCompany", "(SELECT COUNT(*) FROM CHSC_PO po  " + 
				 "WHERE po.DBID = $T.PARENTDBID  " + 
				 "AND po.POID = $T.PARENTID  " + 
				 "AND po.BSID IN $A) > 0 ");
		// Reuses the customer picker, but matches the order's CHSC_POContact rows rather than the
		// invoice's own DistributorID.
		addCustomerField("Specifiers", "(SELECT COUNT(*) FROM CHSC_POContact sp  " + 
				 "WHERE sp.DBID = $T.PARENTDBID  " + 
				 "AND sp.POID = $T.PARENTID  " + 
				 "AND sp.DISTRIBUTORID IN $A ) > 0");
		// Only commission rows with ThisAgency other than 'Y' count, so the picked agencies are
		// matched as OtherAgency.
		addRepresentativeField("Representative", "(SELECT COUNT(*) FROM CHSC_PO_CommissionOpportunity sp  " + 
				 "WHERE sp.DBID = $T.PARENTDBID  " + 
				 "AND sp.POID = $T.PARENTID  " + 
				 "AND sp.ThisAgency <> 'Y'  " + 
				 "AND sp.OtherAgency IN $A) > 0");
		addInvoiceStatusField("Invoice Status", "$T.Status = $V");
	}
	/**
	 * Keeps every invoice unless the HasReceivable box is ticked; the cast assumes each object
	 * passed in is a CHSC_INVOICE.
	 */
	public boolean isKeeper(UserContext context, DBObject dbo) throws SQLException{
		boolean bKeeper = true;
		CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
		if (cbHasReceivable.isSelected())
			bKeeper = hasReceivable(context, inv);
		return bKeeper;
	}
	/**
	 * Null totals and payments count as zero, and the sign of the total sets the direction of the
	 * test. For example, total 100 and paid 40 is kept; total 100 and paid 100 is dropped; a
	 * credit of -50 with -20 paid is kept because -50 < -20; a null total with 0 paid is dropped.
	 * Buy/sell and other invoices take the same comparison.
	 */
	boolean hasReceivable(UserContext context, CHSC_INVOICE inv) throws SQLException{
		boolean bKeeper = true;
		if (inv.isBuySell()){
			BigDecimal bdInvoice = inv.getTotalPriceOfInvoice();
			if (bdInvoice == null) bdInvoice = BigDecimal.ZERO;
			BigDecimal bdPaid = inv.getAmountPaid(context.getAnyConnection(), true);
			if (bdPaid == null) bdPaid = BigDecimal.ZERO;
			if (BDMath.lessThan(bdInvoice, BigDecimal.ZERO)){
				bKeeper = BDMath.lessThan(bdInvoice, bdPaid);
			}else{
				bKeeper = BDMath.greaterThan(bdInvoice, bdPaid);
			}
		}else{
			BigDecimal bdEarnings = inv.getTotalPriceOfInvoice();
			if (bdEarnings == null) bdEarnings = BigDecimal.ZERO;
			BigDecimal bdPaid = inv.getAmountPaid(context.getAnyConnection(), true);
			if (bdPaid == null) bdPaid = BigDecimal.ZERO;
			if (BDMath.lessThan(bdEarnings, BigDecimal.ZERO)){
				bKeeper = BDMath.lessThan(bdEarnings, bdPaid);
			}else{
				bKeeper = BDMath.greaterThan(bdEarnings, bdPaid);
			}
		}
		return bKeeper;
	}
}
