/*
 * Opens sent order 30550, checks that its internal notes show in a dialog on opening, and cancels
 * that dialog. It then makes a change, saves, types new notes and internal notes, recalls the
 * previous notes from the Tools menu, and saves again. typeInto sets a text area and fires its
 * focus-lost listeners, so the editor takes the text as if the user had left the field. At the end
 * PONOTES must hold the recalled text, a dashed separator and the new text, while INTERNALNOTES is
 * simply replaced.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.swing.dc.TextAreaField;

import istad.sql.SQL;

import java.awt.event.FocusEvent;
import java.sql.Connection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The internal notes shown when an order opens, and notes recalled from the previous revision. */
@Timeout(60)
class NotesTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, PONOTES, INTERNALNOTES, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30550, 'OE-NOTES', 'N', 'OEC1', 'OEM1', 'Notes Job', 0, 'OECSR', 'Y', 'Deliver to dock 4', 'Call Bob before delivery', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30550, 1, 1, 'OEM1', 'OE-N1', 3, 3, '1', 30, 25, 10)");
	}

	/** Types the text (null: none) into the editor's notes area and leaves it (its focus listeners hear so), as the user does. */
	private static void typeInto(OrderEditor ed, String control, String text) throws Exception
	{
		// Runs on the EDT because it changes a Swing text area.
		Editors.onEDT(() -> {
			javax.swing.JTextArea ta = ((TextAreaField)ed.getControls().getComponent(control)).getField();
			if(text != null)
				ta.setText(text);
			// Calls the listeners directly instead of moving focus. With null text only the
			// focus-lost fires, which hands the area's current content, such as recalled notes, to
			// the editor.
			for(java.awt.event.FocusListener l : ta.getFocusListeners())
				l.focusLost(new FocusEvent(ta, FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	@Test
	void internalNotesShowOnOpeningAndRecalledNotesComeFromThePreviousRevision() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Continue", "Yes", "Cancel"))
		{
			OrderEditor ed = Editors.open(30550);
			javax.swing.JDialog notes = null;
			// Polls up to 30 times at 100 ms for the notes dialog, which opens after the editor.
			// If it never shows, notes stays null and the next line throws.
			for(int i = 0; i < 30 && notes == null; i++)
			{
				Thread.sleep(100);
				for(java.awt.Window w : java.awt.Window.getWindows())
					if(w instanceof ingen.oasis.orders.editor.InternalNotes_dialog && w.isShowing())
						notes = (javax.swing.JDialog)w;
			}
			assertTrue(Editors.fields(notes).get(0).getText().contains("Call Bob before delivery"));
			// Presses Cancel on every InternalNotes_dialog window, showing or not.
			Editors.onEDT(() -> {
				for(java.awt.Window w : java.awt.Window.getWindows())
					if(w instanceof ingen.oasis.orders.editor.InternalNotes_dialog)
						Editors.press((javax.swing.JDialog)w, "Cancel");
				return null;
			});
			// a change of the sent order: the release notes are kept with revision 0
			Editors.editorFeature(ed, "MakeChanges");
			Editors.onEDT(() -> {
				ed.getTransactionSet().getRows().get(0).setQuantity(4);
				return null;
			});
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			// The new notes are typed only after the change is saved, so they belong to the new
			// revision.
			typeInto(ed, "Notes", "Add 1 unit");
			typeInto(ed, "InternalNotes", "Bob retired; call Ann");
			// the editor offers it in its Tools menu, beside its other note features
			Editors.menu(ed, "Tools", "Recall Previous Notes");
			// Takes the first item of the first showing popup menu found in a showing window, or
			// null if there is none.
			JMenuItem item = Editors.onEDT(() -> {
				for(java.awt.Window w : java.awt.Window.getWindows())
				{
					JPopupMenu popup = w.isShowing() ? Editors.find(w, JPopupMenu.class) : null;
					if(popup != null && popup.isShowing())
						return (JMenuItem)popup.getComponent(0);
				}
				return null;
			});
			// Only the part after the colon is checked: it must be the previous revision's
			// PONOTES.
			assertTrue(item.getText().endsWith(": Deliver to dock 4"), item.getText());
			Editors.onEDT(() -> {
				item.doClick();
				// Clears the menu selection so the popup closes after the programmatic click.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				return null;
			});
			// Commits to the editor what the recall put into the Notes area.
			typeInto(ed, "Notes", null);
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// Expected text: "Deliver to dock 4", a blank line, four groups of ten dashes, then "Add 1
		// unit".
		assertEquals("Deliver to dock 4\n\n---------- ---------- ---------- ----------\nAdd 1 unit", SQL.getString(con, "SELECT PONOTES FROM CHSC_PO WHERE POID = 30550"));
		assertEquals("Bob retired; call Ann", SQL.getString(con, "SELECT INTERNALNOTES FROM CHSC_PO WHERE POID = 30550"));
	}
}
