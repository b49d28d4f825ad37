/*
 * Right-justified caption showing the total cost of the bound invoice, queried with the user
 * context on each setValues call. A SQLException is logged and the caption is left unchanged.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;

public class TotalCost extends Text {
    UserContext context;

    /**
     * Creates a new TotalCost object.
     */
    public TotalCost(UserContext context)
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
                BigDecimal bd = invoice.getTotalCost(context);
                setCaptionDollars(bd);
                } catch(SQLException ex) { Debug.log(ex); }
            }
        }
}
