/*
 * Right-justified caption showing the bound invoice's total freight, read directly from the
 * invoice with no database query or user context.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.Text;

import istad.chs.payments.CHSC_INVOICE;

import java.math.BigDecimal;

public class TotalFreight extends Text {
/**
 * Creates a new TotalFreight object.
 */
public TotalFreight()
    {
    setJustifyRight();
    }

public void setValues()
    {
    if (dbo instanceof CHSC_INVOICE)
        {
        CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
        BigDecimal bd = invoice.getTotalFreight();
        setCaptionDollars(bd);
        }
    }
}
