/*
 * Exercises the legacy invoice editor page: WebPages.open builds a PageFrame from a name of the
 * form "InvoiceEditorSource:invoice:1:<id>", and tests either drive that page (render, action,
 * next page) or take the InvoiceEditorSource from its control registry and call getValue, setValue
 * and save directly. Results are checked against CHSC_PO rows or a freshly opened page.
 * Rows.insert seeds the shared rows once, and order 50041 is marked transmitted first so a save
 * can be seen to clear the flag. resellOrderInvoiced builds a resell order pair with both invoices
 * and is also used by the BOM tests.
 */
package ingen.oasis.invoiceweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.WebPages;
import ingen.oasis.core.awi.PageFrame;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.invoices.awi.editor.InvoiceEditorSource;

import istad.chs.orders.CHSC_PO_Factory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The legacy invoice editor page's data source: its fields by name, edits and save, as the host page calls it. */
class InvoiceEditorSourceTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		TestDB.exec("UPDATE CHSC_PO SET TRANSMITTED='Y' WHERE DBID='1' AND POID=50041");
	}

	static InvoiceEditorSource open(int invoice) throws Exception
	{
		// Each call builds a new page, and its registry's control data is cast to the source the
		// tests work with.
		return (InvoiceEditorSource)WebPages.open(TestDB.context(), "InvoiceEditorSource:invoice:1:" + invoice).getControlRegistry().getControlData();
	}

	@Test
	void fieldsAreReadByNameAndAnEditIsSaved() throws Exception
	{
		InvoiceEditorSource source = open(50040);
		assertTrue(source.hasInvoice());
		// Fields are read by name at row 0 and come back formatted, as "400.00" for Sell.
		assertEquals("IW-PO-40", source.getValue("CustomerPO", 0));
		assertEquals("IW Library", source.getValue("Project", 0));
		assertEquals("IW Maker", source.getValue("ManufacturerID", 0));
		assertEquals("Open", source.getValue("Status", 0));
		assertEquals("400.00", source.getValue("Sell", 0));

		// Edits stay in the source until save; ShipTogether takes a Boolean and is stored as 'Y'.
		source.setValue("Project", 0, "IW Legacy Hall");
		source.setValue("ShipTogether", 0, Boolean.TRUE);
		assertTrue(source.save());
		assertEquals("IW Legacy Hall", TestDB.value("SELECT PROJECT FROM CHSC_PO WHERE DBID='1' AND POID=50040"));
		assertEquals("Y", TestDB.value("SELECT SHIPTOGETHER FROM CHSC_PO WHERE DBID='1' AND POID=50040"));
		// A newly opened source reads the saved project, so the value came from the database, not
		// the edited object.
		assertEquals("IW Legacy Hall", open(50040).getValue("Project", 0));
	}

	@Test
	void changingATransmittedOrderMarksItNotTransmitted() throws Exception
	{
		InvoiceEditorSource source = open(50041);
		source.setValue("Project", 0, "IW Changed");
		// save is called for its effect only; the order's TRANSMITTED flag drops from 'Y' to 'N'.
		source.save();
		assertEquals("N", TestDB.value("SELECT TRANSMITTED FROM CHSC_PO WHERE DBID='1' AND POID=50041"));
	}

	@Test
	void pageButtonsHoldTheOrderAndSaveTheEditedFields() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "InvoiceEditorSource:invoice:1:50042");
		// the PO number as the source serves it, not offered for edit (no column takes it back)
		assertTrue(page.render().contains("<div class=\"control label\" id=\"CustomerPO\"><label>PO #</label> <span>IW-PO-42</span></div>"), page.render());

		// Hold sets the order's ACTION to 3 and sends the page on to the order's BOM view, named
		// by the order's encoded URI.
		page.action("Hold");
		assertEquals(3, ((Number)TestDB.value("SELECT ACTION FROM CHSC_PO WHERE DBID='1' AND POID=50042")).intValue());
		assertEquals("OrderViewEditBOM:" + new URICreator(CHSC_PO_Factory.getInstance().getPO(TestDB.context(), "1", 50042)).getEncodedURI(), page.getNextPage());

		// The edit goes through the registry by control name, and Save writes it to the order
		// before moving on to the general order editor.
		page.getControlRegistry().setControlValue("Project", "IW Page Edit");
		page.action("Save");
		assertEquals("IW Page Edit", TestDB.value("SELECT PROJECT FROM CHSC_PO WHERE DBID='1' AND POID=50042"));
		assertTrue(page.getNextPage().startsWith("OrderEditorGeneral:"));
	}

	@Test
	void anInvoiceThatIsNotThereGivesNoFields() throws Exception
	{
		// Invoice 59999 has no row: hasInvoice is false and fields read as null instead of
		// failing.
		InvoiceEditorSource source = open(59999);
		assertFalse(source.hasInvoice());
		assertNull(source.getValue("Project", 0));
	}

	@Test
	void internalChangeTransmitsAnOrderWithoutStoredAgencyPercentagesAndThePagesSaySo() throws Exception
	{
		PageFrame page = WebPages.open(TestDB.context(), "InvoiceEditorSource:invoice:1:50010");
		page.action("Internal Change");
		assertEquals("Y", TestDB.value("SELECT TRANSMITTED FROM CHSC_PO WHERE DBID='1' AND POID=50010"));
		// The expected text carries the day the test runs, in MM/dd/yyyy, and the user admin.
		String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
		assertTrue(WebPages.open(TestDB.context(), "InvoiceEditorSource:invoice:1:50010").render().contains("<label>Transmitted</label> <span>" + today + " by admin</span>"));
		// A page of another invoice, 50040, renders the not-transmitted text for its order.
		assertTrue(WebPages.open(TestDB.context(), "BOMSource:invoice:1:50040").render().contains("<label>Transmitted</label> <span>NOT TRANSMITTED!</span>"));
	}

	@Test
	void internalChangeOfAResellOrdersInvoiceTransmitsItsVendorOrder() throws Exception
	{
		// a resell order, its vendor order (neither transmitted) and its customer invoice
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID)"
				+ " VALUES ('1', 50060, 'IW-RES-60', 'Y', 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID)"
				+ " VALUES ('1', 50061, 'IW-VPO-61', 'B', 2, '1', 50060, 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, BUYPRICE) VALUES ('1', 50060, 1, 1, 'IWM1', 'IW-RS', 10, 150, 100)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PARENTDBID, PARENTID, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, BUYPRICE)"
				+ " VALUES ('1', 50061, 1, 1, '1', 50060, 1, 'IWM1', 'IW-RS', 10, 100)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (50060, '1', 50060, '1', 50061)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL)"
				+ " VALUES ('1', 50060, 'IW-RINV-60', 'IWC1', 'IWM1', 2, '1', 50060, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y')");
		// The trigger row links resell order 50060 to vendor order 50061, and the action on the
		// customer invoice reaches both.
		WebPages.open(TestDB.context(), "InvoiceEditorSource:invoice:1:50060").action("Internal Change");
		// both are printed (the change order and the vendor's purchase order) and transmitted
		assertEquals("Y/Y", TestDB.value("SELECT TRANSMITTED FROM CHSC_PO WHERE DBID='1' AND POID=50060") + "/" + TestDB.value("SELECT TRANSMITTED FROM CHSC_PO WHERE DBID='1' AND POID=50061"));
	}

	/**
	 * A resell order and its vendor order, the customer's invoice (tax 12, freight 20) and the
	 * vendor's invoice (tax 5, freight 8), numbered nID and nID + 1.
	 */
	static void resellOrderInvoiced(int nID) throws Exception
	{
		// Rows are numbered from nID: the customer order and invoice take nID, the vendor order
		// and invoice nID + 1, so 50062 also uses 50063. Tax and freight are invoice lines of KIND
		// TAX and FREIGHT with quantity 0 and the amount in NETPRICE.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID)"
				+ " VALUES ('1', " + nID + ", 'IW-RES-" + nID + "', 'Y', 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID)"
				+ " VALUES ('1', " + (nID + 1) + ", 'IW-VPO-" + (nID + 1) + "', 'B', 2, '1', " + nID + ", 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (" + nID + ", '1', " + nID + ", '1', " + (nID + 1) + ")",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL) VALUES"
				+ " ('1', " + nID + ", 'IW-RINV-" + nID + "', 'IWC1', 'IWM1', 2, '1', " + nID + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y'),"
				+ " ('1', " + (nID + 1) + ", 'IW-VINV-" + (nID + 1) + "', 'IWC1', 'IWM1', 2, '1', " + (nID + 1) + ", CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'R')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, KIND, QUANTITY, NETPRICE) VALUES"
				+ " ('1', " + nID + ", 1, 1, 'TAX', 0, 12), ('1', " + nID + ", 2, 2, 'FREIGHT', 0, 20),"
				+ " ('1', " + (nID + 1) + ", 1, 1, 'TAX', 0, 5), ('1', " + (nID + 1) + ", 2, 2, 'FREIGHT', 0, 8)");
	}

	@Test
	void customerTaxAndFreightAreTheInvoicesOnes() throws Exception
	{
		// 50066 and 50067 stay clear of the other pairs, 50062–50063 here and 50064–50065 in the
		// BOM tests.
		resellOrderInvoiced(50066);
		InvoiceEditorSource source = open(50066);
		assertEquals("12.00", source.getValue("TotalCustomerTax", 0));
		assertEquals("20.00", source.getValue("TotalCustomerFreight", 0));
	}

	@Test
	void vendorTaxAndFreightAreTheVendorInvoicesOnes() throws Exception
	{
		resellOrderInvoiced(50062);
		InvoiceEditorSource source = open(50062);
		// Opened on customer invoice 50062, the vendor totals come from invoice 50063: 5 and 8,
		// not 12 and 20.
		assertEquals("5.00", source.getValue("TotalVendorTax", 0));
		assertEquals("8.00", source.getValue("TotalVendorFreight", 0));
	}
}
