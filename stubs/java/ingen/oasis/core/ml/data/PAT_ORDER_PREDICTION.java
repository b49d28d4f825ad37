// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/** The predicted shipment and payment of an order line. */
public class PAT_ORDER_PREDICTION extends Prediction
{
  static final String DDL = "CREATE TABLE IF NOT EXISTS PAT_ORDER_PREDICTION(DBID VARCHAR(64), POID INT, LineUID INT, PATReleaseDate DATE,"
    + " PATShipmentDate DATE, PATPaymentDate DATE, FirstPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2),"
    + " Closed CHAR(1), AuditState VARCHAR(16), PaymentDiffDays INT, UpdateDate TIMESTAMP, PRIMARY KEY(DBID, POID, LineUID))";

  PAT_ORDER_PREDICTION() { }

  public PAT_ORDER_PREDICTION(ResultSet rs) throws SQLException { super(rs); }

  @Override protected String ddl() { return DDL; }
  @Override protected String table() { return "PAT_ORDER_PREDICTION"; }
  @Override protected String[] keys() { return new String[] { "DBID", "POID", "LineUID" }; }

  public static String getSelectListS() { return columns(DDL); }

  public int getPOID() { return num("POID"); }
  public int getLineUID() { return num("LineUID"); }
  public Date getPATShipmentDate() { return (Date)col("PATShipmentDate"); }
  public Date getFirstPaymentDate() { return (Date)col("FirstPaymentDate"); }

  /** The prediction of an order line, or null. */
  public static PAT_ORDER_PREDICTION get(java.sql.Connection con, String strDBID, int nPOID, int nLineUID) throws SQLException
  {
    java.util.List<PAT_ORDER_PREDICTION> al = query(con, PAT_ORDER_PREDICTION::new,
      "SELECT * FROM PAT_ORDER_PREDICTION WHERE DBID=? AND POID=? AND LineUID=?", strDBID, nPOID, nLineUID);
    return al.isEmpty() ? null : al.get(0);
  }
}
