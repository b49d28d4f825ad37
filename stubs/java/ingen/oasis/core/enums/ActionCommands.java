// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.enums;

/** Action commands of the host's buttons. */
public enum ActionCommands {
	BACK_BUTTON("Back"),
	CREATE_GOALS_BUTTON("Create Goals"),
	EDIT_GOALS_BUTTON("Edit Goals"),
	SAVE_AND_CLOSE_BUTTON("Save And Close");

	private final String strValue;

	ActionCommands(String strValue) {
		this.strValue = strValue;
	}

	public String getValue() {
		return strValue;
	}
}
