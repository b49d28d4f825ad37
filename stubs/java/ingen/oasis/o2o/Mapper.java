// Stand-in for the host platform, written from its callers.
package ingen.oasis.o2o;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import istad.chs.UserContext;

/**
 * Looks ids up in table O2O_MAP (KIND M/C/R, FROMDBID, THEIRID, OURID); an id with no map row is
 * taken as is when this database has that manufacturer, customer or representative.
 */
public class Mapper implements IMapper {

	String map(UserContext context, String kind, String fromDBID, String theirID, String table, String idColumn) throws java.sql.SQLException {
		if (theirID == null) return null;
		Connection con = context.getConnection();
		try (PreparedStatement ps = con.prepareStatement("SELECT OURID FROM O2O_MAP WHERE KIND=? AND FROMDBID=? AND THEIRID=?")) {
			ps.setString(1, kind);
			ps.setString(2, fromDBID == null ? "" : fromDBID);
			ps.setString(3, theirID);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) return rs.getString(1);
			}
		}
		try (PreparedStatement ps = con.prepareStatement("SELECT " + idColumn + " FROM " + table + " WHERE CAST(" + idColumn + " AS VARCHAR(255)) = ?")) {
			ps.setString(1, theirID);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	static String id(IParty party) {
		O2ONode n = O2ONode.of(party);
		return n == null ? null : n.text("ID");
	}

	@Override
	public String getManufactuerID(Component cmp, UserContext context, IDocument doc, String strTheirID, String strCatalogNumber) throws java.sql.SQLException {
		return map(context, "M", doc.getFromDBID(), strTheirID, "CHSC_MANUFACTURERS", "MANUFACTURERID");
	}

	@Override
	public String getCustomerID(Component cmp, UserContext context, IDocument doc, IParty party) throws java.sql.SQLException {
		return getCustomerID(context, doc.getFromDBID(), party);
	}

	@Override
	public String getCustomerID(UserContext context, String strFromDBID, IParty party) throws java.sql.SQLException {
		return party == null ? null : map(context, "C", strFromDBID, id(party), "CHSC_DISTRIBUTORS", "DISTRIBUTORID");
	}

	@Override
	public String getRepresentativeID(Component cmp, UserContext context, IDocument doc, IParty party) throws java.sql.SQLException {
		return party == null ? null : map(context, "R", doc.getFromDBID(), id(party), "CHSC_REPRESENTATIVES", "REPRESENTATIVEID");
	}
}
