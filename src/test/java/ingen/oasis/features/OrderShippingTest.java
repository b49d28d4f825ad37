package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.orders.commissioned.OrderEditor;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Shipping of an order: Edit Shipping from the Orders list, and the order editor's own Refresh Order Status. */
class OrderShippingTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		if(System.getProperty("inbox.dir") == null)
			System.setProperty("inbox.dir", "target/inbox");
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('K3S1', 'Sorrel Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('K3S2', 'Sorrel Lighting', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('K3S2', 'K3SCONN')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, TRANSMITTED, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42901, 'K3-SH1', 'N', 'K3S1', 'K3S2', 'Sorrel Hall', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin'),"
				+ " ('1', 42902, 'K3-SH2', 'N', 'K3S1', 'K3S2', 'Sorrel Annex', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 42901, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1), ('1', 42902, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1)");
	}

	@Test
	void editShippingOpensTheOrder() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42901));
		Desktop.popup(panel, "Edit Shipping");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH1", 10);
		Desktop.settle(10);
		assertTrue(((OrderEditor)editor).getTransactionSet().getCustomerPO().getPOID() == 42901, Desktop.seen.toString());
		editor.dispose();
	}

	@Test
	void editorRefreshTakesTheStatusAndReopens() throws Exception
	{
		File in = new File(System.getProperty("inbox.dir"), "K3SCONN");
		in.mkdirs();
		File doc = new File(in, "K3-SH2-status.xml");
		Files.writeString(doc.toPath(), "<OrderStatus><PONumber>K3-SH2</PONumber></OrderStatus>");
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42902));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH2", 10);
		Desktop.press(editor, "Refresh Order Status");
		Desktop.settle(10);
		JFrame again = Desktop.frame(OrderEditor.class, "K3-SH2", 10);
		assertNotSame(editor, again, Desktop.seen.toString());
		assertFalse(editor.isShowing());
		assertFalse(doc.exists());
		again.dispose();
	}
}
