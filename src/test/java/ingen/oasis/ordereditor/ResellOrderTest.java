/*
 * Drives the resell and consolidation editors through their Swing windows against the test
 * database. One test builds a new resell order on screen, allocates its line to a new vendor
 * order, and checks both orders' rows. One test checks that the tax caption drops its tax account
 * once the ship-to state no longer matches it. One test checks that the generic editPO entry point
 * opens a row with BUYSELL 'C' in the consolidation editor. Each test inserts its own POIDs and
 * closes its window inside a Dialogs block.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.SQL;

import java.math.BigDecimal;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The resell editor (customer order and the vendor order it buys from) and the consolidation editor. */
class ResellOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Called once for the class; the tests use OEC1, OEM1 and OECSR without inserting them
		// here.
		Editors.rows();
	}

	@Test
	void newResellOrderAllocatesItsLineToANewVendorOrder() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "No", "Continue"))
		{
			// The feature opens its window, and showing() then fetches the open resell
			// OrderEditor. A null result fails with the dialogs' text as the message.
			Editors.feature("ingen.oasis.orders.feature.NewResellOrder", null);
			OrderEditor ed = Editors.showing(OrderEditor.class);
			assertNotNull(ed, d.text());
			Editors.type(ed.getControls().getCustomer().getField(), "OEC1");
			Editors.type(ed.getControls().getPO().getField(), "OE-RS-1");
			Editors.type(ed.getControls().getProject().getField(), "OE Resell");
			// The CSR, the row, its customer line and the allocation all change inside one EDT
			// task, which returns doAllocation()'s result.
			boolean allocated = Editors.onEDT(() -> {
				((LabeledComboBox)ed.getControls().getComponent("CSR")).getField().setSelectedItem("OECSR");
				TransactionSetRow row = (TransactionSetRow)ed.getTransactionSet().getRows().get(0);
				// The manufacturer set here is the one the vendor order is later looked up by.
				row.setManufacturerID("OEM1");
				CHSC_POLINE l = row.getCustomerPOLine();
				l.setPartNumber("OE-RP");
				l.setQuantity(5);
				l.setReleased(5);
				l.setNetPrice(new BigDecimal("40"));
				l.setSellPrice(new BigDecimal("60"));
				// setSource must accept the choice before doAllocation is reached.
				assertTrue(row.setSource(2)); // New Vendor PO
				return ed.doAllocation();
			});
			assertTrue(allocated, d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// The customer order is found by the PO number typed into the editor.
		int poid = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PONUMBER = 'OE-RS-1'");
		assertEquals("Y", SQL.getString(con, "SELECT BUYSELL FROM CHSC_PO WHERE POID = ?", poid));
		// 5 units at sell price 60 give 300. compareTo is used so that the scale of the stored
		// decimal does not matter.
		assertEquals(0, new BigDecimal("300").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_PO WHERE POID = ?", poid)));
		// the vendor order: made for the line's manufacturer, its line pointing at the customer line
		int vendor = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PARENTID = ? AND MANUFACTURERID = 'OEM1'", poid);
		// The vendor order must exist, with a positive POID.
		assertTrue(vendor > 0);
		assertEquals(5, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-RP'", vendor));
		// The customer order has one line, so its single LINEUID must equal the vendor line's
		// PARENTLINEUID.
		assertEquals(SQL.getInt(con, "SELECT LINEUID FROM CHSC_POLINE WHERE POID = ?", poid),
			SQL.getInt(con, "SELECT PARENTLINEUID FROM CHSC_POLINE WHERE POID = ? AND PARTNUMBER = 'OE-RP'", vendor));
	}

	@Test
	void theTaxCaptionFollowsAChangedShipTo() throws Exception
	{
		// TAX_ACCOUNT is created only if absent. Account OETX applies to STATE 'OE' with rate 0.06
		// and TAXFREIGHT 'Y'. Distributor OET1 is taxable, and order 30040 ships to 'OE', so the
		// account matches when the editor opens.
		TestDB.exec("CREATE TABLE IF NOT EXISTS TAX_ACCOUNT(ACCOUNTID VARCHAR(64), DESCRIPTION VARCHAR(255), TAXRATE DECIMAL(19,6), TAXFREIGHT CHAR(1),"
				+ " CITY VARCHAR(255), STATE VARCHAR(64), ZIP VARCHAR(32), COUNTRY VARCHAR(64))",
			"INSERT INTO TAX_ACCOUNT (ACCOUNTID, DESCRIPTION, TAXRATE, TAXFREIGHT, STATE) VALUES ('OETX', 'OE state tax', 0.06, 'Y', 'OE')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, ACTIVE, RESELLOK, TAXABLE, TAXSTATUS) VALUES ('OET1', 'OE Taxed', 'OE Taxed', 'Y', 'Y', 'Y', 'T')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, SHIPSTATE, TRANSMITTED, ENTRYDATE, CREATEDATE, CREATETERRITORYID, CSRUSERID)"
				+ " VALUES ('1', 30040, 'OE-TX1', 'Y', 'OET1', 'OEM1', 'Taxes', 0, 'OE', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 30000, 'OECSR')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE) VALUES ('1', 30040, 1, 1, 'OEM1', 'TX-1', 4, 50, 30)");
		try(Dialogs d = new Dialogs("OK", "No", "Continue"))
		{
			OrderEditor ed = (OrderEditor)Editors.open(30040);
			ingen.oasis.swing.dc.LabelLabelField tax = (ingen.oasis.swing.dc.LabelLabelField)ed.getControls().getControl("TaxAuthority");
			// The caption names the matching account and adds +Freight, in line with the account's
			// TAXFREIGHT 'Y'.
			assertEquals("Taxable: OETX +Freight", tax.getCaption());
			// the user ships the order to another state, where no tax account applies, then changes a line
			Editors.editorFeature(ed, "MakeChanges");
			// Field 5 of the Ship To address is the state, given the field order name, CO, two
			// lines, city, state, zip, county, country.
			Editors.type((javax.swing.JTextField)Editors.fields((ingen.oasis.swing.dc.Address)ed.getControls().getControl("Ship To")).get(5), "ZZ");
			// The line edit is made in the BOM grid after ToggleView, on the EDT like the other
			// grid edits.
			Editors.editorFeature(ed, "ToggleView");
			Editors.onEDT(() -> {
				Editors.typeCell(ed.getControls().getBOM(), "QUANTITY", 0, "5");
				return null;
			});
			// No account has state ZZ, so the caption falls back to plain Taxable.
			assertEquals("Taxable", tax.getCaption(), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}

	@Test
	void consolidationOrderOpensInItsEditor() throws Exception
	{
		// Order 30030 is inserted with BUYSELL 'C', no CSR and no TRANSMITTED value.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, CREATETERRITORYID) VALUES ('1', 30030, 'OE-C1', 'C', 'OEC1', 'OEM1', 'Consol', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 30000)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE) VALUES ('1', 30030, 1, 1, 'OEM1', 'C-1', 4, 50, 30)");
		try(Dialogs d = new Dialogs("OK"))
		{
			// editPO runs on the EDT with null as its first argument, DBID "1" and POID 30030. Its
			// result is type-checked before the cast.
			Object ed = Editors.onEDT(() -> ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(null, TestDB.context(), "1", 30030));
			assertTrue(ed instanceof ingen.oasis.orders.consolidation.OrderEditor, String.valueOf(ed));
			ingen.oasis.orders.consolidation.OrderEditor ce = (ingen.oasis.orders.consolidation.OrderEditor)ed;
			// The PO number and the first line's part number show that order 30030 was loaded.
			assertEquals("OE-C1", ce.getControls().getPO().getText());
			assertEquals("C-1", ce.getTransactionSet().getRows().get(0).getCustomerPOLine().getPartNumber());
			Editors.onEDT(() -> ce.closeWindow());
		}
	}
}
