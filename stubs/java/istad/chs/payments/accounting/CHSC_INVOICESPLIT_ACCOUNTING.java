// Stand-in for the host platform, written from its callers.
package istad.chs.payments.accounting;

public class CHSC_INVOICESPLIT_ACCOUNTING extends istad.sql.DBObject {

    public CHSC_INVOICESPLIT_ACCOUNTING() {
        super("CHSC_INVOICESPLIT_ACCOUNTING", "ROWUID");
    }

    // Finders.
    public static CHSC_INVOICESPLIT_ACCOUNTING[] getAllForPO(java.sql.Connection con, istad.chs.orders.CHSC_PO po) {
        return rows(con, CHSC_INVOICESPLIT_ACCOUNTING.class, "EXISTS (SELECT 1 FROM CHSC_INVOICE i WHERE i.DBID = CHSC_INVOICESPLIT_ACCOUNTING.DBID AND i.INVOICEID = CHSC_INVOICESPLIT_ACCOUNTING.INVOICEID AND i.PARENTDBID=? AND i.PARENTID=?)", po.getDBID(), po.getPOID());
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public String getAccountingPeriod() {
        return getString("ACCOUNTINGPERIOD");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public int getInvoiceID() {
        return getInt("INVOICEID");
    }

    public java.math.BigDecimal getInvoicedTotalPrice() {
        return getBigDecimal("INVOICEDTOTALPRICE");
    }

    public java.math.BigDecimal getPaid() {
        return getBigDecimal("PAID");
    }

    public java.math.BigDecimal getPaidCommission() {
        return getBigDecimal("PAIDCOMMISSION");
    }

    public java.math.BigDecimal getPaidMargin() {
        return getBigDecimal("PAIDMARGIN");
    }

    public java.math.BigDecimal getPaidOverage() {
        return getBigDecimal("PAIDOVERAGE");
    }

    public java.math.BigDecimal getRepPaidCommission() {
        return getBigDecimal("REPPAIDCOMMISSION");
    }

    public java.math.BigDecimal getRepPaidMargin() {
        return getBigDecimal("REPPAIDMARGIN");
    }

    public java.math.BigDecimal getRepPaidOverage() {
        return getBigDecimal("REPPAIDOVERAGE");
    }
}
