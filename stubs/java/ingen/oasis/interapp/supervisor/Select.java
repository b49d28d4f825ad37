// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.supervisor;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.sql.DBObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Dialogs that let the user pick a customer, a workgroup, or a business or one of its contacts. */
public class Select {
	private static final Select instance = new Select();

	public static Select getInstance() {
		return instance;
	}

	/** A choice shown by its label. */
	private static final class Choice {
		final Object o;
		final String strLabel;

		Choice(Object o, String strLabel) {
			this.o = o;
			this.strLabel = strLabel;
		}

		@Override
		public String toString() {
			return strLabel;
		}
	}

	private static Object pick(Component cmp, String strTitle, List<Choice> choices) {
		if (choices.isEmpty()) {
			JOptionPane.showMessageDialog(cmp, "Nothing to choose from.", strTitle, JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		JList<Choice> list = new JList<>(choices.toArray(new Choice[0]));
		list.setSelectedIndex(0);
		if (JOptionPane.showConfirmDialog(cmp, new JScrollPane(list), strTitle, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		return list.getSelectedValue() == null ? null : list.getSelectedValue().o;
	}

	/**
	 * Lets the user pick a customer (of the workgroup when one is given; the direct customer, when
	 * configured, first). Returns null when cancelled.
	 */
	public CHSC_DISTRIBUTORS selectDistributor(UserContext context, Component cmp, String strTerritoryID, String strFilter,
			String strDirectCustomerID, boolean bActiveOnly, int nKind) {
		List<Choice> choices = new ArrayList<>();
		for (CHSC_DISTRIBUTORS d : DBObject.rows(context.getAnyConnection(), CHSC_DISTRIBUTORS.class, "1=1 ORDER BY DISTRIBUTORNAME")) {
			if (strTerritoryID != null && !ofTerritory(context, d, strTerritoryID) && !d.getDistributorID().equals(strDirectCustomerID))
				continue;
			Choice c = new Choice(d, d.getDistributorName() + " (" + d.getDistributorID() + ")");
			if (d.getDistributorID().equals(strDirectCustomerID))
				choices.add(0, c);
			else
				choices.add(c);
		}
		return (CHSC_DISTRIBUTORS) pick(cmp, "Select customer", choices);
	}

	/** Whether the workgroup reps the customer (CHSC_DISTRIBUTORS_REPPED_BY). */
	private static boolean ofTerritory(UserContext context, CHSC_DISTRIBUTORS d, String strTerritoryID) {
		for (istad.chs.supervisor.CHSC_DISTRIBUTORS_REPPED_BY by : istad.chs.supervisor.CHSC_DISTRIBUTORS_REPPED_BY.getForDistributor(context.getAnyConnection(), d.getDistributorID()))
			if (strTerritoryID.trim().equals(String.valueOf(by.getTerritoryID())))
				return true;
		return false;
	}

	/** Lets the signed-in user pick a workgroup. */
	public CHSC_TERRITORY SelectMyWorkgroup(Component cmp) {
		List<Choice> choices = new ArrayList<>();
		for (CHSC_TERRITORY t : CHSC_TERRITORY.getAllRows(UserLogin.getContext()))
			choices.add(new Choice(t, t.toString()));
		return (CHSC_TERRITORY) pick(cmp, "Select workgroup", choices);
	}

	/** Lets the user pick one of the businesses (manufacturers, customers) or, with bContacts, one of their contacts. */
	public Object selectFromBusinesses(UserContext context, Component cmp, Vector<?> businesses, boolean bContacts) {
		List<Choice> choices = new ArrayList<>();
		for (Object b : businesses) {
			if (b instanceof CHSC_MANUFACTURERS)
				choices.add(new Choice(b, ((CHSC_MANUFACTURERS) b).getManufacturerName()));
			else if (b instanceof CHSC_DISTRIBUTORS) {
				CHSC_DISTRIBUTORS d = (CHSC_DISTRIBUTORS) b;
				choices.add(new Choice(d, d.getDistributorName()));
				if (bContacts)
					for (CHSC_CONTACTS c : DBObject.rows(context.getAnyConnection(), CHSC_CONTACTS.class, "DISTRIBUTORID=? ORDER BY LASTNAME",
							d.getDistributorID()))
						choices.add(new Choice(c, "    " + c.getFullName()));
			}
		}
		return pick(cmp, "Select", choices);
	}
}
