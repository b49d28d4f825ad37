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
		TestDB.exec("INSERT INTO CHSC_QUOTE (DBID, QUOTEID, QUOTENUMBER, FULLQUOTENUMBER, PROJECT, BIDNAME, LOCATION, LOCATIONSTATE, CREATETERRITORYID, CLOSED)"
				+ " VALUES ('1', 30560, 'J3Q560', 'J3Q560-01', 'J3 Spec Tower', 'Tower bid', 'Fargo', 'ND', 30000, 'N'),"
				// two revisions of another quote, shown as one row
				+ " ('1', 30550, 'J3Q550', 'J3Q550-01', 'J3 Mall', 'Mall bid', 'Fargo', 'ND', 30000, 'N'), ('1', 30551, 'J3Q550', 'J3Q550-02', 'J3 Mall', 'Mall bid', 'Fargo', 'ND', 30000, 'N')",
			"INSERT INTO CHSC_QUOTESPLIT (DBID, QUOTEID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES ('1', 30560, 'J3ACC', 100)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30560, 'J3-SPECP', 'N', 'J3C1', 'J3M1', 'Some job', 0, 'J3CSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30560, 1, 1, 'J3M1', 'J3-P1', 3, 3, '1', 30, 25, 10)");
	}

	@Test
	void addToSpecProjectCopiesTheQuoteAndEditQuoteOpensIt() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "Yes").on("Add to spec project ...", dlg -> {
			javax.swing.JTable t = Editors.find(dlg, javax.swing.JTable.class);
			for(int r = 0; r < t.getRowCount(); r++) // the row that shows the quote, not the blank add-row
				if("J3Q560".equals(t.getValueAt(r, 0)))
					t.setRowSelectionInterval(r, r);
		}))
		{
			OrderEditor ed = Editors.open(30560);
			Editors.editorFeature(ed, "AddToSpecProject");
			assertTrue(d.text().contains("Add to spec project ..."), d.text());
			assertEquals("J3 Spec Tower", ed.getTransactionSet().getCustomerPO().getProject());
			assertTrue(Editors.onEDT(() -> ed.save()), d.text());
			Editors.editorFeature(ed, "EditQuote");
			for(int i = 0; i < 30 && !d.text().contains("Quote J3Q560:"); i++)
				Thread.sleep(100);
			assertTrue(d.text().contains("Quote J3Q560:"), d.text()); // the order's quote, shown by the quotes module
			assertFalse(ed.isShowing());
		}
		// the quote's project, number and bid name; parent type 1 = quote; the project order type
		assertEquals("J3 Spec Tower J3Q560-01 Tower bid 1 1 30560 1", SQL.getString(con, "SELECT CONCAT_WS(' ', PROJECT, AGENTQUOTE, BIDNAME, PARENTTYPE, PARENTDBID, PARENTID, ORDERTYPE) FROM CHSC_PO WHERE POID = 30560"));
		// and the quote's sales account split
		assertEquals("J3ACC 100", SQL.getString(con, "SELECT CONCAT_WS(' ', ACCOUNTID, CAST(PERCENTOFCOMMISSION AS INT)) FROM CHSC_POSPLIT WHERE POID = 30560"));
	}
}
