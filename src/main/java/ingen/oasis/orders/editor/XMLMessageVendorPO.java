/*
 * Message for a vendor PO that, when its sent date is set, marks the vendor PO and, if needed, the
 * customer PO as transmitted and saves the set. Messages built with a watermark change neither
 * flag.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.interapp.messaging.Message;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;
import istad.util.Debug;

import java.sql.SQLException;
import java.util.Date;

public class XMLMessageVendorPO extends Message {

    TransactionSet set;
    CHSC_PO poVendor;
    boolean bUseWaterMark;

    public XMLMessageVendorPO(TransactionSet set, CHSC_PO poVendor, boolean bUseWaterMark) throws Exception {

        super(set.getContext(), poVendor);
        this.poVendor = poVendor;
        this.set = set;
        this.bUseWaterMark = bUseWaterMark;

    }

    @Override
    public void setDateSent(Date d) throws Exception {
        super.setDateSent(d);
        // A watermarked message is treated as a copy, so the transmit flags and the set are left
        // alone.
        if (!bUseWaterMark) {
            poVendor.setTransmitted("Y");
            if (!set.getCustomerPO().isTransmitted()) {
                set.getCustomerPO().setTransmitted("Y");
            }
            try {
                // A failed save is logged instead of thrown, so the sent date set above still
                // stands.
                set.save();
            } catch (SQLException ex) {
                Debug.log(ex);
            }
        }
    }

    public CHSC_PO getOrder() {
        return poVendor;
    }
}
