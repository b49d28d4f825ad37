// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.reports;

import istad.chs.UserContext;

/** A field a report can show, group by or total. */
public interface IField {
	String getName();

	/** True when the field's values add up to a total. */
	boolean isTotalable();

	/** The value as the report shows it. */
	String formatValue(UserContext context, Object value);
}
