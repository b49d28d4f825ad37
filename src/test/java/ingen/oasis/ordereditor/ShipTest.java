/*
 * Enters a shipment for order 30130, which has one line of 5 OE-S1, through the Ship feature. The
 * handler fills the Ship Order dialog's first four text fields. The shipment must be attached to
 * the line in memory, then saved as a shipment line under the order and that line, and then loaded
 * back when the order is reopened.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The manufacturer's shipment of an order entered from the editor (ef:Ship). */
@Timeout(60)
class ShipTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30130, 'OE-SHIP', 'N', 'OEC1', 'OEM1', 'Ship Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30130, 1, 1, 'OEM1', 'OE-S1', 5, 5, '1', 30, 25, 10)");
	}

	/**
	 * An editable combo box's editor field has the combo as its parent. For such a field, the
	 * value is set as the combo's selected item so the combo itself holds it. Any other field gets
	 * the text directly.
	 */
	private static void type(JTextComponent f, String text)
	{
		if(f.getParent() instanceof javax.swing.JComboBox)
			((javax.swing.JComboBox<?>)f.getParent()).setSelectedItem(text);
		else
			f.setText(text);
	}

	@Test
	void shippingCreatesShipmentLinesForTheOrderLines() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("Ok", "Create New", "OK", "Yes").on("Ship Order", dlg -> {
			// Only indexes 0–3 are filled, in the order the comment lists, so the date and transit
			// fields keep their defaults.
			List<JTextComponent> f = Editors.fields(dlg); // MFG order#, warehouse, carrier, PRO#, date, transit
			type(f.get(0), "SO-778");
			type(f.get(1), "WH1");
			type(f.get(2), "UPSN");
			type(f.get(3), "PRO-42");
		}))
		{
			OrderEditor ed = Editors.open(30130);
			Editors.editorFeature(ed, "Ship");
			assertTrue(d.text().contains("Ship Order"), d.text());
			// Before the save, the shipment exists only on the row in memory.
			assertEquals(1, ed.getTransactionSet().getRows().get(0).getShipments().size(), d.text());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals("SO-778 UPSN PRO-42 5 2", SQL.getString(con, "SELECT CONCAT_WS(' ', l.MFGORDER, l.SCAC, l.PRONUMBER, l.QUANTITYSHIPPED, l.DATETYPE) FROM CHSC_SHIPMENTLINE l"
			+ " JOIN CHSC_SHIPMENT s ON s.DBID = l.DBID AND s.SHIPMENTID = l.SHIPMENTID WHERE s.PARENTTYPE = 2 AND s.PARENTID = 30130 AND l.PARENTLINEUID = 1"));
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30130); // the shipment comes back under its line
			assertEquals("SO-778", ed.getTransactionSet().getRows().get(0).getShipments().get(0).getMFGOrder());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}
}
