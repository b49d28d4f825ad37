// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

import ingen.oasis.core.metric.DataRow;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.List;

/** The prediction run of a quote (its lines are PAT_QRP_LINE). */
public class PAT_QRP extends DataRow
{
  static final String DDL = "CREATE TABLE IF NOT EXISTS PAT_QRP(DBID VARCHAR(64), QuoteID INT, UpdateDate TIMESTAMP, PRIMARY KEY(DBID, QuoteID))";

  PAT_QRP() { }

  @Override protected String ddl() { return DDL; }
  @Override protected String table() { return "PAT_QRP"; }
  @Override protected String[] keys() { return new String[] { "DBID", "QuoteID" }; }

  /** The quote's prediction run, or null. */
  public static PAT_QRP getForQuote(UserContext context, String strDBID, int nQuoteID) throws SQLException
  {
    List<PAT_QRP> al = query(connection(context), PAT_QRP::new, "SELECT * FROM PAT_QRP WHERE DBID=? AND QuoteID=?", strDBID, nQuoteID);
    return al.isEmpty() ? null : al.get(0);
  }
}
