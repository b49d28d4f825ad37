// Stand-in for the host platform, written from its callers.
package istad.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

/** File helpers. */
public class File {
	/** The text of a compressed file (gzip, or the first entry of a zip), read as UTF-8. */
	public static String getStringZ(java.io.File file) throws IOException {
		try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
			in.mark(2);
			boolean bZip = in.read() == 'P' && in.read() == 'K';
			in.reset();
			if (bZip) {
				try (ZipInputStream zin = new ZipInputStream(in)) {
					if (zin.getNextEntry() == null)
						throw new IOException("Empty archive: " + file);
					return new String(zin.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			try (GZIPInputStream gin = new GZIPInputStream(in)) {
				return new String(gin.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}
}
