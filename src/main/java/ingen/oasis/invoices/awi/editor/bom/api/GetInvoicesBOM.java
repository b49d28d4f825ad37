/*
 * Turns an invoice transaction set and its order into one nested JSON response for a
 * bill-of-materials style grid, plus header totals and a list of other editing users. process
 * resets the cached undo buffer and calls getInvoiceInformation, which resets the running row
 * index and walks the set's rows. For each row, getLineObject adds the row's own cells, then its
 * split rows (through addSplitRow), then its invoice rows and shipment rows, and each emitted row
 * takes the next index. getHeaderTotals, getTotalEarnings and getTaxAuthority fill the totals
 * block from the order, the purchase order set and the tax calculator. expandRowsIfNeeded
 * separately pads an untransmitted order with blank rows and logs that change to an undo buffer.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.core.awi.tsview.api.UserColorRegistry;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.resell.vendor.TransactionSetRowSplit;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Description;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.INote;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.LineNumber;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Note;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.HashSet;
import norian.util.NString;

/**
 * Instances hold per-request state (the running row index and the cached undo buffer), so one
 * instance must not serve two requests at the same time.
 */
public class GetInvoicesBOM extends BaseInvoiceAxiosApi {

    /**
     * Name of the query parameter that getReadOnly turns into the read-only flag.
     */
    private final String READ_ONLY_KEY = "readOnly";

    /**
     * Running row counter shared by getLineObject and addSplitRow; getInvoiceInformation sets it
     * to -1 so the first emitted row gets index 0, and its final value is reported as MaxIndex.
     */
    private int nIndex = -1;

    /**
     * Signature list handed to logUpdate when expandRowsIfNeeded records its added rows.
     */
    List<String> alSignatures = new ArrayList<String>();

    /**
     * Shared formatter for the currency, date and percent strings written into the JSON.
     */
    protected static final Styles styles = Styles.getInstance();

    /**
     * Undo buffer cached by getUndoBuffer; it is not keyed by set, so it must be cleared whenever
     * a different set is served, as process does.
     */
    UndoBuffer ub;

    /**
     * Entry point: clears the cached undo buffer so this request builds one for its own set, then
     * returns the freshly built response; on any exception the incoming jResponse is returned
     * instead, carrying only an error message.
     */
    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
                           TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception {
        try {
            ub = null;
            boolean bReadOnly = getReadOnly(ctx);
            jResponse = getInvoiceInformation(ctx, poSet, tset, bReadOnly);
        } catch (Exception ex) {
            Debug.getInstance().log("Error getting invoice........");
            Debug.getInstance().log(ex);
            jResponse.set("error", "Error getting invoice........");
        }
        return jResponse;
    }

    /**
     * Builds the full response for one set. The update sequence is read before any rows are built,
     * and every later undo buffer call reuses the same cached buffer. Blank rows are left out when
     * the view is read-only or the customer order is already transmitted, because no new lines can
     * be typed into them then.
     */
    public JObject getInvoiceInformation(APIContext ctx, TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset,
                                          boolean bReadOnly) throws Exception {
        JObject jResponse = new JObject( );
        int nUpdateID = getUndoBuffer(ctx, tset).getUpdateSequence();
        JObject jData = new JObject();
        // Restarting at -1 means the first row gets index 0; for example one parent with one
        // split, one split invoice row, one parent invoice row and one shipment yields indexes 0
        // to 4 and MaxIndex 4.
        nIndex = -1;
        JArray jParentRows = new JArray();
        ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet( tset );
        BOMRowPreferences rowPref = new BOMRowPreferences( tset.getReferencedPO().getDBID(), tset.getReferencedPO().getPOID() );

        for ( ITransactionSetRow tRow : tset.getRows() ) {
            if ((bReadOnly && tRow.isBlank()) || ( tRow.isBlank() && poSet.getCustomerPO().isTransmitted() )) {
                continue;
            }
            JObject jParentLine = getLineObject(ctx, colr, tset, tRow, rowPref, bReadOnly );
            jParentRows.add( jParentLine );
        }

        // FromClosed is true only for a transmitted order whose current status code maps to a
        // closed status; an unknown code leaves it false.
        boolean bFromClosed = false;
        if ( isTransmitted(tset) ) {
            CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(ctx.getUserContext().getAnyConnection(), tset.getCustomerPO().getStatus());
            bFromClosed = statusNow != null && statusNow.isClosed();
        }
        jData.set( "FromClosed", bFromClosed );
        jData.set("ParentRows", jParentRows );
        jData.set("MaxIndex", nIndex);

        jData.set("manufacturerID", tset.getReferencedPO().getManufacturerID());

        URICreator uc = new URICreator( tset.getReferencedPO() );
        jResponse.set("OrderURI", uc.getURI() );

        URICreator ucInvoice = new URICreator( tset.getReferencedInvoice() );
        jResponse.set("InvoiceURI", ucInvoice.getURI() );

        // Adds the list of other users in the undo history and the update sequence to the
        // response.
        getUserUpdateInformation(ctx, tset, jResponse );

        jResponse.set("Transmitted", tset.getReferencedPO().isTransmitted() );

        jResponse.set("HasUndo", getUndoBuffer(ctx, tset).hasUndo() );

        jResponse.set("HasRedo", getUndoBuffer(ctx, tset).hasRedo() );

        jResponse.set("PONumber", tset.getReferencedPO().getPONumber());

        jResponse.set("POEntryDate", styles.DFormat(tset.getReferencedPO().getEntryDate()));

        jResponse.set("data", jData);
        jResponse.set("UpdateID", nUpdateID);

        // The totals block is computed against the invoice and the customer order referenced by
        // the set, using the order-level set for order-wide sums.
        jResponse.set("headerTotals", getHeaderTotals(ctx, tset.getReferencedInvoice(), tset, tset.getCustomerPO(), poSet));
        jResponse.set("hasData", true);
        
        return jResponse;
    }
    
