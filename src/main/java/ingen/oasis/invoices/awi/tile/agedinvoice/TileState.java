/*
 * Holds per-invoice state in a JSON object under an "Invoices" array, one entry per DBID and INVID
 * pair. getInvoicesArray finds or creates that array on first use and caches it, and
 * getOrCreateInvoiceState searches it for a matching entry, appending a new one carrying only the
 * two keys when none exists.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice;

import norian.json.JArray;
import norian.json.JObject;

public class TileState {

    JObject jo;
    JArray jaInvoices;
	
    public TileState( JObject jo ) {
        this.jo = jo;
    }

    public TileState() {
        this.jo = new JObject();
    }

	
    public JArray getInvoicesArray(){
        if ( jaInvoices == null ) {
            jaInvoices = jo.getArrayAtPath("Invoices");
            if ( jaInvoices == null ) {
                jaInvoices = new JArray();
                jo.set("Invoices", jaInvoices);
            }
        }
        return jaInvoices;
    }

    /**
     * A match needs both the DBID string and the INVID number to be equal; repeated calls with the
     * same pair return the same object, so changes made to it stay inside jo.
     */
    public JObject getOrCreateInvoiceState(String strDBID, int nInvID) {
        JObject joInvoice = null;
        JArray ja = getInvoicesArray();
        for(int i=0; i<ja.getSize(); i++) {
            JObject joT = ja.getObject(i);
            if(strDBID.equals(joT.getStringForKey("DBID"))) {
                if(nInvID == joT.getIntegerForKey("INVID")) {
                    joInvoice = joT;
                    break;
                }
            }
        }
        if (joInvoice==null) {
            joInvoice = new JObject();
            joInvoice.set("DBID", strDBID);
            joInvoice.set("INVID", nInvID);
            ja.add(joInvoice);
        }
        return joInvoice;
    }

}
