// Stand-in for the host platform, written from its callers.
package istad.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers. */
public class File {

    /** The text (UTF-8) of a compressed file: gzip, or the first entry of a zip archive. */
    public static String getStringZ(java.io.File file) throws IOException {
        byte[] head = new byte[2];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            if (in.read(head) < 2)
                throw new IOException("Not a compressed file: " + file);
        }
        try (InputStream raw = Files.newInputStream(file.toPath())) {
            InputStream in;
            if ((head[0] & 0xff) == 0x1f && (head[1] & 0xff) == 0x8b) {
                in = new GZIPInputStream(raw);
            } else {
                ZipInputStream zin = new ZipInputStream(raw);
                ZipEntry e = zin.getNextEntry();
                if (e == null)
                    throw new IOException("Empty or not a compressed file: " + file);
                in = zin;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
