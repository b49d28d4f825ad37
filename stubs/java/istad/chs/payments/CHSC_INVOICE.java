// Stand-in for the host platform, written from its callers.
package istad.chs.payments;

public class CHSC_INVOICE extends istad.sql.DBObject {

    public CHSC_INVOICE() {
        super("CHSC_INVOICE", "DBID", "INVOICEID");
    }

    private java.util.List<CHSC_INVOICELINE> lines;
    private final java.util.List<CHSC_INVOICELINE> removed = new java.util.ArrayList<>();
    private istad.chs.orders.CHSC_PO po;
    private boolean dirty;

    public static String getSelectListS() {
        return selectList("CHSC_INVOICE");
    }

    /** The invoice's lines in line order, read once from CHSC_INVOICELINE. */
    public java.util.List<CHSC_INVOICELINE> getLines() {
        if (lines == null) {
            lines = new java.util.ArrayList<>();
            if (!isNew())
                for (CHSC_INVOICELINE l : rows(CHSC_INVOICELINE.class, "DBID=? AND INVOICEID=? ORDER BY LINENUMBER, LINEUID", getDBID(), getInvoiceID())) {
                    l.setInvoice(this);
                    lines.add(l);
                }
        }
        return lines;
    }

    public int getRowCount() {
        return getLines().size();
    }

    public CHSC_INVOICELINE getLine(int n) {
        return n < 0 || n >= getRowCount() ? null : getLines().get(n);
    }

    public CHSC_INVOICELINE addLine(int n) throws java.sql.SQLException {
        CHSC_INVOICELINE l = new CHSC_INVOICELINE();
        l.setInvoice(this);
        l.set("MANUFACTURERID", getManufacturerID());
        int uid = 0;
        for (CHSC_INVOICELINE o : getLines())
            uid = Math.max(uid, o.getLineUID());
        l.set("LINEUID", uid + 1);
        getLines().add(n < 0 || n > lines.size() ? lines.size() : n, l);
        dirty = true;
        return l;
    }

    public boolean removeLine(CHSC_INVOICELINE l) {
        if (l == null || !getLines().remove(l))
            return false;
        if (!l.isNew())
            removed.add(l);
        dirty = true;
        return true;
    }

    public boolean removeLine(int n) {
        return removeLine(getLine(n));
    }

    public CHSC_INVOICELINE getLineByUID(int uid) {
        for (CHSC_INVOICELINE l : getLines())
            if (l.getLineUID() == uid)
                return l;
        return null;
    }

    public CHSC_INVOICELINE getLineByParentUID(int uid) {
        for (CHSC_INVOICELINE l : getLines())
            if (l.getParentLineUID() == uid)
                return l;
        return null;
    }

    /** Saves the invoice and its lines; an invoice of an order not saved yet saves that order first. */
    @Override
    public void save(java.sql.Connection con) throws java.sql.SQLException {
        if (po != null && po.isNew())
            po.save(con);
        // The stored total follows the lines once they are loaded (rows given without lines keep theirs).
        if (lines != null && !lines.isEmpty())
            set("TOTALPRICE", getTotalPrice());
        super.save(con);
        for (CHSC_INVOICELINE l : removed)
            l.delete(con);
        removed.clear();
        if (lines != null)
            for (int i = 0; i < lines.size(); i++) {
                CHSC_INVOICELINE l = lines.get(i);
                l.set("DBID", getDBID());
                l.set("INVOICEID", getInvoiceID());
                l.set("LINENUMBER", i + 1);
                l.save(con);
            }
        dirty = false;
    }

    @Override
    public void delete(java.sql.Connection con) throws java.sql.SQLException {
        istad.sql.SQL.execute(con, "DELETE FROM CHSC_INVOICELINE WHERE DBID=? AND INVOICEID=?", getDBID(), getInvoiceID());
        super.delete(con);
    }

