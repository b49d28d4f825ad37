/*
 * Checks the entry points that the interapp layer offers other modules: the Find panel that
 * searches invoices by number, and Invoice.isLockedO4, which reports the lock state as JSON. The
 * setup inserts invoice 20901 for 100 and invoice 20902 for 200, plus a posted payment of 200
 * linked only to 20902. That makes one invoice free and the other paid.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertFalse;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.InvoiceFindPanel;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.DBObject;

import norian.json.JObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The invoice entry points other modules call (interapp Find, Invoice). */
@ExtendWith(Dialogs.class)
class InvoiceInterappTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, TOTALPRICE)"
			+ " VALUES ('1', 20901, 'IE-F-1', 'IEC1', 'IEM1', 2, '1', 20001, CURRENT_TIMESTAMP, 100), ('1', 20902, 'IE-F-2', 'IEC1', 'IEM1', 2, '1', 20001, CURRENT_TIMESTAMP, 200)",
			"INSERT INTO CHSC_PAYMENT (DBID, PAYMENTID, MANUFACTURERID, CHECKNUMBER, POSTED, CHECKAMOUNT) VALUES ('1', 20901, 'IEM1', 'IE-CHK-7', 'Y', 200)",
			"INSERT INTO CHSC_PAYMENTLINK (DBID, PAYMENTID, LINEUID, AMOUNTPAID, INVOICEDBID, INVOICEID) VALUES ('1', 20901, 1, 200, '1', 20902)");
	}

	@Test
	void findGivesTheInvoiceFindPanelThatFindsByNumber() throws Exception
	{
		// newFindPanel returns a plain Object, so its type is asserted before the cast.
		Object panel = ingen.oasis.interapp.invoices.Find.getInstance().newFindPanel();
		assertTrue(panel instanceof InvoiceFindPanel, String.valueOf(panel));
		InvoiceFindPanel find = (InvoiceFindPanel)panel;
		// The search criterion is given as XML naming the Invoice# field, and only IE-F-2 matches
		// it.
		find.setXML("<Find><Value name=\"Invoice#\">IE-F-2</Value></Find>");
		DBObject[] found = find.doFind(TestDB.context());
		assertEquals(1, found.length);
		assertEquals(20902, ((CHSC_INVOICE)found[0]).getInvoiceID());
	}

	@Test
	void aPostedPaymentLocksTheInvoiceForTheWebEditorWithTheAdministratorsQuestion() throws Exception
	{
		CHSC_INVOICE open = CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", 20901);
		// Invoice 20901 has no payment link, so bIsLocked is false.
		JObject free = ingen.oasis.interapp.invoices.Invoice.getInstance().isLockedO4(TestDB.context(), open, null, new JObject());
		assertFalse(free.getBooleanForKey("bIsLocked"), free.toString());

		CHSC_INVOICE paid = CHSC_INVOICE_Factory.getInstance().getInvoice(TestDB.context(), "1", 20902);
		JObject locked = ingen.oasis.interapp.invoices.Invoice.getInstance().isLockedO4(TestDB.context(), paid, null, new JObject());
		// The posted payment linked to 20902 locks it. The reply names the check number and offers
		// EnableAdminChangeMode.
		assertTrue(locked.getBooleanForKey("bIsLocked"), locked.toString());
		String text = locked.toString();
		assertTrue(text.contains("check number 'IE-CHK-7'") && text.contains("EnableAdminChangeMode"), text);
	}
}
