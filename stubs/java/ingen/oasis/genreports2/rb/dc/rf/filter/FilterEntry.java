// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.filter;

import java.math.BigDecimal;

/** A condition on one field of the report rows: =, <>, <, <=, >, >= or "contains". */
public class FilterEntry {
	final String field, operator, value;

	public FilterEntry(String field, String operator, String value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public String getFieldName() {
		return field;
	}

	public String operator() {
		return operator;
	}

	public String value() {
		return value;
	}

	public boolean accepts(Object o) {
		String s = o == null ? "" : o.toString();
		if (operator.equalsIgnoreCase("contains")) return s.toLowerCase().contains(value.toLowerCase());
		int c;
		try {
			c = new BigDecimal(s).compareTo(new BigDecimal(value));
		} catch (NumberFormatException e) {
			c = s.compareToIgnoreCase(value);
		}
		switch (operator) {
		case "<>": return c != 0;
		case "<": return c < 0;
		case "<=": return c <= 0;
		case ">": return c > 0;
		case ">=": return c >= 0;
		default: return c == 0;
		}
	}

	@Override
	public String toString() {
		return field + " " + operator + " " + value;
	}
}