    /** A changed value makes the invoice need saving. */
    @Override
    public void set(String column, Object value) {
        if (!java.util.Objects.equals(getValue(column), value))
            dirty = true;
        super.set(column, value);
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The kind of invoice (BUYSELL): X or Y customer (sell), Q or R vendor (buy), N (or empty) commissioned. */
    public boolean isSell() {
        return "X".equals(getString("BUYSELL")) || "Y".equals(getString("BUYSELL"));
    }

    public boolean isBuy() {
        return "Q".equals(getString("BUYSELL")) || "R".equals(getString("BUYSELL"));
    }

    public boolean isCommissioned() {
        String s = getString("BUYSELL");
        return s == null || s.trim().isEmpty() || s.equals("N");
    }

    public boolean isBuySell() {
        return !isCommissioned();
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    /** The order invoiced (PARENTDBID/PARENTID). */
    public istad.chs.orders.CHSC_PO getPO(istad.chs.UserContext context) throws java.sql.SQLException {
        if (po == null)
            po = istad.chs.orders.CHSC_PO_Factory.getInstance().getPO(context, getParentDBID(), getParentID());
        return po;
    }

    public void setPO(istad.chs.orders.CHSC_PO po) {
        this.po = po;
        if (po != null) {
            set("PARENTDBID", po.getDBID());
            set("PARENTID", po.getPOID());
            set("MANUFACTURERID", po.getManufacturerID());
            set("DISTRIBUTORID", po.getDistributorID());
            set("RELATEDORDER", po.getPONumber());
        }
    }

    /** The sell order of a resell invoice: the invoiced order, or its parent when that is the buy side. */
    public istad.chs.orders.CHSC_PO getResellPO(istad.chs.UserContext context) throws java.sql.SQLException {
        istad.chs.orders.CHSC_PO p = getPO(context);
        return p != null && p.isBuyOfResell() ? p.getParentPO(context) : p;
    }

    /** The order number the invoice names (RELATEDORDER), else the number of the order invoiced. */
    public String getRelatedOrder() {
        if (getString("RELATEDORDER") != null)
            return getString("RELATEDORDER");
        try {
            istad.chs.orders.CHSC_PO p = getPO(getContext());
            return p == null ? null : p.getPONumber();
        } catch (java.sql.SQLException e) {
            return null;
        }
    }

    private java.math.BigDecimal sum(java.util.function.Predicate<CHSC_INVOICELINE> f) {
        java.math.BigDecimal bd = java.math.BigDecimal.ZERO;
        for (CHSC_INVOICELINE l : getLines())
            if (f.test(l))
                bd = bd.add(l.getTotalPrice());
        return bd;
    }

    public java.math.BigDecimal getTotalPrice() {
        return sum(l -> true);
    }

    public java.math.BigDecimal getTotalPriceOfInvoice() {
        return getTotalPrice();
    }

    /** The lines without deposits and tax: callers add the tax (net amount due) or tax it (taxable total). */
    public java.math.BigDecimal getTotalPriceOfInvoiceWODeposit() {
        return sum(l -> !l.isDeposit() && !l.isTax());
    }

    public java.math.BigDecimal getTotalPriceOfMaterial() {
        return sum(l -> l.isPart() || l.isLot() || l.isOverage());
    }

    public java.math.BigDecimal getTotalTax() {
        return sum(CHSC_INVOICELINE::isTax);
    }

    public java.math.BigDecimal getTax() {
        return getTotalTax();
    }

    public java.math.BigDecimal getTotalFreight() {
        return sum(CHSC_INVOICELINE::isFreight);
    }

    public java.math.BigDecimal getFreight() {
        return getTotalFreight();
    }

    public java.math.BigDecimal getTotalDeposit() {
        return sum(CHSC_INVOICELINE::isDeposit);
    }

    public java.math.BigDecimal getTotalMisc() {
        return sum(CHSC_INVOICELINE::isMisc);
    }

    public java.math.BigDecimal getTotalRestock() {
        return sum(CHSC_INVOICELINE::isRestock);
    }

    /** Lines taxed by their tax rate (or not, when asked for the non-taxable). */
    public java.math.BigDecimal getTotalTaxable(boolean nonTaxable) {
        return sum(l -> !l.isTax() && (l.getTaxRate().signum() != 0) != nonTaxable);
    }

    public java.math.BigDecimal getTotalNonTaxable() {
        return getTotalTaxable(true);
    }

    public java.math.BigDecimal getTotalEarnings() {
        java.math.BigDecimal bd = java.math.BigDecimal.ZERO;
        for (CHSC_INVOICELINE l : getLines())
            bd = bd.add(l.getTotalPrice().multiply(l.getCommission()).divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP));
        return bd;
    }

    public java.math.BigDecimal getExpectedEarnings(istad.chs.UserContext context) throws java.sql.SQLException {
        return getTotalEarnings();
    }

    /** What the payer is expected to pay: the earnings of a commission invoice, else the invoice total. */
    public java.math.BigDecimal getExpectedPayment(istad.chs.UserContext context) {
        return isCommissioned() ? getTotalEarnings() : getTotalPrice();
    }

    /** The cost of a resell invoice: its lines at their net price. */
    public java.math.BigDecimal getTotalCost(istad.chs.UserContext context) throws java.sql.SQLException {
        java.math.BigDecimal bd = java.math.BigDecimal.ZERO;
        for (CHSC_INVOICELINE l : getLines())
            bd = bd.add(l.getNetPrice().multiply(l.getNetQuantity()));
        return bd;
    }

    public boolean hasTaxLines() {
        return getLines().stream().anyMatch(CHSC_INVOICELINE::isTax);
    }

    public boolean hasTaxLinesWithoutAccounts() {
        return getLines().stream().anyMatch(l -> l.isTax() && (l.getAccountID() == null || l.getAccountID().trim().isEmpty()));
    }

    public boolean hasLotOrOverage() {
        return getLines().stream().anyMatch(l -> l.isLot() || l.isOverage());
    }

    /** Sum of the payment links to this invoice (posted payments only when asked). */
    private java.math.BigDecimal paid(java.sql.Connection con, String buySell, boolean postedOnly) throws java.sql.SQLException {
        java.math.BigDecimal bd = istad.sql.SQL.getBigDecimal(con, "SELECT SUM(l.AmountPaid) FROM CHSC_PaymentLink l JOIN CHSC_Payment p ON l.DBID = p.DBID AND l.PaymentID = p.PaymentID"
                + " WHERE l.InvoiceDBID = ? AND l.InvoiceID = ?" + (buySell == null ? "" : " AND p.BuySell = '" + buySell + "'")
                + (postedOnly ? " AND p.Posted = 'Y'" : ""), getDBID(), getInvoiceID());
        return bd == null ? java.math.BigDecimal.ZERO : bd;
    }

    public java.math.BigDecimal getAmountPaid(java.sql.Connection con, boolean postedOnly) throws java.sql.SQLException {
        return paid(con, null, postedOnly);
    }

    public java.math.BigDecimal getPayableAmountPaid(java.sql.Connection con, boolean postedOnly) throws java.sql.SQLException {
        return paid(con, "Y", postedOnly);
    }

    public java.math.BigDecimal getAmountDue(istad.chs.UserContext context, boolean postedOnly) throws java.sql.SQLException {
        return getExpectedPayment(context).subtract(getAmountPaid(getConnection(), postedOnly));
    }

    public CHSC_PAYMENT[] getPayments(istad.chs.UserContext context) {
        return rows(CHSC_PAYMENT.class, "EXISTS (SELECT 1 FROM CHSC_PaymentLink l WHERE l.DBID = CHSC_PAYMENT.DBID AND l.PaymentID = CHSC_PAYMENT.PaymentID AND l.InvoiceDBID = ? AND l.InvoiceID = ?)", getDBID(), getInvoiceID());
    }

    public ingen.oasis.swing.attachments.IAttachment newAttachment(istad.chs.UserContext context) {
        CHSC_INVOICE_ATTACHMENTS a = new CHSC_INVOICE_ATTACHMENTS();
        a.set("DBID", getDBID());
        a.set("INVOICEID", getInvoiceID());
        return a;
    }

    /** Recomputes the stored totals from the lines. */
    /** Prices each tax line at its rate of the other lines' total, then sets the invoice totals. */
    public void recalculate() {
        java.math.BigDecimal bdBase = sum(l -> !l.isTax());
        for (CHSC_INVOICELINE l : getLines())
            if (l.isTax() && l.getTaxRate().signum() != 0)
                l.setNetPrice(bdBase.multiply(l.getTaxRate()).setScale(2, java.math.RoundingMode.HALF_UP));
        set("TOTALPRICE", getTotalPrice());
        set("PAYABLE", getExpectedPayment(getContext()));
    }

    public void recalculate(istad.chs.UserContext context) {
        recalculate();
    }

    /** Gives a resell invoice the next number of the resell series (setting RESELL_INVOICE_NEXT). */
    public void assignResellInvoiceNumber() throws java.sql.SQLException {
        try {
            int n = Math.max(istad.sql.SQL.getInt(getConnection(), "SELECT MAX(CAST(InvoiceNumber AS INT)) FROM CHSC_INVOICE WHERE REGEXP_LIKE(InvoiceNumber, '^[0-9]{1,9}$')"), 0) + 1;
            setInvoiceNumber(String.valueOf(n));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void makeGoldScreenInvoice() {
        set("GOLDSCREENINVOICE", "Y");
    }

    public void setResolutionNotes(istad.chs.UserContext context, String resolved, String notes) {
        set("RESOLVED", resolved);
        set("RESOLUTIONNOTES", notes);
        set("RESOLUTIONDATE", new java.util.Date());
    }

    // Finders.
    /** Marks the invoice disputed (or not) with its reviewer. */
    public void setDisputed(istad.chs.UserContext context, String disputed, String reviewer) {
        set("DISPUTED", disputed);
        set("REVIEWUSERID", reviewer);
        if ("Y".equals(disputed) && getDate("DISPUTEDATE") == null)
            set("DISPUTEDATE", new java.util.Date());
    }

    private java.math.BigDecimal sumLinks(java.sql.Connection con, String column, boolean postedOnly) {
        try {
            java.math.BigDecimal bd = istad.sql.SQL.getBigDecimal(con, "SELECT SUM(l." + column + ") FROM CHSC_PaymentLink l JOIN CHSC_Payment p ON l.DBID = p.DBID AND l.PaymentID = p.PaymentID"
                    + " WHERE l.InvoiceDBID = ? AND l.InvoiceID = ?" + (postedOnly ? " AND p.Posted = 'Y'" : ""), getDBID(), getInvoiceID());
            return bd == null ? java.math.BigDecimal.ZERO : bd;
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public java.math.BigDecimal getCashDiscount(java.sql.Connection con, boolean postedOnly) {
        return sumLinks(con, "CashDiscount", postedOnly);
    }

    public java.math.BigDecimal getMiscDiscount(java.sql.Connection con, boolean postedOnly) {
        return sumLinks(con, "MiscDiscount", postedOnly);
    }

    /** What is still to pay the vendor: the payable amount less the resell payments. */
    public java.math.BigDecimal getPayableBalance(java.sql.Connection con, boolean postedOnly) {
        try {
            return getPayable().subtract(getPayableAmountPaid(con, postedOnly));
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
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

    public String getBuySell() {
        return getString("BUYSELL");
    }

    public java.util.Date getCreateDate() {
        return getDate("CREATEDATE");
    }

    public String getCreateTerritoryID() {
        return getString("CREATETERRITORYID");
    }

    public String getCreateUserID() {
        return getString("CREATEUSERID");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public int getDataVersion() {
        return getInt("DATAVERSION");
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

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public boolean isCredit() {
        return getBoolean("CREDIT");
    }

    public boolean isDepositInvoice() {
        return getBoolean("DEPOSITINVOICE");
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

    public void setBSID(String value) {
        set("BSID", value);
    }

    public void setBatchDBID(String value) {
        set("BATCHDBID", value);
    }

    public void setBatchID(int value) {
        set("BATCHID", value);
    }

    public void setBillCity(String value) {
        set("BILLCITY", value);
    }

    public void setBillCountry(String value) {
        set("BILLCOUNTRY", value);
    }

    public void setBillCounty(String value) {
        set("BILLCOUNTY", value);
    }

    public void setBillLine1(String value) {
        set("BILLLINE1", value);
    }

    public void setBillLine2(String value) {
        set("BILLLINE2", value);
    }

    public void setBillName(String value) {
        set("BILLNAME", value);
    }

    public void setBillState(String value) {
        set("BILLSTATE", value);
    }

    public void setBillZip(String value) {
        set("BILLZIP", value);
    }

    public void setBuySell(String value) {
        set("BUYSELL", value);
    }

    public void setCreateDate(java.util.Date value) {
        set("CREATEDATE", value);
    }

    public void setCreateTerritoryID(String value) {
        set("CREATETERRITORYID", value);
    }

    public void setCreateUserID(String value) {
        set("CREATEUSERID", value);
    }

    public void setDataVersion(int value) {
        set("DATAVERSION", value);
    }

    public void setDisputeDate(java.util.Date value) {
        set("DISPUTEDATE", value);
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

    public void setGoldInvoiceDBID(String value) {
        set("GOLDINVOICEDBID", value);
    }

    public void setGoldInvoiceInvoiceID(int value) {
        set("GOLDINVOICEINVOICEID", value);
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

    public void setProject(String value) {
        set("PROJECT", value);
    }

    public void setResolutionDate(java.util.Date value) {
        set("RESOLUTIONDATE", value);
    }

    public void setShipCO(String value) {
        set("SHIPCO", value);
    }

    public void setShipCity(String value) {
        set("SHIPCITY", value);
    }

    public void setShipCountry(String value) {
        set("SHIPCOUNTRY", value);
    }

    public void setShipCounty(String value) {
        set("SHIPCOUNTY", value);
    }

    public void setShipLine1(String value) {
        set("SHIPLINE1", value);
    }

    public void setShipLine2(String value) {
        set("SHIPLINE2", value);
    }

    public void setShipName(String value) {
        set("SHIPNAME", value);
    }

    public void setShipState(String value) {
        set("SHIPSTATE", value);
    }

    public void setShipZip(String value) {
        set("SHIPZIP", value);
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }

    public void setTerms(String value) {
        set("TERMS", value);
    }

    public void setUpdateUserID(String value) {
        set("UPDATEUSERID", value);
    }
}
