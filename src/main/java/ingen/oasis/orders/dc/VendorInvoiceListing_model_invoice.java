/*
 * One listing row for a vendor invoice. Most column values are totals the transaction set computes
 * for this invoice, and the vendor name comes from the manufacturer factory. When the application
 * is a manufacturer, profit and GP% use the margin after commission and overage are taken out. The
 * row counts as disputed only while the invoice is flagged and not yet resolved. Editing obtains a
 * user context and opens the invoice editor.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.invoices.InvoiceEditor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

public class VendorInvoiceListing_model_invoice implements VendorInvoiceListing_model_row
{ static boolean bManufacturer = Specialization.getApplication().isManufacturer();
	TransactionSet set; CHSC_INVOICE invoice;
	public VendorInvoiceListing_model_invoice(TransactionSet setNew, CHSC_INVOICE invoiceNew)
	{ set = setNew; invoice = invoiceNew; }
	
	public Object getCOL_VENDOR() throws SQLException
	{ Object o = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), invoice.getManufacturerID()); return(o); }
	public Object getCOL_Invoice() throws SQLException
	{ Object o = invoice.getInvoiceNumber(); return(o); }
	public Object getCOL_INVOICE_DATE() throws SQLException
	{ Object o = invoice.getInvoiceDate(); return(o); }
	public Object getCOL_PO() throws SQLException
	{ Object o = invoice.getRelatedOrder(); return(o); }
	public Object getCOL_MATERIAL_COST() throws SQLException
	{ Object o = set.getTotalMaterialBuyPrice(invoice); return(o); }
	public Object getCOL_RESTOCK_COST() throws SQLException
	{ Object o = set.getTotalRestockCost(invoice); return(o); }
	public Object getCOL_FREIGHT_COST() throws SQLException
	{ Object o = set.getTotalFreightCost(invoice); return(o); }
	public Object getCOL_MATERIAL_SELL() throws SQLException
	{ Object o = set.getTotalMaterialSellPrice(invoice); return(o); }
	public Object getCOL_RESTOCK_SELL() throws SQLException
	{ Object o = set.getTotalRestockSellPrice(invoice); return(o); }
	public Object getCOL_FREIGHT_SELL() throws SQLException
	{ Object o = set.getTotalFreightSellPrice(invoice); return(o); }
	public Object getCOL_TAX() throws SQLException
	{ Object o = set.getTotalTax(invoice); return(o); }
	public Object getCOL_MARGIN() throws SQLException
	{ Object o;
		if(bManufacturer){ o = getManufacturerMargin(invoice); }
		else
		{ o = set.getTotalMargin(invoice); }
  	return(o); }

	/**
	 * Subtracts commission and overage from the invoice's total margin. Example: margin 500,
	 * commission 80, overage 20 gives 400.
	 */
	BigDecimal getManufacturerMargin(CHSC_INVOICE invoice) throws SQLException
	{ BigDecimal bdM1 = BDMath.subtract(set.getTotalMargin(invoice), 
					set.getTotalCommission(invoice), set.getTotalOverage(invoice, false)); 
		return(bdM1); }
	
	/**
	 * Scales the PO-wide commission plus overage by this invoice's share of the PO margin.
	 * Example: material sell 1000 minus buy 800 gives 200; with a PO margin of 800 the ratio is
	 * 0.25, so commissions of 100 become 25. With a null or zero PO margin, or a null material
	 * difference, the unscaled sum is returned. The scaling goes through double, so the result is
	 * not an exact decimal.
	 */
	BigDecimal getComms(CHSC_INVOICE invoice) throws SQLException
 	{ BigDecimal bdTotalSellPrice = set.getTotalMaterialSellPrice(invoice);
 		BigDecimal bdTotalBuyPrice = set.getTotalMaterialBuyPrice(invoice);
 		BigDecimal bdMaterial = BDMath.subtract(bdTotalSellPrice, bdTotalBuyPrice);

 		BigDecimal bdComms = BDMath.add(set.getTotalCommission(invoice.getPO(set.getContext()), false), 
 				set.getTotalOverage(invoice.getPO(set.getContext()), false));
 		BigDecimal bdTotalMargin = set.getTotalMargin(invoice.getPO(set.getContext()));
 		if((bdTotalMargin != null) && (bdMaterial != null) && (bdTotalMargin.doubleValue() != 0.0D))
 		{ double dR = bdMaterial.doubleValue() / bdTotalMargin.doubleValue(); 
 		  bdComms = new BigDecimal(bdComms.doubleValue() * dR); }
 		return(bdComms); }

	/**
	 * Margin is the sum of the material, freight and restock sell-minus-cost amounts, replaced by
	 * the manufacturer margin when that flag is set. Sell is the sum of the three sell totals,
	 * made positive if negative, so the sign of GP follows the margin. The ratio is rounded to 4
	 * places before multiplying by 100. Example: margin 150, sell 1000 gives 0.1500 × 100 = 15. A
	 * null or zero sell gives 0.
	 */
	public Object getCOL_GP() throws SQLException
	{ BigDecimal bdTotalSellPrice = set.getTotalMaterialSellPrice(invoice);
		BigDecimal bdTotalBuyPrice = set.getTotalMaterialBuyPrice(invoice);
		BigDecimal bdTotalFreightSellPrice = set.getTotalFreightSellPrice(invoice);
		BigDecimal bdTotalFreightCost = set.getTotalFreightCost(invoice);
		BigDecimal bdTotalRestockSellPrice = set.getTotalRestockSellPrice(invoice);
		BigDecimal bdTotalRestockCost = set.getTotalRestockCost(invoice);
  	
		BigDecimal bdMaterial = BDMath.subtract(bdTotalSellPrice, bdTotalBuyPrice);
		BigDecimal bdFreight = BDMath.subtract(bdTotalFreightSellPrice, bdTotalFreightCost);
		BigDecimal bdRestock = BDMath.subtract(bdTotalRestockSellPrice, bdTotalRestockCost);
		BigDecimal bdMargin = BDMath.add(bdMaterial, bdFreight, bdRestock);
		if(bManufacturer){ bdMargin = getManufacturerMargin(invoice); }

		BigDecimal bdSell = BDMath.add(bdTotalSellPrice, bdTotalFreightSellPrice, bdTotalRestockSellPrice);
  	if((bdSell != null) && (bdSell.doubleValue() != 0.0D))
  	{ if(bdSell.doubleValue() < 0){ bdSell=bdSell.negate(); }
  	  return(BDMath.multiply(BDMath.divide(bdMargin, bdSell, 4), Constants.bd100)); }
  	else{ return(Constants.bd0); } }
  
 	public Object getCOL_PAID() throws SQLException
 	{ Object o = set.getTotalPaid(invoice, true);
  	return(o); }
 	public Object getCOL_RECEIVED() throws SQLException
 	{ Object o = set.getTotalReceived(invoice, true);
  	return(o); }
 	/**
 	 * Joins entries as "check dated date" separated by commas; with no payments the result is null
 	 * rather than an empty string.
 	 */
 	public Object getCOL_PAYMENTS() throws SQLException
 	{ String payments = null;
 		for(CHSC_PAYMENT pmt : invoice.getPayments(set.getContext()))
 		{ if(payments == null){ payments = ""; } else { payments += ","; }
 		  payments += pmt.getCheckNumber() + " dated " + 
 		  	Styles.getInstance().DFormat(pmt.getDateReceived()); }
  	return(payments); }
 	
 	public Object getCOL_URI() throws SQLException
 	{ return(new URICreator(invoice).getURI()); }
 	
	/**
	 * A dispute that has been resolved no longer counts, so it stops the pink highlighting and the
	 * yellow tab.
	 */
	public boolean isDisputed()
	{ return invoice.isDisputed() && !invoice.isResolved(); }
	
	public String getDisputedNotes()
	{ return invoice.getDisputedNotes(); }

	/**
	 * A user context is obtained for the component first and then handed to the invoice editor
	 * along with this invoice.
	 */
	public void edit(Component cmp) throws Exception
	{ UserContext context = UserLogin.getContext(cmp, 1048576, 2);
		InvoiceEditor.getInstance().editInvoice(cmp, context, invoice);
	}
}
