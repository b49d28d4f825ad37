/*
 * Lists the three ways the order summary detail can be displayed, each with a label, and maps a
 * label back to its constant through a static map filled once when the enum loads;
 * getByValue("Table") returns TABLE and an unknown label returns null.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Display Type
 * 
 */
public enum DisplayType {
	CHART	("Chart"),
	TABLE	("Table"),
	CARDS	("Cards");
	
	private String value;
	
	// static value to object
    private static final Map<String,DisplayType> nameToView
            = new HashMap<String, DisplayType>();
    static {
    	nameToView.put(CHART.value, CHART);
    	nameToView.put(TABLE.value, TABLE);
    	nameToView.put(CARDS.value, CARDS);
    }
	
	private DisplayType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public static DisplayType getByValue(String displayName) {
		return nameToView.get(displayName);
	}
}
