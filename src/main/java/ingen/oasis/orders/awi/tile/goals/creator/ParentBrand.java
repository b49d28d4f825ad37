/*
 * Builds the SQL text that totals order sales per sales account and brand for a parent brand. Its
 * two queries have one shape: account and brand expressions, SqlUtil price columns, joins, date
 * and BUYSELL conditions, base class filters, then grouping and ordering by account and brand.
 * getOrdersQuery restricts rows to the current brand id. getAllOrdersSalesDataQuery restricts them
 * to the ids from getAllParentsChildren, which asks the manufacturer factory about each parent
 * brand.
 */
package ingen.oasis.orders.awi.tile.goals.creator;

import ingen.oasis.orders.awi.tile.goals.SessionSaver;
import ingen.oasis.orders.awi.tile.goals.util.SqlUtil;
import ingen.oasis.reports.mosr.awi.fields.Account;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.sql.Quote;
import norian.util.Debug;

public class ParentBrand extends BaseCreator {

	public ParentBrand(SessionSaver controlSessionData) {
		super(controlSessionData);
	}

	public ParentBrand() {
		
	}
	@Override
	public String getOrdersQuery(java.util.Date startDate, java.util.Date endDate) {
		// sets the Account object
		Account salesAccountField = new Account();

		String splitField = salesAccountField.getSplitField();
		String tab = ",\n";
		// The quoter is tied to the context's connection and renders the dates and brand ids as
		// SQL literals.
		Quote quoter = Quote.getInstance(context.getAnyConnection());
		
		// The account falls back from the line's AccountID to the split's when it is blank after
		// RTRIM. The brand falls back from MANUFACTURERID to the header's BSID. Both expressions
		// are repeated in GROUP BY and ORDER BY, so each row is one account and brand pair. Here
		// the IN list holds only the single quoted current brand id.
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
	    " AND h.EntryDate <= " + quoter.quote(endDate)+
		" and (h.BUYSELL = " + quoter.quote("N") +
		" or h.BUYSELL = " + quoter.quote("Y") + ")" + 
		getOrderTypeSqlQuery(quoter, "h") +
		getWorkGroupsSqlQuery(quoter, "h") +
		getCustomerFilterSqlQuery(quoter, "h") +
	    getStatusSqlQuery(quoter, "h")+		    
	    " and (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) in ( " +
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
		
		// This query drops the commission, markup and overage columns. It fills the IN list with
		// every id from getAllParentsChildren, so child brands and any shown parent each get their
		// own rows.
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
	    " AND h.EntryDate <= " + quoter.quote(endDate)+
		" and (h.BUYSELL = " + quoter.quote("N") +
		" or h.BUYSELL = " + quoter.quote("Y") + ")" + 
		getOrderTypeSqlQuery(quoter, "h") +
		getWorkGroupsSqlQuery(quoter, "h") +
		getCustomerFilterSqlQuery(quoter, "h") +
	    getStatusSqlQuery(quoter, "h")+		    
	    " and (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) in ( " +
	quoter.quoteArray(getAllParentsChildren()) + ") " +
	"GROUP BY  (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end) "+
	"ORDER BY (CASE WHEN RTRIM(line.AccountID) > '' THEN line.AccountID ELSE split.AccountID END), (case line.MANUFACTURERID when '' then h.BSID else line.MANUFACTURERID end)";

		return strQuery;
	
	}

	/** 
	 * Returns a list of all children under all parent brands, 
	 * also includes the parent if it is shown
	 */
	private List<String> getAllParentsChildren() {
		// Ids are added in visiting order and duplicates are not removed; the IN test matches the
		// same rows either way. With no parent brands the list is returned empty.
		List<String> childBrands = new ArrayList<String>();
		try {
			for(String parentBrand : parentBrands) {
				// For a parent P with children C1 and C2, where P is found and shown, the list
				// grows by C1, then C2, then P.
				CHSC_MANUFACTURERS[] children = CHSC_MANUFACTURERS_Factory.getInstance().getChildManufacturers(context, parentBrand);
				
				for(CHSC_MANUFACTURERS brand : children) {
					childBrands.add(brand.getDBID());
				}
				CHSC_MANUFACTURERS parentManufacturer = CHSC_MANUFACTURERS_Factory.getInstance().getParentManufacturer(context, parentBrand);
				
				// The parent's own id is added only when the factory finds it and flags it as
				// shown, so orders under the parent's id count only in that case.
				if(parentManufacturer != null && parentManufacturer.isParentShown()) { 
					childBrands.add(parentManufacturer.getDBID());
				}
			}
		} catch (SQLException ex) {
			// A database error ends the loop. It is logged, and the ids gathered before it are
			// still returned.
			Debug.getInstance().log(ex);
		}
		
	
		return childBrands;
	}

}
