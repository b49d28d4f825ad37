// Stand-in for the host platform, written from its callers.
package norian.mime;

/** Known content types. */
public enum MimeType {
	PDF("application/pdf");

	private final String strMimeType;

	MimeType(String strMimeType) {
		this.strMimeType = strMimeType;
	}

	public String mimeType() {
		return strMimeType;
	}
}
