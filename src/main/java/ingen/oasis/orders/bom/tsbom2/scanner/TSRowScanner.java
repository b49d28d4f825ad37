/*
 * Sets the fixed order in which a row's sections are visited, with one empty hook per section that
 * subclasses override to paint or locate. process drives the hooks, and this shared order is what
 * lets a locator and a painter agree on where each section sits.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

public class TSRowScanner {

	protected void processStartRow(BOM_data data, ITransactionSetRow row) {
	}

	protected void processRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit) {
	}

	protected void processRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair) {
	}

	protected void processRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine) {
	}

	protected void processRowMessage(BOM_data data, ITransactionSetRow row) {
	}

	protected void processRowDescription(BOM_data data, ITransactionSetRow row) {
	}

	protected void processRowNote(BOM_data data, ITransactionSetRow row) {
	}

	protected void processRowInternalNote(BOM_data data, ITransactionSetRow row) {
	}

	protected void processRowAction(BOM_data data, ITransactionSetRow row) {
	}

	protected void processEndRow(BOM_data data, ITransactionSetRow row) {
	}

	public void process(BOM_data data, ITransactionSetRow row) {
		processStartRow(data, row);
		// A null rowSplit marks the parent pass; split passes reuse processRow with the split as
		// the third argument.
		processRow(data, row, null); // parent

		if (data.isShowInvoices()) {
			for (CHSC_INVOICELINE[] pair : row.getInvoicePairs()) {
				processRowInvoice(data, row, null, pair); // parent
				// invoice
				// lines
			}
		}
		// Parent shipments are visited only when the row has no splits; when splits exist, each
		// split's own shipments are visited instead.
		if (row.getSplits().isEmpty() && data.isShowShipping()) {
			for (CHSC_SHIPMENTLINE shipLine : row.getShipments()) {
				processRowShipment(data, row, null, shipLine);
			}
		}
		for (ITransactionSetRow splitRow : row.getSplits()) {
			processRow(data, row, splitRow);
			if (data.isShowInvoices()) {
				for (CHSC_INVOICELINE[] pair : splitRow.getInvoicePairs()) {
					processRowInvoice(data, row, splitRow, pair);
				}
			}
			if (data.isShowShipping()) {
				for (CHSC_SHIPMENTLINE shipLine : splitRow.getShipments()) {
					processRowShipment(data, row, splitRow, shipLine);
				}
			}
			// Split actions pass the split itself as row, unlike the invoice and shipment hooks,
			// which receive parent and split separately.
			processRowAction(data, splitRow);
		}
		// Description, note and internal note are gated here as well as inside subclass hooks,
		// while the message and parent action are always dispatched and filter for themselves.
		if (data.isShowDescription(row))
			processRowDescription(data, row);
		if (data.isShowNote(row))
			processRowNote(data, row);
		if (data.isShowINote(row))
			processRowInternalNote(data, row);
		processRowMessage(data, row);
		processRowAction(data, row);
		processEndRow(data, row);
	}
}
