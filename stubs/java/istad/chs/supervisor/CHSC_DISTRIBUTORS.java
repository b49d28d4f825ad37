// Stand-in for the host platform, written from its callers.
package istad.chs.supervisor;

public class CHSC_DISTRIBUTORS extends istad.sql.DBObject implements norian.email.IAddress {

    public CHSC_DISTRIBUTORS() {
        super("CHSC_DISTRIBUTORS", "DISTRIBUTORID");
    }

    public String toString() {
        return getString("DISTRIBUTORNAME");
    }

    // Columns of the row.
    public String getAccountingContactDBID() {
        return getString("ACCOUNTINGCONTACTDBID");
    }

    public int getAccountingContactID() {
        return getInt("ACCOUNTINGCONTACTID");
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

    public String getBuySellOk() {
        return getString("BUYSELLOK");
    }

    public String getCompanyName() {
        return getString("COMPANYNAME");
    }

    public String getCreditHold() {
        return getString("CREDITHOLD");
    }

    public String getDefaultContactDBID() {
        return getString("DEFAULTCONTACTDBID");
    }

    public int getDefaultContactID() {
        return getInt("DEFAULTCONTACTID");
    }

    public int getDisplayID() {
        return getInt("DISPLAYID");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public String getDistributorName() {
        return getString("DISTRIBUTORNAME");
    }

    public String getEMail() {
        return getString("EMAIL");
    }

    public String getFAXNumber() {
        return getString("FAXNUMBER");
    }

    public String getInternalNotes() {
        return getString("INTERNALNOTES");
    }

    public String getInvoiceTermText() {
        return getString("INVOICETERMTEXT");
    }

    public String getOrderEntryNotes() {
        return getString("ORDERENTRYNOTES");
    }

    public String getOutOfTerritory() {
        return getString("OUTOFTERRITORY");
    }

    public String getParentCompany() {
        return getString("PARENTCOMPANY");
    }

    public String getPhoneNumber() {
        return getString("PHONENUMBER");
    }

    public String getRepresentativeID() {
        return getString("REPRESENTATIVEID");
    }

    public String getSalesUserID() {
        return getString("SALESUSERID");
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

    public String getTaxStatus() {
        return getString("TAXSTATUS");
    }

    public boolean isActive() {
        return getBoolean("ACTIVE");
    }

    public boolean isCreditHoldMessage() {
        return getBoolean("CREDITHOLDMESSAGE");
    }

    public boolean isCreditHoldStop() {
        return getBoolean("CREDITHOLDSTOP");
    }

    public boolean isOutOfTerritory() {
        return getBoolean("OUTOFTERRITORY");
    }

    public boolean isParent() {
        return getBoolean("PARENT");
    }

    public boolean isResellOk() {
        return getBoolean("RESELLOK");
    }

    public boolean isSendExcel() {
        return getBoolean("SENDEXCEL");
    }

    public boolean isSendNOF() {
        return getBoolean("SENDNOF");
    }

    public boolean isSendRaw() {
        return getBoolean("SENDRAW");
    }

    public boolean isTaxable() {
        return getBoolean("TAXABLE");
    }
}
