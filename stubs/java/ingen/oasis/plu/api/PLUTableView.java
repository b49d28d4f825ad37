// Stand-in for the host platform, written from its callers.
package ingen.oasis.plu.api;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;

/**
 * Price look-up for the browser: the price list items (CHSC_MANUFACTURERPARTSLISTDATA of the
 * manufacturers' lists) whose catalog number starts with what was typed, and, for quotes, the
 * quoted lines of that part. Request "Search": CatalogNumber, ManufacturerID, DistributorID,
 * Quotes, MaxReturn.
 */
public class PLUTableView extends BaseAxiosApi {
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception {
		JObject jo = getRequest(jRequest);
		return getMatching(ctx, jo.getStringForKey("CatalogNumber"), jo.getStringForKey("ManufacturerID"), jo.getStringForKey("DistributorID"),
				jo.getBooleanForKey("Quotes"), max(jo));
	}

	static int max(JObject jo) {
		Integer n = jo.getIntegerForKey("MaxReturn");
		return n == null || n <= 0 ? 50 : n;
	}

	public JObject getMatching(APIContext ctx, String strPart, String strManufacturerID, String strDistributorID, boolean bQuotes, int nMax) throws Exception {
		String part = (strPart == null ? "" : strPart.trim()) + "%";
		List<JObject> rows = query(ctx, nMax, "SELECT d.PARTNUMBER AS CatalogNumber, l.MANUFACTURERID AS ManufacturerID, d.STOCK AS Stock, 'Price List' AS Source"
				+ " FROM CHSC_MANUFACTURERPARTSLISTDATA d JOIN CHSC_MANUFACTURER_PARTS_LIST l ON l.PARTSLISTIDN = d.PARTSLISTIDN"
				+ " WHERE d.PARTNUMBER LIKE ? AND (? IS NULL OR l.MANUFACTURERID = ?) ORDER BY d.PARTNUMBER", part, strManufacturerID, strManufacturerID);
		if (bQuotes)
			rows.addAll(query(ctx, nMax - rows.size(), "SELECT l.PARTNUMBER AS CatalogNumber, l.MANUFACTURERID AS ManufacturerID, q.QUOTENUMBER AS Quote,"
					+ " 'Quote' AS Source FROM CHSC_QUOTELINE l JOIN CHSC_QUOTE q ON q.DBID = l.DBID AND q.QUOTEID = l.QUOTEID"
					+ " WHERE l.PARTNUMBER LIKE ? AND (? IS NULL OR l.MANUFACTURERID = ?) AND (? IS NULL OR q.DISTRIBUTORID = ?) ORDER BY l.PARTNUMBER",
					part, strManufacturerID, strManufacturerID, strDistributorID, strDistributorID));
		return result(rows);
	}

	/** Rows of a query (values as parameters) as JSON objects keyed by column label, at most nMax. */
	protected static List<JObject> query(APIContext ctx, int nMax, String sql, Object... params) throws Exception {
		List<JObject> l = new ArrayList<>();
		if (nMax <= 0) return l;
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			ps.setMaxRows(nMax);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					JObject jo = new JObject();
					for (int c = 1; c <= md.getColumnCount(); c++) {
						Object v = rs.getObject(c);
						jo.set(md.getColumnLabel(c), v instanceof java.util.Date ? v.toString() : v);
					}
					l.add(jo);
				}
			}
		}
		return l;
	}

	/** {"rows": [...], "count": n}. */
	protected static JObject result(List<JObject> rows) {
		JArray ja = new JArray();
		for (JObject r : rows) ja.add(r);
		JObject jo = new JObject();
		jo.set("rows", ja);
		jo.set("count", rows.size());
		return jo;
	}
}
