// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICELINE extends istad.sql.DBObject {

    public CHSC_INVOICELINE() {
        super("CHSC_INVOICELINE", "DBID", "INVOICEID", "LINEUID");
    }

    private CHSC_INVOICE invoice;

    public CHSC_INVOICE getInvoice() {
        return invoice;
    }

    public void setInvoice(CHSC_INVOICE inv) {
        invoice = inv;
        if (inv != null) {
            set("DBID", inv.getDBID());
            set("INVOICEID", inv.getInvoiceID());
        }
    }

    /** A changed value makes the line's invoice need saving. */
    @Override
    public void set(String column, Object value) {
        if (invoice != null && !java.util.Objects.equals(getValue(column), value))
            invoice.setDirty(true);
        super.set(column, value);
    }

    /** The line's kind (KIND column, else from its quantity code): PART unless made another kind. */
    public String getKind() {
        String k = getString("KIND");
        return k == null || k.trim().isEmpty() ? kindOf(getString("QUANTITYCODE")) : k.trim();
    }

    /** The kind a quantity code names by its first letter (T tax, D deposit, F freight, L lot, M misc, O overage, R restock). */
    static String kindOf(String code) {
        String c = code == null ? "" : code.trim().toUpperCase();
        int n = c.isEmpty() ? -1 : "TDFLMOR".indexOf(c.charAt(0));
        return n < 0 ? "PART" : new String[] {"TAX", "DEPOSIT", "FREIGHT", "LOT", "MISC", "OVERAGE", "RESTOCK"}[n];
    }

    public boolean isPart() {
        return getKind().equals("PART");
    }

    public boolean isBlank() {
        return isPart() && (getPartNumber() == null || getPartNumber().trim().isEmpty()) && getQuantity() == 0;
    }

    /** Units priced per 100 (C) or per 1000 (M) by the quantity code, else each. */
    public java.math.BigDecimal getNetQuantity() {
        String c = getQuantityCodeString() == null ? "" : getQuantityCodeString().trim().toUpperCase();
        return java.math.BigDecimal.valueOf(getQuantity()).divide(java.math.BigDecimal.valueOf(c.equals("C") ? 100 : c.equals("M") ? 1000 : 1), 6, java.math.RoundingMode.HALF_UP);
    }

    /** The line's amount: quantity at the net price; a line without quantity carries its price as the amount. */
    public java.math.BigDecimal getTotalPrice() {
        if (getQuantity() == 0 && !isPart())
            return getNetPrice();
        return getNetPrice().multiply(getNetQuantity()).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    public boolean isLot() {
        return getKind().equals("LOT");
    }

    public void makeLot() {
        set("KIND", "LOT");
    }

    public boolean isOverage() {
        return getKind().equals("OVERAGE");
    }

    public void makeOverage() {
        set("KIND", "OVERAGE");
    }

    public boolean isRebate() {
        return getKind().equals("REBATE");
    }

    public void makeRebate() {
        set("KIND", "REBATE");
    }

    public boolean isFreight() {
        return getKind().equals("FREIGHT");
    }

    public void makeFreight() {
        set("KIND", "FREIGHT");
    }

    public boolean isDeposit() {
        return getKind().equals("DEPOSIT");
    }

    public void makeDeposit() {
        set("KIND", "DEPOSIT");
    }

    public boolean isMisc() {
        return getKind().equals("MISC");
    }

    public void makeMisc() {
        set("KIND", "MISC");
    }

    public boolean isTax() {
        return getKind().equals("TAX");
    }

    public void makeTax() {
        set("KIND", "TAX");
    }

    public boolean isRestock() {
        return getKind().equals("RESTOCK");
    }

    public void makeRestock() {
        set("KIND", "RESTOCK");
    }

    /**
     * Takes the order line's part, kind, quantity, price and account; the order line becomes this line's parent.
     * The line's price (NETPRICE) is the order line's net price on a vendor (buy) invoice, else its sell price.
     */
    public void set(istad.chs.orders.CHSC_POLINE linePO) {
        for (String c : new String[] {"QUANTITY", "PARTNUMBER", "DESCRIPTION", "LINENOTE", "KIND", "MANUFACTURERID", "QUANTITYCODE", "COMMISSION", "COMMISSIONPD", "ACCOUNTID", "PARTQUANTITY", "TYPE"})
            if (linePO.getValue(c) != null)
                set(c, linePO.getValue(c));
        boolean buy = invoice != null && invoice.isBuy();
        set("NETPRICE", buy ? linePO.getNetPrice() : linePO.getSellPrice());
        set("CUSTOMERPRICE", linePO.getSellPrice());
        set("COST", linePO.getValue("BUYPRICE"));
        set("PARENTLINEUID", linePO.getLineUID());
    }

    // Finders.
    public void setAutoCalculate() {
        set("AUTOCALCULATE", "Y");
    }

    public void setManual() {
        set("AUTOCALCULATE", "N");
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

    public int getLineNumber() {
        return getInt("LINENUMBER");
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

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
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

    public void setVendorInvoiceDBID(String value) {
        set("VENDORINVOICEDBID", value);
    }

    public void setVendorInvoiceID(int value) {
        set("VENDORINVOICEID", value);
    }

    public void setVendorInvoiceLineNumber(int value) {
        set("VENDORINVOICELINENUMBER", value);
    }
}
