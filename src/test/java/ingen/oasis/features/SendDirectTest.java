/*
 * Sends an order directly to its manufacturer's connection from the order editor. rows() seeds an
 * order whose maker has the specialization FTQCONN, and a territory named by the order's
 * CREATETERRITORYID. The test opens the editor, prints and confirms Print PO, checks the send
 * dialog's preview, presses Send Now, and waits for a Close button. It then reads the transmitted
 * XML from outbox.dir/FTQCONN.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Print an order whose manufacturer has a direct connection: Send Direct transmits it through the connection. */
class SendDirectTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTQ1', 'Quay Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTQ2', 'Quay Lighting', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('FTQ2', 'FTQCONN')",
			// the order's workgroup has no name
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME) VALUES (41201, 'Quay Agency')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID, CREATETERRITORYID)"
				+ " VALUES ('1', 41201, 'FT-SD1', 'N', 'FTQ1', 'FTQ2', 'Quay Dock', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 700, 'admin', 41201)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 41201, 1, 1, 'FTQ2', 'QL-7', 'Floodlight', 7, 100, 80, 700, 10, 1)");
	}

	@Test
	void sendsTheOrderThroughTheConnection() throws Exception
	{
		// The sent file is named by DBID and POID, here "1-41201". Deleting it first ties the read
		// below to this send.
		File sent = new File(System.getProperty("outbox.dir"), "FTQCONN/1-41201.xml");
		sent.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41201));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-SD1", 10);
		Desktop.press(editor, "Print");
		Desktop.press(Desktop.dialog("Print PO", 10), "Ok");
		// The preview must show a label whose icon is wider than 500 pixels, taken as the rendered
		// order page.
		JDialog dlg = Desktop.dialog("Sending data direct to manufacturer ...", 10);
		// the preview shows the order's page
		assertTrue(Desktop.all(dlg, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 500));
		Desktop.press(dlg, "Send Now");
		JProgressBar pb = Desktop.all(dlg, JProgressBar.class).get(0);
		// Waits up to 100 times 100 ms for a button captioned "Close" to appear, which marks the
		// end of the send.
		for(int n = 0; n < 100 && !"Close".equals(Desktop.all(dlg, javax.swing.JButton.class).stream().filter(b -> b.getText().equals("Close")).map(b -> b.getText()).findFirst().orElse("")); n++)
			Thread.sleep(100);
		// The progress bar's text carries the outcome of the send.
		assertEquals("Successfully sent transaction to factory.", pb.getString(), Desktop.seen.toString());
		String strXML = Files.readString(sent.toPath());
		// The XML must carry the order number and the line's quantity 7 followed by its part
		// number.
		assertTrue(strXML.contains("<PONumber>FT-SD1</PONumber>") && strXML.contains("<Quantity>7</Quantity><PartNumber>QL-7</PartNumber>"), strXML);
		Desktop.press(dlg, "Close");
		Desktop.settle(5);
	}
}
