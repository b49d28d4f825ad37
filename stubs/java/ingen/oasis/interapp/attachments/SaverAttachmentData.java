// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.attachments;

import ingen.oasis.swing.attachments.IAttachment;
import istad.chs.UserContext;
import istad.sql.DBObject;

import java.io.File;
import java.nio.file.Files;

/** An attachment to save: a file, the order or invoice it belongs to, how it came (source) and its texts. */
public class SaverAttachmentData {
	private File file;
	private DBObject transaction;
	private String strSource;
	private String strDescription;
	private String strFileName;
	private String strNote;

	public void setAttachment(File file) {
		this.file = file;
	}

	/** The order or invoice the attachment belongs to. */
	public void setFactory(DBObject transaction) {
		this.transaction = transaction;
	}

	public void setSource(String strSource) {
		this.strSource = strSource;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public void setFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	public void setNote(String strNote) {
		this.strNote = strNote;
	}

	/** Saves the attachment; its type is the source. */
	public IAttachment submit(UserContext context) throws Exception {
		IAttachment att = Saver.getInstance().createAttachment(null, context, transaction,
				strFileName != null ? strFileName : file.getName(), strDescription, strSource, Files.readAllBytes(file.toPath()));
		att.setNote(strNote);
		((DBObject) att).save(context.getConnection());
		return att;
	}
}
