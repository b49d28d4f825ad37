// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_RMA_LINE extends istad.sql.DBObject {

    public CHSC_PO_RMA_LINE() {
        super("CHSC_PO_RMA_LINE", "DBID", "POID", "RMAID", "LINEUID");
    }

    // Finders.
    public CHSC_PO_RMA getRMA() {
        return (CHSC_PO_RMA) getParentObject();
    }

    // Columns of the row.
    public java.math.BigDecimal getCommission() {
        return getBigDecimal("COMMISSION");
    }

    public int getLineUID() {
        return getInt("LINEUID");
    }

    public java.math.BigDecimal getMarkup() {
        return getBigDecimal("MARKUP");
    }

    public java.math.BigDecimal getNetPrice() {
        return getBigDecimal("NETPRICE");
    }

    public String getNotes() {
        return getString("NOTES");
    }

    public java.math.BigDecimal getOverage() {
        return getBigDecimal("OVERAGE");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public int getQuantity() {
        return getInt("QUANTITY");
    }

    public java.math.BigDecimal getRestock() {
        return getBigDecimal("RESTOCK");
    }

    public String getRestockPD() {
        return getString("RESTOCKPD");
    }

    public int getStatus() {
        return getInt("STATUS");
    }

    /** The answer of the line as the RMA response stores it: 1 approved, 2 rejected. */
    public String getStatusString() {
        return getStatus() == 1 ? "Approved" : getStatus() == 2 ? "Rejected" : "";
    }

    public void setCommission(java.math.BigDecimal value) {
        set("COMMISSION", value);
    }

    public void setCommissionPD(String value) {
        set("COMMISSIONPD", value);
    }

    public void setLineUID(int value) {
        set("LINEUID", value);
    }

    public void setMarkup(java.math.BigDecimal value) {
        set("MARKUP", value);
    }

    public void setNetPrice(java.math.BigDecimal value) {
        set("NETPRICE", value);
    }

    public void setOverage(java.math.BigDecimal value) {
        set("OVERAGE", value);
    }

    public void setPartNumber(String value) {
        set("PARTNUMBER", value);
    }

    public void setQuantity(int value) {
        set("QUANTITY", value);
    }

    public void setRestock(java.math.BigDecimal value) {
        set("RESTOCK", value);
    }

    public void setRestockPD(String value) {
        set("RESTOCKPD", value);
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }
}
