/*
 * Builds a new commissioned order through the NewCommissionedOrder feature by typing its header
 * fields and filling two lines on the event thread. It then saves with SaveAndClose and checks the
 * stored totals. Finally it reopens the order through the interapp editor to confirm the lines and
 * totals load back. The first Dialogs answers the prompts of the save; the second answers any
 * raised on reopening.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.commissioned.OrderEditor;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.SQL;

import java.math.BigDecimal;
import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A new commissioned order typed into its editor, saved and opened again. */
class CommissionedOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
	}

	@Test
	void newOrderWithTwoLinesIsSavedAndReopens() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("OK", "No", "Continue"))
		{
			// The feature is run with no source window; showing() then waits up to about 5 s for
			// the editor frame to appear.
			Editors.feature("ingen.oasis.orders.feature.NewCommissionedOrder", null);
			OrderEditor ed = Editors.showing(OrderEditor.class);
			assertNotNull(ed, d.text());
			Editors.type(ed.getControls().getManufacturer().getField(), "OEM1");
			Editors.type(ed.getControls().getCustomer().getField(), "OEC1");
			Editors.type(ed.getControls().getPO().getField(), "OE-NEW-1");
			Editors.type(ed.getControls().getProject().getField(), "OE Job");
			Editors.onEDT(() -> {
				((LabeledComboBox)ed.getControls().getComponent("CSR")).getField().setSelectedItem("OECSR");
				for(int i = 0; i < 2; i++)
				{
					// The editor may already hold an entry row, so existing rows are reused first
					// and addRow is called only for the ones still missing.
					ITransactionSetRow row = i < ed.getTransactionSet().getRows().size() ? ed.getTransactionSet().getRows().get(i) : ed.getTransactionSet().addRow();
					CHSC_POLINE l = row.getCustomerPOLine();
					l.setPartNumber("OE-P" + i);
					l.setQuantity(10 + i);
					l.setNetPrice(new BigDecimal("80"));
					l.setSellPrice(new BigDecimal("100"));
					l.setCommission(new BigDecimal("10"));
				}
				return null;
			});
			Editors.editorFeature(ed, "SaveAndClose");
			assertFalse(ed.isShowing(), d.text());
		}
		int poid = SQL.getInt(con, "SELECT POID FROM CHSC_PO WHERE PONUMBER = 'OE-NEW-1'");
		// Two lines at 100 each: 10 × 100 + 11 × 100 = 2100.
		assertEquals(0, new BigDecimal("2100").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_PO WHERE POID = " + poid)));
		assertEquals(2, SQL.getInt(con, "SELECT COUNT(*) FROM CHSC_POLINE WHERE POID = " + poid));
		// The second line alone is 11 × 100 = 1100, so the line total is quantity times sell
		// price.
		assertEquals(0, new BigDecimal("1100").compareTo(SQL.getBigDecimal(con, "SELECT TOTALSELLPRICE FROM CHSC_POLINE WHERE PARTNUMBER = 'OE-P1' AND POID = " + poid)));

		try(Dialogs d = new Dialogs("OK"))
		{
			// The interapp entry point picks the editor class for the order, and the cast shows it
			// is the commissioned editor.
			OrderEditor ed = (OrderEditor)Editors.onEDT(() -> ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(null, TestDB.context(), "1", poid));
			assertNotNull(ed, d.text());
			// the two saved lines and the blank entry row the editor adds to an order still open to change
			assertEquals(3, ed.getTransactionSet().getRows().size());
			assertTrue(ed.getTransactionSet().getRows().get(2).isBlank());
			// Row 1 is OE-P1, entered with quantity 10 + 1 = 11.
			assertEquals(11, ed.getTransactionSet().getRows().get(1).getCustomerPOLine().getQuantity());
			assertEquals(0, new BigDecimal("2100").compareTo(ed.getTransactionSet().getTotalSellPrice(true)));
			assertEquals("OE-NEW-1", ed.getControls().getPO().getText());
			Editors.onEDT(() -> ed.closeWindow());
		}
	}
}
