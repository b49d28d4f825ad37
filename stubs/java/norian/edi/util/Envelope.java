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
}
