/*
 * Wraps a JSON object holding one BOM row's ID and whether its description, note and internal note
 * are selected, under the keys id, DESC, NOTE and INOTE. Setters write straight into the wrapped
 * object.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import norian.json.JObject;

public class BOMRowJson {
	private JObject json;
	
	private final static String ROWID_KEY = "id";
	private final static String DESC_KEY = "DESC";
	private final static String NOTE_KEY = "NOTE";
	private final static String INOTE_KEY = "INOTE";
	
	
	public BOMRowJson(JObject json) {
		this.json = json;
	}
	
	public BOMRowJson() {
		json = new JObject();
	}

	public void setRowID(String strID){
		json.set(ROWID_KEY, strID);
	}
	
	public String getRowID() {
		return json.getStringForKey(ROWID_KEY);
	}
	
	public void setDescSelected(boolean bSelected) {
		json.set(DESC_KEY, bSelected);
	}
	
	public boolean getDescSelected() {
		return json.getBooleanForKey(DESC_KEY);
	}
	
	public void setNoteSelected(boolean bSelected) {
		json.set(NOTE_KEY, bSelected);
	}
	
	public boolean getNoteSelected() {
		return json.getBooleanForKey(NOTE_KEY);
	}
	
	public void setINoteSelected(boolean bSelected) {
		json.set(INOTE_KEY, bSelected);
	}
	
	public boolean getINoteSelected() {
		return json.getBooleanForKey(INOTE_KEY);
	}

	/**
	 * Returns a new object built from the wrapped object's JSON text rather than the wrapped
	 * instance.
	 */
	public JObject getJson() throws Exception {
		return new JObject(json.getJSON());
	}
}
