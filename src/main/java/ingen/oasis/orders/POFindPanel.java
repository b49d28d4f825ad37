/*
 * Find panel for purchase orders. It builds a query that selects distinct DBID and POID pairs from
 * CHSC_PO, adds the PO factory's security filter, and loads the matching POs. These are passed
 * through the inherited prune step and returned as a typed array.
 */
package ingen.oasis.orders;

import ingen.oasis.core.FindPanel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.sql.Quote;

public class POFindPanel extends FindPanel {

	public POFindPanel() {
		super("POFindPanel_Configuration.xml", new POFindPanelComponents());
	}

	public DBObject[] doFind(UserContext connUC) throws SQLException {
		String strQuery = getQuery(connUC);

		Connection conn = connUC.getAnyConnection();
		Quote q = Quote.getInstance(conn);
		// Linguistic comparison is switched on for the connection just around the load.
		q.startLiguisticCompare(conn);
		CHSC_PO[] pos = CHSC_PO_Factory.getInstance().loadObjectsFromIDs(connUC, strQuery);
		q.endLiguisticCompare(conn);
		return prunePOs(connUC, pos);
	}

	public CHSC_PO[] prunePOs(UserContext connUC, CHSC_PO[] pos) throws SQLException {
		ArrayList<DBObject> alDBO = prune(connUC, pos);

		// Copies the pruned list into an array of its exact size; e.g. 5 loaded and 3 kept gives
		// length 3.
		pos = new CHSC_PO[alDBO.size()];
		for(int nIndex = 0;nIndex < pos.length;nIndex++)
			pos[nIndex] = (CHSC_PO)alDBO.get(nIndex);
		return pos;
	}

	public String getQuery(UserContext connUC) throws SQLException {
		return getQuery(connUC, "CHSC_PO", "po").getQuery();
	}

	public String getSelectList(UserContext connUC, String strAlias) {
		return " DISTINCT " + strAlias + ".DBID, " + strAlias + ".POID ";
	}

	public String getSecurityFilter(UserContext connUC, String strCorrelation, String strConjunction, String strQuery) throws SQLException {
		return CHSC_PO_Factory.getInstance().getSecurityFilter(connUC, strCorrelation, strConjunction, strQuery);
	}

}
