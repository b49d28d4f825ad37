// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_BUYSELL_COMPANY extends istad.sql.DBObject {

    public CHSC_BUYSELL_COMPANY() {
        super("CHSC_BUYSELL_COMPANY", "BSID");
    }

    // Finders.
    public static CHSC_BUYSELL_COMPANY getACompany(istad.chs.UserContext context, String id) {
        return row(CHSC_BUYSELL_COMPANY.class, "BSID=?", id);
    }
    public static CHSC_BUYSELL_COMPANY[] getAllRows(istad.chs.UserContext context) {
        return rows(CHSC_BUYSELL_COMPANY.class, "1=1 ORDER BY BSID");
    }
    /** The company of the workgroup, else the one marked default. */
    public static CHSC_BUYSELL_COMPANY getDefaultCompany(istad.chs.UserContext context, int territoryID) {
        CHSC_BUYSELL_COMPANY c = row(CHSC_BUYSELL_COMPANY.class, "TERRITORYID=?", territoryID);
        return c != null ? c : row(CHSC_BUYSELL_COMPANY.class, "ISDEFAULT='Y'");
    }

    /** The company's overhead on a sale (OVERHEADPERCENT of the sell amount) and the profit left after it. */
    public NetEarnings getNetFromProfitSell(java.math.BigDecimal profit, java.math.BigDecimal sell) {
        java.math.BigDecimal s = sell == null ? java.math.BigDecimal.ZERO : sell;
        java.math.BigDecimal overhead = s.multiply(getBigDecimal("OVERHEADPERCENT")).divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
        return new NetEarnings(overhead, (profit == null ? java.math.BigDecimal.ZERO : profit).subtract(overhead));
    }

    // Columns of the row.
    public String getBSID() {
        return getString("BSID");
    }

    public String getBillCity() {
        return getString("BILLCITY");
    }

    public String getBillCountry() {
        return getString("BILLCOUNTRY");
    }

    public String getBillCounty() {
        return getString("BILLCOUNTY");
    }

    public String getBillLine1() {
        return getString("BILLLINE1");
    }

    public String getBillLine2() {
        return getString("BILLLINE2");
    }

    public String getBillState() {
        return getString("BILLSTATE");
    }

    public String getBillZip() {
        return getString("BILLZIP");
    }

    public String getCompanyName() {
        return getString("COMPANYNAME");
    }

    public String getEMail() {
        return getString("EMAIL");
    }

    public String getFAXNumber() {
        return getString("FAXNUMBER");
    }

    public String getLogo() {
        return getString("LOGO");
    }

    public String getOrderTermText() {
        return getString("ORDERTERMTEXT");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public java.math.BigDecimal getResellOverhead() {
        return getBigDecimal("RESELLOVERHEAD");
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

    public String getShipState() {
        return getString("SHIPSTATE");
    }

    public String getShipZip() {
        return getString("SHIPZIP");
    }

    public int getTaxID() {
        return getInt("TAXID");
    }
}
