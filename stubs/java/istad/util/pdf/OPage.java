// Stand-in for the host platform, written from its callers.
package istad.util.pdf;

/** A page of a PDF document (see Document: the whole document counts as one page). */
public class OPage {
	final byte[] content;

	OPage(byte[] content) {
		this.content = content;
	}
}
