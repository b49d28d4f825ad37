// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO_HISTORY extends istad.sql.DBObject {

    public CHSC_PO_HISTORY() {
        super("CHSC_PO_HISTORY", "DBID", "POID", "HISTORYID");
    }

    // Finders.
    public static CHSC_PO_HISTORY[] getHistory(istad.chs.UserContext context, CHSC_PO po) {
        return rows(CHSC_PO_HISTORY.class, "DBID=? AND POID=? ORDER BY REVISION", po.getDBID(), po.getPOID());
    }
    public static CHSC_PO_HISTORY getPO_HISTORY(istad.chs.UserContext context, String dbid, int poid, int revision) {
        return row(CHSC_PO_HISTORY.class, "DBID=? AND POID=? AND REVISION=?", dbid, poid, revision);
    }

    /**
     * The order as it was at the revision: the stored order with the history row's columns, and its lines
     * as the revision kept them (lines the revision did not have are removed).
     */
    public static CHSC_PO getPOFromHistory(istad.chs.UserContext context, String dbid, int poid, int revision) {
        CHSC_PO_HISTORY h = getPO_HISTORY(context, dbid, poid, revision);
        CHSC_PO po = h == null ? null : row(CHSC_PO.class, "DBID=? AND POID=?", dbid, poid);
        if (po == null)
            return null;
        for (String c : h.getSelectListColumnNames())
            if (!c.equals("HISTORYID"))
                po.set(c, h.getValue(c));
        po.setContext(context);
        CHSC_POLINE_HISTORY[] kept = rows(CHSC_POLINE_HISTORY.class, "DBID=? AND POID=? AND HISTORYID=?", dbid, poid, h.getValue("HISTORYID"));
        for (CHSC_POLINE l : new java.util.ArrayList<>(po.getLines())) {
            CHSC_POLINE_HISTORY k = null;
            for (CHSC_POLINE_HISTORY lh : kept)
                if (((Number)lh.getValue("LINEUID")).intValue() == l.getLineUID())
                    k = lh;
            if (k == null) {
                po.removeLineForce(l);
                continue;
            }
            for (String c : new String[] {"QUANTITYCODE", "QUANTITY", "FIXTURETYPE", "MANUFACTURERID", "PARTNUMBER"})
                l.set(c, k.getValue(c));
            l.set("SELLPRICE", k.getValue("VENDORPRICE"));
        }
        return po;
    }

    // Columns of the row.
    public java.math.BigDecimal getAgencyTotalCommission() {
        return getBigDecimal("AGENCYTOTALCOMMISSION");
    }

    public java.math.BigDecimal getAgencyTotalOverage() {
        return getBigDecimal("AGENCYTOTALOVERAGE");
    }

    public String getAltCO() {
        return getString("ALTCO");
    }

    public String getAltCity() {
        return getString("ALTCITY");
    }

    public String getAltCountry() {
        return getString("ALTCOUNTRY");
    }

    public String getAltCounty() {
        return getString("ALTCOUNTY");
    }

    public String getAltLine1() {
        return getString("ALTLINE1");
    }

    public String getAltLine2() {
        return getString("ALTLINE2");
    }

    public String getAltName() {
        return getString("ALTNAME");
    }

    public String getAltState() {
        return getString("ALTSTATE");
    }

    public String getAltZip() {
        return getString("ALTZIP");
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

    public String getBillName() {
        return getString("BILLNAME");
    }

    public String getBillState() {
        return getString("BILLSTATE");
    }

    public String getBillZip() {
        return getString("BILLZIP");
    }

    public String getFreightAccount() {
        return getString("FREIGHTACCOUNT");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getPONotes() {
        return getString("PONOTES");
    }

    public String getRemarks() {
        return getString("REMARKS");
    }

    public java.util.Date getRequiredOnSite() {
        return getDate("REQUIREDONSITE");
    }

    public String getShipCO() {
        return getString("SHIPCO");
    }

    public String getShipCallAhead() {
        return getString("SHIPCALLAHEAD");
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

    public String getSoldCO() {
        return getString("SOLDCO");
    }

    public String getSoldCity() {
        return getString("SOLDCITY");
    }

    public String getSoldCountry() {
        return getString("SOLDCOUNTRY");
    }

    public String getSoldCounty() {
        return getString("SOLDCOUNTY");
    }

    public String getSoldLine1() {
        return getString("SOLDLINE1");
    }

    public String getSoldLine2() {
        return getString("SOLDLINE2");
    }

    public String getSoldName() {
        return getString("SOLDNAME");
    }

    public String getSoldState() {
        return getString("SOLDSTATE");
    }

    public String getSoldZip() {
        return getString("SOLDZIP");
    }

    public java.math.BigDecimal getTotalCommission() {
        return getBigDecimal("TOTALCOMMISSION");
    }

    public java.math.BigDecimal getTotalMarkup() {
        return getBigDecimal("TOTALMARKUP");
    }

    public java.math.BigDecimal getTotalOverage() {
        return getBigDecimal("TOTALOVERAGE");
    }

    public java.math.BigDecimal getTotalPrice() {
        return getBigDecimal("TOTALPRICE");
    }

    public java.math.BigDecimal getTotalSellPrice() {
        return getBigDecimal("TOTALSELLPRICE");
    }

    public java.math.BigDecimal getTotalVendorPrice() {
        return getBigDecimal("TOTALVENDORPRICE");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public boolean isCommissioned() {
        return getBoolean("COMMISSIONED");
    }

    public boolean isSell() {
        return getBoolean("SELL");
    }
}
