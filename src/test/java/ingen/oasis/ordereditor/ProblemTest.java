/*
 * Opens sent order 30100 and runs NewProblem. The PO Problem dialog gets a description and a
 * follow-up, then is answered with Ok or OK. After the editor closes, the order's CHSC_PO_PROBLEM
 * row must hold the typed description and be unresolved.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A new problem on an order, with its first follow-up. */
@Timeout(60)
class ProblemTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30100, 'OE-PROB', 'N', 'OEC1', 'OEM1', 'Problem Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, QUANTITYCODE, SELLPRICE, NETPRICE) VALUES"
				+ " ('1', 30100, 1, 1, 'OEM1', 'OE-P1', 1, '1', 10, 8)");
	}

	@Test
	void newProblemIsStoredWithItsFollowUp() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// The handler fills the first text field and the first text area found in the PO Problem
		// dialog.
		try(Dialogs d = new Dialogs("Ok", "OK").on("PO Problem", dlg -> {
			Editors.find(dlg, JTextField.class).setText("Wrong finish shipped");
			Editors.find(dlg, JTextArea.class).setText("Called the factory");
		}))
		{
			OrderEditor ed = Editors.open(30100);
			Editors.editorFeature(ed, "NewProblem");
			assertTrue(d.text().contains("PO Problem"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		// Only the description is read back; the follow-up text is not checked here.
		assertEquals("Wrong finish shipped", SQL.getString(con, "SELECT DESCRIPTION FROM CHSC_PO_PROBLEM WHERE POID = 30100"));
		// RESOLVED is N, so a newly stored problem is open.
		assertEquals("N", SQL.getString(con, "SELECT RESOLVED FROM CHSC_PO_PROBLEM WHERE POID = 30100"));
	}
}
