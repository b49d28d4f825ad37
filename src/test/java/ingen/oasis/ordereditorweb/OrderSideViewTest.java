/*
 * Tests that seed orders through Orders.order and direct SQL via TestDB.exec, open the host's
 * pages with WebPages.open, and check what those pages show. Each page is named with a
 * "po:1:<POID>" reference, where 1 matches the DBID '1' written by the inserts. The control data
 * read back is an OrderSV with its Sundial rings, an ExplainShippingStatus, or an
 * OrderEditorSource built directly. The tests share one TestDB database and all of them call
 * order(...) before reading a page. Two tests reuse POID 70502, so each one sets the columns it
 * relies on itself.
 */
package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.print.ExplainShippingStatus;
import ingen.oasis.orders.awi.sundial.Sundial;
import ingen.oasis.orders.awi.sv.OrderSV;

import norian.iui.graph.model.GraphDataSet;

import org.junit.jupiter.api.Test;

import java.util.List;

/** The order's side view (OrderSV with its sundial) and the shipping status explanation, as the host's pages read them. */
class OrderSideViewTest
{
	/** The shipping status explanation page of the order, as its link opens it. */
	static ExplainShippingStatus explain(String uri) throws Exception
	{
		// Prefixes the page name to the reference and casts the registry's control data; if the
		// page holds some other kind of data, the cast throws ClassCastException.
		return (ExplainShippingStatus)WebPages.open(TestDB.context(), "ExplainShippingStatus:" + uri).getControlRegistry().getControlData();
	}

	@Test
	void sideViewShowsTheOrdersTotals() throws Exception
	{
		order(70501, "EW-5001", "admin");
		// Marks 4 units of each line of the new order as released, and adds a 400 invoice tied to
		// the order by PARENTTYPE 2 and PARENTID 70501.
		TestDB.exec("UPDATE CHSC_POLINE SET RELEASED=4 WHERE POID=70501",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
				+ " VALUES ('1', 70501, 'EW-INV501', 'EWC1', 'EWM1', 2, '1', 70501, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400)");
		PageFrame frame = WebPages.open(TestDB.context(), "OrderSVGeneral:po:1:70501");
		// The page's control data is the side view itself; getValue takes a control name and row
		// 0.
		OrderSV sv = (OrderSV)frame.getControlRegistry().getControlData();
		assertEquals("EW-5001", sv.getValue("CustomerPO", 0));
		// shown, not offered for edit
		assertTrue(frame.render().contains("<div class=\"control label\" id=\"CustomerPO\"><label>PO #</label> <span>EW-5001</span></div>"), frame.render());
		assertEquals("1,000.00", sv.getValue("Sell", 0));
		assertEquals("80.00", sv.getValue("Commission", 0));
		assertEquals("Non-Transmitted", sv.getValue("OrderTransmissionStatus", 0));
		// 4 of 10 released at 100 each
		assertEquals("$400.00", sv.getValue("Released", 0));
		assertEquals("$600.00", sv.getValue("Hold", 0));
		// The sundial's first data set is the Released/Hold ring; 400 of 1,000 gives 0.4 released
		// and 600 of 1,000 gives 0.6 on hold.
		Sundial sundial = (Sundial)sv.getValue("sundial", 0);
		GraphDataSet ring = sundial.getDataSets().get(0);
		assertEquals(List.of("Released", "Hold"), ring.getLabels());
		// The slice values are compared as doubles within 1e-9, so rounding in the fraction does
		// not fail the test.
		assertEquals(0.4, ring.getGraphData().get(0).getValue().doubleValue(), 1e-9);
		assertEquals(0.6, ring.getGraphData().get(1).getValue().doubleValue(), 1e-9);
	}

	@Test
	void sideViewGivesTheVendorInvoicesTaxAndFreight() throws Exception
	{
		// Seeds order 70506 through the OrderEditorWebTest helper, which is also given the second
		// id 70507; the vendor tax and freight checked below come from what that helper writes.
		OrderEditorWebTest.resellOrderInvoiced(70506, 70507);
		OrderSV sv = (OrderSV)WebPages.open(TestDB.context(), "OrderSVGeneral:po:1:70506").getControlRegistry().getControlData();
		assertEquals("5.00", sv.getValue("TotalVendorTax", 0));
		assertEquals("8.00", sv.getValue("TotalVendorFreight", 0));
	}

