package ingen.oasis.orders.awi.editor;

import ingen.oasis.interapp.supervisor.ICustomerWithRole;

import istad.chs.UserContext;
import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.supervisor.CHSC_USERS;

import java.sql.SQLException;

/**
 * This class manages contact information. Like getting the
 * full name of a person by knowing the contact ID. 
 * 
 *
 */
public class Contact_model {
	/**
	 * Passed to every CHS lookup this class makes.
	 */
	UserContext context;
	/**
	 * Constructor
	 * @param context - The user context requires by many CHS calls.
	 */
	public Contact_model(UserContext context) {
		this.context = context;
	}
	/**
	 * Returns a representable full name of an end user.
	 * 
	 * @param obj - Can be either an istad.chs.contacts.CHSC_CONTACTS object or an ingen.oasis.interapp.supervisor.ICustomerWithRole object or null
	 * @return - Empty string if no contact was found from the passed obj. None empty string with the fullname from contact.
	 * @throws SQLException - If there was a database error requesting contact information.
	 */
	public String getContactFullName(Object obj) throws SQLException {
		String fullName = "";
		CHSC_CONTACTS cnt = getContact(obj);
		// The empty-string default only stands when no contact is resolved; otherwise the
		// contact's own value is returned as given.
		if (cnt != null) fullName = cnt.getFullName();
		return fullName;
	}
	/**
	 * Returns the EMail address of an end user.
	 * 
	 * @param obj - Can be either an istad.chs.contacts.CHSC_CONTACTS object or an ingen.oasis.interapp.supervisor.ICustomerWithRole object or null
	 * @return - Empty string if no contact was found from the passed obj. None empty string with the EMail address from contact or emplty string if no address listed.
	 * @throws SQLException - If there was a database error requesting contact information.
	 */
	public String getContactEMail(Object obj) throws SQLException {
		String email = "";
		CHSC_CONTACTS cnt = getContact(obj);
		if (cnt != null) email = cnt.getEMail();
		return email;
	}
	/**
	 * Return the Phone Number of a contact.
	 * @param obj - Can be either an istad.chs.contacts.CHSC_CONTACTS object or an ingen.oasis.interapp.supervisor.ICustomerWithRole object or null
	 * @return - Empty string if no contact was found from the passed obj. None empty string with the Phone Number from contact or emplty string if no Phone Number is listed.
	 * @throws SQLException - If there was a database error requesting contact information.
	 */
	public String getContactPhoneNumber(Object obj) throws SQLException {
		String phone = "";
		CHSC_CONTACTS cnt = getContact(obj);
		if (cnt != null) phone = cnt.getPhoneNumber();
		return phone;
	}
	/**
	 * Returns the CHSC_CONTACTS object from the passed in object.
	 * 
	 * @param obj - Can be either an istad.chs.contacts.CHSC_CONTACTS object or an ingen.oasis.interapp.supervisor.ICustomerWithRole object or null
	 * @return - The contact, or null if no contact was found from the passed obj.
	 * @throws SQLException - If there was a database error requesting contact information.
	 */
	public CHSC_CONTACTS getContact(Object obj) throws SQLException {
		CHSC_CONTACTS cnt = null;
		// Any other type, including null, falls through both instanceof checks and yields null.
		if (obj instanceof ICustomerWithRole) {
			ICustomerWithRole cwr = (ICustomerWithRole) obj;
			// A contact ID of 0 means no contact is linked, so no lookup is made and null is
			// returned.
			if (cwr.getContactID() != 0) {
				cnt = CHSC_CONTACTS_Factory.getInstance().getContact(context, cwr.getContactDBID(), cwr.getContactID());
			}
		} else if (obj instanceof CHSC_CONTACTS) {
			cnt = (CHSC_CONTACTS) obj;
		}
		return cnt;
	}
	/**
	 * Gets a specified user by user GUID.
	 * 
	 * @param strUserID - The GUID ID of the user requested.
	 * @return - Returns a user or null.
	 * @throws SQLException - On database errors.
	 */
	public CHSC_USERS getUser(String strUserID) throws SQLException {
		return CHSC_USERS.getUser(context, strUserID);
	}
	/**
	 * Gets a specified user's full name requested by the user GUI.
	 * 
	 * @param strUserID - User's GUI ID request.
	 * @return - Full name of user. 
	 * @throws SQLException - On database errors.
	 */
	public String getUserName(String strUserID) throws SQLException {
		return CHSC_USERS.getUserFullName(context, strUserID);
	}	 
	/**
	 * Returns the phone number from an end-user.
	 * 
	 * @param obj - A CHSC_USERS object or the ID of a user.
	 * @return - Returns the users phone number, or null if no user was found.
	 * @throws SQLException - On database errors.
	 */
	public String getUserPhoneNumber(Object obj) throws SQLException {
		String phone = null;
		CHSC_USERS u = null;
		// Takes either a user object or a user ID string; any other type, or null, returns null
		// rather than an empty string.
		if (obj instanceof CHSC_USERS) u = (CHSC_USERS) obj;
		else if (obj instanceof String) u = getUser((String) obj);
		if (u != null) {
			phone = u.getPhoneNumber();
		}
		return phone;
	}
}
