// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTELINE extends istad.sql.DBObject {

    public CHSC_QUOTELINE() {
        super("CHSC_QUOTELINE", "ROWUID");
    }

    // Columns of the row.
    public int getBaseQuantity() {
        return getInt("BASEQUANTITY");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getType() {
        return getString("TYPE");
    }

    public boolean isAcc() {
        return getBoolean("ACC");
    }

    public boolean isPart() {
        return getBoolean("PART");
    }

    public boolean isSell() {
        return getBoolean("SELL");
    }
}