	@Test
	void paidRingShowsTheShareOfTheEarningsReceived() throws Exception
	{
		order(70502, "EW-5002", "admin");
		// A posted 40 payment is linked to invoice 70502 through CHSC_PAYMENTLINK; the order's
		// side view sums amounts paid against its invoices.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
				+ " VALUES ('1', 70502, 'EW-INV502', 'EWC1', 'EWM1', 2, '1', 70502, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400)",
			"INSERT INTO CHSC_PAYMENT (DBID, PAYMENTID, MANUFACTURERID, DATERECEIVED, CHECKNUMBER, POSTED, CHECKAMOUNT, BUYSELL) VALUES ('1', 70502, 'EWM1', CURRENT_TIMESTAMP, 'EW-CK2', 'Y', 40, 'N')",
			"INSERT INTO CHSC_PAYMENTLINK (DBID, PAYMENTID, LINEUID, AMOUNTPAID, INVOICEDBID, INVOICEID) VALUES ('1', 70502, 1, 40, '1', 70502)");
		OrderSV sv = (OrderSV)WebPages.open(TestDB.context(), "OrderSVGeneral:po:1:70502").getControlRegistry().getControlData();
		// 40 received of the order's earnings, none canceled
		assertEquals("160.00", sv.getValue("Earnings", 0));
		// Data set 3 of the sundial is the Paid ring; 40 received of 160 earnings gives 0.25 for
		// the Paid slice.
		GraphDataSet ring = ((Sundial)sv.getValue("sundial", 0)).getDataSets().get(3);
		assertEquals(List.of("Paid", "Not Paid"), ring.getLabels());
		assertEquals(0.25, ring.getGraphData().get(0).getValue().doubleValue(), 1e-9);
	}

	@Test
	void explainShippingStatusOfATransmittedOrder() throws Exception
	{
		order(70502, "EW-5002", "admin");
		// Releases all 10 units and sets the transmit date ten days back, so the factory's
		// acknowledgement and schedule are overdue.
		TestDB.exec("UPDATE CHSC_POLINE SET RELEASED=10 WHERE POID=70502",
			"UPDATE CHSC_PO SET TRANSMITTED='Y', TRANSMITDATE=DATEADD('DAY', -10, CURRENT_TIMESTAMP) WHERE POID=70502");
		ExplainShippingStatus ex = explain("po:1:70502");
		// The kind, transmitted text and customer come from the order that order(...) created.
		assertEquals("Commissioned", ex.getOrderKind());
		assertTrue(ex.getTransmitted().startsWith("Transmitted:"), ex.getTransmitted());
		assertEquals("EW Customer", ex.getCustomer());
		List<ITransactionSetRow> rows = ex.getRows();
		assertEquals("NF-200", rows.get(0).getPartNumber());
		// released 10 days ago without word from the factory
		assertEquals("<B>Unacknowledged</B>", ex.getAcknowledge(rows.get(0)));
		assertEquals("<B>Unscheduled</B>", ex.getScheduled(rows.get(0)));

		// not transmitted: nothing is expected of the factory yet
		order(70503, "EW-5003", "admin");
		// Order 70503 keeps the transmission state that order(...) gave it, which the page reports
		// in red as not transmitted.
		ExplainShippingStatus ex2 = explain("po:1:70503");
		assertEquals("<span style='color:red'>Not Transmitted</span>", ex2.getTransmitted());
		assertTrue(ex2.getAcknowledge(ex2.getRows().get(0)).contains("Not transmitted"));
	}

	@Test
	void explainShippingStatusPageShowsEachLineAndSplit() throws Exception
	{
		order(70505, "EW-5005", "admin");
		TestDB.exec("UPDATE CHSC_POLINE SET RELEASED=10 WHERE POID=70505",
			"UPDATE CHSC_PO SET TRANSMITTED='Y', TRANSMITDATE=DATEADD('DAY', -10, CURRENT_TIMESTAMP) WHERE POID=70505",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, COMMISSION, SPLITLINEUID)"
				+ " VALUES ('1', 70505, 2, 2, 'EWM1', 'NF-200', 4, 4, 100, 80, 10, 1)");
		// The rendered HTML is matched on control ids; the suffixes -1 and -2 belong to the two
		// lines inserted here.
		String html = WebPages.open(TestDB.context(), "ExplainShippingStatus:po:1:70505").render();
		// the split line is explained on its own; the line itself shows "-"
		assertTrue(html.contains("id=\"Acknowledge-1\"><label>NF-200 acknowledged</label> <span><span style='color:#A6A6A6'>-</span></span>"), html);
		assertTrue(html.contains("id=\"Acknowledge-2\"><label>NF-200 split acknowledged</label> <span><B>Unacknowledged</B></span>"), html);
		assertTrue(html.contains("id=\"Scheduled-2\"><label>NF-200 split scheduled</label> <span><B>Unscheduled</B></span>"), html);
		assertTrue(html.contains("id=\"Shipped-2\"><label>NF-200 split shipped</label> <span><span style='color:#A6A6A6'>No Estimated Date</span></span>"), html);
	}

	@Test
	void editorPageHeaderShowsTheOrdersTransmissionState() throws Exception
	{
		order(70504, "EW-5004", "admin");
		// RELEASECOUNT 2 and CHANGECOUNT 1 are what the banner shows as "2/1".
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y', RELEASECOUNT=2, CHANGECOUNT=1 WHERE POID=70504");
		// The source is not opened through WebPages; setContext must come before setURI and both
		// before any getter, because the getters read the order named by the URI.
		ingen.oasis.orders.awi.editor.vue.editor.OrderEditorSource source = new ingen.oasis.orders.awi.editor.vue.editor.OrderEditorSource();
		source.setContext(TestDB.context());
		source.setURI("po:1:70504");
		assertEquals("EW-5004", source.getPONumber());
		assertEquals("Commissioned", source.getOrderType());
		// The colour the header gives this commissioned order.
		assertEquals("#FF8929", source.getOrderColor());
		assertEquals("Transmitted", source.getValue("OrderTransmissionBannerStatus", 0));
		assertEquals("2/1", source.getValue("OrderTransmissionReleaseChangeCount", 0));
		assertEquals("Library", source.getValue("PROJECT", 0));
	}
}
