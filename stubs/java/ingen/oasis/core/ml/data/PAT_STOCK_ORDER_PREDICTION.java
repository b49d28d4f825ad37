// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

/** The predicted stock orders of a manufacturer by release month. */
public class PAT_STOCK_ORDER_PREDICTION extends Prediction
{
  static final String DDL = "CREATE TABLE IF NOT EXISTS PAT_STOCK_ORDER_PREDICTION(DBID VARCHAR(64), POID INT, ManufacturerID VARCHAR(64),"
    + " PATReleaseYear INT, PATReleaseMonth INT, PATPaymentDate DATE, PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2),"
    + " Accuracy DECIMAL(9,4), UpdateDate TIMESTAMP)";

  PAT_STOCK_ORDER_PREDICTION() { }

  @Override protected String ddl() { return DDL; }
  @Override protected String table() { return "PAT_STOCK_ORDER_PREDICTION"; }
  @Override protected String[] keys() { return new String[] { "DBID", "POID" }; }

  public static String getSelectListS() { return columns(DDL); }
}
