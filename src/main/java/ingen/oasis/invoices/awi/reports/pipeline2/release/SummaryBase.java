/*
 * Builds the SQL queries behind the release-date pipeline summary. Each section method first
 * registers its value keys. When the content filter is blank or names that section, it builds a
 * grouped query over prediction, purchase-order, quote or volume tables and passes it to the
 * inherited add with a content tag: "Stock", "Short", "Orders", "Quotes" or "Volume". The stock
 * and short-cycle sections also pass an accuracy aggregate to addMAPE. addForecast reads only the
 * tuples already held in al, so its result depends on which sections were added before it is
 * called.
 */
package ingen.oasis.invoices.awi.reports.pipeline2.release;

import ingen.oasis.invoices.awi.reports.pat_aging.sum.Tuple;

import istad.chs.UserContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import norian.sql.Quote;
import norian.util.NString;

/**
 * The queries share a leading column order: year, month, manufacturer, distributor (null where the
 * source table has none), then sales and earnings, so sales and earnings sit in positions five and
 * six in every section.
 */
public class SummaryBase extends ingen.oasis.invoices.awi.reports.pat_aging.sum.SummaryBase {
	// Build a list of stock orders
	@Override
	public void addStockOrders(UserContext context) throws SQLException {
		
		// The value key is registered before the content check, so the key exists even when this
		// section's query is skipped.
		addValueKey("Stock Sell");

		// A blank content value runs every section; otherwise only the section whose name matches
		// ("StockOrders" here) builds its query.
		if (NString.blank(getContent()) || (getContent().equals("StockOrders"))) {
			// Quote is obtained for the current connection so the timeframe dates are rendered as
			// SQL literals for that connection.
			Quote q = Quote.getInstance(context.getAnyConnection());
			
			// If only a specific year or month is to be run, add those
			String strFilter = " AND p.PATRELEASEDATE >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATRELEASEDATE <= " + q.quote(getTimeframe().getEndDate());
			// The manufacturer restriction is appended to the same filter the aggregate query
			// reuses, so both queries cover the same rows.
			if (!NString.blank(getManufacturerID()))
				strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context,getManufacturerID());

			
			// One row per release year, month and manufacturer, with summed sales credit and
			// earnings, the row count, summed accuracy and the latest update date.
			String strQuery = "SELECT YEAR(p.PATRELEASEDATE), " +
					"MONTH(p.PATRELEASEDATE), " +
					"p.ManufacturerID, " + 
					"null, " +
					"SUM(p.PATSalesCredit), " +
					"SUM(p.PATEarnings), " +
					"COUNT(*), " +
					"SUM(Accuracy), " +
					"MAX(p.UpdateDate)" + '\n' +
					" FROM PAT_STOCK_ORDER_PREDICTION p" + '\n' +
					" WHERE 1=1" + '\n' +
					strFilter;

			// HAVING drops any group where either total is zero; for example, a month with sales
			// credit 500 but earnings 0 produces no row.
			strQuery += " GROUP BY YEAR(p.PATRELEASEDATE), MONTH(p.PATRELEASEDATE), p.ManufacturerID" + '\n' + 
					" HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0" + '\n' +
					" ORDER BY YEAR(p.PATRELEASEDATE), MONTH(p.PATRELEASEDATE), p.ManufacturerID" + '\n';
					
			add(context,"Stock",strQuery);
			
			// Only rows with a positive, non-null accuracy are summed and counted, under the same
			// timeframe and manufacturer filter as the grouped query.
			String strAggregate = " SELECT SUM(Accuracy), COUNT(*)" + '\n' +
					" FROM PAT_STOCK_ORDER_PREDICTION p" + '\n' +
					" WHERE Accuracy IS NOT NULL " + '\n'+
					" AND Accuracy > 0 " + '\n' +
					strFilter;
			
			addMAPE(context,strAggregate);
		}
	}
	
	// Build a list of short cycle orders
	@Override
	public void addShortCycleOrders(UserContext context) throws SQLException {
		
		// Mirrors addStockOrders, but reads PAT_SHORT_CYCLE_ORDER_PREDICTION, runs for content
		// "ShortOrders" and tags its rows "Short".
		addValueKey("Short Sell");

		if (NString.blank(getContent()) || (getContent().equals("ShortOrders"))) {
			Quote q = Quote.getInstance(context.getAnyConnection());
			
			// If only a specific year or month is to be run, add those
			String strFilter = " AND p.PATRELEASEDATE >= " + q.quote(getTimeframe().getStartDate()) + " AND p.PATRELEASEDATE <= " + q.quote(getTimeframe().getEndDate());
			if (!NString.blank(getManufacturerID()))
				strFilter += " AND p.ManufacturerID IN " + getManufactureSQLList(context,getManufacturerID());

			
			String strQuery = "SELECT YEAR(p.PATRELEASEDATE), " +
					"MONTH(p.PATRELEASEDATE), " +
					"p.ManufacturerID, " + 
					"null, " +
					"SUM(p.PATSalesCredit), " +
					"SUM(p.PATEarnings), " +
					"COUNT(*), " +
					"SUM(Accuracy), " +
					"MAX(p.UpdateDate)" + '\n' +
					" FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p" + '\n' +
					" WHERE 1=1" + '\n' +
					strFilter;

			strQuery += " GROUP BY YEAR(p.PATRELEASEDATE), MONTH(p.PATRELEASEDATE), p.ManufacturerID" + '\n' +
					" HAVING SUM(p.PATSalesCredit) <> 0 AND SUM(p.PATEarnings) <> 0" + '\n';
					// Sorting by year, month and manufacturer matches the GROUP BY, so rows arrive
					// in time order.
					strQuery +=	" ORDER BY YEAR(p.PATRELEASEDATE), MONTH(p.PATRELEASEDATE), p.ManufacturerID" + '\n';
					

			add(context,"Short",strQuery);
			
			String strAggregate = " SELECT SUM(Accuracy), COUNT(*)" + '\n' +
					" FROM PAT_SHORT_CYCLE_ORDER_PREDICTION p" + '\n' +
					" WHERE Accuracy IS NOT NULL " + '\n' +
					" AND Accuracy > 0 " + '\n' +
					strFilter;
			
			addMAPE(context,strAggregate);
		}
	}

	/**
	 * Unlike the prediction sections, orders are dated by h.EntryDate and also honour the kind,
	 * distributor and territory filters held in the inherited fields.
	 */
	@Override
	public void addOrders(UserContext context) throws SQLException {
		ArrayList<Tuple> als = new ArrayList<Tuple>();
		
		addValueKey("Released Earnings");
		if (NString.blank(strContent) || (strContent.equals("Orders"))) {
			// Sales per line is Quantity divided by the unit count (1 when no unit-quantity row
			// matches), times BuyPrice plus Markup for buy-sell 'Y' lines. Otherwise it is times
			// NetPrice plus Overage, scaled by AgencySalesPercentage. For example, Quantity 10,
			// Count 2, NetPrice 8, Overage 2 and AgencySalesPercentage 50 give 10/2*10*50/100 =
			// 25. Earnings is markup plus the overage share plus commission. The overage share is
			// divided by 10000 because it multiplies two percentages. Commission is flat per unit
			// for '$' lines and a percentage of NetPrice otherwise.
			Quote q = Quote.getInstance(context.getAnyConnection());
			
			// If only a specific year or month is to be run, add those
			String strQuery = "SELECT STR(YEAR(h.EntryDate)), " +
					"Str(Month(h.EntryDate)), " +
					"line.ManufacturerID, " +
					"h.DISTRIBUTORID," +
					"SUM((CASE h.BuySell WHEN 'Y' THEN Quantity / COALESCE(uq.Count,1) * (BuyPrice + COALESCE(Markup, 0)) ELSE Quantity / COALESCE(uq.Count,1) * (NetPrice+COALESCE(Overage,0)) * AgencySalesPercentage / 100 END)), " +
					"((SUM(Quantity / COALESCE(uq.Count,1) * COALESCE(Markup, 0))) + (SUM(Quantity / COALESCE(uq.Count,1) * COALESCE(Overage,0) * OveragePercent * AgencyOveragePercentage / 10000)) + (SUM((Quantity / COALESCE(uq.Count,1) * (CASE line.CommissionPD WHEN '$' THEN COALESCE(Commission,0) ELSE NetPrice * COALESCE(Commission,0) / 100 END) * AgencyCommissionPercentage / 100)))), " +
					"COUNT(DISTINCT (line.DBID + ':' + Str(line.POID)+ ':' +Str(line.LineUID))), " +
					"null, " +
					"null, \n" +
					"COUNT(DISTINCT (line.DBID + ':' + Str(line.POID)))\n" +
					"FROM CHSC_POLINE line\n" +
					"JOIN CHSC_PO h\n" +
					"ON line.DBID = h.DBID\n" +
					"AND line.POID = h.POID\n" +
					"LEFT OUTER JOIN CHSC_UNIT_QUANTITY uq ON line.UnitQuantity = uq.Code \n" +
					"WHERE 1 = 1 \n" +
					" AND (line.QuantityCode NOT IN ('0','N','B','R') AND h.UpdateAction <> 'C') AND line.SplitLineUID = 0\n" +
					" AND h.EntryDate >= " + q.quote(getTimeframe().getStartDate()) + " AND h.EntryDate <= " + q.quote(getTimeframe().getEndDate());
					// nKind 1 keeps only buy-sell 'Y' orders, 2 keeps only 'N', and any other
					// value keeps both.
					switch (nKind) {
						case 1: strQuery += " AND h.BuySell IN ('Y') "; break;
						case 2: strQuery += " AND h.BuySell IN ('N') "; break;
						default: strQuery += " AND h.BuySell IN ('Y', 'N') "; break;
					}
			if (!NString.blank(strManufacturerID))
				strQuery += " AND h.ManufacturerID IN " + getManufactureSQLList(context,strManufacturerID);
			if (!NString.blank(strDistributorID))
				strQuery += " AND h.DistributorID = " + q.quote(strDistributorID);
			if (!NString.blank(strTerritoryID))
				strQuery += " AND h.CreateTerritoryID = " + q.quote(strTerritoryID);
			// Grouping includes DBID and POID, so each row is one purchase order's total for one
			// manufacturer and month, not a monthly total.
			strQuery += "GROUP BY h.DBID, h.POID, line.ManufacturerID, STR(YEAR(h.EntryDate)), Str(Month(h.EntryDate)), h.DistributorID\n" +
					"ORDER BY h.DBID, h.POID, line.ManufacturerID, STR(YEAR(h.EntryDate)), Str(Month(h.EntryDate))";
			
			add(context,"Orders",strQuery);
		}
	}

	@Override
	public void addForecast() {
		// Forecast tuples are keyed by getNoContentKey, so tuples from different sections that
		// share that key are combined into one "Forecast" tuple.
		addValueKey("Released Forecast");
		
		// Construct a forecasting hash
		HashMap<String,Tuple> hm = new HashMap<String,Tuple>();
		Iterator<Tuple> it = al.iterator();
		while (it.hasNext()) {
			Tuple t = it.next();
			// Order tuples are skipped, so the forecast is built only from the non-order sections
			// already in al.
			if (!t.getContent().equals("Orders")) {
				String strKey = t.getNoContentKey();
				Tuple tC = hm.get(strKey);
				// The first tuple for a key creates the forecast tuple and copies its distributor,
				// manufacturer, year and month; later tuples with the same key are only passed to
				// its add.
				if (tC == null) {
					tC = new Tuple();
					tC.setContent("Forecast");
					tC.setDistributorID(t.getDistributorID());
					tC.setManufacturerID(t.getManufacturerID());
					tC.setYear(t.getYear());
					tC.setMonth(t.getMonth());
					hm.put(strKey, tC);
				}
				tC.add(t);
			}
		}
		
		// Add the forecast to the summary
		it = hm.values().iterator();
		// New tuples are gathered in hm and appended only after the loop over al has finished, so
		// al is not changed while it is being iterated.
		while (it.hasNext())
			al.add(it.next());
	}

	@Override
	public void addQuotes(UserContext context) throws SQLException {
		ArrayList<Tuple> als = new ArrayList<Tuple>();
		
		addValueKey("Quote Sell");
		addValueKey("Quote Earnings");

		// Quote rows contribute both a sell and an earnings value, which is why two value keys are
		// registered above.
		if (NString.blank(strContent) || (strContent.equals("Quotes"))) {
			Quote q = Quote.getInstance(context.getAnyConnection());
			
			// If only a specific year or month is to be run, add those
			String strFilter = " AND pql.PATRELEASEDATE >= " + q.quote(getTimeframe().getStartDate()) + " AND pql.PATRELEASEDATE <= " + q.quote(getTimeframe().getEndDate());
			if (!NString.blank(getManufacturerID()))
				strFilter += " AND pql.ManufacturerID IN " + getManufactureSQLList(context,getManufacturerID());

						
			// Only active quote lines with a release date and neither a first payment nor a first
			// shipment are counted. Sales and earnings are per-unit values multiplied by
			// patquantity.
			String strQuery = "SELECT\n" +
					"    YEAR(pql.PATRELEASEDATE),\n" +
					"    MONTH(pql.PATRELEASEDATE),\n" +
					"    pql.MANUFACTURERID,\n" +
					"    q.DISTRIBUTORID,\n" +
					"    SUM(pql.PATSALESCREDIT * pql.patquantity),\n" +
					"    SUM(pql.PATEarnings * pql.patquantity), \n" +
					"    COUNT(*), \n" +
					"    MAX(pql.AuditState), \n" +
					"    MAX(pq.UpdateDate)\n" +
					"    \n" +
					"    \n" +
					"FROM\n" +
					"    PAT_QRP_LINE pql\n" +
					"JOIN\n" +
					"    CHSC_QUOTE q\n" +
					"ON\n" +
					"    pql.DBID = q.DBID\n" +
					"AND pql.QUOTEID = q.QUOTEID\n" +
					"JOIN\n" +
					"    PAT_QRP pq\n" +
					"ON\n" +
					"    pql.DBID = pq.DBID\n" +
					"AND pql.QUOTEID = pq.QUOTEID\n" +
					"JOIN\n" +
					"    CHSC_QUOTELINE ql\n" +
					"ON\n" +
					"    pql.DBID = ql.DBID\n" +
					"AND pql.QUOTEID = ql.QUOTEID\n" +
					"AND pql.LINEUID = ql.LINEUID\n" +
					"\n" +
					"WHERE \n" +
					"    pql.FirstPaymentDate is null\n" +
					"AND \n" +
					"    pql.FirstShipmentDate is null\n" +
					"AND \n" +
					"    YEAR(pql.PATRELEASEDATE) is not null\n" +
					"AND\n" +
					"    MONTH(pql.PATRELEASEDATE) is not null\n" + 
					"AND(\n" +
					"    pql.LINESTATE = 'Active'\n" + 
					"        OR\n" +
					"    pql.LINESTATE = 'ActiveWithReleases'\n" +
					"   )\n";
			// The WHERE clause ends with the LINESTATE group, so the timeframe and manufacturer
			// filter can be appended directly with its leading AND.
			strQuery = strQuery + strFilter;
			// The grouping uses the full release date, the per-unit credit, earnings and audit
			// state, so one month and manufacturer can yield several rows. For example, two lines
			// with credits 10 and 12 in the same month give two rows.
			strQuery = strQuery + "GROUP BY \n" +
					"   pql.PATRELEASEDATE,\n" +
					"   pql.MANUFACTURERID,\n" +
					"   q.DISTRIBUTORID,\n" + 
					"   pql.PATSALESCREDIT,\n" +
					"   pql.PATEARNINGS,\n" +
					"   pql.AuditState";
						
			add(context,"Quotes",strQuery);
		}
	}

	@Override
	public void addQuoteVolume(UserContext context) throws SQLException {
		ArrayList<Tuple> als = new ArrayList<Tuple>();
		
		addValueKey("Volume Sell");
		addValueKey("Volume Earnings");

		// Volume predictions are not aggregated: each prediction row becomes one tuple, tagged
		// "Volume".
		if (NString.blank(strContent) || (strContent.equals("Volume"))) {
			Quote q = Quote.getInstance(context.getAnyConnection());
			
			// If only a specific year or month is to be run, add those
			String strFilter = " AND povp.PATReleaseDate >= " + q.quote(getTimeframe().getStartDate()) + " AND povp.PATReleaseDate <= " + q.quote(getTimeframe().getEndDate());
			if (!NString.blank(getManufacturerID()))
				strFilter += " AND povp.ManufacturerID IN " + getManufactureSQLList(context,getManufacturerID());
			
			// Volume predictions per manufacturer within the timeframe
			String strQuery = "SELECT \n" +
					"    YEAR(povp.PATReleaseDate), \n" +
					"    MONTH(povp.PATReleaseDate), \n" +
					"    povp.ManufacturerID, \n" +
					"    NULL,\n" +
					"    povp.PATSalesCredit, \n" +
					"    povp.PATEarnings,\n" +
					"    NULL,\n" +
					"    povp.Accuracy,\n" +
					"    povp.UpdateDate,\n" +
					"    povp.PATReleaseDate, \n" +
					"    povp.PATShipmentDate, \n" +
					"    povp.PATPaymentDate \n" +
					"FROM \n" +
					"    PAT_ORDER_VOLUME_PREDICTION povp\n" +
					"WHERE 1=1\n";
			strQuery = strQuery + strFilter;
			
			add(context,"Volume",strQuery);
		}
	}
}
