// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

import java.util.List;

import javax.swing.JPanel;

/**
 * One criterion of a find panel. It gives an SQL condition for the table alias, or null when the
 * user left it empty. Patterns name the parts the host fills: $T the table alias, $V the value
 * as text ('7001': a numeric column compares it as a number), $L the value as a LIKE pattern, $A
 * the values as a list, $C a date range on a column.
 */
public class Condition extends JPanel {
	private String strCaption;

	public String getCaption() {
		return strCaption;
	}

	public void setCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	/** The criterion's state as text (kept in saved searches). */
	public String getValue() {
		return null;
	}

	public void setValue(String strValue) {
	}

	/** The SQL condition, or null when the criterion is not set. */
	public String getQuery(String strAlias) {
		return null;
	}

	/** The table the condition needs joined, or null. */
	public Join getJoin() {
		return null;
	}

	public static String quote(String str) {
		return "'" + str.replace("'", "''") + "'";
	}

	/** Fills a pattern's $T, $V, $L and $A from the alias and the values. */
	public static String fill(String strPattern, String strAlias, String strValue, String strLike, List<String> values) {
		StringBuilder list = new StringBuilder("(");
		for (String s : values)
			list.append(list.length() > 1 ? ", " : "").append(quote(s));
		list.append(')');
		return strPattern.replace("$T", strAlias)
			.replace("$V", quote(strValue.trim()))
			.replace("$L", quote(strLike))
			.replace("$A", list.toString());
	}
}
