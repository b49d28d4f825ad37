/*
 * Opens a blank commissioned invoice through the feature registry and keys in a manufacturer and
 * an order number that has no order yet. Create Matching PO then makes that order for a chosen
 * customer, and saving the invoice stores both. The setup adds customer IEC2, repped by the admin
 * user's territory, and a CSR user for the order. After each test the customer hook and the open
 * editors are removed.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Create matching PO: an invoice keyed for an order that is not in the system yet makes the order. */
@ExtendWith(Dialogs.class)
class MatchingOrderTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		// A customer the user's workgroup reps.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('IEC2', 'IE Matching Customer')",
			"INSERT INTO CHSC_DISTRIBUTORS_REPPED_BY (ROWUID, TERRITORYID, DISTRIBUTORID)"
				+ " SELECT 20001, CAST(TERRITORYID AS INT), 'IEC2' FROM OASIS_USER_PROFILE WHERE USERID = 'admin'",
			"INSERT INTO CHSC_USERS (USERID, FULLNAME, CSR) VALUES ('IECSR', 'IE Service', 'Y')");
		Dialogs.answers.put("Create invoice?", "Invoice");
	}

	@AfterEach
	void close() throws Exception
	{
		Dialogs.prepare.remove("Select customer");
		Desk.dispose(InvoiceEditor.class);
	}

	@Test
	void createMatchingPOMakesTheKeyedOrderAndStartsItsInvoice() throws Exception
	{
		// Runs the NewCommissionedInvoice feature on the event thread with only the invoices desk
		// given, which opens an empty editor.
		Desk.edt(() -> {
			FeatureRegistry.getInstance().getFeature("ingen.oasis.invoices.feature.NewCommissionedInvoice").getImplementation(null)
				.action(new FeatureAction(null, Desk.invoices(), null, null));
			return null;
		});
		InvoiceEditor ed = Desk.window(InvoiceEditor.class);
		Desk.type(ed.getInvoiceControls().getManufacturer(), "IEM1");
		Desk.type(ed.getInvoiceControls().getPO(), "IE-NEW-1");
		// A fixed half-second pause comes before the menu is used. The test relies on the editor
		// having handled the typed order number by then.
		Thread.sleep(500);
		// The hook selects the customer list entry whose text contains "(IEC2)".
		Dialogs.prepare.put("Select customer", d -> {
			JList<?> list = DisputeTest.all(d, JList.class, new java.util.ArrayList<>()).get(0);
			for(int n = 0; n < list.getModel().getSize(); n++)
				if(String.valueOf(list.getModel().getElementAt(n)).contains("(IEC2)"))
					list.setSelectedIndex(n);
		});
		Desk.menu(ed, "Create Matching PO");
		assertNotNull(ed.getCustomerInvoice());
		assertEquals("IE-NEW-1", ed.getTransactionSet().getCustomerPO().getPONumber());
		assertEquals("IEC2", ed.getTransactionSet().getCustomerPO().getDistributorID());

		// The material line gives the new invoice a line. That line carries no price, so the
		// zero-dollar prompt is answered "Yes" for this save and the answer is removed after it.
		Desk.menu(ed, "New Material Line");
		// The order needs its customer service person (General tab).
		Desk.edt(() -> {
			((ingen.oasis.swing.dc.LabeledComboBox)ed.getPOControls().getControl("CSR")).getField().setSelectedItem("IECSR");
			return null;
		});
		Dialogs.answers.put("Zero dollar invoice!", "Yes");
		CommissionedInvoiceTest.fillAndSave(ed, "IE-NEW-INV");
		Dialogs.answers.remove("Zero dollar invoice!");
		assertEquals("IEC2", TestDB.value("SELECT DISTRIBUTORID FROM CHSC_PO WHERE PONUMBER = 'IE-NEW-1'"));
		assertEquals("IECSR", TestDB.value("SELECT CSRUSERID FROM CHSC_PO WHERE PONUMBER = 'IE-NEW-1'"));
		// The join through PARENTDBID and PARENTID confirms that the saved invoice hangs off the
		// newly made order.
		assertEquals("IE-NEW-1", TestDB.value("SELECT p.PONUMBER FROM CHSC_INVOICE i JOIN CHSC_PO p ON p.DBID = i.PARENTDBID AND p.POID = i.PARENTID WHERE i.INVOICENUMBER = 'IE-NEW-INV'"));
	}
}
