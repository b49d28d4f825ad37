// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICELINE extends istad.sql.DBObject {

    public CHSC_INVOICELINE() {
        super("CHSC_INVOICELINE", "DBID", "INVOICEID", "LINEUID");
    }


    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public java.math.BigDecimal getCommission() {
        return getBigDecimal("COMMISSION");
    }

    public java.math.BigDecimal getCustomerPrice() {
        return getBigDecimal("CUSTOMERPRICE");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public int getInvoiceID() {
        return getInt("INVOICEID");
    }

    public String getLineNote() {
        return getString("LINENOTE");
    }

    public String getLineNumber() {
        return getString("LINENUMBER");
    }

    public int getLineUID() {
        return getInt("LINEUID");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public java.math.BigDecimal getNetPrice() {
        return getBigDecimal("NETPRICE");
    }

    public java.math.BigDecimal getNetQuantity() {
        return getBigDecimal("NETQUANTITY");
    }

    public int getParentLineUID() {
        return getInt("PARENTLINEUID");
    }

    public String getPartNumber() {
        return getString("PARTNUMBER");
    }

    public String getPartQuantity() {
        return getString("PARTQUANTITY");
    }

    public int getQuantity() {
        return getInt("QUANTITY");
    }

    public String getQuantityCodeString() {
        return getString("QUANTITYCODESTRING");
    }

    public java.math.BigDecimal getRestockRate() {
        return getBigDecimal("RESTOCKRATE");
    }

    public java.math.BigDecimal getTaxRate() {
        return getBigDecimal("TAXRATE");
    }

    public java.math.BigDecimal getTotalPrice() {
        return getBigDecimal("TOTALPRICE");
    }

    public String getType() {
        return getString("TYPE");
    }

    public String getVendorInvoiceDBID() {
        return getString("VENDORINVOICEDBID");
    }

    public int getVendorInvoiceID() {
        return getInt("VENDORINVOICEID");
    }

    public int getVendorInvoiceLineNumber() {
        return getInt("VENDORINVOICELINENUMBER");
    }

    public boolean isAutoCalculate() {
        return getBoolean("AUTOCALCULATE");
    }

    public boolean isBlank() {
        return getBoolean("BLANK");
    }

    public boolean isDeposit() {
        return getBoolean("DEPOSIT");
    }

    public boolean isFreight() {
        return getBoolean("FREIGHT");
    }

    public boolean isLot() {
        return getBoolean("LOT");
    }

    public boolean isMisc() {
        return getBoolean("MISC");
    }

    public boolean isOverage() {
        return getBoolean("OVERAGE");
    }

    public boolean isPart() {
        return getBoolean("PART");
    }

    public boolean isRebate() {
        return getBoolean("REBATE");
    }

    public boolean isRestock() {
        return getBoolean("RESTOCK");
    }

    public boolean isTax() {
        return getBoolean("TAX");
    }

    public void setAccountID(String value) {
        set("ACCOUNTID", value);
    }

    public void setAutoCalculate(boolean value) {
        set("AUTOCALCULATE", value);
    }

    public void setCommission(java.math.BigDecimal value) {
        set("COMMISSION", value);
    }

    public void setCommissionPD(String value) {
        set("COMMISSIONPD", value);
    }

    public void setCost(java.math.BigDecimal value) {
        set("COST", value);
    }

    public void setCustomerPrice(java.math.BigDecimal value) {
        set("CUSTOMERPRICE", value);
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setLineNote(String value) {
        set("LINENOTE", value);
    }

    public void setManual(String value) {
        set("MANUAL", value);
    }

    public void setNetPrice(java.math.BigDecimal value) {
        set("NETPRICE", value);
    }

    public void setParentLineUID(int value) {
        set("PARENTLINEUID", value);
    }

    public void setPartNumber(String value) {
        set("PARTNUMBER", value);
    }

    public void setQuantity(int value) {
        set("QUANTITY", value);
    }

    public void setQuantityCode(String value) {
        set("QUANTITYCODE", value);
    }

    public void setRestockRate(java.math.BigDecimal value) {
        set("RESTOCKRATE", value);
    }

    public void setTaxRate(java.math.BigDecimal value) {
        set("TAXRATE", value);
    }

    public void setType(String value) {
        set("TYPE", value);
    }
}
