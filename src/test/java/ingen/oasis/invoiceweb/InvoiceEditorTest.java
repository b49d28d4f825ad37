/*
 * Exercises the invoice editor's server calls: editor() sends a query of uri, api and often action
 * to "InvoiceEditorHandler" through TestDB.api and parses the JSON reply, and db() reads single
 * values back from the database. Most tab tests make one round trip: GET the tab, change fields in
 * the returned object, send it back under "data" with UPDATE or a Save call, then GET again or
 * query the tables. New invoices are created from request bodies naming the order, manufacturer
 * and customer. Rows.insert seeds the shared rows once, and a global preference changed in one
 * test is put back in a finally block.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The invoice editor's tabs and new-invoice calls, through the InvoiceEditorHandler dispatcher (the general data also through its own handler). */
class InvoiceEditorTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
	}

	static JSONObject editor(String query, String request) throws Exception
	{
		return new JSONObject(TestDB.api("InvoiceEditorHandler", query, request));
	}

	static Object db(String sql, Object... params) throws Exception
	{
		return TestDB.value(sql, params);
	}

	@Test
	void generalTabShowsTheHeaderAndAnUpdateIsSeenByTheNextGet() throws Exception
	{
		// The query ends in "action=" so GET or UPDATE is appended per call.
		String uri = "uri=invoice:1:50010&api=GeneralData&action=";
		JSONObject general = editor(uri + "GET", "{}");
		assertEquals("IW-INV-10", general.getString("InvoiceNumber"));
		assertEquals("IW-PO-10", general.getJSONObject("Order").getString("Number"));
		assertEquals("IW Customer", general.getJSONObject("Customer").getString("CompanyName"));
		assertEquals("Commissioned", general.getString("InvoiceType"));

		// The whole GET reply is sent back with two fields changed, so UPDATE receives every other
		// field as it was read.
		general.put("ProjectNumber", "IW Town Hall");
		general.put("InvoiceNumber", "IW-INV-10A");
		assertTrue(editor(uri + "UPDATE", new JSONObject().put("data", general).toString()).getBoolean("Updated"));

		JSONObject again = editor(uri + "GET", "{}");
		assertEquals("IW Town Hall", again.getString("ProjectNumber"));
		assertEquals("IW-INV-10A", again.getString("InvoiceNumber"));
	}

	@Test
	void generalTabUpdateKeepsTheEndUserPONumberAndCSRItShows() throws Exception
	{
		String uri = "uri=invoice:1:50010&api=GeneralData&action=";
		JSONObject general = editor(uri + "GET", "{}");
		general.put("EndUserPONumber", "IW-EU-10");
		general.put("CSR", "admin");
		assertTrue(editor(uri + "UPDATE", new JSONObject().put("data", general).toString()).getBoolean("Updated"));
		JSONObject again = editor(uri + "GET", "{}");
		assertEquals("IW-EU-10", again.getString("EndUserPONumber"));
		// CSR is sent and read back as the option's user ID, "admin".
		assertEquals("admin", again.getString("CSR"), "the CSR option's value, a user ID");
	}

	@Test
	void generalDataHandlerShowsTheInvoiceItsUriNames() throws Exception
	{
		// GetGeneralData is its own handler and takes only the uri, with no api or action.
		JSONObject general = new JSONObject(TestDB.api("GetGeneralData", "uri=invoice:1:50020", "{}"));
		assertTrue(general.optBoolean("hasData"), general.toString());
		assertEquals("IW-INV-20", general.getString("InvoiceNumber"));
		assertEquals("IW-PO-20", general.getString("OrderNumber"));
		assertEquals("IW Customer", general.getJSONObject("Customer").getString("CompanyName"));
	}

	@Test
	void resellInvoiceNumberIsEditableOnlyWhenTheSiteAllowsIt() throws Exception
	{
		String uri = "uri=invoice:1:50050&api=GeneralData&action=";
		JSONObject general = editor(uri + "GET", "{}");
		assertEquals("Resell", general.getString("InvoiceType"));
		// Without the site preference a resell invoice number is not editable; UPDATE still
		// reports Updated but the number stays IW-RINV-50.
		assertFalse(general.getBoolean("bCanEditInvoiceNumber"));
		general.put("InvoiceNumber", "IW-RINV-50B");
		assertTrue(editor(uri + "UPDATE", new JSONObject().put("data", general).toString()).getBoolean("Updated"));
		assertEquals("IW-RINV-50", editor(uri + "GET", "{}").getString("InvoiceNumber"));

		// With the preference on, the same UPDATE stores the new number, checked in the table
		// itself.
		TestDB.context().getGlobalPreferences(null).set("RESELL_INVOICE_NUMBER_EDITABLE", "Y");
		try
		{
			assertTrue(editor(uri + "GET", "{}").getBoolean("bCanEditInvoiceNumber"));
			assertTrue(editor(uri + "UPDATE", new JSONObject().put("data", general).toString()).getBoolean("Updated"));
			assertEquals("IW-RINV-50B", db("SELECT INVOICENUMBER FROM CHSC_INVOICE WHERE DBID='1' AND INVOICEID=50050"));
		}
		finally
		{
			// Put back in finally so a failing assertion here still leaves the preference at 'N'
			// for later tests.
			TestDB.context().getGlobalPreferences(null).set("RESELL_INVOICE_NUMBER_EDITABLE", "N");
		}
	}

	@Test
	void notesTabsSaveTheInvoiceNotes() throws Exception
	{
		// api comes after action in these queries; the handler reads both by name.
		String uri = "uri=invoice:1:50011&action=";
		// The notes tab takes its text under data.notes and reads it back as Notes.
		assertTrue(editor(uri + "UPDATE&api=NotesData", "{\"data\": {\"notes\": \"Deliver to dock 2\"}}").getBoolean("Updated"));
		assertEquals("Deliver to dock 2", editor(uri + "GET&api=NotesData", "{}").getString("Notes"));
		assertEquals("Deliver to dock 2", db("SELECT NOTES FROM CHSC_INVOICE WHERE DBID='1' AND INVOICEID=50011"));

		// The internal notes tab writes the order's internal notes that it shows; the invoice's notes stay.
		assertTrue(editor(uri + "UPDATE&api=InternalNotesData", "{\"notes\": \"Checked by IW\"}").getBoolean("Updated"));
		assertEquals("Checked by IW", editor(uri + "GET&api=InternalNotesData", "{}").getString("InternalNotes"));
		assertEquals("Deliver to dock 2", db("SELECT NOTES FROM CHSC_INVOICE WHERE DBID='1' AND INVOICEID=50011"));
	}

	@Test
	void newInvoiceOnAnOrderIsSavedOnceAndADuplicateNumberIsRefused() throws Exception
	{
		// A new commissioned invoice starts with an empty number and a colour given as a "#"
		// value.
		JSONObject defaults = editor("uri=newInvoice:invoiceType:Commissioned&api=NewInvoice&action=GET", "{}");
		assertEquals("Commissioned", defaults.getString("InvoiceType"));
		assertEquals("", defaults.getString("InvoiceNumber"));
		assertTrue(defaults.getString("InvoiceColor").startsWith("#"), defaults.toString());

		// The order is named by ID and DBID, with the invoice number, manufacturer and customer
		// alongside.
		String request = "{\"data\": {\"order\": {\"ID\": 50012, \"DBID\": \"1\"}, \"invoiceNumber\": \"IW-NEW-1\","
			+ " \"mfg\": {\"ManufacturerID\": \"IWM1\"}, \"distributor\": {\"CustomerID\": \"IWC1\"}}}";
		JSONObject created = editor("uri=x&api=CreateNewInvoice", request);
		assertTrue(created.getBoolean("hasData"), created.toString());
		// The new invoice's ids come back in the reply, and its PARENTID must be order 50012.
		Object parent = db("SELECT PARENTID FROM CHSC_INVOICE WHERE DBID=? AND INVOICEID=? AND INVOICENUMBER='IW-NEW-1'",
			created.getString("InvoiceDBID"), created.getInt("InvoiceId"));
		assertEquals(50012, ((Number)parent).intValue());

		// Sending the same request again is refused, the message counting the one invoice already
		// saved with that number.
		JSONObject again = editor("uri=x&api=CreateNewInvoice", request);
		assertTrue(again.getString("ErrorMessage").contains("Found 1 other invoices"), again.toString());

		// Without a manufacturer the number alone is checked against the customer invoices.
		JSONObject noNumber = editor("uri=x&api=CreateNewInvoice", "{\"data\": {\"order\": {\"ID\": 50012, \"DBID\": \"1\"}, \"invoiceNumber\": \"\"}}");
		assertTrue(noNumber.getString("ErrorMessage").contains("Either InvoiceNumber or Mfg were null"), noNumber.toString());
	}

	@Test
	void matchingOrderAndInvoiceAreCreatedOnTheQuoteWithTheAgencySplits() throws Exception
	{
		// The order number is typed in (isFreeform true), specProjectData names quote IW-Q1, and
		// one agency split gives 60% of sales to opportunity IWOP.
		String request = "{\"data\": {\"order\": {\"Number\": \"IW-MATCH-1\", \"isFreeform\": true}, \"invoiceNumber\": \"IW-MINV-1\","
			+ " \"mfg\": {\"ManufacturerID\": \"IWM1\"}, \"distributor\": {\"CustomerID\": \"IWC1\"}, \"specProjectData\": \"IW-Q1\","
			+ " \"agencySplitsData\": [{\"ID\": \"IWOP\", \"Sales\": \"60%\", \"Commission\": \"5%\", \"SelectedOpportunityID\": \"Local\"}]}}";
		JSONObject created = editor("uri=x&api=CreateNewMatchingPoAndInvoice", request);
		assertTrue(created.getBoolean("hasData"), created.toString());
		Object poid = db("SELECT PARENTID FROM CHSC_INVOICE WHERE DBID=? AND INVOICEID=? AND INVOICENUMBER='IW-MINV-1'",
			created.getString("InvoiceDBID"), created.getInt("InvoiceId"));
		assertEquals("IW-MATCH-1", db("SELECT PONUMBER FROM CHSC_PO WHERE POID=?", poid));
		// The new order takes its project from the quote and is parented to it as type 1, id
		// 50001.
		assertEquals("IW Quoted Project", db("SELECT PROJECT FROM CHSC_PO WHERE POID=? AND PARENTTYPE=1 AND PARENTID=50001", poid));
		// The order is created with no lines.
		assertEquals(0L, ((Number)db("SELECT COUNT(*) FROM CHSC_POLINE WHERE POID=?", poid)).longValue());
		// The split's 60% is stored on this agency's commission opportunity row and on the order's
		// AGENCYSALESPERCENTAGE; compareTo ignores BigDecimal scale.
		assertEquals(0, new BigDecimal("60").compareTo((BigDecimal)db(
			"SELECT SALESPERCENT FROM CHSC_PO_COMMISSIONOPPORTUNITY WHERE POID=? AND OPPORTUNITYID='IWOP' AND THISAGENCY='Y'", poid)));
		assertEquals(0, new BigDecimal("60").compareTo((BigDecimal)db("SELECT AGENCYSALESPERCENTAGE FROM CHSC_PO WHERE POID=?", poid)));

		// The same order number for the same manufacturer and customer is refused.
		JSONObject again = editor("uri=x&api=CreateNewMatchingPoAndInvoice", request.replace("IW-MINV-1", "IW-MINV-2"));
		assertTrue(again.getString("ErrorMessage").contains("other Pos with the same PO Number"), again.toString());
		// An order number picked from the list (not typed in) is refused.
		Exception picked = assertThrows(Exception.class, () -> editor("uri=x&api=CreateNewMatchingPoAndInvoice",
			request.replace("IW-MATCH-1", "IW-MATCH-2").replace("true", "false")));
		// This refusal is thrown, and its text is on the cause of the exception that reaches the
		// test, not in an ErrorMessage field.
		assertTrue(String.valueOf(picked.getCause()).contains("PO Number wasn't freeformed"), String.valueOf(picked.getCause()));
	}

	@Test
	void editorStateTellsTransmissionRightsAndWhetherTheInvoiceMayBeEdited() throws Exception
	{
		// The state call reports the order as "Non-Transmitted", update permission, and the
		// invoice uri it was asked about.
		JSONObject ids = editor("uri=invoice:1:50010&api=GetUpdateIDs", "{}");
		assertEquals("Non-Transmitted", ids.getString("transmittedState"));
		assertTrue(ids.getJSONObject("permissionData").getBoolean("Update"));
		assertEquals("invoice:1:50010", ids.getString("invoiceURI"));

		// A stored invoice is not editable unless it was opened as a new invoice.
		assertFalse(editor("uri=invoice:1:50010&api=GetCanEdit", "{}").getBoolean("bCanEditInvoice"));
		// The same ids under the newInvoice scheme are editable.
		assertTrue(editor("uri=newInvoice:1:50010&api=GetCanEdit", "{}").getBoolean("bCanEditInvoice"));
		assertFalse(editor("uri=invoice:1:50010&api=IsLocked", "{}").getJSONObject("isLocked").getBoolean("bIsLocked"));

		// The order picked for a combined invoice: its customer, manufacturer and number.
		JSONObject combined = editor("uri=x&api=getCombinedPoData", "{\"data\": {\"ID\": 50013, \"DBID\": \"1\", \"invoiceNumber\": \"\"}}");
		assertEquals("IW Customer", combined.getJSONObject("customer").getString("CompanyName"));
		assertEquals("IW-PO-13", combined.getJSONObject("sellPo").getString("Number"));
		assertEquals(50013, combined.getJSONObject("sellPo").getInt("ID"));
	}

	@Test
	void addressAndAccountTabsSave() throws Exception
	{
		String uri = "uri=invoice:1:50011&api=";
		JSONObject saved = editor(uri + "SaveAddressData", "{\"data\": {\"BillToAddress\": {\"Name\": \"IW Accounts\", \"City\": \"Bergen\"},"
			+ " \"SoldToAddress\": {\"Name\": \"IW Sold\"}}}");
		// Both addresses are saved in one call and read back together by GetAddressData.
		assertTrue(saved.getBoolean("bSuccess"));
		JSONObject address = editor(uri + "GetAddressData", "{}");
		assertEquals("IW Accounts", address.getJSONObject("BillToAddress").getString("Name"));
		assertEquals("Bergen", address.getJSONObject("BillToAddress").getString("City"));
		assertEquals("IW Sold", address.getJSONObject("SoldToAddress").getString("Name"));

		// OrderType goes in as the number 1 and reads back as the text "1", among five offered
		// order types.
		assertTrue(editor(uri + "SaveAccountData", "{\"data\": {\"Order\": {\"OrderType\": 1}}}").getBoolean("bSuccess"));
		JSONObject account = editor(uri + "GetAccountData", "{}");
		assertEquals("1", account.getJSONObject("Order").getString("OrderType"));
		assertEquals(5, account.getJSONObject("Order").getJSONArray("OrderTypes").length());
	}

	@Test
	void disputeIsSavedAndThenResolved() throws Exception
	{
		String uri = "uri=invoice:1:50011&api=";
		// The fault is sent as "Factory" while disputed, yet reads back "Undetermined" until the
		// dispute is resolved.
		assertTrue(editor(uri + "SaveDisputesData", "{\"bDisputed\": true, \"disputedAmount\": \"12.50\", \"disputedNotes\": \"Short 2\", \"selectedFault\": \"Factory\"}")
			.getBoolean("bSuccess"));
		JSONObject dispute = editor(uri + "GetDisputesData", "{}").getJSONObject("DisputeData");
		assertTrue(dispute.getBoolean("bDisputed"));
		// The amount sent as "12.50" reads back formatted as currency, "$12.50".
		assertEquals("$12.50", dispute.getString("disputedAmount"));
		assertEquals("Short 2", dispute.getString("disputedNotes"));
		assertEquals("Undetermined", dispute.getString("selectedFault"));

		// Resolving clears bDisputed and stores the fault, kept in FAULT as 'F' and read back as
		// "Factory".
		editor(uri + "SaveDisputesData", "{\"bResolved\": true, \"disputedAmount\": \"12.50\", \"resolutionNotes\": \"Credited\", \"selectedFault\": \"Factory\"}");
		dispute = editor(uri + "GetDisputesData", "{}").getJSONObject("DisputeData");
		assertFalse(dispute.getBoolean("bDisputed"));
		assertTrue(dispute.getBoolean("bResolved"));
		assertEquals("Credited", dispute.getString("resolutionNotes"));
		assertEquals("F", db("SELECT FAULT FROM CHSC_INVOICE WHERE DBID='1' AND INVOICEID=50011"));
		assertEquals("Factory", dispute.getString("selectedFault"));
	}

	@Test
	void disputeNoteIsWrittenAsPdfOrXlsxAndKeptAsAnAttachment() throws Exception
	{
		// Each CreateDispute call writes one file in the chosen output and records it as an
		// invoice attachment.
		String uri = "uri=invoice:1:50012&api=CreateDispute";
		JSONObject pdf = editor(uri, "{\"ManufacturerID\": \"IWM1\", \"selectedOutput\": \"PDF\", \"Notes\": \"Short shipped 2\"}").getJSONObject("DisputeDoc");
		assertEquals("application/pdf", pdf.getString("Type"));
		java.io.File file = new java.io.File(pdf.getString("FilePath"));
		// A PDF file begins with the bytes "%PDF", so the first four bytes show a PDF was written.
		assertTrue(file.length() > 0 && new String(java.nio.file.Files.readAllBytes(file.toPath()), 0, 4).equals("%PDF"), file.toString());

		JSONObject xlsx = editor(uri, "{\"ManufacturerID\": \"IWM1\", \"selectedOutput\": \"XLSX\", \"Notes\": \"Short shipped 2\"}").getJSONObject("DisputeDoc");
		assertEquals("application/xlsx", xlsx.getString("Type"));
		// The file name begins with the invoice number and "Dispute" and ends in .xlsx, and the
		// path ends in that name.
		assertTrue(xlsx.getString("FileName").startsWith("IW-INV-12 Dispute") && xlsx.getString("FileName").endsWith(".xlsx"), xlsx.getString("FileName"));
		assertTrue(xlsx.getString("FilePath").endsWith(xlsx.getString("FileName")), xlsx.getString("FilePath"));
		// The newest attachment, by highest ROWUID, carries the XLSX file's name.
		assertEquals(xlsx.getString("FileName"), db("SELECT NAME FROM CHSC_INVOICE_ATTACHMENTS WHERE DBID='1' AND INVOICEID=50012 ORDER BY ROWUID DESC FETCH FIRST 1 ROWS ONLY"));
		// Apache POI opening the file with at least one sheet shows it is a readable workbook.
		try (org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new java.io.File(xlsx.getString("FilePath"))))
		{
			assertTrue(wb.getNumberOfSheets() > 0);
		}
		// Two follow-up attachments: one from the PDF call and one from the XLSX call.
		assertEquals(2L, ((Number)db("SELECT COUNT(*) FROM CHSC_INVOICE_ATTACHMENTS WHERE DBID='1' AND INVOICEID=50012 AND DESCRIPTION='Invoice Dispute Follow-up'")).longValue());
	}

	@Test
	void invoiceAllTakesTheOpenReleasedQuantityAndInvoiceNoneZeroesIt() throws Exception
	{
		// 8 released, 2 invoiced so far: the invoice takes the 6 still open.
		String uri = "uri=invoice:1:50013&api=";
		// The grid's parent rows come from the BOM handler and are sent unchanged as the data of
		// InvoiceAll.
		JSONArray rows = new JSONObject(TestDB.api("InvoicesBOM", "uri=invoice:1:50013&api=GetInvoicesBOM", "{}"))
			.getJSONObject("data").getJSONArray("ParentRows");
		String request = new JSONObject().put("data", rows).toString();
		assertTrue(editor(uri + "InvoiceAll", request).getBoolean("Saved"));
		assertEquals(6, ((Number)db("SELECT QUANTITY FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50013")).intValue());

		// InvoiceNone with the same rows sets that line back to 0.
		assertTrue(editor(uri + "InvoiceNone", request).getBoolean("Saved"));
		assertEquals(0, ((Number)db("SELECT QUANTITY FROM CHSC_INVOICELINE WHERE DBID='1' AND INVOICEID=50013")).intValue());
	}
}
