// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

import java.util.ArrayList;
import java.util.List;

/** A page of a print template. */
public class Page {
	final Document doc;
	String strName;
	final List<Content> alContents = new ArrayList<>();

	public Page(Document doc) {
		this.doc = doc;
	}

	public void setName(String str) { strName = str; }
	public void addContent(Content c) { alContents.add(c); }
}
