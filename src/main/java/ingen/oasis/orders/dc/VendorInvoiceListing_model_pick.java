/*
 * One listing row for a warehouse pick. Its money columns are derived by matching each pick line
 * to a transaction-set row through the line's parent line UID; lines with no match are skipped.
 * Only vendor, the "PICK: " label with its tracking number, date, PO, material cost and sell,
 * profit, GP% and URI carry values. Restock, freight, tax, paid, received and payments are always
 * null. A pick is never disputed, so it is never highlighted.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserLogin;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.inventory.PickEditor;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Constants;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

public class VendorInvoiceListing_model_pick implements VendorInvoiceListing_model_row
{TransactionSet set; CHSC_WHSE_PICK pick; public VendorInvoiceListing_model_pick(TransactionSet setNew, CHSC_WHSE_PICK pickNew)
	{ set = setNew; pick = pickNew; }

public Object getCOL_VENDOR() throws SQLException
{ Object o = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(), pick.getManufacturerID()); return(o); }
public Object getCOL_Invoice() throws SQLException
{ Object o = "PICK: " + pick.getTrackingNumber(); return(o); }
public Object getCOL_INVOICE_DATE() throws SQLException
{ Object o = pick.getCreateDate(); return(o); }
public Object getCOL_PO() throws SQLException
{ Object o = pick.getRelatedOrder(); return(o); }
/**
 * Sums fulfilled count times the matched row's buy price. Example: 3 fulfilled at 12.50 gives
 * 37.50. Stays null when no line matches a row.
 */
public Object getCOL_MATERIAL_COST() throws SQLException
{ BigDecimal bd = null; 
	for(int nIndex = 0; nIndex<pick.getRowCount(); nIndex++)
	{	CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
		ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
		if(row != null)
		{	BigDecimal bdUnit = row.getBuyPrice(); 
 			bd = BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit)); } }
	return(bd); }
public Object getCOL_RESTOCK_COST() throws SQLException
{ return(null); }
public Object getCOL_FREIGHT_COST() throws SQLException
{ return(null); }
/**
 * Adds each matched row's total customer-invoiced amount as it stands, without multiplying by the
 * pick line's fulfilled count.
 */
public Object getCOL_MATERIAL_SELL() throws SQLException
{ BigDecimal bd = null; 
	for(int nIndex = 0; nIndex<pick.getRowCount(); nIndex++)
	{	CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
		ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
		if(row != null)
		{	bd = BDMath.add(bd, row.getTotalCustomerInvoiced()); } }				
	return(bd); }
public Object getCOL_RESTOCK_SELL() throws SQLException
{ return(null); }
public Object getCOL_FREIGHT_SELL() throws SQLException
{ return(null); }
public Object getCOL_TAX() throws SQLException
{ return(null); }
/**
 * Same matching as material cost, using the row's per-unit margin times the fulfilled count.
 */
public Object getCOL_MARGIN() throws SQLException
{ BigDecimal bd = null; 
	for(int nIndex = 0; nIndex<pick.getRowCount(); nIndex++)
	{	CHSC_WHSE_PICKLINE line = pick.getLine(nIndex);
		ITransactionSetRow row = set.getRowForLineUID(line.getParentLineUID());
		if(row != null)
		{	BigDecimal bdUnit = row.getMargin(); 
			bd = BDMath.add(bd, mul(line.getFulfilledCount(), bdUnit)); } }
	return(bd); }
/**
 * Divides margin by material sell, rounded to 2 places, then multiplies by 100. Example: margin
 * 30, sell 120 gives 0.25 × 100 = 25. A null or zero sell gives null here, unlike the invoice
 * row's 0.
 */
public Object getCOL_GP() throws SQLException
{ BigDecimal bdSell = (BigDecimal)getCOL_MATERIAL_SELL();
	BigDecimal bdMargin = (BigDecimal)getCOL_MARGIN();
	
	if((bdSell != null) && (bdSell.doubleValue() != 0.0D))
  { return(BDMath.multiply(BDMath.divide(bdMargin, bdSell, 2), Constants.bd100)); }
	else{ return(null); } }
public Object getCOL_PAID() throws SQLException
{ return(null); }
public Object getCOL_RECEIVED() throws SQLException
{ return(null); }
public Object getCOL_PAYMENTS() throws SQLException
{ return(null); }
public Object getCOL_URI() throws SQLException
{ return(new URICreator(pick).getURI()); }
public boolean isDisputed()
{ return false; }
public String getDisputedNotes()
{ return null; }

/**
 * Returns null, not zero, when the price is null or the quantity is 0, so such lines add null to
 * the running total.
 */
BigDecimal mul(int nQuantity, BigDecimal bd)
{ BigDecimal bdRC = null;
	if((bd != null) && (nQuantity != 0))
	{ bdRC = bd.multiply(new BigDecimal(nQuantity)); }
	return(bdRC); }

/**
 * The context returned here is not kept; the pick editor is opened by database id and pick id.
 */
public void edit(Component cmp) throws Exception
{ UserLogin.getContext(cmp, 8192, 2);
	PickEditor.edit(cmp, pick.getDBID(), pick.getPickID()); }	
}
