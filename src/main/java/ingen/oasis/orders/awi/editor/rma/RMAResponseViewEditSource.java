/*
 * Edits an existing RMA record loaded from the page URI. setURI fetches the CHSC_PO_RMA for the
 * current PO and the RMAID element. getValue and setValue map header keys onto the RMA's fields
 * and dashed keys onto its lines. The Save action writes the RMA back and moves to the order view.
 * getViewURI and getViewEditURI build URIs in the same PO-plus-RMAID form that setURI parses.
 */
package ingen.oasis.orders.awi.editor.rma;

import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.OrderEditorSource;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.orders.CHSC_PO_RMA_LINE;

import norian.math.BDMath;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class RMAResponseViewEditSource extends OrderEditorSource
{
	CHSC_PO_RMA		rma;
	
	public void setURI(String strURI) throws Exception
	{
		// The PO that supplies the DBID and POID for the lookup is read only after super.setURI
		// has handled the same URI.
		super.setURI(strURI);
		URIToObject uto = new URIToObject(strURI);
		// For a URI ending in ":RMAID:42", getURIElementAfter returns "42", and the RMA with that
		// ID under this PO is loaded.
		rma = CHSC_PO_RMA.getPORMA(getContext(), getPO().getDBID(), getPO().getPOID(), norian.math.Integer.parse(uto.getURIElementAfter("RMAID")));
	}

	public CHSC_PO_RMA getRMA()
	{
		return rma;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e == null || e.getActionCommand() == null)
			return;
		try
		{
			TransactionSet set = (TransactionSet) getTransactionSet();
			CHSC_PO po = set.getCustomerPO();
			switch (e.getActionCommand())
			{
			// Control values are copied into the RMA through setValue and then saved directly on
			// any connection; the next page is the OrderViewEditBOM view for the customer PO.
			case "Save":
				// set the controls to the data fields
				e.getEnvironment().getControlRegistry().getValues();
				{
					// save the RMA
					rma.save(getContext().getAnyConnection());
					// and go to order view
					URICreator uric = new URICreator(po);
					e.getEnvironment().setNextPage("OrderViewEditBOM:" + uric.getEncodedURI());
					break;
				}
			}
		}
		catch (Exception ex)
		{
			// A failed save is only logged, and no next page is set.
			Debug.getInstance().log(ex);
		}
	}

	public Object getValue(String key, int nRow)
	{
		Object value = null;
		if (key.contains("-"))
		{
			// get the reference
			String[] astr = NString.splitBy(key, '-');
			int n = norian.math.Integer.parse(astr[1]);
			// Here the number after the dash is the line's UID rather than a row position, so
			// "Qty-17" addresses the line whose UID is 17.
			CHSC_PO_RMA_LINE line = rma.getLineByUID(n);
			switch (astr[0])
			{
			case "Status":
				value = line.getStatusString();
				break;
			case "Approved":
				// Status 1 reads as approved and 2 as rejected, so both boxes show false for any
				// other status.
				value = line.getStatus() == 1;
				break;
			case "Rejected":
				value = line.getStatus() == 2;
				break;
			case "Qty":
				value = line.getQuantity();
				break;
			// Type and Mfg have no source on the line and leave the value null.
			case "Type":
				break;
			case "Mfg":
				break;
			case "Part":
				value = line.getPartNumber();
				break;
			case "Net":
				value = styles.CFormat(line.getNetPrice());
				break;
			case "Comm":
				value = styles.PFormat100(line.getCommission());
				break;
			case "Over":
				value = styles.CFormat(line.getOverage());
				break;
			case "Markup":
				value = styles.CFormat(line.getMarkup());
				break;
			case "Sell":
				// The sell price is derived, not stored: net 100.00, overage 5.00 and markup 10.00
				// show as 115.00 in currency format, and setValue ignores Sell.
				value = styles.CFormat(BDMath.add(line.getNetPrice(), line.getOverage(), line.getMarkup()));
				break;
			}
		}
		else
		{
			switch (key)
			{
			case "ReturnNotes":
				value = rma.getNotes();
				break;
			case "RestockCharge":
				break;
			case "RMANumber":
				value = rma.getRequestNo();
				break;
			case "InvoiceNumber":
				value = rma.getInvoiceNo();
				break;
			case "ExpirationDate":
				value = Styles.getInstance().DFormat(rma.getExpirationDate());
				break;
			case "ManufacturerDate":
				value = Styles.getInstance().DFormat(rma.getMFGCreateDate());
				break;
			case "FreightType":
				value = rma.getFreightType();
				break;
			case "FreightAccount":
				value = rma.getFreightAccount();
				break;
			case "ReturnName":
				value = rma.getShipName();
				break;
			case "ReturnLine1":
				value = rma.getShipLine1();
				break;
			case "ReturnLine2":
				value = rma.getShipLine2();
				break;
			case "ReturnCity":
				value = rma.getShipCity();
				break;
			case "ReturnState":
				value = rma.getShipState();
				break;
			case "ReturnZip":
				value = rma.getShipZip();
				break;
			case "ReturnCounty":
				value = rma.getShipCounty();
				break;
			case "ReturnCountry":
				value = rma.getShipCountry();
				break;
			case "ReturnMark":
				value = rma.getShipMark();
				break;
			// Message and RestockCharge return null here instead of falling through to
			// OrderEditorSource.
			case "Message":
				break;
			default:
				value = super.getValue(key, nRow);
			}
		}
		return value;
	}
	
	public void setValue(String key, int nRow, Object value)
	{
		if (key.contains("-"))
		{
			// get the reference
			String[] astr = NString.splitBy(key, '-');
			int n = norian.math.Integer.parse(astr[1]);
			CHSC_PO_RMA_LINE line = rma.getLineByUID(n);
			switch (astr[0])
			{
			case "Status":
				break;
			case "Approved":
				// Checking Approved sets status 1 and checking Rejected sets 2. An unchecked box
				// leaves the status as it is, so if both arrive checked, whichever key is applied
				// last wins.
				if ((boolean) value)
					line.setStatus(1);
				break;
			case "Rejected":
				if ((boolean) value)
					line.setStatus(2);
				break;
			case "Qty":
				// Quantity and the money fields are parsed from the submitted text; Status, Type,
				// Mfg, Part and Sell are read-only.
				line.setQuantity(norian.math.Integer.parse((String) value));
				break;
			case "Type":
				break;
			case "Mfg":
				break;
			case "Part":
				break;
			case "Net":
				line.setNetPrice(BDMath.convert((String) value));
				break;
			case "Comm":
				line.setCommission(BDMath.convert((String) value));
				break;
			case "Over":
				line.setOverage(BDMath.convert((String) value));
				break;
			case "Markup":
				line.setMarkup(BDMath.convert((String) value));
				break;
			case "Sell":
				break;
			}
		}
		else
		{
			switch (key)
			{
			case "ReturnNotes":
				rma.setNotes((String) value);
				break;
			case "RestockCharge":
				break;
			case "RMANumber":
				rma.setRequestNo((String) value);
				break;
			case "InvoiceNumber":
				rma.setInvoiceNo((String) value);
				break;
			case "ExpirationDate":
				// Dates round-trip through the shared Styles date format in getValue and
				// DateUtil.parseDate here.
				rma.setExpirationDate(DateUtil.parseDate((String) value));
				break;
			case "ManufacturerDate":
				rma.setMFGCreateDate(DateUtil.parseDate((String) value));
				break;
			case "FreightType":
				rma.setFreightType((String) value);
				break;
			case "FreightAccount":
				rma.setFreightAccount((String) value);
				break;
			case "ReturnName":
				rma.setShipName((String) value);
				break;
			case "ReturnLine1":
				rma.setShipLine1((String) value);
				break;
			case "ReturnLine2":
				rma.setShipLine2((String) value);
				break;
			case "ReturnCity":
				rma.setShipCity((String) value);
				break;
			case "ReturnState":
				rma.setShipState((String) value);
				break;
			case "ReturnZip":
				rma.setShipZip((String) value);
				break;
			case "ReturnCounty":
				rma.setShipCounty((String) value);
				break;
			case "ReturnCountry":
				rma.setShipCountry((String) value);
				break;
			case "ReturnMark":
				rma.setShipMark((String) value);
				break;
			default:
				super.setValue(key, nRow, value);
			}
		}
	}

	public String getViewURI()
	{
		URICreator uri = new URICreator(getPO());
		// For example "RMAResponseView:<encoded PO URI>:RMAID:42", whose RMAID element setURI
		// reads back.
		return "RMAResponseView:" + uri.getEncodedURI() + ":RMAID:" + rma.getRMAID();
	}
	public String getViewEditURI()
	{
		URICreator uri = new URICreator(getPO());
		return "RMAResponseViewEdit:" + uri.getEncodedURI() + ":RMAID:" + rma.getRMAID();
	}

}
