// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.querytocube.setlevel;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ingen.oasis.documents.Host;
import ingen.oasis.genreports2.rb.IGeneratorStatus;
import ingen.oasis.genreports2.rb.ReportGenerator_Detail;
import ingen.oasis.orders.POFindPanel;
import ingen.oasis.reports2.srb.cube.Cube;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;

/** Fills a cube with the lines of orders: given ones, or those a find query selects. */
public class QueryToCube_Order {
	final ReportGenerator_Detail rg;
	final POFindPanel find;

	public QueryToCube_Order(ReportGenerator_Detail rg, POFindPanel find) {
		this.rg = rg;
		this.find = find;
	}

	/** Adds every line of each order's transaction set. */
	public void addToCube(Cube cube, Object[] orders) throws Exception {
		Object fact = Host.call(Class.forName("ingen.oasis.orders.TransactionSet_Factory"), "getInstance");
		for (Object po : orders) {
			Object set = Host.call(fact, "getTransactionSet", null, rg.getContext(), po, true);
			if (set == null) continue;
			for (Object row : (Iterable<?>) Host.call(set, "getRows")) cube.addRow(row);
		}
	}

	/** Runs the query (column 1 the order's DBID, column 2 its POID) and adds those orders. */
	public void queryToCube(IGeneratorStatus gs, String strStatus, Cube cube, String strQuery) throws Exception {
		List<CHSC_PO> pos = new ArrayList<>();
		try (Statement st = rg.getContext().getConnection().createStatement(); ResultSet rs = st.executeQuery(strQuery)) {
			while (rs.next()) {
				CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(rg.getContext(), rs.getString(1), rs.getInt(2));
				if (po != null) pos.add(po);
			}
		}
		for (int i = 0; i < pos.size(); i++) {
			if (gs != null) gs.setStatus(strStatus + " order " + (i + 1) + " of " + pos.size(), (i * 100) / pos.size());
			addToCube(cube, new Object[] { pos.get(i) });
		}
	}
}
