// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_POLINE extends istad.sql.DBObject {

    public CHSC_POLINE() {
        super("CHSC_POLINE", "DBID", "POID", "LINEUID");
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

    public java.math.BigDecimal getCommissionDollars() {
        return getBigDecimal("COMMISSIONDOLLARS");
    }

    public String getCommissionPD() {
        return getString("COMMISSIONPD");
    }

    public String getCommissionWithPD() {
        return getString("COMMISSIONWITHPD");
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

    public java.util.Date getLastUpdateRevision() {
        return getDate("LASTUPDATEREVISION");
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

    public String getLineOffset() {
        return getString("LINEOFFSET");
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

    public String getQuantityCode() {
        return getString("QUANTITYCODE");
    }

    public int getReleased() {
        return getInt("RELEASED");
    }

    public java.util.Date getReleasedDate() {
        return getDate("RELEASEDDATE");
    }

    public String getRevision() {
        return getString("REVISION");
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

    public java.math.BigDecimal getTotalBuyPrice() {
        return getBigDecimal("TOTALBUYPRICE");
    }

    public java.math.BigDecimal getTotalCommission() {
        return getBigDecimal("TOTALCOMMISSION");
    }

    public java.math.BigDecimal getTotalEarnings() {
        return getBigDecimal("TOTALEARNINGS");
    }

    public java.math.BigDecimal getTotalMarkup() {
        return getBigDecimal("TOTALMARKUP");
    }

    public java.math.BigDecimal getTotalNetPrice() {
        return getBigDecimal("TOTALNETPRICE");
    }

    public java.math.BigDecimal getTotalOverage() {
        return getBigDecimal("TOTALOVERAGE");
    }

    public java.math.BigDecimal getTotalOverageSplit() {
        return getBigDecimal("TOTALOVERAGESPLIT");
    }

    public java.math.BigDecimal getTotalReleasedNOWSellPrice() {
        return getBigDecimal("TOTALRELEASEDNOWSELLPRICE");
    }

    public java.math.BigDecimal getTotalSellPrice() {
        return getBigDecimal("TOTALSELLPRICE");
    }

    public java.math.BigDecimal getTotalVendorPrice() {
        return getBigDecimal("TOTALVENDORPRICE");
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

    public boolean isBlank() {
        return getBoolean("BLANK");
    }

    public boolean isBlankLine() {
        return getBoolean("BLANKLINE");
    }

    public boolean isCancelled() {
        return getBoolean("CANCELLED");
    }

    public boolean isChange() {
        return getBoolean("CHANGE");
    }

    public boolean isCharge() {
        return getBoolean("CHARGE");
    }

    public boolean isDeposit() {
        return getBoolean("DEPOSIT");
    }

    public boolean isDrawings() {
        return getBoolean("DRAWINGS");
    }

    public boolean isFreight() {
        return getBoolean("FREIGHT");
    }

    public boolean isINote() {
        return getBoolean("INOTE");
    }

    public boolean isLot() {
        return getBoolean("LOT");
    }

    public boolean isManualShipmentsOnly() {
        return getBoolean("MANUALSHIPMENTSONLY");
    }

    public boolean isMisc() {
        return getBoolean("MISC");
    }

    public boolean isNote() {
        return getBoolean("NOTE");
    }

    public boolean isOverage() {
        return getBoolean("OVERAGE");
    }

    public boolean isPart() {
        return getBoolean("PART");
    }

    public boolean isRMA() {
        return getBoolean("RMA");
    }

    public boolean isRebate() {
        return getBoolean("REBATE");
    }

    public boolean isShipable() {
        return getBoolean("SHIPABLE");
    }

    public boolean isSplit() {
        return getBoolean("SPLIT");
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

    public void setQuantityCode(String value) {
        set("QUANTITYCODE", value);
    }

    public void setQuantityForce(int value) {
        set("QUANTITYFORCE", value);
    }

    public void setReleased(int value) {
        set("RELEASED", value);
    }

    public void setReleasedDate(java.util.Date value) {
        set("RELEASEDDATE", value);
    }

    public void setReleasedForce(int value) {
        set("RELEASEDFORCE", value);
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
