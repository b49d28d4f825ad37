// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.mosr.awi.fields;

/**
 * The sales account of an order line for order-summary queries: lines with their own account
 * count whole; others are shared by the order's account splits (CHSC_POSPLIT, alias "split").
 */
public class Account {
	/** The SQL factor of a line's amount that goes to its account. */
	public String getSplitField() {
		return "(CASE WHEN RTRIM(line.AccountID) > '' THEN 1 ELSE COALESCE(split.PercentOfCommission, 100) / 100 END)";
	}

	/** Joins the order's account splits to header alias h. */
	public String getJoin() {
		return " LEFT OUTER JOIN CHSC_POSPLIT split ON split.DBID = h.DBID AND split.POID = h.POID ";
	}
}
