/*
 * Returns the full list of column definitions for the order's transaction set type, one JSON
 * descriptor per definition in registry order, under the columns key of the response passed in.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.orders.CHSC_PO;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrdersBOMAllColumns extends BaseOrderAxiosApi{

	public OrdersBOMAllColumns() {
		super();
	}
	@Override
	public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, boolean bReadOnly,
			 boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
		
		JArray jsonArr = new JArray();
		
		// The registry is chosen from poSet alone; the PO and the readOnly and showCancelled flags
		// play no part.
		ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(poSet);
		
		for(OrderColumnDefinition def : colr.getOrdersColumns()) {
			BOMColumnJson columnJson = new BOMColumnJson();
			columnJson.setColumnName(def.getName());
			columnJson.setDataType(def.getColumnType());
			columnJson.setWidth(def.getDefaultWidth());
			// The dropdown flag is derived: it is true only when a non-blank dropdown class name
			// is set, and the class name is copied either way.
			columnJson.setDropdown(!NString.blank(def.getDropdownClass()));
			columnJson.setDropdownClass(def.getDropdownClass());
			columnJson.setEditable(def.getEditable());
			jsonArr.add(columnJson.getJson());
		}
		res.set("columns", jsonArr);
		
		return res;
	}

}
