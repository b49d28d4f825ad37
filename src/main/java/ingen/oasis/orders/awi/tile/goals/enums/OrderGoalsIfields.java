/*
 * Lists order fields, each holding its field name, and offers two lookups keyed by that name: the
 * constant itself, and an integer column definition. Both maps are filled by the static block,
 * which runs once all twenty constants exist. The two fill methods write to separate maps, so
 * their order does not matter. Every constant has an entry in both maps, and a new constant must
 * be added to both fill methods or its lookups will miss.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

import java.util.HashMap;
import java.util.Map;

public enum OrderGoalsIfields {
	
	MANUFACTURER("Manufacturer"), ORDER_NUMBER("PONumber"), CUSTOMER("Customer"), SALES_ACCOUNT("SalesAccount"), PROJECT_NAME(
			"ProjectName"), WORKGROUP("WorkGroup"), PO_DB_POID("POURIs"), SELL_PRICE("SellPrice"), EARNINGS(
			"Earnings"), NET_PRICE("NetPrice"), COMISSION("Commission"), TERRITORY_SALES("TerritorySalesCredit"), TERRITORY_OVERAGE_COMMISION(
			"TerritoryCommissionAndOverageCredit"), TERRITORY_NET_SALES("TerritoryNetCredit"), TERRITORY_COMMISION(
			"TerritoryCommissionCredit"), CSR("CSR"), QUOTER("Quoter"), ORDERTYPE("OrderType"), STATUS("Status"),
	
	RELEASE_STATUS("HPR");
	
	/**
	 * Holds 1 for the price, earnings, commission and territory credit fields and 0 for every
	 * other field.
	 */
	private static final Map<String, Integer> columnDefinitions = new HashMap<String, Integer>();
	private static final Map<String, OrderGoalsIfields> nameToIfields = new HashMap<String, OrderGoalsIfields>();
	

	/**
	 * Fixed at construction and used as the key in both maps.
	 */
	private final String iFieldName;
	
	static {
		setNamesToIfields();
		setColumnTableDefinitions();
	}

	OrderGoalsIfields(final String iField) {
		iFieldName = iField;
	}
	
	public String getIfieldName() {
		return iFieldName;
	}
	
	/**
	 * An unknown name has no entry, so unboxing the null result to int throws
	 * NullPointerException. For example, "SellPrice" gives 1 and "Customer" gives 0.
	 */
	public static int getColumnDefintionByIfieldName(String iFieldName) {
		return columnDefinitions.get(iFieldName);
	}
	
	/**
	 * Matches the field name, not the constant name: "PONumber" gives ORDER_NUMBER, while
	 * "ORDER_NUMBER" gives null.
	 */
	public static OrderGoalsIfields getByName(String name) {
		return nameToIfields.get(name);
	}
	
	/**
	 * The numbers here drive getColumnDefintionByIfieldName, so each constant needs a line here.
	 */
	private static void setColumnTableDefinitions() {
		columnDefinitions.put(MANUFACTURER.iFieldName, 0);
		columnDefinitions.put(ORDER_NUMBER.iFieldName, 0);
		columnDefinitions.put(CUSTOMER.iFieldName, 0);
		columnDefinitions.put(SALES_ACCOUNT.iFieldName, 0);
		columnDefinitions.put(PROJECT_NAME.iFieldName, 0);
		columnDefinitions.put(WORKGROUP.iFieldName,0);
		columnDefinitions.put(PO_DB_POID.iFieldName,0);
		columnDefinitions.put(SELL_PRICE.iFieldName, 1);
		columnDefinitions.put(EARNINGS.iFieldName,1);
		columnDefinitions.put(NET_PRICE.iFieldName,1);
		columnDefinitions.put(COMISSION.iFieldName,1);
		columnDefinitions.put(TERRITORY_SALES.iFieldName,1);
		columnDefinitions.put(TERRITORY_OVERAGE_COMMISION.iFieldName,1);
		columnDefinitions.put(TERRITORY_NET_SALES.iFieldName,1);
		columnDefinitions.put(TERRITORY_COMMISION.iFieldName,1);
		columnDefinitions.put(CSR.iFieldName,0);
		columnDefinitions.put(QUOTER.iFieldName,0);
		columnDefinitions.put(ORDERTYPE.iFieldName,0);
		columnDefinitions.put(STATUS.iFieldName,0);
		columnDefinitions.put(RELEASE_STATUS.iFieldName, 0);
	}
	
	/**
	 * Mirrors setColumnTableDefinitions entry for entry, so every name resolvable here also has a
	 * column definition.
	 */
	private static void setNamesToIfields() {
		nameToIfields.put(MANUFACTURER.iFieldName, MANUFACTURER);
		nameToIfields.put(ORDER_NUMBER.iFieldName, ORDER_NUMBER);
		nameToIfields.put(CUSTOMER.iFieldName, CUSTOMER);
		nameToIfields.put(SALES_ACCOUNT.iFieldName, SALES_ACCOUNT);
		nameToIfields.put(PROJECT_NAME.iFieldName, PROJECT_NAME);
		nameToIfields.put(WORKGROUP.iFieldName,WORKGROUP);
		nameToIfields.put(PO_DB_POID.iFieldName,PO_DB_POID);
		nameToIfields.put(SELL_PRICE.iFieldName, SELL_PRICE);
		nameToIfields.put(EARNINGS.iFieldName,EARNINGS);
		nameToIfields.put(NET_PRICE.iFieldName,NET_PRICE);
		nameToIfields.put(COMISSION.iFieldName,COMISSION);
		nameToIfields.put(TERRITORY_SALES.iFieldName,TERRITORY_SALES);
		nameToIfields.put(TERRITORY_OVERAGE_COMMISION.iFieldName,TERRITORY_OVERAGE_COMMISION);
		nameToIfields.put(TERRITORY_NET_SALES.iFieldName,TERRITORY_NET_SALES);
		nameToIfields.put(TERRITORY_COMMISION.iFieldName,TERRITORY_COMMISION);
		nameToIfields.put(CSR.iFieldName,CSR);
		nameToIfields.put(QUOTER.iFieldName,QUOTER);
		nameToIfields.put(ORDERTYPE.iFieldName,ORDERTYPE);
		nameToIfields.put(STATUS.iFieldName,STATUS);
		nameToIfields.put(RELEASE_STATUS.iFieldName,RELEASE_STATUS);
	}
}
