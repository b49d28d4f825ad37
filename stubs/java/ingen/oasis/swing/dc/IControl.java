// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import istad.sql.DBObject;

/** A data control of an editor: shows one field of the bound data object and writes it back. */
public interface IControl {
	void setup(String strCaption, String strFieldName);
	void setCaption(String strCaption);
	void setParameters(String strParameters);
	void setControlFactory(ControlFactory cf);
	void bind(DBObject dbo);
	/** Shows the bound object's value. */
	void setValues();
	/** Writes the shown value back to the bound object. */
	void getValues();
	String getValue();
	boolean isDataValid();
	void setEditable(int nEditable);
	void adjust();
	void commit();
	Object doFind(String strFind, int nOptions, Object oParameter);
}
