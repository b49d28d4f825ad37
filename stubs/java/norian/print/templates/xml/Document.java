// Stand-in for the host platform, written from its callers.
package norian.print.templates.xml;

import java.util.ArrayList;
import java.util.List;

import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

/** A print template document: pages of named contents, lines and fields. toString gives its XML. */
public class Document {
	private String strName, strTitleText, strVersion;
	final List<Page> alPages = new ArrayList<>();

	public void setName(String str) { strName = str; }
	public void setTitleText(String str) { strTitleText = str; }
	public void setVersion(String str) { strVersion = str; }
	public void addPage(Page page) { alPages.add(page); }

	@Override
	public String toString() {
		XMLNode n = new XMLNode("Document");
		n.setAttribute("Name", strName);
		n.setAttribute("Title", strTitleText);
		n.setAttribute("Version", strVersion);
		for (Page p : alPages) {
			IXMLNode nPage = n.addNew("Page", (String) null);
			nPage.setAttribute("Name", p.strName);
			for (Content c : p.alContents) {
				IXMLNode nContent = nPage.addNew("Content", (String) null);
				nContent.setAttribute("Name", c.strName);
				for (Line l : c.alLines) {
					IXMLNode nLine = nContent.addNew("Line", (String) null);
					nLine.setAttribute("Name", l.strName);
					for (Field f : l.alFields) nLine.addNew("Field", f.strData).setAttribute("Text", f.strText);
				}
			}
		}
		return DocWriter.getInstance().getString(n);
	}
}
