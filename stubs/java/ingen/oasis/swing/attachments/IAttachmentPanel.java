// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.attachments;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

/** The attachments of a data object, shown in an editor. */
public interface IAttachmentPanel {
	void setup(UserContext context, Object parent, DBObject owner, boolean bReadOnly) throws SQLException;
	ArrayList<IAttachment> getShowAllAttachments(boolean bAll);
	/** Adds an attachment made outside the panel; it is saved with the panel. */
	void add(IAttachment attachment);
	boolean isDirty();
	void save() throws SQLException;
}
