// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fills {Name} variables of a text; unknown names stay as written. */
public class ExpandVariables {
	private static final Pattern VAR = Pattern.compile("\\{(\\w+)\\}");

	public static String expand(ExpandVariablesModelDefault model, String str) {
		if (str == null)
			return null;
		Matcher m = VAR.matcher(str);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String v = model.getValue(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group() : v));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
