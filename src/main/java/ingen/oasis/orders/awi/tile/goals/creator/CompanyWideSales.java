/*
 * Builds SQL text that totals sales over all brands by sales account and manufacturer between two
 * dates. Both public queries go through getQuery, which writes the shared select list, the joins,
 * the date and BUYSELL filters, and the filters inherited from BaseCreator. getOrdersQuery adds
 * commission, mark-up and overage columns; the other query adds none. The split field of a fresh
 * Account decides which split the money columns use.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.util.SqlUtil;
import ingen.oasis.reports.mosr.awi.fields.Account;

import norian.sql.Quote;

/**
 * Builds the order-goal queries for company-wide sales: the same columns and filters as the child
 * and parent brand queries, over the orders of every brand.
 */
public class CompanyWideSales extends BaseCreator {

	public CompanyWideSales(SessionSaver controlSessionData) {
		super(controlSessionData);
	}

	public CompanyWideSales() {
		
	}

	@Override
	public String getOrdersQuery(java.util.Date startDate, java.util.Date endDate) {
		// One Account supplies both the split field given to the SqlUtil column builders and the
		// join added in getQuery, so the extra columns use the same split as the base ones.
		Account salesAccountField = new Account();
		String splitField = salesAccountField.getSplitField();
		// Each extra column starts with ",\n" so it follows the territory net column in the select
		// list. The trailing space keeps the last one apart from the table clause that comes next.
		return getQuery(startDate, endDate, salesAccountField,
			",\n" + SqlUtil.getCommision(splitField, "h") +
			",\n" + SqlUtil.getMarkUp(splitField, "h") +
			",\n" + SqlUtil.getOverageSplit(splitField, "h") + " ");
	}
	
	/** Selects only the sell, net and territory totals. */
	@Override
	public String getAllOrdersSalesDataQuery(java.util.Date startDate, java.util.Date endDate) {
		return getQuery(startDate, endDate, new Account(), "");
	}

	/**
	 * The sales by sales account and brand of every brand's orders in the dates, filtered as the
	 * brand queries are: the sell, net and territory totals, then the further columns given.
	 */
	private String getQuery(java.util.Date startDate, java.util.Date endDate, Account salesAccountField, String strMoreColumns) {
		String splitField = salesAccountField.getSplitField();
		String tab = ",\n";
		// context is inherited. The quoter writes the dates and the BUYSELL letters into the text
		// as SQL literals for that connection.
		Quote quoter = Quote.getInstance(context.getAnyConnection());
		
		return
		"SELECT (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END) as \"SalesAccount\"" + tab +
  		  " (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) as Manufacturer" + tab + 
		    SqlUtil.getSellPrice(splitField, "h") + tab +
		    SqlUtil.getNetPrice(splitField) + tab +
		    SqlUtil.getTerritorySell(splitField,"h") + tab +
		    SqlUtil.getTerritoryNet(splitField,"h") +
		    strMoreColumns +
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
		" GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
		"ORDER BY (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end)";
	}
	
}
