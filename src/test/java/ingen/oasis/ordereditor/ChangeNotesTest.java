/*
 * Checks that saving a change to an order already sent writes what changed into the order's
 * PONOTES. The @BeforeAll inserts two orders marked TRANSMITTED 'Y'. Each test opens one of them
 * in the Swing editor, runs MakeChanges, edits it, saves and closes it. It then reads the database
 * through a connection taken before the editor opened. One test changes a line quantity and the
 * other changes the ship-to country.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Making changes to a sent order; its notes tell the manufacturer what changed. */
@Timeout(60)
class ChangeNotesTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Runs before the inserts below, which use customer OEC1, manufacturer OEM1 and CSR OECSR
		// without inserting them here.
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30110, 'OE-CHG', 'N', 'OEC1', 'OEM1', 'Change Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30110, 1, 1, 'OEM1', 'OE-C1', 5, 5, '1', 30, 25, 10), ('1', 30110, 2, 2, 'OEM1', 'OE-C2', 1, 1, '1', 40, 30, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE,"
				+ " SHIPNAME, SHIPCO, SHIPLINE1, SHIPLINE2, SHIPCITY, SHIPSTATE, SHIPZIP, SHIPCOUNTY, SHIPCOUNTRY)"
				+ " VALUES ('1', 30111, 'OE-CHG2', 'N', 'OEC1', 'OEM1', 'Change Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,"
				+ " 'Site', 'Ops', '1 Main St', 'Dock 2', 'Dover', 'DE', '19901', 'Kent', 'USA')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30111, 1, 1, 'OEM1', 'OE-C1', 5, 5, '1', 30, 25, 10)");
	}

	@Test
	void changedQuantityIsWrittenIntoTheChangeNotes() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue"))
		{
			OrderEditor ed = Editors.open(30110);
			Editors.editorFeature(ed, "MakeChanges");
			// The order was inserted as transmitted, yet after MakeChanges the editor's customer
			// PO reports it as not transmitted.
			assertFalse(ed.getTransactionSet().getCustomerPO().isTransmitted());
			// onEDT takes a lambda with a result, hence the null return after the quantity edit.
			Editors.onEDT(() -> {
				ed.getTransactionSet().getRows().get(0).setQuantity(7);
				return null;
			});
			// save() must return true; the Dialogs resource's text is the failure message.
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		String notes = SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30110");
		assertTrue(notes.contains("Changes for line 1") && notes.contains("quantity_from_5_to_7"), notes);
		assertFalse(notes.contains("line 2"), notes);
		assertEquals(7, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = 30110 AND LINEUID = 1"));
		assertEquals(5, SQL.getInt(con, "SELECT QUANTITY FROM CHSC_POLINE WHERE POID = 30110 AND LINEACTION = 1 AND SPLITLINEUID = 1"));
	}

	@Test
	void changedShipToCountryIsWrittenIntoTheChangeNotes() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue"))
		{
			OrderEditor ed = Editors.open(30111);
			Editors.editorFeature(ed, "MakeChanges");
			// the ship-to address: name, CO, two lines, city, state, zip, county, country
			Editors.type((javax.swing.JTextField)Editors.fields((ingen.oasis.swing.dc.Address)ed.getControls().getControl("Ship To")).get(8), "Canada");
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		String notes = SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30111");
		// The notes give the ship-to fields as labelled lines ending in a newline. The unchanged
		// county is expected there as well as the new country.
		assertTrue(notes.contains("CNTY: Kent\n") && notes.contains("CTRY: Canada\n"), notes);
	}
}
