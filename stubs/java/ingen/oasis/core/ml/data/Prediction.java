// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.ml.data;

import ingen.oasis.core.metric.DataRow;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row of a payment/shipment prediction table (PAT_*), as the prediction job wrote it: dates
 * predicted, sales credit and earnings expected.
 */
public abstract class Prediction extends DataRow
{
  protected Prediction() { }

  protected Prediction(ResultSet rs) throws SQLException
  {
    read(rs);
  }

  /** The column names of the table, in the order of its DDL. */
  protected static String columns(String strDDL)
  {
    List<String> al = new ArrayList<>();
    String str = strDDL.substring(strDDL.indexOf('(') + 1, strDDL.lastIndexOf(')')).replaceAll("\\([^()]*\\)", "");
    for (String strCol : str.split(","))
      if (!strCol.trim().toUpperCase().startsWith("PRIMARY"))
        al.add(strCol.trim().split("\\s+")[0]);
    return String.join(", ", al);
  }

  /** "a, b" with alias p gives "p.a, p.b". */
  public static String aliasSelectList(String strList, String strAlias)
  {
    List<String> al = new ArrayList<>();
    for (String str : strList.split(","))
      al.add(strAlias + "." + str.trim());
    return String.join(", ", al);
  }

  public String getDBID() { return str("DBID"); }
  public BigDecimal getPATSalesCredit() { return bd("PATSalesCredit"); }
  public BigDecimal getPATEarnings() { return bd("PATEarnings"); }
  public Date getPATPaymentDate() { return (Date)col("PATPaymentDate"); }

  protected BigDecimal bd(String strName)
  {
    Object o = col(strName);
    return o == null ? null : o instanceof BigDecimal ? (BigDecimal)o : new BigDecimal(o.toString().trim());
  }
}