    /**
     * Builds one parent row: its registry column values, identity fields, flags, nested split,
     * invoice and shipment rows, and the annotation cells. The blank-row guard repeats the
     * caller's filter, so a direct call returns an empty object for such rows.
     */
    public JObject getLineObject(APIContext ctx, ColumnRegistry colr, ingen.oasis.invoices.TransactionSet tset, ITransactionSetRow tRow,
                                  BOMRowPreferences rowPref, boolean bReadOnly ) {
        JObject jParentLine  = new JObject();
        if ( tRow.isBlank() && ( bReadOnly ||  tset.getCustomerPO().isTransmitted() ) ) {
            return jParentLine;
        }

        TransactionSetRow row = (TransactionSetRow) tRow;
        CHSC_INVOICELINE line;
        // Vendor-side rows and split rows read the vendor invoice line, and all other rows read
        // the customer invoice line; that line supplies the quantity code and the UIDs used in
        // child ids.
        if (row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRow
                || row instanceof TransactionSetRowSplit) {
            line = row.getVendorInvoiceLine();
        } else {
            line = row.getCustomerInvoiceLine();
        }
        // Column values are filled only when the line has no quantity code, so quantity-code lines
        // carry no registry columns at the parent level and are flagged instead.
        boolean isQuantityCodeLine = true;
        if ( NString.isBlank(line.getQuantityCodeString())) {
            colr.getRowValue( ctx.getUserContext(), jParentLine, row, line, true );
            isQuantityCodeLine = false;
        }
        // The parent id "P:" plus the row's line UID is also the key for the saved
        // show-description, show-note and show-inote preferences read below.
        String strPORowID = "P:" + row.getLineUID();
        BOMRowJson jRow = rowPref.getPreferenceForRow(ctx.getUserContext(), strPORowID );

        jParentLine.set("id", strPORowID );
        jParentLine.set("manufacturerID", row.getManufacturerID() );
        jParentLine.set( "partNumber", row.getPartNumber() );

        boolean bAskHold = false;
        // The hold prompt applies only to non-blank part rows with a positive quantity whose
        // customer order line has been released at least once.
        if ( row.isPart() && !row.isBlank() && row.getQuantity() > 0 ) {
            bAskHold =  row.getCustomerPOLine().getLastRelease() > 0;
        }
        jParentLine.set( "AskToSetOnHold", bAskHold );

        // The parent takes its index before its children, so indexes follow display order: parent,
        // then splits, then invoice rows, then shipments.
        nIndex++;
        jParentLine.set("index", nIndex);

        // Lot, profit, change and rebate rows may add shipping only on an invoice set; BOM rows
        // always may, and every other row type may not.
        boolean bAddShipping = false;
        if ( row.isLot() || row.isProfit() || row.isChange() || row.isRebate()) {
            if ( tset.isInvoiceTS() ) {
                bAddShipping = true;
            }
        } else if ( row.isBOM() ) {
            bAddShipping = true;
        }
        jParentLine.set( "canAddShipping", bAddShipping );

        JArray jSplitRows = new JArray();
        // Each split is added with the fixed code "SPLIT" and the parent's id as its parentID, and
        // advances the shared index itself.
        if ( row.getSplits() != null && ! row.getSplits().isEmpty() ) {
            for ( ITransactionSetRow rowSplit: row.getSplits() ) {
                addSplitRow( ctx, jSplitRows, colr, "SPLIT", tset, strPORowID, rowSplit, true, bReadOnly );
            }
        }
        jParentLine.set("SplitRows", jSplitRows);

        JArray jInvoiceRows = new JArray();

        if ( row.getInvoicePairs() != null ) {
            for (CHSC_INVOICELINE[] aI : row.getInvoicePairs()) {
                JObject joLineInvoice = new JObject();
                jInvoiceRows.add(joLineInvoice);
                String strPORowIDInvoice;
                // An invoice pair names its row by the first line if present, else by the second,
                // so each pair must hold a line in at least one slot; the id is "P:<invoice line
                // UID>:I:<pair line UID>".
                if (aI[0] != null) {
                    strPORowIDInvoice = "P:" + line.getLineUID() + ":I:" + aI[0].getLineUID();
                } else {
                    strPORowIDInvoice = "P:" + line.getLineUID() + ":I:" + aI[1].getLineUID();
                }
                joLineInvoice.set("id", strPORowIDInvoice);
                joLineInvoice.set("parentID", strPORowID);
                colr.getRowValue(ctx.getUserContext(), joLineInvoice, row, aI, true);
                nIndex++;
                joLineInvoice.set("index", nIndex);
                // Any invoice column the registry did not fill gets an empty, unselected cell, so
                // every invoice row carries the same set of keys.
                for (String col : colr.getInvoiceColumnNames()) {
                    if (joLineInvoice.getObjectForKey(col) == null) {
                        JObject jCol = new JObject();
                        jCol.set("value", "");
                        jCol.set("selected", false);
                        joLineInvoice.set(col, jCol);
                    }
                }
            }
        }
        jParentLine.set("InvoiceRows", jInvoiceRows );

        JArray jShipmentRows = new JArray();
        if ( row.getShipments() != null ) {
            for ( CHSC_SHIPMENTLINE sl : row.getShipments() ) {
                JObject joLineShip = new JObject();
                jShipmentRows.add( joLineShip );
                // Shipment ids follow the same pattern with ":S:" and the shipment line UID, and
                // each shipment row also carries the registry's shipment column CSS.
                String strPORowIDShip = "P:" + line.getLineUID() + ":S:" + sl.getLineUID();
                joLineShip.set("id", strPORowIDShip );
                joLineShip.set("parentID", strPORowID );
                colr.getRowValue(ctx.getUserContext(), joLineShip, row, sl, true );
                joLineShip.set("columns", colr.getShipmentColumnCSS() );
                nIndex++;
                joLineShip.set("index", nIndex );

            }
        }
        jParentLine.set("ShipmentRows", jShipmentRows);
        jParentLine.set("isQuantityCodeLine", isQuantityCodeLine );
        // The annotation cells are added last, after the child arrays, and take their show flags
        // from the saved row preferences.
        addDescription( ctx, jParentLine, colr, tset, row, jRow, true, bReadOnly );
        addNote( ctx, jParentLine, colr, tset, row, jRow, true, bReadOnly );
        addINote( ctx, jParentLine, colr, tset, row, jRow, true, bReadOnly);
        addLineNumber(  ctx, jParentLine, colr, tset, row, true, bReadOnly );
        return jParentLine;
    }

