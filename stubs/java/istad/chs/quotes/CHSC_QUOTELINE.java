// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTELINE extends istad.sql.DBObject {

    public CHSC_QUOTELINE() {
        super("CHSC_QUOTELINE", "DBID", "QUOTEID", "LINEUID");
    }

    // Finders.
    /** A kit component or lamp line (lamps only when asked). */
    public boolean isKitComponentOrLamp(boolean withLamps) {
        String k = getString("KIND");
        return "KIT".equals(k) || (withLamps && "LAMP".equals(k));
    }

    /** The price of the level (LEVEL1PRICE ...). */
    public java.math.BigDecimal getLevelPrice(int n) {
        return getBigDecimal("LEVEL" + n + "PRICE");
    }

    // Columns of the row.
    public java.math.BigDecimal getBaseQuantity() {
        return getBigDecimal("BASEQUANTITY");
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
