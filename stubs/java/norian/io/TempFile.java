// Stand-in for the host platform, written from its callers.
package norian.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Files in a temporary folder of the program's own (system property java.io.tmpdir). */
public class TempFile {
	public static File getTempDirectoryFile() {
		File dir = new File(System.getProperty("java.io.tmpdir"), "oasis");
		dir.mkdirs();
		return dir;
	}

	/** A new empty file whose name starts with the prefix and ends with the suffix. */
	public static File createTempFile(String strPrefix, String strSuffix) throws IOException {
		String strName = FileName.zapBadCharacters(strPrefix);
		File file = Files.createTempFile(getTempDirectoryFile().toPath(), strName.length() < 3 ? strName + "___" : strName, strSuffix).toFile();
		file.deleteOnExit();
		return file;
	}

	/** A new empty file with the given name (its extension kept). */
	public static File createTempFile(String strName) throws IOException {
		int n = strName.lastIndexOf('.');
		return n < 0 ? createTempFile(strName, "") : createTempFile(strName.substring(0, n), strName.substring(n));
	}
}
