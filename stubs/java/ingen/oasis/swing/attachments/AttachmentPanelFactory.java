// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.attachments;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.awt.BorderLayout;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Makes the attachment panels of editors. */
public class AttachmentPanelFactory {
	private static final AttachmentPanelFactory instance = new AttachmentPanelFactory();

	public static AttachmentPanelFactory getInstance() {
		return instance;
	}

	public IAttachmentPanel newPanel() {
		return new Panel();
	}

	/** Lists the owner's attachments (its getAttachments(UserContext)), read-only. */
	static class Panel extends JPanel implements IAttachmentPanel {
		private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Description", "File", "Note", "Updated", "By"}, 0) {
			public boolean isCellEditable(int r, int c) {
				return false;
			}
		};
		private ArrayList<IAttachment> attachments = new ArrayList<>();
		private final ArrayList<IAttachment> added = new ArrayList<>();
		private UserContext context;

		Panel() {
			super(new BorderLayout());
			add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		}

		@SuppressWarnings("unchecked")
		public void setup(UserContext context, Object parent, DBObject owner, boolean bReadOnly) throws SQLException {
			this.context = context;
			attachments = new ArrayList<>();
			added.clear();
			Object o = owner;
			if (o != null) {
				try {
					Method m = o.getClass().getMethod("getAttachments", UserContext.class);
					Object list = m.invoke(o, context);
					if (list != null)
						attachments = new ArrayList<>((java.util.Collection<IAttachment>)list);
				} catch (ReflectiveOperationException ex) {
					if (ex.getCause() instanceof SQLException)
						throw (SQLException)ex.getCause();
					throw new SQLException("Cannot read attachments of " + o.getClass().getName(), ex);
				}
			}
			model.setRowCount(0);
			for (IAttachment a : getShowAllAttachments(false))
				addRow(a);
		}

		private void addRow(IAttachment a) {
			SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
			model.addRow(new Object[] {a.getDescription(), a.getFileName(), a.getNote(),
				a.getUpdateDate() == null ? "" : f.format(a.getUpdateDate()), a.getUpdateUserID()});
		}

		public void add(IAttachment a) {
			attachments.add(a);
			added.add(a);
			if (!"Tag".equals(a.getType()))
				addRow(a);
		}

		/** All attachments, or those that are not search tags. */
		public ArrayList<IAttachment> getShowAllAttachments(boolean bAll) {
			ArrayList<IAttachment> list = new ArrayList<>();
			for (IAttachment a : attachments)
				if (bAll || !"Tag".equals(a.getType()))
					list.add(a);
			return list;
		}

		/** Whether attachments were added or changed (e.g. their description) and not saved yet. */
		public boolean isDirty() {
			for (IAttachment a : attachments)
				if (added.contains(a) || a instanceof DBObject && ((DBObject)a).isModified())
					return true;
			return false;
		}

		/** Saves the added and the changed attachments that are data objects on the context's connection. */
		public void save() throws SQLException {
			for (IAttachment a : attachments) {
				if (a instanceof DBObject && (added.contains(a) || ((DBObject)a).isModified()))
					((DBObject)a).save(context != null ? context.getAnyConnection() : ((DBObject)a).getConnection());
			}
			added.clear();
		}
	}
}
