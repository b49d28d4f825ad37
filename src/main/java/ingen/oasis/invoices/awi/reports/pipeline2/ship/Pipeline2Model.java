/*
 * Builds the order-level detail grid for one manufacturer and its child manufacturers within a
 * timeframe. update runs one grouped SQL query and wraps each result row, together with its
 * CHSC_PO, in an OrderData kept in alRows. It then appends the six display columns. The row
 * accessors, row URIs and the sales and earnings totals all read alRows, so they reflect only what
 * update has loaded. A second update call appends to alRows and alColumns again.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.ship;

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

public class Pipeline2Model extends AgingModel  implements ingen.oasis.invoices.awi.reports.pipeline2.Pipeline2Model {
	/**
	 * The index in this list is the row number used by getOrderData, getRowUri and getRowCount.
	 */
	public List<OrderData> alRows = new ArrayList<OrderData>();
	
	public Pipeline2Model(UserContext context,Timeframe timeframe) {
		super(context,timeframe);
	}
	
	@Override
	public OrderData getOrderData(int nRow) {
		
		// nRow must be between 0 and getRowCount() - 1; List.get throws outside that range.
		return alRows.get(nRow);
	}
	
	/*
	 * The URI of the row indicates their detail
	 */
	@Override
	public String getRowUri(int nRow) {
		
		// The row's URI is derived from the purchase order loaded with that row, not from the
		// query columns.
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
		// Obtain some common query pieces
		Quote q = Quote.getInstance(getContext().getAnyConnection());
		
		// Column positions matter: DBID is column 10 and POID column 11, read by position in the
		// loop below. TotalCommissionedOrderEarnings here is commission plus overage share,
		// without markup, which is reported separately as TotalMarkup.
		String strQuery = "SELECT\n" + 
				"\th.PoNumber,\n" +
				"\tusers.FirstName + ' ' + users.LastName as fullname,\n" + 
				"    SUM( ( Quantity / COALESCE(uq.Count, 1) * (CASE line.CommissionPD WHEN '$' THEN COALESCE(Commission, 0) ELSE NetPrice * COALESCE(Commission, 0) / 100 END ) * AgencyCommissionPercentage / 100 ) )\n" + 
				"    + SUM( Quantity / COALESCE(uq.Count, 1) * COALESCE(Overage, 0) * OveragePercent * AgencyOveragePercentage / 10000 ) as TotalCommissionedOrderEarnings,\n" + 
				"    SUM(\n" + 
				"        (\n" + 
				"            CASE\n" + 
				"                h.BuySell\n" + 
				"                WHEN 'Y' THEN Quantity / COALESCE(uq.Count, 1) * (BuyPrice + COALESCE(Markup, 0))\n" + 
				"                ELSE Quantity / COALESCE(uq.Count, 1) * (NetPrice + COALESCE(Overage, 0)) * AgencySalesPercentage / 100\n" + 
				"            END\n" + 
				"        )\n" + 
				"    ) as totalSalesPrice,\n" + 
				"    line.ManufacturerID,\n" + 
				"    h.EntryDate,\n" + 
				"    SUM(\n" + 
				"        Quantity / COALESCE(uq.Count, 1) * COALESCE(Markup, 0)\n" + 
				"    ) as TotalMarkup,\n" + 
				"    SUM(\n" + 
				"        Quantity / COALESCE(uq.Count, 1) * COALESCE(Overage, 0) * OveragePercent * AgencyOveragePercentage / 10000\n" + 
				"    ) as OverageEarned,\n" + 
				"    SUM(\n" + 
				"        (\n" + 
				"            Quantity / COALESCE(uq.Count, 1) * (\n" + 
				"                CASE\n" + 
				"                    line.CommissionPD\n" + 
				"                    WHEN '$' THEN COALESCE(Commission, 0)\n" + 
				"                    ELSE NetPrice * COALESCE(Commission, 0) / 100\n" + 
				"                END\n" + 
				"            ) * AgencyCommissionPercentage / 100\n" + 
				"        )\n" + 
				"    ) as CommissonEarned,\n" + 
				"    h.DBID,\n" + 
				"    h.POID\n" + 
				"FROM\n" + 
				"    CHSC_POLINE line\n" + 
				"    JOIN CHSC_PO h ON line.DBID = h.DBID\n" + 
				"    AND line.POID = h.POID\n" + 
				"    LEFT OUTER JOIN CHSC_UNIT_QUANTITY uq ON line.UnitQuantity = uq.Code\n" + 
				"    LEFT OUTER JOIN CHSC_USERS users ON h.CSRUSERID = users.USERID \n" +  
				"WHERE\n" + 
				"    1 = 1\n";
				// Both timeframe bounds are inclusive.
				strQuery = strQuery + "    AND h.EntryDate >=" +  q.quote(getTimeframe().getStartDate()) + "    AND h.EntryDate <=" + q.quote(getTimeframe().getEndDate()) + '\n';
				strQuery = strQuery + "    AND (\n" + 
				"        line.QuantityCode NOT IN ('0', 'N', 'B', 'R')\n" + 
				"        AND h.UpdateAction <> 'C'\n" + 
				"    )\n" + 
				"    AND line.SplitLineUID = 0\n" + 
				"    AND h.BuySell IN ('Y', 'N')\n";
				// The IN list starts with strManufacturerID itself and then adds each child
				// manufacturer. For example, a parent M1 with children M2 and M3 gives IN (M1, M2,
				// M3), each value quoted.
				strQuery = strQuery + " AND h.ManufacturerID IN (";
				strQuery = strQuery + q.quote(strManufacturerID);
				for (CHSC_MANUFACTURERS m : CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(getContext(),strManufacturerID)) {
					strQuery = strQuery + ",";
					strQuery = strQuery + q.quote(m.getManufacturerID());
				}
				strQuery = strQuery + ")\n";
				// One row per purchase order, manufacturer, CSR name and entry date. The ordering
				// keeps rows of the same order together.
				strQuery = strQuery + 
				"GROUP BY\n" + 
				"    h.DBID,\n" + 
				"    h.POID,\n" + 
				"    h.PoNumber,\n" + 
				"    line.ManufacturerID,\n" + 
				"    users.FirstName,\n" + 
				"    users.LastName,\n" + 
				"    h.EntryDate\n" +
				"ORDER BY\n" + 
				"    h.DBID,\n" + 
				"    h.POID,\n" + 
				"    h.PoNumber,\n" + 
				"    line.ManufacturerID,\n" + 
				"    fullname,\n" + 
				"    h.EntryDate";
		
		
		
		 // try-with-resources closes the result set and statement even if reading a row throws.
		 try (Statement stmt = getContext().getAnyConnection().createStatement();
	             ResultSet rset = stmt.executeQuery(strQuery)) {
			OrderData od = null;
	         while (rset.next()) {
	        	 // Each result row triggers a separate purchase-order lookup by DBID and POID.
	        	 CHSC_PO newPo = CHSC_PO_Factory.getInstance().getPO(getContext(), rset.getString(10), rset.getInt(11));
	        	 // OrderData is built while the cursor is on this row, so it can read the
	        	 // remaining columns from rset.
	        	 od = new OrderData (newPo, rset);  
	        	 alRows.add(od);
	         }
	        }	
		
		 // Prints the number of loaded rows to standard output.
		 System.out.println("ORDER LEN: " + alRows.size());
		// Define the columns
		alColumns.add(new PONumber(this));
		// The columns are appended to alColumns after the rows are loaded, in display order
		// starting with PONumber; each column receives this model.
		alColumns.add(new CSRFullName(this));
		alColumns.add(new EntryDate(this));
		alColumns.add(new TotalSalesPrice(this));
		alColumns.add(new TotalCommissionedOrderEarnings(this));
		alColumns.add(new ManufacturerName(this));			

	}
	
	@Override
	public BigDecimal getTotalEarnings() {
		// bd starts as null, so with no rows the total is null; otherwise each row's commissioned
		// earnings is added through BDMath.add.
		BigDecimal bd = null;
		for (OrderData r : alRows) 
			bd = BDMath.add(bd, r.getTotalCommissionedOrderEarnings());
		
		return bd;
	}
	
	@Override
	public BigDecimal getTotalSales() {
		// Same accumulation as getTotalEarnings, over each row's total sales price; it returns
		// null when alRows is empty.
		BigDecimal bd = null;
		for (OrderData r : alRows) 
			bd = BDMath.add(bd, r.getTotalSalesPrice());
		
		return bd;
	}
}
