// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_TERRITORY;

/**
 * The attachments of a workgroup (territory) that printed documents show, e.g. its logo: the
 * rows of CHSC_TERRITORY_ATTACHMENTS (TerritoryID, FileName, Description, Attachment), each as a
 * map of column to value.
 */
public class TerritoryAttachments extends ArrayList<Map<String, Object>> {
	public TerritoryAttachments(UserContext context, CHSC_TERRITORY territory) throws Exception {
		if (territory == null) return;
		try (PreparedStatement ps = context.getAnyConnection().prepareStatement(
				"SELECT * FROM CHSC_TERRITORY_ATTACHMENTS WHERE TerritoryID = ? ORDER BY FileName")) {
			ps.setString(1, territory.getTerritoryID());
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> m = new LinkedHashMap<>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) m.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
					add(m);
				}
			}
		}
	}
}
