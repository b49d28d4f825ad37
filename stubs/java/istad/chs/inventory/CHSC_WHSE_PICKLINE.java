// Stand-in for the host platform, written from its callers.
package istad.chs.inventory;

public class CHSC_WHSE_PICKLINE extends istad.sql.DBObject {

    public CHSC_WHSE_PICKLINE() {
        super("CHSC_WHSE_PICKLINE", "DBID", "PICKID", "LINEUID");
    }

    // Finders.
    public CHSC_WHSE_PICK getPick() {
        return (CHSC_WHSE_PICK) getParentObject();
    }

    /** Takes the description and unit of the part from the warehouse inventory. */
    public void setPartData(istad.chs.UserContext context) throws java.sql.SQLException {
        CHSC_WHSE_INVENTORY inv = row(CHSC_WHSE_INVENTORY.class, "MANUFACTURERID=? AND PARTNUMBER=? ORDER BY WAREHOUSEID", getString("MANUFACTURERID"), getString("PARTNUMBER"));
        if (inv != null)
            set("DESCRIPTION", inv.get("DESCRIPTION"));
    }

    /** Takes the order line's part: manufacturer, part number, description and line number. */
    public void set(istad.chs.UserContext context, istad.chs.orders.CHSC_POLINE line) {
        setContext(context);
        setManufacturerID(line.getManufacturerID());
        setPartNumber(line.getPartNumber());
        set("DESCRIPTION", line.getDescription());
        set("LINENUMBER", String.valueOf(line.getLineNumber()));
    }

    /** Books the line on the first bin of its warehouse holding the part. */
    public void assignFirst(istad.chs.UserContext context) throws java.sql.SQLException {
        CHSC_WHSE_INVENTORY inv = row(CHSC_WHSE_INVENTORY.class, "WAREHOUSEID=? AND MANUFACTURERID=? AND PARTNUMBER=? AND ONHAND > 0 ORDER BY BIN",
                getString("WAREHOUSEID"), getString("MANUFACTURERID"), getString("PARTNUMBER"));
        if (inv != null)
            set("BIN", inv.get("BIN"));
    }

    // Columns of the row.
    public int getFulfilledCount() {
        return getInt("FULFILLEDCOUNT");
    }

    public String getLineNumber() {
        return getString("LINENUMBER");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getNeededCount() {
        return getInt("NEEDEDCOUNT");
    }

    public int getParentLineUID() {
        return getInt("PARENTLINEUID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getWarehouseID() {
        return getString("WAREHOUSEID");
    }

    public void setFulfilledCount(int value) {
        set("FULFILLEDCOUNT", value);
    }

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
    }

    public void setNeededCount(int value) {
        set("NEEDEDCOUNT", value);
    }

    public void setNotes(String value) {
        set("NOTES", value);
    }

    public void setParentLineUID(int value) {
        set("PARENTLINEUID", value);
    }

    public void setPartNumber(String value) {
        set("PARTNUMBER", value);
    }

    public void setWarehouseID(String value) {
        set("WAREHOUSEID", value);
    }
}
