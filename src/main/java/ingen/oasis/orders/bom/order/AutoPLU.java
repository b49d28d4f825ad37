/*
 * Infers a customer order line's net price from its commission, or its commission from its net
 * price, using the part's price-list data. The part is fetched for the line's manufacturer and the
 * PO's distributor. Nothing changes unless the part can infer and either the order or the line is
 * new. When the edited value falls below the part's AAL threshold, nothing is inferred and the
 * line gets a manufacturer quote instead, asked from the user if the PO has none. Any exception
 * ends the update silently, and changes made up to that point stay.
 */
package ingen.oasis.orders.bom.order;

import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.orders.TransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.specialization.POInferQuestion;
import istad.math.BDMath;
import istad.util.StringExtras;

import java.awt.Component;

public class AutoPLU {
	
    /**
     * Selector values for nCol; any other value reaches neither inference branch.
     */
    final public static int NET_PRICE = 1;
    final public static int COMMISSION = 2;

    public static void updateNetPrice(Component cmp, TransactionSetRow tsrOrder) {
        updateNetPriceCommission(cmp, tsrOrder, NET_PRICE);
    }

    public static void updateCommission(Component cmp, TransactionSetRow tsrOrder) {
        updateNetPriceCommission(cmp, tsrOrder, COMMISSION);
    }

    public static void updateNetPriceCommission(Component cmp, TransactionSetRow tsrOrder, int nCol) {
        try {
            CHSC_PO po = tsrOrder.getTransactionSet().getCustomerPO();
            CHSC_POLINE line = tsrOrder.getCustomerPOLine();
            PriceListContext plc = new PriceListContext(tsrOrder.getContext());
            plc.setDBO(po);
            plc.setManufacturerID(tsrOrder.getManufacturerID());
            plc.setCustomerID(tsrOrder.getTransactionSet().getCustomerPO().getDistributorID());
            plc.setStandardWaitTime();
            ingen.oasis.interapp.plu.Part part = PriceList.getInstance().getPart(plc, tsrOrder.getPartNumber());
            // The commit follows the price-list lookup on the row's context.
            tsrOrder.getContext().commit();
            if (part != null && part.canInfer())
                // only update for new orders
                if (po.isNewOrder() || line.isNew()) {
                    part.getAALPrice();
                    // below the AAL values nothing is inferred; a manufacturer quote is used instead
                    if ((nCol == NET_PRICE && BDMath.lessThan(line.getNetPrice(), part.getAALPrice())) ||
                        (nCol == COMMISSION && BDMath.lessThan(line.getCommission(), part.getAALCommission()))) {
                        // ask for a quote when the order has none yet
                        if (StringExtras.isBlankNULL(po.getMFGQuote())) {
                            // The dialog result becomes the PO's quote even when blank, but only a
                            // non-blank answer is copied to the line.
                            String str = POInferQuestion.activate(cmp, po.getMFGQuote());
                            po.setMFGQuote(str);
                            if (!StringExtras.isBlankNULL(str))
                                line.setMFGQuote(str);
                        } else
                            line.setMFGQuote(po.getMFGQuote());
                    } else {
                        // infer net price or commission from whichever was just changed
                        if (nCol == COMMISSION)
                            line.setNetPrice(part.getPrice(line.getCommission()));
                         if (nCol == NET_PRICE) {
                            // Setting commission from the net price also marks the commission as a
                            // percentage.
                            line.setCommission(part.getCommission(line.getNetPrice()));
                            line.setCommissionPD("%");
                        }
                    }
                }
        } catch (Exception e) {}
    }
    
}
