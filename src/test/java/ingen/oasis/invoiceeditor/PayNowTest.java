/*
 * Checks the Receive Payment Now menu, which saves the invoice, closes the editor and records the
 * manufacturer's commission payment. The setup adds order 20011 with one line of 10 units at a
 * sell price of 100 and a commission of 10.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.commissioned.InvoiceEditor;

import java.math.BigDecimal;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Pay now: saves the invoice, closes it and records the manufacturer's payment of its commission. */
@ExtendWith(Dialogs.class)
class PayNowTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED, ORDERTYPE, CSRUSERID)"
				+ " VALUES ('1', 20011, 'IE-20011', 'N', 'IEC1', 'IEM1', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 20001, 'Y', 1, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, COMMISSION, TOTALSELLPRICE)"
				+ " VALUES ('1', 20011, 1, 1, 'IEM1', 'NF-200', 10, 10, 100, 80, 10, 1000)");
		Dialogs.answers.put("Create invoice?", "Invoice");
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.dispose(InvoiceEditor.class);
	}

	@Test
	void payNowRecordsTheCommissionPaymentOfTheSavedInvoice() throws Exception
	{
		InvoiceEditor ed = CommissionedInvoiceTest.newInvoiceFor(20011);
		Desk.menu(ed, "Invoice All");
		Desk.type(ed.getInvoiceControls().getInvoice(), "IE-P-1");
		Desk.type(ed.getInvoiceControls().getDueDate(), "12/31/2026");
		// Invoice All, an invoice number and a due date must be in place first, so that the save
		// this menu performs goes through.
		Desk.menu(ed, "Receive Payment Now");

		assertFalse(ed.isShowing(), "saved and closed");
		int id = (Integer)TestDB.value("SELECT INVOICEID FROM CHSC_INVOICE WHERE INVOICENUMBER = 'IE-P-1'");
		// The expected 100.00 is 10 percent of the 1000 invoiced. It is found through the payment
		// link for this invoice id, joined to a payment from manufacturer IEM1.
		assertEquals(new BigDecimal("100.00"), Rows.amount("SELECT l.AMOUNTPAID FROM CHSC_PAYMENTLINK l JOIN CHSC_PAYMENT p ON p.DBID = l.DBID AND p.PAYMENTID = l.PAYMENTID"
			+ " WHERE l.INVOICEDBID = '1' AND l.INVOICEID = ? AND p.MANUFACTURERID = 'IEM1'", id), "10% commission of 1000");
		// Dialogs.seen must hold a text that starts with "Payment " and ends with " from IEM1",
		// which shows the payment editor was opened.
		assertTrue(Dialogs.seen.stream().anyMatch(t -> t.startsWith("Payment ") && t.endsWith(" from IEM1")), "the payment editor showed the payment");
	}
}
