/*
 * Checks that the dispute tab's fields are saved with the invoice. The test makes and saves an
 * invoice through CommissionedInvoiceTest's helpers, reopens it, unlocks it with Make Changes,
 * sets the tab's controls on the event thread, saves, and reads each dispute column back from
 * CHSC_INVOICE. all finds the tab's controls by class, as they are not exposed by name.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;
import ingen.oasis.invoices.dc.Dispute;

import istad.swing.LabeledComboBox;
import istad.swing.LabeledCurrencyField;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The dispute tab of a saved invoice: the user marks it disputed with fault, amount and notes, and saves. */
@ExtendWith(Dialogs.class)
class DisputeTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// Dialog answers here include "Current" for the order-lines question that appears on this
		// path.
		Rows.insert();
		Dialogs.answers.put("Create invoice?", "Invoice");
		Dialogs.answers.put("Show all customer order lines?", "Current");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
	}

	/**
	 * Depth-first search that also looks inside matched components, so get(0) is the first control
	 * of the class in layout order.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> cls, List<T> out)
	{
		for(Component k : c.getComponents())
		{
			if(cls.isInstance(k))
				out.add(cls.cast(k));
			if(k instanceof Container)
				all((Container)k, cls, out);
		}
		return out;
	}

	@Test
	void disputeIsKeptWithTheInvoice() throws Exception
	{
		// Order 20009 is its own order, so this invoice does not clash with those of the other
		// test classes.
		CommissionedInvoiceTest.fillAndSave(CommissionedInvoiceTest.newInvoiceFor(20009), "IE-DS-1");
		InvoiceEditor ed = EditorFeaturesTest.reopen("IE-DS-1");
		// The reopened invoice opens read-only, as CommissionedInvoiceTest asserts, so Make
		// Changes is pressed before any field is touched.
		Desk.menu(ed, "Make Changes");
		Dispute tab = (Dispute)ed.getInvoiceControls().getControl("Dispute");
		Desk.edt(() -> {
			for(JCheckBox cb : all(tab, JCheckBox.class, new ArrayList<>()))
				if(cb.getText().equals("Disputed"))
					cb.doClick();
			// Index 1 of the first combo box is the fault choice that the assertion below expects
			// to be stored as "F", labelled Factory.
			all(tab, LabeledComboBox.class, new ArrayList<>()).get(0).setSelectedIndex(1);
			// Entered as 150, the amount is expected back from the database with two decimals as
			// 150.00.
			all(tab, LabeledCurrencyField.class, new ArrayList<>()).get(0).setValue(new BigDecimal("150"));
			all(tab, JTextArea.class, new ArrayList<>()).get(0).setText("Short shipped two fixtures");
			return null;
		});
		Desk.menu(ed, "Save");

		assertEquals("Y", TestDB.value("SELECT DISPUTED FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DS-1'"));
		assertEquals("F", TestDB.value("SELECT FAULT FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DS-1'"), "fault: Factory");
		assertEquals(new BigDecimal("150.00"), Rows.amount("SELECT DISPUTEDAMOUNT FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DS-1'"));
		assertEquals("Short shipped two fixtures", TestDB.value("SELECT DISPUTEDNOTES FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DS-1'"));
		// The test never sets a dispute date, so a non-null DISPUTEDATE shows that saving a
		// disputed invoice stamps one.
		assertTrue(TestDB.value("SELECT DISPUTEDATE FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-DS-1'") != null);
	}
}
