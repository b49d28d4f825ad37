/*
 * Two tests of save checks on orders. The first starts a new commissioned order, fills the
 * manufacturer, customer and one line, and saves again and again. Each attempt fixes the previous
 * refusal: first a blank PO number, then the duplicate OE-DUP, then a missing CSR. Each refusal's
 * message must show in the dialog text. A final SaveAndNew must save, close and start a fresh
 * order, and the saved order must hold earnings of 5. The second test saves an existing order
 * whose manufacturer contact belongs to another manufacturer. The save must succeed with a notice,
 * clear that contact and keep the customer contact.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.commissioned.OrderEditor;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.SQL;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What a save of a new commissioned order checks first (interapp Order.isDataValid and the editor's own checks). */
class ValidationTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// OE-DUP already exists, so typing that number later gives exactly one other PO with the
		// same number.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE) VALUES ('1', 30040, 'OE-DUP', 'N', 'OEC1', 'OEM1', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
	}

	/**
	 * Runs the save on the event thread and hands its boolean back to the test thread.
	 */
	private static boolean save(OrderEditor ed) throws Exception
	{
		return Editors.onEDT(() -> ed.save());
	}

	@Test
	void saveRefusesBlankNumberDuplicateNumberAndMissingCSR() throws Exception
	{
		try(Dialogs d = new Dialogs("OK", "No"))
		{
			Editors.feature("ingen.oasis.orders.feature.NewCommissionedOrder", null);
			OrderEditor ed = Editors.showing(OrderEditor.class);
			Editors.type(ed.getControls().getManufacturer().getField(), "OEM1");
			Editors.type(ed.getControls().getCustomer().getField(), "OEC1");
			Editors.onEDT(() -> {
				// The line has quantity 2, net and sell 50, and commission 5. The final earnings
				// check expects 5.
				CHSC_POLINE l = ed.getTransactionSet().getRows().get(0).getCustomerPOLine();
				l.setPartNumber("OE-V1");
				l.setQuantity(2);
				l.setNetPrice(new BigDecimal("50"));
				l.setCommission(new BigDecimal("5"));
				l.setSellPrice(new BigDecimal("50"));
				return null;
			});

			// The PO field has not been typed yet, so the number check refuses first.
			assertFalse(save(ed));
			assertTrue(d.text().contains("Invalid PO number"), d.text());

			// The same field is retyped with each attempt, so each save reaches the next check in
			// turn.
			Editors.type(ed.getControls().getPO().getField(), "OE-DUP");
			assertFalse(save(ed));
			assertTrue(d.text().contains("Found 1 other PO(s) with the same PO number"), d.text());

			Editors.type(ed.getControls().getPO().getField(), "OE-VAL-1");
			assertFalse(save(ed));
			assertTrue(d.text().contains("No CSR"), d.text());

			Editors.onEDT(() -> {
				((LabeledComboBox)ed.getControls().getComponent("CSR")).getField().setSelectedItem("OECSR");
				return null;
			});
			// After SaveAndNew the original editor is gone, and a different editor holding a new
			// order is showing.
			Editors.editorFeature(ed, "SaveAndNew"); // saved, closed, and a new order started
			assertFalse(ed.isShowing(), d.text());
			OrderEditor next = Editors.showing(OrderEditor.class);
			assertTrue(next != null && next != ed && next.getTransactionSet().getCustomerPO().isNewOrder(), d.text());
			Editors.onEDT(() -> next.closeWindow());
		}
		// compareTo ignores scale, so a stored 5.00 also passes.
		assertEquals(0, new BigDecimal("5").compareTo(SQL.getBigDecimal(TestDB.context().getAnyConnection(),
			"SELECT TOTALEARNINGS FROM CHSC_PO WHERE PONUMBER = 'OE-VAL-1'")));
	}

	@Test
	void aManufacturerContactWhoLeftIsClearedAndTheCustomerContactKept() throws Exception
	{
		// Contact 30051 belongs to OEM9 while the order is for OEM1. Contact 30050 belongs to
		// OEC1, the order's own customer.
		TestDB.exec("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('OEM9', 'OE Other Maker', 'Y')",
			"INSERT INTO CHSC_CONTACTS (DBID, CONTACTID, FULLNAME, DISTRIBUTORID) VALUES ('1', 30050, 'OE Buyer', 'OEC1')",
			"INSERT INTO CHSC_CONTACTS (DBID, CONTACTID, FULLNAME, MANUFACTURERID) VALUES ('1', 30051, 'OE Moved Rep', 'OEM9')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, DSTCONTACTDBID, DSTCONTACTID, MFGCONTACTDBID, MFGCONTACTID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30050, 'OE-CNT', 'N', 'OEC1', 'OEM1', 'Contact Job', 0, 'OECSR', 'Y', '1', 30050, '1', 30051, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30050, 1, 1, 'OEM1', 'OE-C1', 2, 2, '1', 30, 25, 10)");
		try(Dialogs d = new Dialogs("OK"))
		{
			ingen.oasis.orders.editor.OrderEditor ed = Editors.open(30050);
			// The save still succeeds, and the notice about the departed contact appears in the
			// dialog text.
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			assertTrue(d.text().contains("Manufacturer contact is no longer with company"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// CONCAT_WS skips nulls, so a cleared MFGCONTACTID would vanish from the result. COALESCE
		// turns it into 0, giving "30050 0".
		assertEquals("30050 0", SQL.getString(TestDB.context().getAnyConnection(),
			"SELECT CONCAT_WS(' ', DSTCONTACTID, COALESCE(MFGCONTACTID, 0)) FROM CHSC_PO WHERE POID = 30050"));
	}
}
