/*
 * Provides the shared machinery for creators that turn order data into current and previous period
 * goal figures. Configuration comes from a SessionSaver or from explicit values, and
 * setCurrentBrand picks a brand. For the current period, matching order IDs are loaded by SQL, the
 * orders are put into a cube grouped by manufacturer and sales account, and the cube is wrapped as
 * table data. For the previous period, subclasses supply SQL that runs over the same window moved
 * back a year. Tables, cube, totals and Goals objects are cached on first use. Neither init nor
 * setCurrentBrand clears those caches, so both must be called before any data is requested.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.cube.OrderHeaderLevelCube;
import ingen.oasis.orders.awi.tile.goals.CreateOrderGoalsData;
import ingen.oasis.orders.awi.tile.goals.Goals;
import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.enums.GoalCreatorType;
import ingen.oasis.orders.awi.tile.goals.enums.OrderGoalsIfields;
import ingen.oasis.orders.awi.tile.goals.enums.OrderValueOptions;
import ingen.oasis.orders.awi.tile.goals.tableData.OrdersGoalTableData;
import ingen.oasis.orders.awi.tile.goals.util.GoalCreatorUtil;
import ingen.oasis.orders.awi.util.PoUtil;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norian.calendar.FromToTimeframe_data;
import norian.sql.Quote;
import norian.util.DateUtil;
import norian.util.Debug;
import norian.util.NString;

public abstract class BaseCreator implements CreateOrderGoalsData {

    protected UserContext context;
    protected String orderSellPriceType;
    protected String orderType;
    protected FromToTimeframe_data timeFrameHelper;
    protected String timeFrame;
    /**
     * Brand lists come from semicolon-delimited session strings through Arrays.asList, so they are
     * fixed-size lists.
     */
    protected List<String> childBrands;
    protected List<String> parentBrands;
    protected String workGroups;
    protected String customerFilter;
    protected String statusFilter;
    /**
     * Null or blank means no brand filter; the child and parent brand parts are read from it
     * through GoalCreatorUtil.
     */
    protected String currentBrandId = null;
    /**
     * The fields from here down are lazy caches filled on first access and never reset.
     */
    protected TableData previousPeriodTable = null;
    protected TableData currentPeriodTable = null;
    protected OrderHeaderLevelCube cube = null;
    protected Goals previousPeriodData = null;
    protected Goals currentPeriodData = null;
    private List<String> allSalesUsersIds = null;
    private TableData allPreviousOrdersData = null;
    private BigDecimal allOrderSales = null;
    
    protected BaseCreator() { }

    /**
     * Unlike init, this constructor leaves customerFilter and statusFilter null, so those SQL
     * clauses come out empty.
     */
    protected BaseCreator(SessionSaver controlSessionData) {
        this.context = controlSessionData.getContext();
        this.orderSellPriceType = controlSessionData.getOrderSellPriceType();
        this.orderType = controlSessionData.getOrderType();
        this.timeFrame = controlSessionData.getGoalTimeFrame();
        this.timeFrameHelper = new FromToTimeframe_data();
        this.timeFrameHelper.parse(timeFrame);
        this.childBrands = Arrays.asList(NString.splitBySemiColon(controlSessionData.getChildBrands()));
        this.parentBrands = Arrays.asList(NString.splitBySemiColon(controlSessionData.getParentBrands()));
        this.workGroups = controlSessionData.getWorkgroups();
    }
    
    /**
     * @return the previousPeriodTable
     */
    public TableData getPreviousPeriodTable() {
        // If the query fails, the error is logged and rethrown unchecked, and the field stays null,
        // so the next call runs the query again.
        if (previousPeriodTable == null) {
            try {
                previousPeriodTable = new TableData(context,getPreviousPeriodOrdersQuery());
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
                throw new IllegalStateException(ex);
            }
        }
        return previousPeriodTable;
    }

    /**
     * Runs the subclass query over the previous-year window, so the previous table uses the same
     * filters a subclass applies to any period.
     */
    protected String getPreviousPeriodOrdersQuery() {
        return getOrdersQuery(getPreviousTimeFrameStartDate(), getPreviousTimeFrameEndDate());
    }

    /**
     * @return the currentPeriodTable
     */
    public TableData getCurrentPeriodTable() {

        if (currentPeriodTable == null) {
            currentPeriodTable = new OrdersGoalTableData(getCurrentPeriodCube());
        }
        return currentPeriodTable;
    }
    
    /**
     * @return the currentPeriodCube
     */
    public OrderHeaderLevelCube getCurrentPeriodCube() {
        if (cube == null) {
            // The orders are loaded first, so a failed load leaves no cube cached and is retried.
            List<CHSC_PO> pos = getCurrentOrders();
            // Rows are grouped by manufacturer and then sales account. The raw sell price type is
            // added as a field next to earnings, commission and order identifiers, so totals can
            // be taken over it.
            cube = new OrderHeaderLevelCube(context);
            cube.addGroup(OrderGoalsIfields.MANUFACTURER.getIfieldName());
            cube.addGroup(OrderGoalsIfields.SALES_ACCOUNT.getIfieldName());

            cube.addField(OrderGoalsIfields.ORDERTYPE.getIfieldName());
            cube.addField(OrderGoalsIfields.CUSTOMER.getIfieldName());            
            cube.addField(OrderGoalsIfields.WORKGROUP.getIfieldName());
            cube.addField(orderSellPriceType);
            cube.addField(OrderGoalsIfields.EARNINGS.getIfieldName());
            cube.addField(OrderGoalsIfields.TERRITORY_COMMISION.getIfieldName());
            cube.addField(OrderGoalsIfields.TERRITORY_OVERAGE_COMMISION.getIfieldName());
            cube.addField(OrderGoalsIfields.PO_DB_POID.getIfieldName());
            cube.addField(OrderGoalsIfields.ORDER_NUMBER.getIfieldName());

            // The filter map holds a manufacturer filter only for a brand-specific creator and is
            // empty otherwise; it is added before the order rows.
            cube.addFilters(getCubeFilters());
            cube.addRows(pos);
        }

        return cube;
    }
    
    /**
     * Must be called before the first cube, query or Goals access, because those results are
     * cached with whatever brand was set then.
     */
    public void setCurrentBrand(String currentBrand) {
        currentBrandId = currentBrand;
    }
    
    public Date getTimeFrameStartDate() {
        return timeFrameHelper.getStartDate(context.getDBTime());
    }
    
    public Date getTimeFrameEndDate() {
        return timeFrameHelper.getEndDate(context.getDBTime());
    }
    
    /**
     * Both previous-period bounds pass the current window's bounds through
     * DateUtil.getExactDateLastYear; the previous-period queries use them.
     */
    public Date getPreviousTimeFrameStartDate() {
        Date startDate = timeFrameHelper.getStartDate(context.getDBTime());
        return DateUtil.getExactDateLastYear(startDate);
    }
    
    public Date getPreviousTimeFrameEndDate() {
        Date endDate = timeFrameHelper.getEndDate(context.getDBTime());
        return DateUtil.getExactDateLastYear(endDate);
    }
    
    public List<String> getAllSalesAccountIds() {
        if (allSalesUsersIds == null) {
            allSalesUsersIds = GoalCreatorUtil.getAllSalesAccountIds(context);
        }
        return allSalesUsersIds;
    }
    
    /**
     * When the configured type equals the MARGIN_OR_NET_PRICE option value, totals and Goals use
     * the column name "Net-Price". The cube field was added under the raw configured value.
     */
    public String getOrderSellPriceType() {
        if (orderSellPriceType.equals(OrderValueOptions.MARGIN_OR_NET_PRICE.getValue())) {
            return "Net-Price";
        }
        return orderSellPriceType;
    }
    
    protected String getCurrentBrandId() {
        return GoalCreatorUtil.getCurrentBrandChildBrandId(currentBrandId);
    }
    
    protected String getCurrentParentBrandId() {
        return GoalCreatorUtil.getCurrentBrandsParent(currentBrandId);
    }
    
    /**
     * Returns "" for a blank filter, so callers can append the result without checking. Status
     * "A;B" with alias "po" gives " and po.status in (" plus the quoted list from quoteArray plus
     * ")".
     */
    protected String getStatusSqlQuery(Quote quoter, String alias) {
        if (!NString.isBlank(statusFilter)) {
            StringBuilder query = new StringBuilder(" and ");
            query.append(alias);
            query.append(".status in (");
            query.append(quoter.quoteArray(split(statusFilter)));
            query.append(")");
            return query.toString();
        }
        return "";
    }
    
    /**
     * Works like the status clause, but matches the alias's DISTRIBUTORID column against the
     * semicolon-separated customer IDs.
     */
    protected String getCustomerFilterSqlQuery(Quote quoter, String alias) {
        if (!NString.isBlank(customerFilter)) {
            StringBuilder query = new StringBuilder(" and ");
            query.append(alias);
            query.append(".DISTRIBUTORID in (");
            query.append(quoter.quoteArray(split(customerFilter)));
            query.append(")");
            return query.toString();
        }
        return "";
    }
    
    /**
     * Restricts order types, or returns "" when none are configured.
     */
    protected String getOrderTypeSqlQuery(Quote quoter, String alias) {
        if (!NString.isBlank(orderType)) {
            return " and " + alias + ".ordertype in (" + quoter.quoteArray(split(orderType)) + ")";
        }
        return "";
    }
    
    /**
     * The configured workgroups are matched against the order's CREATETERRITORYID column.
     */
    protected String getWorkGroupsSqlQuery(Quote quoter, String alias) {
        if (!NString.isBlank(workGroups)) {
            return " and " + alias + ".CREATETERRITORYID in (" + quoter.quoteArray(split(workGroups)) + ")";
        }
        return "";
    }

    /**
     * Sets the same fields as the session constructor and also the customer and status filters. It
     * does not clear any cached table, cube or Goals.
     */
    public void init(SessionSaver controlSessionData) {
        this.context = controlSessionData.getContext();
        this.orderSellPriceType = controlSessionData.getOrderSellPriceType();
        this.orderType = controlSessionData.getOrderType();
        this.timeFrame = controlSessionData.getGoalTimeFrame();
        this.timeFrameHelper = new FromToTimeframe_data();
        this.timeFrameHelper.parse(timeFrame);
        this.childBrands = Arrays.asList(NString.splitBySemiColon(controlSessionData.getChildBrands()));
        this.parentBrands = Arrays.asList(NString.splitBySemiColon(controlSessionData.getParentBrands()));
        this.workGroups = controlSessionData.getWorkgroups();
        this.customerFilter = controlSessionData.getCustomerFilter();
        this.statusFilter = controlSessionData.getStatusFilter();
    }

    /**
     * The given lists are stored by reference, not split from strings as in the session-based
     * setup.
     */
    public void init(UserContext context, String timeFrame, String orderType,
            String orderSellType, List<String> childBrands,
            List<String> parentBrands, String workGroups,
            String customerFilter, String statusFilter) {
        this.context = context;
        this.orderSellPriceType = orderSellType;
        this.orderType = orderType;
        this.timeFrame = timeFrame;
        this.timeFrameHelper = new FromToTimeframe_data();
        this.timeFrameHelper.parse(timeFrame);
        this.childBrands = childBrands;
        this.parentBrands = parentBrands;
        this.workGroups = workGroups;
        this.customerFilter = customerFilter;
        this.statusFilter = statusFilter;
    }
    
    @Override
    public Goals getCurrentPeriodData() {
        // Gets the table, the total for the sell price column, the sales account IDs and the
        // column name; both the table and the IDs come from their caches.
        if (currentPeriodData == null) {
            currentPeriodData = new Goals(context, getCurrentPeriodTable()
                    , getCurrentPeriodTable().getTableTotalForBD(getOrderSellPriceType()), getAllSalesAccountIds(), getOrderSellPriceType());
        }
        return currentPeriodData;
    }
    
    @Override
    public Goals getPreviousPeriodData() {
        if (previousPeriodData == null) {
            previousPeriodData = new Goals(context, getPreviousPeriodTable()
                    , getPreviousPeriodTable().getTableTotalForBD(getOrderSellPriceType())
                    , getAllSalesAccountIds(), getOrderSellPriceType());
        }
        return previousPeriodData;
    }
    
    /**
     * Covers the previous-year window like the previous-period table, but uses the subclass's
     * all-orders query.
     */
    public TableData getAllOrdersSalesDataTable() {
        if (allPreviousOrdersData == null) {
            try {
                // This also uses the previous-year window. A failed query is logged and rethrown
                // unchecked, and the field is left null, so it is retried on the next call.
                allPreviousOrdersData = new TableData(context, getAllOrdersSalesDataQuery(getPreviousTimeFrameStartDate(), getPreviousTimeFrameEndDate()));
            } catch (SQLException ex) {
                Debug.getInstance().log(ex);
                throw new IllegalStateException(ex);
            }
        }
        return allPreviousOrdersData;
    }
    
    /**
     * The total is cached separately, so the query and the summing run at most once.
     */
    public BigDecimal getAllOrdersSales() {
        if (allOrderSales == null) {
            allOrderSales = getAllOrdersSalesDataTable().getTableTotalForBD(getOrderSellPriceType());
        }
        return allOrderSales;
    }
    
    @Override
    public BigDecimal getPreviousTotalSales() {
        // Not cached here: the table is cached, but the total is summed again on each call.
        return getPreviousPeriodTable().getTableTotalForBD(getOrderSellPriceType());
    }
    
    @Override
    public BigDecimal getTotalSales() {
        return getCurrentPeriodTable().getTableTotalForBD(getOrderSellPriceType());
    }
    
    private List<String> split(String semiColoDelimited) {
        String [] orderTypes = NString.splitBySemiColon(semiColoDelimited);
        return Arrays.asList(orderTypes);
    }
    
    /**
     * The query joins each order to its lines, so an order comes back once per matching line; the
     * loaded list then goes through PoUtil.getUniqueOrders before use.
     */
    private List<CHSC_PO> getCurrentOrders() {
        String query = getCurrentOrdersQuery();
        try {
            List<CHSC_PO> orders = CHSC_PO_Factory.getInstance().loadObjectsFromIDsAsList(context, query);
            return PoUtil.getUniqueOrders(orders);
        } catch (SQLException ex) {
            // A failed query is logged and rethrown unchecked, like the previous period's.
            Debug.getInstance().log(ex);
            throw new IllegalStateException(ex);
        }
    }
    
    private String getCurrentOrdersQuery() {
        String poAlias = "po";
        
        // The quoter comes from the context's connection and formats the dates and strings in the
        // SQL text.
        Quote quoter = Quote.getInstance(context.getAnyConnection());
        StringBuilder query = new StringBuilder();
        
        // Both window bounds are inclusive, and only orders whose BUYSELL is "N" or "Y" are
        // selected.
        query.append("select po.dbid, po.poid");
        query.append(" from chsc_po po, chsc_poline line");
        query.append(" WHERE po.poid = line.poid");
        query.append(" and po.EntryDate >= ");
        query.append(quoter.quote(getTimeFrameStartDate()));
        query.append(" AND po.EntryDate <= ");
        query.append(quoter.quote(getTimeFrameEndDate()));
        query.append(" and (po.BUYSELL = ");
        query.append(quoter.quote("N"));
        query.append(" or po.BUYSELL = ");
        query.append(quoter.quote("Y")).append(")");

        //Header filters; the line join is only used for the brand filter.
        query.append(getWorkGroupsSqlQuery(quoter, poAlias));
        query.append(getOrderTypeSqlQuery(quoter, poAlias));
        query.append(getCustomerFilterSqlQuery(quoter, poAlias));
        query.append(getStatusSqlQuery(quoter, poAlias));
        
        // Only a brand-specific creator adds the manufacturer test on order lines; company-wide
        // and brandless creators select every order line.
        if (isNotCompanyWide()) {
            query.append(" and line.MANUFACTURERID = ").append(quoter.quote(getCurrentBrandId()));
        }

        return query.toString();
    }
    
    /**
     * A blank brand ID and the COMPANY_WIDE_SALES value both count as company-wide, so both skip
     * the brand filters.
     */
    private boolean isNotCompanyWide() {
        return !NString.isBlank(getCurrentBrandId()) && !getCurrentBrandId().equals(GoalCreatorType.COMPANY_WIDE_SALES.getValue());
    }
    
    /**
     * A new HashMap is built on each call, with the brand wrapped in a mutable single-element list
     * when brand filtering applies.
     */
    private Map<String, ArrayList<String>> getCubeFilters() {
        Map<String, ArrayList<String>> filters = new HashMap<>();
        
        if (isNotCompanyWide()) {
            filters.put(OrderGoalsIfields.MANUFACTURER.getIfieldName(), new ArrayList<>(Arrays.asList(getCurrentBrandId())));
        }
        return filters;
    }
    
    /**
     * Subclasses return SQL for the orders in the given window; the previous-period table runs it
     * with the last-year dates.
     */
    @Override
    public abstract String getOrdersQuery(Date startDate, Date endDate);
    
    /**
     * Subclasses return the SQL behind getAllOrdersSalesDataTable, which this class runs only with
     * the previous-year window.
     */
    @Override
    public abstract String getAllOrdersSalesDataQuery(Date startDate, Date endDate);
}
