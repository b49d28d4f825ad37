// Stand-in for the host platform, written from its callers.
package norian.edi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import norian.edi.documents.IDocument;

/** Wraps EDI documents in the X12 interchange (ISA/IEA) and group (GS/GE) envelopes. */
public class Envelope {
	private static char cElement = '*';
	private static char cSegment = '~';

	public static void setElementDelim(char c) {
		cElement = c;
	}

	public static void setSegmentDelim(char c) {
		cSegment = c;
	}

	public static char getElementDelim() {
		return cElement;
	}

	public static char getSegmentDelim() {
		return cSegment;
	}

	private static String pad(String str, int nLength) {
		String s = str == null ? "" : str;
		return s.length() >= nLength ? s.substring(0, nLength) : s + " ".repeat(nLength - s.length());
	}

	private static String segment(String... astr) {
		return String.join(String.valueOf(cElement), astr) + cSegment + "\n";
	}

	/**
	 * One document in an interchange of its own.
	 * @param bAcknowledge asks the receiver for an acknowledgment (ISA14)
	 */
	public static String wrapOne(Date date, String strSenderQualifier, String strSenderID, String strReceiverQualifier,
			String strReceiverID, String strControlNumber, String strFunctionalID, boolean bAcknowledge, IDocument doc) {
		String strDigits = strControlNumber == null ? "" : strControlNumber.replaceAll("\\D", "");
		if (strDigits.length() > 9) strDigits = strDigits.substring(strDigits.length() - 9);
		String strISA13 = "0".repeat(9 - strDigits.length()) + strDigits;
		return segment("ISA", "00", pad("", 10), "00", pad("", 10), strSenderQualifier, pad(strSenderID, 15), strReceiverQualifier,
				pad(strReceiverID, 15), new SimpleDateFormat("yyMMdd").format(date), new SimpleDateFormat("HHmm").format(date), "U",
				"00401", strISA13, bAcknowledge ? "1" : "0", "P", ">")
				+ segment("GS", strFunctionalID, strSenderID, strReceiverID, new SimpleDateFormat("yyyyMMdd").format(date),
						new SimpleDateFormat("HHmm").format(date), strControlNumber, "X", "004010")
				+ doc.toString()
				+ segment("GE", "1", strControlNumber)
				+ segment("IEA", "1", strISA13);
	}

	/** Loops of an 850 by their first segment: the segments they hold, then their inner loops. */
	private static final java.util.Map<String, String[][]> LOOPS = java.util.Map.of(
			"N9", new String[][] { { "N9", "DTM", "MSG", "MTX" }, {} },
			"N1", new String[][] { { "N1", "N2", "N3", "N4", "REF", "PER" }, {} },
			"PO1", new String[][] { { "PO1", "LIN", "SI", "CUR", "PO3", "MEA", "PO4", "REF", "PER", "DTM", "TD5", "MAN", "MSG" }, { "PID" } },
			"PID", new String[][] { { "PID", "MEA" }, {} },
			"CTT", new String[][] { { "CTT", "AMT" }, {} });

	/**
	 * The documents of a received interchange (the receiving side of wrapOne): delimiters from
	 * the ISA segment, one document per ST..SE, segments put back into the loops they start.
	 */
	public static java.util.List<norian.edi.documents.EDIDocument> unwrap(String strEDI) {
		String str = strEDI.trim();
		char cEl = str.charAt(3);
		int nPos = 0;
		for (int n = 0; n < 16; n++) nPos = str.indexOf(cEl, nPos + 1);
		char cSeg = str.charAt(nPos + 2);
		java.util.List<norian.edi.documents.EDIDocument> docs = new java.util.ArrayList<>();
		norian.edi.documents.EDIDocument doc = null;
		java.util.Deque<Object[]> open = new java.util.ArrayDeque<>(); // {loop name, Array}
		for (String strSegment : str.split(java.util.regex.Pattern.quote(String.valueOf(cSeg)))) {
			String[] astr = strSegment.trim().split(java.util.regex.Pattern.quote(String.valueOf(cEl)), -1);
			String strName = astr[0];
			String[] astrValues = java.util.Arrays.copyOfRange(astr, 1, astr.length);
			if (strName.equals("ST")) {
				doc = new norian.edi.documents.EDIDocument(astrValues[0], astrValues.length > 1 ? astrValues[1] : "");
				docs.add(doc);
				open.clear();
				continue;
			}
			if (doc == null || strName.isEmpty()) continue;
			while (true) {
				Object[] top = open.peek();
				String[][] def = top == null ? null : LOOPS.get((String) top[0]);
				if (def != null && java.util.Arrays.asList(def[0]).contains(strName) && !strName.equals(top[0])) {
					((norian.edi.documents.Array) top[1]).setValues(strName, astrValues);
					break;
				}
				if (LOOPS.containsKey(strName) && (top == null ? !strName.equals("PID") : java.util.Arrays.asList(def[1]).contains(strName))) {
					norian.edi.documents.Array a = top == null ? doc.get(strName) : ((norian.edi.documents.Array) top[1]).get(strName);
					a.newLoop();
					a.setValues(strName, astrValues);
					open.push(new Object[] { strName, a });
					break;
				}
				if (top == null) {
					doc.setValues(strName, astrValues);
					break;
				}
				open.pop();
			}
			if (strName.equals("SE")) doc = null;
		}
		return docs;
	}
}
