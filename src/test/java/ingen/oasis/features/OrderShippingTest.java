/*
 * Exercises shipping on four seeded orders, K3-SH1 to K3-SH4, one per test so that no test sees
 * another's changes. The maker's specialization name K3SCONN is also the folder under inbox.dir
 * where a status document for it is placed. Editors are opened from the Orders panel's popup and
 * found by class and order number. Shipments reach a line through dropOnLine, which imitates a
 * drag by calling the lines view's drop target directly. Save writes them to CHSC_SHIPMENT and
 * CHSC_SHIPMENTLINE, and the tests query those back. Each test disposes its editor so the next one
 * finds only its own window.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.orders.commissioned.OrderEditor;

import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.Routines;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.View;

import istad.chs.datatransfer.Envelope;
import istad.chs.datatransfer.EnvelopeViewer;
import istad.chs.datatransfer.Shipment;
import istad.sql.SQL;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Shipping of an order: Edit Shipping from the Orders list, shipments dropped onto its lines, and the order editor's own Refresh Order Status. */
class OrderShippingTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// The folders are set only when absent, so a run can point inbox and downloads elsewhere
		// with -D options. The other status tests use the same defaults.
		if(System.getProperty("inbox.dir") == null)
			System.setProperty("inbox.dir", "target/inbox");
		if(System.getProperty("downloads.dir") == null)
			System.setProperty("downloads.dir", "target/downloads");
		// Each order gets one line with QUANTITY and RELEASED both 6.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('K3S1', 'Sorrel Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('K3S2', 'Sorrel Lighting', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('K3S2', 'K3SCONN')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, TRANSMITTED, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 42901, 'K3-SH1', 'N', 'K3S1', 'K3S2', 'Sorrel Hall', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin'),"
				+ " ('1', 42902, 'K3-SH2', 'N', 'K3S1', 'K3S2', 'Sorrel Annex', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin'),"
				+ " ('1', 42903, 'K3-SH3', 'N', 'K3S1', 'K3S2', 'Sorrel Barn', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin'),"
				+ " ('1', 42904, 'K3-SH4', 'N', 'K3S1', 'K3S2', 'Sorrel Shed', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 42901, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1), ('1', 42902, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1),"
				+ " ('1', 42903, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1), ('1', 42904, 1, 1, 'K3S2', 'A', 'SL-1', 6, 6, 100, 80, 600, 1)");
	}

	@Test
	void editShippingOpensTheOrder() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42901));
		Desktop.popup(panel, "Edit Shipping");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH1", 10);
		Desktop.settle(10);
		// The editor must hold the very order picked in the list. Desktop.seen is the failure
		// message, so a failure shows what the UI reported.
		assertTrue(((OrderEditor)editor).getTransactionSet().getCustomerPO().getPOID() == 42901, Desktop.seen.toString());
		editor.dispose();
	}

	@Test
	void editorRefreshTakesTheStatusAndReopens() throws Exception
	{
		// The status goes into inbox.dir/K3SCONN, the folder named by the maker's specialization
		// row.
		File in = new File(System.getProperty("inbox.dir"), "K3SCONN");
		in.mkdirs();
		File doc = new File(in, "K3-SH2-status.xml");
		Files.writeString(doc.toPath(), "<OrderStatus><PONumber>K3-SH2</PONumber></OrderStatus>");
		// The copy is expected under downloads.dir/OrderStatus with a "0-" prefix. Deleting it
		// first makes isFile prove that this run made it.
		File got = new File(System.getProperty("downloads.dir"), "OrderStatus/0-K3-SH2-status.xml");
		got.delete();
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42902));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH2", 10);
		// Refresh closes this editor and opens a new one on the same order, which is why the later
		// checks use assertNotSame and expect the old window not to be showing.
		Desktop.press(editor, "Refresh Order Status");
		Desktop.settle(10);
		JFrame again = Desktop.frame(OrderEditor.class, "K3-SH2", 10);
		assertNotSame(editor, again, Desktop.seen.toString());
		assertFalse(editor.isShowing());
		// The inbox document has been taken away.
		assertFalse(doc.exists());
		assertTrue(got.isFile());	// taken from the server into the downloads
		again.dispose();
	}

	@Test
	void droppedShipmentIsAddedToTheLine() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42903));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH3", 10);
		// the manufacturer's shipment picked in a status document, then its "Shipped on" label dragged onto the line
		Envelope env = new Envelope();
		// A shipment of quantity 4, with a sales order, a warehouse, a carrier code and a pro
		// number.
		env.addTransaction(new Shipment(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-11"), new BigDecimal(4), "SO-K3", "WH1", "UPSN", "1ZK3"));
		// Opens the viewer on the event thread, owned by the editor. Its title gains "(1)" for its
		// one transaction.
		SwingUtilities.invokeAndWait(() -> EnvelopeViewer.activate(editor, context, false, env, "Status"));
		JDialog viewer = Desktop.dialog("Status (1)", 10);
		// The dropped text carries no shipment data itself; the shipment dropped is the one
		// selected here.
		SwingUtilities.invokeAndWait(() -> Desktop.all(viewer, JList.class).get(0).setSelectedIndex(0));
		dropOnLine(editor, "Shipped on");
		viewer.dispose();
		Desktop.press(editor, "Save");
		Desktop.settle(10);
		// LISTAGG joins every shipped row with '|', so a second row or a missing one breaks the
		// equality. The row reads DATETYPE 2, quantity 4, then order, warehouse, carrier, pro
		// number and ship date.
		assertEquals("2 4 SO-K3 WH1 UPSN 1ZK3 2026-12-11", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(l.DATETYPE || ' ' || l.QUANTITYSHIPPED || ' ' || l.MFGORDER || ' ' || l.MFGWHSEID || ' ' || l.SCAC || ' ' || l.PRONUMBER || ' '"
				+ " || FORMATDATETIME(l.DATESHIPPED, 'yyyy-MM-dd'), '|') FROM CHSC_SHIPMENTLINE l JOIN CHSC_SHIPMENT s ON s.DBID = l.DBID AND s.SHIPMENTID = l.SHIPMENTID"
				+ " WHERE s.PARENTDBID='1' AND s.PARENTID=42903 AND l.QUANTITYSHIPPED > 0"), Desktop.seen.toString());
		editor.dispose();
	}

	@Test
	void droppedO2OShipmentIsAddedToTheLine() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 42904));
		Desktop.popup(panel, "Open");
		JFrame editor = Desktop.frame(OrderEditor.class, "K3-SH4", 10);
		// the shipment clicked in a manufacturer's O2O status (its viewer keeps it as the clip), then dragged onto the line
		IOrderStatus status = (IOrderStatus)Routines.getDocumentFactory().createDocumentFromXML("<OrderStatus><PONumber>K3-SH4</PONumber><Line><YourLineUID>1</YourLineUID>"
			+ "<Shipment><DateType>1</DateType><Date>2026-12-20</Date><Quantity>2</Quantity><MFGSalesOrder>SO-K4</MFGSalesOrder><MFGWarehouseID>WH2</MFGWarehouseID></Shipment></Line></OrderStatus>");
		// Puts the shipment on the Frame clip, as a click in the viewer would.
		Frame.setClip(status.getLines().get(0).getShipments().get(0));
		// The dropped text is the clipped shipment's sales order.
		dropOnLine(editor, "SO-K4");
		// The drop must take the clip, leaving it null.
		assertNull(Frame.getClip());
		Desktop.press(editor, "Save");
		Desktop.settle(10);
		// DateType 1 and Quantity 2 from the XML land as DATETYPE 1 and QUANTITYSHIPPED 2. Carrier
		// and pro number are not part of this query.
		assertEquals("1 2 SO-K4 WH2 2026-12-20", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(l.DATETYPE || ' ' || l.QUANTITYSHIPPED || ' ' || l.MFGORDER || ' ' || l.MFGWHSEID || ' ' || FORMATDATETIME(l.DATESHIPPED, 'yyyy-MM-dd'), '|')"
				+ " FROM CHSC_SHIPMENTLINE l JOIN CHSC_SHIPMENT s ON s.DBID = l.DBID AND s.SHIPMENTID = l.SHIPMENTID WHERE s.PARENTDBID='1' AND s.PARENTID=42904 AND l.QUANTITYSHIPPED > 0"),
			Desktop.seen.toString());
		editor.dispose();
	}

	/** Drops the text onto a cell of the order's line in the editor's lines view, as a drag from another window would. */
	static void dropOnLine(JFrame editor, String strText) throws Exception
	{
		// The search and the drop run on the event thread and finish before invokeAndWait returns,
		// so the later Save sees the change.
		SwingUtilities.invokeAndWait(() -> {
			View view = Desktop.all(editor, View.class).get(0);
			Point p = null;	// a cell of the order's line
			// The scan covers rows 4 pixels apart, y 2 to 58, and columns 10 apart, x 5 to 595. It
			// keeps the first point whose selection has a row and no split, and the p == null
			// tests in both loops stop it there.
			for(int y = 2; p == null && y < 60; y += 4)
				for(int x = 5; p == null && x < 600; x += 10)
				{
					Selection sel = view.getSelectionAt(new Point(x, y), false);
					if(sel != null && sel.getRow() != null && sel.getSplit() == null)
						p = new Point(x, y);
				}
			// The event is built on the view's own drop target context, with copy both offered and
			// chosen. Overriding getTransferable hands the handler a StringSelection of the text,
			// so no real drag session is needed.
			view.getDropTarget().drop(new DropTargetDropEvent(view.getDropTarget().getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
			{
				@Override
				public Transferable getTransferable()
				{
					return new StringSelection(strText);
				}
			});
		});
	}
}
