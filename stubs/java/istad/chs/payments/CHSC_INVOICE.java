// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE extends istad.sql.DBObject {

    public CHSC_INVOICE() {
        super("CHSC_INVOICE", "DBID", "INVOICEID");
    }


    // Columns of the row.
    public String getBSID() {
        return getString("BSID");
    }

    public String getBatchDBID() {
        return getString("BATCHDBID");
    }

    public int getBatchID() {
        return getInt("BATCHID");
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

    public String getContext() {
        return getString("CONTEXT");
    }

    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public int getCreateTerritoryID() {
        return getInt("CREATETERRITORYID");
    }

    public String getCreateUserID() {
        return getString("CREATEUSERID");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDisputed() {
        return getString("DISPUTED");
    }

    public java.math.BigDecimal getDisputedAmount() {
        return getBigDecimal("DISPUTEDAMOUNT");
    }

    public String getDisputedNotes() {
        return getString("DISPUTEDNOTES");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public java.util.Date getDueDate() {
        return getDate("DUEDATE");
    }

    public String getFault() {
        return getString("FAULT");
    }

    public String getGoldInvoiceDBID() {
        return getString("GOLDINVOICEDBID");
    }

    public int getGoldInvoiceInvoiceID() {
        return getInt("GOLDINVOICEINVOICEID");
    }

    public java.util.Date getInvoiceDate() {
        return getDate("INVOICEDATE");
    }

    public int getInvoiceID() {
        return getInt("INVOICEID");
    }

    public String getInvoiceNumber() {
        return getString("INVOICENUMBER");
    }

    public String getLotPriceOrder() {
        return getString("LOTPRICEORDER");
    }

    public String getMFGOrder() {
        return getString("MFGORDER");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getNotes() {
        return getString("NOTES");
    }

    public java.util.Date getOrderDate() {
        return getDate("ORDERDATE");
    }

    public int getPaidStatus() {
        return getInt("PAIDSTATUS");
    }

    public String getParentDBID() {
        return getString("PARENTDBID");
    }

    public int getParentID() {
        return getInt("PARENTID");
    }

    public int getParentType() {
        return getInt("PARENTTYPE");
    }

    public java.math.BigDecimal getPayable() {
        return getBigDecimal("PAYABLE");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public java.util.Date getResolutionDate() {
        return getDate("RESOLUTIONDATE");
    }

    public String getResolutionNotes() {
        return getString("RESOLUTIONNOTES");
    }

    public String getResolved() {
        return getString("RESOLVED");
    }

    public String getReviewUserID() {
        return getString("REVIEWUSERID");
    }

    public int getRowCount() {
        return getInt("ROWCOUNT");
    }

    public String getSelectListS() {
        return getString("SELECTLISTS");
    }

    public String getShipCO() {
        return getString("SHIPCO");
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

    public String getShipName() {
        return getString("SHIPNAME");
    }

    public String getShipState() {
        return getString("SHIPSTATE");
    }

    public String getShipZip() {
        return getString("SHIPZIP");
    }

    public int getStatus() {
        return getInt("STATUS");
    }

    public String getTerms() {
        return getString("TERMS");
    }

    public java.math.BigDecimal getTotalDeposit() {
        return getBigDecimal("TOTALDEPOSIT");
    }

    public java.math.BigDecimal getTotalEarnings() {
        return getBigDecimal("TOTALEARNINGS");
    }

    public java.math.BigDecimal getTotalFreight() {
        return getBigDecimal("TOTALFREIGHT");
    }

    public java.math.BigDecimal getTotalMisc() {
        return getBigDecimal("TOTALMISC");
    }

    public java.math.BigDecimal getTotalNonTaxable() {
        return getBigDecimal("TOTALNONTAXABLE");
    }

    public java.math.BigDecimal getTotalPrice() {
        return getBigDecimal("TOTALPRICE");
    }

    public java.math.BigDecimal getTotalPriceOfInvoice() {
        return getBigDecimal("TOTALPRICEOFINVOICE");
    }

    public java.math.BigDecimal getTotalPriceOfInvoiceWODeposit() {
        return getBigDecimal("TOTALPRICEOFINVOICEWODEPOSIT");
    }

    public java.math.BigDecimal getTotalPriceOfMaterial() {
        return getBigDecimal("TOTALPRICEOFMATERIAL");
    }

    public java.math.BigDecimal getTotalRestock() {
        return getBigDecimal("TOTALRESTOCK");
    }

    public java.math.BigDecimal getTotalTax() {
        return getBigDecimal("TOTALTAX");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public boolean hasLotOrOverage() {
        return getBoolean("LOTOROVERAGE");
    }

    public boolean hasTaxLines() {
        return getBoolean("TAXLINES");
    }

    public boolean hasTaxLinesWithoutAccounts() {
        return getBoolean("TAXLINESWITHOUTACCOUNTS");
    }

    public boolean isBuy() {
        return getBoolean("BUY");
    }

    public boolean isBuySell() {
        return getBoolean("BUYSELL");
    }

    public boolean isCommissioned() {
        return getBoolean("COMMISSIONED");
    }

    public boolean isCredit() {
        return getBoolean("CREDIT");
    }

    public boolean isDepositInvoice() {
        return getBoolean("DEPOSITINVOICE");
    }

    public boolean isDirty() {
        return getBoolean("DIRTY");
    }

    public boolean isDisputed() {
        return getBoolean("DISPUTED");
    }

    public boolean isGoldScreenInvoice() {
        return getBoolean("GOLDSCREENINVOICE");
    }

    public boolean isLotPriceOrder() {
        return getBoolean("LOTPRICEORDER");
    }

    public boolean isResolved() {
        return getBoolean("RESOLVED");
    }

    public boolean isSell() {
        return getBoolean("SELL");
    }

    public void setBSID(String value) {
        set("BSID", value);
    }

    public void setBatchDBID(String value) {
        set("BATCHDBID", value);
    }

    public void setBatchID(int value) {
        set("BATCHID", value);
    }

    public void setBuySell(String value) {
        set("BUYSELL", value);
    }

    public void setContext(String value) {
        set("CONTEXT", value);
    }

    public void setCreateDate(java.util.Date value) {
        set("CREATEDATE", value);
    }

    public void setDataVersion(int value) {
        set("DATAVERSION", value);
    }

    public void setDirty(boolean value) {
        set("DIRTY", value);
    }

    public void setDisputedAmount(java.math.BigDecimal value) {
        set("DISPUTEDAMOUNT", value);
    }

    public void setDisputedNotes(String value) {
        set("DISPUTEDNOTES", value);
    }

    public void setDueDate(java.util.Date value) {
        set("DUEDATE", value);
    }

    public void setFault(String value) {
        set("FAULT", value);
    }

    public void setInvoiceDate(java.util.Date value) {
        set("INVOICEDATE", value);
    }

    public void setInvoiceNumber(String value) {
        set("INVOICENUMBER", value);
    }

    public void setNotes(String value) {
        set("NOTES", value);
    }

    public void setResolutionDate(java.util.Date value) {
        set("RESOLUTIONDATE", value);
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }
}
