/*
 * Drives the desktop order editor's ChangeWorkgroup feature against a purchase order inserted once
 * for the class, and answers the workgroup dialog through a Dialogs handler. The handler picks the
 * combo entry that names the extra territory. The feature then runs, and the order is saved and
 * closed on the event thread. CREATETERRITORYID is read back only after the try block has closed
 * the handler.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Moving an order to another workgroup (ef:ChangeWorkgroup). */
@Timeout(60)
class WorkgroupTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// Territory 30001 is the target, and the order is inserted in territory 30000, so a stored
		// 30001 can only come from the move.
		TestDB.exec("INSERT INTO CHSC_TERRITORY (TERRITORYID, NAME, DESCRIPTION) VALUES (30001, 'OE Other Workgroup', 'OE Other Workgroup')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30190, 'OE-WG', 'N', 'OEC1', 'OEM1', 'WG Job', 0, 'OECSR', 'Y', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30190, 1, 1, 'OEM1', 'OE-W1', 2, 2, '1', 10, 8, 10)");
	}

	@Test
	void orderMovesToTheChosenWorkgroup() throws Exception
	{
		try(Dialogs d = new Dialogs("OK").on("Select workgroup", dlg -> {
			JComboBox<?> cb = Editors.find(dlg, JComboBox.class);
			// Every matching item is selected in turn, so with several matches the last one wins.
			// With no match the combo keeps its default and the final assertion fails.
			for(int i = 0; i < cb.getItemCount(); i++)
				if(String.valueOf(cb.getItemAt(i)).contains("OE Other"))
					cb.setSelectedIndex(i);
		}))
		{
			OrderEditor ed = Editors.open(30190);
			Editors.editorFeature(ed, "ChangeWorkgroup");
			assertTrue(d.text().contains("Select workgroup"), d.text());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals(30001, SQL.getInt(TestDB.context().getAnyConnection(), "SELECT CREATETERRITORYID FROM CHSC_PO WHERE POID = 30190"));
	}
}
