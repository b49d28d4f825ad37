package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** What the BOM shows: cancelled lines hidden until asked for, shipping columns toggled. */
@Timeout(60)
class BOMViewTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30180, 'OE-VIEW', 'N', 'OEC1', 'OEM1', 'View Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE) VALUES"
				+ " ('1', 30180, 1, 1, 'OEM1', 'OE-V1', 2, 2, '1', 10, 8), ('1', 30180, 2, 2, 'OEM1', 'OE-V2', 3, 3, '0', 10, 8)");
	}

	@Test
	void cancelledLinesAndShippingColumnsShowOnRequest() throws Exception
	{
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30180);
			assertEquals(1, Editors.onEDT(() -> ed.getControls().getBOM().getShowingTransactionSetRows().size()));
			Editors.editorFeature(ed, "ShowCancelledLines");
			assertEquals(2, Editors.onEDT(() -> ed.getControls().getBOM().getShowingTransactionSetRows().size()));

			// The flag is read first, so the check holds whichever layout the user had stored.
			boolean before = ed.getControls().getBOM().getData().getRowLayout().getShowShipping();
			JMenuItem item = new JMenuItem();
			Editors.onEDT(() -> {
				// The feature is called directly, with a FeatureAction whose event comes from a
				// new menu item, on the event thread.
				ed.getControls().getFeature("ingen.oasis.orders.editor.feature.ToggleShipping").action(new FeatureAction(new ActionEvent(item, 0, ""), ed, ed, null));
				return null;
			});
			assertNotEquals(before, ed.getControls().getBOM().getData().getRowLayout().getShowShipping());

			// in the spreadsheet view the user types the first line's estimated date (a sent order's too) and saves
			Editors.editorFeature(ed, "ToggleView");
			Editors.onEDT(() -> {
				Editors.typeCell(ed.getControls().getBOM(), "ESTIMATED", 0, "01/15/2027");
				return null;
			});
			Editors.editorFeature(ed, "SaveAndClose");
		}
		assertEquals("2027-01-15", SQL.getString(TestDB.context().getAnyConnection(), "SELECT CAST(ESTIMATEDDATE AS DATE) FROM CHSC_POLINE WHERE POID = 30180 AND LINEUID = 1"));
	}

	@Test
	void findInTheSpreadsheetViewReachesTheSecondLine() throws Exception
	{
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30180);
			Editors.editorFeature(ed, "ShowCancelledLines");
			Editors.editorFeature(ed, "ToggleView");
			Editors.menu(ed, "View", "Find");
			Container find = (Container)ed.getControls().getControl("FindInTransaction");
			// Typing, pressing Next and reading the selection run in one event-thread task, so the
			// selection is read after Next has acted. The editor is disposed in the same task.
			int row = Editors.onEDT(() -> {
				Editors.fields(find).get(0).setText("OE-V2");
				Editors.press(find, "Next");
				int found = Editors.find(ed.getControls().getBOM(), JTable.class).getSelectedRow();
				ed.dispose();
				return found;
			});
			// Row 1 exists only because cancelled lines were shown first.
			assertEquals(1, row, "the line found");
		}
	}
}
