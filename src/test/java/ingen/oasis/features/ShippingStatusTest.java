/*
 * Opens Explain Shipping Status for one order from the Orders panel's popup menu and reads back
 * the explanation it shows. The setup makes one order transmitted 20 days back whose single line
 * has all 5 units released but no acknowledgement or schedule, so the expected flags are
 * Unacknowledged and Unscheduled but not Unshipped.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Explain Shipping Status from the Orders panel: one page per order, what is late and why. */
class ShippingStatusTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTE1', 'Ship Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTE2', 'Ship Maker', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, TRANSMITTED, TRANSMITDATE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40701, 'FT-SS1', 'N', 'FTE1', 'FTE2', 'Ship Hall', 0, 0, 'Y', DATEADD('DAY', -20, CURRENT_TIMESTAMP), DATEADD('DAY', -20, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP, 500)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 40701, 1, 1, 'FTE2', 'B', 'SM-9', 5, 5, 100, 80, 500, 1)");
	}

	@Test
	void explainsAnUnacknowledgedOrder() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40701));
		// Uses the panel's popup menu rather than a button press.
		Desktop.popup(panel, "Explain Shipping Status");
		JDialog dlg = Desktop.dialog("Explain Shipping Status", 10);
		JTabbedPane tabs = Desktop.all(dlg, JTabbedPane.class).get(0);
		// Tags are replaced by spaces and whitespace runs collapsed, so text split across HTML
		// cells, such as "SM-9" and "Unacknowledged" in adjacent cells, reads as "SM-9
		// Unacknowledged".
		String strText = Desktop.all(dlg, JTextComponent.class).get(0).getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		// One tab per selected order, titled with its PO number; only FT-SS1 was selected.
		assertTrue(tabs.getTabCount() == 1 && tabs.getTitleAt(0).equals("FT-SS1"));
		// released and transmitted 20 days ago, neither acknowledged nor scheduled
		assertTrue(strText.contains("Shipping Status Detail for PO# FT-SS1") && strText.contains("SM-9 Unacknowledged Unscheduled"), strText);
		assertTrue(strText.contains("Final Status Unacknowledged: Yes Unscheduled: Yes Unshipped: No"), strText);
		// The dialog is closed and left to settle so later tests start without it.
		Desktop.press(dlg, "Cancel");
		Desktop.settle(5);
	}
}
