package ingen.oasis.orders.dc;

import java.awt.Component;
import java.sql.SQLException;

/**
 * <p>Description: Row model for the vendor PO listing table.</p>
 */

public interface VendorPOListing_model_row
{
   /**
    * Display value for Vendor name
    *
    * @return Object
    */
   public Object getCOL_VENDOR() throws SQLException;

   /**
    * Display value for PO column
    *
    * @return Object
    */
   public Object getCOL_PO() throws SQLException;

   /**
    * Display value for COST (FC) call
    *
    * @return Object
    */
   public Object getCOL_COST_FC() throws SQLException;

   /**
    * Display value for COST call
    *
    * @return Object
    */
   public Object getCOL_COST() throws SQLException;

   /**
    * Display value for Commission
    *
    * @return Object
    */
   public Object getCOL_COMMISSION() throws SQLException;

   /**
    * Display value for Overage Split
    *
    * @return Object
    */
   public Object getCOL_OVERAGESPLIT() throws SQLException;

   /**
    * Display value for Gross Commission
    *
    * @return Object
    */
   public Object getCOL_GROSS_COMMISSION() throws SQLException;

   /**
    * Display value for Agency Commission
    *
    * @return Object
    */
   public Object getCOL_AGENCY_COMMISSION() throws SQLException;

   /**
    * Display value for SELL call
    *
    * @return Object
    */
   public Object getCOL_SELL() throws SQLException;

   /**
    * Display value for MARGIN call
    *
    * @return Object
    */
   public Object getCOL_MARGIN() throws SQLException;

   /**
    * Display value for GP call
    *
    * @return Object
    */
   public Object getCOL_GP() throws SQLException;

   /**
    * Display value for MATERIAL COST call
    *
    * @return Object
    */
   public Object getCOL_MATERIAL_COST() throws SQLException;

   /**
    * Display value for RESTOCK COST call
    *
    * @return Object
    */
   public Object getCOL_RESTOCK_COST() throws SQLException;

   /**
    * Display value for FREIGHT COST call
    *
    * @return Object
    */
   public Object getCOL_FREIGHT_COST() throws SQLException;

   /**
    * Display value for MATERIAL SELL call
    *
    * @return Object
    */
   public Object getCOL_MATERIAL_SELL() throws SQLException;

   /**
    * Display value for RESTOCK SELL call
    *
    * @return Object
    */
   public Object getCOL_RESTOCK_SELL() throws SQLException;

   /**
    * Display value for FREIGHT SELL call
    *
    * @return Object
    */
   public Object getCOL_FREIGHT_SELL() throws SQLException;

   /**
    * Display value for Vendor Open
    *
    * @return Object
    */
   public Object getCOL_VENDOR_OPEN() throws SQLException;

   /**
    * Display value for Vendor Received
    *
    * @return Object
    */
   public Object getCOL_VENDOR_RECEIVED() throws SQLException;

   /**
    * Display value for Customer Open
    *
    * @return Object
    */
   public Object getCOL_CUSTOMER_OPEN() throws SQLException;

   /**
    * Display value for Invoiced GP
    *
    * @return Object
    */
   public Object getCOL_INVOICED_GP() throws SQLException;

   /**
    * Display value for URI call
    * The URI is used to track what is selected when a record in the DC is
    * selected.
    *
    * @return Object
    */
   public Object getCOL_URI() throws SQLException;

   /**
    * edit
    *
    * @param cmp Component
    */
   public void edit(Component cmp) throws Exception;
}
