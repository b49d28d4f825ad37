/*
 * Fixed message texts that the auto-apply routines hand to the shared Messages collector, either
 * as errors or as plain notes, when an order status document cannot be applied or brings no
 * shipment changes.
 */
package ingen.oasis.orders.o2o.routines;

public enum AutoApplyErrorMessages {
	
	FAIL_TO_FIND("Could not find PO"),
	MULTIPLE_POS("Matches multiple POs - must manually apply"),
	DIFFERENT_DBID("Originating DBID does not match order - must apply manually"),
	MANUAL_LINES("--- Order has manual lines -- document attached for review"),
	ALL_MANUAL("Manual order -- document attached without updating."),
	MANUAL_LINES_NO_UPDATE("Manual lines with non shipment updates"),
	NO_UPDATE("Non Shipment Updates"),
	MAPPING_FAIL("Invalid O2O Map, Cannot Apply");
	
	private final String message;

	private AutoApplyErrorMessages(String errorMessage){
		message = errorMessage;
	}
	
	public String getErrorMessage(){
		return message;
	}

}
