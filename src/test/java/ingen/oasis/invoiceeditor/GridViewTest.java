/*
 * Exercises the grid side of the commissioned invoice editor: marking invoice lines through the
 * row marker model, cycling through the tabs, and switching between the transaction view and the
 * spreadsheet view. Values are typed into JTable cells on the event thread with Cells.type. Swing
 * components are found by type with DisputeTest.all, taking the first match.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.Cells;
import ingen.oasis.invoices.commissioned.InvoiceEditor;
import ingen.oasis.orders.bom.RowMarkerModel;
import ingen.oasis.orders.bom.tsbom2.Selection;
import ingen.oasis.orders.bom.tsbom2.View;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The editor's grid and view features: marking the invoice lines, clearing the marks, the tabs, the spreadsheet view. */
@ExtendWith(Dialogs.class)
class GridViewTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		Dialogs.answers.put("Create invoice?", "Invoice");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
	}

	@Test
	void invoiceLinesAreMarkedAndClearedTabsCycleAndTheViewToggles() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20010);
		Desk.menu(ed, "Invoice All");
		Desk.menu(ed, "New Material Line");
		// Invoice All and a new material line give two invoice lines, and Select Invoice Lines
		// marks both, including the material line at index 1.
		Desk.menu(ed, "Select Invoice Lines");
		RowMarkerModel marks = ed.getInvoiceControls().getBOM().getData().getRowMarkerModel();
		assertEquals(2, marks.getSelectedInvoices().size());
		assertTrue(marks.contains(ed.getCustomerInvoice().getLine(1)));
		Desk.menu(ed, "Clear Selection");
		assertEquals(0, marks.getSelectedInvoices().size());

		JTabbedPane tabs = DisputeTest.all(ed.getContentPane(), JTabbedPane.class, new java.util.ArrayList<>()).get(0);
		// Starting on the last tab checks the wrap-around: Next Tab goes to index 0, and Previous
		// Tab goes back to the last tab.
		tabs.setSelectedIndex(tabs.getTabCount() - 1);
		Desk.menu(ed, "Next Tab");
		assertEquals(0, tabs.getSelectedIndex(), "after the last tab comes the first");
		Desk.menu(ed, "Previous Tab");
		assertEquals(tabs.getTabCount() - 1, tabs.getSelectedIndex());

		Desk.menu(ed, "Toggle View");
		// Toggle View replaces the transaction view with exactly one TableBOM in the BOM area.
		assertEquals(1, DisputeTest.all(ed.getInvoiceControls().getBOM(), ingen.oasis.orders.bom.TableBOM.class, new java.util.ArrayList<>()).size(),
			"the spreadsheet view");
		// there the user types the first line's quantity to invoice
		JTable table = DisputeTest.all(ed.getInvoiceControls().getBOM(), JTable.class, new java.util.ArrayList<>()).get(0);
		Desk.edt(() -> {
			Cells.type(table, 0, table.getColumnModel().getColumnIndex("QUANTITY"), "4");
			return null;
		});
		assertEquals(4, ed.getCustomerInvoice().getLine(0).getQuantity());
	}

	@Test
	void untickingQIClearsAPartlyInvoicedLine() throws Exception
	{
		// The user invoices 4 of the line's 10 in the spreadsheet view, then unticks its QI box in the transaction view.
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20006);
		// The first toggle switches to the spreadsheet for typing the quantity, and the second one
		// returns to the transaction view that holds the QI boxes.
		Desk.menu(ed, "Toggle View");
		JTable table = DisputeTest.all(ed.getInvoiceControls().getBOM(), JTable.class, new java.util.ArrayList<>()).get(0);
		Desk.edt(() -> {
			Cells.type(table, 0, table.getColumnModel().getColumnIndex("QUANTITY"), "4");
			return null;
		});
		Desk.menu(ed, "Toggle View");
		View view = DisputeTest.all(ed.getInvoiceControls().getBOM(), View.class, new java.util.ArrayList<>()).get(0);
		Desk.edt(() -> {
			// Probes the view every 5 pixels across and 4 pixels down, starting at (2, 2), until a
			// point's selection lies in the QI column. It then sends a single click there and
			// fails if no such point exists. A QI cell narrower than the step sizes could be
			// missed.
			for(int y = 2; y < view.getHeight(); y += 4)
				for(int x = 2; x < view.getWidth(); x += 5)
				{
					Selection sel = view.getSelectionAt(new Point(x, y), false);
					if(sel != null && sel.getIColumn() != null && "QI".equals(sel.getIColumn().getName()))
					{
						view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
						return null;
					}
				}
			throw new AssertionError("no QI cell");
		});
		// Unticking QI clears the partly invoiced quantity of 4 back to 0.
		assertEquals(0, ed.getCustomerInvoice().getLine(0).getQuantity());
	}
}
