/*
 * Handles a request to edit one row of an invoice's BOM data. The colon-separated row id is
 * resolved to a transaction set row, the code chooses whether an invoice line pair or a shipment
 * line is edited, and ColumnRegistry applies the updated values. A changed set has its trailing
 * blank rows topped up and is saved. After a successful save, the undo buffer logs a checkpoint
 * with the collected signatures and the response carries refreshed BOM data; each normal return
 * includes a Saved flag.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.ArrayList;
import java.util.List;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class UpdateRow extends BaseInvoiceAxiosApi
{
	private String STR_MESSAGE_HEADER = "Failed to save row";
	/**
	 * Filled by ColumnRegistry.applyUpdate and passed to logUpdate; nothing in this class clears
	 * it, so it keeps signatures from earlier calls on the same instance.
	 */
	List<String> alSignatures = new ArrayList<String>();

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice)
			throws Exception
	{

		String strURI = getURI(ctx);
		JObject jData = getRequest(jRequest);
		return updateRow(ctx, strURI, jData, poSet, tset, invoice);
	}

	public JObject updateRow(APIContext ctx, String strURI, JObject jData, TransactionSet poSet,
			ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice)
			throws Exception
	{
		JObject jResponse = new JObject();

		boolean bSaved = false;
		TransactionSetRow invRow = null;
		CHSC_INVOICELINE line = null;
		ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);
		String strID = jData.getStringForKey("id");
		JObject jUpdated = jData.getObjectForKey("updated");
		String strCode = jData.getStringForKey("code");
		// An id such as A:42:B:77 gives row UID 42 from the second part and sub-row UID 77 from
		// the fourth; the sub-row is read only when there are exactly four parts.
		String[] strIDSplit = strID.split(":");

		int nRowID = getRowID(strIDSplit);
		int nSubRowId = getSubRowID(strIDSplit);
		boolean bChanged = false;

		if (nRowID != -1) {
			line = invoice.getLineByUID(nRowID);
		}

		/* Find rows */
		if (line != null) {
			// The row is first looked up by the line's parent UID; failing that, every row's
			// invoice pairs are scanned for one whose present side has the sub-row UID, and the
			// last match wins because the loop never breaks.
			invRow = (TransactionSetRow) tset.getRowByLineUID(line.getParentLineUID());
			if (invRow == null) {
				/* Could be a child of the invoice */
				for (ITransactionSetRow tRow : tset.getRows()) {
					for (CHSC_INVOICELINE[] aI : tRow.getInvoicePairs()) {
						if (aI[0] != null) {
							if (nRowID == line.getLineUID()
									&& nSubRowId == aI[0].getLineUID()) {
								invRow = (TransactionSetRow) tRow;
							}

						} else {
							if (nRowID == line.getLineUID()
									&& nSubRowId == aI[1].getLineUID()) {
								invRow = (TransactionSetRow) tRow;
							}
						}
					}
				}
			}
		}

		/* Make the update */
		if (invRow == null || NString.isBlank(strCode)) {
			jResponse.set(KEY_MESSAGE_HEADER, STR_MESSAGE_HEADER);
			jResponse.set(KEY_MESSAGE_BODY, "An error occured while trying to save rowID: '" + strID + "'");
		} else {

			/*
			 * Find the right combination of invoice lines to modify.
			 */
			switch (strCode) {
				case "INVOICE":
					// A negative sub-row id leaves bChanged false, so Saved comes back false
					// without any message.
					if (nSubRowId >= 0) {
						CHSC_INVOICELINE[] invPair = getInvoicePair(invRow, nSubRowId);
						if (invPair != null) {
							colr.applyUpdate(alSignatures, jUpdated, invRow, invPair);
							bChanged = true;
						} else {
							Debug.getInstance().log("Couldn't find invoice line pair for ID '" + strID + "'");
							jResponse.set(KEY_MESSAGE_HEADER, STR_MESSAGE_HEADER);
							jResponse.set(KEY_MESSAGE_BODY, "Couldn't find invoice line pair for ID '" + strID + "'");
						}
					}
					break;
				// These codes, and any code not listed, change nothing, so nothing is saved.
				case "PART":
				case "SPLIT":
				case "NOTE":
					break;
				case "SHIP":
					// Here the fourth id part is read as a shipment line UID rather than an
					// invoice line UID.
					Integer nShipmentLineUID = norian.math.Integer.parse(strIDSplit[3]);
					if (nShipmentLineUID != null) {
						CHSC_SHIPMENTLINE sl = getShipmentLine(invRow, nShipmentLineUID);
						if (sl != null) {
							colr.applyUpdate(ctx.getUserContext(), alSignatures, invRow, jUpdated, sl);
							bChanged = true;
						}
					}
					break;
			}

			if (bChanged) {
				bSaved = saveChanges(tset);
			}
		}

		if (bSaved) {
			GetInvoicesBOM bom = new GetInvoicesBOM();
			// bSaved is true at this point, so logUpdate always writes a new undo checkpoint of
			// the saved state.
			bom.getUndoBuffer(ctx, tset).logUpdate(bSaved, alSignatures);
			jResponse.set("bomData", bom.getInvoiceInformation(ctx, poSet, tset, false));
		}

		jResponse.set("Saved", bSaved);

		return jResponse;
	}

	private String getURI(APIContext ctx) {
		return getQueryParam(ctx, URI_KEY);
	}

	/**
	 * Fewer than two parts or a non-numeric second part gives -1, which skips the line lookup.
	 */
	private int getRowID(String[] strIDSplit) {
		try {
			if (strIDSplit.length < 2) {
				return -1;
			}
			return Integer.valueOf(strIDSplit[1]);
		} catch (Exception e) {
			return -1;
		}
	}

	private int getSubRowID(String[] strIDSplit) {
		try {
			if (strIDSplit.length != 4) {
				return -1;
			}
			return Integer.valueOf(strIDSplit[3]);
		} catch (Exception e) {
			return -1;
		}
	}

	private boolean saveChanges(ingen.oasis.invoices.TransactionSet tset) throws Exception {
		boolean bSaved = false;
		ArrayList<ITransactionSetRow> alRows = tset.getRows();

		/* Need 3 extra rows for further editing */
		if (!tset.isCustomerOrderTransmitted())
		{
			int nAdd = 0;

			// With fewer than 3 rows, 3 are added. Otherwise 3 minus the number of trailing blank
			// rows among the last three is added: a non-blank last row adds 3, a blank last row
			// after a non-blank one adds 2, and three blank rows add none.
			if (alRows.size() < 3)
				nAdd = 3;
			else if (!alRows.get(alRows.size() - 1).isBlank())
				nAdd = 3;
			else if (!alRows.get(alRows.size() - 2).isBlank())
				nAdd = 2;
			else if (!alRows.get(alRows.size() - 3).isBlank())
				nAdd = 1;

			if (nAdd > 0)
			{
				tset.getCustomerInvoice().setDataVersion(270000);

				for (int nCount = 0; nCount < nAdd; nCount++)
					tset.addRow();
			}
		}

		// Returns false without saving when the set has no pending changes.
		if (tset.isDirty()) {
			bSaved = tset.save();
		}

		return bSaved;
	}

	/**
	 * Returns the row's first shipment line with the given UID, or null.
	 */
	CHSC_SHIPMENTLINE getShipmentLine(ITransactionSetRow row, int nShipmentLineUID) {
		CHSC_SHIPMENTLINE sl = null;

		for (CHSC_SHIPMENTLINE l : row.getShipments()) {
			if (l.getLineUID() == nShipmentLineUID) {
				sl = l;
				break;
			}
		}

		return sl;
	}

	/**
	 * Matches on a pair's first line, or on its second when the first is null; pairs with both
	 * lines null are skipped, and null is returned when nothing matches.
	 */
	private CHSC_INVOICELINE[] getInvoicePair(TransactionSetRow invRow, int nPairId) {
		CHSC_INVOICELINE[] pair = null;

		for (CHSC_INVOICELINE[] aI : invRow.getInvoicePairs()) {
			if (aI[0] != null) {
				if (aI[0].getLineUID() != nPairId) {
					continue;
				} else {
					pair = aI;
					break;
				}
			} else if (aI[1] != null) {
				if (aI[1].getLineUID() != nPairId) {
					continue;
				} else {
					pair = aI;
					break;
				}
			}
		}

		return pair;
	}
}
