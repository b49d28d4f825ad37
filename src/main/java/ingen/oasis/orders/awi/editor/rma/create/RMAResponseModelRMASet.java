/*
 * Builds one RMA per vendor PO from an RMAResponseModel and saves them as a batch. getRMAResponse
 * creates or reuses the RMA for a row's PO, and save writes every RMA collected.
 */
package ingen.oasis.orders.awi.editor.rma.create;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_RMA;
import istad.chs.specialization.Specialization;

import java.sql.SQLException;
import java.util.HashMap;

import norian.util.NString;

public class RMAResponseModelRMASet
{
	/**
	 * Keyed by database id and PO id joined with a colon, e.g. "X:42", so all rows of one PO share
	 * a single RMA.
	 */
	HashMap<String, CHSC_PO_RMA> hRMAs = new HashMap<>();

	public RMAResponseModelRMASet()
	{
	}

	public CHSC_PO_RMA getRMAResponse(UserContext context, RMAResponseModel model, RMAModelRow row)
		throws SQLException
	{
		CHSC_PO po = row.getVendorPO();
		String strKey = po.getDBID() + ":" + po.getPOID();
		CHSC_PO_RMA rma = hRMAs.get(strKey);
		// Header fields are copied from the model only when the RMA is created; later rows for the
		// same PO reuse it unchanged.
		if(rma == null) {
			rma = new CHSC_PO_RMA(context, po);
			// The request number is decided by precedence: the placeholder first, then "RMA" plus
			// the id in the manufacturer application, and last a number entered in the model (the
			// model gives the placeholder when none was entered).
			rma.setRequestNo("(new RMA#)");

			if(Specialization.getApplication().isManufacturer()) {
				rma.setRequestNo("RMA" + rma.getRMAID());
			}

			if(!NString.blank(model.getRMANumber()) && !NString.equals(model.getRMANumber(), "(new RMA#)")) {
				rma.setRequestNo(model.getRMANumber());
			}
			rma.setInvoiceNo(model.getInvoiceNumber());
			rma.setNotes(model.getReturnNotes());
			rma.setExpirationDate(model.getExpirationDate());
			rma.setMFGCreateDate(model.getManufacturerDate());
			rma.setFreightType(model.getFreightType());
			rma.setFreightAccount(model.getFreightAccount());
			rma.setShipName(model.getReturnName());
			rma.setShipLine1(model.getReturnLine1());
			rma.setShipLine2(model.getReturnLine2());
			rma.setShipCity(model.getReturnCity());
			rma.setShipState(model.getReturnState());
			rma.setShipZip(model.getReturnZip());
			rma.setShipCounty(model.getReturnCounty());
			rma.setShipCountry(model.getReturnCountry());
			rma.setShipMark(model.getReturnMark());
			hRMAs.put(strKey, rma);
		}
		return(rma);
	}

	/**
	 * Saves in HashMap order on a connection from the context, with no commit here. An exception
	 * stops the loop and leaves the remaining RMAs unsaved.
	 */
	public void save(UserContext context)
		throws SQLException
	{
		for(CHSC_PO_RMA rma: hRMAs.values()) {
			rma.save(context.getAnyConnection());
		}
	}
}
