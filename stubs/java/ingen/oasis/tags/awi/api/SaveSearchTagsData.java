// Stand-in for the host platform, written from its callers.
package ingen.oasis.tags.awi.api;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.orders.ITransactionSet;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import norian.json.JArray;

/** Replaces an order's search tags with the rows the browser sends ({"TagKey", "TagValue"}). */
public class SaveSearchTagsData {
	APIContext apiContext;

	public void setApiContext(APIContext apiContext) {
		this.apiContext = apiContext;
	}

	public void savePOTags(CHSC_PO po, ITransactionSet poSet, JArray jRows) throws Exception {
		UserContext context = apiContext.getUserContext();
		Connection con = context.getConnection();
		try (PreparedStatement ps = con.prepareStatement(
				"DELETE FROM CHSC_PO_ATTACHMENTS WHERE DBID = ? AND POID = ? AND Attachment IS NULL AND TagKey > ' '")) {
			ps.setString(1, po.getDBID());
			ps.setInt(2, po.getPOID());
			ps.executeUpdate();
		}
		JSONArray rows = new JSONArray(jRows.getJSON());
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String key = row.optString("TagKey", "").trim();
			if (key.isEmpty()) continue;
			CHSC_PO_ATTACHMENTS att = (CHSC_PO_ATTACHMENTS) po.newAttachment(context);
			att.setTagKey(key);
			att.setTagValue(row.optString("TagValue", ""));
			att.insert(con);
		}
		context.commit();
	}
}
