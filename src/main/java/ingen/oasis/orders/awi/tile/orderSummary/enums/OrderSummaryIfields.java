/*
 * Lists the twenty-six field names an order summary row carries and, for each, a column definition
 * number and a reverse lookup from field name to constant. Both maps are filled by two private
 * helpers called from one static block. That block runs after every constant is built and after
 * both maps are created, so getByName and getColumnDefintionByIfieldName work as soon as the enum
 * is loaded.
 */
package ingen.oasis.orders.awi.tile.orderSummary.enums;

import java.util.HashMap;
import java.util.Map;

public enum OrderSummaryIfields {

	POID("POID"),
	 MANUFACTURER("Manufacturer"), 
	 ORDER_NUMBER("PONumber"), 
	 CUSTOMER("Customer"),
	 SALES_ACCOUNT("SalesAccount"), 
	 PROJECT_NAME("ProjectName"), 
	 WORKGROUP("WorkGroup"), 
	 PO_DB_POID("POURIs"),
	 EARNINGS("Earnings"),
	 SELL_PRICE("SellPrice"), 
	 TERRITORY_SALES("TerritorySalesCredit"), 
	 TERRITORY_EARNINGS("TerritoryEarningsCredit"), 
	 TERRITORY_NET_SALES("TerritoryNetCredit"), 
	 NET_PRICE("NetPrice"), 	 
	 COMMISSION("Commission"),
	 OVERAGE("Overage"),
	 OVERAGE_SPLIT("OverageSplit"),
	 TERRITORY_OVERAGE_SPLIT("TerritoryOverageCredit"),
	 CSR("CSR"),
	 SPECIFIER_ASSIGNED_TO("SpecifierAssignedTo"),
	 QUOTER("Quoter"), 
	 ORDERTYPE("OrderType"),	 
	 TRANSACTION_COUNT("POCount"),
	 STATUS("Status"),
	 RELEASE_STATUS("HPR"),
	 IMPORTANT_PROJECT("ImportantProject");
	

	/*
	 * Column definitions, set by hand per ifield name
	 */
	private static final Map<String, Integer> columnDefinitions = new HashMap<String, Integer>();
	/**
	 * Both maps are keyed by the field name string, not the constant name, and the helpers
	 * register all twenty-six constants in each.
	 */
	private static final Map<String, OrderSummaryIfields> nameToIfields = new HashMap<String, OrderSummaryIfields>();

	static {
		// The two helpers write to separate maps, so their order here does not matter, but the
		// static block must stay below the map declarations or the helpers would find the maps
		// null.
		setNamesToIfields();
		setColumnTableDefinitions();
	}

	private final String iFieldName;

	private OrderSummaryIfields(String iField) {
		this.iFieldName = iField;
	}

	public String getIfieldName(){
		return iFieldName;
	}

	/**
	 * Unknown names find no entry, and unboxing the missing Integer into the int return throws
	 * NullPointerException; for example "ProjectName" gives 0 and "POCount" gives 4.
	 */
	public static int getColumnDefintionByIfieldName(String iFieldName) {
		return columnDefinitions.get(iFieldName);
	}

	/**
	 * Lookup uses the field name: getByName("PONumber") returns ORDER_NUMBER and
	 * getByName("POCount") returns TRANSACTION_COUNT, while a constant name such as "ORDER_NUMBER"
	 * returns null.
	 */
	public static OrderSummaryIfields getByName( String name){
		return nameToIfields.get(name);
	}

