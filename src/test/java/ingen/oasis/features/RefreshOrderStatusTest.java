/*
 * Checks the three outcomes of refreshing order status for several orders. FT-RF1 and FT-RF2
 * belong to FTF2, whose specialization FTFCONN names an inbox folder. FT-RF3 belongs to FTF3,
 * which has no specialization row. The test places a status document only for FT-RF1, presses the
 * refresh action and waits for the summary message recorded in Desktop.seen.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_Factory;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Refresh Order Status for the selected orders: each order's status is looked for on its manufacturer's server. */
class RefreshOrderStatusTest
{
	static UserContext context;

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		if(System.getProperty("inbox.dir") == null)
			System.setProperty("inbox.dir", "target/inbox");
		if(System.getProperty("downloads.dir") == null)
			System.setProperty("downloads.dir", "target/downloads");
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('FTF1', 'Fern Supply')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('FTF2', 'Fern Lighting'), ('FTF3', 'Fir Lighting')",
			"INSERT INTO CHSC_SPECIALIZATION (MANUFACTURERID, NAME) VALUES ('FTF2', 'FTFCONN')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 41701, 'FT-RF1', 'N', 'FTF1', 'FTF2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100),"
				+ " ('1', 41702, 'FT-RF2', 'N', 'FTF1', 'FTF2', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100),"
				+ " ('1', 41703, 'FT-RF3', 'N', 'FTF1', 'FTF3', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100)");
	}

	@Test
	void reportsPerOrderWhatTheServerHad() throws Exception
	{
		File in = new File(System.getProperty("inbox.dir"), "FTFCONN");
		in.mkdirs();
		File doc = new File(in, "FT-RF1-status.xml");
		// Only FT-RF1 has a document, so FT-RF2 is not found and FT-RF3 has no server.
		Files.writeString(doc.toPath(), "<OrderStatus><PONumber>FT-RF1</PONumber></OrderStatus>");
		PanelListing panel = Desktop.panel("Orders");
		Desktop.select(panel, CHSC_PO_Factory.getInstance().getPO(context, "1", 41701), CHSC_PO_Factory.getInstance().getPO(context, "1", 41702),
			CHSC_PO_Factory.getInstance().getPO(context, "1", 41703));
		Desktop.press(panel, "Refresh Order Status for Selected Orders");
		String strStatus = "";
		// Polls every 100 ms up to 100 times until a summary appears.
		for(int n = 0; n < 100 && strStatus.isEmpty(); n++)
		{
			Thread.sleep(100);
			// Desktop.seen is streamed under its own lock, so the read does not overlap changes
			// made while holding that lock.
			synchronized(Desktop.seen)
			{
				// reduce keeps the last matching message, so the newest summary wins.
				strStatus = Desktop.seen.stream().filter(s -> s.startsWith("Order status update from server(s)")).reduce((a, b) -> b).orElse("");
			}
		}
		Desktop.settle(10);
		assertTrue(strStatus.contains("Applied to: FT-RF1") && strStatus.contains("Not found on server: FT-RF2")
			&& strStatus.contains("Server not available for: FT-RF3"), strStatus);
		// The applied document is removed from the inbox.
		assertFalse(doc.exists());
	}
}