    /**
     * Appends one split row to aLines, with the same blank-row guard as a parent row. The split's
     * id comes from its own invoice line UID, and each of its invoice and shipment children
     * records both splitID (this split) and parentID (the outer parent row).
     */
    void addSplitRow(APIContext ctx, JArray aLines, ColumnRegistry colr, String strCode,
                     ingen.oasis.invoices.TransactionSet tset, String strParentID, ITransactionSetRow tRow,
                     boolean bIncludeAnnotations, boolean bReadOnly )  {

        if ( tRow.isBlank() && ( bReadOnly ||  tset.getCustomerPO().isTransmitted() ) ) {
            return;
        }
        TransactionSetRow row = (TransactionSetRow) tRow;
        CHSC_INVOICELINE line;
        if (row instanceof ingen.oasis.invoices.resell.vendor.TransactionSetRow
                || row instanceof TransactionSetRowSplit) {
            line = row.getVendorInvoiceLine();
        } else {
            line = row.getCustomerInvoiceLine();
        }
        JObject joLine = new JObject();
        aLines.add( joLine );

        String strPORowID = "P:" + line.getLineUID();
        joLine.set("id", strPORowID );
        joLine.set("manufacturerID", row.getManufacturerID() );
        joLine.set("partNumber", row.getPartNumber() );
        joLine.set("parentID", strParentID );

        boolean bAskHold = false;
        if ( row.isPart() && !row.isBlank() && row.getQuantity() > 0 ) {
            bAskHold =  row.getCustomerPOLine().getLastRelease() > 0;
        }
        joLine.set( "AskToSetOnHold", bAskHold );

        nIndex++;
        joLine.set("index", nIndex);

        // The registry must produce a "Code" cell here, since a non-null strCode is written into
        // it right after.
        colr.getRowValue(ctx.getUserContext(), joLine, row, bIncludeAnnotations );

        if ( strCode != null ) {
            joLine.getObjectForKey("Code").set("value", strCode );
        }

        // The same shipping rule as for parent rows: lot, profit, change and rebate rows only on
        // an invoice set, BOM rows always.
        boolean bAddShipping = false;
        if ( row.isLot() || row.isProfit() || row.isChange() || row.isRebate() ) {
            if ( tset.isInvoiceTS() ) {
                bAddShipping = true;
            }
        } else if ( row.isBOM() ) {
            bAddShipping = true;
        }
        joLine.set("canAddShipping", bAddShipping );

        JArray jInvoiceRows = new JArray();

        if ( row.getInvoicePairs() != null ) {
            ArrayList<CHSC_INVOICELINE[]> alInvoices = row.getInvoicePairs();
            int nMaxSizeInvoices = alInvoices.size();
            // Unlike parent invoice rows, split invoice rows take their index before the registry
            // fills their columns; the emitted order and numbering are the same.
            for ( int nInv=0; nInv<nMaxSizeInvoices; nInv++ ) {
                CHSC_INVOICELINE[] aI = alInvoices.get(nInv);
                JObject joLineInvoice = new JObject();
                jInvoiceRows.add(joLineInvoice);
                String strPORowIDShip;
                if ( aI[0] != null ) {
                    strPORowIDShip = "P:" + line.getLineUID() + ":I:" + aI[0].getLineUID();
                } else {
                    strPORowIDShip = "P:" + line.getLineUID() + ":I:" + aI[1].getLineUID();
                }
                joLineInvoice.set("id", strPORowIDShip);
                joLineInvoice.set("splitID", strPORowID);
                joLineInvoice.set("parentID", strParentID);
                nIndex++;
                joLineInvoice.set("index", nIndex);
                colr.getRowValue( ctx.getUserContext(), joLineInvoice, row, aI, bIncludeAnnotations);
                // Missing invoice columns get empty, unselected cells so split invoice rows match
                // parent invoice rows key for key.
                for ( String col : colr.getInvoiceColumnNames() ) {
                    if ( joLineInvoice.getObjectForKey( col ) == null ) {
                        JObject jCol = new JObject();
                        jCol.set( "value", "" );
                        jCol.set( "selected", false );
                        joLineInvoice.set( col, jCol );
                    }
                }
            }
        }
        joLine.set("InvoiceRows", jInvoiceRows );


        JArray jShipmentRows = new JArray();
        if ( row.getShipments() != null ) {
            // Shipments under a split use the split's invoice line UID in their id and advance the
            // shared index in shipment order.
            for ( CHSC_SHIPMENTLINE sl : row.getShipments() ) {
                JObject joLineShip = new JObject();
                jShipmentRows.add( joLineShip );
                String strPORowIDShip = "P:" + line.getLineUID() + ":S:" + sl.getLineUID();
                joLineShip.set("id", strPORowIDShip );
                colr.getRowValue(ctx.getUserContext(), joLineShip, row, sl, bIncludeAnnotations );
                joLineShip.set("columns", colr.getShipmentColumnCSS() );
                joLineShip.set("splitID", strPORowID );
                joLineShip.set("parentID", strParentID );
                nIndex++;
                joLineShip.set("index", nIndex );

            }
        }
        joLine.set( "ShipmentRows", jShipmentRows );
    }

