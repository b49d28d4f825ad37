/*
 * Right-justified caption showing an invoice's earnings. getEarnings computes them from whichever
 * transaction set the control factory holds. When the set is none of the three known kinds, it
 * falls back to the invoice's own expected earnings.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.invoices.resell.TransactionSet;
import ingen.oasis.swing.dc.Text;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.BDMath;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.SQLException;

public class TotalEarnings extends Text {
    UserContext context;

    /**
     * Creates a new TotalEarnings object.
     */
    public TotalEarnings(UserContext context)
        {
        this.context = context;
        setJustifyRight();
        }

    BigDecimal getEarnings()
        {
        // Stays null when the bound object is not an invoice, or when a lookup below throws and is
        // logged. setValues passes that null straight to setCaptionDollars.
        BigDecimal bd = null;
        if (dbo instanceof CHSC_INVOICE)
            {
            CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;

            // If we have a resell "Transaction Set" use it
            // to compute our total earnings.
            if (cf.getTS() instanceof TransactionSet)
                {
                TransactionSet ts = (TransactionSet)cf.getTS();
                // For the resell set, a sell invoice earns its margin. Any other invoice earns
                // commission plus overage, so 40 commission and 10 overage give 50.
                if (invoice.isSell())
                    bd = ts.getTotalMargin(invoice);
				else
					{
                    bd = BDMath.add(ts.getTotalCommission(invoice), ts.getTotalOverage(invoice, false));
					}
                }

            else if (cf.getTS() instanceof ingen.oasis.invoices.resell.customer.TransactionSet)
                {
                ingen.oasis.invoices.resell.customer.TransactionSet ts = (ingen.oasis.invoices.resell.customer.TransactionSet)cf.getTS();
				BigDecimal bdMaterialSell = ts.getTotalMaterialSellPrice(invoice);
				BigDecimal bdMaterialBuy = ts.getTotalMaterialBuyPrice(invoice);
				// Customer resell earnings are material sell price minus material buy price, so
				// 300 sold against 220 bought gives 80.
				bd = BDMath.subtract(bdMaterialSell, bdMaterialBuy);
                }

            // If we have a "Transaction Set"
			// We will use this transaction set to get
			// overage and commission totals.
            else if (cf.getTS() instanceof ingen.oasis.invoices.TransactionSet)
                {
				try	{
					ingen.oasis.invoices.TransactionSet ts = (ingen.oasis.invoices.TransactionSet)cf.getTS();

					BigDecimal bdOverage = ts.getTotalOverage(invoice, false);
					BigDecimal bdCommission = ts.getTotalCommission(invoice);
					bd = BDMath.add(bdOverage, bdCommission);
					} catch(Exception ex) { Debug.log(ex); }
                }

            else
                {
                try	{
                    if (invoice.isCommissioned())
                        {
                        bd = invoice.getExpectedEarnings(context);
                        }
                    else
                        bd = invoice.getExpectedEarnings(context);
                    } catch(SQLException ex) { Debug.log(ex); }
                }
            }
        return bd;
        }

public void setValues()
    {
    setCaptionDollars(getEarnings());
    }
}
