/*
 * Links order 30560 to spec quote OEQ560 through the AddToSpecProject feature, picking the quote's
 * row in its dialog. The order takes the quote's project right away and must save successfully.
 * EditQuote then opens the quote through the quotes module and leaves the editor no longer
 * showing. The saved order must carry the quote's project, full number and bid name, parent keys
 * pointing at quote 30560, and a copy of the quote's 100% account split.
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

/** An order added to a spec project (a quote), then the quote opened from the order. */
@Timeout(60)
class SpecProjectTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		// The quote and the order are both numbered 30560 in different tables, so PARENTID 30560
		// in the final query refers to the quote.
		TestDB.exec("INSERT INTO CHSC_QUOTE (DBID, QUOTEID, QUOTENUMBER, FULLQUOTENUMBER, PROJECT, BIDNAME, LOCATION, LOCATIONSTATE, CREATETERRITORYID, CLOSED)"
				+ " VALUES ('1', 30560, 'OEQ560', 'OEQ560-01', 'OE Spec Tower', 'Tower bid', 'Fargo', 'ND', 30000, 'N'),"
				// two revisions of another quote, shown as one row
				+ " ('1', 30550, 'OEQ550', 'OEQ550-01', 'OE Mall', 'Mall bid', 'Fargo', 'ND', 30000, 'N'), ('1', 30551, 'OEQ550', 'OEQ550-02', 'OE Mall', 'Mall bid', 'Fargo', 'ND', 30000, 'N')",
			"INSERT INTO CHSC_QUOTESPLIT (DBID, QUOTEID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES ('1', 30560, 'OEACC', 100)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30560, 'OE-SPECP', 'N', 'OEC1', 'OEM1', 'Some job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30560, 1, 1, 'OEM1', 'OE-P1', 3, 3, '1', 30, 25, 10)");
	}

	@Test
	void addToSpecProjectCopiesTheQuoteAndEditQuoteOpensIt() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Yes").on("Add to spec project ...", dlg -> {
			javax.swing.JTable t = Editors.find(dlg, javax.swing.JTable.class);
			// Column 0 is matched against the quote number OEQ560, not the full number OEQ560-01.
			for(int r = 0; r < t.getRowCount(); r++) // the row that shows the quote, not the blank add-row
				if("OEQ560".equals(t.getValueAt(r, 0)))
					t.setRowSelectionInterval(r, r);
		}))
		{
			OrderEditor ed = Editors.open(30560);
			Editors.editorFeature(ed, "AddToSpecProject");
			assertTrue(d.text().contains("Add to spec project ..."), d.text());
			// The project changes in memory before anything is saved.
			assertEquals("OE Spec Tower", ed.getTransactionSet().getCustomerPO().getProject());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.editorFeature(ed, "EditQuote");
			// Waits up to 30 × 100 ms, about 3 seconds, for the quote dialog's text before
			// asserting it.
			for(int i = 0; i < 30 && !d.text().contains("Quote OEQ560:"); i++)
				Thread.sleep(100);
			assertTrue(d.text().contains("Quote OEQ560:"), d.text()); // the order's quote, shown by the quotes module
			assertFalse(ed.isShowing());
		}
		// the quote's project, number and bid name; parent type 1 = quote; the project order type
		assertEquals("OE Spec Tower OEQ560-01 Tower bid 1 1 30560 1", SQL.getString(con, "SELECT CONCAT_WS(' ', PROJECT, AGENTQUOTE, BIDNAME, PARENTTYPE, PARENTDBID, PARENTID, ORDERTYPE) FROM CHSC_PO WHERE POID = 30560"));
		// and the quote's sales account split
		assertEquals("OEACC 100", SQL.getString(con, "SELECT CONCAT_WS(' ', ACCOUNTID, CAST(PERCENTOFCOMMISSION AS INT)) FROM CHSC_POSPLIT WHERE POID = 30560"));
	}
}
