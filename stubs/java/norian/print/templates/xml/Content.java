// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

import java.util.ArrayList;
import java.util.List;

/** A named block of lines on a page. */
public class Content {
	final Page page;
	String strName;
	final List<Line> alLines = new ArrayList<>();

	public Content(Page page) {
		this.page = page;
	}

	public void setName(String str) { strName = str; }
	public void addLine(Line line) { alLines.add(line); }
}
