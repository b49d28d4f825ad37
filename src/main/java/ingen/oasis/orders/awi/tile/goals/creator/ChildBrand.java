/*
 * Builds the SQL text that totals order sales per sales account and brand for one brand. Both
 * queries have the same shape: the sales account and brand expressions, price columns from
 * SqlUtil, the order tables and joins, a date range and a BUYSELL test, the filter fragments
 * inherited from the base class, and then grouping and ordering by account and brand.
 * getOrdersQuery matches only the current brand id and adds the commission, markup and overage
 * columns. getAllOrdersSalesDataQuery matches every id in childBrands and keeps only the price and
 * territory columns.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.util.SqlUtil;
import ingen.oasis.reports.mosr.awi.fields.Account;

import java.util.Date;

import norian.sql.Quote;

public class ChildBrand extends BaseCreator {

	public ChildBrand(SessionSaver controlSessionData) {
		super(controlSessionData);
	}

	public ChildBrand() {
		
	}

	@Override
	public String getOrdersQuery(java.util.Date startDate, java.util.Date endDate) {
		// sets the Account object
		Account salesAccountField = new Account();

		String splitField = salesAccountField.getSplitField();
		String tab = ",\n";
		// The quoter is built from the creator's context connection and turns every date and
		// string spliced into the query into a SQL literal.
		Quote quoter = Quote.getInstance(context.getAnyConnection());
		
		// The sales account is the line's AccountID, or the split's AccountID when the line value
		// is blank after RTRIM. The brand is the line's MANUFACTURERID, or the header's BSID when
		// MANUFACTURERID equals ''. GROUP BY and ORDER BY repeat both expressions, so each result
		// row is one account and brand pair with its summed price columns.
		String strQuery =
		"SELECT (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END) as \"SalesAccount\"" + tab +
  		  " (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) as Manufacturer" + tab + 
		    SqlUtil.getSellPrice(splitField, "h") + tab +
		    SqlUtil.getNetPrice(splitField) + tab +
		    SqlUtil.getTerritorySell(splitField,"h") + tab +
		    SqlUtil.getTerritoryNet(splitField,"h") + tab +
		    SqlUtil.getCommision(splitField, "h") + tab +
		    SqlUtil.getMarkUp(splitField, "h") + tab +
		    SqlUtil.getOverageSplit(splitField, "h") + " " +
		    SqlUtil.getSelectionTables("h") +
		    "  LEFT OUTER JOIN CHSC_UNIT_QUANTITY uq  ON line.UnitQuantity = uq.Code " +
		    salesAccountField.getJoin() +
		    " WHERE h.EntryDate >= " + quoter.quote(startDate) + 
		    " and (h.BUYSELL = " + quoter.quote("N") +
			" or h.BUYSELL = " + quoter.quote("Y") + ")"  +
			" AND h.EntryDate <= " + quoter.quote(endDate)+
			getOrderTypeSqlQuery(quoter, "h") + 
			getWorkGroupsSqlQuery(quoter, "h") + 
			getCustomerFilterSqlQuery(quoter, "h") + 
		    getStatusSqlQuery(quoter, "h")+
		    " and (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) = ( " +
		quoter.quote(getCurrentBrandId()) + ") " +
		"GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
		"ORDER BY (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end)";

		return strQuery;
	
	}
	
	@Override
	public String getAllOrdersSalesDataQuery(java.util.Date startDate, java.util.Date endDate) {
		// sets the Account object
		Account salesAccountField = new Account();

		String splitField = salesAccountField.getSplitField();
		String tab = ",\n";
		Quote quoter = Quote.getInstance(context.getAnyConnection());
		
		// This is the same query as getOrdersQuery without the commission, markup and overage
		// columns. The brand test becomes IN over the quoted childBrands list, so each of those
		// brands comes back as its own group of rows.
		String strQuery = 
		"SELECT (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END) as \"SalesAccount\"" + tab +
  		  " (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) as Manufacturer" + tab + 
		    SqlUtil.getSellPrice(splitField, "h") + tab +
		    SqlUtil.getNetPrice(splitField) + tab +
		    SqlUtil.getTerritorySell(splitField,"h") + tab +
		    SqlUtil.getTerritoryNet(splitField,"h") +  
		    SqlUtil.getSelectionTables("h") +
		    "  LEFT OUTER JOIN CHSC_UNIT_QUANTITY uq  ON line.UnitQuantity = uq.Code " +
		    salesAccountField.getJoin() +
		    " WHERE h.EntryDate >= " + quoter.quote(startDate) + 
		    " and (h.BUYSELL = " + quoter.quote("N") +
			" or h.BUYSELL = " + quoter.quote("Y") + ")"  +
			" AND h.EntryDate <= " + quoter.quote(endDate)+
			getOrderTypeSqlQuery(quoter, "h") + 
			getWorkGroupsSqlQuery(quoter, "h") + 
			getCustomerFilterSqlQuery(quoter, "h") + 
		    getStatusSqlQuery(quoter, "h")+
		    " and (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) in ( " +
		quoter.quoteArray(childBrands) + ") " +
		"GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
		"ORDER BY (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end)";

		return strQuery;
	
	}
	
}
