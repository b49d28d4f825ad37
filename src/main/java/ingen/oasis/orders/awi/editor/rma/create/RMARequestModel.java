/*
 * Extends the return model with return notes and the list of POs affected by the RMA, and carries
 * out the request. createRMA checks that there are returns and notes and that every stored line
 * still exists, then creates an RMA row for each selected line. It marks the customer PO (when
 * commissioned) and any resell vendor POs through addActiveRMAPO, and saves the set only if no
 * error message was set. Notes and active POs travel in the XML state and are restored by matching
 * DBID and POID against the set's POs.
 */
package ingen.oasis.orders.awi.editor.rma.create;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class RMARequestModel extends RMAModel {
    /**
     * Each PO appears once; addActiveRMAPO enforces this by POID and DBID.
     */
    ArrayList<CHSC_PO> alActiveRMAs = new ArrayList<CHSC_PO>();
    String strReturnNotes;

    public RMARequestModel(ITransactionSet tset) {
        super(tset);
    }

    // make sure we don't duplicate POs in the list of active RMA POs
    void addActiveRMAPO(UserContext context, CHSC_PO po) {
        // A PO already in the list is not changed again, so its action, user and notes stay as
        // they were when first added.
        boolean bAdd = true;
        for (CHSC_PO poT : alActiveRMAs) {
            if (poT.getPOID() == po.getPOID() && poT.getDBID().equals(po.getDBID())) {
                bAdd = false;
                break;
            }
        }
        if (bAdd) {
            po.setAction(5);
            po.setRMAUserID(context.getUserID());
            // Blank notes leave the PO's existing notes in place.
            if (!NString.blank(strReturnNotes)) {
                po.setDeltaNotes(strReturnNotes);
                po.setPONotes(strReturnNotes);
            }
            alActiveRMAs.add(po);
        }
    }

    /**
     * Only part rows that are not blank can be requested.
     */
    public List<ITransactionSetRow> getRequestableRows() {
        List<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
        for (ITransactionSetRow row : tset.getRows()) {
            if (row.isPart() && !row.isBlank()) {
                al.add(row);
            }
        }
        return al;
    }

    /**
     * Returns true only when strMessage is still null at the end; otherwise strMessage explains
     * the failure.
     */
    public boolean createRMA(UserContext context) throws Exception {
        strMessage = null;
        if (!hasReturns()) {
            strMessage = "No returns specified.";
        } else if (!NString.blank(strReturnNotes)) {
            // Every stored UID is checked before anything changes, so a missing line fails without
            // touching any PO.
            for (RMAModelRow rmr : hmReturns.values()) {
                if (tset.getRowByLineUID(rmr.getLineUID()) == null) {
                    strMessage = "Could not find order line with UID " + rmr.getLineUID();
                    return false;
                }
            }
            CHSC_PO po = tset.getCustomerPO();
            // The customer PO gets the RMA action even when not commissioned, but only a
            // commissioned one joins the active list.
            po.setAction(5); // set as RMA
            if (po.isCommissioned()) {
                addActiveRMAPO(context, po);
            }
            for (RMAModelRow rmr : hmReturns.values()) {
                ITransactionSetRow tsr = tset.getRowByLineUID(rmr.getLineUID());
                if (tsr == null) {
                    strMessage = "Could not find order line with UID " + rmr.getLineUID();
                    break;
                }
                // Rows that are unselected or have zero quantity create no RMA row.
                if (rmr.getSelected() && rmr.getQuantity() > 0) {
                    ITransactionSetRow row = ((TransactionSetRow) tsr).newRMA();
                    // Released and quantity both take the chosen quantity, and the model's markup
                    // is stored as the margin.
                    row.setReleased(rmr.getQuantity());
                    row.setQuantity(rmr.getQuantity());
                    row.setPartNumber(rmr.getPartNumber());
                    row.setNetPrice(rmr.getNetPrice());
                    row.setCommission(rmr.getCommission());
                    row.setOverage(rmr.getOverage());
                    row.setMargin(rmr.getMarkup());
                    row.setSellPrice(rmr.getSellPrice());
                    if (row.getTransactionSet().isResell()) {
                        ingen.oasis.orders.resell.TransactionSetRow tsrResell = (ingen.oasis.orders.resell.TransactionSetRow) row;
                        tsrResell.confirmCustomerChange();
                        CHSC_PO poVendor = tsrResell.getVendorPOLine().getPO();
                        if (poVendor != null) {
                            addActiveRMAPO(context, poVendor);
                        }
                    }
                }
            }
            // The set is saved only when no line lookup failed in the loop.
            if (strMessage == null) {
                tset.save();
            }
        } else {
            strMessage = "Return notes are required.";
        }
        return strMessage == null;
    }

    @Override
    IXMLNode getStateNode() throws Exception {
        IXMLNode nRoot = super.getStateNode();
        // Notes go in a ReturnNotes child next to the base model's rows.
        nRoot.addNew("ReturnNotes", strReturnNotes);
        IXMLNode nActiveRMAPOs = new XMLNode();
        nActiveRMAPOs.setNodeName("ActiveRMAPOs");
        nRoot.add(nActiveRMAPOs);
        for (CHSC_PO poT : alActiveRMAs) {
            IXMLNode nActiveRMAPO = new XMLNode();
            nActiveRMAPO.setNodeName("ActiveRMAPO");
            nActiveRMAPOs.add(nActiveRMAPO);
            nActiveRMAPO.setAttribute("DBID", poT.getDBID());
            nActiveRMAPO.setAttribute("POID", "" + poT.getPOID());
        }
        return nRoot;
    }

    @Override
    public void setState(IXMLNode nRoot) throws Exception {
        super.setState(nRoot);
        // Notes are read even when the ActiveRMAPOs node is absent.
        strReturnNotes = nRoot.getNodeValueAtPath("ReturnNotes");
        IXMLNode nActiveRMAPOs = nRoot.getNodeAtPath("ActiveRMAPOs");
        if (nActiveRMAPOs != null && nActiveRMAPOs.getChildren() != null) {
            // The list is cleared only when saved XML holds ActiveRMAPO children.
            alActiveRMAs.clear();
            for (IXMLNode nActiveRMAPO : nActiveRMAPOs.getChildren()) {
                String strDBID = nActiveRMAPO.getAttributeValue("DBID");
                int nPOID = norian.math.Integer.parse(nActiveRMAPO.getAttributeValue("POID"));
                // The customer PO is tried first, then the vendor POs of a resell set; entries
                // matching neither are dropped.
                if (isPO(tset.getCustomerPO(), strDBID, nPOID)) {
                    alActiveRMAs.add(tset.getCustomerPO());
                } else if (tset.isResell()) {
                    TransactionSet tsetResell = (TransactionSet) tset;
                    for (CHSC_PO po : tsetResell.getVendorPOs()) {
                        if (isPO(po, strDBID, nPOID)) {
                            alActiveRMAs.add(po);
                        }
                    }
                }
            }
        }
    }

    public String getReturnNotes() {
        return strReturnNotes;
    }

    public void setReturnNotes(String str) {
        strReturnNotes = str;
    }

}
