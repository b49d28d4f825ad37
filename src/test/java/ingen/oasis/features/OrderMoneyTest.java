/*
 * Seeds an order whose single line is 10 × sell 100, net 80 at 10% commission. Two customer
 * invoices of 4 and 3 pieces are linked to it, along with a posted $40 check paid against the
 * first invoice. The test opens the order's editor from the Orders panel and reads the invoice
 * listing table and the editor's totals controls. The helpers find table cells by column name and
 * Text controls by simple class name, so the assertions don't depend on column order or layout.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;
import ingen.oasis.orders.dc.CustomerInvoiceListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The money tabs of an order opened from the Orders panel: its invoices, what they total and what was received. */
class OrderMoneyTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTY1', 'Yew Supply', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTY2', 'Yew Lighting', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 41601, 'FT-MY1', 'N', 'FTY1', 'FTY2', 'Yew Court', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 41601, 1, 1, 'FTY2', 'YL-1', 10, 100, 80, 1000, 10, 1)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, STATUS)"
				+ " VALUES ('1', 41601, 'FT-MY-I1', 'N', 'FTY1', 'FTY2', 2, '1', 41601, CURRENT_TIMESTAMP, 0), ('1', 41602, 'FT-MY-I2', 'N', 'FTY1', 'FTY2', 2, '1', 41601, CURRENT_TIMESTAMP, 0)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, COMMISSION, PARENTLINEUID)"
				+ " VALUES ('1', 41601, 1, 1, 'FTY2', 'YL-1', 4, 100, 10, 1), ('1', 41602, 1, 1, 'FTY2', 'YL-1', 3, 100, 10, 1)",
			"INSERT INTO CHSC_PAYMENT (DBID, PAYMENTID, MANUFACTURERID, DATERECEIVED, CHECKNUMBER, POSTED, CHECKAMOUNT, BUYSELL) VALUES ('1', 41601, 'FTY2', CURRENT_TIMESTAMP, 'CK-1', 'Y', 40, 'N')",
			"INSERT INTO CHSC_PAYMENTLINK (DBID, PAYMENTID, LINEUID, AMOUNTPAID, INVOICEDBID, INVOICEID) VALUES ('1', 41601, 1, 40, '1', 41601)");
	}

	@Test
	void invoicesAndTotalsOfTheOrder() throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41601));
		Desktop.popup(panel, "Open");
		// Waits for the commissioned order editor frame matching the order number.
		JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-MY1", 10);
		// Gives the editor's tabs time to fill before their tables are read.
		Desktop.settle(2);
		// Uses the first JTable inside the first customer invoice listing.
		TableModel m = Desktop.all(Desktop.all(editor, CustomerInvoiceListing.class).get(0), JTable.class).get(0).getModel();
		assertEquals(2, m.getRowCount());
		// The first invoice's sell is 4 × 100 = 400.00. The regex drops everything from the first
		// space followed by a digit, keeping the check number and "dated" but not the date itself.
		assertEquals("FT-MY-I1 400.00 CK-1 dated", cells(m, 0, "Invoice", "Sell") + " " + String.valueOf(cell(m, 0, "Payments")).replaceAll(" \\d.*", ""));
		// compareTo ignores scale, so a received value of 40, 40.0 or 40.00 all pass.
		assertEquals(0, new BigDecimal(40).compareTo(new BigDecimal(String.valueOf(cell(m, 0, "Received")))));
		// The second invoice is 3 × 100 = 300.00.
		assertEquals("FT-MY-I2 300.00", cells(m, 1, "Invoice", "Sell"));
		// The invoices total 400 + 300 = 700, and only the $40 check counts as received.
		assertEquals("$700.00", text(editor, "TotalCustomerInvoices"));
		assertEquals("$40.00", text(editor, "TotalReceived"));
		// commission 10% of the net 800, earnings 8% of the sell 1,000
		assertEquals("10.00%", text(editor, "PercentStandardCommission"));
		assertEquals("8.00%", text(editor, "GrossProfit"));
		// Closes the editor so it doesn't remain open for later tests.
		editor.dispose();
	}

	/**
	 * Returns the first column whose name matches exactly. A missing column fails with its name
	 * rather than with an index error.
	 */
	static Object cell(TableModel m, int nRow, String strColumn)
	{
		for(int c = 0; c < m.getColumnCount(); c++)
			if(m.getColumnName(c).equals(strColumn))
				return m.getValueAt(nRow, c);
		throw new AssertionError("no column " + strColumn);
	}

	/**
	 * Joins the named cells with single spaces and no leading space, for example "FT-MY-I2
	 * 300.00".
	 */
	static String cells(TableModel m, int nRow, String... astrColumns)
	{
		StringBuilder sb = new StringBuilder();
		for(String str : astrColumns)
			sb.append(sb.length() == 0 ? "" : " ").append(cell(m, nRow, str));
		return sb.toString();
	}

	/** The text the editor's control of that class shows. */
	static String text(Component c, String strControl)
	{
		for(ingen.oasis.swing.dc.Text t : Desktop.all((java.awt.Container)c, ingen.oasis.swing.dc.Text.class))
			if(t.getClass().getSimpleName().equals(strControl))
				return t.getValue().trim();
		throw new AssertionError("no control " + strControl);
	}
}
