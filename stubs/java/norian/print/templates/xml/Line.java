// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

import java.util.ArrayList;
import java.util.List;

/** A named line of fields. */
public class Line {
	final Content content;
	String strName;
	final List<Field> alFields = new ArrayList<>();

	public Line(Content content) {
		this.content = content;
	}

	public void setName(String str) { strName = str; }
	public void addElement(Field field) { alFields.add(field); }
}
