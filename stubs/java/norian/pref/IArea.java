// Stand-in for the host platform, written from its callers.
package norian.pref;

/** A named group of stored preferences. */
public interface IArea {
	String get(String strKey, String strDefault);

	int get(String strKey, int nDefault);

	void set(String strKey, String strValue);

	void set(String strKey, int nValue);
}
