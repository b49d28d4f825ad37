/*
 * Drives the page that creates an RMA request. setup builds an RMARequestModel over the current
 * transaction set and restores any unsaved entries kept in session preferences. getValue and
 * setValue map the ReturnNotes field onto the model and pass every other key to RMACreateSource.
 * actionPerformed pushes control values into the model before asking it to create the RMA.
 */
package ingen.oasis.orders.awi.editor.rma;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.rma.create.RMARequestModel;

import istad.chs.orders.CHSC_PO;

import norian.util.Debug;
import norian.util.NString;

public class RMACreateRequestSource extends RMACreateSource
{
	String strReturnNotes;
	
	/* (non-Javadoc)
	 * @see ingen.oasis.orders.awi.editor.rma.RMACreateSource#getValue(java.lang.String, int)
	 */
	@Override
	public Object getValue(String key, int nRow)
	{
		Object value;
		RMARequestModel rrm = (RMARequestModel) model;
		switch (key)
		{
		case "ReturnNotes":
			value = rrm.getReturnNotes();
			break;
		default:
			value = super.getValue(key, nRow);
		}
		return value;
	}
	
	@Override
	public void setValue(String key, int nRow, Object value)
	{
		RMARequestModel rrm = (RMARequestModel) model;
		switch (key)
		{
		case "ReturnNotes":
			rrm.setReturnNotes((String) value);
			break;
		default:
			super.setValue(key, nRow, value);
		}
	}

	public void setup(int nFrameInstance) throws Exception
	{
		// The frame instance passed in is replaced with 1, so the temp entries are always read
		// from and written to the NewTemp:1 preferences.
		nFrameInstance = 1;
		this.nFrameInstance = nFrameInstance;
		model = new RMARequestModel(getTransactionSet());
		String strTempXML = getContext().getSessionPreferences(
				"NewTemp:" + nFrameInstance).get("TempXML", null);
		// A blank value, including the empty string that clearTemp writes, leaves the new model in
		// its initial state.
		if (!NString.blank(strTempXML))
		{
			model.setState(strTempXML);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e == null || e.getActionCommand() == null)
			return;

		try
		{
			TransactionSet set = (TransactionSet) getTransactionSet();
			CHSC_PO po = set.getCustomerPO();
			RMARequestModel rrm = (RMARequestModel) model;
			switch (e.getActionCommand())
			{
			case "Create RMA Request":
				// set the controls to the data fields
				e.getEnvironment().getControlRegistry().getValues();
				// try to create the RMA from the model
				if (rrm.createRMA(getContext()))
				{
					// clear the temp
					clearTemp();
					// and go to sending the order to the manufacturer
					URICreator uric = new URICreator(po);
					e.getEnvironment().setNextPage("SendOrderToManufacturer:" + uric.getEncodedURI());
					break;
				}
				else
				{
					// Keeping the rejected entries lets setup restore them when the page is built
					// again.
					saveTemp();
					// the data is invalid, set the controls again with the
					// current model state
					setMessage(model.getMessage());
					e.getEnvironment().getControlRegistry().setValues();
				}
				break;
			}
		}
		catch (Exception ex)
		{
			// Exceptions are only logged; no message or next page is set.
			Debug.getInstance().log(ex);
		}
	}

}
