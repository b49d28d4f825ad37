/*
 * Adds a "graph" key to the brand goal values: it builds the breakdown table chosen by the current
 * view, wraps it in a Table2AdaptorModel and hands it to GraphModelFactory together with the URI
 * and this instance. setView must be called before "graph" is requested, because switching on a
 * null view throws NullPointerException. All other keys go to the parent unchanged.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.awi.table.Table2AdaptorModel;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.detail.agency.brand.GraphModelFactory;
import ingen.oasis.orders.awi.tile.goals.detail.enums.AgencyBrandView;

import istad.chs.UserContext;

import norian.iui.graph.model.IGraphModel;
import norian.iui.table2.ITableModel;

public class AgencyBrandGoalWebCD extends AgencyBrandGoalCD {

  private AgencyBrandView view;

  public AgencyBrandGoalWebCD() {
  }

  public AgencyBrandGoalWebCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
    super(context, metric, snap);
  }

  @Override
  public Object getValue(String key, int rowIndex) {
    if (isGraph(key)) {
      return getGraphModel();
    }
    return super.getValue(key, rowIndex);
  }

  public void setView(final AgencyBrandView view) {
    this.view = view;
  }

  private IGraphModel getGraphModel() {
    ITableModel tableModel = getGraphTableModel();
    return GraphModelFactory.getGraphModel(view, getURI(), tableModel,this);
  }

  private boolean isGraph(final String key) {
    return key.equals("graph");
  }

  /**
   * Each view reuses the matching parent table method, so graph and table show the same rows; a
   * view without a case gets an empty table.
   */
  private ITableModel getGraphTableModel() {
    TableData tableData = null;
    switch(view) {
      case CUSTOMER:
        tableData = getBrandsCustomerTable();
        break;
      case ORDER_TYPE:
        tableData = getBrandsOrderTypeTable();
        break;
      case TOP_TRANSACTIONS:
        tableData = getBrandsTopTransactions();
        break;
      case SALES_ACCOUNT:
        tableData = getBrandsSalesAccountTable();
        break;
      case WORKGROUP:
        tableData = getBrandsWorkGroupTable();
        break;
      default:
        tableData = new TableData();
        break;
    }
    return new Table2AdaptorModel(tableData);
  }
}
