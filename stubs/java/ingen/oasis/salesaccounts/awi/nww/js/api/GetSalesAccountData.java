// Stand-in for the host platform, written from its callers.
package ingen.oasis.salesaccounts.awi.nww.js.api;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.TableDataJson;
import istad.chs.orders.CHSC_PO;
import norian.json.JObject;

/**
 * The sales accounts of an order (its CHSC_POSPLIT rows: account and percent of commission) for
 * the browser: rows of table cells "Account" and "Percent", and the order's close flags.
 */
public class GetSalesAccountData {
	APIContext apiContext;

	public void setApiContext(APIContext apiContext) {
		this.apiContext = apiContext;
	}

	/** Puts each account of the order with its percent (plain text) into hm. */
	public void getOrderSalesAccounts(CHSC_PO po, boolean bAutoSplitCalc, HashMap<String, String> hm) throws Exception {
		hm.putAll(read(apiContext, po));
	}

	Map<String, String> read(APIContext ctx, CHSC_PO po) throws Exception {
		Map<String, String> m = new java.util.LinkedHashMap<>();
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(
				"SELECT AccountID, PercentOfCommission FROM CHSC_POSPLIT WHERE DBID = ? AND POID = ? ORDER BY AccountID")) {
			ps.setString(1, po.getDBID());
			ps.setInt(2, po.getPOID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					BigDecimal bd = rs.getBigDecimal(2);
					m.put(rs.getString(1), bd == null ? "0" : bd.stripTrailingZeros().toPlainString());
				}
			}
		}
		return m;
	}

	static JSONObject cell(Object value) {
		return new JSONObject(new TableDataJson(value).getJson().getJSON());
	}

	public JObject getData(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, Object mime, CHSC_PO po) throws Exception {
		JSONArray rows = new JSONArray();
		if (po != null)
			for (Map.Entry<String, String> e : read(context, po).entrySet())
				rows.put(new JSONObject().put("Account", cell(e.getKey())).put("Percent", cell(e.getValue())));
		return new JObject(new JSONObject().put("salesAccountDataRows", rows)
				.put("bCloseReceivable", po != null && "Y".equals(po.getString("CLOSECOMMISSIONS")))
				.put("bCloseSales", po != null && "Y".equals(po.getCloseInvoicing())).toString());
	}
}
