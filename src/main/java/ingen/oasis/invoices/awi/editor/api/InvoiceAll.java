/*
 * Sets each invoice row and each of its splits to invoice whatever is still open, then saves.
 * setReleased sets the quantity or prices due. autoAddShipment then creates or claims a shipment
 * line for eligible BOM rows, copying carrier details from the matching request row. Request
 * "data" entries pair with rows by position, so they must follow the same order and be at least as
 * many. Actions are suppressed during the edits, and the set is recalculated before InvoiceChanged
 * is fired. After the commit, the save result is returned as "Saved".
 */
package ingen.oasis.invoices.awi.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.awi.editor.bom.api.BaseInvoiceAxiosApi;
import ingen.oasis.orders.TransactionSet;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Constants;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;

public class InvoiceAll extends BaseInvoiceAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, TransactionSet poTSet, ingen.oasis.invoices.TransactionSet invoiceTSet, CHSC_INVOICE invoice) throws Exception {

		JArray jaRows = jRequest.getArrayForKey("data");

		// Switched off again only after recalculate, just before InvoiceChanged is fired on the
		// order set.
		invoiceTSet.setNoActions(true);
		for (int nIndex = 0; nIndex < invoiceTSet.getRows().size(); nIndex++) {
			TransactionSetRow tsr = (TransactionSetRow) invoiceTSet.getRows().get(nIndex);

			setReleased(tsr);

			// find a shipment row
			JObject			joShipmentLine = null;

			// Shipment details come only from the first ShipmentRows entry, and only when the
			// request row's Line refers to this row's customer invoice line.
			if (matchLine (tsr.getCustomerInvoiceLine(), jaRows.getObject(nIndex)))
			{
				JArray jaShipmentRows = jaRows.getObject(nIndex).getArrayForKey("ShipmentRows");
				if (jaShipmentRows != null && !jaShipmentRows.isEmpty()) {
					joShipmentLine = jaShipmentRows.getObject(0);
				}
			}
			// With the preference unset it defaults to N, so the parent row gets a shipment;
			// splits below are processed whatever the preference says.
			if (CHSC_PREFERENCES.getPreference("INVOICE_DONT_ASK_SHIP", "N").equals("N")) {
				autoAddShipment(joShipmentLine, tsr);
			}
			for (ITransactionSetRow split : tsr.getSplits()) {
				TransactionSetRow tsrSplit = (TransactionSetRow) split;
				setReleased(tsrSplit);
				autoAddShipment(joShipmentLine, tsrSplit);
			}
		}
		invoiceTSet.recalculate();
		invoiceTSet.setNoActions(false);
		poTSet.fireAction(invoiceTSet,"InvoiceChanged");
		boolean bSaved = invoiceTSet.save();
		ctx.getUserContext().commit();
		jResponse.set("Saved", bSaved);
		return jResponse;
	}

	private boolean matchLine(CHSC_INVOICELINE line, JObject joLine) {

		boolean b = false;
		// The request's Line value is one higher than the invoice line number: a Line value of 3
		// matches line number 2.
		int nLine = joLine.getObjectForKey("Line").getIntegerForKey("value") - 1;

		if (nLine == line.getLineNumber()) {
			b = true;
		}
		return b;
	}

	/**
	 * Lot and profit rows get prices for what remains to invoice; all other rows get a quantity.
	 */
	void setReleased(TransactionSetRow tsr) {
		if (tsr.isLot() || tsr.isProfit()) {
			tsr.setInvoiceNetPrice(Constants.bd0);
			tsr.setInvoiceSellPrice(Constants.bd0);
			boolean 		bUseDefault = true;
			if (tsr instanceof ingen.oasis.invoices.resell.customer.TransactionSetRow)
			{
				BigDecimal bdVI = tsr.getOrderTSR().getTotalVendorInvoiced();
				BigDecimal bdV = tsr.getBuyPrice();
				BigDecimal bdC = tsr.getSellPrice();
				// Resell customer rows scale the vendor-invoiced amount by the sell/buy ratio: buy
				// 100, sell 150 and vendor invoiced 40 give net 40 and sell 60. A null or zero
				// value in any of the three falls back to the default below.
				if (bdV != null && bdC != null && bdVI != null && bdV.doubleValue() != 0 && bdC.doubleValue() != 0 && bdVI.doubleValue() != 0)
				{
					double r = bdC.doubleValue()/bdV.doubleValue();
					double s = r * bdVI.doubleValue();
					tsr.setInvoiceNetPrice(bdVI);
					tsr.setInvoiceSellPrice(new BigDecimal(s));
					bUseDefault = false;
				}
			}
			if (bUseDefault)
			{
				// The default is the remainder: buy 100 with 30 vendor-invoiced gives net 70, and
				// sell 150 with 50 customer-invoiced gives sell 100.
				BigDecimal bdNet = BDMath.subtract(tsr.getBuyPrice(),tsr.getOrderTSR().getTotalVendorInvoiced());
				BigDecimal bdSell = BDMath.subtract(tsr.getSellPrice(),tsr.getOrderTSR().getTotalCustomerInvoiced());
				tsr.setInvoiceNetPrice(bdNet);
				tsr.setInvoiceSellPrice(bdSell);
			}
		} else {
			// Released minus what this side has already invoiced, floored at zero: released 10
			// with 4 invoiced gives 6, and with 12 invoiced gives 0.
			int n = tsr.getReleased();
			if (tsr.isCustomerInvoice()) {
				n = n - tsr.getTotalCustomerInvoiceQuantity();
			} else {
				n = n - tsr.getTotalVendorInvoiceQuantity();
			}
			if (n < 0) {
				n = 0;
			}
			tsr.setInvoiceQuantity(n);
		}
	}

	void autoAddShipment(JObject joShipmentLine, TransactionSetRow row) throws Exception {

		// not a ship line
		CHSC_INVOICELINE lineV = row.getVendorInvoiceLine();
		if (lineV == null || !row.isBOM() || !row.getShipments().isEmpty() || row.isLot() || row.isFreight() || row.isTax()) {
			// we'll deal with this later
		} else {
			CHSC_POLINE linePO = row.getCustomerPOLine();
			if (linePO != null && linePO.getEntrySystem() == 3
					&& NString.equals(linePO.getPartNumber(), "MATERIAL")) {
				// skip material lines
				return;
			}
			// When shipments fall short of the released quantity, a new shipment dated today is
			// created for the invoice quantity; otherwise matching order shipments are claimed.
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
						// Each order shipment whose quantity equals the vendor line's and that has
						// no vendor invoice yet is claimed. The dirty flag is restored afterwards,
						// so the claim alone does not mark the line changed.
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
		// A lone shipment on a row that invoices nothing is removed if new, or has its vendor
		// invoice claim cleared if already stored.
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
		
		if (!NString.isBlank(line.getMFGOrder()) && !NString.isBlank(line.getSCAC()) && !NString.isBlank(line.getProNumber())) {
			b = true;
		}
		return b;
	}

	void copyShipmentDown(JObject joShipmentLine, CHSC_SHIPMENTLINE line) {
		// Copies only onto a line that already has shipping details, and only when the request's
		// SO, ShipDate, SCAC and Tracking are all non-blank; Warehouse and Transit are copied
		// without a check.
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
