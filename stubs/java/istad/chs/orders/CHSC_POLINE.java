// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE extends istad.sql.DBObject {

    public CHSC_POLINE() {
        super("CHSC_POLINE", "DBID", "POID", "LINEUID");
    }

    private CHSC_PO po;

    /** The order holding this line. */
    public CHSC_PO getPO() {
        return po;
    }

    public void setPO(CHSC_PO po) {
        this.po = po;
        if (po != null) {
            set("DBID", po.getDBID());
            set("POID", po.getPOID());
        }
    }

    /** A changed value makes the order holding the line need saving. */
    @Override
    public void set(String column, Object value) {
        if (po != null && !java.util.Objects.equals(getValue(column), value))
            po.setDirty(true);
        super.set(column, value);
    }

    /** The line's kind (KIND column): PART unless made another kind. */
    public String getKind() {
        String k = getString("KIND");
        return k == null || k.trim().isEmpty() ? "PART" : k.trim();
    }

    public boolean isPart() {
        return getKind().equals("PART");
    }

    public boolean isNote() {
        return getKind().equals("NOTE");
    }

    public void makeNote() {
        set("KIND", "NOTE");
    }

    public boolean isINote() {
        return getKind().equals("INOTE");
    }

    public void makeINote() {
        set("KIND", "INOTE");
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

    public boolean isDrawings() {
        return getKind().equals("DRAWINGS");
    }

    public void makeDrawings() {
        set("KIND", "DRAWINGS");
    }

    public boolean isCharge() {
        return getKind().equals("CHARGE");
    }

    public void makeCharge() {
        set("KIND", "CHARGE");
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

    public boolean isRMA() {
        return getKind().equals("RMA");
    }

    public void makeRMA() {
        set("KIND", "RMA");
    }

    public boolean isChange() {
        return getKind().equals("CHANGE");
    }

    public void makeChange() {
        set("KIND", "CHANGE");
    }

    public boolean isBlank() {
        return isPart() && blank(getPartNumber()) && blank(getDescription()) && getQuantity() == 0;
    }

    public boolean isBlankLine() {
        return isBlank();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public boolean isSplit() {
        return getSplitLineUID() > 0;
    }

    public boolean wasSplit() {
        return po != null && po.getLines().stream().anyMatch(l -> l != this && l.getSplitLineUID() == getLineUID() && getLineUID() > 0 && l.getLineAction() != 1);
    }

    public boolean wasTransmitted() {
        return !isNew() && po != null && po.isTransmitted();
    }

    public boolean isShipable() {
        return isPart() && !isCancelled();
    }

    /** Units priced per 100 (C) or per 1000 (M) by the quantity code, else each. */
    private java.math.BigDecimal per() {
        String c = getQuantityCode() == null ? "" : getQuantityCode().trim().toUpperCase();
        return java.math.BigDecimal.valueOf(c.equals("C") ? 100 : c.equals("M") ? 1000 : 1);
    }

    public java.math.BigDecimal getNetQuantity(java.math.BigDecimal qty) {
        return qty == null ? java.math.BigDecimal.ZERO : qty.divide(per(), 6, java.math.RoundingMode.HALF_UP);
    }

    private java.math.BigDecimal ext(java.math.BigDecimal price, int qty) {
        return price.multiply(getNetQuantity(java.math.BigDecimal.valueOf(qty))).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static java.math.BigDecimal pct(java.math.BigDecimal bd, java.math.BigDecimal p) {
        return bd.multiply(p).divide(java.math.BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP);
    }

    public java.math.BigDecimal getTotalSellPriceForce(int qty) {
        return ext(getSellPrice(), qty);
    }

    public java.math.BigDecimal getTotalNetPriceForce(int qty) {
        return ext(getNetPrice(), qty);
    }

    public java.math.BigDecimal getTotalBuyPriceForce(int qty) {
        return ext(getBuyPrice(), qty);
    }

    public java.math.BigDecimal getTotalVendorPriceForce(int qty) {
        return ext(getVendorPrice(), qty);
    }

    public java.math.BigDecimal getTotalCommissionForce(int qty) {
        return pct(getTotalNetPriceForce(qty), getCommission());
    }

    /** The sell amount above net. */
    public java.math.BigDecimal getTotalOverageForce(int qty) {
        return getTotalSellPriceForce(qty).subtract(getTotalNetPriceForce(qty));
    }

    /** The agency's share of the overage by the overage split percent. */
    public java.math.BigDecimal getTotalOverageSplitForce(int qty) {
        return pct(getTotalOverageForce(qty), getOverageSplit());
    }

    public java.math.BigDecimal getTotalEarningsForce(int qty) {
        return getTotalCommissionForce(qty).add(getTotalOverageSplitForce(qty));
    }

    /** The quantity the totals count: none on a cancelled line. */
    private int activeQuantity() {
        return isCancelled() ? 0 : getQuantity();
    }

    public java.math.BigDecimal getTotalSellPrice() {
        return getTotalSellPriceForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalNetPrice() {
        return getTotalNetPriceForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalBuyPrice() {
        return getTotalBuyPriceForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalVendorPrice() {
        return getTotalVendorPriceForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalCommission() {
        return getTotalCommissionForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalOverage() {
        return getTotalOverageForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalOverageSplit() {
        return getTotalOverageSplitForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalEarnings() {
        return getTotalEarningsForce(activeQuantity());
    }

    public java.math.BigDecimal getTotalMarkup() {
        return ext(getMarkup(), activeQuantity());
    }

    public java.math.BigDecimal getTotalReleasedNOWSellPrice() {
        return getTotalSellPriceForce(getReleased());
    }

    /** The amount of commission in money (the line's commission total). */
    public java.math.BigDecimal getCommissionDollars() {
        return getTotalCommission();
    }

    /** The line's place in its order (0 based), as text. */
    public int getLineOffset() {
        return po == null ? -1 : po.getLines().indexOf(this);
    }

    // Finders.
    /** Takes the part's number, description and packing, and its prices at its level (net: its cost, sell: its price). */
    public void set(ingen.oasis.interapp.plu.Part part) {
        if (part == null)
            return;
        setManufacturerID(part.getManufacturerID());
        setPartNumber(part.getPartNumber());
        setDescription(part.getDescription());
        setBuildAttributes(part.getBuildAttributes());
        setPartQuantity(part.getPartQuantity());
        setUnitQuantity(part.getUnitQuantity());
        setUnitWeight(part.getUnitWeight());
        setStandardCarton(part.getStandardCarton());
        int n = part.getLevelHint() > 0 ? part.getLevelHint() : part.getOPriceLevel();
        java.math.BigDecimal cost = part.getCostAtLevel(n);
        setNetPrice(cost == null || cost.signum() == 0 ? part.getCost() : cost);
        setSellPrice(part.getPriceAtLevel(n));
        setCommission(part.getCommissionAtLevel(n));
        setMFGQuote(part.getQuoteAtLevel(n));
    }

    /** Takes every column of the other line but this line's keys. */
    public void copyAll(CHSC_POLINE other) {
        for (String c : other.getSelectListColumnNames())
            if (!java.util.Arrays.asList(getKeyColumns()).contains(c))
                set(c, other.getValue(c));
    }

    // Columns of the row.
    public String getAccountID() {
        return getString("ACCOUNTID");
    }

    public String getBuildAttributes() {
        return getString("BUILDATTRIBUTES");
    }

    public java.math.BigDecimal getBuyPrice() {
        return getBigDecimal("BUYPRICE");
    }

    public java.math.BigDecimal getCommission() {
        return getBigDecimal("COMMISSION");
    }

    public String getCommissionPD() {
        return getString("COMMISSIONPD");
    }

    /** The commission as shown with its kind: the kept text, else the commission with its percent/dollar mark. */
    public String getCommissionWithPD() {
        String s = getString("COMMISSIONWITHPD");
        if (s != null && !s.trim().isEmpty())
            return s;
        String pd = getCommissionPD() == null ? "%" : getCommissionPD().trim();
        return pd.equals("$") ? "$" + getCommission().toPlainString() : getCommission().toPlainString() + pd;
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDescription() {
        return getString("DESCRIPTION");
    }

    public int getEntrySystem() {
        return getInt("ENTRYSYSTEM");
    }

    public java.util.Date getEstimatedDate() {
        return getDate("ESTIMATEDDATE");
    }

    public String getFinish() {
        return getString("FINISH");
    }

    public String getFixtureType() {
        return getString("FIXTURETYPE");
    }

    public int getLastRelease() {
        return getInt("LASTRELEASE");
    }

    public int getLastUpdateRevision() {
        return getInt("LASTUPDATEREVISION");
    }

    public int getLineAction() {
        return getInt("LINEACTION");
    }

    public String getLineINote() {
        return getString("LINEINOTE");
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

    public String getMFGQuote() {
        return getString("MFGQUOTE");
    }

    public String getManualShipmentsOnly() {
        return getString("MANUALSHIPMENTSONLY");
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public java.math.BigDecimal getMarkup() {
        return getBigDecimal("MARKUP");
    }

    public java.math.BigDecimal getNetPrice() {
        return getBigDecimal("NETPRICE");
    }

    public java.util.Date getOriginalTransmitDate() {
        return getDate("ORIGINALTRANSMITDATE");
    }

    public java.math.BigDecimal getOverage() {
        return getBigDecimal("OVERAGE");
    }

    public java.math.BigDecimal getOveragePercent() {
        return getBigDecimal("OVERAGEPERCENT");
    }

    public java.math.BigDecimal getOverageSplit() {
        return getBigDecimal("OVERAGESPLIT");
    }

    public int getPOID() {
        return getInt("POID");
    }

    public String getParentDBID() {
        return getString("PARENTDBID");
    }

    public int getParentID() {
        return getInt("PARENTID");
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

    /** The quantity code; blank (never null) for a plain part line. */
    public String getQuantityCode() {
        String str = getString("QUANTITYCODE");
        return str == null ? "" : str;
    }

    public int getReleased() {
        return getInt("RELEASED");
    }

    public java.util.Date getReleasedDate() {
        return getDate("RELEASEDDATE");
    }

    public int getRevision() {
        return getInt("REVISION");
    }

    public java.math.BigDecimal getSellPrice() {
        return getBigDecimal("SELLPRICE");
    }

    public int getSourceHint() {
        return getInt("SOURCEHINT");
    }

    public int getSplitLineUID() {
        return getInt("SPLITLINEUID");
    }

    public java.math.BigDecimal getStandardCarton() {
        return getBigDecimal("STANDARDCARTON");
    }

    public java.math.BigDecimal getTotalAgencyEarnings() {
        return getBigDecimal("TOTALAGENCYEARNINGS");
    }

    public java.math.BigDecimal getTotalCanceledEarnings() {
        return isCancelled() ? getTotalEarningsForce(getQuantity()) : java.math.BigDecimal.ZERO;
    }

    public java.math.BigDecimal getTotalCanceledSellPrice() {
        return isCancelled() ? getTotalSellPriceForce(getQuantity()) : java.math.BigDecimal.ZERO;
    }

    /** The sell price of the quantity not released (on hold). */
    public java.math.BigDecimal getTotalSellPriceOnHold() {
        return getTotalSellPriceForce(getQuantity() - getReleased());
    }

    /** The sell price of the released quantity. */
    public java.math.BigDecimal getTotalSellPriceReleased() {
        return getTotalSellPriceForce(getReleased());
    }

    public String getType() {
        return getString("TYPE");
    }

    public String getUnitQuantity() {
        return getString("UNITQUANTITY");
    }

    public java.math.BigDecimal getUnitWeight() {
        return getBigDecimal("UNITWEIGHT");
    }

    public java.math.BigDecimal getVendorPrice() {
        return getBigDecimal("VENDORPRICE");
    }

    public String getVoltage() {
        return getString("VOLTAGE");
    }

    public java.math.BigDecimal getWHSECommission() {
        return getBigDecimal("WHSECOMMISSION");
    }

    public String getWLamp() {
        return getString("WLAMP");
    }

    public boolean isBeingChanged() {
        return getBoolean("BEINGCHANGED");
    }

    /** Cancelled: quantity code 0 (a cancel request sets it, a restore sets 1). */
    public boolean isCancelled() {
        return "0".equals(getQuantityCode() == null ? null : getQuantityCode().trim()) || getBoolean("CANCELLED");
    }

    public boolean isHideFromWeb() {
        return getBoolean("HIDEFROMWEB");
    }

    public boolean isManualShipmentsOnly() {
        return getBoolean("MANUALSHIPMENTSONLY");
    }

    public boolean isSelected() {
        return getBoolean("SELECTED");
    }

    public void setAccountID(String value) {
        set("ACCOUNTID", value);
    }

    public void setBuildAttributes(String value) {
        set("BUILDATTRIBUTES", value);
    }

    public void setBuyPrice(java.math.BigDecimal value) {
        set("BUYPRICE", value);
    }

    public void setCommission(java.math.BigDecimal value) {
        set("COMMISSION", value);
    }

    public void setCommissionPD(String value) {
        set("COMMISSIONPD", value);
    }

    public void setCommsissionWithPD(String value) {
        set("COMMISSIONWITHPD", value);
    }

    public void setDescription(String value) {
        set("DESCRIPTION", value);
    }

    public void setEntrySystem(int value) {
        set("ENTRYSYSTEM", value);
    }

    public void setEstimatedDate(java.util.Date value) {
        set("ESTIMATEDDATE", value);
    }

    public void setFinish(String value) {
        set("FINISH", value);
    }

    public void setFixtureType(String value) {
        set("FIXTURETYPE", value);
    }

    public void setLastRelease(int value) {
        set("LASTRELEASE", value);
    }

    public void setLastUpdateRevision(int value) {
        set("LASTUPDATEREVISION", value);
    }

    public void setLineINote(String value) {
        set("LINEINOTE", value);
    }

    public void setLineNote(String value) {
        set("LINENOTE", value);
    }

    public void setMFGQuote(String value) {
        set("MFGQUOTE", value);
    }

    public void setManualShipmentsOnly(boolean value) {
        set("MANUALSHIPMENTSONLY", value);
    }

    public void setManufacturerID(String value) {
        set("MANUFACTURERID", value);
    }

    /** Sets the manufacturer even on a line already sent (no checks). */
    public void setManufacturerIDForce(String value) {
        set("MANUFACTURERID", value);
    }

    public void setMarkup(java.math.BigDecimal value) {
        set("MARKUP", value);
    }

    public void setNetPrice(java.math.BigDecimal value) {
        set("NETPRICE", value);
    }

    public void setOverage(java.math.BigDecimal value) {
        set("OVERAGE", value);
    }

    public void setOveragePercent(java.math.BigDecimal value) {
        set("OVERAGEPERCENT", value);
    }

    public void setParentDBID(String value) {
        set("PARENTDBID", value);
    }

    public void setParentID(int value) {
        set("PARENTID", value);
    }

    public void setParentLineUID(int value) {
        set("PARENTLINEUID", value);
    }

    public void setPartNumber(String value) {
        set("PARTNUMBER", value);
    }

    public void setPartQuantity(String value) {
        set("PARTQUANTITY", value);
    }

    public void setQuantity(int value) {
        set("QUANTITY", value);
    }

    /** The quantity in whole units. */
    public void setQuantity(java.math.BigDecimal value) {
        setQuantity(value == null ? 0 : value.setScale(0, java.math.RoundingMode.HALF_UP).intValue());
    }

    public void setQuantityCode(String value) {
        set("QUANTITYCODE", value);
    }

    /** Sets the quantity even on a line already sent (no checks). */
    public void setQuantityForce(int value) {
        set("QUANTITY", value);
    }

    public void setReleased(int value) {
        set("RELEASED", value);
    }

    public void setReleasedDate(java.util.Date value) {
        set("RELEASEDDATE", value);
    }

    /** Sets the released quantity even on a line already sent (no checks). */
    public void setReleasedForce(int value) {
        set("RELEASED", value);
    }

    public void setSelected(boolean value) {
        set("SELECTED", value);
    }

    public void setSellPrice(java.math.BigDecimal value) {
        set("SELLPRICE", value);
    }

    public void setShipable(boolean value) {
        set("SHIPABLE", value);
    }

    public void setSourceHint(int value) {
        set("SOURCEHINT", value);
    }

    public void setStandardCarton(java.math.BigDecimal value) {
        set("STANDARDCARTON", value);
    }

    public void setType(String value) {
        set("TYPE", value);
    }

    public void setUnitQuantity(String value) {
        set("UNITQUANTITY", value);
    }

    public void setUnitWeight(java.math.BigDecimal value) {
        set("UNITWEIGHT", value);
    }

    public void setVoltage(String value) {
        set("VOLTAGE", value);
    }

    public void setWHSECommission(java.math.BigDecimal value) {
        set("WHSECOMMISSION", value);
    }

    public void setWLamp(String value) {
        set("WLAMP", value);
    }
}
