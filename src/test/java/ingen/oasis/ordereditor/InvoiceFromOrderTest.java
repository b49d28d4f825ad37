/*
 * Starts a new invoice from order 30140's editor with the NewInvoiceLike feature. It checks that
 * the order editor closes and that an invoice editor shows, titled for PO OE-INV, after a prompt
 * asking for an invoice or a credit. The Orders main window is made first and is disposed in the
 * finally block whatever the outcome. Any prompts are answered from the listed labels.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import java.awt.Frame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A new invoice like the order, started from its editor (ef:NewInvoiceLike). */
@Timeout(60)
class InvoiceFromOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30140, 'OE-INV', 'N', 'OEC1', 'OEM1', 'Invoice Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30140, 1, 1, 'OEM1', 'OE-I1', 5, 5, '1', 30, 25, 10)");
	}

	@Test
	void newInvoiceLikeTheOrderOpensTheInvoiceEditor() throws Exception
	{
		// Made before the editor opens. The finally block disposes it even when an assertion
		// fails.
		javax.swing.JFrame main = Editors.ordersWindow();
		try(Dialogs d = new Dialogs("OK", "Yes", "Continue", "Invoice"))
		{
			OrderEditor ed = Editors.open(30140);
			Editors.editorFeature(ed, "NewInvoiceLike");
			// The order editor must have closed once the feature has run.
			assertFalse(ed.isShowing(), d.text());
			ingen.oasis.invoices.commissioned.InvoiceEditor inv = null;
			// Polls up to 50 times at 100 ms, about 5 seconds, for a showing InvoiceEditor frame,
			// because it may appear after the feature call returns. If none shows, inv stays null
			// and the next assertion fails.
			for(int i = 0; i < 50 && inv == null; i++)
			{
				for(Frame f : Frame.getFrames())
					if(f instanceof ingen.oasis.invoices.commissioned.InvoiceEditor && f.isShowing())
						inv = (ingen.oasis.invoices.commissioned.InvoiceEditor)f;
				Thread.sleep(100);
			}
			assertNotNull(inv, d.text());
			assertTrue(inv.getTitle().contains("new invoice for PO OE-INV"), inv.getTitle());
			assertTrue(d.text().contains("Create an invoice or credit?"), d.text());
			// An effectively final copy, so the lambda can dispose the frame on the EDT.
			ingen.oasis.invoices.commissioned.InvoiceEditor e = inv;
			Editors.onEDT(() -> { e.dispose(); return null; });
		}
		finally
		{
			main.dispose();
		}
	}
}
