// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_MANUFACTURERS extends istad.sql.DBObject implements norian.email.IAddress {

    public CHSC_MANUFACTURERS() {
        super("CHSC_MANUFACTURERS", "MANUFACTURERID");
    }

    // Finders.
    /** Parts list of the workgroup for orders (ORDERSPARTSLISTIDN), 0 when none. */
    public int getOrdersPartsListIDN(istad.chs.UserContext context) {
        return getInt("ORDERSPARTSLISTIDN");
    }

    public int getOrdersPartsListIDN(istad.chs.UserContext context, int territoryID) {
        try {
            int n = istad.sql.SQL.getInt(getConnection(), "SELECT PARTSLISTIDN FROM CHSC_MANUFACTURER_PARTS_LIST_WORKGROUP WHERE MANUFACTURERID=? AND WORKGROUPID=?", getManufacturerID(), territoryID);
            return n > 0 ? n : getOrdersPartsListIDN(context);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean agencyHoldsOnly() {
        return getBoolean("AGENCYHOLDSONLY");
    }

    public boolean recapChangeOrders() {
        return getBoolean("RECAPCHANGEORDERS");
    }

    /** The minimum order as text. */
    public String getMinString() {
        return "$" + getBigDecimal("MINIMUMORDER").setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // Columns of the row.
    public String getAccountRequired() {
        return getString("ACCOUNTREQUIRED");
    }

    public String getAgentNumber() {
        return getString("AGENTNUMBER");
    }

    public java.math.BigDecimal getAllowanceAmount() {
        return getBigDecimal("ALLOWANCEAMOUNT");
    }

    public int getAllowanceType() {
        return getInt("ALLOWANCETYPE");
    }

    public String getBuySellAccountNumber() {
        return getString("BUYSELLACCOUNTNUMBER");
    }

    public String getBuySellOk() {
        return getString("BUYSELLOK");
    }

    public String getCSRContactDBID() {
        return getString("CSRCONTACTDBID");
    }

    public int getCSRContactID() {
        return getInt("CSRCONTACTID");
    }

    public String getCompanyName() {
        return getString("COMPANYNAME");
    }

    public String getCurrency() {
        return getString("CURRENCY");
    }

    public String getCustomerCopyTerms() {
        return getString("CUSTOMERCOPYTERMS");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDisplayID() {
        return getString("DISPLAYID");
    }

    public String getEDIInterchange() {
        return getString("EDIINTERCHANGE");
    }

    public String getEMail() {
        return getString("EMAIL");
    }

    public String getFAXNumber() {
        return getString("FAXNUMBER");
    }

    public int getFixtureTypeLength() {
        return getInt("FIXTURETYPELENGTH");
    }

    public int getFormCode() {
        return getInt("FORMCODE");
    }

    public String getInternalNotes() {
        return getString("INTERNALNOTES");
    }

    public int getInvoiceAgeTrigger() {
        return getInt("INVOICEAGETRIGGER");
    }

    public String getLogo() {
        return getString("LOGO");
    }

    public String getMFGInstructions() {
        return getString("MFGINSTRUCTIONS");
    }

    public String getMailCity() {
        return getString("MAILCITY");
    }

    public String getMailLine1() {
        return getString("MAILLINE1");
    }

    public String getMailLine2() {
        return getString("MAILLINE2");
    }

    public String getMailState() {
        return getString("MAILSTATE");
    }

    public String getMailZip() {
        return getString("MAILZIP");
    }

    public String toString() {
        return getString("MANUFACTURERNAME");
    }

    /** The same manufacturer: the same manufacturer ID. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CHSC_MANUFACTURERS && java.util.Objects.equals(getManufacturerID(), ((CHSC_MANUFACTURERS) o).getManufacturerID());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(getManufacturerID());
    }

    public String getManufacturerID() {
        return getString("MANUFACTURERID");
    }

    public String getManufacturerName() {
        return getString("MANUFACTURERNAME");
    }

    public java.math.BigDecimal getMinAmount() {
        return getBigDecimal("MINAMOUNT");
    }

    public java.math.BigDecimal getMinPartsAmount() {
        return getBigDecimal("MINPARTSAMOUNT");
    }

    public String getOrderEntryNotes() {
        return getString("ORDERENTRYNOTES");
    }

    public java.math.BigDecimal getOverageCap() {
        return getBigDecimal("OVERAGECAP");
    }

    public java.math.BigDecimal getOverageSplit() {
        return getBigDecimal("OVERAGESPLIT");
    }

    public java.math.BigDecimal getPOSaleTrig() {
        return getBigDecimal("POSALETRIG");
    }

    public String getPOSaleTrigPD() {
        return getString("POSALETRIGPD");
    }

    public String getParentCompany() {
        return getString("PARENTCOMPANY");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getRMAContactDBID() {
        return getString("RMACONTACTDBID");
    }

    public int getRMAContactID() {
        return getInt("RMACONTACTID");
    }

    public String getRemitCity() {
        return getString("REMITCITY");
    }

    public String getRemitLine1() {
        return getString("REMITLINE1");
    }

    public String getRemitLine2() {
        return getString("REMITLINE2");
    }

    public String getRemitState() {
        return getString("REMITSTATE");
    }

    public String getRemitZip() {
        return getString("REMITZIP");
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

    public String getShipState() {
        return getString("SHIPSTATE");
    }

    public String getShipZip() {
        return getString("SHIPZIP");
    }

    public java.math.BigDecimal getSmallOrderFee() {
        return getBigDecimal("SMALLORDERFEE");
    }

    public java.math.BigDecimal getStdCommission() {
        return getBigDecimal("STDCOMMISSION");
    }

    public java.math.BigDecimal getStdLanding() {
        return getBigDecimal("STDLANDING");
    }

    public String getWWW() {
        return getString("WWW");
    }

    public boolean isActive() {
        return getBoolean("ACTIVE");
    }

    public boolean isAgencyHoldsOnly() {
        return getBoolean("AGENCYHOLDSONLY");
    }

    public boolean isCombineBrands() {
        return getBoolean("COMBINEBRANDS");
    }

    public boolean isCustomerPORequired() {
        return getBoolean("CUSTOMERPOREQUIRED");
    }

    public boolean isDontShowEarnings() {
        return getBoolean("DONTSHOWEARNINGS");
    }

    public boolean isGiveBackCommission() {
        return getBoolean("GIVEBACKCOMMISSION");
    }

    public boolean isImported() {
        return getBoolean("IMPORTED");
    }

    public boolean isInvoiceOnly() {
        return getBoolean("INVOICEONLY");
    }

    public boolean isNonShipping() {
        return getBoolean("NONSHIPPING");
    }

    public boolean isParent() {
        return getBoolean("PARENT");
    }

    public boolean isParentShown() {
        return getBoolean("PARENTSHOWN");
    }

    public boolean isResaleOk() {
        return getBoolean("RESALEOK");
    }

    public boolean isResaleOnly() {
        return getBoolean("RESALEONLY");
    }

    public boolean isRollupTypes() {
        return getBoolean("ROLLUPTYPES");
    }

    public boolean isSendRaw() {
        return getBoolean("SENDRAW");
    }

    public boolean isStockedLocally() {
        return getBoolean("STOCKEDLOCALLY");
    }
}
