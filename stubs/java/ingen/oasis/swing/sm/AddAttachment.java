// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.sm;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.awt.Component;

import javax.swing.JFileChooser;

/** Asks the user for one more file to send with a message about the given object. */
public class AddAttachment {
	private final UserContext context;
	private final DBObject dbo;

	public AddAttachment(UserContext context, DBObject dbo) {
		this.context = context;
		this.dbo = dbo;
	}

	/** The chosen file, or null when the user cancels. */
	public Object getAttachment(Component parent) {
		JFileChooser fc = new JFileChooser();
		return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}
}
