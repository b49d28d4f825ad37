// Stand-in for the host platform, written from its callers.
package norian.calendar;

import java.sql.Connection;
import java.util.Date;

import javax.swing.JComboBox;

import norian.sql.Quote;

/** A choice of time frame (a name, or "from:to" typed in); see FromToTimeframe_data. */
public class FromToTimeframe extends JComboBox<String> {
	public FromToTimeframe() {
		super(new String[] { "", "Today", "Yesterday", "This Week", "Last Week", "This Month", "Last Month", "This Quarter",
				"Last Quarter", "This Year", "Last Year", "Last 30 Days", "Last 90 Days", "Last 365 Days" });
		setEditable(true);
	}

	public void setValue(String str) {
		setSelectedItem(str == null ? "" : str);
	}

	public String getValue() {
		Object o = getSelectedItem();
		return o == null ? "" : o.toString();
	}

	private FromToTimeframe_data data() {
		FromToTimeframe_data d = new FromToTimeframe_data();
		d.parse(getValue());
		return d;
	}

	public Date getValueFrom() {
		return data().getStartDate(new Date());
	}

	public Date getValueTo() {
		return data().getEndDate(new Date());
	}

	/** SQL limiting the column to the frame, e.g. "col >= ... AND col <= ..."; "" for no limit. */
	public String getQuery(Connection con, String strColumn, Date now) {
		FromToTimeframe_data d = data();
		Date from = d.getStartDate(now), to = d.getEndDate(now);
		Quote q = Quote.getInstance(con);
		String str = from == null ? "" : strColumn + " >= " + q.quote(from);
		if (to != null) str += (str.isEmpty() ? "" : " AND ") + strColumn + " <= " + q.quote(to);
		return str.isEmpty() ? "" : "(" + str + ")";
	}
}