    /**
     * Adds the Description cell under the column's own name, plus a row-level showDescription flag
     * taken from the saved preferences. The cell starts unselected and not editing, with display
     * name "Description" and index 1.
     */
    void addDescription( APIContext ctx, JObject joLine, ColumnRegistry colr, ingen.oasis.invoices.TransactionSet tset,
                         ITransactionSetRow row, BOMRowJson jRow,
                         boolean bIncludeAnnotations, boolean bReadOnly ) {
        Description desc = new Description();
        JObject joCell = new JObject();
        joLine.set( desc.getName(), joCell );
        desc.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
        joLine.set("showDescription", jRow.getDescSelected() );
        joCell.set("selected", false);
        joCell.set("editing", false);
        joCell.set("name", "Description");
        joCell.set("index", 1);
    }

    /**
     * Adds the Note cell and the row-level showNote flag in the same shape as the description
     * cell.
     */
    void addNote( APIContext ctx, JObject joLine, ColumnRegistry colr, ingen.oasis.invoices.TransactionSet tset,
                  ITransactionSetRow row, BOMRowJson jRow,
                  boolean bIncludeAnnotations, boolean bReadOnly ) {
        Note note = new Note();
        JObject joCell = new JObject();
        joLine.set( note.getName(), joCell );
        note.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
        joLine.set("showNote", jRow.getNoteSelected() );
        joCell.set("selected", false);
        joCell.set("editing", false);
        joCell.set("name", "Note");
        joCell.set("index", 1);
    }

    /**
     * Adds the INote cell and the row-level showINote flag in the same shape as the description
     * cell.
     */
    void addINote( APIContext ctx, JObject joLine, ColumnRegistry colr, ingen.oasis.invoices.TransactionSet tset,
                   ITransactionSetRow row, BOMRowJson jRow,
                   boolean bIncludeAnnotations, boolean bReadOnly ) {
        INote inote = new INote();
        JObject joCell = new JObject();
        joLine.set( inote.getName(), joCell );
        inote.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
        joLine.set("showINote", jRow.getINoteSelected() );
        joCell.set("selected", false);
        joCell.set("editing", false);
        joCell.set("name", "INote");
        joCell.set("index", 1);
    }

