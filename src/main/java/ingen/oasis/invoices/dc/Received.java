/*
 * Right-justified caption showing the amount received on the bound invoice.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;

public class Received extends Text {
    UserContext context;
    BigDecimal bdAmount = null;

/**
 * Creates a new Received object.
 */
public Received(UserContext context)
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
            // Fetched only once per instance, so later calls keep the first value shown. A
            // SQLException leaves bdAmount null, so the next call tries again.
            if (bdAmount == null)
                {
                bdAmount = invoice.getAmountPaid(context.getAnyConnection(), true);
                setCaptionDollars(bdAmount);
                }
            } catch(SQLException ex) { Debug.log(ex); }
        }
    }
}
