/*
 * Combo box for an invoice status. It lists every status row loaded at construction and exchanges
 * the selected status ID, as text, with the bound object's field.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.math.Intenger;
import istad.util.Debug;

public class InvoiceStatus extends LabeledComboBox {
    CHSC_INVOICE_STATUS types[];

    /**
     * Creates a new InvoiceStatus object.
     */
    public InvoiceStatus(UserContext context)
        {
        try	{
            types = CHSC_INVOICE_STATUS.getAll(context.getAnyConnection());
            setModel(types);
            setup("Invoice Status", "Status");
            } catch(Exception ex) { Debug.log(ex); }
        }

public void setValues()
    {
    if ( (dbo != null) && (strFieldName != null) )
        {
        String str = dbo.get(strFieldName);
        // The stored text is parsed to an int and compared with each status ID. When no status
        // matches, the selection is left unchanged.
        int n = Intenger.parse(str);
        for (int nIndex = 0; nIndex < types.length; nIndex++)
            {
            if (types[nIndex].getStatusID() == n)
                setSelectedItem(types[nIndex]);
            }
        }
    }

public void getValues()
    {
    Object o = getSelectedItem();
    if ( (o instanceof CHSC_INVOICE_STATUS) && (dbo != null) )
        {
        CHSC_INVOICE_STATUS status = (CHSC_INVOICE_STATUS)o;
        dbo.setByName(strFieldName, "" + status.getStatusID());
        }
    }
}
