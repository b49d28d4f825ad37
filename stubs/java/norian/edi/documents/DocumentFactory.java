// Stand-in for the host platform, written from its callers.
package norian.edi.documents;

/** Makes empty EDI documents. */
public class DocumentFactory {
	private static final DocumentFactory one = new DocumentFactory();

	public static DocumentFactory getInstance() {
		return one;
	}

	/** A new document of the transaction set (e.g. "850"), control number 0001. */
	public IDocument newDocument(String strID) {
		return new EDIDocument(strID, "0001");
	}
}
