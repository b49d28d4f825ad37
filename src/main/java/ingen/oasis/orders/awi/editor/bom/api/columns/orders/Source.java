/*
 * Shows and edits a row's source as text. An edit is mapped back to one of the row's available
 * integer source codes by matching each code's display string, ignoring case. Only
 * TransactionSetRow instances carry a source, so other rows get no value and ignore edits. Both
 * reading and writing are locked once the customer order is transmitted.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;

import norian.json.JObject;

public class Source extends OrderColumnDefinition {

	@Override
	public String getName() {
		return "Source";
	}

	@Override
	public int getDefaultWidth() {
		return 100;
	}

	@Override
	public String getColumnType() {
		return "Text";
	}

	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations) {
		if (row instanceof TransactionSetRow) {
			TransactionSetRow tsr = (TransactionSetRow) row;
			jo.set("value", tsr.getSourceString());
		}

		if (row.getTransactionSet().isCustomerOrderTransmitted()) {
			jo.set("editable", "N");
			jo.set("background","#F4F4F4");
		}
	}

	@Override
	public void setCellValue(ITransactionSetRow row, String strNew) {
		if (row.getTransactionSet().isCustomerOrderTransmitted()) {
			return;
		}
		
		if (row instanceof TransactionSetRow) {
			TransactionSetRow tsr = (TransactionSetRow) row;
			int nOld = tsr.getSource();
			int nNew = nOld;
			
			int[] nSources = tsr.getAvailableSources();
			
			// Upper-casing both sides makes the match case-insensitive.
			strNew = strNew.toUpperCase();
			if (nSources != null) {
				for (int nIndex = 0; nIndex < nSources.length; ++nIndex) {
					String str = tsr.convertSourceToString(nSources[nIndex]);
					str = str.toUpperCase();
					// The first matching code wins. With no match, nNew keeps the old code and
					// nothing is written.
					if (strNew.equals(str)) {
						nNew = nSources[nIndex];
						break; // for
					}
				}
			} else {
				// A row that offers no available sources ignores every edit.
				return; // ignore
			}
			
			if (nNew != nOld) {
				tsr.setSource(nNew);
			}
		}

	}
	
}
