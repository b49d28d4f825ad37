// Stand-in for the host platform, written from its callers.
package ingen.oasis.specifiers.api;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ingen.oasis.customers.dc.specifiers.CustomerWithRole;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import norian.json.JObject;

/**
 * The specifiers of an order (its CHSC_POCONTACT rows, with the customers' names from
 * CHSC_DISTRIBUTORS) for the browser, in the form SpecifierJson reads back.
 */
public class GetSpecifiers {
	APIContext apiContext;

	public void setApiContext(APIContext apiContext) {
		this.apiContext = apiContext;
	}

	static final String SQL = "SELECT c.Role, c.DistributorID, c.FreeFormDescription, c.ContactDBID, c.ContactID,"
			+ " c.ResposibleUserID, c.Influence, d.DistributorName FROM CHSC_POCONTACT c"
			+ " LEFT OUTER JOIN CHSC_DISTRIBUTORS d ON d.DistributorID = c.DistributorID"
			+ " WHERE c.DBID = ? AND c.POID = ? ORDER BY c.Sequence";

	interface Row {
		void take(ResultSet rs) throws Exception;
	}

	void each(APIContext ctx, CHSC_PO po, Row row) throws Exception {
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(SQL)) {
			ps.setString(1, po.getDBID());
			ps.setInt(2, po.getPOID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) row.take(rs);
			}
		}
	}

	public JObject getData(APIContext context, IMonitor mon, JObject jResponse, JObject jRequest, Object mime, CHSC_PO po) throws Exception {
		JSONArray ja = new JSONArray();
		if (po != null) {
			each(context, po, rs -> {
				String name = rs.getString("DistributorName");
				ja.put(new JSONObject().put("Role", rs.getString("Role")).put("ID", rs.getString("DistributorID"))
						.put("Name", name != null ? name : rs.getString("FreeFormDescription"))
						.put("Contact", new JSONObject().put("DBID", rs.getString("ContactDBID")).put("ID", rs.getInt("ContactID")))
						.put("SalesUser", new JSONObject().put("ID", rs.getString("ResposibleUserID")))
						.put("Influence", String.valueOf(rs.getInt("Influence"))));
			});
		}
		return new JObject(new JSONObject().put("specifiers", ja)
				.put("bAutoSplitCalc", po != null && "Y".equals(po.getAutoSplitCalc())).toString());
	}

	public List<ICustomerWithRole> getOrderSpecifiers(CHSC_PO po) throws Exception {
		List<ICustomerWithRole> l = new ArrayList<>();
		UserContext uc = apiContext.getUserContext();
		each(apiContext, po, rs -> l.add(new CustomerWithRole(uc, rs.getString("Role"), rs.getString("DistributorID"),
				rs.getString("DistributorName") != null ? rs.getString("DistributorName") : rs.getString("FreeFormDescription"),
				rs.getString("ContactDBID"), rs.getInt("ContactID"), rs.getString("ResposibleUserID"), rs.getInt("Influence"))));
		return l;
	}
}
