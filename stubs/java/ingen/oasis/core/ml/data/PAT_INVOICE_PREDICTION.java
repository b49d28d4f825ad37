// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The predicted payment of an invoice. */
public class PAT_INVOICE_PREDICTION extends Prediction
{
  static final String DDL = "CREATE TABLE IF NOT EXISTS PAT_INVOICE_PREDICTION(DBID VARCHAR(64), InvoiceID INT, PATPaymentDate DATE,"
    + " PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), Closed CHAR(1), AuditState VARCHAR(16), PaymentDiffDays INT,"
    + " UpdateDate TIMESTAMP, PRIMARY KEY(DBID, InvoiceID))";

  public PAT_INVOICE_PREDICTION(ResultSet rs) throws SQLException { super(rs); }

  @Override protected String ddl() { return DDL; }
  @Override protected String table() { return "PAT_INVOICE_PREDICTION"; }
  @Override protected String[] keys() { return new String[] { "DBID", "InvoiceID" }; }

  public static String getSelectListS() { return columns(DDL); }

  public int getInvoiceID() { return num("InvoiceID"); }
}
