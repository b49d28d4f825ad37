// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

/** An EDI transaction set; toString gives its EDI text. */
public interface IDocument {
	/** The transaction set ID, e.g. "850". */
	String getID();

	int countSegments();
}
