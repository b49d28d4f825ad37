/*
 * Stores the BOM grid columns sent by the client as the user's preferences for the current order
 * kind, under the same keys that OrdersBOMUserColumns reads.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

public class SaveUserColumns extends BaseOrderAxiosApi {
    
    private static final String COLUMNS_KEY = "columns";
    
    @Override
    public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
        JObject request = getRequest(req);
        // Each element of the "columns" array must be a JObject; the double cast through Object
        // compiles for any element type but throws ClassCastException at run time for anything
        // else.
        JArray jsonArr = request.getArrayForKey(COLUMNS_KEY);
        List<BOMColumnJson> newColumns = new ArrayList<>();
        for (int idx = 0; idx < jsonArr.getSize(); idx++) {
            BOMColumnJson newColumn = new BOMColumnJson((JObject) (Object) jsonArr.get(idx));
            newColumns.add(newColumn);
        }
        // Commissioned and consolidation sets get their own keys; every other set type, not only
        // resell, is saved under the resell key.
        if (poSet instanceof ingen.oasis.orders.commissioned.TransactionSet) {
            (new BOMColumnPreferences("commission_order_bom_columns")).setPreferences(context.getUserContext(), newColumns);
        } else if (poSet instanceof ingen.oasis.orders.consolidation.TransactionSet) {
            (new BOMColumnPreferences("consolidation_order_bom_columns")).setPreferences(context.getUserContext(), newColumns);
        } else {
            (new BOMColumnPreferences("resell_order_bom_columns")).setPreferences(context.getUserContext(), newColumns);
        } 
        // Returns a fresh empty object rather than res.
        return new JObject();
    }
}
