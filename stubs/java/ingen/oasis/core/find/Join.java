// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A table a criterion needs in the query: its name, alias and join condition. */
public class Join {
	private final String strTable;
	private final String strAlias;
	private final String strCondition;

	public Join(String strTable, String strAlias, String strCondition) {
		this.strTable = strTable;
		this.strAlias = strAlias;
		this.strCondition = strCondition;
	}

	public String getTable() { return strTable; }
	public String getAlias() { return strAlias; }
	public String getCondition() { return strCondition; }
}
