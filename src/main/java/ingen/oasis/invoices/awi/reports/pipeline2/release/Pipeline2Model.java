/*
 * Loads purchase orders entered within the timeframe for a manufacturer and its child
 * manufacturers, and serves them as table rows with six columns. update builds an aggregating SQL
 * query over PO lines, loads each PO by its DBID and POID, and wraps the PO and cursor row in
 * OrderData. Context, timeframe, strManufacturerID and alColumns come from AgingModel, and the two
 * totals add up the loaded rows. Rows and columns accumulate across repeated update calls.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.release;

import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.reports.order_column.CSRFullName;
import ingen.oasis.invoices.awi.reports.order_column.EntryDate;
import ingen.oasis.invoices.awi.reports.order_column.ManufacturerName;
import ingen.oasis.invoices.awi.reports.order_column.PONumber;
import ingen.oasis.invoices.awi.reports.order_column.TotalCommissionedOrderEarnings;
import ingen.oasis.invoices.awi.reports.order_column.TotalSalesPrice;
import ingen.oasis.invoices.awi.reports.pat_aging.order.AgingModel;
import ingen.oasis.invoices.awi.reports.pipeline2.OrderData;
import ingen.oasis.reports.awi.util.Timeframe;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import norian.math.BDMath;
import norian.sql.Quote;

public class Pipeline2Model extends AgingModel implements ingen.oasis.invoices.awi.reports.pipeline2.Pipeline2Model {
    
    /**
     * Rows loaded by update, in the query's ORDER BY order; getOrderData, getRowUri, getRowCount
     * and the totals all index or iterate it.
     */
    public List<OrderData> alRows = new ArrayList<>();
    
    public Pipeline2Model(UserContext context, Timeframe timeframe) {
        super(context, timeframe);
    }
    
    
    @Override
    public OrderData getOrderData(int nRow) {
        return alRows.get(nRow);
    }
    
    @Override
    public String getRowUri(int nRow) {
        CHSC_PO po = alRows.get(nRow).getPO();
        
        URICreator uric = new URICreator(po);
        
        return uric.getURI();
    }
    
    @Override
    public int getRowCount() {
        return alRows.size();
    }
    
    @Override
    public void update() throws Exception {
        Quote q = Quote.getInstance(this.getContext().getAnyConnection());
        // OrderData reads result columns by position, and update reads columns 10 and 11, so the
        // select order must stay fixed. Each quantity is divided by the unit-quantity count, or by
        // 1 when no code matches. Column 3 is commission plus overage earnings: commission is a
        // flat amount when CommissionPD is '$', otherwise a percent of NetPrice. Example: quantity
        // 10, NetPrice 20, Commission 5 and agency percentage 50 give 10 × 1 × 0.5 = 5. Overage is
        // divided by 10000 because it is multiplied by two percentages.
        String strQuery = "SELECT\n"
                + "    h.PoNumber,\n"
                + "    users.FirstName + ' ' + users.LastName,\n"
                + "    (SUM( ( Quantity / COALESCE(uq.Count, 1) * (CASE line.CommissionPD WHEN '$' THEN COALESCE(Commission, 0) ELSE NetPrice * COALESCE(Commission, 0) / 100 END ) * AgencyCommissionPercentage / 100 ) )) \n"
                + "        + \n"
                + "    (SUM( Quantity / COALESCE(uq.Count, 1) * COALESCE(Overage, 0) * OveragePercent * AgencyOveragePercentage / 10000 )),\n"
                + "    SUM( (\n"
                + "    CASE h.BuySell\n"
                + "        WHEN 'Y' \n"
                + "        THEN Quantity / COALESCE(uq.Count, 1) * (BuyPrice + COALESCE(Markup, 0))\n"
                + "        ELSE Quantity / COALESCE(uq.Count, 1) * (NetPrice + COALESCE(Overage, 0)) * \n"
                + "            AgencySalesPercentage / 100\n"
                + "    END ) ),\n"
                + "    line.ManufacturerID,\n"
                + "    h.EntryDate,\n"
                + "    SUM( Quantity / COALESCE(uq.Count, 1) * COALESCE(Markup, 0) ),\n"
                + "    SUM( Quantity / COALESCE(uq.Count, 1) * COALESCE(Overage, 0) * OveragePercent * \n"
                + "    AgencyOveragePercentage / 10000 ),\n"
                + "    SUM( ( Quantity / COALESCE(uq.Count, 1) * (\n"
                + "    CASE line.CommissionPD\n"
                + "        WHEN '$' \n"
                + "        THEN COALESCE(Commission, 0)\n"
                + "        ELSE NetPrice * COALESCE(Commission, 0) / 100\n"
                + "    END ) * AgencyCommissionPercentage / 100 ) ),\n"
                + "    h.DBID,\n"
                + "    h.POID\n"
                + "FROM\n"
                + "    CHSC_POLINE line\n"
                + "    JOIN CHSC_PO h ON line.DBID = h.DBID\n"
                + "    AND line.POID = h.POID\n"
                + "    LEFT OUTER JOIN CHSC_UNIT_QUANTITY uq ON line.UnitQuantity = uq.Code\n"
                + "    LEFT OUTER JOIN CHSC_USERS users ON h.CSRUSERID = users.USERID \n"
                + "WHERE\n"
                + "    1 = 1\n";
        
        // Both entry-date bounds are inclusive.
        strQuery += "    AND h.EntryDate >=" + q.quote(this.getTimeframe().getStartDate()) + "    AND h.EntryDate <=" + q.quote(this.getTimeframe().getEndDate()) + "\n";
        
        // Excludes lines whose QuantityCode is 0, N, B or R, headers with UpdateAction 'C', and
        // split lines. It also keeps BuySell to 'Y' or 'N', the two cases the sales CASE handles.
        strQuery += "    AND (\n"
                + "        line.QuantityCode NOT IN ('0', 'N', 'B', 'R')\n"
                + "        AND h.UpdateAction <> 'C'\n"
                + "    )\n"
                + "    AND line.SplitLineUID = 0\n"
                + "    AND h.BuySell IN ('Y', 'N')\n";
        
        // The filter is on the header's manufacturer, but grouping is by the line's manufacturer,
        // so one PO can yield several rows.
        strQuery += " AND h.ManufacturerID IN (";
        strQuery += q.quote(this.strManufacturerID);
        
        for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(this.getContext(), this.strManufacturerID)) {
            strQuery += ",";
            strQuery += q.quote(m.getManufacturerID());
        }
        
        // The CSR name expression is grouped because it is a non-aggregated select item, and ORDER
        // BY repeats the group keys so each PO's rows are adjacent.
        strQuery += ")\n" + "GROUP BY\n"
                + "    h.DBID,\n"
                + "    h.POID,\n"
                + "    h.PoNumber,\n"
                + "    line.ManufacturerID,\n"
                + "    (users.FirstName + ' ' + users.LastName),\n"
                + "    h.EntryDate\n"
                + "ORDER BY\n"
                + "    h.DBID,\n"
                + "    h.POID,\n"
                + "    h.PoNumber,\n"
                + "    line.ManufacturerID,\n"
                + "    (users.FirstName + ' ' + users.LastName),\n"
                + "    h.EntryDate";
        try (Statement stmt = this.getContext().getAnyConnection().createStatement(); ResultSet rset = stmt.executeQuery(strQuery)) {
            OrderData od = null;
            CHSC_PO newPo;
            while (rset.next()) {
                // DBID and POID from columns 10 and 11 load the PO, and OrderData reads the other
                // values from the same cursor row.
                newPo = CHSC_PO_Factory.getInstance().getPO(this.getContext(), rset.getString(10), rset.getInt(11));
                od = new OrderData(newPo, rset);
                alRows.add(od);
            }
        }

        System.out.println("ORDER LEN: " + alRows.size());

        // Columns are appended on every update call, so calling update twice lists each column
        // twice.
        alColumns.add(new PONumber(this));
        alColumns.add(new CSRFullName(this));
        alColumns.add(new EntryDate(this));
        alColumns.add(new TotalSalesPrice(this));
        alColumns.add(new TotalCommissionedOrderEarnings(this));
        alColumns.add(new ManufacturerName(this));

    }
    
    @Override
    public BigDecimal getTotalEarnings() {
        BigDecimal bd = null;
        
        for (OrderData r : alRows) {
            bd = BDMath.add(bd, r.getTotalCommissionedOrderEarnings());
        }
        
        return bd;
    }
    @Override
    public BigDecimal getTotalSales() {
        BigDecimal bd = null;
        
        for (OrderData r : alRows) {
            
            bd = BDMath.add(bd, r.getTotalSalesPrice());
        }
        
        return bd;
    }
    
}
