/*
 * Clears what every row is to invoice, then saves. Lot and profit rows get zero net and sell
 * prices. Other rows and their splits get a zero invoice quantity before autoAddShipment runs, so
 * a row left with a single shipment has it removed if new or unclaimed if stored. Request "data"
 * entries pair with rows by position. No recalculation runs before InvoiceChanged is fired, and
 * the save result is returned as "Saved" after a commit.
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.awi.editor.bom.api.BaseInvoiceAxiosApi;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Constants;

import java.util.Date;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;

public class InvoiceNone extends BaseInvoiceAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, TransactionSet poTSet, ingen.oasis.invoices.TransactionSet invoiceTSet, CHSC_INVOICE invoice) throws Exception {

		JArray jaRows = jRequest.getArrayForKey("data");

		invoiceTSet.setNoActions(true);
		
		for (int nIndex = 0; nIndex < invoiceTSet.getRows().size(); nIndex++) {
			TransactionSetRow 				tsetRow = (TransactionSetRow) invoiceTSet.getRows().get(nIndex);

			// Priced rows are only zeroed; they get no shipment handling and their splits are left
			// untouched.
			if ((tsetRow.isLot() || tsetRow.isProfit())) 
			{
				tsetRow.setInvoiceNetPrice(Constants.bd0);
				tsetRow.setInvoiceSellPrice(Constants.bd0);
			}
			else
			{
				// find a shipment row
				JObject			joShipmentLine = null;

				// Shipment details come only from the first ShipmentRows entry, and only when the
				// request row's Line refers to this row's customer invoice line.
				if (matchLine (tsetRow.getCustomerInvoiceLine(), jaRows.getObject(nIndex)))
				{
					JArray jaShipmentRows = jaRows.getObject(nIndex).getArrayForKey("ShipmentRows");
					if (jaShipmentRows != null && !jaShipmentRows.isEmpty()) {
						joShipmentLine = jaShipmentRows.getObject(0);
					}
				}

				// Zeroing first is what lets the cleanup at the end of autoAddShipment act on this
				// row and on each split.
				tsetRow.setInvoiceQuantity(0);
				autoAddShipment(joShipmentLine, tsetRow);
				for (ITransactionSetRow split : tsetRow.getSplits()) {
					TransactionSetRow tsetRowSplits = (TransactionSetRow) split;
					tsetRowSplits.setInvoiceQuantity(0);
					autoAddShipment(joShipmentLine, tsetRowSplits);
				}
			}	
		}
		invoiceTSet.setNoActions(false);
		poTSet.fireAction(invoiceTSet,"InvoiceChanged");
		boolean bSaved = invoiceTSet.save();
		ctx.getUserContext().commit();
		jResponse.set("Saved", bSaved);
		return jResponse;
	}

	private boolean matchLine(CHSC_INVOICELINE line, JObject joLine) {

		boolean b = false;
		// The request's Line value is one higher than the invoice line number: a Line value of 5
		// matches line number 4.
		int nLine = joLine.getObjectForKey("Line").getIntegerForKey("value") - 1;

		if (nLine == line.getLineNumber()) {
			b = true;
		}
		return b;
	}


	void autoAddShipment(JObject joShipmentLine, TransactionSetRow row) throws Exception {

		// not a ship line
		CHSC_INVOICELINE lineV = row.getVendorInvoiceLine();
		// BOM rows with a vendor invoice line and no shipments of their own go on; all others go
		// straight to the cleanup below.
		if (lineV == null || !row.isBOM() || !row.getShipments().isEmpty() || row.isLot() || row.isFreight() || row.isTax()) {
			// we'll deal with this later
		} else {
			CHSC_POLINE linePO = row.getCustomerPOLine();
			if (linePO != null && linePO.getEntrySystem() == 3
					&& NString.equals(linePO.getPartNumber(), "MATERIAL")) {
				// skip material lines
				return;
			}
			// Called from process, the invoice quantity is already zero, so a shipment created
			// here records zero shipped.
			if (row.getTotalShipmentQuantity() < row.getReleased()) {
				// add a brand new line
				CHSC_SHIPMENTLINE line = row.newShipment();
				if (line != null) {
					line.setDateType(1);
					line.setDateShipped(new Date());
					line.setQuantityShipped(row.getInvoiceQuantity());
					copyShipmentDown(joShipmentLine, line);
				}
			} else if (row.getOrderTSR() != null) {
				List<CHSC_SHIPMENTLINE> alShipments = row.getOrderTSR().getShipments();
				// look for an unclaimed shipment line
				if (!alShipments.isEmpty()) {
					for (CHSC_SHIPMENTLINE line : alShipments) {
						// Each order shipment matching the vendor line's quantity with no vendor
						// invoice is claimed, and its dirty flag is restored so the claim alone
						// does not mark it changed.
						if (line.getQuantityShipped() == lineV.getQuantity() && line.getVendorInvoiceID() <= 0) {
							// claim this shipment
							boolean b = line.isDirty();
							line.setVendorInvoiceDBID(lineV.getDBID());
							line.setVendorInvoiceID(lineV.getInvoiceID());
							line.setVendorInvoiceLineNumber(lineV.getLineUID());
							line.setDirty(b);
							// update this shipment
							if (line.getDateType() != 2 && hasShippingInformation(line)) {
								line.setDateType(2);
								line.setDateShipped(new Date());
								copyShipmentDown(joShipmentLine, line);
							}
						}
					}
				}
			}
		}
		// With the quantity zeroed, a lone shipment is removed if new or has its vendor invoice
		// claim cleared if stored.
		if (row.getShipments() != null && row.getShipments().size() == 1 && row.getInvoiceQuantity() == 0) {
			CHSC_SHIPMENTLINE lineShip = row.getShipments().get(0);
			if (lineShip.isNew()) {
				// remove this new shipment
				row.removeShipment(lineShip);
			} else {
				// remove the claim
				lineShip.setVendorInvoiceDBID("");
				lineShip.setVendorInvoiceID(0);
				lineShip.setVendorInvoiceLineNumber(0);
			}
		}
		
}

	boolean hasShippingInformation(CHSC_SHIPMENTLINE line) {
		boolean b = false;
		
		// MFG order, SCAC and pro number must all be non-blank.
		if (!NString.isBlank(line.getMFGOrder()) && !NString.isBlank(line.getSCAC()) && !NString.isBlank(line.getProNumber())) {
			b = true;
		}
		return b;
	}

	void copyShipmentDown(JObject joShipmentLine, CHSC_SHIPMENTLINE line) {
		// Request values are copied only when SO, ShipDate, SCAC and Tracking are non-blank;
		// Warehouse and Transit are taken as given.
		if (hasShippingInformation(line) && joShipmentLine != null) {
			String strMFGOrder = joShipmentLine.getObjectForKey("SO").getStringForKey("value");
			String strMFGWHSEID = joShipmentLine.getObjectForKey("Warehouse").getStringForKey("value");
			String strDateScheduled = joShipmentLine.getObjectForKey("ShipDate").getStringForKey("value");
			String strSCAC = joShipmentLine.getObjectForKey("SCAC").getStringForKey("value");
			int nTransit = joShipmentLine.getObjectForKey("Transit").getIntegerForKey("value");
			String strProNumber = joShipmentLine.getObjectForKey("Tracking").getStringForKey("value");

			if (!NString.isBlank(strMFGOrder) && !NString.isBlank(strDateScheduled) && !NString.isBlank(strSCAC) && !NString.isBlank(strProNumber)) {
				line.setDateType(2);
				line.setMFGOrder(strMFGOrder);
				line.setMFGWHSEID(strMFGWHSEID);
				line.setScheduleDate(DateUtil.parseDate(strDateScheduled));
				line.setSCAC(strSCAC);
				line.setProNumber(strProNumber);
				line.setTransitTime(nTransit);
			}
		}
	}

}
