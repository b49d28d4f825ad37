/*
 * Extends the invoice editor's data source with two families of named fields. A name of
 * "Specifier_" plus an index reads or writes one entry of the transaction set's specifier list as
 * a JSON string. A name of "SearchTag_" plus a key reads or writes a row of a search-tag model
 * that is loaded on first use. Every other name goes to the superclass. getValue and setValue pick
 * the handler by prefix and log any exception instead of rethrowing it, so a failed read gives
 * null and a failed write is dropped. A tag key may end in "_Y" or "_N" to show one tag as a pair
 * of yes/no switches.
 */
package ingen.oasis.invoices.awi.editor.general;

import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.invoices.awi.editor.InvoiceEditorSource;
import ingen.oasis.orders.awi.editor.model.SearchTags_model;

import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.projects.CHSC_PROJECTROLE;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;

import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public
class InvoiceEditorGeneralSource
	extends InvoiceEditorSource
{
	/**
	 * Search-tag model, built and loaded on first use by getSearchTagModel and then reused by
	 * every later tag read and write.
	 */
	SearchTags_model tags;
	
	@Override
	public Object getValue(String name, int nRow) {
		Object value = null;

		try {
			if (name.startsWith("Specifier_")) {
				
				value = getSpecifierValue(name);

			} else if (name.startsWith("SearchTag_")) {

				value = getSearchTagValue(name);

			} else {

				value = super.getValue(name, nRow);

			}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}

		return value;
	}

	public SearchTags_model getSearchTagModel() throws Exception {
		// The null check builds and loads the model only once; later calls return the same
		// instance.
		if (tags == null) {
			tags = new SearchTags_model(getContext(), getTransactionSet());
			tags.load();
		}
		return tags;
	}

	public Object getSearchTagValue(String name) throws Exception {
		Object value = null;

		SearchTags_model tm = getSearchTagModel();

		// The full key is tried first, so a real tag whose own key ends in "_Y" or "_N" is used
		// before the suffix handling below; a name with neither suffix and no matching row gives
		// null.
		String strKey = NString.replace(name, "SearchTag_", "");
		int nRow = tm.getFirstRowIndexWithKey(strKey);
		if (nRow < 0) {
			// With "_Y" the value simply mirrors the base tag, e.g. "SearchTag_Urgent_Y" returns
			// Urgent's stored value, or "-" when it is blank.
			if (strKey.endsWith("_Y")) {
				strKey = NString.replace(strKey, "_Y", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				value = tm.getRow(nRow).getRowValue();
			} else if (strKey.endsWith("_N")) {
				strKey = NString.replace(strKey, "_N", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				// With "_N" the value is turned into a switch: a stored "N" reads as "Y", and
				// anything else, including the "-" shown for blank, reads as "N".
				if (NString.equals(tm.getRow(nRow).getRowValue(), "N"))
					value = "Y";
				else
					value = "N";
			}
		} else {
			value = tm.getRow(nRow).getRowValue();
		}

		return value;
	}

	public ArrayList<ICustomerWithRole> getSpecifiers() throws Exception {

		ArrayList<ICustomerWithRole> alCWR = getTransactionSet().getSpecifiers();
		// When the transaction set has no specifiers yet, one empty entry is seeded for each
		// project role read from the database.
		if (alCWR.isEmpty()) {

			CHSC_PROJECTROLE[] roles = CHSC_PROJECTROLE.getAll(getContext().getAnyConnection());
			for (CHSC_PROJECTROLE role : roles) {

				CustomerWithRole cwr = new CustomerWithRole(getContext());
				cwr.setRole(role.getRole());
				alCWR.add(cwr);
			}

			// Storing the seeded list back means seeding happens only while the list is empty.
			getTransactionSet().setSpecifiers(alCWR);
		}

		return alCWR;
	}

	public Object getSpecifierValue(String name) throws Exception {
		Object value = null;

		ArrayList<ICustomerWithRole> alCWR = getTransactionSet().getSpecifiers();

		// The text after "Specifier_" is parsed as a zero-based index; an index at or past the end
		// of the list gives null instead of a JSON string.
		int nCWR = norian.math.Integer.parse(NString.replace(name, "Specifier_", ""));
		if (nCWR < alCWR.size()) {

			JObject jo = new JObject();

			ICustomerWithRole cwr = alCWR.get(nCWR);
			jo.set("Role", cwr.getRole());
			jo.set("DistributorID", cwr.getDistributorID());
			jo.set("CustomerName", cwr.getFreeFormDescription());
			jo.set("ContactDBID", cwr.getContactDBID());
			jo.set("ContactID", cwr.getContactID());

			// A missing contact gives an empty ContactName instead of failing the read.
			CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(), cwr.getContactDBID(), cwr.getContactID());
			if (cnt == null)
				jo.set("ContactName", "");
			else
				jo.set("ContactName", cnt.getFullName());

			// SalesUser is written as the user's full name, which setSpecifierValue resolves back
			// to a user ID.
			jo.set("SalesUser", CHSC_USERS.getUserFullName(getContext(), cwr.getSalesUserID()));

			jo.set("Influence", cwr.getSalesInfluence());

			value = jo.getJSON();
		}

		return value;
	}

	@Override
	public void setValue(String name, int nRow, Object value) {

		try {
			// Without a transaction set, every write is ignored.
			if (getTransactionSet() != null) {
				if (name.startsWith("Specifier_")) {

					setSpecifierValue(name, value);

				} else if (name.startsWith("SearchTag_")) {

					setSearchTagValue(name, value);

				} else {

					super.setValue(name, nRow, value);

				}
			}
		} catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
	}

	public void setSearchTagValue(String name, Object value) throws Exception {
		
		SearchTags_model tm = getSearchTagModel();

		String strKey = NString.replace(name, "SearchTag_", "");
		int nRow = tm.getFirstRowIndexWithKey(strKey);
		if (nRow < 0) {

			// Only String and Boolean values are understood here; any other value leaves
			// strNewValue empty, which acts like switching the pseudo-field off.
			String strNewValue = "";
			if (value instanceof String) {
				strNewValue = (String) value;
				
			} else if (value instanceof Boolean) {
				Boolean b = (Boolean) value;
				strNewValue = b ? "Y" : "N";				
			}

			if (strKey.endsWith("_Y")) {

				strKey = NString.replace(strKey, "_Y", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				// Switching "_Y" on stores "Y"; switching it off clears the tag only if it holds
				// "Y", so it never erases a stored "N".
				if (nRow >= 0) {
					if (NString.equals(strNewValue, "Y"))
						tm.getRow(nRow).setValue("Y");
					else if (NString.equals(tm.getRow(nRow).getRowValue(), "Y"))
						tm.getRow(nRow).setValue("");
				}

			} else if (strKey.endsWith("_N")) {

				strKey = NString.replace(strKey, "_N", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				if (nRow >= 0) {
					// Mirrors the "_Y" case: on stores "N", and off clears only a stored "N".
					if (NString.equals(strNewValue, "Y"))
						tm.getRow(nRow).setValue("N");
					else if (NString.equals(tm.getRow(nRow).getRowValue(), "N"))
						tm.getRow(nRow).setValue("");
				}

			}
		} else {
			// For an exact key match the raw value goes to the row, which converts it and saves it
			// at once.
			tm.getRow(nRow).setValue(value);
		}
	}

	@SuppressWarnings("unchecked")
	public void setSpecifierValue(String name, Object value) throws Exception {

		// ArrayList.clone makes a shallow copy, so the change reaches the transaction set through
		// setSpecifiers as a new list rather than an in-place edit.
		ArrayList<ICustomerWithRole> alCWR = (ArrayList<ICustomerWithRole>) getTransactionSet().getSpecifiers().clone();

		int nCWR = norian.math.Integer.parse(NString.replace(name, "Specifier_", ""));
		if (nCWR < alCWR.size()) {

			// value must be a JSON string shaped like the one getSpecifierValue builds; a
			// non-String fails the cast, and setValue logs the exception.
			JObject jo = new JObject((String) value);

			String strUserID = jo.getStringForKey("SalesUser");

			// SalesUser is tried first as a full name and then as a user ID; if neither matches,
			// the raw text is kept as the ID.
			CHSC_USERS user = CHSC_USERS.getUserByFullName(getContext(), strUserID);
			if (user == null)
				user = CHSC_USERS.getUser(getContext(), strUserID);
			if (user != null)
				strUserID = user.getUserID();

			// ContactName is not read back; the new entry is built only from the keys passed here.
			alCWR.set(nCWR, new CustomerWithRole(getContext(), jo.getStringForKey("Role"), jo.getStringForKey("DistributorID"), jo.getStringForKey("CustomerName"), jo.getStringForKey("ContactDBID"), jo.getIntegerForKey("ContactID"), strUserID, jo.getIntegerForKey("Influence")));

			getTransactionSet().setSpecifiers(alCWR);
		}
	}
}
