// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

public class CHSC_QUOTE_C extends CHSC_QUOTE {

    /** A quote read through the quote table. */
    public CHSC_QUOTE_C() {
    }

    // Columns of the row.
    public String getDBID() {
        return getString("DBID");
    }

    public String getProject() {
        return getString("PROJECT");
    }

    public int getQuoteID() {
        return getInt("QUOTEID");
    }
}
