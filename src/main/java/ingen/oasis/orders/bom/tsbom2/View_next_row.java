package ingen.oasis.orders.bom.tsbom2;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;
import ingen.oasis.orders.bom.tsbom2.scanner.TSScanner;

import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

/**
 * Scanner that locates the selection following a given selection.
 */
public class View_next_row extends TSScanner {

    /**
     * State for a single scan: neither field is reset, so each search needs a new instance.
     */
    Selection selNow, selNext = null;

    /**
     * Set once the current selection has been passed; the next row visited becomes the result.
     */
    boolean bFound = false;

    /**
     * Scan all showing rows of the set.
     */
    public void process(BOM_data data, ITransactionSet set) {
        // Only showing rows are scanned, between the start and end hooks of the set.
        processStartSet(data, set);
        for (ITransactionSetRow row : data.getShowingRows()) {
            process(data, row);
        }
        processEndSet(data, set);
    }

    /**
     * Return the next row below the selection or null if there isn't one
     */
    public Selection nextRow(BOM_data data, ITransactionSet set, Selection sel) {
        selNow = sel;

        // Simply process this set and locate next row after selection.
        process(data, set);
        // Null when the selection was never matched or was the last row visited.
        return selNext;
    }

    // Track parent and split rows
    protected void processRow(BOM_data data, ITransactionSetRow row,
            ITransactionSetRow rowSplit)
    {
        // If found destination already, ignore rest
        if (selNext == null) {
            // If we are scanning, set as next row
            if (bFound) {
                // Taken before the match test, so the matching row itself is never the result; the
                // first row of any kind after it is.
                selNext = new Selection(row, rowSplit, null, selNow
                        .getSelectedColumnName());
            }

            // A parent match needs a parent-only selection. A split match also needs the same
            // split, compared by identity.
            if ((row == selNow.getRow()) && selNow.isParentSelectionOnly()) {
                bFound = true;
            }
            else if ((row == selNow.getRow())
                    && (rowSplit == selNow.getSplit())
                    && selNow.isSplitSelectionOnly()) {
                bFound = true;
            }
        }
    }

    // Track invoice rows
    protected void processRowInvoice(BOM_data data, ITransactionSetRow row,
            ITransactionSetRow rowSplit, CHSC_INVOICELINE[] pair)
    {
        // If found destination already, ignore rest
        if (selNext == null) {
            // Use pair[1] if pair[0] is null
            CHSC_INVOICELINE line = (pair[0] != null ? pair[0] : pair[1]);
            // If we are scanning, set as next row
            if (bFound) {
                selNext = new Selection(row, rowSplit, line, selNow
                        .getSelectedColumnName());
            }

            // The invoice line is matched by identity, using pair[0] when present and pair[1]
            // otherwise.
            if ((row == selNow.getRow()) && (line == selNow.getInvoice())
                    && selNow.isInvoiceSelection()) {
                bFound = true;
            }
        }
    }

    // Track shipment rows
    protected void processRowShipment(BOM_data data, ITransactionSetRow row,
            ITransactionSetRow rowSplit, CHSC_SHIPMENTLINE shipLine)
    {
        // If found destination already, ignore rest
        if (selNext == null) {
            // If we are scanning, set as next row
            if (bFound) {
                selNext = new Selection(row, rowSplit, shipLine, selNow
                        .getSelectedColumnName());
            }

            // The shipment line is matched by identity with the selected one.
            if ((row == selNow.getRow()) && (shipLine == selNow.getShipment())
                    && selNow.isShipmentSelection()) {
                bFound = true;
            }
        }
    }
}
