// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import ingen.oasis.swing.dc.LabelLabelField;
import ingen.oasis.swing.dc.LabeledComboBox;
import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_USERS;

/** Editor controls over the company's users: a user shown by display ID, quoter and CSR choosers. */
public class DC {
	private static final DC instance = new DC();

	public static DC getInstance() {
		return instance;
	}

	/** A label showing the display ID of the user whose ID the field holds. */
	public LabelLabelField newUserDisplayIDLabel(UserContext context, String strFieldName, String strCaption) {
		return new LabelLabelField(strCaption, strFieldName) {
			@Override
			protected void show(Object value) {
				try {
					super.show(value == null ? null : CHSC_USERS.getUserDisplayID(context, value.toString()));
				} catch (java.sql.SQLException e) {
					super.show(value);
				}
			}
		};
	}

	/** A chooser of the quoters' user IDs (with a blank first choice when bAllowNone). */
	public LabeledComboBox newLabeledQuoterComboBox(UserContext context, String strCaption, String strFieldName, boolean bAllowNone) {
		return chooser(strCaption, strFieldName, bAllowNone, CHSC_USERS.getQuoters(context));
	}

	/** A chooser of the customer service representatives' user IDs. */
	public LabeledComboBox newLabeledCSRComboBox(UserContext context, String strCaption, String strFieldName, boolean bAllowNone) {
		return chooser(strCaption, strFieldName, bAllowNone, CHSC_USERS.getCSRs(context));
	}

	private static LabeledComboBox chooser(String strCaption, String strFieldName, boolean bAllowNone, CHSC_USERS[] users) {
		LabeledComboBox cb = new LabeledComboBox(strCaption, strFieldName);
		String[] ids = new String[users.length];
		for (int n = 0; n < ids.length; n++)
			ids[n] = users[n].getUserID();
		if (bAllowNone)
			cb.setModel("", ids);
		else
			cb.setModel(ids);
		return cb;
	}
}
