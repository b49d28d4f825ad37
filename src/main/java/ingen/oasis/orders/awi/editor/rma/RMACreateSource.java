/*
 * Shared base for the RMA create pages. It holds the RMAModel that subclasses build in setup and
 * maps dashed per-row keys such as Qty-2 onto that model's rows. It also saves or clears the
 * model's state in session preferences, so unfinished input survives a page rebuild. Subclasses
 * handle their header fields and call back here for the rest.
 */
package ingen.oasis.orders.awi.editor.rma;

import ingen.oasis.orders.awi.editor.OrderEditorSource;
import ingen.oasis.orders.awi.editor.rma.create.RMAModel;
import ingen.oasis.orders.awi.editor.rma.create.RMAModelRow;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;

abstract public class RMACreateSource extends OrderEditorSource
{
	RMAModel			model;
	/**
	 * Selects the NewTemp:<n> preference entry used by saveTemp and clearTemp.
	 */
	int					nFrameInstance	= 1;

	public Object getValue(String key, int nRow)
	{
		Object value = null;
		try
		{
			// A key such as "Net-3" splits into "Net" and "3", and 3 is the row number passed to
			// getRMARecord; keys without a dash go to OrderEditorSource.
			if (key.contains("-"))
			{
				// get the reference
				String[] astr = NString.splitBy(key, '-');
				int n = norian.math.Integer.parse(astr[1]);
				RMAModelRow rmr = model.getRMARecord(n);
				switch (astr[0])
				{
				case "Sel":
					value = rmr.getSelected();
					break;
				case "Approved":
					value = rmr.getApproved();
					break;
				case "Rejected":
					value = rmr.getRejected();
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
				case "Net":
					// Money fields are formatted as currency for display and parsed back with
					// BDMath.convert in setValue; commission uses PFormat100 instead.
					value = styles.CFormat(rmr.getNetPrice());
					break;
				case "Comm":
					value = styles.PFormat100(rmr.getCommission());
					break;
				case "Over":
					value = styles.CFormat(rmr.getOverage());
					break;
				case "Markup":
					value = styles.CFormat(rmr.getMarkup());
					break;
				case "Sell":
					value = styles.CFormat(rmr.getSellPrice());
					break;
				}
			}
			else
				value = super.getValue(key, nRow);
		}
		catch (Exception ex)
		{
			// A bad row number or any other failure is logged and null is returned, as it also is
			// for an unknown prefix.
			Debug.getInstance().log(ex);
		}
		return value;
	}

	public void setValue(String key, int nRow, Object value)
	{
		try
		{
			// Only dashed keys are applied here, and Type, Mfg and Part have no case, so those row
			// fields are not written back from the controls.
			if (key.contains("-"))
			{
				// get the reference
				String[] astr = NString.splitBy(key, '-');
				int n = norian.math.Integer.parse(astr[1]);
				RMAModelRow rmr = model.getRMARecord(n);
				switch (astr[0])
				{
				case "Sel":
					rmr.setSelected((Boolean) value);
					break;
				case "Approved":
					rmr.setApproved((Boolean) value);
					break;
				case "Rejected":
					rmr.setRejected((Boolean) value);
					break;
				case "Qty":
					rmr.setQuantity(norian.math.Integer.parse((String) value));
					break;
				case "Net":
					rmr.setNetPrice(BDMath.convert((String) value));
					break;
				case "Comm":
					rmr.setCommission(BDMath.convert((String) value));
					break;
				case "Over":
					rmr.setOverage(BDMath.convert((String) value));
					break;
				case "Markup":
					rmr.setMarkup(BDMath.convert((String) value));
					break;
				case "Sell":
					rmr.setSellPrice(BDMath.convert((String) value));
					break;
				}
			}
		}
		catch (Exception ex)
		{
			Debug.getInstance().log(ex);
		}
	}

	public void saveTemp() throws Exception
	{
		String strTempXML = model.getState();
		getContext().getSessionPreferences("NewTemp:" + nFrameInstance).set(
				"TempXML", strTempXML);
		// Committing makes the stored state outlast the request, so setup on a later page load can
		// reload it.
		getContext().commit();
	}

	public void clearTemp() throws Exception
	{
		// An empty string counts as blank in setup, so the next page load starts with a fresh
		// model.
		String strTempXML = "";
		getContext().getSessionPreferences("NewTemp:" + nFrameInstance).set(
				"TempXML", strTempXML);
		getContext().commit();
	}

	public RMAModel getModel()
	{
		return model;
	}

}
