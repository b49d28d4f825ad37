// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE_DELTA extends istad.sql.DBObject {

    public CHSC_POLINE_DELTA() {
        super("CHSC_POLINE_DELTA", "ROWUID");
    }

    // Finders.
    public static CHSC_POLINE_DELTA[] getForPO(java.sql.Connection con, String dbid, int poid) {
        return rows(con, CHSC_POLINE_DELTA.class, "DBID=? AND POID=? ORDER BY ROWUID", dbid, poid);
    }

    // Columns of the row.
    public java.util.Date getChangeDate() {
        return getDate("CHANGEDATE");
    }

    public java.math.BigDecimal getDeltaHoldBuyPrice() {
        return getBigDecimal("DELTAHOLDBUYPRICE");
    }

    public java.math.BigDecimal getDeltaHoldCommission() {
        return getBigDecimal("DELTAHOLDCOMMISSION");
    }

    public java.math.BigDecimal getDeltaHoldMarkup() {
        return getBigDecimal("DELTAHOLDMARKUP");
    }

    public java.math.BigDecimal getDeltaHoldNetPrice() {
        return getBigDecimal("DELTAHOLDNETPRICE");
    }

    public java.math.BigDecimal getDeltaHoldOverage() {
        return getBigDecimal("DELTAHOLDOVERAGE");
    }

    public java.math.BigDecimal getDeltaHoldOverageSplit() {
        return getBigDecimal("DELTAHOLDOVERAGESPLIT");
    }

    public java.math.BigDecimal getDeltaHoldSellPrice() {
        return getBigDecimal("DELTAHOLDSELLPRICE");
    }

    public java.math.BigDecimal getDeltaHoldTerritoryCommission() {
        return getBigDecimal("DELTAHOLDTERRITORYCOMMISSION");
    }

    public java.math.BigDecimal getDeltaHoldTerritoryNetPrice() {
        return getBigDecimal("DELTAHOLDTERRITORYNETPRICE");
    }

    public java.math.BigDecimal getDeltaHoldTerritoryOverage() {
        return getBigDecimal("DELTAHOLDTERRITORYOVERAGE");
    }

    public java.math.BigDecimal getDeltaHoldTerritoryOverageSplit() {
        return getBigDecimal("DELTAHOLDTERRITORYOVERAGESPLIT");
    }

    public java.math.BigDecimal getDeltaHoldTerritorySellPrice() {
        return getBigDecimal("DELTAHOLDTERRITORYSELLPRICE");
    }

    public java.math.BigDecimal getDeltaReleaseBuyPrice() {
        return getBigDecimal("DELTARELEASEBUYPRICE");
    }

    public java.math.BigDecimal getDeltaReleaseCommission() {
        return getBigDecimal("DELTARELEASECOMMISSION");
    }

    public java.math.BigDecimal getDeltaReleaseMarkup() {
        return getBigDecimal("DELTARELEASEMARKUP");
    }

    public java.math.BigDecimal getDeltaReleaseNetPrice() {
        return getBigDecimal("DELTARELEASENETPRICE");
    }

    public java.math.BigDecimal getDeltaReleaseOverage() {
        return getBigDecimal("DELTARELEASEOVERAGE");
    }

    public java.math.BigDecimal getDeltaReleaseOverageSplit() {
        return getBigDecimal("DELTARELEASEOVERAGESPLIT");
    }

    public java.math.BigDecimal getDeltaReleaseSellPrice() {
        return getBigDecimal("DELTARELEASESELLPRICE");
    }

    public java.math.BigDecimal getDeltaReleaseTerritoryCommission() {
        return getBigDecimal("DELTARELEASETERRITORYCOMMISSION");
    }

    public java.math.BigDecimal getDeltaReleaseTerritoryNetPrice() {
        return getBigDecimal("DELTARELEASETERRITORYNETPRICE");
    }

    public java.math.BigDecimal getDeltaReleaseTerritoryOverage() {
        return getBigDecimal("DELTARELEASETERRITORYOVERAGE");
    }

    public java.math.BigDecimal getDeltaReleaseTerritoryOverageSplit() {
        return getBigDecimal("DELTARELEASETERRITORYOVERAGESPLIT");
    }

    public java.math.BigDecimal getDeltaReleaseTerritorySellPrice() {
        return getBigDecimal("DELTARELEASETERRITORYSELLPRICE");
    }

    public int getLineUID() {
        return getInt("LINEUID");
    }
}
