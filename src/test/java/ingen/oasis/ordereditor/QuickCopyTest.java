package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Quick copy of the order's PO and manufacturer order numbers, for pasting into web sites. */
@Timeout(60)
class QuickCopyTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30170, 'OE-QC', 'N', 'OEC1', 'OEM1', 'Copy Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE) VALUES"
				+ " ('1', 30170, 1, 1, 'OEM1', 'OE-Q1', 2, 2, '1', 10, 8)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 30170, 2, '1', 30170, 'OEM1')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, LINENUMBER, PARENTDBID, PARENTID, PARENTLINEUID, MFGORDER, QUANTITYSHIPPED) VALUES ('1', 30170, 1, 1, '1', 30170, 1, 'SO-30170', 2)");
	}

	@Test
	void copiesTheChosenNumberToTheClipboard() throws Exception
	{
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30170);
			// Added to the showing editor and validated before the action, so the event's source
			// is a laid-out component.
			JButton from = new JButton("Quick Copy");
			Editors.onEDT(() -> {
				ed.getContentPane().add(from, java.awt.BorderLayout.SOUTH);
				ed.validate();
				// Calls the feature directly on the EDT with the button as the ActionEvent source.
				ed.getControls().getFeature("ingen.oasis.orders.editor.feature.QuickCopy").action(new FeatureAction(new ActionEvent(from, 0, "Quick Copy"), ed, ed, null));
				return null;
			});
			// Looks up the popup entry by its text, the manufacturer order number from the
			// shipment line.
			JMenuItem so = Editors.popupItem("SO-30170");
			assertNotNull(so);
			Editors.onEDT(() -> {
				so.doClick();
				return null;
			});
			// Reads the system clipboard directly, which needs a non-headless toolkit.
			assertEquals("SO-30170", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			Editors.onEDT(() -> ed.closeWindow());
		}
	}

	@Test
	void offersTheNumbersFromTheToolsMenu() throws Exception
	{
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30170);
			// the menu has closed when its item runs: the numbers show beside the menu that is still on screen
			Editors.menu(ed, "Tools", "Quick Copy");
			JMenuItem po = Editors.popupItem("OE-QC");
			assertNotNull(po);
			Editors.onEDT(() -> {
				po.doClick();
				return null;
			});
			// This time the chosen entry is the order's own PO number.
			assertEquals("OE-QC", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			Editors.onEDT(() -> ed.closeWindow());
		}
	}
}
