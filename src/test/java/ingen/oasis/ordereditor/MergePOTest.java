/*
 * Merges sent commissioned order 30580 (BUYSELL N, manufacturer OEM1, one line of 6) into resell
 * order 30570 (BUYSELL Y, no manufacturer). The test runs MergePOIntoCustomerOrder from 30570's
 * editor. The Input prompt is answered with the PO number OE-MRG and the other prompts with Yes,
 * OK or Continue. A different editor for 30570 then shows, and the database must link the merged
 * order and its line to the container and to a new container line.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.orders.editor.OrderEditor;

import istad.sql.SQL;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A sent commissioned order merged into a resell customer order (rf:MergePOIntoCustomerOrder). */
@Timeout(60)
class MergePOTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, CREATETERRITORYID, ENTRYDATE, CREATEDATE) VALUES"
				+ " ('1', 30570, 'OE-RSC', 'Y', 'OEC1', NULL, 'Merge Job', 0, 'OECSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 30580, 'OE-MRG', 'N', 'OEC1', 'OEM1', 'Merge Job', 0, 'OECSR', 'Y', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30580, 1, 1, 'OEM1', 'OE-MG1', 6, 6, '1', 30, 25, 10)");
	}

	@Test
	void mergedOrderBecomesTheVendorOrderOfTheContainer() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		// The Input handler types OE-MRG into the first text field of that dialog.
		try(Dialogs d = new Dialogs("Yes", "OK", "Continue").on("Input", dlg -> Editors.fields(dlg).get(0).setText("OE-MRG")))
		{
			OrderEditor ed = Editors.open(30570);
			Editors.onEDT(() -> {
				// Calls the feature directly on the EDT, with a FeatureAction built from the
				// editor and a null event.
				ed.getControls().getFeature("ingen.oasis.orders.resell.feature.MergePOIntoCustomerOrder").action(new FeatureAction(null, ed, ed, null));
				return null;
			});
			assertTrue(d.text().contains("Merge PO OE-MRG?"), d.text());
			// The original editor is replaced: the showing editor must be another instance, and it
			// must hold POID 30570.
			OrderEditor again = Editors.showing(OrderEditor.class); // the container, opened again
			assertTrue(again != ed && again.getTransactionSet().getCustomerPO().getPOID() == 30570, String.valueOf(again));
			Editors.onEDT(() -> again.closeWindow());
		}
		// the merged order: a buy of the resell container now; its line in the container has the merged order's manufacturer
		assertEquals("R 2 30570", SQL.getString(con, "SELECT CONCAT_WS(' ', BUYSELL, PARENTTYPE, PARENTID) FROM CHSC_PO WHERE POID = 30580"));
		// Finds the container's new line by part, quantity 6 and manufacturer OEM1. The merged
		// line's PARENTLINEUID must equal its LINEUID.
		int uid = SQL.getInt(con, "SELECT LINEUID FROM CHSC_POLINE WHERE POID = 30570 AND PARTNUMBER = 'OE-MG1' AND QUANTITY = 6 AND MANUFACTURERID = 'OEM1'");
		assertEquals("30570 " + uid, SQL.getString(con, "SELECT CONCAT_WS(' ', PARENTID, PARENTLINEUID) FROM CHSC_POLINE WHERE POID = 30580"));
	}
}
