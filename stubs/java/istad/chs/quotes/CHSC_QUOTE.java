// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE extends istad.sql.DBDocument<CHSC_QUOTELINE> {

    public CHSC_QUOTE() {
        super("CHSC_QUOTE", CHSC_QUOTELINE.class, "DBID", "QUOTEID");
    }

    // Columns of the row.
    public String getAutoSplitCalc() {
        return getString("AUTOSPLITCALC");
    }

    public String getBidBoard() {
        return getString("BIDBOARD");
    }

    public java.util.Date getBidDate() {
        return getDate("BIDDATE");
    }

    public String getBidName() {
        return getString("BIDNAME");
    }

    public String getDBID() {
        return getString("DBID");
    }

    public String getDistributorID() {
        return getString("DISTRIBUTORID");
    }

    public String getFullQuoteNumber() {
        return getString("FULLQUOTENUMBER");
    }

    public String getLocation() {
        return getString("LOCATION");
    }

    public String getLocationState() {
        return getString("LOCATIONSTATE");
    }

    public String getParentDBID() {
        return getString("PARENTDBID");
    }

    public int getParentID() {
        return getInt("PARENTID");
    }

    public int getParentSubID() {
        return getInt("PARENTSUBID");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public int getQuoteID() {
        return getInt("QUOTEID");
    }

    public String getQuoteNumber() {
        return getString("QUOTENUMBER");
    }

    public String getQuoterUserID() {
        return getString("QUOTERUSERID");
    }

    public int getStatus() {
        return getInt("STATUS");
    }

    public String getVerticalMarket() {
        return getString("VERTICALMARKET");
    }

    public boolean isDailyQuote() {
        return getBoolean("DAILYQUOTE");
    }
}
