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
				+ " ('1', 30570, 'J3-RSC', 'Y', 'J3C1', NULL, 'Merge Job', 0, 'J3CSR', 'N', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 30580, 'J3-MRG', 'N', 'J3C1', 'J3M1', 'Merge Job', 0, 'J3CSR', 'Y', 30000, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 30580, 1, 1, 'J3M1', 'J3-MG1', 6, 6, '1', 30, 25, 10)");
	}

	@Test
	void mergedOrderBecomesTheVendorOrderOfTheContainer() throws Exception
	{
		Connection con = TestDB.context().getAnyConnection();
		try(Dialogs d = new Dialogs("Yes", "OK", "Continue").on("Input", dlg -> Editors.fields(dlg).get(0).setText("J3-MRG")))
		{
			OrderEditor ed = Editors.open(30570);
			Editors.onEDT(() -> {
				ed.getControls().getFeature("ingen.oasis.orders.resell.feature.MergePOIntoCustomerOrder").action(new FeatureAction(null, ed, ed, null));
				return null;
			});
			assertTrue(d.text().contains("Merge PO J3-MRG?"), d.text());
			OrderEditor again = Editors.showing(OrderEditor.class); // the container, opened again
			assertTrue(again != ed && again.getTransactionSet().getCustomerPO().getPOID() == 30570, String.valueOf(again));
			Editors.onEDT(() -> again.closeWindow());
		}
		// the merged order: a buy of the resell container now; its line in the container has the merged order's manufacturer
		assertEquals("R 2 30570", SQL.getString(con, "SELECT CONCAT_WS(' ', BUYSELL, PARENTTYPE, PARENTID) FROM CHSC_PO WHERE POID = 30580"));
		int uid = SQL.getInt(con, "SELECT LINEUID FROM CHSC_POLINE WHERE POID = 30570 AND PARTNUMBER = 'J3-MG1' AND QUANTITY = 6 AND MANUFACTURERID = 'J3M1'");
		assertEquals("30570 " + uid, SQL.getString(con, "SELECT CONCAT_WS(' ', PARENTID, PARENTLINEUID) FROM CHSC_POLINE WHERE POID = 30580"));
	}
}
