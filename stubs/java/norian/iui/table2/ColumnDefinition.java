// Stand-in for the host platform, written from its callers.
package norian.iui.table2;

/** The kind of values a column holds, which sets how they are shown. */
public class ColumnDefinition {
	public static final ColumnDefinition TEXT = new ColumnDefinition("Text");
	public static final ColumnDefinition CURRENCY = new ColumnDefinition("Currency");
	public static final ColumnDefinition PERCENT = new ColumnDefinition("Percent");
	public static final ColumnDefinition DATE = new ColumnDefinition("Date");
	public static final ColumnDefinition DATE_TIME = new ColumnDefinition("DateTime");

	private final String strName;

	protected ColumnDefinition(String strName) {
		this.strName = strName;
	}

	@Override
	public String toString() {
		return strName;
	}
}
