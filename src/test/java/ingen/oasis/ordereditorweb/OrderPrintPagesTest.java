package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.J7Orders.column;
import static ingen.oasis.ordereditorweb.J7Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.event.Environment;
import ingen.oasis.orders.awi.editor.cancel.CancelSource;
import ingen.oasis.orders.awi.editor.print.CustomerConfirmationSource;
import ingen.oasis.orders.awi.editor.rma.RMACreateResponseSource;
import ingen.oasis.orders.awi.editor.rma.RMAResponseViewEditSource;
import ingen.oasis.orders.awi.editor.print.SendOrderToManufacturer;
import ingen.oasis.orders.awi.editor.print.ShippingScheduleSource;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The order's print pages (customer confirmation, shipping schedule) and phone view, opened as the host's web pages open them. */
class OrderPrintPagesTest
{
	/** Opens the page on the order with the source as its data, then runs the command as the page's button does. */
	static PageFrame open(String strLayout, IControlData source, String uri) throws Exception
	{
		return new PageFrame(new ListPanel("ingen/oasis/ordereditorweb/" + strLayout), TestDB.context(), source, uri);
	}

	static void press(PageFrame frame, ingen.oasis.core.awi.event.ActionListener source, String strCommand) throws Exception
	{
		source.actionPerformed(new ActionEvent(new Environment(frame), strCommand));
	}

