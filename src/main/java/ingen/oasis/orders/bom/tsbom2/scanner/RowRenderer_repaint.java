/*
 * Paints one transaction-set row by walking its sections through TSRowScanner and handing each
 * visible section to the matching sub-renderer of the RowRenderer. repaint stores the graphics
 * context, origin, selection and focus in fields so the hooks can reach them, then runs process
 * and returns the height painted. Each hook draws its section at the row's top plus the running
 * height and then adds the height the sub-renderer reports, so sections stack in scan order. The
 * background is filled first and the selection border drawn last.
 */
package ingen.oasis.orders.bom.tsbom2.scanner;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.RowRenderer;
import ingen.oasis.orders.bom.tsbom2.SelectionModel;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Graphics;

public class RowRenderer_repaint extends TSRowScanner {
	RowRenderer rr;
	int nTotalHeight; // height of the row
	int nTotalWidth; // width of the row
	int nTotalViewWidth; // max of width and shipment width, so that
	// selection
	// rect looks full width.
	int nThisHeight; // keeps track of total height as rows are drawn
	Graphics g;
	int nX, nYP; // x and y location of top left of the row
	SelectionModel selm;
	ITransactionSetRow row;
	boolean bControlHasFocus;

	public RowRenderer_repaint(RowRenderer rr) {
		this.rr = rr;
	}

	public int repaint(Graphics g, int nX, int nYP, BOM_data data, SelectionModel selm, ITransactionSetRow row,
			boolean bControlHasFocus) {
		nThisHeight = 0; // reset height
		this.g = g;
		this.nX = nX;
		this.nYP = nYP;
		this.selm = selm;
		this.row = row;
		this.bControlHasFocus = bControlHasFocus;
		// The background and border use this whole-row height, while the running height is built
		// from each section's own repaint result.
		nTotalHeight = rr.getHeight(data, row);
		nTotalWidth = rr.getWidth(data);
		// The border spans the wider of the row and shipment widths, but the background fill uses
		// only nTotalWidth.
		int nShipWidth = rr.shipment.getWidth(data);
		if (nShipWidth > nTotalWidth)
			nTotalViewWidth = nShipWidth;
		else
			nTotalViewWidth = nTotalWidth;
		process(data, row);
		// Running height after all hooks, including the extra pixel added in processEndRow.
		return nThisHeight;
	}

	@Override
	protected void processStartRow(BOM_data data, ITransactionSetRow row) {
		g.setColor(rr.colorBackground);
		g.fillRect(nX, nYP, nTotalWidth, nTotalHeight);
	}

	@Override
	protected void processRow(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit) {
		if (rowSplit == null) {
			if (row.getCustomerPOLine() != null) { // it is a PO line.
				// The y passed in is the offset before this section is added, because Java reads
				// the left operand of += before evaluating the call.
				nThisHeight += rr.parent.repaint(g, nX, nThisHeight + nYP, data, selm, row, rowSplit, null,
						bControlHasFocus);
			}
		} else {
			// The gap is added before the split is painted, matching the offset arithmetic in
			// RowRenderer_locator.
			nThisHeight += rr.GAP_INTER_ROW;
			nThisHeight += rr.split.repaint(g, nX, nThisHeight + nYP, data, selm, row, rowSplit, null, bControlHasFocus);
		}
	}

	@Override
	protected void processRowInvoice(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_INVOICELINE[] pair) {
		if (data.isShowInvoices()) {
			nThisHeight += rr.GAP_INTER_ROW;
			nThisHeight += rr.invoice.repaint(g, nX, nThisHeight + nYP, data, selm, row, rowSplit, pair);
		}
	}

	@Override
	protected void processRowShipment(BOM_data data, ITransactionSetRow row, ITransactionSetRow rowSplit,
			CHSC_SHIPMENTLINE shipLine) {
		if (data.isShowShipping()) {
			nThisHeight += rr.GAP_INTER_ROW;
			nThisHeight += rr.shipment.repaint(g, nX, nThisHeight + nYP, data, selm, row, rowSplit, shipLine,
					bControlHasFocus);
		}
	}

	@Override
	protected void processRowMessage(BOM_data data, ITransactionSetRow row) {
		// A blank or null message paints nothing and adds no height.
		if (!StringExtras.isBlankNULL(row.getMessage()))
			nThisHeight += rr.message.repaint(g, nX, nThisHeight + nYP, data, selm, row, null, null, bControlHasFocus);
	}

	@Override
	protected void processRowDescription(BOM_data data, ITransactionSetRow row) {
		if (data.isShowDescription(row)) {
			nThisHeight += rr.description
					.repaint(g, nX, nThisHeight + nYP, data, selm, row, null, null, bControlHasFocus);
		}
	}

	@Override
	protected void processRowNote(BOM_data data, ITransactionSetRow row) {
		if (data.isShowNote(row))
			nThisHeight += rr.note.repaint(g, nX, nThisHeight + nYP, data, selm, row, null, null, bControlHasFocus);
	}

	@Override
	protected void processRowInternalNote(BOM_data data, ITransactionSetRow row) {
		if (data.isShowINote(row)) {
			nThisHeight += rr.inote.repaint(g, nX, nThisHeight + nYP, data, selm, row, null, null, bControlHasFocus);
		}
	}

	@Override
	protected void processRowAction(BOM_data data, ITransactionSetRow row) {
		if (row.getCustomerPOLine() != null) {
			nThisHeight += rr.action.repaint(g, nX, nThisHeight + nYP, data, selm, row, null, null, bControlHasFocus);
		}
	}

	@Override
	protected void processEndRow(BOM_data data, ITransactionSetRow row) {
		// Selection matches this row by reference. An unselected row gets a white frame, which
		// replaces any black frame drawn in the same place before.
		boolean bRowSelected = selm.getSelection() != null && selm.getSelection().getRow() == row;
		if (bRowSelected) {
			g.setColor(Color.black);
			// drawRect covers width plus one pixels, so subtracting one keeps the frame inside
			// nTotalViewWidth by nTotalHeight.
			g.drawRect(nX, nYP, nTotalViewWidth - 1, nTotalHeight - 1);
		} else {
			g.setColor(Color.white);
			g.drawRect(nX, nYP, nTotalViewWidth - 1, nTotalHeight - 1);
		}
		// Adds one to the returned height once the border is drawn.
		nThisHeight++;
	}
}
