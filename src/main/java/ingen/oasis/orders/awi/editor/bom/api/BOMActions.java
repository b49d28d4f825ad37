/*
 * Applies editing actions from a BOM editor to an order's transaction set and reports whether
 * anything was saved. process reads the "uri" and "action" query parameters and the request body,
 * then hands them to processAction. processAction resolves the URI to a CHSC_PO and parses the
 * optional "id" into a row line UID. If that UID names an existing row, one of the row actions
 * runs; if not, one of the order-wide actions runs. An action that marks the set changed leads to
 * saveChanges, which pads blank rows, saves, logs an undo entry, and may then clear the undo
 * buffer. The helpers below parse colon-separated ids, copy shipments into splits, walk rows and
 * compute open shipping quantities.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.configurator.Series;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.plu.Part;
import ingen.oasis.interapp.plu.PriceList;
import ingen.oasis.interapp.plu.PriceListContext;
import ingen.oasis.interapp.submittals.SubmittalEditor;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Margin;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.NetPrice;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Overage;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sell;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURER_PARTS_LIST;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public class BOMActions extends BaseOrderAxiosApi {
    /**
     * Names of the query parameters that getURI and getAction read; the request must carry both
     * for processAction to do any work.
     */
    private String URI_KEY = "uri";
    private String ACTION_KEY = "action";
    /**
     * Shared by every call on this instance: each ColumnRegistry.applyUpdate call receives it, and
     * saveChanges passes it to the undo buffer's logUpdate, so entries added during one action
     * reach the undo log written for that action.
     */
    List<String> alSignatures = new ArrayList<>();

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
        // Any exception from the lookup or from processAction ends here, including the "Could not
        // find part." and "Cannot set price" exceptions thrown by individual actions; the caller
        // gets its own jResponse back with a fixed "error" text, not the exception's message.
        try {
            String strURI = getURI(ctx);
            String strAction = getAction(ctx);
            JObject jData = getRequest(jRequest);

            return processAction(ctx, strURI, strAction, jData, bReadOnly, bShowCancelled, selectedPO, poSet);
        } catch (Exception ex) {
            Debug.getInstance().log("Error getting order........");
            Debug.getInstance().log(ex);
            jResponse.set("error", "Error getting order........");
        }
        return jResponse;
    }

    /**
     * Returns a new response object that always carries "Saved". When the URI is blank or does not
     * resolve to a CHSC_PO, nothing else is set and "Saved" is false. Only tset is edited; the
     * order resolved from the URI is used just for the transmitted checks in Undo and Redo.
     */
    public JObject processAction(APIContext ctx, String strURI, String strAction, JObject jData, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet tset) throws Exception {
        JObject jResponse = new JObject();

        // bSaved is set directly by Undo, Redo and CompleteChanges, or later by saveChanges.
        // bOverrideCleanup is set by the shipment and split actions so that their undo history
        // survives on a transmitted order.
        boolean bSaved = false;
        boolean bOverrideCleanup = false;
        if (!NString.blank(strURI)) {
            URIToObject uto = new URIToObject(strURI);
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

            if (dbo != null && dbo instanceof CHSC_PO) {
                CHSC_PO order = (CHSC_PO) dbo;

                // The id is colon-separated and its second segment is the row line UID; for
                // example "x:42" selects the row whose line UID is 42. A missing, blank,
                // one-segment or non-numeric id leaves nRowID at -1.
                String strID = jData.getStringForKey("id");
                String[] strIDSplit = null;
                ITransactionSetRow row = null;
                int nRowID = -1;

                boolean bChanged = false;
                // Always true here, so every save made through saveChanges may record an undo
                // backup.
                boolean bAddUndo = true;
                
                // Used only to reach the undo buffer for this transaction set.
                GetOrdersBOM bom = new GetOrdersBOM();

                if (!NString.blank(strID)) {
                    strIDSplit = strID.split(":");
                    nRowID = getRowID(strIDSplit);
                }
                if (nRowID != -1) {
                    row = tset.getRowForLineUID(nRowID);
                }

                // The two switches exclude each other. Row actions run only when the id names an
                // existing row, and order-wide actions run only when it does not. An order-wide
                // action sent with a valid row id therefore does nothing.
                if (row != null) {
                    switch (strAction) {
                        case "MoveRowUp": {
                            // The row is found by position because moveRowUp takes a list index;
                            // the index is looked up by line UID, not by object identity. bChanged
                            // is set even when no index matched.
                            int nRowToMoveUp = -1;
                            for (int nIndex = 0; nIndex < tset.getRows().size(); nIndex++) {
                                if (tset.getRows().get(nIndex).getLineUID() == row.getLineUID()) {
                                    nRowToMoveUp = nIndex;
                                    break;
                                }
                            }
                            if (nRowToMoveUp != -1) {
                                tset.moveRowUp(nRowToMoveUp);
                            }
                            bChanged = true;
                        }
                        break;
                        case "MoveRowDown": {
                            // Same index search as MoveRowUp, then moveRowDown on the found index.
                            int nRowToMoveDown = -1;
                            for (int nIndex = 0; nIndex < tset.getRows().size(); nIndex++) {
                                if (tset.getRows().get(nIndex).getLineUID() == row.getLineUID()) {
                                    nRowToMoveDown = nIndex;
                                    break;
                                }
                            }
                            if (nRowToMoveDown != -1) {
                                tset.moveRowDown(nRowToMoveDown);
                            }
                            bChanged = true;
                        }
                        break;
                        case "InsertRowAbove": {
                            tset.addRow(row);
                            bChanged = true;
                        }
                        break;
                        case "RemoveRow": {
                            // A transmitted row can't be removed unless it sits in an invoice
                            // transaction set or is a note, internal note or profit line; in that
                            // case the user gets a message and nothing changes. Otherwise the row
                            // removes itself and is then dropped from the set by its line UID.
                            if (row.isTransmitted() && row.getTransactionSet().isInvoiceTS() == false && row.isNote() == false && row.isINote() == false && row.isProfit() == false) {
                                jResponse.set("MessageHeader", "One or more lines transmitted");
                                jResponse.set("Message", "One or more lines have already been transmitted to the factory. Consider cancelling the line instead (or zero the quantity).");
                            } else {
                                row.remove();
                                tset.removeRow(nRowID);
                                bChanged = true;
                            }
                        }
                        break;
                        case "ShowRowValues": {
                            // Stores a per-user display preference only, keyed by the referenced
                            // PO's DBID and POID and by the raw id string. bChanged stays false,
                            // so the transaction set is not saved. An unrecognised type leaves the
                            // flags as they were, but the row preference is still written back.
                            String strType = jData.getStringForKey("type");

                            //get pref for whether the user wants to show editable description, note or internal note
                            ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);
                            BOMRowPreferences rowPref = new BOMRowPreferences(tset.getReferencedPO().getDBID(), tset.getReferencedPO().getPOID());
                            BOMRowJson selectedRow = rowPref.getPreferenceForRow(ctx.getUserContext(), strID);    
                            boolean bSelected = jData.getBooleanForKey("selected");
                            switch (strType) {
                                case "DESC":
                                    selectedRow.setDescSelected(bSelected);
                                    break;
                                case "NOTE":
                                    selectedRow.setNoteSelected(bSelected);
                                    break;
                                case "INOTE":
                                    selectedRow.setINoteSelected(bSelected);
                                    break;
                            }
                            rowPref.updateRow(ctx.getUserContext(), selectedRow);
                        }
                        break;
                        case "AddFactoryItem": {
                            // Factory shipments go on splits, and splits are allowed only after
                            // the row has been transmitted.
                            if (!row.isTransmitted()) {
                                jResponse.set("MessageHeader", "Item not transmitted");
                                jResponse.set("Message","Must transmit item to factory before adding factory shipments.");
                                bChanged = false;
                            } else {
                                // The shipment list is cloned before shipments are removed, so the
                                // loop below iterates a stable copy, and vOld keeps the shipments
                                // that are copied into the new splits.
                                ArrayList<CHSC_SHIPMENTLINE> vOld = (ArrayList<CHSC_SHIPMENTLINE>) row.getShipments().clone();
                                //only doing one clear at a time right now
                                int nCount = row.getSplits().size();
                                // On the first split, every existing shipment is moved off the
                                // parent row. Outside an invoice set, a first split is created
                                // that receives copies of those shipments. The second split
                                // created below also receives copies of vOld. For example, a row
                                // with two shipments and no splits ends up with no shipments and
                                // two splits holding two copied shipments each. In an invoice set
                                // it gets only one split.
                                if (nCount == 0) {
                                    //get all of the existing shipments
                                    if (vOld != null) {
                                        for (CHSC_SHIPMENTLINE s : vOld) {
                                            row.removeShipment(s);
                                        }
                                    }
                                }
                                if (nCount == 0) {  //its not a split yet so split it; make the 1st ITSR
                                    if (row.getTransactionSet().isInvoiceTS()) {
                                        //don't split this younguns...
                                    } else {
                                        ITransactionSetRow rowSplit1 = row.newSplit();
                                        add(rowSplit1, vOld);
                                    }
                                }

                                //only doing one add at a time right now
                                ITransactionSetRow rowSplit = row.newSplit();
                                add(rowSplit, vOld);
                                bChanged = true;
                                // Keeps the undo buffer from being cleared after the save, even on
                                // a transmitted order.
                                bOverrideCleanup = true;
                            }
                        }
                        break;
                        case "AddShipping": {
                            //only doing one add at a time right now
                            row.newShipment();
                            bChanged = true;
                            bOverrideCleanup = true;
                        }
                        break;
                        case "PlaceItemOnHold": {
                            // Both branches open line changes and zero the released quantity. When
                            // the customer PO line has a release count above zero, that count is
                            // also reset to 0.
                            if (row.getCustomerPOLine().getLastRelease() > 0) {
                                row.beginLineChanges(true);
                                row.getCustomerPOLine().setLastRelease(0);
                                row.setReleased(0);
                            } else {
                                row.beginLineChanges(true);
                                row.setReleased(0);
                            }
                            bChanged = true;
                        }
                        break;
                        case "CreateSpecificationPage": {
                            try {
                                // On success the whole response is replaced by the printer's
                                // result, so only "Saved" is added to it afterwards. The set is
                                // not marked changed, so nothing is saved.
                                jResponse = SubmittalEditor.getInstance().printOneItem(ctx.getUserContext(), tset.getCustomerPO().getProject(), row.getManufacturerID(), row.getType(), row.getPartNumber(), row.getNote());
                            } catch (Exception ex) {
                                Debug.getInstance().log(ex);
                                jResponse.set("Message", "An error occured while creating specification page for " + row.getPartNumber());
                                jResponse.set("MessageHeader", "Failed to create Specification Page");
                            }
                        }
                        break;
                        case "SetConfiguredPart": {
                            JObject jBuiltOption = jData.getObjectForKey("builtOption");
                            if (jBuiltOption != null) {
                                // The configured part is looked up by part number in the series
                                // named by SeriesDBID and SeriesID, then written onto the row. An
                                // absent builtOption leaves the row untouched.
                                Series series = new Series(ctx.getUserContext(), jBuiltOption.getStringForKey("SeriesDBID"), jBuiltOption.getIntegerForKey("SeriesID"));
                                TransactionSetRow tsr = (TransactionSetRow) row;
                                tsr.set(series.getConfiguredPart(jBuiltOption.getStringForKey("ConfiguredPartNumber")));
                                bChanged = true;
                            }
                        }
                        break;
                        case "SetLookupPart": {
                            JObject jSelectedPart = jData.getObjectForKey("selectedPart");
                            if (jSelectedPart != null) {
                                // The price-list context is narrowed by manufacturer and customer
                                // only when each value is non-blank. The cache is cleared and the
                                // wait time set to 0 just before the lookup, so the part is read
                                // fresh. Without a part number the lookup is skipped, part stays
                                // null, and the exception below is thrown.
                                PriceListContext plc = new PriceListContext(ctx.getUserContext());
                                Part part = null;
                                if (plc != null) {
                                    if (NString.isBlank(jSelectedPart.getStringForKey("mfgId")) == false) {
                                        plc.setManufacturerID(jSelectedPart.getStringForKey("mfgId"));
                                    }
                                    if (NString.isBlank(jSelectedPart.getStringForKey("customerId")) == false) {
                                        plc.setCustomerID(jSelectedPart.getStringForKey("customerId"));
                                    }
                                    plc.setNoWaitDirtyOk();
                                    if (NString.isBlank(jSelectedPart.getStringForKey("selectedPartNumber")) == false) {
                                        PriceList.getInstance().clearCacheAll(ctx.getUserContext());
                                        plc.setWaitTimeInSeconds(0);
                                        part = PriceList.getInstance().getPart(plc, jSelectedPart.getStringForKey("selectedPartNumber"));
                                    }
                                }
                                if (part == null) {
                                    // Thrown out of processAction, so process returns its generic
                                    // error response instead of this message.
                                    throw new Exception("Could not find part.");
                                }
                                int levelCode;
                                String strPricingLevel = null;
                                if (NString.isBlank(jSelectedPart.getStringForKey("pricingLevel")) == false) {
                                    strPricingLevel = jSelectedPart.getStringForKey("pricingLevel");
                                }
                                // The part is applied only when the context has a price list and a
                                // pricing level was sent. Otherwise the part was found but the row
                                // is left unchanged and bChanged stays false.
                                if (plc.getPriceList() != null && strPricingLevel != null) {
                                    // The level name becomes a code through
                                    // getLevelCodeFromPriceLookup, and the code is passed to the
                                    // part as a hint before the part is copied into the row.
                                    levelCode = getLevelCodeFromPriceLookup(strPricingLevel, plc.getPriceList());
                                    part.setLevelHint(levelCode);
                                    TransactionSetRow tsr = (TransactionSetRow) row;
                                    tsr.set(part);
                                    bChanged = true;
                                }
                            }
                        }
                        break;
                        case "SetPriceHistoryPart": {
                            JObject jSelectedHistoryPart = jData.getObjectForKey("selectedPart");
                            String bomColumnName = jData.getStringForKey("columnName");
                            if (jSelectedHistoryPart != null) {
                                boolean isSetWholeItem = false;
                                // setWholeItem is read only when the key is present and non-blank;
                                // otherwise just one price column is updated.
                                if (NString.isBlank(jSelectedHistoryPart.getStringForKey("setWholeItem")) == false) {
                                    isSetWholeItem = jSelectedHistoryPart.getBooleanForKey("setWholeItem");
                                }
                                TransactionSetRow tsr = (TransactionSetRow) row;
                                if (isSetWholeItem) {
                                    // A whole-item update looks up the part the same way as
                                    // SetLookupPart, but filters by manufacturer only, and copies
                                    // the entire part onto the row.
                                    PriceListContext plc = new PriceListContext(ctx.getUserContext());
                                    Part part = null;
                                    if (plc != null) {
                                        if (NString.isBlank(jSelectedHistoryPart.getStringForKey("mfgId")) == false) {
                                            plc.setManufacturerID(jSelectedHistoryPart.getStringForKey("mfgId"));
                                        }
                                        plc.setNoWaitDirtyOk();
                                        if (NString.isBlank(jSelectedHistoryPart.getStringForKey("selectedPartNumber")) == false) {
                                            PriceList.getInstance().clearCacheAll(ctx.getUserContext());
                                            plc.setWaitTimeInSeconds(0);
                                            part = PriceList.getInstance().getPart(plc, jSelectedHistoryPart.getStringForKey("selectedPartNumber"));
                                        }
                                    }
                                    if (part == null) {
                                        throw new Exception("Could not find part.");
                                    }
                                    tsr.set(part);
                                } else {
                                    // The selected price goes to whichever of the four price
                                    // columns matches columnName by its column name. A blank name
                                    // or any other column throws, which process turns into its
                                    // generic error response.
                                    BigDecimal bd = BDMath.convert(jSelectedHistoryPart.getStringForKey("selectedPrice"));
                                    if (NString.isBlank(bomColumnName)) {
                                        throw new Exception("Cannot set price, need to select an applicable column to update the price of.");
                                    } else if (NString.equals(bomColumnName, new Sell().getName())) {
                                        tsr.setSellPrice(bd);
                                    } else if (NString.equals(bomColumnName, new NetPrice().getName())) {
                                        tsr.setNetPrice(bd);
                                    } else if (NString.equals(bomColumnName, new Margin().getName())) {
                                        tsr.setMargin(bd);
                                    } else if (NString.equals(bomColumnName, new Overage().getName())) {
                                        tsr.setOverage(bd);
                                    } else {
                                        throw new Exception("Cannot set price, need to select an applicable column to update the price of.");
                                    }
                                }
                                // Reached on both branches, including after tsr.set(part) or one
                                // of the price setters.
                                bChanged = true;
                            }
                        }
                        break;

                    }
                }
                else {
                    switch (strAction) {
                        case "UndoChanges": {
                            // Undo and redo are allowed only while the order from the URI has not
                            // been transmitted. They save directly instead of going through
                            // saveChanges, so no blank rows are added and no new undo entry is
                            // logged.
                            if (order.isTransmitted() == false) {
                                bom.getUndoBuffer(ctx, tset).undo();
                                bSaved = tset.save();
                            }
                        }
                        break;
                        case "RedoChanges": {
                            if (order.isTransmitted() == false) {
                                bom.getUndoBuffer(ctx, tset).redo();
                                bSaved = tset.save();
                            }
                        }
                        break;
                        case "RemoveShipmentRow": {
                            JObject jShipmentLines = jData.getObjectForKey("selectedShipmentRows");
                            if (jShipmentLines != null) {
                                JArray jaShipmentLines = jShipmentLines.getArrayForKey("shipmentRows");
                                for (int nShipment = 0; nShipment < jaShipmentLines.getSize(); nShipment++) {
                                    String strShipment = jaShipmentLines.getString(nShipment);
                                    String[] strShipmentIDs = strShipment.split(":");
                                    int nID = getRowID(strShipmentIDs);
                                    int nShipmentID = getShipmentID(strShipmentIDs);
                                    if (nID != -1 && nShipmentID != -1) {
                                        ITransactionSetRow tRow = tset.getRowForLineUID(nID);
                                        if (tRow != null) {
                                            // The shipments are cloned because removeShipment
                                            // changes the list that the loop would otherwise be
                                            // iterating. Every shipment line whose UID matches is
                                            // removed.
                                            ArrayList<CHSC_SHIPMENTLINE> alShipments = (ArrayList<CHSC_SHIPMENTLINE>) tRow.getShipments().clone();
                                            // remove the shipment line whose UID matches the selected one
                                            for (CHSC_SHIPMENTLINE shipLine : alShipments) {
                                                if (shipLine.getLineUID() == nShipmentID) {
                                                    tRow.removeShipment(shipLine);
                                                    bChanged = true;
                                                    bOverrideCleanup = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case "SaveShipmentLines": {
                            // Each line id names a row in its second segment and a shipment line
                            // UID in its fourth. Every column object in "columns" is applied to
                            // that shipment through the column registry, and the row is passed as
                            // its owner.
                            JArray jLines = jData.getArrayForKey("lines");

                            ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);

                            for (int nLine = 0; nLine < jLines.getSize(); nLine++) {
                                JObject jLine = jLines.getObject(nLine);

                                String strShipID = jLine.getStringForKey("id");
                                String[] strShipIDSplit = strShipID.split(":");

                                ITransactionSetRow shiprow = null;
                                int nShipRowID = getRowID(strShipIDSplit);
                                if (nShipRowID != -1) {
                                    shiprow = tset.getRowForLineUID(nShipRowID);
                                    if (shiprow != null) {
                                        // The fourth segment is read directly, without the "S"
                                        // check that getShipmentID makes.
                                        int nShipmentLineUID = norian.math.Integer.parse(strShipIDSplit[3]);
                                        CHSC_SHIPMENTLINE sl = getShipmentLine(shiprow, nShipmentLineUID);
                                        if (sl != null) {
                                            JArray jColumns = jLine.getArrayAtPath("columns");
                                            for (int nCol = 0; nCol < jColumns.getSize(); nCol++) {
                                                JObject jUpdated = jColumns.getObject(nCol);
                                                colr.applyUpdate(ctx.getUserContext(), alSignatures, shiprow, jUpdated, sl);
                                                bChanged = true;
                                                bOverrideCleanup = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case "CreateAllNewShipmentLines": {
                            JArray jColumns = jData.getArrayForKey("columns");

                            ArrayList<ITransactionSetRow> vTSR = tset.getRows();
                            ArrayList<CHSC_SHIPMENTLINE> vShipments = new ArrayList<>();
                            ColumnRegistry newLineColReg = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);

                            // Only part rows get new shipments. Each split that has no shipment
                            // yet gets one, but in an invoice set only when the split's quantity
                            // is nonzero. The request's column updates are applied to it with the
                            // parent row as owner.
                            for (ITransactionSetRow tsr : vTSR) {
                                CHSC_SHIPMENTLINE shipN = null;
                                if (tsr.isPart()) {
                                    boolean bWasSplit = false;
                                    for (ITransactionSetRow tsrSplit : tsr.getSplits()) {
                                        bWasSplit = true;
                                        if (tsrSplit.getShipments().isEmpty() && (tset.isInvoiceTS() == false || tsrSplit.getQuantity() != 0)) {
                                            shipN = tsrSplit.newShipment();
                                            if (shipN != null) {
                                                for (int nCol = 0; nCol < jColumns.getSize(); nCol++) {
                                                    JObject jUpdated = jColumns.getObject(nCol);
                                                    newLineColReg.applyUpdate(ctx.getUserContext(), alSignatures, tsr, jUpdated, shipN);
                                                    bChanged = true;
                                                    bOverrideCleanup = true;
                                                }
                                                vShipments.add(shipN);
                                            }
                                        }
                                    }
                                    // Rows without splits get a single shipment carrying the open
                                    // quantity from getShipOpen, and only when that quantity is
                                    // above zero. For example, 10 released with 4 already shipped
                                    // gives a shipment of 6.
                                    if (bWasSplit == false) {
                                        int nOpenShip = getShipOpen(tsr);
                                        if (nOpenShip > 0 && (tset.isInvoiceTS() == false || nOpenShip > 0)) {
                                            shipN = tsr.newShipment();
                                            if (shipN != null) {
                                                shipN.setQuantityShipped(nOpenShip);
                                                for (int nCol = 0; nCol < jColumns.getSize(); nCol++) {
                                                    JObject jUpdated = jColumns.getObject(nCol);
                                                    newLineColReg.applyUpdate(ctx.getUserContext(), alSignatures, tsr, jUpdated, shipN);
                                                    bChanged = true;
                                                    bOverrideCleanup = true;
                                                }
                                                vShipments.add(shipN);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        case "NewStatus": {
                            // The order is moved to the invoiced status found through the
                            // connection, or to status 0 when none is found. The invoicing and
                            // commissions close flags are cleared before the set enters change
                            // mode.
                            CHSC_PO_STATUS statusInvoiced = CHSC_PO_STATUS.getInvoicedStatus(ctx.getConnection());
                            if (statusInvoiced == null) {
                                tset.getCustomerPO().setStatus(0);
                            } else {
                                tset.getCustomerPO().setStatus(statusInvoiced.getStatusID());
                            }
                            tset.getCustomerPO().setCloseInvoicing("N");
                            tset.getCustomerPO().setCloseCommissions("N");                          
                            tset.beginChanges();
                            
                            bChanged = true;
                        }
                        break;
                        case "MakeChanges": {
                            tset.beginChanges();
                            bChanged = true;
                        }
                        break;
                        case "Release": {
                            tset.beginRelease();
                            bChanged = true;
                        }
                        break;
                        case "ReleaseAll": {
                            // Raises each row's released quantity to its full quantity and never
                            // lowers it. For example, quantity 5 with 2 released becomes 5
                            // released; rows with quantity 0 or fewer are skipped.
                            tset.beginRelease();
                            Iterator<ITransactionSetRow> itr = tset.getRows().iterator();

                            while (itr.hasNext()) {
                                ITransactionSetRow trow = itr.next();

                                if (trow.getQuantity() > 0) {
                                    if (trow.getQuantity() > trow.getReleased()) {
                                        trow.setReleased(trow.getQuantity());
                                    }
                                }
                            }

                            bChanged = true;
                        }
                        break;
                        case "Hold": {
                            tset.beginChanges();
                            // Sets the customer PO action code to 3 after entering change mode;
                            // the rows are left as they are.
                            tset.getCustomerPO().setAction(3);

                            bChanged = true;
                        }
                        break;
                        case "HoldAll": {
                            tset.beginChanges();

                            Iterator<ITransactionSetRow> itr = tset.getRows().iterator();

                            while (itr.hasNext()) {
                                ITransactionSetRow hrow = itr.next();

                                // Every row with positive quantity and a positive release is set
                                // back to 0 released, then the order gets the same action code 3
                                // as Hold.
                                if (hrow.getQuantity() > 0 && hrow.getReleased() > 0) {
                                    hrow.setReleased(0);
                                }
                            }

                            tset.getCustomerPO().setAction(3);

                            bChanged = true;
                        }
                        break;
                        case "CompleteChanges": {
                            // Collects the customer PO and, for a resell transaction set, its
                            // vendor POs, keeping only those that have not been transmitted.
                            // Nothing happens when all of them have been transmitted.
                            ArrayList<CHSC_PO> vPO = new ArrayList<>();
                            if(tset.getCustomerPO().isTransmitted() == false) {
                                vPO.add(tset.getCustomerPO());
                            }
                            if(tset instanceof ingen.oasis.orders.resell.TransactionSet) {
                                ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet)tset;
                                for(CHSC_PO po : tsRS.getVendorPOs()) {
                                    if(po.isTransmitted() == false) {
                                        vPO.add(po);
                                    }
                                }
                            }

                            if(vPO.isEmpty() == false) {
                                // bSaved is set directly and bChanged stays false, so saveChanges
                                // does not run for this action. The undo buffer is cleared
                                // afterwards when the referenced PO is transmitted.
                                PrintUtility.getInstance().internalChangeO4(ctx.getUserContext(), tset, vPO);
                                if (tset.getReferencedPO().isTransmitted() == true) {
                                    bom.getUndoBuffer(ctx, tset).cleanup();
                                }
                                bSaved = true;
                            }
                        }
                        break;
                        case "AcceptTargets": {
                            for (ITransactionSetRow tsr : tset.getRows()) {
                                for (CHSC_SHIPMENTLINE line : tsr.getShipments()) {
                                    // Each shipment line on a row and on that row's splits accepts
                                    // dates from the parent row's customer PO line. The set is
                                    // marked changed only if at least one shipment exists.
                                    line.acceptDates(tsr.getCustomerPOLine());
                                    bChanged = true;
                                }
                                for (ITransactionSetRow tsrSplit : tsr.getSplits()) {
                                    for (CHSC_SHIPMENTLINE line : tsrSplit.getShipments()) {
                                        line.acceptDates(tsr.getCustomerPOLine());
                                        bChanged = true;
                                    }
                                }
                            }
                        }
                        break;
                        case "CopyBOM": {
                            // Remembers this order's URI in the user's global preferences, with an
                            // expiration one day after the current database time; PasteBOM reads
                            // both values back.
                            ctx.getUserContext().getGlobalPreferences("Orders_BOM_Copy").set("POURI", strURI);
                            ctx.getUserContext().getGlobalPreferences("Orders_BOM_Copy").set("Expiration", DateUtil.getDatabaseStandard(DateUtil.getDateNDaysFromDate(ctx.getUserContext().getDBTime(), 1)));
                            jResponse.set("Copied", true);
                            bChanged = false;
                        }
                        break;
                        case "PasteBOM": {
                            String strCopyURI = ctx.getUserContext().getGlobalPreferences("Orders_BOM_Copy").get("POURI", "");
                            String strAnchorID = jData.getStringForKey("anchorID");

                            ITransactionSetRow anchorRow = null;
                            String[] strAnchorIDSplit = null;
                            int nAnchorRowID = -1;
                            // The anchor is the row named by anchorID. Without a usable id it is
                            // the first row, or a newly added row when the set is empty.
                            if (!NString.blank(strAnchorID)) {
                                strAnchorIDSplit = strAnchorID.split(":");
                                nAnchorRowID = getRowID(strAnchorIDSplit);
                            }
                            if (nAnchorRowID != -1) {
                                anchorRow = tset.getRowForLineUID(nAnchorRowID);
                            } else {
                                if (tset.getRows().isEmpty()) {
                                    anchorRow = tset.addRow();
                                } else {
                                    anchorRow = tset.getRows().get(0);
                                }
                            }

                            if (!NString.isBlank(strCopyURI)) {
                                //if it is not expired, try and paste...
                                Date expireDate = DateUtil.parseToDatabaseStandard(ctx.getUserContext().getGlobalPreferences("Orders_BOM_Copy").get("Expiration", ""));
                                // A paste goes ahead only while the stored expiration is later
                                // than the current database time; a missing or unparsable
                                // expiration counts as expired.
                                if (expireDate != null && expireDate.after(ctx.getUserContext().getDBTime())) {
                                    URIToObject copiedUTO = new URIToObject(strCopyURI);
                                    DBObject copiedDBO = copiedUTO.getFirstTransactionDBO(ctx.getUserContext());
                                    if (copiedDBO != null && copiedDBO instanceof CHSC_PO) {
                                        CHSC_PO copiedOrder = (CHSC_PO) copiedDBO;
                                        TransactionSet copiedTset = TransactionSet_Factory.getInstance().getTransactionSet(null, ctx.getUserContext(), copiedOrder);
                                        // Copied rows land on consecutive target rows starting at
                                        // the anchor. A blank source row copies nothing but still
                                        // moves the anchor forward, so gaps in the source stay in
                                        // place. The anchor does not advance after the last source
                                        // row, so no spare row is appended. For example, three
                                        // source rows pasted at the last row of the target append
                                        // two new rows through getNextRow.
                                        for (int nCopiedIndex = 0; nCopiedIndex < copiedTset.getRows().size(); nCopiedIndex++) {
                                            ITransactionSetRow copiedRow = copiedTset.getRows().get(nCopiedIndex);
                                            if (!copiedRow.isBlank()) {
                                                anchorRow.getCustomerPOLine().copyAll(copiedRow.getCustomerPOLine());
                                            }
                                            if (nCopiedIndex + 1 < copiedTset.getRows().size()) {
                                                anchorRow = getNextRow(tset, anchorRow);
                                            }
                                        }
                                        bChanged = true;
                                    }
                                } else {
                                    jResponse.set("Message", "Copied BOM is no longer valid to paste. Please select a new BOM to copy");
                                    jResponse.set("MessageHeader", "Failed to Paste BOM");
                                    jResponse.set("HasData", false);
                                    bChanged = false;
                                }
                            } else {
                                jResponse.set("Message", "Nothing to paste. Please select an Order BOM to copy");
                                jResponse.set("MessageHeader", "Failed to Paste BOM");
                                jResponse.set("HasData", false);
                                bChanged = false;
                            }
                        }
                        break;
                        case "ChangeWorkgroup": {
                            // Sets the order's create territory ID to the WorkgroupID of the
                            // selected workgroup.
                            tset.getCustomerPO().setCreateTerritoryID(jData.getObjectForKey("selectedWorkgroup").getStringForKey("WorkgroupID"));
                            bChanged = true;
                        }
                        break;
                        case "UpdateESTDates": {
                            tset.beginChanges();
                            
                            // One database timestamp is shared by all rows. Every row not yet
                            // transmitted is cast to the commissioned row type, gets that time as
                            // its released date, and has its estimated dates recomputed.
                            Date now = ctx.getUserContext().getDBTime();
                            for (ITransactionSetRow uRow : tset.getRows()) {
                                if(!uRow.isTransmitted()) {
                                    uRow.getCustomerPOLine().setReleasedDate(now);
                                    ingen.oasis.orders.commissioned.TransactionSetRow uRowC = (ingen.oasis.orders.commissioned.TransactionSetRow)uRow;
                                    uRowC.updateEstimated();
                                }
                            }
                            
                            bChanged = true;
                        }
                        break;
                        case "AllowShippingStatusUpdates": {
                            //update manual shipments only
                            for (ITransactionSetRow uRow : tset.getRows()) {
                                if (uRow.getCustomerPOLine() != null) {
                                    uRow.getCustomerPOLine().setManualShipmentsOnly(false);
                                    for (ITransactionSetRow tsrSplit : uRow.getSplits()) {
                                        if (tsrSplit.getCustomerPOLine() != null) {
                                            tsrSplit.getCustomerPOLine().setManualShipmentsOnly(false);
                                        }
                                    }
                                }
                            }
                            bChanged = true;
                        }
                        break;
                        case "ManualShippingStatusUpdates": {
                            //update manual shipments only
                            for (ITransactionSetRow uRow : tset.getRows()) {
                                if (uRow.getCustomerPOLine() != null) {
                                    uRow.getCustomerPOLine().setManualShipmentsOnly(true);
                                    for (ITransactionSetRow tsrSplit : uRow.getSplits()) {
                                        if (tsrSplit.getCustomerPOLine() != null) {
                                            tsrSplit.getCustomerPOLine().setManualShipmentsOnly(true);
                                        }
                                    }
                                }
                            }
                            bChanged = true;
                        }
                        break;
                    }
                }
                // After a changing action, saveChanges pads and saves the set. If the referenced
                // PO is already transmitted, its undo history is then cleared, except after the
                // shipment and split actions that set bOverrideCleanup.
                if (bChanged == true) {
                    bSaved = saveChanges(ctx, tset, bAddUndo);
                    if (tset.getReferencedPO().isTransmitted() == true &&
                            bOverrideCleanup == false) {
                        bom.getUndoBuffer(ctx, tset).cleanup();
                    }
                }
            }
        }
        jResponse.set("Saved", bSaved);
        return jResponse;
    }

    /**
     * Returns the second segment as an int, or -1 when there are fewer than two segments or the
     * segment is not a number. For example, {"x","42"} gives 42 and {"x","abc"} gives -1.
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

    /**
     * Accepts only four segments whose third is "S" and returns the fourth as an int. For example,
     * {"x","42","S","7"} gives 7, while {"x","42","I","7"} or a three-part id gives -1; a
     * non-numeric fourth segment also gives -1 through the catch.
     */
    private int getShipmentID(String[] strIDSplit) {
        try {
            if (strIDSplit.length != 4) {
                return -1;
            } else if (NString.equals(strIDSplit[2], "S") == false) {
                return -1;
            } else {
                return Integer.valueOf(strIDSplit[strIDSplit.length - 1]);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same rules as getShipmentID, except that the third segment must be "I".
     */
    private int getInvoiceID(String[] strIDSplit) {
        try {
            if (strIDSplit.length != 4) {
                return -1;
            } else if (NString.equals(strIDSplit[2], "I") == false) {
                return -1;
            } else {
                return Integer.valueOf(strIDSplit[strIDSplit.length - 1]);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    private String getURI(APIContext ctx) {
        // getQueryParam comes from the base class; a missing parameter is handled there.
        return getQueryParam(ctx, URI_KEY);
    }

    private String getAction(APIContext ctx) {
        return getQueryParam(ctx, ACTION_KEY);
    }

    /**
     * Rows are padded only while the customer order has not been transmitted. Then, only if the
     * set is dirty, it is saved and an undo entry is logged; a clean set returns false without
     * saving.
     */
    private boolean saveChanges(APIContext ctx, TransactionSet tset, boolean bAddUndoBackup) throws Exception {
        boolean bSaved = false;
        ArrayList<ITransactionSetRow> alRows = tset.getRows();
        //if last 1 or last 2 or last 3 have content, then add more to the end
        if (tset.isCustomerOrderTransmitted() == false) {
            int nAdd = 0;
            // Tops the set up so that it ends with at least three blank rows. Fewer than three
            // rows gets 3 more; a non-blank last row gets 3; a blank last row after a non-blank
            // one gets 2; two blank rows after a non-blank one get 1; three trailing blanks get 0.
            // For example, [A, B, blank] gains 2 rows.
            if (alRows.size() < 3) {
                nAdd = 3;
            } else {
                if (alRows.get(alRows.size() - 1).isBlank() == false) {
                    nAdd = 3;
                } else {
                    if (alRows.get(alRows.size() - 2).isBlank() == false) {
                        nAdd = 2;
                    } else {
                        if (alRows.get(alRows.size() - 3).isBlank() == false) {
                            nAdd = 1;
                        }
                    }
                }
            }

            if (nAdd > 0) {
                //DATAVERSION
                tset.getCustomerPO().setDataVersion40();
                for (int nCount = 0; nCount < nAdd; nCount++) {
                    tset.addRow();
                }
            }
        }

        if (tset.isDirty()) {
            bSaved = tset.save();
            GetOrdersBOM bom = new GetOrdersBOM();
            // A backup is requested only when the caller allows one and the save succeeded; the
            // shared signature list goes with the entry.
            bom.getUndoBuffer(ctx, tset).logUpdate(bAddUndoBackup == true && bSaved == true, this.alSignatures);
        }
        return bSaved;
    }

    /**
     * Copies each old shipment into a new shipment on the split. newShipment sets the new line's
     * parent UID, and set(s) then copies from s, so the parent UID is saved first and restored
     * afterwards to keep the copy attached to this split. A null split or list is ignored.
     */
    void add(ITransactionSetRow rowSplit, ArrayList<CHSC_SHIPMENTLINE> vOld) {
        if (rowSplit != null && vOld != null) {
            for (CHSC_SHIPMENTLINE s : vOld) {
                CHSC_SHIPMENTLINE sR = rowSplit.newShipment();
                int nParentLineUID = sR.getParentLineUID();
                sR.set(s);
                sR.setParentLineUID(nParentLineUID);
            }
        }
    }

    /**
     * Returns the first of the row's own shipments with the given line UID, or null. Shipments on
     * the row's splits are not searched.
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
     * Finds the row by reference identity and returns the row after it. When the row is last or
     * not in the set, a new row is appended and returned, so the result is never null while addRow
     * returns a row.
     */
    public ITransactionSetRow getNextRow(ITransactionSet tset, ITransactionSetRow row) {
        ITransactionSetRow rowNext = null;
        boolean bNext = false;
        for (ITransactionSetRow rowT : tset.getRows()) {
            if (bNext) {
                rowNext = rowT;
                break;
            }
            if (row == rowT) {
                bNext = true;
            }
        }
        if (rowNext == null) {
            rowNext = tset.addRow();
        }
        return rowNext;
    }

    /**
     * Fixed column names map to fixed codes; for example, "Book" gives 0 and "Cost" gives -6. Any
     * other name is compared with the list's level names 1 through 14, and the first match gives
     * its index. A name that matches nothing gives -1.
     */
    public int getLevelCodeFromPriceLookup(String name, CHSC_MANUFACTURER_PARTS_LIST list) throws Exception {
        int nLevel = -1;

        switch (name) {
            case "Part":
            case "Part Description":
            case "Notes":
            case "Local Inv.":
            case "Stock":
            case "UQ":
                nLevel = -3;
                break;

            case "Book":
                nLevel = 0;
                break;

            case "Cost":
                nLevel = -6;
                break;

            case "Price":
                nLevel = -4;
                break;

            case "Base":
                nLevel = -5;
                break;

            case "OBase":
                nLevel = -4;
                break;

            default:
                for (int nIndex = 1; nIndex < 15; nIndex++) {
                    String strLevelName = list.getLevelName(nIndex);
                    if (NString.equals(name, strLevelName)) {
                        nLevel = nIndex;
                        break;
                    }
                }
                break;
        }
        return nLevel;
    }

    /**
     * Returns how much of the row is released but not yet shipped. On a hold order the full
     * quantity counts as released. Only shipment lines with date type 2 count as shipped. For
     * example, 10 released with type-2 lines totalling 4 gives 6; shipping 12 or releasing 0 gives
     * 0, so the result is never negative.
     */
    static int getShipOpen(ITransactionSetRow tsr) {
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
