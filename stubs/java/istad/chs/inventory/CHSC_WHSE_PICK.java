// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_PICK extends istad.sql.DBDocument<CHSC_WHSE_PICKLINE> {

    public CHSC_WHSE_PICK() {
        super("CHSC_WHSE_PICK", CHSC_WHSE_PICKLINE.class, "DBID", "PICKID");
    }

    // Finders.
    public static CHSC_WHSE_PICK[] getMatchingRows(istad.chs.UserContext context, int parentType, String parentDBID, int parentID) throws java.sql.SQLException {
        return rows(CHSC_WHSE_PICK.class, "PARENTTYPE=? AND PARENTDBID=? AND PARENTID=? ORDER BY PICKID", parentType, parentDBID, parentID);
    }
    private istad.chs.orders.CHSC_PO po;

    /** The order picked for. */
    public void setPO(istad.chs.orders.CHSC_PO po) {
        this.po = po;
        set("PARENTTYPE", 2);
        set("PARENTDBID", po.getDBID());
        set("PARENTID", po.getPOID());
    }

    public String getRelatedOrder() {
        if (po == null)
            po = istad.chs.orders.CHSC_PO_Factory.getInstance().getPO(getContext(), getString("PARENTDBID"), getInt("PARENTID"));
        return po == null ? null : po.getPONumber();
    }

    /** Every line picked in full. */
    public boolean isComplete(istad.chs.UserContext context) {
        for (CHSC_WHSE_PICKLINE l : getLines())
            if (l.getInt("PICKED") < l.getInt("QUANTITY"))
                return false;
        return true;
    }

    public CHSC_WHSE_PICK(istad.chs.UserContext context, istad.chs.orders.CHSC_PO po) {
        this();
        setContext(context);
        set("DBID", istad.sql.DB.getDBID());
        setPO(po);
        set("CREATEDATE", new java.util.Date());
    }

    /** Some line not picked in full. */
    public boolean isBackorder(istad.chs.UserContext context) {
        for (CHSC_WHSE_PICKLINE l : getLines())
            if (l.getInt("PICKED") < l.getInt("NEEDEDCOUNT"))
                return true;
        return false;
    }

    // Columns of the row.
    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public java.util.Date getDateShipped() {
        return getDate("DATESHIPPED");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getPickID() {
        return getInt("PICKID");
    }

    public String getProNumber() {
        return getString("PRONUMBER");
    }

    public String getSCAC() {
        return getString("SCAC");
    }

    public String getSONumber() {
        return getString("SONUMBER");
    }

    public String getTrackingNumber() {
        return getString("TRACKINGNUMBER");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }
}
