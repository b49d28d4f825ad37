package ingen.oasis.invoices.awi.editor.bom.api;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.pref.IArea;
import norian.util.Debug;
import norian.util.NString;

/**
 * Gets user preferences for a bom rows for a given invoice
 */
public class BOMRowPreferences {
    
    public static String BOM_ROW_PREFERENCES_AREA = "bom_row_preferences";
    
    private final String preferenceKey;
    
    private List<BOMRowJson> allRows = new ArrayList<>(); 
    
    /** Gen the preferences key. */
    public BOMRowPreferences(String strDBID, int nPOID) {
        
        // One stored entry per database and order, e.g. "invoices_bom_rows:db1:42" for strDBID
        // "db1" and nPOID 42.
        preferenceKey = "invoices_bom_rows:" + strDBID + ":" + nPOID;
    }

    /**
     * Get any saved pereferences from the user.
     */
    public List<BOMRowJson> getPreferences(UserContext context) {
        // The store is read only while the cache is empty. An empty stored value therefore causes
        // a fresh read on every call.
        if (allRows.isEmpty()) {
            try {
                IArea preferenceArea = context.getUserPreferences(BOM_ROW_PREFERENCES_AREA);
                String prefrenceString = preferenceArea.get(preferenceKey, "");
                if (!NString.isBlank(prefrenceString)) {
                    JArray jsonArr = new JArray(prefrenceString);
                    for (int idx = 0; idx < jsonArr.getSize(); idx++) {
                        JObject json = (JObject) jsonArr.get(idx);
                        allRows.add(new BOMRowJson(json));
                    }
                }
            } catch (Exception ex) {
                // Bad JSON or a non-object element is only logged. Rows added before the failure
                // stay cached.
                Debug.getInstance().log(ex);
            }
        }
        // Returns the live cached list, so callers that change it change the cache.
        return allRows;
    }
    
    public void setPreferences(UserContext context, List<BOMRowJson> rows) {
        try {
            JArray jsonArr = new JArray();
            for (BOMRowJson preference: rows) {
                JObject json = preference.getJson();
                jsonArr.add(json);
            }
            
            IArea preferenceArea = context.getUserPreferences(BOM_ROW_PREFERENCES_AREA);
            // Replaces the whole stored array for this key with the given rows.
            preferenceArea.set(preferenceKey, jsonArr.getJSON());
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
        }
    }
    
    /** Given a row ID get the row json.  For now always return false on a new one */
    public BOMRowJson getPreferenceForRow(UserContext context, String strID) {
        if (allRows.isEmpty()) {
            getPreferences(context);
        }
        for (BOMRowJson jRow: allRows) {
            if (NString.equals(jRow.getRowID(), strID)) {
                return jRow;
            }
        }
        // Create a new one
        BOMRowJson jRow = new BOMRowJson();
        // The new row is neither cached nor saved here. It persists only once it is passed to
        // updateRow.
        jRow.setRowID(strID);
        jRow.setDescSelected(false);
        jRow.setNoteSelected(false);
        jRow.setINoteSelected(false);
        
        return jRow;
    }
    
    /**
     * When a row is updated save the change and save the memory and preference. 
     * 
     * @param context
     * @param jRow 
     */
    public void updateRow(UserContext context, BOMRowJson jRow) {
        // An empty cache is read from the store first, so the save below keeps the other stored
        // rows.
        if (allRows.isEmpty()) {
            getPreferences(context);
        }
        if (!allRows.isEmpty()) {
            boolean bAdd = true;  // Track if we need to add it.  If not found, we add over.
            for (int nRow = 0; nRow < allRows.size(); nRow++) {
                BOMRowJson jORow = allRows.get(nRow);
                // Rows are matched by ID, and only the first match is replaced.
                if (NString.equals(jORow.getRowID(), jRow.getRowID())) {
                    allRows.set(nRow, jRow);
                    bAdd = false;
                    break;
                }
            }
            if (bAdd) {
                allRows.add(jRow);
            }
        } else {
            allRows.add(jRow);
        }
        // Every update saves the full cached list.
        setPreferences(context, allRows);
    }
}