	/**
	 * Ten constants, EARNINGS through NET_PRICE, map to 1, TRANSACTION_COUNT maps to 4 and the
	 * remaining fifteen map to 0; adding a constant without an entry here makes its lookup throw.
	 */
	private static void setColumnTableDefinitions() {
		columnDefinitions.put(MANUFACTURER.iFieldName, 0);
		columnDefinitions.put(ORDER_NUMBER.iFieldName, 0);
		columnDefinitions.put(CUSTOMER.iFieldName, 0);
		columnDefinitions.put(SALES_ACCOUNT.iFieldName, 0);
		columnDefinitions.put(PROJECT_NAME.iFieldName, 0);
		columnDefinitions.put(WORKGROUP.iFieldName, 0);
		columnDefinitions.put(PO_DB_POID.iFieldName, 0);
		columnDefinitions.put(EARNINGS.iFieldName, 1);
		columnDefinitions.put(SELL_PRICE.iFieldName, 1);
		columnDefinitions.put(TERRITORY_SALES.iFieldName, 1);
		columnDefinitions.put(TERRITORY_EARNINGS.iFieldName, 1);
		columnDefinitions.put(COMMISSION.iFieldName, 1);
		columnDefinitions.put(OVERAGE.iFieldName, 1);
		columnDefinitions.put(OVERAGE_SPLIT.iFieldName,1);
		columnDefinitions.put(TERRITORY_OVERAGE_SPLIT.iFieldName, 1);
		columnDefinitions.put(TERRITORY_NET_SALES.iFieldName, 1);
		columnDefinitions.put(NET_PRICE.iFieldName, 1);
		columnDefinitions.put(CSR.iFieldName, 0);
		columnDefinitions.put(QUOTER.iFieldName, 0);
		columnDefinitions.put(ORDERTYPE.iFieldName, 0);
		columnDefinitions.put(SPECIFIER_ASSIGNED_TO.iFieldName, 0);
		columnDefinitions.put(IMPORTANT_PROJECT.iFieldName,0);
		columnDefinitions.put(TRANSACTION_COUNT.iFieldName, 4);		
		columnDefinitions.put(STATUS.iFieldName, 0);		
		columnDefinitions.put(RELEASE_STATUS.iFieldName,0);
		columnDefinitions.put(POID.iFieldName, 0);

	}

	private static void setNamesToIfields() {
		nameToIfields.put(MANUFACTURER.iFieldName, MANUFACTURER);
		nameToIfields.put(ORDER_NUMBER.iFieldName, ORDER_NUMBER);
		nameToIfields.put(CUSTOMER.iFieldName, CUSTOMER);
		nameToIfields.put(SALES_ACCOUNT.iFieldName, SALES_ACCOUNT);
		nameToIfields.put(PROJECT_NAME.iFieldName, PROJECT_NAME);
		nameToIfields.put(WORKGROUP.iFieldName, WORKGROUP);
		nameToIfields.put(PO_DB_POID.iFieldName, PO_DB_POID);
		nameToIfields.put(EARNINGS.iFieldName, EARNINGS);
		nameToIfields.put(SELL_PRICE.iFieldName, SELL_PRICE);
		nameToIfields.put(TERRITORY_SALES.iFieldName, TERRITORY_SALES);
		nameToIfields.put(TERRITORY_EARNINGS.iFieldName, TERRITORY_EARNINGS);
		nameToIfields.put(COMMISSION.iFieldName, COMMISSION);
		nameToIfields.put(OVERAGE.iFieldName, OVERAGE);
		nameToIfields.put(TERRITORY_OVERAGE_SPLIT.iFieldName, TERRITORY_OVERAGE_SPLIT);
		nameToIfields.put(OVERAGE_SPLIT.iFieldName, OVERAGE_SPLIT);
		nameToIfields.put(TERRITORY_NET_SALES.iFieldName, TERRITORY_NET_SALES);
		nameToIfields.put(NET_PRICE.iFieldName, NET_PRICE);
		nameToIfields.put(CSR.iFieldName, CSR);
		nameToIfields.put(QUOTER.iFieldName, QUOTER);
		nameToIfields.put(ORDERTYPE.iFieldName, ORDERTYPE);
		nameToIfields.put(SPECIFIER_ASSIGNED_TO.iFieldName, SPECIFIER_ASSIGNED_TO);
		nameToIfields.put(TRANSACTION_COUNT.iFieldName, TRANSACTION_COUNT);
		nameToIfields.put(IMPORTANT_PROJECT.iFieldName, IMPORTANT_PROJECT);
		nameToIfields.put(STATUS.iFieldName, STATUS);
		nameToIfields.put(RELEASE_STATUS.iFieldName,RELEASE_STATUS);
		nameToIfields.put(POID.iFieldName, POID);
	}


}
