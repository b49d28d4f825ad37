package ingen.oasis.orders.awi.editor.resell;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

/**
 * Editor for the vendor PO of a resell order. The vendor PO is the transaction object at index 1
 * of the page URI.
 */
public class OrderVendorEditorEditorSource extends OrderEditorSource
{
	CHSC_PO		poVendor;
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e == null || e.getActionCommand() == null)
			return;
		try
		{
			TransactionSet set = (TransactionSet) getTransactionSet();
			CHSC_PO po = set.getCustomerPO();
			URICreator uric = new URICreator(getPO());
			switch (e.getActionCommand())
			{
			case "Save":
				// set the controls to the data fields
				e.getEnvironment().getControlRegistry().getValues();
				// check to make sure that the data is valid
				if (isDataValid() == null)
				{
					// if the data is valid, save the data fields to the model
					save();
					// set the controls back again with the current model state
					e.getEnvironment().getControlRegistry().setValues();
					// and go to the vendor order
					uric.add(getEditingPO());
					// Reached only when isDataValid returns null, so null means no errors. Any
					// other result keeps the user here with the controls refilled.
					e.getEnvironment().setNextPage("OrderVendorOrder:" + uric.getEncodedURI());
					break;
				}
				else
				{
					// the data is invalid, set the controls again with the current model state
					e.getEnvironment().getControlRegistry().setValues();
				}
				break;
			}
		}
		catch (Exception ex)
		{
			// Failures, including save errors, are reported to the user, and no next page is set.
			getContext().notify(e, "Error saving vendor order", ex);
		}
	}
	
	public void setURI(String uri) throws Exception
	{
		super.setURI(uri);
		URIToObject uto = new URIToObject(uri);
		// If the object at that index is not a CHSC_PO, poVendor keeps its earlier value, which
		// may be null.
		DBObject dbo = uto.getTransactionDBO(getContext(), 1);
		if (dbo instanceof CHSC_PO)
			poVendor = (CHSC_PO) dbo;
	}

	public CHSC_PO getVendorPO()
	{
		return poVendor;
	}

	public CHSC_PO getEditingPO()
	{
		return poVendor;
	}

	public boolean save() throws Exception
	{
		// The vendor PO is written only after the parent save reports success. If the parent
		// returns false, it is left unsaved.
		boolean saved = super.save();
		if (saved)
			getVendorPO().save(getContext().getAnyConnection());
		return saved;
	}
}
