/*
 * Drives the orders web dialogs end to end against the test database: one shared setup gives three
 * orders of one customer and one manufacturer, and each test calls a dialog API through dlg or
 * TestDB.api, then checks both the JSON reply and, with direct SQL, the rows the call wrote. Order
 * 60201 has a ship city, a contact and its own workgroup 60201. Order 60202 has no workgroup, and
 * 60203 is the only transmitted one. The rows are shared and several tests add to them (copies of
 * 60201, splits on 60202 and 60203), so each check finds its rows by POID, PO number or parent
 * order rather than by counting all orders.
 */
package ingen.oasis.orderweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;

import istad.chs.orders.CHSC_PO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Orders web dialogs: new order like another, invoice from order, delete, agency splits, configuration, submittal. */
class OrderDialogApiTest
{
	/**
	 * Runs once before any test, so every test sees the same seed rows plus whatever earlier tests
	 * wrote. JUnit's default method order is not fixed, so no test may rely on another having run
	 * first.
	 */
	@BeforeAll
	static void rows() throws Exception
	{
		// The transmitted flag is what separates the orders for invoicing: 60203 ('Y') may take an
		// invoice and 60201 ('N') may not. Territory 60201 has both a mail name and a description,
		// while 60202 has only a description and is the only territory with an account split
		// (OWACC at 100). OW-OPP is the one manufacturer opportunity the agency split dialog
		// lists.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('OWD1', 'OW Delta Electric', 'OW Delta Electric')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('OWDM', 'OW Dial Fixtures')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, PROJECT, SHIPNAME, SHIPCITY, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED) VALUES"
				+ " ('1', 60201, 'OWD-201', 'N', 0, 'OWD1', 'OWDM', 'Elm Street School', 'Elm Street School', 'Springfield', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 900, 60201, 'N'),"
				+ " ('1', 60202, 'OWD-202', 'N', 0, 'OWD1', 'OWDM', 'Pier Warehouse', NULL, NULL, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 400, 0, 'N'),"
				+ " ('1', 60203, 'OWD-203', 'N', 0, 'OWD1', 'OWDM', 'Court House', NULL, NULL, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 640, 0, 'Y')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 60201, 1, 1, 'OWDM', 'DF-1', 9, 100, 70, 900), ('1', 60202, 1, 1, 'OWDM', 'DF-2', 4, 100, 70, 400),"
				+ " ('1', 60203, 1, 1, 'OWDM', 'DF-3', 8, 80, 60, 640)",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME, DESCRIPTION) VALUES (60201, 'OW West', 'OW West Office')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, DESCRIPTION) VALUES (60202, 'OW East Office')",
			"INSERT INTO CHSC_POCONTACT (DBID, POID, ROLE, DISTRIBUTORID) VALUES ('1', 60201, 'Architect', 'OWD1')",
			"INSERT INTO CHSC_TERRITORYSPLIT (TERRITORYID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (60202, 'OWACC', 100)",
			"INSERT INTO CHSC_MANUFACTURER_OPPORTUNITY (ROWUID, OPPORTUNITYID, SALESPERCENT, COMMISSIONPERCENT, OVERAGEPERCENT, MANUFACTURERID) VALUES"
				+ " (60201, 'OW-OPP', 100, 100, 100, 'OWDM')");
	}

	/**
	 * Sends the dialog name as the api parameter and appends query exactly as given, so query must
	 * be empty or start with an ampersand. The body wraps data under a data key; for example
	 * dlg("NewOrderLikeInfo", "&uri=po:1:60201", "{}") sends api=NewOrderLikeInfo&uri=po:1:60201
	 * with body {"data": {}}.
	 */
	static JSONObject dlg(String api, String query, String data) throws Exception
	{
		return new JSONObject(TestDB.api("OrdersDialogApis", "api=" + api + query, "{\"data\": " + data + "}"));
	}

	@Test
	void newOrderLikeAnotherIsSavedWithTheCopiedFieldsAndCanBeDeleted() throws Exception
	{
		// With no user preference saved, the reply's AskOrderRelease is expected to be R.
		assertEquals("R", dlg("NewOrderPreferences", "", "{}").getString("AskOrderRelease"));
		// Order URIs read po:DBID:POID. The like-info reply offers the source order's customer and
		// its create territory, and the territory is shown by its description rather than its mail
		// name.
		JSONObject info = dlg("NewOrderLikeInfo", "&uri=po:1:60201", "{}");
		assertEquals("OWD1", info.getJSONObject("SelectedCustomer").getString("CustomerID"), info.toString());
		assertEquals("OW West Office", info.getJSONObject("SelectedWorkgroup").getString("CompanyName"), info.toString());

		// Copies 60201 into workgroup 60202, which differs from the source's, so the copy should
		// take 60202's account split and not any split of 60201.
		JSONObject res = dlg("NewOrderCreate", "", "{\"uri\": \"po:1:60201\", \"poNumber\": \"OWD-NEW\", \"customer\": \"OWD1\", \"manufacturer\": \"OWDM\", \"workgroup\": \"60202\"}");
		assertTrue(res.getBoolean("Created"), res.toString());
		// NewURI is a page link, ?PageID= followed by the order URI. Stripping that prefix leaves
		// po:1:<POID>, and the POID is the text after the last colon, so po:1:60250 would give
		// 60250.
		String uri = res.getString("NewURI").replace("?PageID=", "");
		int poid = Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1));
		// Project and ship city come from the source order, while the PO number is the one typed.
		// The part number of the first line shows that the lines are copied too.
		assertEquals("Elm Street School", TestDB.value("SELECT PROJECT FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals("Springfield", TestDB.value("SELECT SHIPCITY FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals("OWD-NEW", TestDB.value("SELECT PONUMBER FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals("DF-1", TestDB.value("SELECT PARTNUMBER FROM CHSC_POLINE WHERE DBID='1' AND POID=" + poid));
		// the sales account split of the workgroup asked for
		assertEquals("OWACC 100", TestDB.value("SELECT ACCOUNTID || ' ' || CAST(PERCENTOFCOMMISSION AS INT) FROM CHSC_POSPLIT WHERE DBID='1' AND POID=" + poid));
		// a copy in the order's own workgroup keeps the order's splits
		TestDB.exec("INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (60201, '1', 60201, 'OWOWN', 100)");
		// This copy goes into the source's own workgroup 60201, so the split just inserted on
		// 60201 must reappear on it. Its POID is not read from the reply, so the split is found by
		// joining on the PO number.
		res = dlg("NewOrderCreate", "", "{\"uri\": \"po:1:60201\", \"poNumber\": \"OWD-SAME\", \"customer\": \"OWD1\", \"manufacturer\": \"OWDM\", \"workgroup\": \"60201\"}");
		assertTrue(res.getBoolean("Created"), res.toString());
		assertEquals("OWOWN 100", TestDB.value("SELECT s.ACCOUNTID || ' ' || CAST(s.PERCENTOFCOMMISSION AS INT) FROM CHSC_POSPLIT s JOIN CHSC_PO p ON p.DBID=s.DBID AND p.POID=s.POID WHERE p.PONUMBER='OWD-SAME'"));

		// Deletes only the first copy, identified by its URI without the page prefix. A zero count
		// for that POID shows the header row is gone; the OWD-SAME copy stays in the database.
		JSONObject del = dlg("DeleteSelectedOrders", "", "{\"orders\": [{\"uri\": \"" + uri + "\"}]}");
		assertTrue(del.getBoolean("Complete"), del.toString());
		assertEquals(0L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_PO WHERE DBID='1' AND POID=" + poid)).longValue());
	}

	@Test
	void aSecondOrderWithTheSamePONumberIsRefused() throws Exception
	{
		// Copies 60202 but reuses the PO number of 60201, with no workgroup given. The reply has
		// an error and no Created key, and afterwards only the seeded order carries that number.
		JSONObject res = dlg("NewOrderCreate", "", "{\"uri\": \"po:1:60202\", \"poNumber\": \"OWD-201\", \"customer\": \"OWD1\", \"manufacturer\": \"OWDM\"}");
		assertTrue(res.getString("ErrorMessage").contains("same PO Number"), res.toString());
		assertFalse(res.has("Created"));
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) FROM CHSC_PO WHERE PONUMBER='OWD-201'")).longValue());
	}

	@Test
	void invoiceFromATransmittedOrder() throws Exception
	{
		// 60201 is not transmitted, so no commissioned invoice can be made from it; the
		// transmitted 60203 can take one.
		JSONObject no = dlg("CanCreateNewInvoice", "&uri=po:1:60201&type=commissioned", "{}");
		assertFalse(no.getBoolean("CanCreate"), no.toString());
		assertTrue(dlg("CanCreateNewInvoice", "&uri=po:1:60203&type=commissioned", "{}").getBoolean("CanCreate"));

		// The new invoice points back to the order through PARENTTYPE 2 plus the order's DBID and
		// POID. It gets a placeholder invoice number and the order's customer, and the reply's
		// link opens the new invoice page.
		JSONObject res = dlg("NewInvoiceCreate", "", "{\"uri\": \"po:1:60203\", \"type\": \"commissioned\"}");
		assertTrue(res.getBoolean("Created"), res.toString());
		assertTrue(res.getString("NewURI").startsWith("?PageID=newInvoice"), res.toString());
		assertEquals("new invoice", TestDB.value("SELECT INVOICENUMBER FROM CHSC_INVOICE WHERE PARENTTYPE=2 AND PARENTDBID='1' AND PARENTID=60203"));
		assertEquals("OWD1", TestDB.value("SELECT DISTRIBUTORID FROM CHSC_INVOICE WHERE PARENTTYPE=2 AND PARENTDBID='1' AND PARENTID=60203"));
		// the invoice gets the order's line, linked to it
		String line = "FROM CHSC_INVOICELINE l JOIN CHSC_INVOICE i ON l.DBID=i.DBID AND l.INVOICEID=i.INVOICEID WHERE i.PARENTTYPE=2 AND i.PARENTDBID='1' AND i.PARENTID=60203";
		// 60203 has a single line with LINEUID 1, so the invoice must have exactly one line, and
		// that line's PARENTLINEUID must be 1.
		assertEquals(1L, ((Number)TestDB.value("SELECT COUNT(*) " + line)).longValue());
		assertEquals("DF-3", TestDB.value("SELECT l.PARTNUMBER " + line));
		assertEquals(1, ((Number)TestDB.value("SELECT l.PARENTLINEUID " + line)).intValue());
		assertEquals(0, ((Number)TestDB.value("SELECT l.QUANTITY " + line)).intValue()); // nothing invoiced yet
	}

	@Test
	void agencySplitsSavedAreReadBackByLoad() throws Exception
	{
		// Before any save, the first opportunity row is OW-OPP, the opportunity seeded for the
		// order's manufacturer OWDM.
		JSONObject first = dlg("LoadAgencySplitsData", "&uri=po:1:60202", "{}");
		JSONObject row = first.getJSONObject("splitData").getJSONArray("alCommissionOpprotunities").getJSONObject(0);
		assertEquals("OW-OPP", row.getString("ID"), first.toString());

		// Percentages are sent as text with a percent sign, and SelectedOpportunityID Local keeps
		// the share with this agency. The 60% sales share must land on the order header as
		// AGENCYSALESPERCENTAGE 60.
		JSONObject saved = dlg("SaveAgencySplitsData", "&uri=po:1:60202",
			"{\"splitData\": [{\"ID\": \"OW-OPP\", \"Sales\": \"60%\", \"Commission\": \"55%\", \"Overage\": \"50%\", \"SelectedOpportunityID\": \"Local\"}]}");
		assertTrue(saved.getBoolean("Saved"), saved.toString());
		// compareTo is used because BigDecimal.equals also compares scale, so 60 and 60.00 would
		// not be equal under it.
		assertEquals(0, new java.math.BigDecimal("60").compareTo((java.math.BigDecimal)TestDB.value("SELECT AGENCYSALESPERCENTAGE FROM CHSC_PO WHERE DBID='1' AND POID=60202")));

		// Reloading must return the saved percentages. startsWith allows for whatever decimals the
		// load adds when formatting them.
		JSONObject again = dlg("LoadAgencySplitsData", "&uri=po:1:60202", "{}");
		JSONObject back = again.getJSONObject("splitData").getJSONArray("alCommissionOpprotunities").getJSONObject(0);
		assertEquals("OW-OPP", back.getString("ID"));
		assertTrue(back.getString("Sales").startsWith("60"), back.toString());
		assertTrue(back.getString("Commission").startsWith("55"), back.toString());

		// a share given to another agency reloads as that agency's
		saved = dlg("SaveAgencySplitsData", "&uri=po:1:60203",
			"{\"splitData\": [{\"ID\": \"OW-OPP\", \"Sales\": \"40%\", \"Commission\": \"40%\", \"Overage\": \"40%\", \"SelectedOpportunityID\": \"OWREP\"}]}");
		// Naming agency OWREP instead of Local credits the share to that agency, and reloading
		// 60203 must show OWREP as the chosen opportunity.
		assertTrue(saved.getBoolean("Saved"), saved.toString());
		back = dlg("LoadAgencySplitsData", "&uri=po:1:60203", "{}").getJSONObject("splitData").getJSONArray("alCommissionOpprotunities").getJSONObject(0);
		assertEquals("OWREP", back.getString("SelectedOpportunityID"), back.toString());
		// the Representative find lists the orders split with that agency, also one whose share was this agency's before
		assertTrue(dlg("SaveAgencySplitsData", "&uri=po:1:60202", "{\"splitData\": [{\"ID\": \"OW-OPP\", \"SelectedOpportunityID\": \"OWREP\"}]}").getBoolean("Saved"));
		JSONArray found = new JSONObject(TestDB.api("POListing", "", "{\"Find\": {\"Representative\": \"OWREP\"}}")).getJSONArray("Rows");
		assertEquals(2, found.length(), found.toString());
	}

	@Test
	void orderTypesConfiguredAreSavedAndListed() throws Exception
	{
		// Builds the new type row from the template row the service supplies. It is copied through
		// its string form so that editing it leaves the template inside config unchanged.
		JSONObject config = new JSONObject(TestDB.api("GetOrderConfigData", "", "{}")).getJSONObject("OrderConfigData");
		JSONArray rows = config.getJSONObject("TypeData").getJSONArray("typeRows");
		JSONObject mine = new JSONObject(config.getJSONObject("TypeData").getJSONObject("dummyRowObject").toString());
		mine.getJSONObject("ID").put("value", "60201");
		mine.getJSONObject("Description").put("value", "OW Rush");
		// The new row is appended to the existing rows, and all rows go back with the columns, so
		// the save sees the whole type list. Type 60201 must then be stored with its description
		// and must appear in the next GetOrderConfigData reply.
		rows.put(mine);
		JSONObject req = new JSONObject().put("data", new JSONObject().put("configData", new JSONObject().put("TypeData",
			new JSONObject().put("typeRows", rows).put("typeColumns", config.getJSONObject("TypeData").getJSONArray("typeColumns")))));
		TestDB.api("SaveOrderConfigData", "", req.toString());
		assertEquals("OW Rush", TestDB.value("SELECT DESCRIPTION FROM CHSC_PO_TYPE WHERE ORDERTYPE=60201"));
		assertTrue(TestDB.api("GetOrderConfigData", "", "{}").contains("OW Rush"));
	}

	@Test
	void submittalFromAnOrder() throws Exception
	{
		// OrderInformation returns the PO number, one specifier per order contact (the customer's
		// name with the role in brackets), and the order's lines grouped into options.
		JSONObject info = new JSONObject(TestDB.api("OrderNewSubmittalLikeAPIHandler", "api=OrderInformation&orderuri=po:1:60201", "{}"));
		assertEquals("OWD-201", info.getString("PONumber"), info.toString());
		assertEquals("OW Delta Electric (Architect)", info.getJSONArray("SpecifiersData").getJSONObject(0).getString("NameAndRole"), info.toString());
		JSONArray options = info.getJSONArray("OptionsData");
		assertEquals("DF-1", options.getJSONObject(0).getJSONArray("Lines").getJSONObject(0).getString("PartNumber"), info.toString());

		// Sends the specifiers and options back unchanged, so everything offered is included. The
		// part number must then appear on a page of the submittal whose parent is the order
		// (PARENTTYPE 2).
		JSONObject req = new JSONObject().put("data", new JSONObject().put("createData",
			new JSONObject().put("SpecifiersData", info.getJSONArray("SpecifiersData")).put("OptionsData", options)));
		JSONObject res = new JSONObject(TestDB.api("OrderNewSubmittalLikeAPIHandler", "api=CreateSubmittal&orderuri=po:1:60201", req.toString()));
		assertTrue(res.getBoolean("Created"), res.toString());
		assertEquals("DF-1", TestDB.value("SELECT p.PARTNUMBER FROM CHSC_SUBMITTAL s JOIN CHSC_PAGE p ON p.DBID = s.DBID AND p.SUBMITTALID = s.SUBMITTALID WHERE s.PARENTTYPE=2 AND s.PARENTID=60201"));
		// the link names the new submittal, and opens it
		String url = res.getString("SubmittalURL");
		assertEquals("?PageID=SubmittalEditorItems:submittal:1:" + TestDB.value("SELECT SUBMITTALID FROM CHSC_SUBMITTAL WHERE PARENTTYPE=2 AND PARENTID=60201"), url);
		// Drops everything up to the first colon, the PageID prefix, so that submittal:1:<id>
		// resolves to the submittal row. That row takes its project from the order.
		istad.chs.submittals.CHSC_SUBMITTAL submittal = new ingen.oasis.interapp.objects.URIToObject(url.substring(url.indexOf(':') + 1)).getFirstTransactionDBO(TestDB.context());
		assertEquals("Elm Street School", submittal.getString("PROJECT"));
	}

	@Test
	void submittalFromTheOrdersPageTakesTheChosenLineAndSpecifier() throws Exception
	{
		// Order 60204 has two lines and two contacts, so the test can show that only the ticked
		// ones are used.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID) VALUES"
				+ " ('1', 60204, 'OWD-204', 'N', 'OWD1', 'OWDM', 'Bay Clinic', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 60201)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY) VALUES ('1', 60204, 1, 1, 'OWDM', 'DF-4', 2), ('1', 60204, 2, 2, 'OWDM', 'DF-5', 3)",
			"INSERT INTO CHSC_POCONTACT (DBID, POID, ROLE, DISTRIBUTORID) VALUES ('1', 60204, 'Architect', 'OWD1'), ('1', 60204, 'Engineer', 'OWD1')");
		// Ticks three controls by name before Create: the order's option group, line LINEUID 2 of
		// that order, and the control for customer OWD1 with role Engineer.
		PageFrame frame = WebPages.open(TestDB.context(), "NewSubmittalLikeFromOrderSource:po:1:60204");
		frame.getControlRegistry().setControlValue("OrderOptionGroupInclude_60204", "Y");
		frame.getControlRegistry().setControlValue("OrderOptionInclude_60204:2", "Y");
		frame.getControlRegistry().setControlValue("x:OWD1:Engineer", "Y");
		frame.action("Create");
		// The submittal is found through its parent order, and the frame must move on to its
		// editor page. LISTAGG over the pages yields only DF-5 with quantity 3, so the unticked
		// first line, DF-4, was left out.
		Object id = TestDB.value("SELECT SUBMITTALID FROM CHSC_SUBMITTAL WHERE PARENTTYPE=2 AND PARENTID=60204");
		assertEquals("SubmittalEditorItems:submittal:1:" + id, frame.getNextPage());
		assertEquals("Engineer", TestDB.value("SELECT SPECIFIER1ROLE FROM CHSC_SUBMITTAL WHERE SUBMITTALID=" + id));
		assertEquals("DF-5 3", TestDB.value("SELECT LISTAGG(PARTNUMBER || ' ' || QUANTITY) FROM CHSC_PAGE WHERE SUBMITTALID=" + id));
	}

	@Test
	void orderFromADroppedO2OFile() throws Exception
	{
		// Writes the file into an oasis folder under java.io.tmpdir, and the request names it by a
		// path relative to that folder. mkdirs returns false when the folder already exists, and
		// the test ignores that result.
		java.io.File dir = new java.io.File(System.getProperty("java.io.tmpdir"), "oasis");
		dir.mkdirs();
		java.nio.file.Files.writeString(new java.io.File(dir, "OW-neworder.xml").toPath(), "<NewOrder><PONumber>OW-O2O-1</PONumber><ProjectName>Harbor Pavilion</ProjectName>"
			+ "<ShipTo><Name>Pavilion Site</Name><City>Bayside</City></ShipTo>"
			+ "<Line><Quantity>6</Quantity><CatalogNumber>HP-9</CatalogNumber><SellPrice>25</SellPrice><MyManufacturerID>OWDM</MyManufacturerID></Line></NewOrder>");
		JSONObject res = new JSONObject(TestDB.api("OrderDroppableActionsAPI", "api=CreateOrderFromO2O", "{\"data\": {\"filePath\": \"OW-neworder.xml\", \"poAction\": \"Commissioned\"}}"));
		assertTrue(res.getBoolean("Processed"), res.toString());
		String uri = res.getString("POURI");
		int poid = Integer.parseInt(uri.substring(uri.lastIndexOf(':') + 1));
		assertEquals("OW-O2O-1", TestDB.value("SELECT PONUMBER FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals("Bayside", TestDB.value("SELECT SHIPCITY FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals("N", TestDB.value("SELECT BUYSELL FROM CHSC_PO WHERE DBID='1' AND POID=" + poid));
		assertEquals(6, ((Number)TestDB.value("SELECT QUANTITY FROM CHSC_POLINE WHERE DBID='1' AND POID=" + poid + " AND PARTNUMBER='HP-9'")).intValue());
		assertEquals("OWDM", TestDB.value("SELECT MANUFACTURERID FROM CHSC_POLINE WHERE DBID='1' AND POID=" + poid + " AND PARTNUMBER='HP-9'"));
		assertEquals("Imported from order OW-O2O-1", TestDB.value("SELECT PARTNUMBER FROM CHSC_POLINE WHERE DBID='1' AND POID=" + poid + " AND QUANTITYCODE='I'"));

		// only files inside the temporary folder are read
		JSONObject outside = new JSONObject(TestDB.api("OrderDroppableActionsAPI", "api=CreateOrderFromO2O", "{\"data\": {\"filePath\": \"../OW-neworder.xml\"}}"));
		assertFalse(outside.getBoolean("Processed"));
	}

	@Test
	void newOrderWizardChecksSimilarOrdersThenCreates() throws Exception
	{
		// Drives the wizard's source object directly rather than through a page. It needs the test
		// context and a URI whose Kind is Commissioned, and setup(1) is called before any value is
		// set.
		ingen.oasis.orders.awi.create.NewOrder_PONumber_Source src = new ingen.oasis.orders.awi.create.NewOrder_PONumber_Source();
		src.setContext(TestDB.context());
		src.setURI("NewOrder_PONumber&Kind=Commissioned");
		src.setup(1);
		// The partial number OWD-20 is enough for the similar-number model to list the seeded
		// OWD-201 among numbers that start the same way.
		src.setValue("PO Number", 0, "OWD-20");
		// orders whose number starts alike are shown before going on
		assertTrue(src.getSimilarPONumberModel().getStartsWith().stream().anyMatch(po -> po.getPONumber().equals("OWD-201")));

		src.setValue("PO Number", 0, "OWD-WIZ");
		src.setValue("Customer", 0, "OWD1");
		src.setValue("Workgroup", 0, "60201");
		// With a customer and a workgroup but no manufacturer, create returns null and leaves the
		// reason in getMessage. Once the manufacturer is set, the same source creates the order,
		// and the workgroup 60201 becomes its create territory.
		assertEquals(null, src.create());
		assertEquals("Manufacturer is required", src.getMessage());
		src.setValue("Manufacturer", 0, "OWDM");
		CHSC_PO po = src.create();
		assertEquals("OWD-WIZ", TestDB.value("SELECT PONUMBER FROM CHSC_PO WHERE DBID='1' AND POID=" + po.getPOID()));
		assertEquals("OWDM", TestDB.value("SELECT MANUFACTURERID FROM CHSC_PO WHERE DBID='1' AND POID=" + po.getPOID()));
		assertEquals(60201, ((Number)TestDB.value("SELECT CREATETERRITORYID FROM CHSC_PO WHERE DBID='1' AND POID=" + po.getPOID())).intValue());
	}
}
