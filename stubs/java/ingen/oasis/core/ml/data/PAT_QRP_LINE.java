// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

import java.util.Date;

/** The predicted release, shipment and payment of a quote line. */
public class PAT_QRP_LINE extends Prediction
{
  static final String DDL = "CREATE TABLE IF NOT EXISTS PAT_QRP_LINE(DBID VARCHAR(64), QuoteID INT, LineUID INT, ManufacturerID VARCHAR(64),"
    + " PATReleaseDate DATE, PATShipmentDate DATE, PATPaymentDate DATE, FirstShipmentDate DATE, FirstPaymentDate DATE,"
    + " PATSalesCredit DECIMAL(18,2), PATEarnings DECIMAL(18,2), PATQuantity INT, LineState VARCHAR(16), AuditState VARCHAR(16),"
    + " PRIMARY KEY(DBID, QuoteID, LineUID))";

  /** A line of the quote's prediction run (its DBID and QuoteID); bStored tells a line read from the table. */
  public PAT_QRP_LINE(PAT_QRP qrp, boolean bStored)
  {
    if (qrp != null)
    {
      put("DBID", qrp.col("DBID"));
      put("QuoteID", qrp.col("QuoteID"));
    }
  }

  @Override protected String ddl() { return DDL; }
  @Override protected String table() { return "PAT_QRP_LINE"; }
  @Override protected String[] keys() { return new String[] { "DBID", "QuoteID", "LineUID" }; }

  /** Sets a column from its text (dates as yyyy-mm-dd, numbers as digits). */
  @Override
  public void setByName(String strColumn, String strValue)
  {
    put(strColumn, strValue);
  }

  public String getManufacturerID() { return str("ManufacturerID"); }
  public java.math.BigDecimal getPATQuantity() { return bd("PATQuantity") == null ? java.math.BigDecimal.ZERO : bd("PATQuantity"); }
  public Date getPATShipmentDate() { return date("PATShipmentDate"); }
  public Date getPATReleaseDate() { return date("PATReleaseDate"); }
  @Override public Date getPATPaymentDate() { return date("PATPaymentDate"); }

  private Date date(String strName)
  {
    Object o = col(strName);
    if (o == null || o instanceof Date)
      return (Date)o;
    String str = o.toString().trim();
    return str.isEmpty() ? null : java.sql.Timestamp.valueOf(str.length() == 10 ? str + " 00:00:00" : str);
  }
}
