/*
 * Seeds one transmitted order at revision 0 with a single ten-piece line, saves two quantity
 * changes through the order's transaction set, and then checks both the stored revisions and the
 * Order History dialog that the Orders panel opens. The two saves share the static context and
 * must run in this order. Each save reloads the order, so the second one starts from the revision
 * the first committed. The history table ends up holding the quantity each earlier revision had,
 * while the live line keeps the latest quantity.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.SQL;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saves that change an order make revisions; Order History lists them. */
class OrderHistoryTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// The order starts at revision 0 and is already marked transmitted. The assertions below
		// expect each save to raise the revision by one from there.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTH1', 'History Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTH2', 'History Maker', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, REVISION, TRANSMITTED, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40501, 'FT-HI1', 'N', 'FTH1', 'FTH2', 'History Hall', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 40501, 1, 1, 'FTH2', 'A1', 'HM-1', 10, 100, 80, 1000, 1)");
	}

	/** Changes the quantity of the sent order's first line and saves it as the order's transaction set does. */
	static void saveQuantity(int nQuantity) throws Exception
	{
		// A fresh transaction set is loaded on every call, so each save works on the state the
		// previous call committed.
		TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, context, "1", 40501);
		set.getCustomerPO().getLine(0).setQuantity(nQuantity);
		// save() reports failure as false, and asserting on it stops the test before a failed save
		// is committed.
		assertTrue(set.save());
		// Committing makes the change visible to the factory read and the SQL query that follow.
		context.commit();
	}

	@Test
	void historyListsTheRevisionsSavesMade() throws Exception
	{
		saveQuantity(12);
		saveQuantity(15);
		// Two saves starting from revision 0 leave the order at revision 2.
		assertEquals(2, CHSC_PO_Factory.getInstance().getPO(context, "1", 40501).getRevision());
		// LISTAGG joins the history rows in revision order. Quantity 10 was saved away when
		// revision 1 began and 12 when revision 2 began, while 15 stays on the live line.
		assertEquals("0:10|1:12", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(REVISION || ':' || QUANTITY, '|') WITHIN GROUP (ORDER BY REVISION) FROM CHSC_POLINE_HISTORY WHERE DBID='1' AND POID=40501"));

		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40501));
		Desktop.popup(panel, "Order History");
		JDialog dlg = Desktop.dialog("Order history", 10);
		// Picks the text component whose HTML mentions the order number. If none does, it falls
		// back to "", so the assertions below fail and show the text.
		String strHTML = Desktop.all(dlg, JTextComponent.class).stream().map(JTextComponent::getText).filter(s -> s.contains("FT-HI1")).findFirst().orElse("");
		// Strips the tags and collapses whitespace so table cells read as one space-separated run,
		// such as "A1 FTH2 HM-1 15 1".
		String strText = strHTML.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		// The current line shows its fixture type, maker, part and the latest quantity, 15.
		assertTrue(strText.contains("A1 FTH2 HM-1 15 1"), strText);
		// Each superseded revision appears as a Change row with its old quantity and the unchanged
		// 100.00 sell price.
		assertTrue(strText.contains("Change 10 100.00") && strText.contains("Change 12 100.00"), strText);
		Desktop.press(dlg, "Close");
		// Lets the dialog finish closing before the next test drives the desktop.
		Desktop.settle(5);
	}
}
