// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

import java.text.SimpleDateFormat;
import java.util.Date;

import norian.edi.util.Envelope;

/** An X12 transaction set: the ST segment, then the segments and loops set, in order. */
public class EDIDocument implements IDocument, ICompound {
	private final String strID;
	private final Array.Group root = new Array.Group();

	public EDIDocument(String strID, String strControlNumber) {
		this.strID = strID;
		root.setValues("ST", new String[] { strID, strControlNumber });
	}

	@Override
	public String getID() {
		return strID;
	}

	public void setValues(String strSegment, String[] astrValues) {
		root.setValues(strSegment, astrValues);
	}

	/** The loop of that name, made if missing. */
	public Array get(String strLoop) {
		return root.get(strLoop);
	}

	@Override
	public String getStringPath(String strPath) {
		return root.getStringPath(strPath);
	}

	@Override
	public int countSegments() {
		return root.countSegments();
	}

	/** A date as CCYYMMDD; "" for null. */
	public String DFormat(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/** The EDI text of the segments, with the Envelope's delimiters. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		root.write(sb, Envelope.getElementDelim(), Envelope.getSegmentDelim());
		return sb.toString();
	}
}
