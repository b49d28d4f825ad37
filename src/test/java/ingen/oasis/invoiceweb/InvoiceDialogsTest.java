/*
 * Tests drive the invoice web handlers through TestDB.api, which takes a handler name, a query
 * string and a JSON body, and then check both the JSON reply and the rows the call left in the
 * database. The mail test passes GetInvoiceData's reply straight into GetSendMessages and then
 * marks the order sent. The agency-split and spec-project tests load first and save after. The
 * configuration test saves edited copies of the loaded rows and then saves the originals again.
 * Each test ends with its rows put back or changed in a way that later checks expect.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The invoice editor's dialogs, its e-mail and the invoice configuration, as the web front end calls them. */
class InvoiceDialogsTest
{
	/**
	 * Runs once before any test in the class, so every test reads the same seeded invoices and
	 * orders.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
	}

	@Test
	void emailPrintsTheInvoiceAndSendingMarksTheOrderTransmitted() throws Exception
	{
		// The InvoiceData object returned here is sent back unchanged as GetSendMessages' body, so
		// the message is built from exactly what the editor loaded.
		JSONObject data = new JSONObject(TestDB.api("InvoiceEmailAPIHandler", "api=GetInvoiceData&uri=invoice:1:50012", "{}"))
			.getJSONObject("InvoiceData");
		assertEquals("IW-INV-12", data.getString("InvoiceNumber"));
		assertEquals("Commissioned", data.getString("InvoiceType"));

		JSONObject sent = new JSONObject(TestDB.api("InvoiceEmailAPIHandler", "api=GetSendMessages", new JSONObject().put("InvoiceData", data).toString()));
		JSONObject message = sent.getJSONArray("messages").getJSONObject(0);
		assertTrue(message.getString("Subject").contains("INV# IW-INV-12"), message.toString());
		// The attachment's Uri is read as a local file path; a non-empty file ending in .pdf shows
		// the invoice was printed.
		File pdf = new File(message.getJSONArray("Attachments").getJSONObject(0).getString("Uri"));
		assertTrue(pdf.getName().endsWith(".pdf") && pdf.length() > 0, pdf.toString());

		// SetMessageAsSent finds the order by POID and DBID from "data"; the message type tells it
		// which send to record.
		JSONObject done = new JSONObject(TestDB.api("InvoiceEmailAPIHandler", "api=SetMessageAsSent",
			"{\"data\": {\"POID\": 50012, \"DBID\": \"1\"}, \"messages\": [{\"MessageType\": \"SendMessageVendorPO\"}]}"));
		// After Complete, the order's TRANSMITTED column must have flipped to Y, which the next
		// line reads directly.
		assertTrue(done.getBoolean("Complete"));
		assertEquals("Y", TestDB.value("SELECT TRANSMITTED FROM CHSC_PO WHERE DBID='1' AND POID=50012"));
		// the invoice editor shows when and by whom the order was sent
		String sentOn = InvoiceBomTest.bom(50012, "GetInvoicesBOM", "{}").getJSONObject("headerTotals").getString("Transmitted");
		// Expects two digits, two digits and four year digits, then " by admin", the user the test
		// context runs as.
		assertTrue(sentOn.matches("\\d\\d/\\d\\d/\\d{4} by admin"), sentOn);
	}

	@Test
	void agencySplitsAreOfferedFromTheManufacturerAndSavedOnTheOrder() throws Exception
	{
		// Before any save, invoice 50011's order offers one opportunity, IWOP, held by this agency
		// ("Local").
		JSONArray offered = new JSONObject(TestDB.api("InvoicesDialogApis", "api=LoadAgencySplitsData&uri=invoice:1:50011", "{}"))
			.getJSONObject("splitData").getJSONArray("alCommissionOpportunities");
		assertEquals(1, offered.length());
		assertEquals("IWOP", offered.getJSONObject(0).getString("ID"));
		assertEquals("Local", offered.getJSONObject(0).getString("SelectedOpportunityID"));

		// Sales and Commission go as percent strings; the chosen representative lands in the
		// opportunity's OTHERAGENCY and the 4.5% commission on the order row.
		JSONObject saved = new JSONObject(TestDB.api("InvoicesDialogApis", "api=SaveAgencySplitsData&uri=invoice:1:50011",
			"{\"splitData\": [{\"ID\": \"IWOP\", \"Sales\": \"70%\", \"Commission\": \"4.5%\", \"SelectedOpportunityID\": \"IWREP\"}]}"));
		assertTrue(saved.getBoolean("Saved"));
		assertEquals("IWREP", TestDB.value("SELECT OTHERAGENCY FROM CHSC_PO_COMMISSIONOPPORTUNITY WHERE DBID='1' AND POID=50011 AND OPPORTUNITYID='IWOP'"));
		// compareTo is used because BigDecimal.equals also compares scale, so a stored 4.50 would
		// not equal 4.5.
		assertEquals(0, new BigDecimal("4.5").compareTo((BigDecimal)TestDB.value("SELECT AGENCYCOMMISSIONPERCENTAGE FROM CHSC_PO WHERE DBID='1' AND POID=50011")));
		// reloaded, the share is the other agency's (a representative not on file shows as "Other Agency")
		JSONObject again = new JSONObject(TestDB.api("InvoicesDialogApis", "api=LoadAgencySplitsData&uri=invoice:1:50011", "{}"))
			.getJSONObject("splitData").getJSONArray("alCommissionOpportunities").getJSONObject(0);
		assertEquals("Other Agency IWREP", again.getString("SelectedOpportunityID") + " " + again.getString("RepresentativeID"), again.toString());
		// given back to this agency, the share names no other agency
		TestDB.api("InvoicesDialogApis", "api=SaveAgencySplitsData&uri=invoice:1:50011", "{\"splitData\": [{\"ID\": \"IWOP\", \"SelectedOpportunityID\": \"Local\"}]}");
		// Saving "Local" clears OTHERAGENCY back to null, which also leaves the split as it was
		// seeded.
		assertEquals(null, TestDB.value("SELECT OTHERAGENCY FROM CHSC_PO_COMMISSIONOPPORTUNITY WHERE DBID='1' AND POID=50011 AND OPPORTUNITYID='IWOP'"));
	}

	@Test
	void specProjectSavedAfterItsLoadLinksTheOrderToTheQuote() throws Exception
	{
		// The load must come first: the save only accepts a quote that this load listed for the
		// "#IW-Q" search.
		JSONObject loaded = new JSONObject(TestDB.api("InvoicesDialogApis", "api=LoadAddToSpecProjectData&method=Load&uri=invoice:1:50013", "{\"SearchText\": \"#IW-Q\"}"));
		assertEquals("IW-Q1", loaded.getJSONArray("Quotes").getJSONObject(0).getString("QuoteNumber"));

		// Saving links order 50013 to quote 50001 (PARENTTYPE 1) with agent quote IW-Q1-00, and
		// copies the quote's project onto the invoice.
		JSONObject saved = new JSONObject(TestDB.api("InvoicesDialogApis", "api=LoadAddToSpecProjectData&method=Save&uri=invoice:1:50013", "{\"SelectedQuote\": \"IW-Q1\"}"));
		assertTrue(saved.getBoolean("Saved"));
		assertEquals("IW-Q1-00", TestDB.value("SELECT AGENTQUOTE FROM CHSC_PO WHERE DBID='1' AND POID=50013 AND PARENTTYPE=1 AND PARENTID=50001"));
		assertEquals("IW Quoted Project", TestDB.value("SELECT PROJECT FROM CHSC_INVOICE WHERE DBID='1' AND INVOICEID=50013"));

		// A quote that the last load did not list is not saved.
		assertFalse(new JSONObject(TestDB.api("InvoicesDialogApis", "api=LoadAddToSpecProjectData&method=Save&uri=invoice:1:50013", "{\"SelectedQuote\": \"IW-NONE\"}")).has("Saved"));
	}

	@Test
	void configurationSavesNewRowsAndDeletesTheRowsLeftOut() throws Exception
	{
		// Each section carries its rows array and a dummyRowObject template whose fields are
		// objects holding a "value".
		JSONObject config = new JSONObject(TestDB.api("GetInvoiceConfigData", "", "{}")).getJSONObject("InvoiceConfigData");
		JSONObject status = config.getJSONObject("StatusData");
		JSONObject types = config.getJSONObject("PaymentTypeData");
		JSONArray statusRows = status.getJSONArray("statusRows");
		JSONArray typeRows = types.getJSONArray("paymentTypeRows");

		// The template is copied through toString so that filling it in leaves the template in the
		// loaded config untouched.
		JSONObject newStatus = new JSONObject(status.getJSONObject("dummyRowObject").toString());
		newStatus.getJSONObject("ID").put("value", "50001");
		newStatus.getJSONObject("Name").put("value", "IW Disputed");
		newStatus.getJSONObject("Closed").put("value", true);
		JSONObject newType = new JSONObject(types.getJSONObject("dummyRowObject").toString());
		newType.getJSONObject("ID").put("value", "50001");
		newType.getJSONObject("Name").put("value", "IW Wire");
		// The rows are copied before the new row is added, so statusRows and typeRows stay as
		// loaded for the second save.
		status.put("statusRows", new JSONArray(statusRows.toString()).put(newStatus));
		types.put("paymentTypeRows", new JSONArray(typeRows.toString()).put(newType));
		save(status, types);
		assertEquals("IW Disputed", TestDB.value("SELECT NAME FROM CHSC_INVOICE_STATUS WHERE STATUSID=50001 AND CLOSED='Y'"));
		assertEquals("IW Wire", TestDB.value("SELECT DESCRIPTION FROM CHSC_PAYMENT_TYPE WHERE PAYMENTTYPE='50001'"));

		// Saving the original rows leaves out the 50001 rows, and the save deletes them; the row
		// count then matches the first load.
		status.put("statusRows", statusRows);
		types.put("paymentTypeRows", typeRows);
		save(status, types);
		assertEquals(0L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_INVOICE_STATUS WHERE STATUSID=50001")).longValue());
		assertEquals(0L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_PAYMENT_TYPE WHERE PAYMENTTYPE='50001'")).longValue());
		assertEquals(statusRows.length(), new JSONObject(TestDB.api("GetInvoiceConfigData", "", "{}"))
			.getJSONObject("InvoiceConfigData").getJSONObject("StatusData").getJSONArray("statusRows").length());
	}

	/**
	 * Both sections go together under configData in one call; any Error key in the reply fails the
	 * test with the reply shown.
	 */
	private static void save(JSONObject status, JSONObject types) throws Exception
	{
		JSONObject request = new JSONObject().put("configData", new JSONObject().put("StatusData", status).put("PaymentTypeData", types));
		JSONObject response = new JSONObject(TestDB.api("SaveInvoiceConfigData", "", request.toString()));
		assertFalse(response.has("Error"), response.toString());
	}
}