	@Test
	void customerConfirmationDownloadsThenMailsThePdf() throws Exception
	{
		order(70601, "J7-6001", "admin");
		System.setProperty("awi.outbox", "target/outbox");
		CustomerConfirmationSource source = new CustomerConfirmationSource();
		PageFrame frame = open("PrintPage.xml", source, "po:1:70601");
		File pdf = new File("target/outbox/CustomerConfirmation.pdf");
		pdf.delete();
		press(frame, source, "Download Customer Confirmation");
		assertTrue(pdf.length() > 0);

		// no address typed: nothing is sent
		press(frame, source, "Send Customer Confirmation");
		assertEquals("Email required.", source.getValue("Message", 0));

		frame.getControlRegistry().setControlValue("EmailAddress", "buyer@j7customer.example");
		// the user's mail is not set up (no sender address): nothing is sent
		assertEquals(null, System.getProperty("mail.from"));
		press(frame, source, "Send Customer Confirmation");
		assertEquals("java.lang.Exception: Email not configured for user!", source.getValue("Message", 0));
		assertEquals(null, frame.getNextPage());

		System.setProperty("mail.from", "admin@example.com");
		try
		{
			press(frame, source, "Send Customer Confirmation");
		}
		finally
		{
			System.clearProperty("mail.from");
		}
		assertEquals("OrderViewEditBOM:po%3A1%3A70601", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		// the sent message is kept with the order
		assertEquals("PO# J7-6001", column("SELECT DESCRIPTION FROM CHSC_PO_ATTACHMENTS WHERE POID=70601 AND NAME='[MSG]'"));
	}

	@Test
	void shippingScheduleDownloadsThePdfAndTheO2OFile() throws Exception
	{
		order(70602, "J7-6002", "admin");
		System.setProperty("awi.outbox", "target/outbox");
		ShippingScheduleSource source = new ShippingScheduleSource();
		PageFrame frame = open("PrintPage.xml", source, "po:1:70602");
		File pdf = new File("target/outbox/ShippingSchedule.pdf");
		File o2o = new File("target/outbox/ShippingSchedule.o2o");
		pdf.delete();
		o2o.delete();
		press(frame, source, "Download Shipping Schedule");
		press(frame, source, "Download Shipping Schedule O2O");
		assertTrue(pdf.length() > 0, String.valueOf(source.getValue("Message", 0)));
		assertTrue(o2o.length() > 0, String.valueOf(source.getValue("Message", 0)));
	}

	@Test
	void phoneViewShowsItsPageAndStartsIt() throws Exception
	{
		order(70603, "J7-6003", "admin");
		String html = open("PhonePage.xml", null, "po:1:70603").render();
		assertTrue(html.contains("<div id=\"po_pv\">"), html);
		assertTrue(html.contains("window.addEventListener('load', function() { po_pv_change_init()"), html);
	}

	@Test
	void cancelRequestCancelsTheSelectedLine() throws Exception
	{
		order(70604, "J7-6004", "admin");
		CancelSource source = new CancelSource();
		PageFrame frame = open("EmptyPage.xml", source, "po:1:70604");
		source.setup(1);
		assertEquals(1, source.getCancellableRows().size());

		// no line chosen yet
		source.setValue("CancelNotes", 0, "Customer changed the design");
		press(frame, source, "Create Cancel Request");
		assertEquals("No lines specified.", source.getValue("Message", 0));

		source.setValue("Sel-1", 0, Boolean.TRUE);
		press(frame, source, "Create Cancel Request");
		assertEquals("SendOrderToManufacturer:po%3A1%3A70604", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		// the order goes to the manufacturer as a change with the notes; the line's quantity code is 0 (cancelled)
		assertEquals("3", column("SELECT ACTION FROM CHSC_PO WHERE POID=70604"));
		assertEquals("Customer changed the design", column("SELECT DELTANOTES FROM CHSC_PO WHERE POID=70604"));
		assertEquals("0", column("SELECT QUANTITYCODE FROM CHSC_POLINE WHERE POID=70604 AND LINEUID=1"));
	}

	@Test
	void sendOrderToManufacturerDownloadsThenMailsTheOrder() throws Exception
	{
		order(70605, "J7-6005", "admin");
		System.setProperty("awi.outbox", "target/outbox");
		SendOrderToManufacturer source = new SendOrderToManufacturer();
		PageFrame frame = open("EmptyPage.xml", source, "po:1:70605");
		File pdf = new File("target/outbox/ManufacturerOrder.pdf");
		pdf.delete();
		press(frame, source, "Download Manufacturer PDF:po:1:70605");
		assertTrue(pdf.length() > 0, String.valueOf(source.getValue("Message", 0)));

		// the manufacturer has no contact: the address must be typed
		press(frame, source, "Send Email To Manufacturer:po:1:70605");
		assertEquals("Email required.", source.getValue("Message", 0));
		source.setValue("EmailAddress:po:1:70605", 0, "orders@j7maker.example");
		System.setProperty("mail.from", "admin@example.com");
		try
		{
			press(frame, source, "Send Email To Manufacturer:po:1:70605");
		}
		finally
		{
			System.clearProperty("mail.from");
		}
		assertEquals("OrderViewEditBOM:po:1:70605", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		assertEquals("PO# J7-6005", column("SELECT DESCRIPTION FROM CHSC_PO_ATTACHMENTS WHERE POID=70605 AND NAME='[MSG]'"));
	}

	@Test
	void rmaResponseRecordsTheManufacturersAnswer() throws Exception
	{
		String uri = order(70606, "J7-6006", "admin");
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70606");
		// the RMA request first (as in the editor), which adds the RMA line
		JSONObject item = OrderEmailTest.rmaItem(2);
		J7Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri,
			new JSONObject().put("ReturnNotes", "Damaged").put("Items", new JSONArray().put(item)).put("EmailTo", "rma@j7maker.example").put("OutputTo", "PDF"));
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70606 AND KIND='RMA'"));

		RMACreateResponseSource source = new RMACreateResponseSource();
		PageFrame frame = open("EmptyPage.xml", source, "po:1:70606");
		source.setup(1);
		press(frame, source, "Create RMA Response");
		assertEquals("No returns selected.", source.getValue("Message", 0));

		source.setValue("Sel-" + nRMALine, 0, Boolean.TRUE);
		source.setValue("Approved-" + nRMALine, 0, Boolean.TRUE);
		source.setValue("Qty-" + nRMALine, 0, "2");
		source.setValue("ReturnNotes", 0, "Approved for credit");
		source.setValue("RMANumber", 0, "RMA-J7-1");
		press(frame, source, "Create RMA Response");
		assertEquals("OrderViewEditBOM:po%3A1%3A70606", frame.getNextPage(), String.valueOf(source.getValue("Message", 0)));
		assertEquals("RMA-J7-1", column("SELECT REQUESTNO FROM CHSC_PO_RMA WHERE POID=70606"));
		assertEquals("1/2", column("SELECT STATUS || '/' || QUANTITY FROM CHSC_PO_RMA_LINE WHERE POID=70606"));
	}

	@Test
	void rmaResponseIsShownThenEditedAndSaved() throws Exception
	{
		String uri = order(70607, "J7-6007", "admin");
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE POID=70607");
		J7Orders.editor("OrderEditorActions", "action=CreateRMA&" + uri, new JSONObject().put("ReturnNotes", "Damaged")
			.put("Items", new JSONArray().put(OrderEmailTest.rmaItem(3))).put("EmailTo", "rma@j7maker.example").put("OutputTo", "PDF"));
		int nRMALine = Integer.parseInt(column("SELECT LINEUID FROM CHSC_POLINE WHERE POID=70607 AND KIND='RMA'"));
		RMACreateResponseSource create = new RMACreateResponseSource();
		PageFrame frame = open("EmptyPage.xml", create, "po:1:70607");
		create.setup(1);
		create.setValue("Sel-" + nRMALine, 0, Boolean.TRUE);
		create.setValue("Approved-" + nRMALine, 0, Boolean.TRUE);
		create.setValue("Qty-" + nRMALine, 0, "3");
		create.setValue("ReturnNotes", 0, "Approved for credit");
		create.setValue("RMANumber", 0, "RMA-J7-7");
		press(frame, create, "Create RMA Response");
		assertEquals("OrderViewEditBOM:po%3A1%3A70607", frame.getNextPage(), String.valueOf(create.getValue("Message", 0)));
		String strRMAID = column("SELECT RMAID FROM CHSC_PO_RMA WHERE POID=70607");
		String strLine = column("SELECT LINEUID FROM CHSC_PO_RMA_LINE WHERE POID=70607");

		// the saved response as its view/edit page shows it
		RMAResponseViewEditSource source = new RMAResponseViewEditSource();
		frame = open("EmptyPage.xml", source, "po:1:70607:RMAID:" + strRMAID);
		assertEquals("RMA-J7-7", source.getValue("RMANumber", 0));
		assertEquals(3, source.getValue("Qty-" + strLine, 0));
		assertEquals("RMAResponseViewEdit:po%3A1%3A70607:RMAID:" + strRMAID, source.getViewEditURI());

		source.setValue("Qty-" + strLine, 0, "2");
		source.setValue("InvoiceNumber", 0, "INV-J7-7");
		press(frame, source, "Save");
		assertEquals("OrderViewEditBOM:po%3A1%3A70607", frame.getNextPage());
		assertEquals("INV-J7-7/2", column("SELECT r.INVOICENO || '/' || l.QUANTITY FROM CHSC_PO_RMA r JOIN CHSC_PO_RMA_LINE l ON l.DBID=r.DBID AND l.POID=r.POID AND l.RMAID=r.RMAID WHERE r.POID=70607"));
	}
}
