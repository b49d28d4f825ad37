/*
 * Supplies the values a brand goal detail view asks for by key: formatted sales, goal and stretch
 * totals, a gauge, and breakdown tables by customer, order type, top transaction, sales account
 * and workgroup. Every table starts from one brand data set fetched for the brand id. That set is
 * narrowed by the URI filter parameters, selected down to the brand name and then totalled by one
 * column. The raw, filtered and per-brand tables and the three totals are cached in fields on
 * first use and never reset, so later URI changes are not reflected. Goal and stretch come from
 * the sales account's goal when the URI names an account, otherwise from brand totals in the
 * result data.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.controldata;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.METRIC_SNAPSHOT;
import ingen.oasis.orders.awi.tile.goals.OrderGoal;
import ingen.oasis.orders.awi.tile.goals.detail.DetailCD;
import ingen.oasis.orders.awi.tile.goals.detail.GoalTileUriCreator;
import ingen.oasis.orders.awi.tile.goals.detail.enums.ResultSetColumn;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SalesAccountBreakDownColumn;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;
import ingen.oasis.orders.awi.tile.goals.graph.Gauge;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import norian.math.BDMath;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;

public class AgencyBrandGoalCD extends DetailCD {

  /**
   * Keys recognised by getValue; each routes to one of the table, total or gauge methods below.
   */
  public static final String SALES_TOTAL_KEY = "salestotal";
  public static final String GOAL_TOTAL_KEY = "goaltotal";
  public static final String STRETCH_GOAL_TOTAL_KEY = "stretchgoal";
  public static final String BRAND_GOAL_GAUGE_KEY = "gauge";
  public static final String BRANDS_CUSTOMERS_BY_ACCOUNT_TBL_KEY = "brandscustomers";
  public static final String BRANDS_ORDERTYPE_BY_ACCOUNT_TBL_KEY = "brandsordertype";
  public static final String BRANDS_TOP_TRANSACTIONS_BY_ACCOUNT_TBL_KEY = "brandstoptransactions";
  public static final String BRANDS_SALES_ACCOUNT_TBL_KEY = "brandsaccounts";
  public static final String BRANDS_WORKGROUP_TBL_KEY = "brandsworkgroups";
  /**
   * Lazy caches: a null value means not yet computed, so each getter fills its field on the first
   * call and reuses it afterwards.
   */
  private BigDecimal salesTotal = null;
  private BigDecimal goalTotal = null;
  private BigDecimal stretchTotal = null;
  private TableData brandsData = null;
  private TableData brandsDataByBrand = null;
  private String brandName = null;
  /**
   * Brand data after doFilter; the shared starting point for the per-brand totals and every
   * breakdown table.
   */
  private TableData brandsDataWithFilters;

  public AgencyBrandGoalCD() {
  }

  public AgencyBrandGoalCD(UserContext context, METRIC metric, METRIC_SNAPSHOT snap) {
    super(context, metric, snap);
  }


  /**
   * Keys are matched by exact equality, and a null key throws NullPointerException; unknown keys
   * and rowIndex go to the parent. The sales total is formatted with the extra true flag, while
   * goal and stretch are not.
   */
  @Override
  public Object getValue(String key, int rowIndex)
  {
    if (key.equals(BRANDS_CUSTOMERS_BY_ACCOUNT_TBL_KEY)) {
      return getBrandsCustomerTable();
    }
    if (key.equals(BRANDS_ORDERTYPE_BY_ACCOUNT_TBL_KEY)) {
      return getBrandsOrderTypeTable();
    }
    if (key.equals(BRANDS_TOP_TRANSACTIONS_BY_ACCOUNT_TBL_KEY)) {
      return getBrandsTopTransactions();
    }
    if (key.equals(SALES_TOTAL_KEY)) {
      return Styles.getInstance().CFormat(getSalesByBrand(), true);
    }
    if (key.equals(GOAL_TOTAL_KEY)) {
      return Styles.getInstance().CFormat(getGoalByBrand());
    }
    if (key.equals(STRETCH_GOAL_TOTAL_KEY)) {
      return Styles.getInstance().CFormat(getStretchByBrand());
    }
    if (key.equals(BRAND_GOAL_GAUGE_KEY)) {
      return getBrandsGoalGauge();
    }
    if (key.equals(BRANDS_SALES_ACCOUNT_TBL_KEY)) {
      return getBrandsSalesAccountTable();
    }
    if (key.equals(BRANDS_WORKGROUP_TBL_KEY)) {
      return getBrandsWorkGroupTable();
    }
    return super.getValue(key, rowIndex);
  }

  @Override
  public String getAgencyViewUri() {
    return new GoalTileUriCreator().getAgencyViewUri(getMetric());
  }

  /**
   * Carries the sales account name through to the account detail URI when the current URI has one,
   * otherwise passes null.
   */
  public String getAccountDetailUri() {
    GoalTileUriCreator uriCreator = new GoalTileUriCreator();
    if (doesUriHaveSalesAccountName()) {
      return uriCreator.getAccountDetailUri(getMetric(), getSalesAccountNameFromUri());
    }
    return uriCreator.getAccountDetailUri(getMetric(), null);
  }

  /**
   * Applies the four filters in sequence, each narrowing the table returned by the previous one; a
   * parameter missing from the URI leaves the table unchanged.
   */
  @Override
  protected TableData doFilter(TableData td) {
    td = addFilter(td, OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());
    td = addFilter(td, OrderGoalsIfields.WORKGROUP.getIfieldName());
    td = addFilter(td, OrderGoalsIfields.ORDERTYPE.getIfieldName());
    td = addFilter(td, OrderGoalsIfields.CUSTOMER.getIfieldName());
    return td;
  }

  /**
   * The sales account parameter holds a full name, but the table's sales account column holds ids
   * (addAccountBreakDownRows reads ids from it), so the name is converted to an id before
   * selecting.
   */
  @Override
  public TableData addFilter(TableData td, String strParameter) {
    if (getURIParameter(strParameter) != null) {
      if (strParameter.equals(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName())) {
        String salesAccountFullName = getURIParameter(strParameter);
        String salesAccountId = getSalesAccountIdFromFullName(salesAccountFullName);
        td = td.getTableForSelection(strParameter, salesAccountId);
      } else {
        td = td.getTableForSelection(strParameter, getURIParameter(strParameter));
      }
    }
    return td;
  }

  /**
   * Selects the brand's rows, totals them per workgroup and sorts the result on the sales column.
   */
  protected TableData getBrandsWorkGroupTable() {
    TableData manufacturerData = getAllBrandsDataWithFilters().
            getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    TableData workgroupData = manufacturerData.getTotalTableForColumn(OrderGoalsIfields.WORKGROUP.getIfieldName());
    return workgroupData.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
  }

  /**
   * Builds a fresh table in the SalesAccountBreakDownColumn layout, one row per account total from
   * the brand's rows, then sorts it on that layout's sales column.
   */
  protected TableData getBrandsSalesAccountTable() {
    TableData manufacturerData = getAllBrandsDataWithFilters().
            getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    TableData salesAccountData = manufacturerData.getTotalTableForColumn(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());

    TableData newSalesAccountData = new TableData();
    addAccountBreakDownColumns(newSalesAccountData);
    addAccountBreakDownRows(newSalesAccountData, salesAccountData);

    return newSalesAccountData.getSortedTable(SalesAccountBreakDownColumn.SALES.getColumnName(), false);
  }

  /**
   * Totals the brand's rows per order number, sorts on sales and keeps the first 10 rows, so at
   * most 10 orders are returned; the result is sorted once more on sales.
   */
  protected TableData getBrandsTopTransactions() {
    TableData manufacturerData = getAllBrandsDataWithFilters().
            getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    TableData transactionData = manufacturerData.getTotalTableForColumn(OrderGoalsIfields.ORDER_NUMBER.getIfieldName());
    return transactionData.getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName()).
            getSortedTable(ResultSetColumn.SALES.getColumnName(), false).getTableForFirstN(10).getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
  }

  protected TableData getBrandsOrderTypeTable() {
    TableData manufacturerData = getAllBrandsDataWithFilters().
            getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    TableData orderTypeData = manufacturerData.getTotalTableForColumn(OrderGoalsIfields.ORDERTYPE.getIfieldName());
    return orderTypeData.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
  }

  protected TableData getBrandsCustomerTable() {
    TableData manufacturerData = getAllBrandsDataWithFilters().
            getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    TableData customerData = manufacturerData.getTotalTableForColumn(OrderGoalsIfields.CUSTOMER.getIfieldName());
    return customerData.getSortedTable(ResultSetColumn.SALES.getColumnName(), false);
  }

  /**
   * getGoalByBrand is called twice here, but its cache means the goal is computed only once.
   */
  private Gauge getBrandsGoalGauge() {
    return new Gauge(getSalesByBrand(), getGoodStanding(getGoalByBrand()), getGoalByBrand(), getStretchByBrand());
  }

  /**
   * With a sales account in the URI, uses that account's stretch goal for this brand, or zero when
   * no goal is found. Otherwise it takes the brand total stretch from the result data. Colons
   * survive the cleanup because the brand id may be a parent:child key from getBrandId.
   */
  private BigDecimal getStretchByBrand() {
    if (stretchTotal == null) {
      String salesAccountName = (String) getUriMap().get(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());
      if (!NString.isBlank(salesAccountName)) {
        String salesAccountId = getSalesAccountIdFromFullName(salesAccountName);
        OrderGoal goal = getSalesAccountGoalOrdersGoal(salesAccountId);
        stretchTotal = goal != null ? BDMath.convertFromDecimalFormat(goal.getStretchGoal()) : BigDecimal.ZERO;
      } else {
        stretchTotal = getResultData().getBrandTotalStretch(NString.removeSpecialCharactersExceptColon(getBrandId()));
      }
    }
    return stretchTotal;
  }

  /**
   * Same selection as getStretchByBrand, but it reads the individual goal instead of the stretch
   * goal.
   */
  private BigDecimal getGoalByBrand() {
    if (goalTotal == null) {
      String salesAccountName = (String) getUriMap().get(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());
      if (!NString.isBlank(salesAccountName)) {
        String salesAccountId = getSalesAccountIdFromFullName(salesAccountName);
        OrderGoal goal = getSalesAccountGoalOrdersGoal(salesAccountId);
        goalTotal = goal != null ? BDMath.convertFromDecimalFormat(goal.getIndividualGoal()) : BigDecimal.ZERO;
      } else {
        goalTotal = getResultData().getBrandTotalGoal(NString.removeSpecialCharactersExceptColon(getBrandId()));
      }
    }
    return goalTotal;
  }

  /**
   * Sums the sales column of the brand's totalled row(s) from getBrandsDataByBrand.
   */
  private BigDecimal getSalesByBrand() {
    if (salesTotal == null) {
      salesTotal = getBrandsDataByBrand().getTableTotalForBD(ResultSetColumn.SALES.getColumnName());
    }
    return salesTotal;
  }

  /**
   * Totals the filtered data per manufacturer, then keeps only the row(s) for the current brand
   * name.
   */
  private TableData getBrandsDataByBrand() {
    if (brandsDataByBrand == null) {
      TableData tableByAllBrands = getAllBrandsDataWithFilters().
              getTotalTableForColumn(OrderGoalsIfields.MANUFACTURER.getIfieldName());
      brandsDataByBrand = tableByAllBrands.
              getTableForSelection(OrderGoalsIfields.MANUFACTURER.getIfieldName(), getBrandName());
    }
    return brandsDataByBrand;
  }

  private TableData getAllBrandsDataWithFilters() {
    if (brandsDataWithFilters == null) {
      brandsDataWithFilters = doFilter(getBrandsData());
    }
    return brandsDataWithFilters;
  }

  private TableData getBrandsData() {
    if (brandsData == null) {
      brandsData = getBrandsData(getBrandId());
    }
    return brandsData;
  }


  /**
   * Looks up the manufacturer by brand name. With no parent-child keys, or with the company-wide
   * key present, it returns the plain manufacturer id. Otherwise it returns the first key whose
   * part after the colon contains the id, by substring: with keys ["A:123"] and id "123", it
   * returns "A:123". It returns null when the brand is unknown or an SQLException is logged. Not
   * cached: every call queries the factory again.
   */
  private String getBrandId() {
    try {
      CHSC_MANUFACTURERS brand = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerByName(getContext(), getBrandName());
      if (brand == null) {
        return null;
      }
      List<String> parentChildKeys = getMetricParameter().getParentChildKeySet(context);
      if (parentChildKeys.isEmpty() || parentChildKeys.contains(GoalCreatorType.COMPANY_WIDE_SALES.getValue())) {
        return brand.getManufacturerID();
      }
      for (String parentChildKey : parentChildKeys) {
        if (NString.splitByColon(parentChildKey)[1].contains(brand.getManufacturerID())) {
          return parentChildKey;
        }
      }
      return brand.getManufacturerID();
    } catch (SQLException ex) {
      Debug.getInstance().log(ex);
    }
    return null;
  }

  /**
   * A blank id yields null, which getGoalByAccount, getStretchByAccount and the brand totals treat
   * as zero.
   */
  private OrderGoal getSalesAccountGoalOrdersGoal(final String salesAccountId) {
    if (!NString.isBlank(salesAccountId)) {
      return getSalesAccountsGoal(salesAccountId, getBrandId());
    }
    return null;
  }

  /**
   * Parses the formatted sales and goal strings back to decimals, computes the percentage of goal
   * reached and then lead/lag through the inherited overload. The result is formatted with
   * istad.print.Styles P2Format, not the norian Styles used elsewhere.
   */
  private String getLeadLag(final String sales, final String goal) {
    BigDecimal goalAmmount = BDMath.convertFromDecimalFormat(goal);
    BigDecimal currentSales = BDMath.convertFromDecimalFormat(sales);
    BigDecimal goalPercentage = GoalCreatorUtil.getPercentage(goalAmmount, currentSales);
    BigDecimal leadLag = getLeadLag(goalAmmount, goalPercentage);
    return istad.print.Styles.getInstance().P2Format(leadLag);
  }

  /**
   * Columns are added in enum order; addAccountBreakDownRows must add values in that same order:
   * name, sales, goal, stretch, lead/lag.
   */
  private void addAccountBreakDownColumns(TableData tableData) {
    for (SalesAccountBreakDownColumn column : SalesAccountBreakDownColumn.values()) {
      tableData.addColumn(column.getColumnType(), column.getColumnName());
    }
  }

  /**
   * For each account total row, it turns the id into a full name, copies the sales string and
   * looks up that account's goal for this brand, which feeds both the goal, stretch and lead/lag
   * cells.
   */
  @SuppressWarnings({"unchecked"})
  private void addAccountBreakDownRows(TableData newSalesAccountData, TableData salesAccountData) {
    int salesAccountNameColIdx = salesAccountData.getColumnIndex(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());
    int currentSalesIndex = salesAccountData.getColumnIndex(ResultSetColumn.SALES.getColumnName());

    for (TableData.Row row : (List<TableData.Row>) salesAccountData.getRows()) {
      final TableData.Row newRow = newSalesAccountData.addRow();
      final String salesAccountId = (String) row.get(salesAccountNameColIdx);
      final String salesAccountName = getAccountFullName(salesAccountId);
      newRow.add(salesAccountName);
      // Sales are read as strings, which is why getLeadLag parses them back with
      // convertFromDecimalFormat.
      final String brandSales = (String) row.get(currentSalesIndex);
      newRow.add(brandSales);
      final OrderGoal goal = getSalesAccountGoalOrdersGoal(salesAccountId);
      final String brandGoal = getGoalByAccount(goal);
      newRow.add(brandGoal);
      final String brandStretch = getStretchByAccount(goal);
      newRow.add(brandStretch);
      final String brandLeadLag = getLeadLag(brandSales, brandGoal);
      newRow.add(brandLeadLag);
    }
  }

  /**
   * A missing goal shows as a formatted zero, using the same format as the sales total.
   */
  private  String getGoalByAccount(final OrderGoal goal) {
    if (goal != null) {
      return goal.getFormattedIndividualGoal();
    }
    return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
  }

  private  String getStretchByAccount(final OrderGoal goal) {
    if (goal != null) {
      return goal.getFormattedStretchGoal();
    }
    return Styles.getInstance().CFormat(BigDecimal.ZERO, true);
  }

  private String getAccountFullName(final String salesAccountId) {
    return GoalCreatorUtil.getSalesAccountFullName(getContext(), salesAccountId);
  }

}
