// Stand-in for the host platform, written from its callers.
package ingen.oasis.tags.awi.api;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.documents.Host;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.orders.ITransactionSet;
import istad.chs.orders.CHSC_PO;
import norian.json.JArray;

/** Replaces an order's search tags with the rows the browser sends ({"TagKey", "TagValue"}). */
public class SaveSearchTagsData {
	APIContext apiContext;

	public void setApiContext(APIContext apiContext) {
		this.apiContext = apiContext;
	}

	public void savePOTags(CHSC_PO po, ITransactionSet poSet, JArray jRows) throws Exception {
		Object context = Host.call(apiContext, "getUserContext");
		Connection con = Host.connection(apiContext);
		try (PreparedStatement ps = con.prepareStatement(
				"DELETE FROM CHSC_PO_ATTACHMENTS WHERE DBID = ? AND POID = ? AND Attachment IS NULL AND TagKey > ' '")) {
			ps.setString(1, Host.str(po, "getDBID"));
			ps.setObject(2, Host.get(po, "getPOID"));
			ps.executeUpdate();
		}
		JSONArray rows = new JSONArray(Host.json(jRows));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String key = row.optString("TagKey", "").trim();
			if (key.isEmpty()) continue;
			Object att = Host.call(po, "newAttachment", context);
			Host.call(att, "setTagKey", key);
			Host.call(att, "setTagValue", row.optString("TagValue", ""));
			Host.call(att, "insert", con);
		}
		Host.call(context, "commit");
	}
}
