/*
 * Opens the order's print, cancel, send and RMA pages through WebPages by IDs such as
 * CustomerConfirmationSource:po:1:<POID>. It presses their buttons with frame.action and reads the
 * outcome from the page's control data, the next page, files in the outbox, and database rows.
 * Downloads write into the directory named by the awi.outbox property. A mail action is first
 * refused without an address or a mail.from sender, then succeeds with both, and mail.from is
 * cleared in finally afterwards. The RMA tests create a request through the editor's CreateRMA
 * action before answering it on the response page; answer() fills that page for one RMA line.
 */
package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.column;
import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.orders.awi.editor.cancel.CancelSource;
import ingen.oasis.orders.awi.editor.print.CustomerConfirmationSource;
import ingen.oasis.orders.awi.editor.rma.RMACreateRequestSource;
import ingen.oasis.orders.awi.editor.rma.RMACreateResponseSource;
import ingen.oasis.orders.awi.editor.rma.RMAResponseViewEditSource;
import ingen.oasis.orders.awi.editor.print.SendOrderToManufacturer;
import ingen.oasis.orders.awi.editor.print.ShippingScheduleSource;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The order's print pages (customer confirmation, shipping schedule) and phone view, opened as the host's web pages open them. */
class OrderPrintPagesTest
{
	/** Opens the page by its ID and URI, as its link does. */
	static PageFrame open(String uri) throws Exception
	{
		// The page ID and the order URI are joined by a colon, as in
		// ShippingScheduleSource:po:1:70602.
		return WebPages.open(TestDB.context(), uri);
	}

	@SuppressWarnings("unchecked")
	static <T> T source(PageFrame frame)
	{
		// This is an unchecked cast to whatever type the caller assigns. A page backed by another
		// data class fails with ClassCastException at that assignment.
		return (T)frame.getControlRegistry().getControlData();
	}

