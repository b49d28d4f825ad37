/*
 * Tests how the invoice set factory builds the set for a stored invoice and how its XML snapshot
 * restores it. The factory chooses the set class from the invoice's kind: commissioned, resell
 * vendor or resell customer. getTransactionXML takes a snapshot, and restoreTransaction puts it
 * back after edits. The restore must bring back the invoice header and lines and leave the order
 * untouched.
 */
package ingen.oasis.invoiceeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.invoices.TransactionSet_Factory;

import java.io.StringReader;
import java.math.BigDecimal;

import norian.xml.doc.DocReader;
import norian.xml.doc.IXMLNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The invoice set services: the set of a stored invoice by its order's kind, with its totals and its snapshot (for undo). */
@ExtendWith(Dialogs.class)
class TransactionSetTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		// Commissioned invoice 20951 on order 20003 has one line of 4 at 100, so its total is 400.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, NOTES)"
				+ " VALUES ('1', 20951, 'IE-T-1', 'IEC1', 'IEM1', 'N', 2, '1', 20003, CURRENT_TIMESTAMP, 'first note')",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, PARTNUMBER, QUANTITY, NETPRICE) VALUES ('1', 20951, 1, 1, 1, 'NF-200', 4, 100)");
		Rows.insertResell(20131, 20132);
		// Vendor invoice 20952 (BUYSELL "R") sits on buy order 20132, and customer invoice 20953
		// (BUYSELL "Y") sits on sell order 20131.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
			+ " VALUES ('1', 20952, 'IE-T-2', 'IEC1', 'IEM1', 'R', 2, '1', 20132, CURRENT_TIMESTAMP), ('1', 20953, 'IE-T-3', 'IEC1', 'IEM1', 'Y', 2, '1', 20131, CURRENT_TIMESTAMP)");
	}

	@Test
	void theSetOfAStoredInvoiceFollowsItsOrderAndSnapshotsItsLines() throws Exception
	{
		// Loaded by DBID "1" and invoice id.
		TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, TestDB.context(), "1", 20951);
		assertTrue(set instanceof ingen.oasis.invoices.commissioned.TransactionSet, String.valueOf(set));
		assertEquals(1, set.getRows().size());
		assertEquals(0, new BigDecimal("400").compareTo(set.getCustomerInvoice().getTotalPrice()));

		// The snapshot's CHSC_INVOICE and CHSC_INVOICELINE elements hold the header and line
		// values, which the path reads below check.
		String xml = set.getTransactionXML();
		IXMLNode root = DocReader.getInstance().parse(new StringReader(xml), false);
		assertEquals("IE-T-1", root.getNodeAtPathAL("CHSC_INVOICE").get(0).getNodeValueAtPath("INVOICENUMBER"));
		assertEquals(4, root.getNodeAtPathAL("CHSC_INVOICELINE").get(0).getNodeIntValueAtPath("QUANTITY"));

		TransactionSet vendor = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, TestDB.context(), "1", 20952);
		assertTrue(vendor instanceof ingen.oasis.invoices.resell.vendor.TransactionSet, String.valueOf(vendor));
		TransactionSet customer = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, TestDB.context(), "1", 20953);
		assertTrue(customer instanceof ingen.oasis.invoices.resell.customer.TransactionSet, String.valueOf(customer));
	}

	@Test
	void theSnapshotRestoresTheInvoiceHeaderAndLeavesTheOrder() throws Exception
	{
		// A separate invoice on order 20004, so changing its notes cannot affect the first test's
		// invoice.
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, NOTES)"
			+ " VALUES ('1', 20954, 'IE-T-4', 'IEC1', 'IEM1', 'N', 2, '1', 20004, CURRENT_TIMESTAMP, 'first note')");
		TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, TestDB.context(), "1", 20954);
		String xml = set.getTransactionXML();
		// The edit comes after the snapshot, so a successful restore has to undo it.
		set.getCustomerInvoice().setByName("NOTES", "second note");
		set.restoreTransaction(DocReader.getInstance().parse(new StringReader(xml), false));
		assertEquals("first note", set.getCustomerInvoice().get("NOTES"));
		// The order gets neither the invoice's notes nor its number from the restore.
		assertEquals(null, set.getCustomerPO().get("NOTES"));
		assertEquals(null, set.getCustomerPO().get("INVOICENUMBER"));
	}

	@Test
	void theSnapshotBringsBackTheInvoiceLinesAsTheyWere() throws Exception
	{
		// the order's line invoiced 4 at 100 and a freight line of the invoice only; the edit changes one and drops the other
		TestDB.exec("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE)"
				+ " VALUES ('1', 20955, 'IE-T-5', 'IEC1', 'IEM1', 'N', 2, '1', 20005, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, PARTNUMBER, QUANTITYCODE, QUANTITY, NETPRICE)"
				+ " VALUES ('1', 20955, 1, 1, 1, 'NF-200', NULL, 4, 100), ('1', 20955, 2, 2, 0, 'Freight', 'F', 0, 25)");
		TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, TestDB.context(), "1", 20955);
		String xml = set.getTransactionXML();
		// One line is changed and the other removed after the snapshot. The restore must undo both
		// kinds of edit.
		set.getCustomerInvoice().getLineByUID(1).setQuantity(3);
		set.getCustomerInvoice().removeLine(set.getCustomerInvoice().getLineByUID(2));

		set.restoreTransaction(DocReader.getInstance().parse(new StringReader(xml), false));
		assertEquals(2, set.getRows().size());
		assertEquals(1, set.getRows().get(0).getLineUID(), "the order's line keeps its row");
		assertEquals(4, ((TransactionSetRow)set.getRows().get(0)).getCustomerInvoiceLine().getQuantity());
		assertTrue(((TransactionSetRow)set.getRows().get(1)).getCustomerInvoiceLine().isFreight());
		// Restored total: 4 x 100 on the part line plus 25 on the freight line, 400 + 25 = 425.
		assertEquals(0, new BigDecimal("425").compareTo(set.getCustomerInvoice().getTotalPrice()));
		// The order keeps its one row, so the freight line exists only on the invoice.
		assertEquals(1, set.getOrderTS().getRows().size());
	}
}
