/*
 * Right-justified caption showing the total amount forwarded across all payments on the bound
 * invoice. It is built by summing the total of one forward model per payment.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTFORWARD_Model;
import istad.math.BDMath;
import istad.math.Constants;
import istad.util.Debug;

import java.math.BigDecimal;

public class Forwarded extends Text {
    UserContext context;

    /**
     * Creates a new Forwarded object.
     */
    public Forwarded(UserContext context)
        {
        this.context = context;
        setJustifyRight();
        }

    public void setValues()
        {
        if (dbo instanceof CHSC_INVOICE)
            {
            CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
            try	{
                CHSC_PAYMENT pmts[] = inv.getPayments(context);
                // Starts at zero, so an invoice with no payments, or a null payment array, shows
                // zero; two payments with forward totals 10 and 15 show 25. Any exception is
                // logged and the caption is left as it was.
                BigDecimal bdAmountFwd = Constants.bd0;

                if (pmts != null)
                    {
                    for(CHSC_PAYMENT pmt : pmts)
                        {
                        CHSC_PAYMENTFORWARD_Model mdl = new CHSC_PAYMENTFORWARD_Model(context, pmt);
                        bdAmountFwd = BDMath.add(bdAmountFwd, mdl.getTotal());
                        }
                    }
                setCaptionDollars(bdAmountFwd);
                } catch(Exception ex) { Debug.log(ex); }
            }
        }
}
