// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.cube;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.reports2.srb.cube.Cube;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** A cube with a row per order (the order header), kept when its field values pass the cube's filters. */
public class OrderHeaderLevelCube extends Cube
{
  public OrderHeaderLevelCube(UserContext context)
  {
    super(context);
  }

  public void addRows(List<CHSC_PO> pos)
  {
    if (pos != null)
      for (CHSC_PO po : pos)
        addRow(po);
  }

  /** An order's value of a header field (by the goal fields' names); other fields as the cube reads them. */
  @Override
  public Object getValue(Object row, String strField)
  {
    if (!(row instanceof CHSC_PO))
      return super.getValue(row, strField);
    CHSC_PO po = (CHSC_PO)row;
    switch (strField)
    {
      case "Manufacturer": return po.getManufacturerID();
      case "PONumber": return po.getPONumber();
      case "Customer": return po.getDistributorID();
      case "ProjectName": return po.getProject();
      case "WorkGroup": return String.valueOf(po.getCreateTerritoryID());
      case "SalesAccount": return salesAccounts(po);
      case "POURIs": return new URICreator(po).getURI();
      case "SellPrice": case "TerritorySalesCredit": return po.getTotalSellPrice();
      case "NetPrice": case "TerritoryNetCredit": return po.getTotalNetPrice();
      case "Earnings": return po.getTotalEarnings();
      case "Commission": case "TerritoryCommissionCredit": return po.getTotalCommission();
      case "TerritoryCommissionAndOverageCredit": return add(po.getTotalCommission(), po.getTotalOverage());
      case "CSR": return po.getCSRUserID();
      case "Quoter": return po.getQuoterUserID();
      case "OrderType": return String.valueOf(po.getOrderType());
      case "Status": return String.valueOf(po.getStatus());
      case "HPR": return po.getReleaseStatusText();
      default: return super.getValue(row, strField);
    }
  }

  /** A manufacturer shows as its name (the cube groups and filters the orders by its ID). */
  @Override
  protected Object getShownValue(String strField, Object value)
  {
    if (!"Manufacturer".equals(strField) || value == null)
      return value;
    try
    {
      return CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(getContext(), value.toString());
    }
    catch (SQLException ex)
    {
      throw new IllegalStateException(ex);
    }
  }

  private static BigDecimal add(BigDecimal bd1, BigDecimal bd2)
  {
    return bd1 == null ? bd2 : bd2 == null ? bd1 : bd1.add(bd2);
  }

  /** The order's sales accounts (its splits), ";" separated. */
  private String salesAccounts(CHSC_PO po)
  {
    StringBuilder sb = new StringBuilder();
    try (PreparedStatement ps = getContext().getAnyConnection().prepareStatement("SELECT AccountID FROM CHSC_POSPLIT WHERE DBID=? AND POID=?"))
    {
      ps.setString(1, po.getDBID());
      ps.setInt(2, po.getPOID());
      try (ResultSet rs = ps.executeQuery())
      {
        while (rs.next())
          sb.append(sb.length() > 0 ? ";" : "").append(rs.getString(1));
      }
    }
    catch (SQLException ex)
    {
      throw new IllegalStateException(ex);
    }
    return sb.toString();
  }
}
