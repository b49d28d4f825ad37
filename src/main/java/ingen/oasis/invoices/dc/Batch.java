/*
 * Combo box that assigns an invoice to a payment batch. The constructor caches the unposted
 * batches as the choices. setValues selects the batch the bound invoice already names, fetching
 * and appending it when it is not among the cached ones. getValues copies the selected batch's DB
 * id and batch ID back onto the invoice.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_BATCH;
import istad.chs.payments.CHSC_INVOICE;
import istad.util.Debug;
import istad.util.StringExtras;

public class Batch extends LabeledComboBox {
    /**
     * Backing array for the model; it grows by one each time setValues has to fetch a batch that
     * is missing from it.
     */
    CHSC_BATCH[] batches;

/**
 * Creates a new Batch object.
 */
public Batch(UserContext context)
    {
    try	{
        batches = CHSC_BATCH.getUnposted(context);
        setModel("", batches);
        setup("Batch", "Batch");
        } catch(Exception ex) { Debug.log(ex); }
    }

public void setValues()
    {
    if (dbo instanceof CHSC_INVOICE)
        {
        boolean bFound = false;
        CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
        for(int nIndex=0; nIndex<batches.length; nIndex++)
            {
            // A batch matches only when both the numeric batch ID and the DB id agree; the DB id
            // is compared through StringExtras.isEqualNULL.
            if (inv.getBatchID() == batches[nIndex].getBatchID()
                && StringExtras.isEqualNULL(inv.getBatchDBID(), batches[nIndex].getDBID()))
                {
                setSelectedItem(batches[nIndex]);
                bFound = true;
                }
            }

        // We didn't find it in our cached list of unposted
        // batches, so look it up and add it to the list.
        if (!bFound)
            {
            try	{
                CHSC_BATCH batch = CHSC_BATCH.getBatch(getControlFactory().getTS().getContext(),  inv.getBatchDBID(), inv.getBatchID());
                if (batch != null)
                    {
                    // Copies the cached array into one a slot larger, so three batches become four
                    // with the fetched one last. The model is then rebuilt so the new entry can be
                    // selected.
                    CHSC_BATCH b2[] = new CHSC_BATCH[batches.length + 1];
                    for(int nIndex=0; nIndex<batches.length; nIndex++)
                        b2[nIndex] = batches[nIndex];
                    b2[b2.length-1] = batch;
                    batches = b2;
                    setModel("", batches);
                    setSelectedItem(batch);
                    }
                } catch(Exception ex) { Debug.log(ex); }
            }
        }
    }

public void getValues()
    {
    if (dbo instanceof CHSC_INVOICE)
        {
        CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
        Object o = getSelectedItem();
        if (o instanceof CHSC_BATCH)
            {
            CHSC_BATCH batch = (CHSC_BATCH)o;
            inv.setBatchDBID(batch.getDBID());
            inv.setBatchID(batch.getBatchID());
            }
		else
			{
            // With no batch selected, the invoice's assignment is cleared to an empty DB id and ID
            // 0.
            inv.setBatchDBID("");
            inv.setBatchID(0);
			}
        }
    }
}
