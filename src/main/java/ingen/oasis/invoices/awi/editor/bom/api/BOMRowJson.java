/*
 * Wraps a JObject holding one BOM row's id and three boolean selection flags, keyed "id", "DESC",
 * "NOTE" and "INOTE". Each setter writes straight into the wrapped object, and getJson builds a
 * new JObject from its serialized text.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import norian.json.JObject;

/** Keeps track of rows jSON and creates it
 *
 */
public class BOMRowJson {
    /**
     * The first constructor keeps the caller's JObject reference, so the setters change that same
     * object.
     */
    private JObject json;
    
    private static final String ROWID_KEY = "id";
    private static final String DESC_KEY = "DESC";
    private static final String NOTE_KEY = "NOTE";
    private static final String INOTE_KEY = "INOTE";
    
    public BOMRowJson(JObject json) {
        this.json = json;
    }
    
    public BOMRowJson() {
        this.json = new JObject();
    }
    
    
    public void setRowID(String strID) {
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
     * Round-trips through the JSON text, so the result is a new object built from the current
     * state. Serialization or parse errors propagate as Exception.
     */
    public JObject getJson() throws Exception {
        return new JObject(json.getJSON());
    }
}
