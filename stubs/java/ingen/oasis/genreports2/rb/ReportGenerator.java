// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

import java.util.ArrayList;

import istad.chs.UserContext;
import istad.print.templates.Document;

/** A report the report builder makes: its kind, title and the documents it made last. */
public abstract class ReportGenerator {
	final UserContext context;
	String strReportType, strReportTitle, strReportKeys;
	ArrayList<Document> reportDocument;
	volatile boolean bStop;

	public ReportGenerator(UserContext context) {
		this.context = context;
	}

	public UserContext getContext() {
		return context;
	}

	/** Makes the report's documents, telling gs (may be null) how far it is. */
	public abstract ArrayList<Document> getDocuments(IGeneratorStatus gs) throws Exception;

	public void reset() throws Exception {
		strReportType = null;
		strReportTitle = null;
		bStop = false;
	}

	public void setReportType(String s) {
		strReportType = s;
	}

	public void setReportTitle(String s) {
		strReportTitle = s;
	}

	public String getReportTitle() {
		return strReportTitle;
	}

	/** The kind of rows the report lists (e.g. "order"). */
	public void setReportKeys(String s) {
		strReportKeys = s;
	}

	public void setReportDocument(ArrayList<Document> docs) {
		reportDocument = docs;
	}

	public ArrayList<Document> getReportDocument() {
		return reportDocument;
	}

	public void setStop(boolean b) {
		bStop = b;
	}
}
