/*
 * Serves the general order editor and handles two field-name families before deferring to
 * OrderEditorSource. "Specifier_<n>" fields read and write the nth customer-with-role entry of the
 * transaction set as a JSON string. "SearchTag_<key>" fields read and write rows of a lazily
 * loaded SearchTags_model. When no row matches, keys ending in "_Y" or "_N" map onto one base tag
 * row as paired yes/no checkboxes. getValue and setValue log and swallow exceptions, so a failed
 * lookup yields null or leaves the data unchanged.
 */
package ingen.oasis.orders.awi.editor.general;

import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.orders.awi.editor.OrderEditorSource;
import ingen.oasis.orders.awi.editor.model.SearchTags_model;

import istad.chs.contacts.CHSC_CONTACTS;
import istad.chs.contacts.CHSC_CONTACTS_Factory;
import istad.chs.projects.CHSC_PROJECTROLE;
import istad.chs.supervisor.CHSC_USERS;

import java.util.ArrayList;

import norian.json.JObject;
import norian.util.Debug;
import norian.util.NString;

public class OrderEditorGeneralSource extends OrderEditorSource {
  
	/**
	 * Loaded on the first getSearchTagModel call and reused afterwards, so every search-tag read
	 * and write goes through the same model instance.
	 */
	SearchTags_model tags;

