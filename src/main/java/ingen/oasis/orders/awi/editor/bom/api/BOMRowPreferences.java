/*
 * Keeps per-PO BOM row selections in the user's preferences, in the bom_row_preferences area under
 * a key built from DB ID and PO ID. Rows are read once from a stored JSON array into allRows;
 * updateRow changes that cache and writes the whole list back. Errors while reading or writing are
 * logged, not thrown.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.pref.IArea;
import norian.util.Debug;
import norian.util.NString;

public class BOMRowPreferences {
	public static String BOM_ROW_PREFERENCES_AREA = "bom_row_preferences";
	private final String preferenceKey;
	private List<BOMRowJson> allRows = new ArrayList<BOMRowJson>();
	
	public BOMRowPreferences(String strDBID, int nPOID) {
		// For DB ID "DB1" and PO 42 the key is "orders_bom_rows:DB1:42".
		preferenceKey = "orders_bom_rows:" + strDBID + ":" + nPOID;
	}
	
	public List<BOMRowJson> getPreferences(UserContext context){
		// Loading runs only while the cache is empty, so a missing or empty stored value means a
		// fresh read on every later call.
		if (allRows.isEmpty()) {
			try {
				IArea preferenceArea = context.getUserPreferences(BOM_ROW_PREFERENCES_AREA);
				String prefrenceString = preferenceArea.get(preferenceKey, "");
				if (!NString.isBlank(prefrenceString)) {
					JArray jsonArr = new JArray(prefrenceString);
					for (int idx  = 0; idx < jsonArr.getSize(); idx++) {
						@SuppressWarnings("unchecked")
						JObject json = (JObject) jsonArr.get(idx);
						allRows.add(new BOMRowJson(json));
					}
				}
			}catch(Exception ex) {
				Debug.getInstance().log(ex);
			}
		}
		return allRows;
	}
	
	public void setPreferences(UserContext context, List<BOMRowJson> rows){
		try {
			JArray jsonArr = new JArray();
			for(BOMRowJson preference : rows) {
				JObject json = preference.getJson();
				jsonArr.add(json);
			}
			IArea preferenceArea = context.getUserPreferences(BOM_ROW_PREFERENCES_AREA);
			preferenceArea.set(preferenceKey, jsonArr.getJSON());
		}catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
	}
	
	public BOMRowJson getPreferenceForRow(UserContext context, String strID){
		if (allRows.isEmpty()) {
			getPreferences(context);
		}
		for(BOMRowJson jRow : allRows) {
			if(NString.equals(jRow.getRowID(), strID)) {
				return jRow;
			}
		}
		// With no stored match, a default row with every flag false is returned but not added to
		// the cache.
		BOMRowJson jRow = new BOMRowJson();
		jRow.setRowID(strID);
		jRow.setDescSelected(false);
		jRow.setNoteSelected(false);
		jRow.setINoteSelected(false);
		return jRow;
	}
	
	public void updateRow(UserContext context, BOMRowJson jRow) {
		if (allRows.isEmpty()) {
			getPreferences(context);
		}
		// A cached entry with the same row ID is replaced in place; otherwise the row is appended.
		if (!allRows.isEmpty()) {
			boolean bAdd = true;
			for(int nRow = 0; nRow<allRows.size(); nRow++) {
				BOMRowJson jORow = allRows.get(nRow);
				if (NString.equals(jORow.getRowID(), jRow.getRowID())) {
					allRows.set(nRow, jRow);
					bAdd = false;
					break;
				}
			}
			if (bAdd) allRows.add(jRow);
		}else {
			allRows.add(jRow);
		}
		setPreferences(context, allRows);
	}
}
