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
		// sets the Account object
		Account salesAccountField = new Account();

		String splitField = salesAccountField.getSplitField();
		String tab = ",\n";
		Quote quoter = Quote.getInstance(context.getAnyConnection());
		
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
		" GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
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
		" GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
		"ORDER BY (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end)";

		return strQuery;
	
	}
	
}
