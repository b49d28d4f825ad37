// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_RMA extends istad.sql.DBDocument<CHSC_PO_RMA_LINE> {

    public CHSC_PO_RMA() {
        super("CHSC_PO_RMA", CHSC_PO_RMA_LINE.class, "DBID", "POID", "RMAID");
    }

    // Finders.
    public static CHSC_PO_RMA[] getPORMAs(istad.chs.UserContext context, String dbid, int poid) {
        return rows(CHSC_PO_RMA.class, "DBID=? AND POID=? ORDER BY RMAID", dbid, poid);
    }
    public static CHSC_PO_RMA getPORMA(istad.chs.UserContext context, String dbid, int poid, int id) {
        return row(CHSC_PO_RMA.class, "DBID=? AND POID=? AND RMAID=?", dbid, poid, id);
    }
    public static boolean hasRMAs(java.sql.Connection con, CHSC_PO po) {
        return rows(con, CHSC_PO_RMA.class, "DBID=? AND POID=?", po.getDBID(), po.getPOID()).length > 0;
    }

    public CHSC_PO_RMA(istad.chs.UserContext context, CHSC_PO po) {
        this();
        setContext(context);
        set("DBID", po.getDBID());
        set("POID", po.getPOID());
        set("CREATEDATE", new java.util.Date());
    }

    // Columns of the row.
    public java.util.Date getExpirationDate() {
        return getDate("EXPIRATIONDATE");
    }

    public String getFreightAccount() {
        return getString("FREIGHTACCOUNT");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getInvoiceNo() {
        return getString("INVOICENO");
    }

    public java.util.Date getMFGCreateDate() {
        return getDate("MFGCREATEDATE");
    }

    public String getNotes() {
        return getString("NOTES");
    }

    public int getRMAID() {
        return getInt("RMAID");
    }

    public String getRequestNo() {
        return getString("REQUESTNO");
    }

    public String getShipCity() {
        return getString("SHIPCITY");
    }

    public String getShipCountry() {
        return getString("SHIPCOUNTRY");
    }

    public String getShipCounty() {
        return getString("SHIPCOUNTY");
    }

    public String getShipLine1() {
        return getString("SHIPLINE1");
    }

    public String getShipLine2() {
        return getString("SHIPLINE2");
    }

    public String getShipMark() {
        return getString("SHIPMARK");
    }

    public String getShipName() {
        return getString("SHIPNAME");
    }

    public String getShipState() {
        return getString("SHIPSTATE");
    }

    public String getShipZip() {
        return getString("SHIPZIP");
    }

    public boolean hasMFGResponse() {
        return getBoolean("MFGRESPONSE");
    }

    public void setExpirationDate(java.util.Date value) {
        set("EXPIRATIONDATE", value);
    }

    public void setFreightAccount(String value) {
        set("FREIGHTACCOUNT", value);
    }

    public void setFreightType(String value) {
        set("FREIGHTTYPE", value);
    }

    public void setInvoiceNo(String value) {
        set("INVOICENO", value);
    }

    public void setMFGCreateDate(java.util.Date value) {
        set("MFGCREATEDATE", value);
    }

    public void setNotes(String value) {
        set("NOTES", value);
    }

    public void setRequestNo(String value) {
        set("REQUESTNO", value);
    }

    public void setShipCity(String value) {
        set("SHIPCITY", value);
    }

    public void setShipCountry(String value) {
        set("SHIPCOUNTRY", value);
    }

    public void setShipCounty(String value) {
        set("SHIPCOUNTY", value);
    }

    public void setShipLine1(String value) {
        set("SHIPLINE1", value);
    }

    public void setShipLine2(String value) {
        set("SHIPLINE2", value);
    }

    public void setShipMark(String value) {
        set("SHIPMARK", value);
    }

    public void setShipName(String value) {
        set("SHIPNAME", value);
    }

    public void setShipState(String value) {
        set("SHIPSTATE", value);
    }

    public void setShipZip(String value) {
        set("SHIPZIP", value);
    }
}
