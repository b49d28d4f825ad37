/*
 * Supplies the cell values for one vendor PO row by asking the transaction set for that PO's
 * totals and deriving margin and GP percentages from them. When the application is a manufacturer,
 * FC cost and agency earnings are blank, and both margins are reduced by commission. edit opens
 * the PO in the order editor under a user context obtained for the calling component.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.math.Constants;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Return the value for a cell based on an CHSC_PO instance.
 * Some cells are blank when the application is a manufacturer.
 */
public class VendorPOListing_model_order implements VendorPOListing_model_row{
    
    /**
     * Read once when the class loads and shared by every instance, so a later change of
     * application is not seen.
     */
    static boolean bManufacturer = Specialization.getApplication().isManufacturer();
    
    TransactionSet set;
    CHSC_PO po;
    
    /** Creates a new instance of VendorPOListing_model_order */
    public VendorPOListing_model_order(TransactionSet set,CHSC_PO po) {
	this.set=set;
	this.po=po;
    }
    
    public Object getCOL_VENDOR() throws SQLException {
	return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(set.getContext(),po.getManufacturerID());
    }
    
    public Object getCOL_PO() throws SQLException {
	return po.getPONumber();
    }
    
    public Object getCOL_COST_FC() throws SQLException {
	// Returning null leaves the cell empty.
	if (bManufacturer) return null;
	return set.getTotalFCBuyPrice(po);
    }
    
    public Object getCOL_COST() throws SQLException {
	return set.getTotalBuyPrice(po);
    }
    
    public Object getCOL_COMMISSION() throws SQLException {
	return set.getTotalCommission(po,false);
    }
    
    public Object getCOL_OVERAGESPLIT() throws SQLException {
	return set.getTotalOverage(po,false);
    }
    
    public Object getCOL_GROSS_COMMISSION() throws SQLException {
	// Gross commission is the commission plus the overage split, both fetched with the false flag,
	// matching the separate Comm and Over Split columns.
	return BDMath.add(set.getTotalCommission(po,false), set.getTotalOverage(po,false));
    }
    
    public Object getCOL_AGENCY_COMMISSION() throws SQLException {
	if (bManufacturer) return null;
	
	return po.getAgencyEarnings();
    }
    
    public Object getCOL_SELL() throws SQLException {
	return set.getTotalSellPrice(po,true);
    }
    
    public Object getCOL_MARGIN() throws SQLException {
	
	if (bManufacturer) {
	    // Manufacturer profit is (total margin − commission(true)) + (overage(true) −
	    // overage(false)). For example, a margin of 100, a commission of 10, an overage(true) of 5
	    // and an overage(false) of 3 give 90 + 2 = 92.
	    BigDecimal bdM1 = BDMath.subtract(set.getTotalMargin(po),set.getTotalCommission(po,true));
	    BigDecimal bdM2 = BDMath.subtract(set.getTotalOverage(po,true),set.getTotalOverage(po,false));
	    
	    return BDMath.add(bdM1,bdM2);
	}
	
	return set.getTotalMargin(po);
    }
    
    public Object getCOL_GP() throws SQLException {
	BigDecimal bdSell = set.getTotalSellPrice(po,true);// for total
	
	// Reuses getCOL_MARGIN so that the manufacturer adjustment also flows into GP%.
	BigDecimal bdMargin = (BigDecimal)getCOL_MARGIN();
	
	// A missing or zero sell price gives a blank cell instead of dividing by zero.
	if (bdSell==null||bdSell.doubleValue()==0) return null;
	
	// Divides with scale 4 and then multiplies by 100. For example, a margin of 25 on a sell of
	// 200 gives 0.1250, which becomes 12.5.
	return BDMath.multiply(BDMath.divide(bdMargin,bdSell,4),Constants.bd100);
	
    }
    
    public Object getCOL_MATERIAL_COST() throws SQLException {
	return set.getTotalVendorInvoiced(po);
    }
    
    public Object getCOL_RESTOCK_COST() throws SQLException {
	return set.getTotalVendorInvoicedRestock(po);
    }
    
    public Object getCOL_FREIGHT_COST() throws SQLException {
	return set.getTotalVendorInvoicedFreight(po);
    }
    
    public Object getCOL_MATERIAL_SELL() throws SQLException {
	return set.getTotalCustomerInvoiced(po);
    }
    
