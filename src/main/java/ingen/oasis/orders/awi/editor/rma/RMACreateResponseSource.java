/*
 * Drives the page that records a response to an RMA. setup builds an RMAResponseModel over the
 * current transaction set and reloads unsaved entries from session preferences. getValue and
 * setValue map the header fields (notes, RMA and invoice numbers, dates, freight, restock charge
 * and return address) onto the model. actionPerformed copies control values in through setValue
 * before asking the model to create the response. Keys not named here, including the dashed
 * per-row keys, go to RMACreateSource.
 */
package ingen.oasis.orders.awi.editor.rma;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.rma.create.RMAResponseModel;

import istad.chs.orders.CHSC_PO;

import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class RMACreateResponseSource extends RMACreateSource
{
	public void setup(int nFrameInstance) throws Exception
	{
		// As in the request page, the frame instance is forced to 1, so the request and response
		// pages both use the NewTemp:1 preference entry.
		nFrameInstance = 1;
		this.nFrameInstance = nFrameInstance;
		model = new RMAResponseModel(getTransactionSet());
		String strTempXML = getContext().getSessionPreferences(
				"NewTemp:" + nFrameInstance).get("TempXML", null);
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
			RMAResponseModel rrm = (RMAResponseModel) model;
			switch (e.getActionCommand())
			{
			// getValues must run before createResponse so the model holds what the user entered;
			// on success the saved temp is cleared and the next page is the OrderViewEditBOM view
			// built from the customer PO's URI.
			case "Create RMA Response":
				// set the controls to the data fields
				e.getEnvironment().getControlRegistry().getValues();
				// try to create the response from the model
				if (rrm.createResponse(getContext()))
				{
					// clear the temp
					clearTemp();
					// and go to order view
					URICreator uric = new URICreator(po);
					e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
					break;
				}
				else
				{
					// On failure the entries are kept for setup and the model's message is shown.
					// setValues then refills the controls from the model, so the submitted values
					// stay visible.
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
			// Exceptions, including ones from the commit in saveTemp, are only logged and leave no
			// next page set.
			Debug.getInstance().log(ex);
		}
	}

	/* (non-Javadoc)
	 * @see ingen.oasis.orders.awi.editor.rma.RMACreateSource#getValue(java.lang.String, int)
	 */
	@Override
	public Object getValue(String key, int nRow)
	{
		Object value;
		RMAResponseModel rrm = (RMAResponseModel) model;
		switch (key)
		{
		case "ReturnNotes":
			value = rrm.getReturnNotes();
			break;
		case "RMANumber":
			value = rrm.getRMANumber();
			break;
		case "InvoiceNumber":
			value = rrm.getInvoiceNumber();
			break;
		case "ExpirationDate":
			// Dates are shown through the shared Styles date format and read back in setValue with
			// DateUtil.parseDate, so the shown text is what parseDate receives on the next submit.
			value = Styles.getInstance().DFormat(rrm.getExpirationDate());
			break;
		case "ManufacturerDate":
			value = Styles.getInstance().DFormat(rrm.getManufacturerDate());
			break;
		case "FreightType":
			value = rrm.getFreightType();
			break;
		case "FreightAccount":
			value = rrm.getFreightAccount();
			break;
		case "RestockCharge":
			// The restock charge is passed through as the model holds it; setValue hands it back
			// as a String with no numeric conversion.
			value = rrm.getRestockCharge();
			break;
		case "ReturnName":
			value = rrm.getReturnName();
			break;
		case "ReturnLine1":
			value = rrm.getReturnLine1();
			break;
		case "ReturnLine2":
			value = rrm.getReturnLine2();
			break;
		case "ReturnCity":
			value = rrm.getReturnCity();
			break;
		case "ReturnState":
			value = rrm.getReturnState();
			break;
		case "ReturnZip":
			value = rrm.getReturnZip();
			break;
		case "ReturnCounty":
			value = rrm.getReturnCounty();
			break;
		case "ReturnCountry":
			value = rrm.getReturnCountry();
			break;
		case "ReturnMark":
			value = rrm.getReturnMark();
			break;
		default:
			value = super.getValue(key, nRow);
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see ingen.oasis.orders.awi.editor.rma.RMACreateSource#setValue(java.lang.String, int, java.lang.Object)
	 */
	@Override
	public void setValue(String key, int nRow, Object value)
	{
		RMAResponseModel rrm = (RMAResponseModel) model;
		switch (key)
		{
		case "ReturnNotes":
			// Every value here is cast to String, so controls bound to these keys must submit
			// text; any other type throws ClassCastException, which this method does not catch.
			rrm.setReturnNotes((String) value);
			break;
		case "RMANumber":
			rrm.setRMANumber((String) value);
			break;
		case "InvoiceNumber":
			rrm.setInvoiceNumber((String) value);
			break;
		case "ExpirationDate":
			rrm.setExpirationDate(DateUtil.parseDate((String) value));
			break;
		case "ManufacturerDate":
			rrm.setManufacturerDate(DateUtil.parseDate((String) value));
			break;
		case "FreightType":
			rrm.setFreightType((String) value);
			break;
		case "FreightAccount":
			rrm.setFreightAccount((String) value);
			break;
		case "RestockCharge":
			rrm.setRestockCharge((String) value);
			break;
		case "ReturnName":
			rrm.setReturnName((String) value);
			break;
		case "ReturnLine1":
			rrm.setReturnLine1((String) value);
			break;
		case "ReturnLine2":
			rrm.setReturnLine2((String) value);
			break;
		case "ReturnCity":
			rrm.setReturnCity((String) value);
			break;
		case "ReturnState":
			rrm.setReturnState((String) value);
			break;
		case "ReturnZip":
			rrm.setReturnZip((String) value);
			break;
		case "ReturnCounty":
			rrm.setReturnCounty((String) value);
			break;
		case "ReturnCountry":
			rrm.setReturnCountry((String) value);
			break;
		case "ReturnMark":
			rrm.setReturnMark((String) value);
			break;
		default:
			super.setValue(key, nRow, value);
		}
	}
}
