/*
 * Walks a row's sections in the same order as the painter and keeps a running vertical offset, so
 * subclasses can find which section lies at a given position. process first caches every section
 * height from the renderer's sub-renderers for the current row. It then hands control to
 * TSRowScanner.process, whose hooks here each call a matching empty test* method with the
 * section's top offset and height before advancing the offset. process never resets the offset, so
 * setVLocation must be called with the row's starting position before each scan.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

public class RowRenderer_locator extends TSRowScanner {
	protected RowRenderer rr;
	/**
	 * Running offset of the next section's top; it keeps accumulating across process calls until
	 * setVLocation sets it again.
	 */
	int nThisHeight = 0;
	/**
	 * Per-section heights for the row being scanned, filled in by process before any hook runs, so
	 * the hooks rely on process having been called first.
	 */
	int nParentHeight, nSplitHeight, nShipmentHeight, nInvoiceHeight, nActionHeight,
			nMessageHeight, nDescriptionHeight, nNoteHeight, nINoteHeight;

	public RowRenderer_locator(RowRenderer rr) {
		this.rr = rr;
	}

	public void setVLocation(int n) {
		nThisHeight = n;
	}

	/**
	 * Empty by default; a subclass overrides it to test whether a position falls in the band that
	 * starts at nY and spans nHeight.
	 */
	protected void testRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit, int nY, int nHeight) {
	}

	protected void testRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair, int nY, int nHeight) {
	}

	protected void testRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine, int nY, int nHeight) {
	}

	protected void testRowMessage(BOM_data data, ITransactionSetRow row, int nY, int nHeight) {
	}

	protected void testRowDescription(BOM_data data, ITransactionSetRow row, int nY, int nHeight) {
	}

	protected void testRowNote(BOM_data data, ITransactionSetRow row, int nY, int nHeight) {
	}

	protected void testRowINote(BOM_data data, ITransactionSetRow row, int nY, int nHeight) {
	}

	protected void testRowAction(BOM_data data, ITransactionSetRow row, int nY, int nHeight) {
	}

	protected void processStart() {
	}

	@Override
	protected void processRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit) {
		// A parent pass without a PO line adds nothing. A split adds the inter-row gap first: with
		// a parent height of 20, a gap of 2 and a split height of 15, the parent band starts at 0
		// and the split at 22, leaving the offset at 37.
		if (rowSplit == null) {
			if (row.getCustomerPOLine() != null) {
				testRow(data, row, rowSplit, nThisHeight, nParentHeight);
				nThisHeight += nParentHeight;
			}
		} else {
			nThisHeight += rr.GAP_INTER_ROW;
			testRow(data, row, rowSplit, nThisHeight, nSplitHeight);
			nThisHeight += nSplitHeight;
		}
	}

	@Override
	protected void processRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair) {
		if (data.isShowInvoices()) {
			nThisHeight += rr.GAP_INTER_ROW;
			testRowInvoice(data, row, rowSplit, pair, nThisHeight, nInvoiceHeight);
			nThisHeight += nInvoiceHeight;
		}
	}

	@Override
	protected void processRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine) {
		if (data.isShowShipping()) {
			nThisHeight += rr.GAP_INTER_ROW;
			testRowShipment(data, row, rowSplit, shipLine, nThisHeight, nShipmentHeight);
			nThisHeight += nShipmentHeight;
		}
	}

	@Override
	protected void processRowMessage(BOM_data data, ITransactionSetRow row) {
		// Unlike the other hooks there is no visibility test here, so the message height is added
		// whatever the message holds.
		testRowMessage(data, row, nThisHeight, nMessageHeight);
		nThisHeight += nMessageHeight;
	}

	@Override
	protected void processRowDescription(BOM_data data, ITransactionSetRow row) {
		if (data.isShowDescription(row)) {
			testRowDescription(data, row, nThisHeight, nDescriptionHeight);
			nThisHeight += nDescriptionHeight;
		}
	}

	@Override
	protected void processRowNote(BOM_data data, ITransactionSetRow row) {
		if (data.isShowNote(row)) {
			testRowNote(data, row, nThisHeight, nNoteHeight);
			nThisHeight += nNoteHeight;
		}
	}

	@Override
	protected void processRowInternalNote(BOM_data data, ITransactionSetRow row) {
		if (data.isShowINote(row)) {
			testRowINote(data, row, nThisHeight, nINoteHeight);
			nThisHeight += nINoteHeight;
		}
	}

	@Override
	protected void processRowAction(BOM_data data, ITransactionSetRow row) {
		// The scanner also calls this with each split row, so the PO-line check applies to
		// whichever row is passed in.
		if (row.getCustomerPOLine() != null) {
			testRowAction(data, row, nThisHeight, nActionHeight);
			nThisHeight += nActionHeight;
		}
	}

	protected void processEnd() {
	}

	@Override
	public void process(BOM_data data, ITransactionSetRow row) { // section heights for this row, used while scanning
		// Heights are recomputed for every row because each section's size depends on that row's
		// contents.
		nParentHeight = rr.parent.getHeight(data, row);
		nSplitHeight = rr.split.getHeight(data, row);
		nShipmentHeight = rr.shipment.getHeight(data, row);
		nInvoiceHeight = rr.invoice.getHeight(data, row);
		nActionHeight = rr.action.getHeight(data, row);
		nMessageHeight = rr.message.getHeight(data, row);
		nDescriptionHeight = rr.description.getHeight(data, row);
		nNoteHeight = rr.note.getHeight(data, row);
		nINoteHeight = rr.inote.getHeight(data, row);
		super.process(data, row);
	}
}
