/*
 * Loads order 30590 into the Orders application's list panel, selects it, and runs
 * NewSubmittalLike from the feature registry with that panel as source. No order editor is opened.
 * The checks read back the one submittal whose parent is the order (type 2). They expect it to
 * carry the order's project and CREATETERRITORYID 30000, and the confirming message to name its
 * id.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.BootSequence;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.core.IApplication;
import ingen.oasis.orders.POListPanel;

import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.sql.SQL;

import java.sql.Connection;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A new submittal like the order selected in the Orders list (f:NewSubmittalLike). */
@Timeout(60)
class NewSubmittalLikeTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30590, 'OE-SUBM', 'N', 'OEC1', 'OEM1', 'OE Library', 0, 'OECSR', 'Y', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
	}

	@Test
	void newSubmittalIsMadeForTheSelectedOrdersProject() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		IApplication orders = null;
		// If several applications are named Orders, the last one wins. If none is, app stays null
		// and getPanel fails inside onEDT.
		for(IApplication app : BootSequence.getInstance().getApplications())
			if(app.getName().equals("Orders"))
				orders = app;
		IApplication app = orders;
		POListPanel panel = Editors.onEDT(() -> {
			POListPanel p = (POListPanel)(Object)app.getPanel();
			// The order is read through CHSC_PO_Factory and becomes the panel's only row.
			p.setData(new DBObject[] {CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 30590)}, "OE orders");
			// Selects row 0, the order just set.
			Editors.find(p, JTable.class).setRowSelectionInterval(0, 0);
			return p;
		});
		// Created before the try, so d.text() can still be read at the end of the test after the
		// try has closed it.
		Dialogs d = new Dialogs("OK");
		try(d)
		{
			Editors.onEDT(() -> {
				FeatureRegistry.getInstance().getFeature("ingen.oasis.orders.feature.NewSubmittalLike").action(new FeatureAction(null, panel, panel, null));
				return null;
			});
		}
		// one submittal for the order's project and workgroup, its parent the order (type 2)
		int id = SQL.getInt(con, "SELECT SUBMITTALID FROM CHSC_SUBMITTAL WHERE PARENTTYPE = 2 AND PARENTID = 30590");
		assertEquals("OE Library 30000", SQL.getString(con, "SELECT CONCAT_WS(' ', PROJECT, CREATETERRITORYID) FROM CHSC_SUBMITTAL WHERE SUBMITTALID = ?", id));
		assertTrue(d.text().contains("Submittal " + id + " created for OE Library."), d.text());
	}
}