    public Object getCOL_RESTOCK_SELL() throws SQLException {
	return set.getTotalCustomerInvoicedRestock(po);
    }
    
    public Object getCOL_FREIGHT_SELL() throws SQLException {
	return set.getTotalCustomerInvoicedFreight(po);
    }
    
    public Object getCOL_VENDOR_OPEN() throws SQLException {
	// The vendor's open amount is the PO total in the manufacturer's currency minus what the
	// vendor has invoiced so far.
	return
	    BDMath.subtract(set.getTotalPriceInManufacturerCurrency(po),
		set.getTotalVendorInvoiced(po));
    }
    
    public Object getCOL_VENDOR_RECEIVED() throws SQLException {
	BigDecimal bd = po.getAmountPaid(po.getContext());
	
	// Commits the PO's own context, separately from the commit on the set's context that the table
	// model makes after each cell.
	po.getContext().commit();
	
	return bd;
    }
    
    public Object getCOL_CUSTOMER_OPEN() throws SQLException {
	BigDecimal bdInvoiced = set.getTotalCustomerInvoiced(po);
	// When nothing has been invoiced to the customer the cell is blank rather than showing the
	// full sell price as open.
	if (bdInvoiced!=null) {
	    return BDMath.subtract(set.getTotalSellPrice(po,true),bdInvoiced);
	}
	return null;
    }
    
    public Object getCOL_INVOICED_GP() throws SQLException {
	
	//material
	BigDecimal bdTotalSellPrice = set.getTotalCustomerInvoiced(po);
	BigDecimal bdTotalBuyPrice = set.getTotalVendorInvoiced(po);
	// freight
	BigDecimal bdTotalFreightSellPrice = set.getTotalCustomerInvoicedFreight(po);
	BigDecimal bdTotalFreightCost = set.getTotalVendorInvoicedFreight(po);
	// restock
	BigDecimal bdTotalRestockSellPrice = set.getTotalCustomerInvoicedRestock(po);
	BigDecimal bdTotalRestockCost = set.getTotalVendorInvoicedRestock(po);
	
	BigDecimal bdMaterial = BDMath.subtract(bdTotalSellPrice,bdTotalBuyPrice);
	BigDecimal bdFreight = BDMath.subtract(bdTotalFreightSellPrice,bdTotalFreightCost);
	BigDecimal bdRestock = BDMath.subtract(bdTotalRestockSellPrice,bdTotalRestockCost);
	
	// The invoiced margin is the sum of the material, freight and restock margins, each computed
	// as customer invoiced minus vendor invoiced.
	BigDecimal bdMargin = BDMath.add(bdMaterial,bdFreight,bdRestock);
	
	
	// for a manufacturer, subtract a portion of the commission
	// proportional to the invoiced material margin
	if (bManufacturer) {
	    BigDecimal bdComms = BDMath.add(set.getTotalCommission(po,false),set.getTotalOverage(po,false));
	    
	    BigDecimal bdTotalMargin = set.getTotalMargin(po);
	    
	    // ratio of invoiced material margin to total margin
	    if (bdTotalMargin!=null&&bdMaterial!=null&&bdTotalMargin.doubleValue()!=0) {
		double dR = bdMaterial.doubleValue()/bdTotalMargin.doubleValue();
		
		bdComms = new BigDecimal(bdComms.doubleValue() * dR);
		
		bdMargin = bdMargin.subtract(bdComms);
	    }
	}
	
	
	BigDecimal bdSell = BDMath.add(bdTotalSellPrice,bdTotalFreightSellPrice,bdTotalRestockSellPrice);
	
	// Unlike getCOL_GP, a missing or zero invoiced sell returns zero rather than null, so the cell
	// shows 0.
	if (bdSell==null||bdSell.doubleValue()==0) return Constants.bd0;
	
	return BDMath.multiply(BDMath.divide(bdMargin,bdSell,4),Constants.bd100);
    }
    
    public Object getCOL_URI() throws SQLException {
	return new URICreator(po).getURI();
    }
    
    public void edit(Component cmp) throws Exception {
	UserContext context = UserLogin.getContext(cmp,8192,2);
	
	OrderEditor.getInstance().editPO(cmp,context,po);
    }
}