	@Test
	void customerConfirmationDownloadsThenMailsThePdf() throws Exception
	{
		order(70601, "EW-6001", "admin");
		// Downloads go to target/outbox. The PDF is deleted first, and File.length is 0 for a
		// missing file, so a positive length shows this run wrote it.
		System.setProperty("awi.outbox", "target/outbox");
		PageFrame frame = open("CustomerConfirmationSource:po:1:70601");
		CustomerConfirmationSource source = source(frame);
		File pdf = new File("target/outbox/CustomerConfirmation.pdf");
		pdf.delete();
		frame.action("Download Customer Confirmation");
		assertTrue(pdf.length() > 0);

		// no address typed: nothing is sent
		frame.action("Send Customer Confirmation");
		// Without an email address the send stops at "Email required.".
		assertEquals("Email required.", source.getValue("Message", 0));

		frame.getControlRegistry().setControlValue("EmailAddress", "buyer@ewcustomer.example");
		// the user's mail is not set up (no sender address): nothing is sent
		assertEquals(null, System.getProperty("mail.from"));
		frame.action("Send Customer Confirmation");
		// The missing-sender error appears in Message with its exception class prefixed.
		assertEquals("java.lang.Exception: Email not configured for user!", source.getValue("Message", 0));
		// No next page is set, so the frame stays on the confirmation page after a failed send.
		assertEquals(null, frame.getNextPage());

		// mail.from is cleared in finally even if the action throws, so later tests still start
		// without a sender.
		System.setProperty("mail.from", "admin@example.com");
		try
		{
			frame.action("Send Customer Confirmation");
		}
		finally
		{
			System.clearProperty("mail.from");
		}
		// On success the frame moves to the order's BOM view, whose URI has its colons encoded as
		// %3A. The page's Message is the failure text.
		assertEquals("OrderViewEditBOM:po%3A1%3A70601", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		// the sent message is kept with the order
		assertEquals("PO# EW-6001", column("SELECT DESCRIPTION FROM CHSC_PO_ATTACHMENTS WHERE POID=70601 AND NAME='[MSG]'"));
	}

	@Test
	void shippingScheduleDownloadsThePdfAndTheO2OFile() throws Exception
	{
		order(70602, "EW-6002", "admin");
		System.setProperty("awi.outbox", "target/outbox");
		PageFrame frame = open("ShippingScheduleSource:po:1:70602");
		ShippingScheduleSource source = source(frame);
		// Both files are deleted first, so each length check proves this run's download.
		File pdf = new File("target/outbox/ShippingSchedule.pdf");
		File o2o = new File("target/outbox/ShippingSchedule.o2o");
		pdf.delete();
		o2o.delete();
		frame.action("Download Shipping Schedule");
		frame.action("Download Shipping Schedule O2O");
		assertTrue(pdf.length() > 0, String.valueOf(source.getValue("Message", 0)));
		assertTrue(o2o.length() > 0, String.valueOf(source.getValue("Message", 0)));
	}

	@Test
	void phoneViewShowsItsPageAndStartsIt() throws Exception
	{
		order(70603, "EW-6003", "admin");
		// render() gives the page HTML, which must hold both the po_pv div and the load listener
		// that calls po_pv_change_init.
		String html = open("PhoneView:po:1:70603").render();
		assertTrue(html.contains("<div id=\"po_pv\">"), html);
		assertTrue(html.contains("window.addEventListener('load', function() { po_pv_change_init()"), html);
	}

	@Test
	void cancelRequestCancelsTheSelectedLine() throws Exception
	{
		order(70604, "EW-6004", "admin");
		PageFrame frame = open("CancelSource:po:1:70604");
		CancelSource source = source(frame);
		// The order that order() inserts has one cancellable line.
		assertEquals(1, source.getCancellableRows().size());

		// no line chosen yet
		frame.getControlRegistry().setControlValue("CancelNotes", "Customer changed the design");
		frame.action("Create Cancel Request");
		// Notes alone are not enough; at least one line must be selected.
		assertEquals("No lines specified.", source.getValue("Message", 0));

		frame.getControlRegistry().setControlValue("Sel-1", "Y");
		frame.action("Create Cancel Request");
		// The request leads on to the send page for the same order.
		assertEquals("SendOrderToManufacturer:po%3A1%3A70604", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		// the order goes to the manufacturer as a change with the notes; the line's quantity code is 0 (cancelled)
		assertEquals("3", column("SELECT ACTION FROM CHSC_PO WHERE POID=70604"));
		assertEquals("Customer changed the design", column("SELECT DELTANOTES FROM CHSC_PO WHERE POID=70604"));
		assertEquals("0", column("SELECT QUANTITYCODE FROM CHSC_POLINE WHERE POID=70604 AND LINEUID=1"));
	}

	@Test
	void sendOrderToManufacturerDownloadsThenMailsTheOrder() throws Exception
	{
		order(70605, "EW-6005", "admin");
		System.setProperty("awi.outbox", "target/outbox");
		PageFrame frame = open("SendOrderToManufacturer:po:1:70605");
		SendOrderToManufacturer source = source(frame);
		File pdf = new File("target/outbox/ManufacturerOrder.pdf");
		pdf.delete();
		// the manufacturer has no connection: no Send Direct
		assertTrue(!frame.render().contains("Send Direct"), frame.render());
		// On this page the action names carry the order URI.
		frame.action("Download Manufacturer PDF:po:1:70605");
		assertTrue(pdf.length() > 0, String.valueOf(source.getValue("Message", 0)));

		// the manufacturer has no contact: the address must be typed
		frame.action("Send Email To Manufacturer:po:1:70605");
		assertEquals("Email required.", source.getValue("Message", 0));
		// The email control is named with the order URI as well.
		frame.getControlRegistry().setControlValue("EmailAddress:po:1:70605", "orders@ewmaker.example");
		System.setProperty("mail.from", "admin@example.com");
		try
		{
			frame.action("Send Email To Manufacturer:po:1:70605");
		}
		finally
		{
			System.clearProperty("mail.from");
		}
		// Here the next page keeps its colons unencoded.
		assertEquals("OrderViewEditBOM:po:1:70605", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		assertEquals("PO# EW-6005", column("SELECT DESCRIPTION FROM CHSC_PO_ATTACHMENTS WHERE POID=70605 AND NAME='[MSG]'"));
	}

	@Test
	void sendOrderToManufacturerSendsDirectToAConnectedManufacturer() throws Exception
	{
		order(70608, "EW-6008", "admin");
		// EWM2 gets a CHSC_SPECIALIZATION row named EWCONN and the order moves to it. The page
		// then offers a Send Direct button named with the order URI.
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('EWM2', 'EW Linked Maker', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('EWM2', 'EWCONN')",
			"UPDATE CHSC_PO SET MANUFACTURERID='EWM2' WHERE POID=70608");
		PageFrame frame = open("SendOrderToManufacturer:po:1:70608");
		assertTrue(frame.render().contains("<button name=\"Send Direct To Manufacturer:po:1:70608\">"), frame.render());
		// The file is looked for under outbox.dir (default "outbox") in the EWCONN folder, named
		// 1-70608.xml after the order's DBID and POID. It is deleted first, so exists() proves
		// this send.
		File sent = new File(System.getProperty("outbox.dir", "outbox"), "EWCONN/1-70608.xml");
		sent.delete();
		frame.action("Send Direct To Manufacturer:po:1:70608");
		assertEquals("OrderViewEditBOM:po:1:70608", frame.getNextPage(), String.valueOf(((SendOrderToManufacturer)source(frame)).getValue("Message", 0)));
		assertTrue(sent.exists());
	}

	@Test
	void sendDirectOfAResellOrdersVendorOrderSendsTheVendorOrder() throws Exception
	{
		// This sets up resell order 70609 and its vendor order 70610. EWM3 gets specialization
		// EWRCONN, and the vendor order and both orders' lines move to it.
		OrderEditorTabsTest.resellOrder(70609, 70610);
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('EWM3', 'EW Resold Maker', 'Y')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('EWM3', 'EWRCONN')",
			"UPDATE CHSC_PO SET MANUFACTURERID='EWM3', AGENCYSALESPERCENTAGE=100, AGENCYCOMMISSIONPERCENTAGE=100, AGENCYOVERAGEPERCENTAGE=100 WHERE POID=70610",
			"UPDATE CHSC_POLINE SET MANUFACTURERID='EWM3' WHERE POID IN (70609, 70610)");
		// The page is opened for the resell order, but the action names the vendor order.
		PageFrame frame = open("SendOrderToManufacturer:po:1:70609");
		File sent = new File(System.getProperty("outbox.dir", "outbox"), "EWRCONN/1-70610.xml");
		sent.delete();
		frame.action("Send Direct To Manufacturer:po:1:70610");
		// Afterwards the frame returns to the resell order's view. The XML under EWRCONN holds the
		// vendor order's number and manufacturer.
		assertEquals("OrderViewEditBOM:po:1:70609", frame.getNextPage(), String.valueOf(((SendOrderToManufacturer)source(frame)).getValue("Message", 0)));
		assertTrue(Files.readString(sent.toPath()).contains("<PONumber>EW-V70610</PONumber><ManufacturerID>EWM3</ManufacturerID>"));
	}

	/** Fills the RMA response page: the RMA line answered and approved for a quantity, the notes and the manufacturer's RMA number. */
	static void answer(PageFrame frame, int nRMALine, String strQty, String strRMANumber)
	{
		// Controls for the answered line carry the RMA line's LINEUID as their suffix; the notes
		// and the RMA number belong to the whole response.
		frame.getControlRegistry().setControlValue("Sel-" + nRMALine, "Y");
		frame.getControlRegistry().setControlValue("Approved-" + nRMALine, "Y");
		frame.getControlRegistry().setControlValue("Qty-" + nRMALine, strQty);
		frame.getControlRegistry().setControlValue("ReturnNotes", "Approved for credit");
		frame.getControlRegistry().setControlValue("RMANumber", strRMANumber);
	}

	@Test
	void rmaResponseRecordsTheManufacturersAnswer() throws Exception
	{
		String uri = order(70606, "EW-6006", "admin");
		// The order is marked transmitted before the RMA request is made.
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70606");
		// the RMA request first (as in the editor), which adds the RMA line
		JSONObject item = OrderEmailTest.rmaItem(2);
		Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri,
			new JSONObject().put("ReturnNotes", "Damaged").put("Items", new JSONArray().put(item)).put("EmailTo", "rma@ewmaker.example").put("OutputTo", "PDF"));
		// CreateRMA added a CHSC_POLINE row of KIND 'RMA'. Its LINEUID names the response page's
		// controls.
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70606 AND KIND='RMA'"));

		PageFrame frame = open("RMACreateResponseSource:po:1:70606");
		RMACreateResponseSource source = source(frame);
		frame.action("Create RMA Response");
		// With nothing selected, the response is refused.
		assertEquals("No returns selected.", source.getValue("Message", 0));

		answer(frame, nRMALine, "2", "RMA-EW-1");
		frame.action("Create RMA Response");
		assertEquals("OrderViewEditBOM:po%3A1%3A70606", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		// The typed RMA number is stored as REQUESTNO.
		assertEquals("RMA-EW-1", column("SELECT REQUESTNO FROM CHSC_PO_RMA WHERE POID=70606"));
		// STATUS and QUANTITY are joined into one string, so one column() call checks both: status
		// 1 and quantity 2.
		assertEquals("1/2", column("SELECT STATUS || '/' || QUANTITY FROM CHSC_PO_RMA_LINE WHERE POID=70606"));
	}

	@Test
	void rmaResponseIsShownThenEditedAndSaved() throws Exception
	{
		String uri = order(70607, "EW-6007", "admin");
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70607");
		Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri, new JSONObject().put("ReturnNotes", "Damaged")
			.put("Items", new JSONArray().put(OrderEmailTest.rmaItem(3))).put("EmailTo", "rma@ewmaker.example").put("OutputTo", "PDF"));
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70607 AND KIND='RMA'"));
		PageFrame frame = open("RMACreateResponseSource:po:1:70607");
		RMACreateResponseSource create = source(frame);
		answer(frame, nRMALine, "3", "RMA-EW-7");
		frame.action("Create RMA Response");
		assertEquals("OrderViewEditBOM:po%3A1%3A70607", frame.getNextPage(), String.valueOf(create.getValue("Message", 0)));
		// The RMA's ID builds the view/edit page ID, and its line's UID builds that page's control
		// names.
		String strRMAID = column("SELECT RMAID FROM CHSC_PO_RMA WHERE POID=70607");
		String strLine = column("SELECT LINEUID FROM CHSC_PO_RMA_LINE WHERE POID=70607");

		// the saved response as its view/edit page shows it
		frame = open("RMAResponseViewEdit:po:1:70607:RMAID:" + strRMAID);
		RMAResponseViewEditSource source = source(frame);
		assertEquals("RMA-EW-7", source.getValue("RMANumber", 0));
		// The quantity comes back as the number 3, not as the text that was typed.
		assertEquals(3, source.getValue("Qty-" + strLine, 0));
		assertEquals("Approved", source.getValue("Status-" + strLine, 0));
		assertEquals("Approved for credit", source.getValue("ReturnNotes", 0));
		// The page's own URI encodes the order part with %3A but keeps :RMAID: plain.
		assertEquals("RMAResponseViewEdit:po%3A1%3A70607:RMAID:" + strRMAID, source.getViewEditURI());

		// The quantity is lowered to 2 and an invoice number is added; the Save must store both.
		frame.getControlRegistry().setControlValue("Qty-" + strLine, "2");
		frame.getControlRegistry().setControlValue("InvoiceNumber", "INV-EW-7");
		frame.action("Save");
		assertEquals("OrderViewEditBOM:po%3A1%3A70607", frame.getNextPage());
		// The invoice number and the line quantity are read through one join on DBID, POID and
		// RMAID.
		assertEquals("INV-EW-7/2", column("SELECT r.INVOICENO || '/' || l.QUANTITY FROM CHSC_PO_RMA r JOIN CHSC_PO_RMA_LINE l ON l.DBID=r.DBID AND l.POID=r.POID AND l.RMAID=r.RMAID WHERE r.POID=70607"));
	}

	@Test
	void rmaRequestAfterAFailedResponseOfTheSameOrderIsCreated() throws Exception
	{
		String uri = order(70611, "EW-6011", "admin");
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70611");
		Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri, new JSONObject().put("ReturnNotes", "Damaged")
			.put("Items", new JSONArray().put(OrderEmailTest.rmaItem(2))).put("EmailTo", "rma@ewmaker.example").put("OutputTo", "PDF"));
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70611 AND KIND='RMA'"));
		// the response is answered without notes: not created
		PageFrame frame = open("RMACreateResponseSource:po:1:70611");
		answer(frame, nRMALine, "2", "RMA-EW-11");
		// answer() filled the notes; clearing them makes the response fail.
		frame.getControlRegistry().setControlValue("ReturnNotes", "");
		frame.action("Create RMA Response");
		assertEquals("Return notes are required.", ((RMACreateResponseSource)source(frame)).getValue("Message", 0));

		// a further RMA request on the order's line
		frame = open("RMACreateRequestSource:po:1:70611");
		RMACreateRequestSource source = source(frame);
		frame.getControlRegistry().setControlValue("Sel-1", "Y");
		frame.getControlRegistry().setControlValue("Qty-1", "1");
		frame.getControlRegistry().setControlValue("ReturnNotes", "More damaged");
		frame.action("Create RMA Request");
		assertEquals("SendOrderToManufacturer:po%3A1%3A70611", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
	}

	@Test
	void rmaRequestPageOpensAgainAfterALineItKeptIsRemoved() throws Exception
	{
		String uri = order(70612, "EW-6012", "admin");
		// A second line with nothing released is added to the order.
		TestDB.exec("INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, COMMISSION, TOTALSELLPRICE)"
			+ " VALUES ('1', 70612, 2, 2, 'EWM1', 'NF-300', 4, 0, 50, 40, 10, 200)");
		// the second line asked back without notes: not created
		PageFrame frame = open("RMACreateRequestSource:po:1:70612");
		frame.getControlRegistry().setControlValue("Sel-2", "Y");
		frame.getControlRegistry().setControlValue("Qty-2", "1");
		frame.action("Create RMA Request");
		// The second line, selected without notes, is refused.
		assertEquals("Return notes are required.", ((RMACreateRequestSource)source(frame)).getValue("Message", 0));

		// the second line is removed from the order, then the first asked back
		assertTrue(Orders.bom("BOMActions", "action=RemoveRow&" + uri, new JSONObject().put("id", "P:2")).getBoolean("Saved"));
		// The request page is opened afresh after the removal and must still create a request for
		// the first line.
		frame = open("RMACreateRequestSource:po:1:70612");
		RMACreateRequestSource source = source(frame);
		frame.getControlRegistry().setControlValue("Sel-1", "Y");
		frame.getControlRegistry().setControlValue("Qty-1", "1");
		frame.getControlRegistry().setControlValue("ReturnNotes", "Damaged");
		frame.action("Create RMA Request");
		assertEquals("SendOrderToManufacturer:po%3A1%3A70612", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
	}

	@Test
	void rmaResponseOfAManufacturerWithoutItsNumberIsNumberedByItsRMA() throws Exception
	{
		String uri = order(70613, "EW-6013", "admin");
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70613");
		Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri, new JSONObject().put("ReturnNotes", "Damaged")
			.put("Items", new JSONArray().put(OrderEmailTest.rmaItem(2))).put("EmailTo", "rma@ewmaker.example").put("OutputTo", "PDF"));
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70613 AND KIND='RMA'"));
		PageFrame frame = open("RMACreateResponseSource:po:1:70613");
		RMACreateResponseSource source = source(frame);
		// the RMA# is left as the page shows it
		frame.getControlRegistry().setControlValue("Sel-" + nRMALine, "Y");
		frame.getControlRegistry().setControlValue("Approved-" + nRMALine, "Y");
		frame.getControlRegistry().setControlValue("Qty-" + nRMALine, "2");
		frame.getControlRegistry().setControlValue("ReturnNotes", "Approved for credit");
		// the program runs as the manufacturer's application
		TestDB.exec("INSERT INTO CHSC_PREFERENCES (NAME, VALUETEXT) VALUES ('APPLICATION', 'MANUFACTURER')");
		try
		{
			frame.action("Create RMA Response");
		}
		finally
		{
			TestDB.exec("DELETE FROM CHSC_PREFERENCES WHERE NAME='APPLICATION'");
		}
		assertEquals("OrderViewEditBOM:po%3A1%3A70613", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		String strRequestNo = column("SELECT REQUESTNO FROM CHSC_PO_RMA WHERE POID=70613");
		// No RMA number was typed, yet the stored REQUESTNO must still start with RMA.
		assertTrue(strRequestNo.startsWith("RMA"), strRequestNo);
	}
}
