/*
 * Right-justified caption showing the outstanding payable balance of the bound invoice, recomputed
 * on every setValues call.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;

import norian.math.BDMath;

public class Payable extends Text {
    UserContext context;

    /**
     * Creates a new Payable object.
     */
    public Payable(UserContext context)
        {
        this.context = context;
        setJustifyRight();
        }

    public void setValues()
        {
        if (dbo instanceof CHSC_INVOICE)
            {
            CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
            try	{
                  BigDecimal bdPayable = invoice.getPayable();
                  BigDecimal bdPaid = invoice.getPayableAmountPaid(context.getAnyConnection(), true);
                  // The balance is payable minus paid, so 500 payable with 200 paid shows 300. A
                  // SQLException from the paid lookup is logged and leaves the caption unchanged.
                  BigDecimal bd = BDMath.subtract(bdPayable, bdPaid);
                  setCaptionDollars(bd);
                  } catch(SQLException ex) { Debug.log(ex); }
            }
        }
}
