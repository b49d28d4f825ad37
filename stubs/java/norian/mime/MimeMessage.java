// Stand-in for the host platform, written from its callers.
package norian.mime;

import java.util.ArrayList;
import java.util.List;

/** The parts (attachments) that came with a web request. */
public class MimeMessage {
	/** One attached file. */
	public static class Part {
		public final String strFileName;
		public final String strContentType;
		public final byte[] data;

		public Part(String strFileName, String strContentType, byte[] data) {
			this.strFileName = strFileName;
			this.strContentType = strContentType;
			this.data = data;
		}
	}

	private final List<Part> parts = new ArrayList<>();

	public void addPart(Part part) {
		parts.add(part);
	}

	public List<Part> getParts() {
		return parts;
	}
}
