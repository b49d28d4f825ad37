/*
 * Computes a read-only "Account" column that shows the tax account string for resale transaction
 * sets, an empty string for rebate lines, and null otherwise. TaxAccounts builds the string from
 * several inputs: a transaction started on the row's context, the distributor, the PO ship-to
 * address, the line's manufacturer, its total sell price and freight flag, and whether the
 * customer PO carries a tax exemption number. Any exception is logged rather than raised.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.cols2.invoice.InvoiceColumnBase;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.util.NString;

public class Tax extends InvoiceColumnBase {
   ArrayList al = null;

   @Override
   public String getName() {
      return "Account";
   }

   @Override
   public int getType() {
      return TYPE_TEXT;
   }

   @Override
   public String getValue(BOM_data data, ITransactionSetRow row, DBObject dbo) {
      String str = null;
      if (row.getTransactionSet().isResell()) {
         CHSC_POLINE line = row.getCustomerPOLine();
         // try-with-resources closes the started transaction context whether the lookup finishes
         // or fails.
         try (UserContext context = row.getContext().startTransaction()) {
            if (line.isRebate()) {
               str = "";
            } else {
               CHSC_PO po = line.getPO();
               CHSC_DISTRIBUTORS dist = row.getTransactionSet().getDistributor();
               BigDecimal bdTotalPrice = line.getTotalSellPrice();

               // A non-blank tax exemption number on the customer PO is passed as the exempt flag.
               str = TaxAccounts.getTaxAccountString(context,
                                                     (!NString.isBlank(row.getTransactionSet().getCustomerPO().getTaxExemptionNumber())),
                                                     dist,
                                                     po.getShipCity(),
                                                     po.getShipState(),
                                                     po.getShipZip(),
                                                     po.getShipCountry(),
                                                     line.getManufacturerID(), bdTotalPrice,
                                                     line.isFreight());
            }
         } catch (Exception ex) {
            Debug.log(ex);
         }
      }
      return str;
   }

   @Override
   public void setValue(BOM_data data, ITransactionSetRow row, DBObject dbo, String strNew) {
   }

   @Override
   public boolean isEditable(ITransactionSetRow row, DBObject dbo) {
      return false;
   }
}
