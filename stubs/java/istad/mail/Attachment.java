// Stand-in for the host platform, written from its callers.
package istad.mail;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.swing.JFileChooser;

/** A file to attach to a mail: its name and content. */
public class Attachment {
	private final String strName;
	private final byte[] content;

	public Attachment(String strName, byte[] content) {
		this.strName = strName;
		this.content = content;
	}

	public String getName() {
		return strName;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * The content in a file: a temporary file of the same name when bTemp, else where the user
	 * saves it (null when cancelled).
	 */
	public File getFile(Component cmp, boolean bTemp) throws IOException {
		File f;
		if (bTemp) {
			File dir = Files.createTempDirectory("att").toFile();
			dir.deleteOnExit();
			f = new File(dir, strName);
			f.deleteOnExit();
		} else {
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(new File(strName));
			if (fc.showSaveDialog(cmp) != JFileChooser.APPROVE_OPTION)
				return null;
			f = fc.getSelectedFile();
		}
		Files.write(f.toPath(), content);
		return f;
	}
}