    /**
     * Adds the line-number cell, unselected and not editing; unlike the other annotation cells it
     * has no show flag, display name or index.
     */
    void addLineNumber( APIContext ctx, JObject joLine, ColumnRegistry colr, ingen.oasis.invoices.TransactionSet tset,
                        ITransactionSetRow row, boolean bIncludeAnnotations, boolean bReadOnly ) {

        LineNumber ln = new LineNumber();
        JObject joCell = new JObject();
        joLine.set( ln.getName(), joCell );
        ln.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
        joCell.set("selected", false);
        joCell.set("editing", false);
    }

    /**
     * Builds the header totals for the order. Most money values go through CFormat, and null sums
     * for received, invoiced, credited and restock fall back to zero first. Sums over all invoices
     * come from the order-level set, and the values for this invoice come from the invoice itself.
     */
    public JObject getHeaderTotals(APIContext ctx, CHSC_INVOICE invoice, ingen.oasis.invoices.TransactionSet invoiceSet,
                                     CHSC_PO po, TransactionSet poSet) throws Exception {

        JObject jHeaderTotals = new JObject();

        jHeaderTotals.set("isCommissioned", invoice.isCommissioned());
        jHeaderTotals.set("isBuy", invoice.isBuy());
        jHeaderTotals.set("isSell", invoice.isSell());

        jHeaderTotals.set("ThisSell", styles.CFormat( invoice.getTotalPriceOfMaterial() ));
        jHeaderTotals.set("AllSell", styles.CFormat(poSet.getTotalCustomerInvoiced(po)));
        jHeaderTotals.set("SellCredits", styles.CFormat(poSet.getTotalCustomerCredited(po)));
        jHeaderTotals.set("OrderSell", styles.CFormat(po.getTotalSellPrice()));

        // The agency splits are updated before the three percentage tests read them.
        po.updateAgencySplits();
        // AgencySell is shown only when at least one of the sales, commission or overage agency
        // percentages is present and not 100. For example, a sales split of 60 shows it, while all
        // three at 100 (or absent) leave it blank.
        if ((po.getAgencySalesPercentage() != null  && po.getAgencySalesPercentage().doubleValue() != 100)
                || ( po.getAgencyCommissionPercentage() != null && po.getAgencyCommissionPercentage().doubleValue() != 100)
                || ( po.getAgencyOveragePercentage() != null && po.getAgencyOveragePercentage().doubleValue() != 100 )) {
            jHeaderTotals.set("AgencySell", styles.CFormat(po.getAgencyTotalPrice()));
        } else {
            jHeaderTotals.set("AgencySell", "");
        }
        // Open sell is the order sell total minus everything invoiced to the customer; for
        // example, 1000 sold with 400 invoiced gives 600.
        BigDecimal bdOpenSell = BDMath.subtract(po.getTotalSellPrice(), poSet.getTotalCustomerInvoiced(po));
        jHeaderTotals.set("OpenSell", styles.CFormat(bdOpenSell));

        // This invoice's earnings as a formatted string, or "" when they can't be computed.
        jHeaderTotals.set("ThisEarnings", getTotalEarnings(ctx.getUserContext(), invoiceSet, invoice) );

        jHeaderTotals.set("AllEarnings", "");
        jHeaderTotals.set("EarningsCredits", "");
        jHeaderTotals.set("OrderEarnings", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("AgencyEarnings", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("OpenEarnings", "");

        jHeaderTotals.set("SubRestock", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("SubMisc", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("SubFreight", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("SubTax", styles.CFormat(po.getTotalEarnings()));
        jHeaderTotals.set("SubTotal", styles.CFormat(po.getTotalEarnings()));

        // The two-argument P2Format calls receive a part and a base value: earnings against the
        // order's sell total, commission against the net total, and overage against the sell
        // total.
        jHeaderTotals.set("EarningsPercent", styles.P2Format(po.getTotalEarnings(), poSet.getTotalSellPrice(po, true)));
        jHeaderTotals.set("Commission", styles.CFormat(poSet.getTotalCommission(po, true)));
        jHeaderTotals.set("CommissionPercent", styles.P2Format(po.getTotalCommission(10),
                po.getTotalNetPrice()));
        jHeaderTotals.set("Overage", styles.CFormat(po.getTotalOverageSplit()));
        jHeaderTotals.set("OveragePercent", styles.P2Format(po.getTotalOverageSplit(10),
                po.getTotalSellPrice()));
        jHeaderTotals.set("Rel", po.getReleaseCount() );
        jHeaderTotals.set("Change", po.getChangeCount());
        jHeaderTotals.set("Workgroup", po.getCreateTerritoryID());

        BigDecimal receivedBD = poSet.getTotalReceived(po, true);
        if ( receivedBD == null ) {
            receivedBD = Constants.bd0;
        }
        jHeaderTotals.set("Received", styles.CFormat(receivedBD));

        BigDecimal invoiceBD = poSet.getTotalCustomerInvoiced(po);
        if ( invoiceBD == null ) {
            invoiceBD = Constants.bd0;
        }
        jHeaderTotals.set("Invoices", styles.CFormat(invoiceBD));

        BigDecimal openBD = BDMath.subtract(po.getTotalSellPrice(),
                poSet.getTotalCustomerInvoiced(po));
        jHeaderTotals.set("Open", styles.CFormat(openBD));

        BigDecimal creditsBD = poSet.getTotalCustomerCredited(po);
        if ( creditsBD == null ) {
            creditsBD = Constants.bd0;
        }
        jHeaderTotals.set("Credits", styles.CFormat(creditsBD));

        // The restock running total starts as null, so an order with no customer invoices ends up
        // with zero through the check below.
        BigDecimal restockBD = null;
        for (CHSC_INVOICE inv : poSet.getCustomerInvoices() ) {
            restockBD = BDMath.add(restockBD, poSet.getTotalRestockSellPrice(inv));
        }
        if ( restockBD == null ) {
            restockBD = Constants.bd0;
        }

        jHeaderTotals.set("Restock", styles.CFormat(restockBD));

        // Freight and tax totals are set as the returned values, not passed through CFormat as the
        // neighbouring amounts are.
        jHeaderTotals.set("TotalCustomerFreight", poSet.getTotalFreightSellPrice(po));

        jHeaderTotals.set("TotalCustomerTax", poSet.getTotalTax(po));

        // The tax caption is built by getTaxAuthority and may be empty.
        jHeaderTotals.set( "TaxAuthority", getTaxAuthority(ctx.getUserContext(), po) );

        BigDecimal vInvoiceBD = poSet.getTotalVendorInvoiced(po);
        if ( vInvoiceBD == null ) {
            vInvoiceBD = Constants.bd0;
        }
        jHeaderTotals.set("VendorInvoices", styles.CFormat(vInvoiceBD));

        BigDecimal vCreditsBD = poSet.getTotalVendorCredited(po);
        if ( vCreditsBD == null ) {
            vCreditsBD = Constants.bd0;
        }
        jHeaderTotals.set("VendorCredits", styles.CFormat(vCreditsBD));

        // The vendor restock total is summed over vendor invoices in the same way, with the same
        // fall back to zero.
        BigDecimal vRestockBD = null;
        for (CHSC_INVOICE inv : poSet.getVendorInvoices() ) {
            vRestockBD = BDMath.add(vRestockBD, poSet.getTotalRestockSellPrice(inv));
        }
        if ( vRestockBD == null ) {
            vRestockBD = Constants.bd0;
        }

        jHeaderTotals.set("VendorRestock", styles.CFormat(vRestockBD));

        jHeaderTotals.set("TotalVendorFreight", styles.CFormat(poSet.getTotalVendorFreight()));

        jHeaderTotals.set("TotalVendorTax", styles.CFormat(poSet.getTotalVendorTax()));

        jHeaderTotals.set("Created", styles.DFormat(po.getCreateDate()) + " by " + po.getCreateUserID() ) ;

        jHeaderTotals.set("Updated", styles.DFormat(po.getUpdateDate()) + " by " + po.getUpdateUserID()) ;

        String strTransmitted;

        // A missing transmit date is shown as the literal warning text; otherwise the date and the
        // trimmed transmitting user.
        if ( po.getTransmitDate() == null ) {
            strTransmitted = "NOT TRANSMITTED!";
        } else {
            strTransmitted = styles.DFormat(po.getTransmitDate()) + " by " + NString.trim(po.getTransmitUserID() );
        }

        jHeaderTotals.set("Transmitted", strTransmitted);

        jHeaderTotals.set("DoNotShipBefore", styles.DFormat(po.getDoNotShipBefore()));

        jHeaderTotals.set("RequiredOnSite", styles.DFormat(po.getRequiredOnSite()));


        // The completion date is looked up through the order's parent quote and then that quote's
        // project bid package; it stays null when either one is missing.
        Date compDate = null;

        CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(ctx.getUserContext(), po.getParentDBID(), po.getParentID() );
        if ( q != null ) {
            CHSC_PROJECTBIDPACKAGE p = CHSC_PROJECTBIDPACKAGE.getProjectBid(ctx.getConnection(), q.getParentDBID(), q.getParentID(), q.getParentSubID());
            if ( p != null ) {
                compDate = p.getCompletionDate();
            }
        }
        jHeaderTotals.set("CompletionDate", styles.DFormat(compDate));

        jHeaderTotals.set("bShowAgencySplits", true);
        return jHeaderTotals;
    }


    
    /**
     * Computes the earnings for one invoice, chosen by the runtime type of the set. The more
     * specific resell set types are tested before the general invoice set type. A null result,
     * including one left by a logged exception, becomes "".
     */
    public String getTotalEarnings( UserContext context, ingen.oasis.invoices.TransactionSet invoiceSet,
            CHSC_INVOICE invoice ) {
        BigDecimal bd = null;
        
        if ( invoiceSet instanceof ingen.oasis.invoices.resell.TransactionSet ) {
            ingen.oasis.invoices.resell.TransactionSet ts = (ingen.oasis.invoices.resell.TransactionSet) invoiceSet;
            
            // On a resell set, a sell invoice earns its margin, and any other invoice earns
            // commission plus overage.
            if ( invoice.isSell() ) {
                bd = ts.getTotalMargin( invoice );
            } else {
                bd = BDMath.add( ts.getTotalCommission( invoice ),
                        ts.getTotalOverage( invoice, false ));
                
            }
        } else if ( invoiceSet instanceof ingen.oasis.invoices.resell.customer.TransactionSet ) {
            ingen.oasis.invoices.resell.customer.TransactionSet ts = (ingen.oasis.invoices.resell.customer.TransactionSet) invoiceSet;
            // On a customer resell set, earnings are material sell minus material buy; for
            // example, 500 sell and 350 buy gives 150.
            BigDecimal bdMaterialSell = ts.getTotalMaterialSellPrice( invoice );
            BigDecimal bdMaterialBuy = ts.getTotalMaterialBuyPrice( invoice );
            bd = BDMath.subtract(bdMaterialSell, bdMaterialBuy );
            
        } else if ( invoiceSet instanceof ingen.oasis.invoices.TransactionSet ) {
            try {
                ingen.oasis.invoices.TransactionSet ts = invoiceSet;
                // On a general invoice set, earnings are overage plus commission; an exception is
                // logged and leaves the result null.
                BigDecimal bdOverage = ts.getTotalOverage( invoice, false );
                BigDecimal bdCommission = ts.getTotalCommission( invoice );
                bd = BDMath.add( bdOverage, bdCommission );
            } catch ( Exception ex ) {
                Debug.getInstance().log(ex);
            }
        } else {
            // Any other case asks the invoice for its expected earnings; an SQLException is logged
            // and leaves the result null.
            try {
                if ( invoice.isCommissioned() ) {
                    bd = invoice.getExpectedEarnings( context );
                } else {
                    bd = invoice.getExpectedEarnings(context);
                }
            } catch ( SQLException ex ) {
                Debug.getInstance().log(ex);
            }
        }

        if ( bd == null ) {
            return "";
        } else {
            return styles.CFormat(bd);
        }
    }

    /**
     * Builds a short tax caption for an order. An exemption number gives "Exempt: <number>".
     * Otherwise only sell orders get a caption, built from the distributor's tax status and the
     * tax accounts for the ship-to address, and cut to MAX_CAPTION characters. Non-sell orders, a
     * missing distributor or any exception leave it empty.
     */
    String getTaxAuthority( UserContext ctx, CHSC_PO order) {

        final int MAX_CAPTION = 25;

        String strCaption = "";
        if ( ! NString.isBlank(order.getTaxExemptionNumber())) {
            strCaption = "Exempt: " + order.getTaxExemptionNumber();
        } else if ( order.isSell() )  {
            // The lookups run in a transaction context that try-with-resources closes when the
            // block ends, including when an exception is thrown.
            try ( UserContext context = ctx.startTransaction()  ) {
                CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, order.getDistributorID());
                String strMSG = "";
                if ( dist != null ) {
                    // Status "E" reads Exempt, "T" reads Taxable, and null or any other code reads
                    // Unknown.
                    String strTS = dist.getTaxStatus();
                    if ( strTS == null ) {
                        strMSG = "Unknown";
                    } else if ( strTS.equals("E") ) {
                        strMSG = "Exempt";
                    } else if ( strTS.equals("T")) {
                        strMSG = "Taxable";
                    } else {
                        strMSG = "Unknown";
                    }
                    // The calculator is built for the distributor and the order's ship-to city,
                    // state, zip and country. The exemption flag passed to calculate is false
                    // here, because this branch runs only when the exemption number is blank.
                    Calculator calc = TaxAccounts.getInstance(context).newCalculator(context, dist, order.getShipCity(), order.getShipState(), order.getShipZip(), order.getShipCountry());
                    calc.calculate(null, ! NString.isBlank(order.getTaxExemptionNumber()) );
                    boolean bFreight = false;
                    boolean bFirst = true;
                    // Account IDs are joined as ": A, B, C" after the status, and " +Freight" is
                    // added once if any account also taxes freight.
                    for ( String strTax : calc.getTaxAccounts() ) {
                        TaxCharge tc = calc.getTaxCharge(strTax);
                        TaxAccount acct = tc.getTaxAccount();
                        if ( bFirst ) {
                            bFirst = false;
                            strMSG += ": ";
                        } else {
                            strMSG += ", ";
                        }
                        strMSG += acct.getAccountID();
                        if ( acct.isTaxFreight() ) {
                            bFreight = true;
                        }
                    }
                    if ( bFreight ) {
                        strMSG += " +Freight";
                    }
                }
                // Long captions are cut to 25 characters plus " ..."; for example, "Taxable:
                // STATE, COUNTY, CITY" (28 characters) becomes "Taxable: STATE, COUNTY, C ...".
                if ( strMSG.length() > MAX_CAPTION ) {
                    strMSG = strMSG.substring(0, MAX_CAPTION) + " ...";
                }
                strCaption = strMSG;
            } catch ( Exception ex ) {
                Debug.getInstance().log( ex );
            }
        }

        return strCaption;

    }

    /**
     * Reads the readOnly query parameter and converts it to a boolean.
     */
    private boolean getReadOnly(APIContext ctx) {
        return NString.convertStringToBoolean(getQueryParam(ctx, READ_ONLY_KEY));
    }

    /**
     * Creates the undo buffer on first use and returns the same one afterward, whatever set is
     * passed later.
     */
    public UndoBuffer getUndoBuffer( APIContext ctx, ingen.oasis.invoices.TransactionSet tset ) throws Exception {
        if ( ub == null ) {
            ub = new UndoBuffer( ctx.getUserContext(), tset);
        }
        return ub;
    }

    /**
     * A customer order counts as transmitted only when its transmitted flag equals "Y".
     */
    public boolean isTransmitted( ingen.oasis.invoices.TransactionSet tset ) {
        return NString.equals( "Y", tset.getCustomerPO().getTransmitted());
    }

    // Keeps three blank rows at the end of an untransmitted order.
    public void expandRowsIfNeeded(APIContext ctx, ingen.oasis.invoices.TransactionSet tset ) throws Exception {
        // Counts the blank rows at the end of the set and adds enough to make three. Fewer than
        // three rows always adds three; for example, rows ending in a non-blank row and then one
        // blank row get two more.
        ArrayList<ITransactionSetRow> alRows = tset.getRows();

        if ( !tset.isCustomerOrderTransmitted() ) {

            int nAdd = 0;
            if (alRows.size() < 3) {
                nAdd = 3;
            } else {
                if (!alRows.get(alRows.size() - 1).isBlank()) {
                    nAdd = 3;
                } else {
                    if (!alRows.get(alRows.size() - 2).isBlank()) {
                        nAdd = 2;
                    } else {
                        if (!alRows.get(alRows.size() - 3).isBlank()) {
                            nAdd = 1;
                        }
                    }
                }
            }
            if (nAdd > 0) {
                // The data version is set before rows are added, and the set is saved before the
                // update is logged, so the undo entry follows the stored rows.
                tset.getCustomerPO().setDataVersion40();
                for (int nCount = 0; nCount < nAdd; nCount++) {
                    tset.addRow();
                }
                tset.save();
                // The update is logged through a new instance's undo buffer, built for this set,
                // with this instance's signature list.
                GetInvoicesBOM bom = new GetInvoicesBOM();
                bom.getUndoBuffer(ctx, tset).logUpdate(true, alSignatures);
            }
        }
    }

    /**
     * Always puts a "users" array in the response and fills it, sorted by user ID, with every user
     * in the undo history except the caller. Each entry gets the user's registry colours, full
     * name and initials. The current update sequence is added at the end.
     */
    public void getUserUpdateInformation(APIContext context, ingen.oasis.invoices.TransactionSet tset,
                                          JObject jResponse) throws Exception {
        JArray jaUsers = new JArray( );
        jResponse.set("users", jaUsers );
        if ( tset != null ) {
            for ( String str : HashSet.getAndSortKeys( getUndoBuffer( context, tset ).getUpdateUsers() ) ) {
                if ( ! str.equals( context.getUserContext().getUserID())) {
                    CHSC_USERS user = CHSC_USERS.getUser(context.getUserContext(), str);
                    // User IDs with no matching user record are skipped.
                    if ( user != null ) {
                        UserColorRegistry.ColorSet set = UserColorRegistry.getInstance().getUserColorSet( user.getUserID() );
                        JObject jUser = new JObject();
                        jaUsers.add( jUser );
                        jUser.set( "UserID", str );
                        jUser.set("Color", set.getBackgroundColor());
                        jUser.set("LetterColor", set.getTextColor() );
                        jUser.set("FullName", user.getFullName() );
                        String strInitials = user.getInitials();
                        // Blank stored initials are rebuilt from the first letters of the trimmed
                        // first, middle and last names, skipping empty ones; for example "Ann", ""
                        // and "Lee" give "AL".
                        if ( NString.isBlank(strInitials) ) {
                            strInitials = "";
                            String strFirstName = NString.trim(user.getFirstName());
                            if ( strFirstName.length() > 0 ) {
                                strInitials += strFirstName.charAt(0);
                            }
                            String strMiddleName = NString.trim(user.getMiddleName());
                            if ( strMiddleName.length() > 0 ) {
                                strInitials += strMiddleName.charAt(0);
                            }
                            String strLastName = NString.trim(user.getLastName());
                            if ( strLastName.length() > 0 ) {
                                strInitials += strLastName.charAt(0);
                            }
                        }
                        jUser.set("Initials", strInitials );
                    }
                }
            }
        }
        jResponse.set("update_sequence", getUndoBuffer(context, tset).getUpdateSequence() );
    }
}
