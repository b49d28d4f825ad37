/*
 * Three goal creator kinds, each carrying a string label read with getValue; there is no reverse
 * lookup.
 */
package ingen.oasis.orders.awi.tile.goals.enums;

public enum GoalCreatorType {
	COMPANY_WIDE_SALES("CompanyWide"),
	CHILD_BRANDS("Child"),
	PARENT_BRANDS("Parent");
	
	private String value;

	GoalCreatorType(final String value) {
		this.value = value;
		
	}
	
	public String getValue() {
		return value;
	}
}
