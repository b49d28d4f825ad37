// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

/** A field: its label text and its data. */
public class Field {
	final Line line;
	String strText, strData;

	public Field(Line line) {
		this.line = line;
	}

	public void setText(String str) { strText = str; }
	public void setData(String str) { strData = str; }
}
