// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page design of a report: its content XML, whose &lt;VLine&gt; elements list the header
 * items (Parameters, Filter, ...) shown on one line.
 */
public class ReportDesign {
	String strContent = "";
	String strCustomXML;

	public static ReportDesign getInstance() {
		return new ReportDesign();
	}

	public void setContent(String strContent) {
		this.strContent = strContent == null ? "" : strContent;
	}

	/** Whether the item shares a VLine with others (and so must be kept short). */
	public boolean isOnceInVLine(String strItem) {
		Matcher m = Pattern.compile("<VLine>(.*?)</VLine>", Pattern.DOTALL).matcher(strContent);
		while (m.find())
			if (m.group(1).contains(strItem) && !m.group(1).trim().equals(strItem)) return true;
		return false;
	}

	/** Adds a VLine for the comparison status; the design is then a custom form. */
	public void createCompareStatusVLine() {
		strContent = strContent + "<VLine>CompareStatus</VLine>";
		strCustomXML = "<Content>" + strContent + "</Content>";
	}

	/** The custom form XML, or null when the standard form is used. */
	public String getCustomXML() {
		return strCustomXML;
	}
}
