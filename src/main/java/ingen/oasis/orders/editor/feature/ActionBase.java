/*
 * Base dialog for order editor actions that need a set of shipment lines to work on.
 * getManufacturerID picks a manufacturer from the current selection. getShipmentsForAdd decides
 * which shipment lines an action touches: selected shipments, new shipments for selected rows, or,
 * after asking, every existing or newly created shipment. createNewShipments sizes new lines from
 * getShipOpen, which counts the released quantity not yet covered by shipments of date type 2.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.Question;
import istad.util.StringExtras;

import java.util.ArrayList;

import javax.swing.JDialog;

public class ActionBase extends JDialog
{
	OrderEditor oe;

	public ActionBase(OrderEditor oe)
	{
		super(oe);
		this.oe = oe;
	}

	/**
	 * getManufacturerID - if shipments selected, return shipment Manufacturer
	 * else - return the Manufacturer of the first showing row that has one
	 */
	public String getManufacturerID()
	{
		// Selected shipments are checked first and the first non-blank ID wins; showing rows are
		// scanned only when none gives one. The result can still be null or blank.
		String strManufacturerID = null;

		BOM bom = oe.getControls().getBOM();

		for (CHSC_SHIPMENTLINE line : bom.getSelectedShipments()) {
			strManufacturerID = line.getShipment().getManufacturerID();
			if (!StringExtras.isBlankNULL(strManufacturerID)) break;
		}
		if (StringExtras.isBlankNULL(strManufacturerID)) {
			for (ITransactionSetRow tsr : bom.getData().getShowingRows()) {
				strManufacturerID = tsr.getManufacturerID();
				if (!StringExtras.isBlankNULL(strManufacturerID)) {
					break;
				}
			}
		}

		return strManufacturerID;
	}


	/**
	 * Selected shipments win, then selected rows; the prompts appear only when nothing is
	 * selected. Never returns null: a cancel at either prompt yields an empty list.
	 */
	static public ArrayList<CHSC_SHIPMENTLINE> getShipmentsForAdd(BOM bom, boolean bIncludeHolds)
	{
		ArrayList<CHSC_SHIPMENTLINE> vShip;
		ArrayList<ITransactionSetRow> vTSR;
		String strRC;

		vShip = bom.getSelectedShipments();
		if (vShip == null || vShip.isEmpty()) {
			vTSR = bom.getSelectedTransactionSetRows();
			if (vTSR != null && vTSR.size() > 0) {
					// no shipments selected, Create New
					vShip = createNewShipments(bom, vTSR, bIncludeHolds);
			} else {
				// Existing shipments include those on each showing row's splits as well as the
				// row's own.
				vShip = getExistingShipments(bom);
				if (vShip != null && vShip.size() > 0) {
					strRC = Question.question(bom,
						"Use existing shipments",
						"No shipments were selected. Update all existing shipments?",
						"Use Existing",
						"Cancel"
					);
					if (strRC == null || !strRC.equals("Use Existing")) {
						vShip = null;
					}
				} else {
					strRC = Question.question(bom,
						"No order lines selected",
						"Create shipment lines for every shippable line on the order?",
						"Create New",
						"Cancel"
					);
					if (strRC != null && strRC.equals("Create New")) {
						vShip = createNewShipments(bom, bom.getShowingTransactionSetRows(), bIncludeHolds);
					}
				}
			}
		}
		if (vShip == null) {
			vShip = new ArrayList<CHSC_SHIPMENTLINE>(); // to prevent null pointer exceptions
		}

		return vShip;
	}

	private static ArrayList<CHSC_SHIPMENTLINE> getExistingShipments(BOM bom)
	{
		ArrayList<CHSC_SHIPMENTLINE> vShipments = new ArrayList<CHSC_SHIPMENTLINE>();

		for (ITransactionSetRow tsr : bom.getData().getShowingRows()) {
			for (CHSC_SHIPMENTLINE ship : tsr.getShipments()) {
				vShipments.add(ship);
			}
			for (ITransactionSetRow tsrSplit : tsr.getSplits()) {
				for (CHSC_SHIPMENTLINE ship : tsrSplit.getShipments()) {
					vShipments.add(ship);
				}
			}
		}
		return vShipments;
	}

	private static ArrayList<CHSC_SHIPMENTLINE> createNewShipments(BOM bom, ArrayList<ITransactionSetRow> vTSR, boolean bIncludeHolds)
	{
		ArrayList<CHSC_SHIPMENTLINE> vShipments = new ArrayList<CHSC_SHIPMENTLINE>();

		for (ITransactionSetRow tsr : vTSR) {
			// Only part rows get shipments. A part row with splits gets one new shipment per split
			// that has none, and on an invoice set only when the split quantity is nonzero. The
			// part row itself gets none.
			if (tsr.isPart()) {
				boolean bWasSplit = false;
				for (ITransactionSetRow tsrSplit : tsr.getSplits()) {
					bWasSplit = true;
					if (tsrSplit.getShipments().isEmpty()) {
                        if (!bom.getData().getTransactionSet().isInvoiceTS() ||
                            tsrSplit.getQuantity() != 0)
                        {
						CHSC_SHIPMENTLINE shipN;
						shipN = tsrSplit.newShipment();
						if (shipN != null)	vShipments.add(shipN);
                        }
					}
				}
				if (!bWasSplit) {
					// An unreleased row ships its full quantity only when holds are included; for
					// example, quantity 10, released 0 ships 10. Otherwise the open quantity from
					// getShipOpen is used.
					if (tsr.getReleased() == 0 && bIncludeHolds) {
						CHSC_SHIPMENTLINE shipN;
						shipN = tsr.newShipment();
						if (shipN != null) {
							shipN.setQuantityShipped(tsr.getQuantity());
							vShipments.add(shipN);
						}
					} else if (getShipOpen(tsr) > 0) {
                        int nShipOpen = getShipOpen(tsr);

                        if (bom.getData().getTransactionSet().isInvoiceTS() &&
                            nShipOpen <= 0)
                        {
                            continue;
                        }

						CHSC_SHIPMENTLINE shipN;
						shipN = tsr.newShipment();
						if (shipN != null) {
							shipN.setQuantityShipped(nShipOpen);
							vShipments.add(shipN);
						}
					}
				}
			}
		}
		return vShipments;
	}

	/**
	 * Open is released minus the quantity on shipments of date type 2, floored at 0, and a hold
	 * order counts its full quantity as released. For example, released 10 with a type 2 shipment
	 * of 4 and another of 3 gives 6; released 5 with 7 shipped gives 0.
	 */
	static int getShipOpen(ITransactionSetRow tsr)
	{
		int nReleased = tsr.getReleased();
		if (tsr.getTransactionSet().getCustomerPO().isHoldOrder()) {
			nReleased = tsr.getQuantity();
		}

		int nShipped = 0;
		for (CHSC_SHIPMENTLINE ship : tsr.getShipments()) {
			if (ship.getDateType() == 2) {
				nShipped += ship.getQuantityShipped();
			}
		}

		int nOpen = 0;
		if (nReleased > 0 && nShipped < nReleased) {
			nOpen = nReleased - nShipped;
		}
		return nOpen;
	}
}
