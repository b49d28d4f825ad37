// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

/** An extra SQL condition on the report's transactions (blank for none). */
public class TransactionFilter {
	String strSQL = "";

	public void setSQLFilter(String strSQL) {
		this.strSQL = strSQL == null ? "" : strSQL;
	}

	/** The condition with the transaction table's alias in place of $T. */
	public String getSQLFilter(String strAlias) {
		return strSQL.replace("$T", strAlias);
	}
}
