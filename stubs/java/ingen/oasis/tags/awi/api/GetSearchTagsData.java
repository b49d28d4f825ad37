// Stand-in for the host platform, written from its callers.
package ingen.oasis.tags.awi.api;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;
import norian.json.JObject;

/**
 * The search tags (TagKey / TagValue rows of CHSC_PO_ATTACHMENTS that hold no file) of the order
 * the request's "uri" names.
 */
public class GetSearchTagsData {
	public JObject getData(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, Object mime) throws Exception {
		JSONArray rows = new JSONArray();
		CHSC_PO po = order(context, jRequest);
		if (po != null) {
			try (PreparedStatement ps = context.getConnection().prepareStatement(
					"SELECT TagKey, TagValue FROM CHSC_PO_ATTACHMENTS WHERE DBID = ? AND POID = ? AND Attachment IS NULL"
							+ " AND TagKey > ' ' ORDER BY TagKey")) {
				ps.setString(1, po.getDBID());
				ps.setInt(2, po.getPOID());
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) rows.put(new JSONObject().put("TagKey", rs.getString(1)).put("TagValue", rs.getString(2)));
				}
			}
		}
		return new JObject(new JSONObject().put("searchTagsDataRows", rows).toString());
	}

	/** The order named by "uri" in the request or the query. */
	static CHSC_PO order(APIContext context, JObject jRequest) throws Exception {
		String uri = jRequest == null ? null : jRequest.getStringForKey("uri");
		if (uri == null) uri = context.getDecodedParameter("uri");
		if (uri == null || uri.trim().isEmpty()) return null;
		DBObject dbo = new URIToObject(uri).getFirstTransactionDBO(context.getUserContext());
		return dbo instanceof CHSC_PO ? (CHSC_PO) dbo : null;
	}
}
