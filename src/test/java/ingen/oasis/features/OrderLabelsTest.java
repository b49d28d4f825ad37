/*
 * Seeds two orders, selects both in the Orders panel, prints labels through the Print order labels
 * dialog, and counts label sheet images in the outbox directory before and after. Two orders are
 * expected to add exactly one sheet.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Print Labels from the Orders panel: a label per selected order. */
class OrderLabelsTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTB1', 'Label Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTB2', 'Label Maker')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40901, 'FT-LB1', 'N', 'FTB1', 'FTB2', 'Label Hall', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100),"
				+ " ('1', 40902, 'FT-LB2', 'N', 'FTB1', 'FTB2', 'Label Annex', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100)");
	}

	@Test
	void printsALabelPerOrder() throws Exception
	{
		// The outbox.dir system property must be set. new File(null) throws a
		// NullPointerException.
		File outbox = new File(System.getProperty("outbox.dir"));
		// Counting before the print means sheets left by earlier runs don't affect the expected
		// total.
		int nBefore = sheets(outbox);
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 40901), CHSC_PO_Factory.getInstance().getPO(context, "1", 40902));
		Desktop.popup(panel, "Print Labels");
		Desktop.press(Desktop.dialog("Print order labels", 10), "Ok");
		Desktop.settle(10);
		// both labels fit one sheet
		assertEquals(nBefore + 1, sheets(outbox), Desktop.seen.toString());
	}

	/**
	 * Counts the labels-*.png files. File.list returns null when the directory is missing, which
	 * is counted as 0.
	 */
	static int sheets(File dir)
	{
		String[] a = dir.list((d, s) -> s.startsWith("labels-") && s.endsWith(".png"));
		return a == null ? 0 : a.length;
	}
}