	/**
	 * Dispatches on the name prefix; nRow is passed only to the superclass.
	 */
	@Override
	public Object getValue(String name, int nRow) {
    Object value = null;
    try {
    	if(name.startsWith("Specifier_")) {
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
		if(tags==null) {
			tags = new SearchTags_model(getContext(), getTransactionSet());
			tags.load();
		}
		return tags;
	}
	
	/**
	 * An exact key match wins and returns the row value. Otherwise, for example,
	 * "SearchTag_Rated_Y" returns the raw value of the "Rated" row, while "SearchTag_Rated_N"
	 * returns "Y" when that row holds "N" and "N" otherwise. An unmatched key with neither suffix
	 * returns null.
	 */
	public Object getSearchTagValue(String name) throws Exception {
		Object value = null;
		SearchTags_model tm = getSearchTagModel();
		String strKey = NString.replace(name, "SearchTag_", "");
		
		// --------------------------------------------
		// Find first row with that
		// --------------------------------------------
		int nRow = tm.getFirstRowIndexWithKey(strKey);
		if(nRow<0) {
			// --------------------------------------------
			// Not found,, look for _Y
			// --------------------------------------------
			if(strKey.endsWith("_Y")) {
				strKey = NString.replace(strKey, "_Y", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				// The _Y form returns the stored value as is, unlike the _N form below, which
				// always returns "Y" or "N".
				value = tm.getRow(nRow).getRowValue();
			} else if(strKey.endsWith("_N")) {
				// --------------------------------------------
				// Not found,, look for _N
				// --------------------------------------------
				strKey = NString.replace(strKey, "_N", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				if(NString.equals(tm.getRow(nRow).getRowValue(), "N")) {
					value = "Y"; // if No is found, then we return Yes
				} else {
					value = "N";
				}
			}
		} else {
			value = tm.getRow(nRow).getRowValue();
		}
		return value;
	}
	
	/**
	 * When the transaction set has no specifiers, one CustomerWithRole is built per project role
	 * with only its role set. The list is stored on the transaction set, so later calls return
	 * those entries rather than rebuilding them.
	 */
	public ArrayList<ICustomerWithRole> getSpecifiers() throws Exception {
		// --------------------------------------------
		// First, try to get the specifier roles off this transactionset
		// --------------------------------------------
		ArrayList<ICustomerWithRole> alCWR = getTransactionSet().getSpecifiers();
		
		// --------------------------------------------
		// If it doesn't have the roles, then create the roles 
		// from CHSC_PROJECTROLE, make them a CustomerWithRole
		// and place them on the order
		// --------------------------------------------
		if(alCWR.isEmpty()) {
			
			// --------------------------------------------
			// Load roles for project
			// --------------------------------------------
			CHSC_PROJECTROLE[] roles = CHSC_PROJECTROLE.getAll(getContext().getAnyConnection());
			
			// --------------------------------------------
			// Make Customer with role for each role allowed
			// --------------------------------------------
			for (CHSC_PROJECTROLE role : roles) {
				CustomerWithRole cwr = new CustomerWithRole(getContext());
				cwr.setRole(role.getRole());
				alCWR.add(cwr);
			}
			
			// --------------------------------------------
			// Place the specifier roles on the order
			// --------------------------------------------
			getTransactionSet().setSpecifiers(alCWR);
		}
		
		return alCWR;
	}
  
	/**
	 * The index is the text after "Specifier_"; an index at or beyond the list size returns null.
	 * This reads the set's list directly, so unlike getSpecifiers it never creates default roles.
	 */
	public Object getSpecifierValue(String name) throws Exception {
		Object value = null;

		// --------------------------------------------
		// First, try to get the specifier roles off this transactionset
		// --------------------------------------------
		ArrayList<ICustomerWithRole> alCWR = getTransactionSet().getSpecifiers();
		int nCWR = norian.math.Integer.parse(NString.replace(name, "Specifier_", ""));
		
		// --------------------------------------------
		// Return Role
		// --------------------------------------------
		if(nCWR<alCWR.size()) {
			
			// --------------------------------------------
			// Create JSON Data
			// --------------------------------------------
			JObject jo = new JObject();
			ICustomerWithRole cwr = alCWR.get(nCWR);
			jo.set("Role", cwr.getRole());
			jo.set("DistributorID", cwr.getDistributorID());
			jo.set("CustomerName", cwr.getFreeFormDescription());
			jo.set("ContactDBID", cwr.getContactDBID());
			jo.set("ContactID", cwr.getContactID());

			// --------------------------------------------
			// Get Contact Name
			// --------------------------------------------
			CHSC_CONTACTS cnt = CHSC_CONTACTS_Factory.getInstance().getContact(getContext(), cwr.getContactDBID(), cwr.getContactID());
			// A missing contact gives an empty ContactName rather than omitting the key.
			if (cnt==null){
				jo.set("ContactName", "");
			} else {
				jo.set("ContactName", cnt.getFullName());
			}
			
			// --------------------------------------------
			// Get Sales User Name
			// --------------------------------------------
			jo.set("SalesUser", CHSC_USERS.getUserFullName(getContext(), cwr.getSalesUserID()));
			jo.set("Influence", cwr.getSalesInfluence());
			
			// --------------------------------------------
			// Value is a JSON Object String
			// --------------------------------------------
			value = jo.getJSON();
		}
		return value;
	}
	
  @Override
  public void setValue(String name, int nRow, Object value)  {
    try {
      // Writes are ignored silently while no transaction set is loaded.
      if(getTransactionSet() != null ){
    	if(name.startsWith("Specifier_")) {
      		setSpecifierValue(name, value);
      	} else if (name.startsWith("SearchTag_")) {
      		setSearchTagValue(name, value);
        } else {
      		super.setValue(name, nRow, value);
      	}
      }
    } catch (Exception ex){
      Debug.getInstance().log(ex);
    }
  }
  
	/**
	 * An exact key match stores the value unchanged. For suffixed keys the value is normalised to
	 * "Y"/"N" from a Boolean, taken as is from a String, or "" otherwise. For example, setting
	 * "Rated_N" true stores "N" in "Rated"; setting it false clears the row only when it holds
	 * "N", so a "Y" set through "Rated_Y" survives.
	 */
	public void setSearchTagValue(String name, Object value) throws Exception {
		SearchTags_model tm = getSearchTagModel();
		String strKey = NString.replace(name, "SearchTag_", "");
		
		// --------------------------------------------
		// Find first row with that
		// --------------------------------------------
		int nRow = tm.getFirstRowIndexWithKey(strKey);
		if(nRow<0) {
			// --------------------------------------------
			// Not found,, look for _Y
			// --------------------------------------------
			String strNewValue = "";
			if (value instanceof String) {
				strNewValue = (String) value;
			} else if (value instanceof Boolean) {
				Boolean b = (Boolean) value;
				strNewValue = b.booleanValue()?"Y":"N";
			}
			if(strKey.endsWith("_Y")) {
				strKey = NString.replace(strKey, "_Y", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				// An unknown base key is ignored without error.
				if(nRow>=0 ) {
					if(NString.equals(strNewValue, "Y")) {
						// --------------------------------------------
						// Make this tag
						// --------------------------------------------
						tm.getRow(nRow).setValue("Y");
					} else if(NString.equals(tm.getRow(nRow).getRowValue(), "Y")) {
						// --------------------------------------------
						// Remove this tag
						// --------------------------------------------
						tm.getRow(nRow).setValue("");
					}
				}
			} else if(strKey.endsWith("_N")) {
				// --------------------------------------------
				// Not found,, look for _N
				// --------------------------------------------
				strKey = NString.replace(strKey, "_N", "");
				nRow = tm.getFirstRowIndexWithKey(strKey);
				if(nRow>=0 ) {
					if(NString.equals(strNewValue, "Y")) {
						// --------------------------------------------
						// Make this tag No
						// --------------------------------------------
						tm.getRow(nRow).setValue("N");
					} else if(NString.equals(tm.getRow(nRow).getRowValue(), "N")) {
						// --------------------------------------------
						// Remove this tag
						// --------------------------------------------
						tm.getRow(nRow).setValue("");
					}
				}
			}
		} else {
			tm.getRow(nRow).setValue(value);
		}
	}
  
	/**
	 * The value must be a JSON string with the keys getSpecifierValue produces. The list is cloned
	 * and the entry at the index replaced, then the clone is set back on the transaction set. An
	 * index at or beyond the list size changes nothing.
	 */
	public void setSpecifierValue(String name, Object value) throws Exception {
		// --------------------------------------------
		// Gather data
		// --------------------------------------------
		ArrayList<ICustomerWithRole> alCWR = (ArrayList<ICustomerWithRole>)getTransactionSet().getSpecifiers().clone();
		int nCWR = norian.math.Integer.parse(NString.replace(name, "Specifier_", ""));

		// --------------------------------------------
		// Attempt to set the the Role
		// --------------------------------------------
		if(nCWR<alCWR.size()) {
			
			// --------------------------------------------
			// Create JSON Data
			// --------------------------------------------
			JObject jo = new JObject((String) value);

			// --------------------------------------------
			// Resolve Sales User
			// --------------------------------------------
			String strUserID = jo.getStringForKey("SalesUser");
			// SalesUser may hold a full name, as getSpecifierValue emits, or a user ID. The full
			// name is tried first, then the ID; if neither matches, the raw text is stored as the
			// user ID.
			CHSC_USERS user = CHSC_USERS.getUserByFullName(getContext(), strUserID);
			if(user==null) {
				user = CHSC_USERS.getUser(getContext(), strUserID);
			}
			if(user!=null) {
				strUserID = user.getUserID();
			}
			
			// --------------------------------------------
			// Set the data
			// --------------------------------------------
			ICustomerWithRole cwr = new CustomerWithRole(
					getContext(),
					jo.getStringForKey("Role"), 
					jo.getStringForKey("DistributorID"), 
					jo.getStringForKey("CustomerName"), 
					jo.getStringForKey("ContactDBID"), 
					jo.getIntegerForKey("ContactID"), 
					strUserID, 
					jo.getIntegerForKey("Influence"));
			alCWR.set(nCWR, cwr);
			getTransactionSet().setSpecifiers(alCWR);
		}
	}
}
