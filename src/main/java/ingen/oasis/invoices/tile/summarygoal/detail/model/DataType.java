/*
 * Lists the kinds of data a detail view can be grouped by, each paired with the label shown to
 * users, and maps a label back to its constant through a static table filled once when the enum
 * loads.
 */
package ingen.oasis.invoices.tile.summarygoal.detail.model;

import java.util.HashMap;
import java.util.Map;

public enum DataType {
		MANUFACTURER("Manufacturer"), SALES_ACCOUNT("Sales Account"), CSR("CSR"), QUOTER("Quoter"), 
		CUSTOMER("Customer"), INVOICE_STATUS("Invoice Status"),WORK_GROUP("Work Group"), TRANSACTION("Top 50 Transactions");

		private String viewName;

		private static final Map<String, DataType> nameToView = new HashMap<>();
		static {
			nameToView.put(MANUFACTURER.viewName, MANUFACTURER);
			nameToView.put(SALES_ACCOUNT.viewName, SALES_ACCOUNT);
			nameToView.put(CSR.viewName, CSR);
			nameToView.put(QUOTER.viewName, QUOTER);
			nameToView.put(CUSTOMER.viewName, CUSTOMER);
			nameToView.put(INVOICE_STATUS.viewName, INVOICE_STATUS);
			nameToView.put(WORK_GROUP.viewName, WORK_GROUP);
			nameToView.put(TRANSACTION.viewName, TRANSACTION);
		}

		private DataType(String viewName) {
			this.viewName = viewName;
		}

		public String getValue() {
			return viewName;
		}

		/**
		 * Matches the exact label, so "Top 50 Transactions" gives TRANSACTION; an unknown label or
		 * null gives null rather than an exception.
		 */
		public static DataType getByName(String viewName) {
			return nameToView.get(viewName);
		}
		
	
}
