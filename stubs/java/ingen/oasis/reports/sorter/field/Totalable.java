// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter.field;

import ingen.oasis.reports.sorter.Field;

/** An amount column: groups and the report show its total. */
public class Totalable extends Field {
	public Totalable(String name, int column) {
		super(name, column, null);
	}
}
