// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO extends istad.chs.data._CHSC_PO {

    private java.util.List<CHSC_POLINE> lines;
    private final java.util.List<CHSC_POLINE> removed = new java.util.ArrayList<>();
    private boolean dirty;
    private boolean adminMode;
    /** The sales splits of the order this one was made like, stored with it when it is first saved. */
    CHSC_POSPLIT[] copiedSplits;
    /** Agency percentages set (by the agency splits just made) since the order was read or saved. */
    private boolean agencySplitsSet;

    public static String getSelectListS() {
        return selectList("CHSC_PO");
    }

    /** The order's lines in line order, read once from CHSC_POLINE. */
    public java.util.List<CHSC_POLINE> getLines() {
        if (lines == null) {
            lines = new java.util.ArrayList<>();
            if (!isNew())
                for (CHSC_POLINE l : rows(CHSC_POLINE.class, "DBID=? AND POID=? ORDER BY LINENUMBER, LINEUID", getDBID(), getPOID()))
                    attach(l);
        }
        return lines;
    }

    private CHSC_POLINE attach(CHSC_POLINE l) {
        l.setPO(this);
        lines.add(l);
        return l;
    }

    /** A line's UID is given when it is added, so that rows and splits tell new lines apart before the save. */
    private int nextLineUID() {
        int n = 0;
        for (CHSC_POLINE l : getLines())
            n = Math.max(n, l.getLineUID());
        for (CHSC_POLINE l : removed)
            n = Math.max(n, l.getLineUID());
        return n + 1;
    }

    public int getRowCount() {
        return getLines().size();
    }

    public CHSC_POLINE getLine(int n) {
        return n < 0 || n >= getRowCount() ? null : getLines().get(n);
    }

    /** A new part line at the index (-1: at the end). */
    public CHSC_POLINE addLine(int n) throws java.sql.SQLException {
        CHSC_POLINE l = new CHSC_POLINE();
        l.setPO(this);
        l.setManufacturerID(getManufacturerID());
        l.set("QUANTITY", 0);
        l.set("ENTRYSYSTEM", 1);
        l.set("LINEUID", nextLineUID());
        l.set("LASTUPDATEREVISION", getRevision());
        getLines().add(n < 0 || n > lines.size() ? lines.size() : n, l);
        dirty = true;
        return l;
    }

    public CHSC_POLINE addLine(istad.chs.supervisor.CHSC_MANUFACTURERS mfg, int n) throws java.sql.SQLException {
        CHSC_POLINE l = addLine(n);
        if (mfg != null)
            l.setManufacturerID(mfg.getManufacturerID());
        return l;
    }

    /** Removes a line not yet transmitted; false when it was. */
    public boolean removeLine(CHSC_POLINE l) {
        if (l == null || l.wasTransmitted())
            return false;
        return removeLineForce(l);
    }

    public boolean removeLineForce(CHSC_POLINE l) {
        if (l == null || !getLines().remove(l))
            return false;
        if (!l.isNew())
            removed.add(l);
        dirty = true;
        return true;
    }

    public boolean removeLine(int n) {
        return removeLineForce(getLine(n));
    }

    public void moveLineUp(int n) {
        if (n > 0 && n < getRowCount())
            java.util.Collections.swap(lines, n, n - 1);
        dirty = true;
    }

    public void moveLineDown(int n) {
        if (n >= 0 && n + 1 < getRowCount())
            java.util.Collections.swap(lines, n, n + 1);
        dirty = true;
    }

    public CHSC_POLINE getLineByUID(int uid) {
        for (CHSC_POLINE l : getLines())
            if (l.getLineUID() == uid)
                return l;
        return null;
    }

    public int getLineNumberByUID(int uid) {
        return getLines().indexOf(getLineByUID(uid));
    }

    public CHSC_POLINE getLineByParentUID(int uid) {
        for (CHSC_POLINE l : getLines())
            if (l.getParentLineUID() == uid)
                return l;
        return null;
    }

    /** Splits off one unit of the line at the index into a new line of the given kind (1: RMA), placed after it. */
    public CHSC_POLINE splitLine(int n, int kind) {
        CHSC_POLINE src = getLine(n);
        CHSC_POLINE l = (CHSC_POLINE) src.copy(true);
        l.setPO(this);
        l.set("LINEUID", nextLineUID());
        l.set("SPLITLINEUID", src.getLineUID());
        if (kind == 1)
            l.makeRMA();
        getLines().add(n + 1, l);
        dirty = true;
        return l;
    }

    /**
     * Keeps a copy of the line at the offset as it was (changed away), the line itself stays for the change;
     * the order then has a pending change, so it is no longer transmitted until sent again.
     */
    public CHSC_POLINE changeLineNew(int n, int kind) throws java.sql.SQLException {
        if (isTransmitted() && !isNew())
            set("REVISION", getRevision() + 1); // a change of the sent order starts its next revision
        setTransmitted("N");
        CHSC_POLINE old = (CHSC_POLINE) getLine(n).copy(true);
        old.setPO(this);
        old.set("LINEUID", nextLineUID());
        old.set("LINEACTION", kind);
        // the copy hangs under the line it was; both belong to this revision
        old.set("SPLITLINEUID", getLine(n).getLineUID());
        old.set("LASTUPDATEREVISION", getRevision());
        getLine(n).set("LASTUPDATEREVISION", getRevision());
        getLines().add(n, old);
        dirty = true;
        return old;
    }

    /**
     * Saves the order and its lines. A save that starts a revision (a sent order changed) keeps the
     * stored revision in CHSC_PO_HISTORY / CHSC_POLINE_HISTORY; the lines changed carry the order's revision.
     */
    @Override
    public void save(java.sql.Connection con) throws java.sql.SQLException {
        if (lines != null) {
            // The row keeps the order's totals for listings and reports that read them by SQL.
            set("TOTALSELLPRICE", getTotalSellPrice());
            set("TOTALNETPRICE", getTotalNetPrice());
            set("TOTALCOMMISSION", getTotalCommission());
            set("TOTALEARNINGS", getTotalEarnings());
        }
        int state = releaseState();
        set("HOLDORDER", state == 0 ? "Y" : "N");
        set("PARTIALRELEASE", state == 1 ? "Y" : "N");
        set("RELEASEDORDER", state == 2 ? "Y" : "N");
        CHSC_PO stored = isNew() ? null : row(con, CHSC_PO.class, "DBID=? AND POID=?", getDBID(), getPOID());
        String strStoredLines = stored == null ? "" : linesText(stored.getLines());
        java.util.List<String> storedLines = java.util.Arrays.asList(strStoredLines.split("\n"));
        if (stored != null && (getRevision() > stored.getRevision() || stored.isTransmitted() && !strStoredLines.equals(linesText(getLines())))) {
            keepRevision(con, stored);
            set("REVISION", stored.getRevision() + 1);
        }
        if (lines != null)
            for (CHSC_POLINE l : lines)
                if (!l.isBlank() && !storedLines.contains(linesText(java.util.List.of(l)).trim()))
                    l.set("LASTUPDATEREVISION", getRevision());
        super.save(con);
        if (copiedSplits != null)
            for (CHSC_POSPLIT sp : copiedSplits) {
                CHSC_POSPLIT n = (CHSC_POSPLIT) sp.copy(true);
                n.set("DBID", getDBID());
                n.set("POID", getPOID());
                n.save(con);
            }
        copiedSplits = null;
        agencySplitsSet = false;
        for (CHSC_POLINE l : removed)
            l.delete(con);
        removed.clear();
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++) {
                CHSC_POLINE l = lines.get(i);
                if (l.isNew() && l.isBlank() && (isEntryRow(i) || pastPadding(i)))
                    continue; // the one empty entry row an editor keeps at the end, or blanks past the grid's three
                l.set("DBID", getDBID());
                l.set("POID", getPOID());
                l.set("LINENUMBER", i + 1);
                if (l.getLineUID() == 0)
                    l.set("LINEUID", nextLineUID());
                l.set("TOTALSELLPRICE", l.getTotalSellPrice());
                l.set("TOTALNETPRICE", l.getTotalNetPrice());
                l.set("TOTALEARNINGS", l.getTotalEarnings());
                l.save(con);
            }
        }
        dirty = false;
    }

    /** What a revision of the lines is: each non-blank line's id, part, type, code, quantity and price. */
    private static String linesText(java.util.List<CHSC_POLINE> lines) {
        StringBuilder sb = new StringBuilder();
        for (CHSC_POLINE l : lines)
            if (!l.isBlank())
                sb.append(l.getLineUID()).append('|').append(l.getPartNumber()).append('|').append(l.getFixtureType()).append('|')
                        .append(l.getQuantityCode()).append('|').append(l.getQuantity()).append('|').append(l.getSellPrice().stripTrailingZeros().toPlainString()).append('\n');
        return sb.toString();
    }

    /** Records the stored order and its lines as its revision. */
    private static void keepRevision(java.sql.Connection con, CHSC_PO stored) throws java.sql.SQLException {
        CHSC_PO_HISTORY h = new CHSC_PO_HISTORY();
        for (String c : stored.getSelectListColumnNames())
            h.set(c, stored.getValue(c));
        h.set("HISTORYID", 0);
        h.set("REVISION", stored.getRevision());
        h.insert(con);
        for (CHSC_POLINE l : stored.getLines()) {
            if (l.isBlank())
                continue;
            CHSC_POLINE_HISTORY lh = new CHSC_POLINE_HISTORY();
            for (String c : new String[] {"DBID", "POID", "LINEUID", "QUANTITYCODE", "QUANTITY", "FIXTURETYPE", "MANUFACTURERID", "PARTNUMBER"})
                lh.set(c, l.getValue(c));
            lh.set("HISTORYID", h.getValue("HISTORYID"));
            lh.set("REVISION", stored.getRevision());
            lh.set("VENDORPRICE", l.getSellPrice());
            lh.insert(con);
        }
    }

    @Override
    public void delete(java.sql.Connection con) throws java.sql.SQLException {
        istad.sql.SQL.execute(con, "DELETE FROM CHSC_POLINE WHERE DBID=? AND POID=?", getDBID(), getPOID());
        super.delete(con);
    }

    /** A changed value makes the order need saving. */
    @Override
    public void set(String column, Object value) {
        if (!java.util.Objects.equals(getValue(column), value))
            dirty = true;
        super.set(column, value);
    }

    /** True when lines were added or removed, or the order or one of its lines was changed. */
    public boolean isDirty() {
        if (dirty || isModified())
            return true;
        if (lines != null)
            for (CHSC_POLINE l : lines)
                if (l.isModified())
                    return true;
        return false;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public void setAdminMode(boolean b) {
        adminMode = b;
    }

    public boolean isNewOrder() {
        return isNew();
    }

    public boolean isTransmitted() {
        return getBoolean("TRANSMITTED");
    }

    /**
     * The kind of order, by BUYSELL: N (or empty) commissioned, Y resell, R resell taken over from
     * a commissioned order, C consolidation; the buy side of a resell is the vendor order whose
     * parent (type 2) is the customer order.
     */
    public boolean isBuy() {
        return "B".equals(getBuySell()) || (getParentType() == 2 && !isCommissioned());
    }

    public boolean isSell() {
        return ("Y".equals(getBuySell()) || "R".equals(getBuySell())) && !isBuy();
    }

    public boolean isCommissioned() {
        String s = getBuySell();
        return s == null || s.trim().isEmpty() || s.equals("N");
    }

    public boolean isConsolidation() {
        return "C".equals(getBuySell());
    }

    public boolean isResell() {
        return !isCommissioned();
    }

    public boolean isBuySell() {
        return isResell();
    }

    public boolean isBuyOfResell() {
        return isBuy();
    }

    public boolean isLocked() {
        return getLockedBy() != null && !getLockedBy().trim().isEmpty();
    }

    /** Marks the order as being edited by the session's user (or frees it), in the database. */
    public void setLock(istad.chs.UserContext context, boolean b) throws java.sql.SQLException {
        set("LOCKEDBY", b ? (context != null ? context.getUserID() : System.getProperty("user.name")) : null);
        if (!isNew())
            istad.sql.SQL.execute(getConnection(), "UPDATE CHSC_PO SET LOCKEDBY=? WHERE DBID=? AND POID=?", getString("LOCKEDBY"), getDBID(), getPOID());
    }

    public boolean isChange(String a, String b) {
        return !java.util.Objects.equals(a == null ? "" : a.trim(), b == null ? "" : b.trim());
    }

    public boolean isChange(int a, int b) {
        return a != b;
    }

    public boolean isChange(java.util.Date a, java.util.Date b) {
        return !java.util.Objects.equals(a == null ? null : a.getTime(), b == null ? null : b.getTime());
    }

    public String getCleanJobName(boolean b) {
        String s = getProject();
        return s == null ? "" : b ? s.trim().replaceAll("\\s+", " ") : s;
    }

    public boolean has1LOT() {
        int n = 0;
        for (CHSC_POLINE l : getLines())
            if (l.isLot())
                n++;
        return n == 1;
    }

    public boolean hasLotOrOverageLine() {
        for (CHSC_POLINE l : getLines())
            if (l.isLot() || l.isOverage())
                return true;
        return false;
    }

    /** The last line alone after filled ones; blank rows the web grid pads the end with (three) are kept. */
    private boolean isEntryRow(int n) {
        return n == lines.size() - 1 && (n == 0 || !lines.get(n - 1).isBlank());
    }

    /** A blank in the run of blank rows at the end after three blank rows: the web grids pad the end with three. */
    private boolean pastPadding(int n) {
        for (int i = Math.max(0, n - 3); i < lines.size(); i++)
            if (!lines.get(i).isBlank())
                return false;
        return n >= 3;
    }

    /** The order as people name it: its PO number (printouts are named after it). */
    @Override
    public String toString() {
        return getPONumber();
    }

    /** True when a filled part line (not an empty entry row) has no part number. */
    public boolean hasBlankParts() {
        for (CHSC_POLINE l : getLines())
            if (l.isPart() && !l.isBlank() && (l.getPartNumber() == null || l.getPartNumber().trim().isEmpty()))
                return true;
        return false;
    }

    public boolean hasCanceled() {
        for (CHSC_POLINE l : getLines())
            if (l.isCancelled())
                return true;
        return false;
    }

    /** Sum of a line amount over the lines (not the copies kept of lines as they were before a change). */
    private java.math.BigDecimal sum(java.util.function.Function<CHSC_POLINE, java.math.BigDecimal> f) {
        java.math.BigDecimal bd = java.math.BigDecimal.ZERO;
        for (CHSC_POLINE l : getLines()) {
            if (l.getLineAction() == 1)
                continue; // a line as it was before a change
            java.math.BigDecimal v = f.apply(l);
            if (v != null)
                bd = bd.add(v);
        }
        return bd;
    }

    public java.math.BigDecimal getTotalSellPrice() {
        return sum(CHSC_POLINE::getTotalSellPrice);
    }

    public java.math.BigDecimal getTotalNetPrice() {
        return sum(CHSC_POLINE::getTotalNetPrice);
    }

    public java.math.BigDecimal getTotalBuyPrice() {
        return sum(CHSC_POLINE::getTotalBuyPrice);
    }

    public java.math.BigDecimal getTotalBuyPrice(String mfgID) {
        return sum(l -> java.util.Objects.equals(mfgID, l.getManufacturerID()) ? l.getTotalBuyPrice() : null);
    }

    public java.math.BigDecimal getTotalPrice() {
        return getTotalSellPrice();
    }

    public java.math.BigDecimal getTotalCommission() {
        return sum(CHSC_POLINE::getTotalCommission);
    }

    public java.math.BigDecimal getTotalOverage() {
        return sum(CHSC_POLINE::getTotalOverage);
    }

    public java.math.BigDecimal getTotalOverageSplit() {
        return sum(CHSC_POLINE::getTotalOverageSplit);
    }

    public java.math.BigDecimal getTotalEarnings() {
        return sum(CHSC_POLINE::getTotalEarnings);
    }

    public java.math.BigDecimal getTotalMarkup() {
        return sum(CHSC_POLINE::getTotalMarkup);
    }

    public java.math.BigDecimal getTotalSellPriceReleased() {
        return sum(CHSC_POLINE::getTotalReleasedNOWSellPrice);
    }

    /** The amount to the given scale (callers take it as a share of a total themselves). */
    private static java.math.BigDecimal scaled(java.math.BigDecimal bd, int scale) {
        return bd.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public java.math.BigDecimal getTotalCommission(int scale) {
        return scaled(getTotalCommission(), scale);
    }

    public java.math.BigDecimal getTotalEarnings(int scale) {
        return scaled(getTotalEarnings(), scale);
    }

    public java.math.BigDecimal getTotalOverageSplit(int scale) {
        return scaled(getTotalOverageSplit(), scale);
    }

    /** The agency's share of the sales, commission and overage in percent; 100 when not stored (all of it, as the totals count it). */
    public java.math.BigDecimal getAgencySalesPercentage() {
        return get("AGENCYSALESPERCENTAGE") == null ? java.math.BigDecimal.valueOf(100) : getBigDecimal("AGENCYSALESPERCENTAGE");
    }

    public java.math.BigDecimal getAgencyCommissionPercentage() {
        return get("AGENCYCOMMISSIONPERCENTAGE") == null ? java.math.BigDecimal.valueOf(100) : getBigDecimal("AGENCYCOMMISSIONPERCENTAGE");
    }

    public java.math.BigDecimal getAgencyOveragePercentage() {
        return get("AGENCYOVERAGEPERCENTAGE") == null ? java.math.BigDecimal.valueOf(100) : getBigDecimal("AGENCYOVERAGEPERCENTAGE");
    }

    private static java.math.BigDecimal pct(java.math.BigDecimal total, java.math.BigDecimal percent) {
        return total.multiply(percent).divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
    }

    public java.math.BigDecimal getAgencyTotalPrice() {
        return pct(getTotalSellPrice(), getAgencySalesPercentage());
    }

    public java.math.BigDecimal getAgencyTotalCommission() {
        return pct(getTotalCommission(), getAgencyCommissionPercentage());
    }

    public java.math.BigDecimal getAgencyTotalOverage() {
        return pct(getTotalOverageSplit(), getAgencyOveragePercentage());
    }

    public java.math.BigDecimal getAgencyEarnings() {
        return getAgencyTotalCommission().add(getAgencyTotalOverage());
    }

    public java.math.BigDecimal getAgencyTotalMarkup() {
        return pct(getTotalMarkup(), getAgencySalesPercentage());
    }

    /**
     * The agency's percentages by the project's rule (TSRepresentatives.setRepresentatives): a sell order's are 100, another's
     * the sums of its this-agency commission opportunities (CHSC_PO_COMMISSIONOPPORTUNITY), 100 when it has none; percentages
     * set since the order was read or saved (splits not yet saved with it) stay.
     */
    public void updateAgencySplits() {
        if (agencySplitsSet)
            return;
        CHSC_PO_COMMISSIONOPPORTUNITY[] ops = isSell() ? new CHSC_PO_COMMISSIONOPPORTUNITY[0] : rows(CHSC_PO_COMMISSIONOPPORTUNITY.class, "DBID=? AND POID=?", getDBID(), getPOID());
        java.math.BigDecimal s = ops.length == 0 ? java.math.BigDecimal.valueOf(100) : java.math.BigDecimal.ZERO, c = s, o = s;
        for (CHSC_PO_COMMISSIONOPPORTUNITY op : ops)
            if (op.isThisAgency()) {
                s = s.add(op.getSalesPercent());
                c = c.add(op.getCommissionPercent());
                o = o.add(op.getOveragePercent());
            }
        set("AGENCYSALESPERCENTAGE", s);
        set("AGENCYCOMMISSIONPERCENTAGE", c);
        set("AGENCYOVERAGEPERCENTAGE", o);
    }

    /** The rep names of the order's splits, comma separated. */
    public String getRepSplitsString(istad.chs.UserContext context) {
        StringBuilder sb = new StringBuilder();
        for (CHSC_POSPLIT sp : rows(CHSC_POSPLIT.class, "DBID=? AND POID=?", getDBID(), getPOID()))
            sb.append(sb.length() == 0 ? "" : ", ").append(sp.getAccountID());
        return sb.toString();
    }

    /** The sales order numbers of the order's lines and the order. */
    public String getSONumbers(java.sql.Connection con) {
        java.util.Set<String> so = new java.util.LinkedHashSet<>();
        if (getMFGQuote() != null && !getMFGQuote().trim().isEmpty())
            so.add(getMFGQuote().trim());
        for (CHSC_POLINE l : getLines())
            if (l.getMFGQuote() != null && !l.getMFGQuote().trim().isEmpty())
                so.add(l.getMFGQuote().trim());
        return String.join(", ", so);
    }

    public CHSC_PO getParentPO(istad.chs.UserContext context) {
        return CHSC_PO_Factory.getInstance().getPO(context, getParentDBID(), getParentID());
    }

    private istad.chs.payments.CHSC_INVOICE[] invoices() {
        return rows(istad.chs.payments.CHSC_INVOICE.class, "PARENTDBID=? AND PARENTID=?", getDBID(), getPOID());
    }

    public String getInvoiceNumbers(istad.chs.UserContext context) {
        StringBuilder sb = new StringBuilder();
        for (istad.chs.payments.CHSC_INVOICE i : invoices())
            sb.append(sb.length() == 0 ? "" : ", ").append(i.getInvoiceNumber());
        return sb.toString();
    }

    private java.math.BigDecimal sumInvoices(java.util.function.Function<istad.chs.payments.CHSC_INVOICE, java.math.BigDecimal> f) {
        java.math.BigDecimal bd = java.math.BigDecimal.ZERO;
        for (istad.chs.payments.CHSC_INVOICE i : invoices())
            if (f.apply(i) != null)
                bd = bd.add(f.apply(i));
        return bd;
    }

    public java.math.BigDecimal getInvoicePrice(istad.chs.UserContext context) {
        return sumInvoices(istad.chs.payments.CHSC_INVOICE::getTotalPrice);
    }

    public java.math.BigDecimal getInvoiceTax(istad.chs.UserContext context) {
        return sumInvoices(istad.chs.payments.CHSC_INVOICE::getTax);
    }

    public java.math.BigDecimal getInvoiceFreight(istad.chs.UserContext context) {
        return sumInvoices(istad.chs.payments.CHSC_INVOICE::getFreight);
    }

    public java.math.BigDecimal getAmountPaid(istad.chs.UserContext context) {
        return sumInvoices(i -> {
            try {
                return i.getAmountPaid(getConnection(), false);
            } catch (java.sql.SQLException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public java.math.BigDecimal getAmountDue(istad.chs.UserContext context) {
        return getInvoicePrice(context).subtract(getAmountPaid(context));
    }

    /** Freight is allowed unless the order's freight allowance says none ("N"). */
    public boolean isFreightAllowed(istad.chs.UserContext context) {
        return !"N".equals(getFreightAllowed());
    }

    public ingen.oasis.swing.attachments.IAttachment newAttachment(istad.chs.UserContext context) {
        CHSC_PO_ATTACHMENTS a = new CHSC_PO_ATTACHMENTS();
        a.set("DBID", getDBID());
        a.set("POID", getPOID());
        return a;
    }

    /** The change rows recorded for the order. */
    public java.util.ArrayList<CHSC_POLINE_DELTA> getDeltas(istad.chs.UserContext context) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(rows(CHSC_POLINE_DELTA.class, "DBID=? AND POID=?", getDBID(), getPOID())));
    }

    /** Copies the search tags (attachment keys) of another order. */
    public void copyKeys(istad.chs.UserContext context, CHSC_PO po) throws java.sql.SQLException {
        for (CHSC_PO_ATTACHMENTS a : rows(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? AND TAGKEY > ' '", po.getDBID(), po.getPOID())) {
            CHSC_PO_ATTACHMENTS n = (CHSC_PO_ATTACHMENTS) a.copy(true);
            n.set("DBID", getDBID());
            n.set("POID", getPOID());
            n.save(getConnection());
        }
    }

    public void copyKeys(istad.chs.UserContext context, istad.chs.quotes.CHSC_QUOTE q) {
        setParentDBID(q.getDBID());
        setParentID(q.getQuoteID());
    }

    /** Copies the sales splits of another order to this one. */
    public void copySplitsAndAccounts(istad.chs.UserContext context, CHSC_PO po) throws java.sql.SQLException {
        for (CHSC_POSPLIT sp : rows(CHSC_POSPLIT.class, "DBID=? AND POID=?", po.getDBID(), po.getPOID())) {
            CHSC_POSPLIT n = (CHSC_POSPLIT) sp.copy(true);
            n.set("DBID", getDBID());
            n.set("POID", getPOID());
            n.save(getConnection());
        }
    }

    /** Copies the quote's sales splits to this order. */
    public void copySplitsContactsAccounts(istad.chs.UserContext context, istad.chs.quotes.CHSC_QUOTE q) throws java.sql.SQLException {
        for (istad.chs.quotes.CHSC_QUOTESPLIT sp : rows(istad.chs.quotes.CHSC_QUOTESPLIT.class, "DBID=? AND QUOTEID=?", q.getDBID(), q.getQuoteID())) {
            CHSC_POSPLIT n = new CHSC_POSPLIT();
            n.set("DBID", getDBID());
            n.set("POID", getPOID());
            n.set("ACCOUNTID", sp.getAccountID());
            n.set("PERCENTOFCOMMISSION", sp.getPercentOfCommission());
            n.save(getConnection());
        }
    }

    public void setSpecifiersAndMore(istad.chs.UserContext context, istad.chs.quotes.CHSC_QUOTE q) {
        setProject(q.getProject());
        setParentDBID(q.getDBID());
        setParentID(q.getQuoteID());
    }

    public void setDistributorID(istad.chs.UserContext context, istad.chs.supervisor.CHSC_DISTRIBUTORS d) {
        setDistributorID(d == null ? null : d.getDistributorID());
    }

    public void setManufacturerID(istad.chs.UserContext context, istad.chs.supervisor.CHSC_MANUFACTURERS m) {
        setManufacturerID(m == null ? null : m.getManufacturerID());
    }

    /** A single sales split of the whole order for the customer's sales account. */
    public void createDistributorOrTerritorySplit(istad.chs.UserContext context) throws java.sql.SQLException {
        istad.chs.supervisor.CHSC_DISTRIBUTORS d = CHSC_PO_Factory.distributor(getDistributorID());
        createSplit(d != null && d.getSalesUserID() != null ? d.getSalesUserID() : getString("CREATETERRITORYID"));
    }

    public void createSplitsFromUserTerritory(istad.chs.UserContext context) throws java.sql.SQLException {
        createSplit(getString("CREATETERRITORYID"));
    }

    private void createSplit(String account) throws java.sql.SQLException {
        if (account == null || rows(CHSC_POSPLIT.class, "DBID=? AND POID=?", getDBID(), getPOID()).length > 0)
            return;
        CHSC_POSPLIT n = new CHSC_POSPLIT();
        n.set("DBID", getDBID());
        n.set("POID", getPOID());
        n.set("ACCOUNTID", account);
        n.set("SALESPERCENT", java.math.BigDecimal.valueOf(100));
        n.set("COMMISSIONPERCENT", java.math.BigDecimal.valueOf(100));
        n.set("OVERAGEPERCENT", java.math.BigDecimal.valueOf(100));
        if (!isNew())
            n.save(getConnection());
    }

    /** Lines split under the old scheme carry a split UID but no parent; they become plain lines. */
    public boolean hasSplitConversionError() {
        for (CHSC_POLINE l : getLines())
            if (l.getSplitLineUID() > 0 && getLineByUID(l.getSplitLineUID()) == null)
                return true;
        return false;
    }

    public void fixSplitConversionError() {
        for (CHSC_POLINE l : getLines())
            if (l.getSplitLineUID() > 0 && getLineByUID(l.getSplitLineUID()) == null)
                l.set("SPLITLINEUID", 0);
        dirty = true;
    }

    public void setDataVersion40() {
        set("DATAVERSION", 40);
    }

    // Finders.
    /** The lines split off the line of the UID. */
    public CHSC_POLINE[] getSplitLines(int uid) {
        return getLines().stream().filter(l -> l.getSplitLineUID() == uid && uid > 0).toArray(CHSC_POLINE[]::new);
    }

    /** The names of the order's parties of the role (CHSC_POCONTACT rows), comma separated. */
    private String partiesOf(java.sql.Connection con, String role) throws java.sql.SQLException {
        StringBuilder sb = new StringBuilder();
        for (CHSC_POCONTACT c : rows(con, CHSC_POCONTACT.class, "DBID=? AND POID=? AND UPPER(ROLE)=?", getDBID(), getPOID(), role)) {
            String n = istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(getContext(), c.getDistributorID());
            sb.append(sb.length() == 0 ? "" : ", ").append(n);
        }
        return sb.toString();
    }

    public String getSpecifiers(java.sql.Connection con) throws java.sql.SQLException {
        return partiesOf(con, "SPECIFIER");
    }

    public String getContractor(java.sql.Connection con) throws java.sql.SQLException {
        return partiesOf(con, "CONTRACTOR");
    }

    /** The names of the other agencies sharing the order (commission opportunities not this agency's, with another agency), comma separated. */
    public String getAgenciesString(java.sql.Connection con) {
        StringBuilder sb = new StringBuilder();
        for (CHSC_PO_COMMISSIONOPPORTUNITY o : rows(con, CHSC_PO_COMMISSIONOPPORTUNITY.class, "DBID=? AND POID=?", getDBID(), getPOID())) {
            if (o.isThisAgency() || istad.util.StringExtras.isBlankNULL(o.getOtherAgency()))
                continue;
            istad.chs.supervisor.CHSC_REPRESENTATIVES r = row(con, istad.chs.supervisor.CHSC_REPRESENTATIVES.class, "REPRESENTATIVEID=?", o.getString("OTHERAGENCY"));
            sb.append(sb.length() == 0 ? "" : ", ").append(r == null ? o.getString("OTHERAGENCY") : r.getString("NAME"));
        }
        return sb.toString();
    }

    /** The order's attachments (files, notes and search tags). */
    public java.util.ArrayList<ingen.oasis.swing.attachments.IAttachment> getAttachments(istad.chs.UserContext context) {
        return new java.util.ArrayList<>(java.util.Arrays.asList(rows(CHSC_PO_ATTACHMENTS.class, "DBID=? AND POID=? ORDER BY ROWUID", getDBID(), getPOID())));
    }

    // Columns of the row.
    public String getASO() {
        return getString("ASO");
    }

    public String getAccountNumber() {
        return getString("ACCOUNTNUMBER");
    }

    public int getAction() {
        return getInt("ACTION");
    }

    public java.util.Date getActionStartDate() {
        return getDate("ACTIONSTARTDATE");
    }

    public String getAgentQuote() {
        return getString("AGENTQUOTE");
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

    public String getAltWhenToUse() {
        return getString("ALTWHENTOUSE");
    }

    public String getAltZip() {
        return getString("ALTZIP");
    }

    public String getAutoSplitCalc() {
        return getString("AUTOSPLITCALC");
    }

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

    public String getBillName() {
        return getString("BILLNAME");
    }

    public String getBillNow() {
        return getString("BILLNOW");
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

    public String getCSRUserID() {
        return getString("CSRUSERID");
    }

    public int getChangeCount() {
        return getInt("CHANGECOUNT");
    }

    public String getCloseCommissions() {
        return getString("CLOSECOMMISSIONS");
    }

    public String getCloseInvoicing() {
        return getString("CLOSEINVOICING");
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

    public String getDSTContactDBID() {
        return getString("DSTCONTACTDBID");
    }

    public int getDSTContactID() {
        return getInt("DSTCONTACTID");
    }

    public int getDataVersion() {
        return getInt("DATAVERSION");
    }

    public String getDeltaNotes() {
        return getString("DELTANOTES");
    }

    public int getDeltasCreated() {
        return getInt("DELTASCREATED");
    }

    public boolean getDidTransmit() {
        return getBoolean("DIDTRANSMIT");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public java.util.Date getDoNotShipBefore() {
        return getDate("DONOTSHIPBEFORE");
    }

    public String getEndCustomerPONumber() {
        return getString("ENDCUSTOMERPONUMBER");
    }

    public java.util.Date getEntryDate() {
        return getDate("ENTRYDATE");
    }

    public java.util.Date getEstimatedDate() {
        return getDate("ESTIMATEDDATE");
    }

    public String getFiledAt() {
        return getString("FILEDAT");
    }

    public java.util.Date getFiledOn() {
        return getDate("FILEDON");
    }

    public String getFreightAccount() {
        return getString("FREIGHTACCOUNT");
    }

    public String getFreightAllowed() {
        return getString("FREIGHTALLOWED");
    }

    public String getFreightType() {
        return getString("FREIGHTTYPE");
    }

    public String getInternalNotes() {
        return getString("INTERNALNOTES");
    }

    public String getLockedBy() {
        return getString("LOCKEDBY");
    }

    public String getLotPriceOrder() {
        return getString("LOTPRICEORDER");
    }

    public String getMFGContactDBID() {
        return getString("MFGCONTACTDBID");
    }

    public int getMFGContactID() {
        return getInt("MFGCONTACTID");
    }

    public String getMFGQuote() {
        return getString("MFGQUOTE");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public int getOrderType() {
        return getInt("ORDERTYPE");
    }

    public int getPOID() {
        return getInt("POID");
    }

    public String getPONotes() {
        return getString("PONOTES");
    }

    public String getPONumber() {
        return getString("PONUMBER");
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

    public int getPrintedChangeCount() {
        return getInt("PRINTEDCHANGECOUNT");
    }

    public int getPrintedReleaseCount() {
        return getInt("PRINTEDRELEASECOUNT");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public String getQuoterUserID() {
        return getString("QUOTERUSERID");
    }

    public String getRMAUserID() {
        return getString("RMAUSERID");
    }

    public int getReleaseCount() {
        return getInt("RELEASECOUNT");
    }

    public String getReleaseStatusText() {
        return getString("RELEASESTATUSTEXT");
    }

    public String getRemarks() {
        return getString("REMARKS");
    }

    public java.util.Date getRequiredOnSite() {
        return getDate("REQUIREDONSITE");
    }

    public String getResellPONumber() {
        return getString("RESELLPONUMBER");
    }

    public int getRevision() {
        return getInt("REVISION");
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

    public String getShipTogether() {
        return getString("SHIPTOGETHER");
    }

    public String getShipZip() {
        return getString("SHIPZIP");
    }

    public String getShippingInstructions() {
        return getString("SHIPPINGINSTRUCTIONS");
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

    public String getStamp() {
        return getString("STAMP");
    }

    public int getStatus() {
        return getInt("STATUS");
    }

    public String getTaxExemptionNumber() {
        return getString("TAXEXEMPTIONNUMBER");
    }

    public java.math.BigDecimal getTotalNetPriceReleased() {
        return getBigDecimal("TOTALNETPRICERELEASED");
    }

    public java.math.BigDecimal getTotalPriceOnHold() {
        return getBigDecimal("TOTALPRICEONHOLD");
    }

    public java.math.BigDecimal getTotalPriceReleased() {
        return getBigDecimal("TOTALPRICERELEASED");
    }

    public java.math.BigDecimal getTotalVendorPrice() {
        return getBigDecimal("TOTALVENDORPRICE");
    }

    public java.util.Date getTransmitDate() {
        return getDate("TRANSMITDATE");
    }

    public String getTransmitUserID() {
        return getString("TRANSMITUSERID");
    }

    public String getTransmitted() {
        return getString("TRANSMITTED");
    }

    /** The last update action code; blank (never null) when there is none. */
    public String getUpdateAction() {
        String str = getString("UPDATEACTION");
        return str == null ? "" : str;
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    /** True when every line the order lists (not a blank, note, profit or split line) is cancelled. */
    public boolean isCanceledOrder() {
        boolean b = false;
        for (CHSC_POLINE l : getLines())
            if (!l.isBlank() && !l.isSplit() && !l.isNote() && !l.isINote() && !l.isOverage()) {
                if (!l.isCancelled())
                    return false;
                b = true;
            }
        return b;
    }

    public boolean isChangeOrder() {
        return getBoolean("CHANGEORDER");
    }

    public boolean isCloseInvoicing() {
        return getBoolean("CLOSEINVOICING");
    }

    public boolean isForceCollect() {
        return getBoolean("FORCECOLLECT");
    }

    public boolean isHideFromWeb() {
        return getBoolean("HIDEFROMWEB");
    }

    public boolean isHistory() {
        return getBoolean("HISTORY");
    }

    /** Nothing released yet of the open part lines (see releaseState). */
    public boolean isHoldOrder() {
        return releaseState() == 0;
    }

    /**
     * How much of the ordered quantity of the part lines (not cancelled, quantity above 0) is
     * released: 0 none, 1 some, 2 all; -1 when there is no such line.
     */
    private int releaseState() {
        boolean any = false, some = false, all = true;
        for (CHSC_POLINE l : getLines()) {
            if (!l.isPart() || l.isCancelled() || l.getQuantity() <= 0)
                continue;
            any = true;
            some |= l.getReleased() > 0;
            all &= l.getReleased() >= l.getQuantity();
        }
        return !any ? -1 : all ? 2 : some ? 1 : 0;
    }

    public boolean isLotPricedOrder() {
        return getBoolean("LOTPRICEDORDER");
    }

    public boolean isPartialRelease() {
        return releaseState() == 1;
    }

    public boolean isReleasedOrder() {
        return releaseState() == 2;
    }

    public boolean isShipTogether() {
        return getBoolean("SHIPTOGETHER");
    }

    public void setAccountNumber(String value) {
        set("ACCOUNTNUMBER", value);
    }

    /**
     * The action the order is sent for (1 new, 2 release, 3 change or cancel, 5 RMA). Any later action
     * on a sent order starts its next revision, open to change until it is sent again.
     */
    public void setAction(int value) {
        if (value > 1 && isTransmitted() && !isNew()) {
            set("REVISION", getRevision() + 1);
            setTransmitted("N");
        }
        set("ACTION", value);
    }

    public void setAgencyCommissionPercentage(java.math.BigDecimal value) {
        agencySplitsSet = true;
        set("AGENCYCOMMISSIONPERCENTAGE", value);
    }

    public void setAgencyOveragePercentage(java.math.BigDecimal value) {
        agencySplitsSet = true;
        set("AGENCYOVERAGEPERCENTAGE", value);
    }

    public void setAgencySalesPercentage(java.math.BigDecimal value) {
        agencySplitsSet = true;
        set("AGENCYSALESPERCENTAGE", value);
    }

    public void setAgentQuote(String value) {
        set("AGENTQUOTE", value);
    }

    public void setAltCO(String value) {
        set("ALTCO", value);
    }

    public void setAltCity(String value) {
        set("ALTCITY", value);
    }

    public void setAltCountry(String value) {
        set("ALTCOUNTRY", value);
    }

    public void setAltCounty(String value) {
        set("ALTCOUNTY", value);
    }

    public void setAltLine1(String value) {
        set("ALTLINE1", value);
    }

    public void setAltLine2(String value) {
        set("ALTLINE2", value);
    }

    public void setAltName(String value) {
        set("ALTNAME", value);
    }

    public void setAltState(String value) {
        set("ALTSTATE", value);
    }

    public void setAltWhenToUse(String value) {
        set("ALTWHENTOUSE", value);
    }

    public void setAltZip(String value) {
        set("ALTZIP", value);
    }

    public void setAutoSplitCalc(String value) {
        set("AUTOSPLITCALC", value);
    }

    public void setBSID(String value) {
        set("BSID", value);
    }

    public void setBidName(String value) {
        set("BIDNAME", value);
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

    public void setBillNow(String value) {
        set("BILLNOW", value);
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

    public void setCSRUserID(String value) {
        set("CSRUSERID", value);
    }

    public void setChangeCount(int value) {
        set("CHANGECOUNT", value);
    }

    public void setCloseCommissions(String value) {
        set("CLOSECOMMISSIONS", value);
    }

    public void setCloseInvoicing(String value) {
        set("CLOSEINVOICING", value);
    }

    public void setCreateTerritoryID(int value) {
        set("CREATETERRITORYID", value);
    }

    /** The workgroup by its id as text (empty: none). */
    public void setCreateTerritoryID(String value) {
        set("CREATETERRITORYID", value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim()));
    }

    public void setCreateUserID(String value) {
        set("CREATEUSERID", value);
    }

    public void setDSTContactDBID(String value) {
        set("DSTCONTACTDBID", value);
    }

    public void setDSTContactID(int value) {
        set("DSTCONTACTID", value);
    }

    public void setDataVersion(int value) {
        set("DATAVERSION", value);
    }

    public void setDataVersion40(String value) {
        set("DATAVERSION40", value);
    }

    public void setDeltaNotes(String value) {
        set("DELTANOTES", value);
    }

    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
    }

    public void setDoNotShipBefore(java.util.Date value) {
        set("DONOTSHIPBEFORE", value);
    }

    public void setEndCustomerPONumber(String value) {
        set("ENDCUSTOMERPONUMBER", value);
    }

    public void setEntryDate(java.util.Date value) {
        set("ENTRYDATE", value);
    }

    public void setEstimatedDate(java.util.Date value) {
        set("ESTIMATEDDATE", value);
    }

    public void setFiledAt(String value) {
        set("FILEDAT", value);
    }

    public void setFreightAccount(String value) {
        set("FREIGHTACCOUNT", value);
    }

    public void setFreightAllowed(String value) {
        set("FREIGHTALLOWED", value);
    }

    public void setFreightType(String value) {
        set("FREIGHTTYPE", value);
    }

    public void setInternalNotes(String value) {
        set("INTERNALNOTES", value);
    }

    public void setLotPriceOrder(String value) {
        set("LOTPRICEORDER", value);
    }

    public void setMFGContactDBID(String value) {
        set("MFGCONTACTDBID", value);
    }

    public void setMFGContactID(int value) {
        set("MFGCONTACTID", value);
    }

    public void setMFGFreeFormATT(String value) {
        set("MFGFREEFORMATT", value);
    }

    public void setMFGQuote(String value) {
        set("MFGQUOTE", value);
    }

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
    }

    public void setOrderType(int value) {
        set("ORDERTYPE", value);
    }

    public void setPONotes(String value) {
        set("PONOTES", value);
    }

    public void setPONumber(String value) {
        set("PONUMBER", value);
    }

    public void setParentDBID(String value) {
        set("PARENTDBID", value);
    }

    public void setParentID(int value) {
        set("PARENTID", value);
    }

    public void setParentType(int value) {
        set("PARENTTYPE", value);
    }

    public void setProject(String value) {
        set("PROJECT", value);
    }

    public void setQuoterUserID(String value) {
        set("QUOTERUSERID", value);
    }

    public void setRMAUserID(String value) {
        set("RMAUSERID", value);
    }

    public void setRemarks(String value) {
        set("REMARKS", value);
    }

    public void setRequiredOnSite(java.util.Date value) {
        set("REQUIREDONSITE", value);
    }

    public void setResellPONumber(String value) {
        set("RESELLPONUMBER", value);
    }

    public void setShipCO(String value) {
        set("SHIPCO", value);
    }

    public void setShipCallAhead(String value) {
        set("SHIPCALLAHEAD", value);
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

    public void setShipMark(String value) {
        set("SHIPMARK", value);
    }

    public void setShipName(String value) {
        set("SHIPNAME", value);
    }

    public void setShipState(String value) {
        set("SHIPSTATE", value);
    }

    public void setShipTogether(String value) {
        set("SHIPTOGETHER", value);
    }

    public void setShipZip(String value) {
        set("SHIPZIP", value);
    }

    public void setShippingInstructions(String value) {
        set("SHIPPINGINSTRUCTIONS", value);
    }

    public void setSoldCO(String value) {
        set("SOLDCO", value);
    }

    public void setSoldCity(String value) {
        set("SOLDCITY", value);
    }

    public void setSoldCountry(String value) {
        set("SOLDCOUNTRY", value);
    }

    public void setSoldCounty(String value) {
        set("SOLDCOUNTY", value);
    }

    public void setSoldLine1(String value) {
        set("SOLDLINE1", value);
    }

    public void setSoldLine2(String value) {
        set("SOLDLINE2", value);
    }

    public void setSoldName(String value) {
        set("SOLDNAME", value);
    }

    public void setSoldState(String value) {
        set("SOLDSTATE", value);
    }

    public void setSoldZip(String value) {
        set("SOLDZIP", value);
    }

    public void setStamp(String value) {
        set("STAMP", value);
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }

    /** Marking the order transmitted records when and by whom (the signed-in user). */
    public void setTransmitted(String value) {
        if ("Y".equals(value)) {
            set("TRANSMITDATE", new java.sql.Timestamp(System.currentTimeMillis()));
            set("TRANSMITUSERID", getContext() == null ? null : getContext().getUserID());
        }
        set("TRANSMITTED", value);
    }

    public void setUpdateUserID(String value) {
        set("UPDATEUSERID", value);
    }
}
