// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ingen.oasis.genreports2.rb.dc.rf.filter.FilterEntry;
import ingen.oasis.genreports2.rb.dc.rf.util.SelectedField;
import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.interapp.reports.IField;
import ingen.oasis.reports2.srb.gen.dg.DocumentGenerator;
import istad.chs.UserContext;

/**
 * A detail report: one line per transaction with the chosen fields, grouped, sorted and filtered
 * as its design says. The design is XML (see setCurrentXML).
 */
public abstract class ReportGenerator_Detail extends ReportGenerator {
	FieldFactory fact;
	String strSelectionXML;
	final TransactionFilter filter = new TransactionFilter();
	final ArrayList<SelectedField> reportFields = new ArrayList<>(), reportRowFields = new ArrayList<>();
	final ArrayList<ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField> groupBy = new ArrayList<>();
	final ArrayList<ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField> sortFields = new ArrayList<>();
	final LinkedHashMap<String, FilterEntry> fieldFilters = new LinkedHashMap<>();
	Object revisionDocument;

	public ReportGenerator_Detail(UserContext context) {
		super(context);
	}

	public abstract DocumentGenerator getDocumentGenerator();

	public void setFieldFactory(FieldFactory fact) {
		this.fact = fact;
	}

	public FieldFactory getFieldFactory() {
		return fact;
	}

	/** The find settings that select the report's transactions. */
	public void setSelectionXML(String strXML) {
		strSelectionXML = strXML;
	}

	public String getSelectionXML() {
		return strSelectionXML;
	}

	public TransactionFilter getTransactionFilter() {
		return filter;
	}

	public ArrayList<SelectedField> getReportFields() {
		return reportFields;
	}

	public ArrayList<SelectedField> getReportRowFields() {
		return reportRowFields;
	}

	public ArrayList<ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField> getGroupBySelectedFields() {
		return groupBy;
	}

	public ArrayList<IField> getGroupByFields() {
		ArrayList<IField> l = new ArrayList<>();
		for (ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField f : groupBy) l.add(f.getField());
		return l;
	}

	public ArrayList<ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField> getSortFields() {
		return sortFields;
	}

	public LinkedHashMap<String, FilterEntry> getFieldFilters() {
		return fieldFilters;
	}

	public String getFilterText() {
		return String.join(" and ", fieldFilters.values().stream().map(Object::toString).toArray(String[]::new));
	}

	public String getGroupByFieldNamesForReport() {
		ArrayList<String> l = new ArrayList<>();
		for (IField f : getGroupByFields()) l.add(f.getName());
		return String.join(", ", l);
	}

	public void setRevisionDocument(Object doc) {
		revisionDocument = doc;
	}

	IField field(String name) {
		return fact.getField(name);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * The design: &lt;Report&gt; with &lt;Field name=""/&gt;, &lt;RowField name=""/&gt;,
	 * &lt;Group name="" pageBreak="Y|N" split="Y|N"/&gt;, &lt;Sort name="" ascending="Y|N"/&gt;,
	 * &lt;Filter name="" op="" value=""/&gt; and &lt;Selection&gt;find settings&lt;/Selection&gt;.
	 */
	public String getCurrentXML() {
		StringBuilder sb = new StringBuilder("<Report>");
		for (SelectedField f : reportFields) sb.append("<Field name=\"").append(esc(f.getField().getName())).append("\"/>");
		for (SelectedField f : reportRowFields) sb.append("<RowField name=\"").append(esc(f.getField().getName())).append("\"/>");
		for (ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField f : groupBy)
			sb.append("<Group name=\"").append(esc(f.getField().getName())).append("\" pageBreak=\"")
					.append(f.getPageBreak() ? "Y" : "N").append("\" split=\"").append(f.getEvaluatesSplit() ? "Y" : "N").append("\"/>");
		for (ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField f : sortFields)
			sb.append("<Sort name=\"").append(esc(f.getField().getName())).append("\" ascending=\"").append(f.isAscending() ? "Y" : "N").append("\"/>");
		for (FilterEntry f : fieldFilters.values())
			sb.append("<Filter name=\"").append(esc(f.getFieldName())).append("\" op=\"").append(esc(f.operator())).append("\" value=\"").append(esc(f.value())).append("\"/>");
		if (strSelectionXML != null) sb.append("<Selection>").append(esc(strSelectionXML)).append("</Selection>");
		return sb.append("</Report>").toString();
	}

	/** Takes a design as getCurrentXML writes it; the field names resolve through the field factory. */
	public void setCurrentXML(String strXML) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		reportFields.clear();
		reportRowFields.clear();
		groupBy.clear();
		sortFields.clear();
		fieldFilters.clear();
		for (Element e : each(root, "Field")) reportFields.add(new SelectedField(field(e.getAttribute("name"))));
		for (Element e : each(root, "RowField")) reportRowFields.add(new SelectedField(field(e.getAttribute("name"))));
		for (Element e : each(root, "Group"))
			groupBy.add(new ingen.oasis.genreports2.rb.dc.rf.groupby.SelectedField(field(e.getAttribute("name")),
					"Y".equals(e.getAttribute("pageBreak")), "Y".equals(e.getAttribute("split"))));
		for (Element e : each(root, "Sort"))
			sortFields.add(new ingen.oasis.genreports2.rb.dc.rf.sort.SelectedField(field(e.getAttribute("name")), !"N".equals(e.getAttribute("ascending")), true));
		for (Element e : each(root, "Filter"))
			fieldFilters.put(e.getAttribute("name"), new FilterEntry(e.getAttribute("name"), e.getAttribute("op"), e.getAttribute("value")));
		for (Element e : each(root, "Selection")) strSelectionXML = e.getTextContent();
	}

	static ArrayList<Element> each(Element root, String tag) {
		ArrayList<Element> l = new ArrayList<>();
		NodeList nl = root.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
		return l;
	}
}
