// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

/** A party of a document (from, to, sold/bill/ship-to, specifier) with its address. */
public interface IParty {
	String getName();
	void setName(String name);
	String getRole();
	void setRole(String role);
	void setAccount(String account);
	String getManufacturerID();
	String getLineCO();
	String getLine1();
	String getLine2();
	String getCity();
	String getState();
	String getZip();
	String getCounty();
	String getCountry();
	void addContact(String name, String phone, String email);
}
