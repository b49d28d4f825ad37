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

/** The manufacturer's acknowledgement and schedule of an order's lines (ef:Acknowledge, ef:Schedule). */
@Timeout(60)
class AcknowledgeScheduleTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// A separate order per test, so each feature starts on an order with no shipment of its
		// own.
		for(int poid : new int[] {30530, 30540})
			TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
					+ " VALUES ('1', " + poid + ", 'OE-" + poid + "', 'N', 'OEC1', 'OEM1', 'Ack Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
				"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
					+ " ('1', " + poid + ", 1, 1, 'OEM1', 'OE-K1', 4, 4, '1', 30, 25, 10)");
	}

	private static void type(JTextComponent f, String text)
	{
		// When the field is the editor of a combo box, the item is chosen on the combo. Otherwise
		// the text is set directly.
		if(f.getParent() instanceof javax.swing.JComboBox)
			((javax.swing.JComboBox<?>)f.getParent()).setSelectedItem(text);
		else
			f.setText(text);
	}

	/** The order's shipment line of line 1 as "MFG order# warehouse date-type schedule-date". */
	private static String shipment(Connection con, int poid) throws Exception
	{
		// The expected strings show that a missing value leaves no gap: an acknowledgement without
		// warehouse or date reads "ACK-51 0".
		return SQL.getString(con, "SELECT CONCAT_WS(' ', l.MFGORDER, l.MFGWHSEID, l.DATETYPE, CAST(l.SCHEDULEDATE AS DATE)) FROM CHSC_SHIPMENTLINE l"
			+ " JOIN CHSC_SHIPMENT s ON s.DBID = l.DBID AND s.SHIPMENTID = l.SHIPMENTID WHERE s.PARENTTYPE = 2 AND s.PARENTID = ? AND l.PARENTLINEUID = 1", poid);
	}

	private static void run(int poid, String feature, Dialogs d) throws Exception
	{
		OrderEditor ed = Editors.open(poid);
		Editors.editorFeature(ed, feature);
		// The feature must have made exactly one shipment on the first row before the save.
		assertEquals(1, ed.getTransactionSet().getRows().get(0).getShipments().size(), d.text());
		// save runs on the event thread and must report true. The dialog text is the failure
		// message.
		assertTrue(Editors.onEDT(() -> ed.save()), d.text());
		Editors.onEDT(() -> ed.closeWindow());
	}

	@Test
	void acknowledgementKeepsTheMFGOrderNumberOnTheLine() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("Ok", "Create New", "OK", "Yes").on("Acknowledge Order", dlg -> type(Editors.fields(dlg).get(0), "ACK-51")))
		{
			run(30530, "Acknowledge", d);
			assertTrue(d.text().contains("Acknowledge Order"), d.text());
		}
		assertEquals("ACK-51 0", shipment(con, 30530)); // date type 0: acknowledged
	}

	@Test
	void scheduleKeepsOrderNumberWarehouseAndDate() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// The dialog's fields are filled in order: order number, warehouse and schedule date.
		try(Dialogs d = new Dialogs("Ok", "Create New", "OK", "Yes").on("Schedule Order", dlg -> {
			List<JTextComponent> f = Editors.fields(dlg);
			type(f.get(0), "SCH-52");
			type(f.get(1), "WH7");
			type(f.get(2), "03/15/2027");
		}))
		{
			run(30540, "Schedule", d);
			assertTrue(d.text().contains("Schedule Order"), d.text());
		}
		assertEquals("SCH-52 WH7 1 2027-03-15", shipment(con, 30540)); // date type 1: scheduled
	}
}
