/*
 * Backs the cancel editor page. getValue and setValue map cell names onto a CancelModel, and
 * actionPerformed turns the create or revert commands into a model call. Before each action the
 * model is serialized into session preferences, and setup restores it from there, so selections
 * and notes survive a failed attempt. A successful attempt clears the saved XML and moves to the
 * SendOrderToManufacturer page for the customer PO. setup must run before the other calls, since
 * it creates the model.
 */
package ingen.oasis.orders.awi.editor.cancel;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.util.Debug;
import norian.util.NString;

public class CancelSource extends OrderEditorSource 
{
	int nFrameInstance = 1;
	String strMessage;
	CancelModel model;
	
	@Override
	public void setMessage(String strMessage)
	{
		this.strMessage = strMessage;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		if (actionEvent == null || actionEvent.getActionCommand() == null)
			return;
		
		try
		{
			TransactionSet set = (TransactionSet) getTransactionSet();
			CHSC_PO po = set.getCustomerPO();
			switch (actionEvent.getActionCommand())
			{
				// Both commands follow the same steps and differ only in which model method they
				// call.
				case "Create Cancel Request":
					actionEvent.getEnvironment().getControlRegistry().getValues();
					// The state is saved before the model runs, so it holds the user's input even
					// if the action fails or throws.
					saveTemp();

					if (model.createCancel(getContext()))
					{
						URICreator uric = new URICreator(po);
						actionEvent.getEnvironment().setNextPage(
								"SendOrderToManufacturer:" + uric.getEncodedURI());

						// clean up memory
						getContext().getSessionPreferences("NewTemp:" + nFrameInstance).set(
								"TempXML",
								"");
					} else
					{
						// create request failed
						strMessage = model.getMessage();
						// The model's reason is now shown through the Message cell.
						actionEvent.getEnvironment().getControlRegistry().setValues();
					}
					break;
				case "Revert Cancellation":
					actionEvent.getEnvironment().getControlRegistry().getValues();
					saveTemp();

					if (model.revertCancel(getContext()))
					{
						URICreator uric = new URICreator(po);
						actionEvent.getEnvironment().setNextPage(
								"SendOrderToManufacturer:" + uric.getEncodedURI());

						// clean up memory
						getContext().getSessionPreferences("NewTemp:" + nFrameInstance).set(
								"TempXML",
								"");
					} else
					{
						// revert request failed
						strMessage = model.getMessage();
						actionEvent.getEnvironment().getControlRegistry().setValues();
					}
					break;
			}
		} catch (Exception exception)
		{
			// Any exception is logged and swallowed, leaving no next page and no new message.
			Debug.getInstance().log(exception);
		}
	}
	
	public List<ITransactionSetRow> getCancellableRows()
	{
		List<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
		
		for (ITransactionSetRow row : getTransactionSet().getRows()) {
			// Only non-blank part lines not yet cancelled are offered; getRevertableRows offers
			// the cancelled ones instead.
			if (row.isPart() && !row.isBlank() && row.isCancelled() == false)
				al.add(row);
		}
		
		return al;
	}
	
	public List<ITransactionSetRow> getRevertableRows()
	{
		List<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
		
		for (ITransactionSetRow row : getTransactionSet().getRows()) {
			if (row.isPart() && !row.isBlank() && row.isCancelled() == true)
				al.add(row);
		}
		
		return al;
	}
	
	public void setup(int nFrameInstance) throws Exception
	{
		nFrameInstance = 1;
		this.nFrameInstance = nFrameInstance;
		
		model = new CancelModel(getTransactionSet());
		
		// check for previous in memory state
		String strTempXML = getContext().getSessionPreferences("NewTemp:" + nFrameInstance).get("TempXML", null);
		// A blank value, including one cleared after a successful action, leaves the model empty.
		if (!NString.blank(strTempXML))
			model.setState(strTempXML);
	}
	
	/**
	 * 
	 * @return Object - value associated with strCell
	 */
	@Override
	public Object getValue(String strCell, int nRow)
	{
		Object value = null;
		
		try
		{
			if (strCell.contains("-"))
			{
				String[] astr = NString.splitBy(strCell, '-');
				int lineUID = norian.math.Integer.parse(astr[1]);
				CancelModelRow rmr = model.getCancelRecord(lineUID);
				
				switch (astr[0])
				{
					case "Sel":
						value = rmr.getSelected();
						break;
					case "Qty":
						value = rmr.getQuantity();
						break;
					case "Type":
						value = rmr.getType();
						break;
					case "Mfg":
						value = rmr.getManufacturer();
						break;
					case "Part":
						value = rmr.getPartNumber();
						break;
				}
			} else
			{
				switch (strCell)
				{
					case "CancelNotes":
						value = model.getCancelNotes();
						break;
					case "Message":
						value = strMessage;
						break;
				}
			}
		} catch (Exception exception)
		{
			Debug.getInstance().log(exception);
		}

		return value;
	}
	
	@Override
	public void setValue(String strCell, int nRow, Object value)
	{
		try
		{
			if (strCell.contains("-"))
			{
				String[] astr = NString.splitBy(strCell, '-');
				int lineUID = norian.math.Integer.parse(astr[1]);
				CancelModelRow rmr = model.getCancelRecord(lineUID);
				
				switch (astr[0])
				{
					case "Sel":
						// Only the selection flag can be written per line, and other prefixes are
						// ignored; a value that is not a Boolean throws here and is logged.
						rmr.setSelected((Boolean) value);
						break;
				}
			} else
			{
				switch (strCell)
				{
					case "CancelNotes":
						model.setCancelNotes((String) value);
						break;
				}
			}
		} catch (Exception exception)
		{
			Debug.getInstance().log(exception);
		}
	}
	
	public void saveTemp() throws Exception
	{
		String strTempXML = model.getState();
		// Uses the same session key that setup reads and the success path clears, then commits the
		// context.
		getContext().getSessionPreferences("NewTemp:" + nFrameInstance).set("TempXML", strTempXML);
		getContext().commit();					
	}
}
