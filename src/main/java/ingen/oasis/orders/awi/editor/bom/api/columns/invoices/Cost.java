/*
 * Currency column for invoice grids that shows a row's invoice net price, with a tooltip and a
 * background colour flagging mismatches against order values. On edit it stores the new net price
 * and rescales the invoice sell price. getCellValue reads price fields from the row, or failing
 * that from the second invoice line. setCellValue writes the net price, restock percentages and a
 * derived sell price through the invoices row type.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.invoices;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.customer.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.InvoiceColumnDefinition;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Util;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.math.BDMath;
import istad.print.Styles;
import istad.util.Debug;

import java.math.BigDecimal;

import norian.json.JObject;

public class Cost extends InvoiceColumnDefinition 
{
	@Override public String     getName()           {   return "Cost";          }
	@Override public int 		getDefaultWidth()   {   return 75;              }
	@Override public String     getColumnType()     {   return "Currency"; }


    @Override
    public void getCellValue(UserContext context, JObject jo,
            ITransactionSetRow rowPO, CHSC_INVOICELINE [] lines,
            boolean bIncludeAnnotations )
    {
        String       strValue = null;
        // The value is left null only for resell customer rows that are lots; every other row can
        // get a formatted price.
        if ( ! (rowPO instanceof TransactionSetRow) || ! rowPO.isLot() )
        {
            if ( rowPO instanceof ingen.oasis.invoices.TransactionSetRow )
            {
                ingen.oasis.invoices.TransactionSetRow   setRow = (ingen.oasis.invoices.TransactionSetRow  ) rowPO;
                // A restock row with a nonzero percentage shows both forms: the percentage
                // formatted by P2Format100, then "or", then the net price.
                if ( setRow.isRestock() &&
                        setRow.getRestockCostPercentage() != null && setRow.getRestockCostPercentage().doubleValue() != 0 )
                    strValue = styles.P2Format100( setRow.getRestockCostPercentage() ) +
                    " or " + styles.CFormat( setRow.getInvoiceNetPrice() );
                else
                    strValue = styles.CFormat( setRow.getInvoiceNetPrice() );
            }
            else if ( lines[1] != null  )
                strValue = styles.CFormat( lines[1].getNetPrice() );
        }
        jo.set("value", strValue);
        if ( rowPO instanceof ingen.oasis.invoices.TransactionSetRow )
        {
            ingen.oasis.invoices.TransactionSetRow   setRow = (ingen.oasis.invoices.TransactionSetRow  ) rowPO;
            String strTooltip = "";
            BigDecimal bdI = setRow.getInvoiceNetPrice();
            BigDecimal bdO = setRow.getBuyPrice();
            // Null prices count as zero, and the check below needs both to be nonzero, so a
            // missing price never yields a tooltip. Example: invoice 90 against buy 100 gives
            // "under invoiced at" 90 with order value 100.
            double dI = bdI == null ? 0.0 : bdI.doubleValue();
            double dO = bdO == null ? 0.0 : bdO.doubleValue();
            if ( dO != 0 && dI != 0 )
            {
                if ( dO != dI )
                {
                    if ( dI < dO )
                        strTooltip = "under invoiced at " + 
                               Styles.getInstance().CFormat(bdI) + " order value " + styles.CFormat( bdO );
                    else if ( dI > dO )
                        strTooltip = "over invoiced at " + 
                               Styles.getInstance().CFormat(bdI) + " order value " + styles.CFormat( bdO );
                 }
            }
            // Always set for invoice rows; it is empty when the prices match or either one is
            // zero.
            jo.set("tooltip", strTooltip);
            double dI1 = 0 ;
            double dO1 = 0 ;
            String strBackground = "";
            
            // Part rows compare invoice sell price with buy price, and lot and profit rows compare
            // total vendor invoiced with net price. Other rows keep both at zero and get an empty
            // background.
            if ( setRow.isPart() ) 
            {
                BigDecimal bdI1 = setRow.getInvoiceSellPrice();
                BigDecimal bdO1 = setRow.getBuyPrice();
                dI1 = bdI1 == null ? 0.0 : bdI1.doubleValue();
                dO1 = bdO1 == null ? 0.0 : bdO1.doubleValue();
            }
            else if ( setRow.isLot() || setRow.isProfit() )
            {
                BigDecimal bdI1 = setRow.getTotalVendorInvoiced();
                BigDecimal bdO1 = setRow.getNetPrice();
                dI1 = bdI1 == null ? 0.0 : bdI1.doubleValue();
                dO1 = bdO1 == null ? 0.0 : bdO1.doubleValue();
            }
            // A lower invoiced amount takes the not-enough colour and a higher one the too-many
            // colour from Util.
            if ( dO1 != 0 && dI1 != 0 )
            {
                if ( dO1 != dI1 )
                {
                    if ( dI1 < dO1 )
                        strBackground =  Util.getAmountNotEnoughColor();
                    else if ( dI1 > dO1 )
                        strBackground = Util.getQantityTooManyColor();
                 }
            }
            jo.set("background", strBackground );
        }
    }

        @Override
        public void setCellValue(ITransactionSetRow row,
                                 CHSC_INVOICELINE [] lines,
                           String strValue)
    {
        // Only invoices rows are updated; other row types ignore the edit.
        if ( row instanceof ingen.oasis.invoices.TransactionSetRow )
        {
            ingen.oasis.invoices.TransactionSetRow   setRow = (ingen.oasis.invoices.TransactionSetRow) row ;
            BigDecimal bd = BDMath.convert(strValue);
            setRow.setInvoiceNetPrice( bd );
            // A restock entry containing % sets both restock percentages to the converted number,
            // as well as the net price. Any other entry clears only the cost percentage.
            if ( setRow.isRestock() && strValue.indexOf("%") >= 0 )
            {
                setRow.setRestockCostPercentage(bd);
                setRow.setRestockSellPercentage(bd);
            }
            else
            {
                setRow.setRestockCostPercentage(null);
                if ( setRow.isCustomerInvoice() )
                {
                    ingen.oasis.invoices.TransactionSetRow   tsrs = setRow;
                    // Freight and tax lines on customer invoices copy the row's sell price
                    // unchanged instead of scaling it.
                    if ( tsrs.getCustomerInvoiceLine().isFreight() || tsrs.getCustomerInvoiceLine().isTax() )
                        setRow.setInvoiceSellPrice( tsrs.getSellPrice() );
                    else
                    {
                        BigDecimal bdSell =tsrs.getSellPrice();
                        double dSell = bdSell == null ? 0 : bdSell.doubleValue();
                        BigDecimal bdCost = tsrs.getNetPrice();
                        double dCost = bdCost == null ? 0 : bdCost.doubleValue();
                        // The markup ratio comes from the row's own sell and net prices. If both
                        // are zero it falls back to totals from the PO behind the vendor invoice,
                        // and then to the customer PO.
                        if ( dSell == 0  && dCost == 0 )
                        {
                            if ( tsrs instanceof  ingen.oasis.invoices.resell.TransactionSetRow )
                            {
                                // An exception here is only logged; if both values are still zero
                                // afterwards, the customer PO fallback runs.
                                try
                                {
                                    ingen.oasis.invoices.resell.TransactionSetRow tsrsV = (ingen.oasis.invoices.resell.TransactionSetRow ) tsrs;
                                    CHSC_PO po = tsrsV.getVendorInvoiceLine().getInvoice().getPO(row.getContext());
                                    dSell = tsrs.getTransactionSet().getTotalSellPrice(po, true).doubleValue();
                                    dCost = po.getTotalNetPrice().doubleValue();
                                }
                                catch (Exception ex)
                                {
                                    Debug.log(ex);
                                }
                            }
                        }
                        if ( dSell == 0  && dCost == 0)
                        {
                            CHSC_PO po = tsrs.getTransactionSet().getCustomerPO();
                            dSell = po.getTotalSellPrice().doubleValue();
                            dCost = po.getTotalNetPrice().doubleValue();
                        }
                        // With zero cost the invoice sell price is left as it was. Example: sell
                        // 150, cost 100 and a new net of 80 give a ratio of 1.5 and a sell price
                        // of 120.00.
                        if ( dCost != 0 )
                        {
                            double dRatio = dSell / dCost;
                            // The ratio is a double, so the product is rounded half-up to two
                            // places to give a cents amount.
                            BigDecimal bdNewSell = bd.multiply( new BigDecimal( dRatio ) ).setScale( 2,BigDecimal.ROUND_HALF_UP );
                            setRow.setInvoiceSellPrice(  bdNewSell ); 
                        }
                    }
                }
        }
      }
    }

}
