/*
 * Tracks the return choices a user makes for the lines of one transaction set, with one
 * RMAModelRow per line UID. Rows are created on first request from the transaction set and cached,
 * so later calls edit the same object. The state round-trips as XML: the root carries the concrete
 * class name and the customer PO's DBID and POID, and restoring checks all three before it
 * replaces the cached rows. hasReturns reports whether any cached row is both selected and has a
 * positive quantity.
 */
package ingen.oasis.orders.awi.editor.rma.create;

import ingen.oasis.interapp.orders.ITransactionSet;

import istad.chs.orders.CHSC_PO;

import java.util.HashMap;

import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public abstract class RMAModel {
    ITransactionSet tset;
    HashMap<Integer, RMAModelRow> hmReturns = new HashMap<Integer, RMAModelRow>();
    String strMessage = null;

    public RMAModel(ITransactionSet tset) {
        this.tset = tset;
    }

    public String getMessage() {
        return strMessage;
    }

    public RMAModelRow getRMARecord(String str) {
        String[] astr = NString.splitBy(str, '-');
        int nLineUID = norian.math.Integer.parse(astr[1]);
        return getRMARecord(nLineUID);
    }

    public RMAModelRow getRMARecord(int nLineUID) {
        // Rows are built lazily and cached, so repeated calls return the same row and edits to it
        // persist into getState.
        RMAModelRow rmr = hmReturns.get(nLineUID);
        if (rmr == null) {
            rmr = new RMAModelRow(tset.getRowByLineUID(nLineUID));
            hmReturns.put(nLineUID, rmr);
        }
        return rmr;
    }

    public boolean hasReturns() {
        // Stops at the first selected row with a quantity above zero; an empty map, or rows with
        // zero or negative quantity, give false.
        boolean b = false;
        for (RMAModelRow rmr : hmReturns.values()) {
            if (rmr.getSelected() && rmr.getQuantity() > 0) {
                b = true;
                break;
            }
        }
        return b;
    }

    // The model state is persisted as an XML string
    public String getState() throws Exception {
        return DocWriter.getInstance().getString(getStateNode());
    }

    IXMLNode getStateNode() throws Exception {
        IXMLNode nRoot = new XMLNode();
        // named by the model's class: the request and response pages keep their state under one session key
        nRoot.setNodeName(getClass().getSimpleName());
        // DBID and POID are written so that setState(String) can refuse state saved for a
        // different PO.
        nRoot.setAttribute("DBID", tset.getCustomerPO().getDBID());
        nRoot.setAttribute("POID", "" + tset.getCustomerPO().getPOID());
        IXMLNode nRMAModelRows = new XMLNode();
        nRMAModelRows.setNodeName("RMAModelRows");
        nRoot.add(nRMAModelRows);
        // Rows are written in HashMap iteration order, not line order.
        for (RMAModelRow rmr : hmReturns.values()) {
            nRMAModelRows.add(rmr.getState());
        }
        return nRoot;
    }

    public void setState(String str) throws Exception {
        IXMLNode nRoot = DocReader.getInstance().parse(str, true);
        // Input that fails to parse or names another class, DBID or POID is ignored, and the model
        // keeps its current rows.
        if (nRoot != null && NString.equals(nRoot.getNodeName(), getClass().getSimpleName()) && NString.equals(nRoot.getAttributeValue("DBID"), tset.getCustomerPO().getDBID()) && nRoot.getAttributeIntValue("POID") == tset.getCustomerPO().getPOID()) {
            setState(nRoot);
        }
    }

    public void setState(IXMLNode nRoot) throws Exception {
        IXMLNode nRMAModelRows = nRoot.getNodeAtPath("RMAModelRows");
        // The map is cleared only when saved rows exist, so state without an RMAModelRows node
        // leaves the cache untouched; rows whose line cannot be resolved report UID 0 and are
        // dropped.
        if (nRMAModelRows != null && nRMAModelRows.getChildren() != null) {
            hmReturns.clear();
            for (IXMLNode nRMAModelRow : nRMAModelRows.getChildren()) {
                RMAModelRow rmr = new RMAModelRow(tset, nRMAModelRow);
                if (rmr.getLineUID() != 0) {
                    hmReturns.put(rmr.getLineUID(), rmr);
                }
            }
        }
    }

    boolean isPO(CHSC_PO po, String strDBID, int nPOID) {
        return po.getPOID() == nPOID && po.getDBID().equals(strDBID);
    }

}
