/*
 * Holds one line's return choices: selection, approve and reject flags, quantity, part number and
 * five price fields. A row is built either from a live transaction set row, copying its released
 * quantity, part number and prices, or from a saved XML node, which resolves its row by line UID
 * first among the regular rows and then among their nested RMA rows. getState writes the same
 * attribute names that the XML constructor reads, so a row survives a save and restore with its
 * edited values. The vendor PO line comes from the concrete TransactionSetRow where available,
 * otherwise from the customer PO line.
 */
package ingen.oasis.orders.awi.editor.rma.create;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.resell.TransactionSetRow;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;

import java.math.BigDecimal;

import norian.math.BDMath;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class RMAModelRow {
    ITransactionSetRow row;
    boolean bSelected;
    boolean bApproved;
    boolean bRejected;
    int nQuantity;
    String strPartNumber;
    BigDecimal bdNetPrice;
    BigDecimal bdCommission;
    BigDecimal bdOverage;
    BigDecimal bdMarkup;
    BigDecimal bdSellPrice;

    public RMAModelRow(ITransactionSetRow row) {
        this.row = row;
        // The starting return quantity is the line's released quantity, and markup starts from the
        // row's margin.
        nQuantity = row.getReleased();
        strPartNumber = row.getPartNumber();
        bdNetPrice = row.getNetPrice();
        bdCommission = row.getCommission();
        bdOverage = row.getOverage();
        bdMarkup = row.getMargin();
        bdSellPrice = row.getSellPrice();
    }

    public boolean getSelected() {
        return bSelected;
    }

    public void setSelected(boolean b) {
        bSelected = b;
    }

    public boolean getApproved() {
        return bApproved;
    }

    public void setApproved(boolean b) {
        bApproved = b;
        // Through the setters, approved and rejected are never both true: setting one clears the
        // other, while setting either to false leaves the other unchanged.
        if (b) {
            bRejected = false;
        }
    }

    public boolean getRejected() {
        return bRejected;
    }

    public void setRejected(boolean b) {
        bRejected = b;
        if (b) {
            bApproved = false;
        }
    }

    public int getLineUID() {
        // 0 while restored state names a line that is no longer there, so RMAModel.setState skips it
        return row == null ? 0 : row.getLineUID();
    }

    /**
     * getType and getManufacturer read the underlying row, so they need a row that was resolved.
     */
    public String getType() {
        return row.getType();
    }

    public String getManufacturer() {
        return row.getManufacturerDisplayID();
    }

    public int getQuantity() {
        return nQuantity;
    }

    public void setQuantity(int nQuantity) {
        this.nQuantity = nQuantity;
    }

    public String getPartNumber() {
        return strPartNumber;
    }

    public void setPartNumber(String strPartNumber) {
        this.strPartNumber = strPartNumber;
    }

    public BigDecimal getNetPrice() {
        return bdNetPrice;
    }

    public void setNetPrice(BigDecimal bdNetPrice) {
        this.bdNetPrice = bdNetPrice;
    }

    public BigDecimal getCommission() {
        return bdCommission;
    }

    public void setCommission(BigDecimal bdCommission) {
        this.bdCommission = bdCommission;
    }

    public BigDecimal getOverage() {
        return bdOverage;
    }

    public void setOverage(BigDecimal bdOverage) {
        this.bdOverage = bdOverage;
    }

    public BigDecimal getMarkup() {
        return bdMarkup;
    }

    public void setMarkup(BigDecimal bdMarkup) {
        this.bdMarkup = bdMarkup;
    }

    public BigDecimal getSellPrice() {
        return bdSellPrice;
    }

    public void setSellPrice(BigDecimal bdSellPrice) {
        this.bdSellPrice = bdSellPrice;
    }

    public IXMLNode getState() {
        IXMLNode nRMAModelRow = new XMLNode();
        nRMAModelRow.setNodeName("RMAModelRow");
        // Booleans are written as "true" or "false", and the BigDecimal fields go through string
        // concatenation, so a null field is written as "null".
        nRMAModelRow.setAttribute("Selected", "" + bSelected);
        nRMAModelRow.setAttribute("Accepted", "" + bApproved);
        nRMAModelRow.setAttribute("Rejected", "" + bRejected);
        nRMAModelRow.setAttribute("Commission", "" + bdCommission);
        nRMAModelRow.setAttribute("Markup", "" + bdMarkup);
        nRMAModelRow.setAttribute("NetPrice", "" + bdNetPrice);
        nRMAModelRow.setAttribute("Overage", "" + bdOverage);
        nRMAModelRow.setAttribute("SellPrice", "" + bdSellPrice);
        // The UID is read from the row itself, so this needs a non-null row.
        nRMAModelRow.setAttribute("LineUID", "" + row.getLineUID());
        nRMAModelRow.setAttribute("Quantity", "" + nQuantity);
        nRMAModelRow.setAttribute("PartNumber", strPartNumber);
        return nRMAModelRow;
    }

    public RMAModelRow(ITransactionSet tset, IXMLNode nRMAModelRow) {
        // "Accepted" is the saved name for the approved flag. The three flags are assigned
        // directly, so the setters' mutual exclusion is not applied on restore.
        bSelected = NString.convertStringToBoolean(nRMAModelRow.getAttributeValue("Selected"));
        bApproved = NString.convertStringToBoolean(nRMAModelRow.getAttributeValue("Accepted"));
        bRejected = NString.convertStringToBoolean(nRMAModelRow.getAttributeValue("Rejected"));
        bdCommission = BDMath.convert(nRMAModelRow.getAttributeValue("Commission"));
        bdMarkup = BDMath.convert(nRMAModelRow.getAttributeValue("Markup"));
        bdNetPrice = BDMath.convert(nRMAModelRow.getAttributeValue("NetPrice"));
        bdOverage = BDMath.convert(nRMAModelRow.getAttributeValue("Overage"));
        bdSellPrice = BDMath.convert(nRMAModelRow.getAttributeValue("SellPrice"));
        int nLineUID = norian.math.Integer.parse(nRMAModelRow.getAttributeValue("LineUID"));
        // fall back to the RMA rows when the line is not a regular order line
        row = tset.getRowByLineUID(nLineUID);
        if (row == null) {
            row = getRMARowByLineUID(tset, nLineUID);
        }
        // Quantity and part number come from the saved state, not the row, so user edits are kept
        // rather than reset to the released quantity.
        nQuantity = norian.math.Integer.parse(nRMAModelRow.getAttributeValue("Quantity"));
        strPartNumber = nRMAModelRow.getAttributeValue("PartNumber");
    }

    final ITransactionSetRow getRMARowByLineUID(ITransactionSet tset, int nLineUID) {
        ITransactionSetRow rowR = null;
        // Searches every row's RMA list without stopping early, so if several RMAs share the UID
        // the last one found wins. If none matches, the result is null and getLineUID reports 0.
        for (ITransactionSetRow row : tset.getRows()) {
            for (ITransactionSetRow rma : row.getRMAs()) {
                if (rma.getLineUID() == nLineUID) {
                    rowR = rma;
                }
            }
        }
        return rowR;
    }

    public CHSC_POLINE getVendorPOLine() {
        CHSC_POLINE line;
        // Only TransactionSetRow exposes a vendor PO line. Other row types fall back to the
        // customer PO line, so getVendorPO then returns the PO of that line.
        if (row instanceof TransactionSetRow) {
            TransactionSetRow rowR = (TransactionSetRow) row;
            line = rowR.getVendorPOLine();
        } else {
            line = row.getCustomerPOLine();
        }
        return line;
    }

    public CHSC_PO getVendorPO() {
        return getVendorPOLine().getPO();
    }

}
