/*
 * Drops a manufacturer's O2O invoice document on the Invoices panel, applies it from the preview
 * dialog and checks the invoice it creates against the order from rows(). Dropping the same
 * document a second time checks that a repeated invoice number is turned away rather than stored
 * again.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.SQL;

import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JLabel;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A manufacturer's O2O invoice dropped on the Invoices panel is applied to its order (ApplyInvoice_dialog, CreateInvoice). */
class O2OInvoiceTest
{
	static UserContext context;

	/**
	 * Sent from manufacturer FTI2, invoice FT-MI-1 names order FT-IPO1 and bills 4 of IV-1 at 100,
	 * so the applied invoice totals 400.
	 */
	static final String INVOICE = "<Invoice><FromDBID>FTY</FromDBID>"
		+ "<From><ID>FTI2</ID><ManufacturerID>FTI2</ManufacturerID><Name>Iris Lighting</Name><City>Salem</City><State>OR</State></From>"
		+ "<InvoiceNumber>FT-MI-1</InvoiceNumber><InvoiceDate>2026-12-01</InvoiceDate><InvoiceType>I</InvoiceType><PONumber>FT-IPO1</PONumber>"
		+ "<Line><YourLineUID>1</YourLineUID><CatalogNumber>IV-1</CatalogNumber><Description>Pendant</Description><Quantity>4</Quantity><SellPrice>100</SellPrice></Line>"
		+ "</Invoice>";

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// Order FT-IPO1 (POID 40401) for customer FTI1 from FTI2, with one line of 10 IV-1 at 100;
		// the document's PONumber and catalog number match it.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTI1', 'Iris Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTI2', 'Iris Lighting', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40401, 'FT-IPO1', 'N', 'FTI1', 'FTI2', 'Iris Hall', 0, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, DESCRIPTION, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE, COMMISSION, ENTRYSYSTEM)"
				+ " VALUES ('1', 40401, 1, 1, 'FTI2', 'IV-1', 'Pendant', 10, 100, 80, 1000, 10, 1)");
	}

	/** Drops the document on the Invoices panel and presses Apply in the preview. */
	static void dropAndApply(String strXML) throws Exception
	{
		PanelListing panel = Desktop.panel("Invoices");
		Desktop.dropFile(panel, "invoice.xml", strXML);
		JDialog dlg = Desktop.dialog("Apply Invoice", 10);
		// the preview shows the invoice's page
		assertTrue(Desktop.all(dlg, JLabel.class).stream().anyMatch(l -> l.getIcon() != null && l.getIcon().getIconWidth() > 500));
		Desktop.press(dlg, "Apply");
		Desktop.settle(15);
	}

	@Test
	void droppedInvoiceIsAppliedToItsOrderOnce() throws Exception
	{
		dropAndApply(INVOICE);
		// MAX picks the newest row with that number should there be more than one.
		int nID = SQL.getInt(context.getAnyConnection(), "SELECT MAX(INVOICEID) FROM CHSC_INVOICE WHERE INVOICENUMBER='FT-MI-1'");
		CHSC_INVOICE inv = CHSC_INVOICE_Factory.getInstance().getInvoice(context, "1", nID);
		// The parent is order FT-IPO1's POID, found from the document's PONumber.
		assertEquals(40401, inv.getParentID(), Desktop.seen.toString());
		assertEquals("FTI2", inv.getManufacturerID());
		// 4 x 100 = 400.00; compareTo ignores the scale that BigDecimal equals would compare.
		assertEquals(0, new BigDecimal("400.00").compareTo(inv.getTotalPrice()), String.valueOf(inv.getTotalPrice()));

		// the same invoice number again is refused: it must be applied by hand
		dropAndApply(INVOICE);
		assertEquals(1, SQL.getInt(context.getAnyConnection(), "SELECT COUNT(*) FROM CHSC_INVOICE WHERE INVOICENUMBER='FT-MI-1'"));
		// The refusal must be among the messages Desktop.seen recorded.
		assertTrue(Desktop.seen.stream().anyMatch(s -> s.startsWith("Could not add invoice") && s.contains("matching invoices")), Desktop.seen.toString());
	}
}
