package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.io.File;
import java.sql.Connection;

import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The manufacturer's response to an RMA, posted and printed (RMAResponse_print). */
@Timeout(60)
class RMAResponseTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30150, 'OE-RESP', 'N', 'OEC1', 'OEM1', 'Response Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, KIND, SPLITLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30150, 1, 1, 'PART', 0, 'OEM1', 'OE-R1', 5, 5, '1', 30, 25, 10), ('1', 30150, 2, 2, 'RMA', 1, 'OEM1', 'OE-R1', 2, 2, '1', 30, 25, 10),"
				+ " ('1', 30150, 3, 3, 'RMA', 1, 'OEM1', 'OE-R1', 3, 3, '1', 30, 25, 10)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30151, 'OE-RESP2', 'N', 'OEC1', 'OEM1', 'Response Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, KIND, SPLITLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30151, 1, 1, 'PART', 0, 'OEM1', 'OE-R2', 5, 5, '1', 30, 25, 10)",
			"INSERT INTO CHSC_PO_RMA (DBID, POID, RMAID, REQUESTNO, CREATEDATE) VALUES ('1', 30151, 1, 'RMA-777', CURRENT_TIMESTAMP)");
	}

	@Test
	void rmaResponsesFromTheToolsMenuOpenTheChosenResponse() throws Exception
	{
		// Cancel is the only answer, so the opened response dialog is dismissed.
		try(Dialogs d = new Dialogs("Cancel"))
		{
			OrderEditor ed = Editors.open(30151);
			// the menu has closed when its item runs: the order's RMAs show beside the menu that is still on screen
			Editors.menu(ed, "Tools", "RMA Responses");
			JMenuItem rma = Editors.popupItem("RMA-777");
			assertNotNull(rma);
			Editors.onEDT(() -> {
				rma.doClick();
				return null;
			});
			// The dialog's title names the chosen RMA and the order's PO number.
			assertTrue(d.text().contains("RMA# RMA-777 response for PO#OE-RESP2"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}

	@Test
	void rmaResponseIsSavedAndPrinted() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		File outbox = new File("target/outbox");
		// Counted before the run, so the later check needs exactly one new file. The count is zero
		// when the folder does not exist yet.
		int printed = outbox.exists() ? outbox.list().length : 0;
		// A one-element array lets the dialog lambda store a value for the check at the end.
		Object[] typed = new Object[1];
		try(Dialogs d = new Dialogs("Ok", "OK").on("RMA# (new RMA#) response for PO#OE-RESP", dlg -> {
			Editors.fields(dlg).get(0).setText("RMA-555");
			Editors.find(dlg, JTextArea.class).setText("Approved, return freight prepaid");
			// Row 0 is approved with quantity 1 and type CR; row 1 is rejected.
			Editors.tick(dlg, "Approve", 0);
			Editors.typeCell(dlg, "Qty", 0, "1");
			Editors.typeCell(dlg, "Type", 0, "CR");
			Editors.tick(dlg, "Reject", 1);
			// Reads back column 3 of row 0 after the typing; it must hold CR.
			typed[0] = Editors.find(dlg, javax.swing.JTable.class).getValueAt(0, 3);
			// Print is pressed inside the handler, before the dialog is answered with Ok or OK.
			Editors.press(dlg, "Print");
		}))
		{
			OrderEditor ed = Editors.open(30150);
			Editors.editorFeature(ed, "RMAResponse");
			assertTrue(d.text().contains("response for PO#OE-RESP"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals("RMA-555", SQL.getString(con, "SELECT REQUESTNO FROM CHSC_PO_RMA WHERE POID = 30150"));
		assertEquals("Approved, return freight prepaid", SQL.getString(con, "SELECT NOTES FROM CHSC_PO_RMA WHERE POID = 30150"));
		// Exactly one file is added by printing.
		assertEquals(printed + 1, outbox.list().length);
		// approved with the quantity typed, the other rejected
		assertEquals("1 1|2 3", SQL.getString(con, "SELECT LISTAGG(STATUS || ' ' || QUANTITY, '|') WITHIN GROUP (ORDER BY LINEUID) FROM CHSC_PO_RMA_LINE WHERE POID = 30150 AND PARTNUMBER <> 'Restock'"));
		assertEquals("CR", typed[0]);
	}
}
