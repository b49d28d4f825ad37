// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.util;

import ingen.oasis.genreports2.rb.ReportGenerator_Detail;

/** Reads a report generator's design. */
public class XMLParser {
	public static XMLParser getInstance() {
		return new XMLParser();
	}

	/** The design's content (its XML as the generator keeps it). */
	public String getReportContent(ReportGenerator_Detail rg) {
		return rg.getCurrentXML();
	}
}
