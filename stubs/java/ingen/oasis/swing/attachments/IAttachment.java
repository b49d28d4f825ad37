// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.attachments;

import istad.chs.UserContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

/** An attachment of a transaction: a file or a note, or a search tag (type "Tag"). */
public interface IAttachment {
	byte[] getAttachment() throws SQLException;
	byte[] getAttachment(UserContext context) throws SQLException;
	void setAttachment(File file) throws IOException;
	/** The attachment's content in a temporary file of the attachment's file name. */
	default File getAttachmentFile(Connection conn) throws SQLException, IOException {
		String strName = getFileName() == null || getFileName().isBlank() ? "attachment" : new File(getFileName()).getName();
		File f = new File(Files.createTempDirectory("attachment").toFile(), strName);
		byte[] data = getAttachment();
		Files.write(f.toPath(), data == null ? new byte[0] : data);
		f.deleteOnExit();
		f.getParentFile().deleteOnExit();
		return f;
	}
	String getFileName();
	void setFileName(String str);
	String getDescription();
	void setDescription(String str);
	String getNote();
	void setNote(String str);
	String getType();
	String getTagKey();
	String getTagValue();
	String getContactDBID();
	int getContactID();
	String getDistributorID();
	String getManufacturerID();
	Date getCreateDate();
	Date getUpdateDate();
	String getUpdateUserID();
}
