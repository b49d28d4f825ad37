// Stand-in for the host platform, written from its callers.
package norian.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Copies a stream's text (UTF-8) to a writer. */
public class TieInputStreamToWriter {
	public static void copy(Writer writer, InputStream is) throws IOException {
		new InputStreamReader(is, StandardCharsets.UTF_8).transferTo(writer);
		writer.flush();
	}
}
