// Stand-in for the host platform, written from its callers.
package istad.chs.orders;

public class CHSC_PO extends istad.chs.data._CHSC_PO {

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

    public java.math.BigDecimal getAgencyCommissionPercentage() {
        return getBigDecimal("AGENCYCOMMISSIONPERCENTAGE");
    }

    public java.math.BigDecimal getAgencyEarnings() {
        return getBigDecimal("AGENCYEARNINGS");
    }

    public java.math.BigDecimal getAgencyOveragePercentage() {
        return getBigDecimal("AGENCYOVERAGEPERCENTAGE");
    }

    public java.math.BigDecimal getAgencySalesPercentage() {
        return getBigDecimal("AGENCYSALESPERCENTAGE");
    }

    public java.math.BigDecimal getAgencyTotalCommission() {
        return getBigDecimal("AGENCYTOTALCOMMISSION");
    }

    public java.math.BigDecimal getAgencyTotalMarkup() {
        return getBigDecimal("AGENCYTOTALMARKUP");
    }

    public java.math.BigDecimal getAgencyTotalOverage() {
        return getBigDecimal("AGENCYTOTALOVERAGE");
    }

    public java.math.BigDecimal getAgencyTotalPrice() {
        return getBigDecimal("AGENCYTOTALPRICE");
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

    public String getDeltasCreated() {
        return getString("DELTASCREATED");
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

    public int getRowCount() {
        return getInt("ROWCOUNT");
    }

    public String getSelectListS() {
        return getString("SELECTLISTS");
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

    public int getTotalBuyPrice() {
        return getInt("TOTALBUYPRICE");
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

    public java.math.BigDecimal getTotalNetPriceReleased() {
        return getBigDecimal("TOTALNETPRICERELEASED");
    }

    public java.math.BigDecimal getTotalOverage() {
        return getBigDecimal("TOTALOVERAGE");
    }

    public java.math.BigDecimal getTotalOverageSplit() {
        return getBigDecimal("TOTALOVERAGESPLIT");
    }

    public java.math.BigDecimal getTotalPrice() {
        return getBigDecimal("TOTALPRICE");
    }

    public java.math.BigDecimal getTotalPriceOnHold() {
        return getBigDecimal("TOTALPRICEONHOLD");
    }

    public String getTotalPriceReleased() {
        return getString("TOTALPRICERELEASED");
    }

    public java.math.BigDecimal getTotalSellPrice() {
        return getBigDecimal("TOTALSELLPRICE");
    }

    public java.math.BigDecimal getTotalSellPriceReleased() {
        return getBigDecimal("TOTALSELLPRICERELEASED");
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

    public java.util.Date getUpdateAction() {
        return getDate("UPDATEACTION");
    }

    public java.util.Date getUpdateDate() {
        return getDate("UPDATEDATE");
    }

    public String getUpdateUserID() {
        return getString("UPDATEUSERID");
    }

    public boolean has1LOT() {
        return getBoolean("1LOT");
    }

    public boolean hasBlankParts() {
        return getBoolean("BLANKPARTS");
    }

    public boolean hasCanceled() {
        return getBoolean("CANCELED");
    }

    public boolean hasLotOrOverageLine() {
        return getBoolean("LOTOROVERAGELINE");
    }

    public boolean hasSplitConversionError() {
        return getBoolean("SPLITCONVERSIONERROR");
    }

    public boolean isAdminMode() {
        return getBoolean("ADMINMODE");
    }

    public boolean isBuy() {
        return getBoolean("BUY");
    }

    public boolean isBuyOfResell() {
        return getBoolean("BUYOFRESELL");
    }

    public boolean isBuySell() {
        return getBoolean("BUYSELL");
    }

    public boolean isCanceledOrder() {
        return getBoolean("CANCELEDORDER");
    }

    public boolean isChangeOrder() {
        return getBoolean("CHANGEORDER");
    }

    public boolean isCloseInvoicing() {
        return getBoolean("CLOSEINVOICING");
    }

    public boolean isCommissioned() {
        return getBoolean("COMMISSIONED");
    }

    public boolean isConsolidation() {
        return getBoolean("CONSOLIDATION");
    }

    public boolean isDirty() {
        return getBoolean("DIRTY");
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

    public boolean isHoldOrder() {
        return getBoolean("HOLDORDER");
    }

    public boolean isLocked() {
        return getBoolean("LOCKED");
    }

    public boolean isLotPricedOrder() {
        return getBoolean("LOTPRICEDORDER");
    }

    public boolean isNewOrder() {
        return getBoolean("NEWORDER");
    }

    public boolean isPartialRelease() {
        return getBoolean("PARTIALRELEASE");
    }

    public boolean isReleasedOrder() {
        return getBoolean("RELEASEDORDER");
    }

    public boolean isResell() {
        return getBoolean("RESELL");
    }

    public boolean isSell() {
        return getBoolean("SELL");
    }

    public boolean isShipTogether() {
        return getBoolean("SHIPTOGETHER");
    }

    public boolean isTransmitted() {
        return getBoolean("TRANSMITTED");
    }

    public void setAction(int value) {
        set("ACTION", value);
    }

    public void setAdminMode(boolean value) {
        set("ADMINMODE", value);
    }

    public void setAgencyCommissionPercentage(java.math.BigDecimal value) {
        set("AGENCYCOMMISSIONPERCENTAGE", value);
    }

    public void setAgencyOveragePercentage(java.math.BigDecimal value) {
        set("AGENCYOVERAGEPERCENTAGE", value);
    }

    public void setAgencySalesPercentage(java.math.BigDecimal value) {
        set("AGENCYSALESPERCENTAGE", value);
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

    public void setBillNow(String value) {
        set("BILLNOW", value);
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

    public void setDirty(boolean value) {
        set("DIRTY", value);
    }

    public void setDistributorID(String value) {
        set("DISTRIBUTORID", value);
    }

    public void setDoNotShipBefore(java.util.Date value) {
        set("DONOTSHIPBEFORE", value);
    }

    public void setEntryDate(java.util.Date value) {
        set("ENTRYDATE", value);
    }

    public void setFreightAllowed(String value) {
        set("FREIGHTALLOWED", value);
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

    public void setParentType(int value) {
        set("PARENTTYPE", value);
    }

    public void setProject(String value) {
        set("PROJECT", value);
    }

    public void setRequiredOnSite(java.util.Date value) {
        set("REQUIREDONSITE", value);
    }

    public void setShipTogether(String value) {
        set("SHIPTOGETHER", value);
    }

    public void setStatus(int value) {
        set("STATUS", value);
    }

    public void setTransmitted(String value) {
        set("TRANSMITTED", value);
    }

    public void setUpdateUserID(String value) {
        set("UPDATEUSERID", value);
    }
}
