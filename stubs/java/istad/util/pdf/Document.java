// Stand-in for the host platform, written from its callers.
package istad.util.pdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A PDF document read from or written to bytes. Pages are not split apart (that takes a PDF
 * library): a document read counts as one page, and copying it copies the whole document.
 */
public class Document {
	private byte[] content;

	public Document() {
	}

	/** The document in the bytes; a catalog only when they are a PDF. */
	public Document(byte[] content) {
		this.content = content;
	}

	/** The document's catalog, or null when the bytes are not a PDF. */
	public Catalog getCatalog() {
		return content != null && content.length > 4 && new String(content, 0, 5).equals("%PDF-") ? new Catalog() : null;
	}

	/** Makes this document the page's content. */
	public void copy(OPage pg) {
		content = pg.content;
	}

	public void write(File f) throws IOException {
		Files.write(f.toPath(), content == null ? new byte[0] : content);
	}

	/** The document's list of pages. */
	public class Catalog {
		public OPage[] getPages() {
			return new OPage[] { new OPage(content) };
		}
	}
}
