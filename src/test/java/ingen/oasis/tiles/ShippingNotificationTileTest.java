/*
 * Seeds a customer contact and two orders of CSR TISHIP sent to that contact; only TI-SH1 has a
 * shipment line with a carrier code and tracking number. It then creates a shipping notification
 * tile through its handler's API, using the default tile data renamed, with user updates on and a
 * filter on that CSR, and runs its snapshot once. Both tests read what that single snapshot left.
 * One parses the snapshot's XML; the other finds the queued mail in the conversation tables by its
 * subject.
 */
package ingen.oasis.tiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.metric.METRIC;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The shipping notification tile, made through its handler, filled by its snapshot job, mailing the order contact. */
class ShippingNotificationTileTest
{
	/**
	 * Set once by rows() and read by notifiesTheShippedLineOnly.
	 */
	private static METRIC metric;

	@BeforeAll
	static void rows() throws Exception
	{
		// The closed status is added only when no status named Closed (in any case) exists, so an
		// existing one is not duplicated.
		TestDB.exec("INSERT INTO CHSC_PO_STATUS (STATUSID, CLOSED, NAME) SELECT 80001, 'Y', 'Closed' FROM DUAL"
				+ " WHERE NOT EXISTS (SELECT 1 FROM CHSC_PO_STATUS WHERE UPPER(NAME)='CLOSED')",
			"INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('TINC', 'Ship Customer', 'Ship Customer')",
			"INSERT INTO CHSC_CONTACTS (DBID, CONTACTID, FULLNAME, EMAIL, DISTRIBUTORID) VALUES ('1', 80061, 'Pat Buyer', 'pat@example.com', 'TINC')",
			// 80061 shipped (carrier and tracking number), 80062 released but not shipped; both of CSR TISHIP
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, STATUS, DISTRIBUTORID, MANUFACTURERID, CSRUSERID, TRANSMITTED, DSTCONTACTDBID, DSTCONTACTID, PROJECT, ENTRYDATE, CREATEDATE, UPDATEDATE) VALUES"
				+ " ('1', 80061, 'TI-SH1', 'N', 1, 'TINC', 'TINM', 'TISHIP', 'Y', '1', 80061, 'Harbor School', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP),"
				+ " ('1', 80062, 'TI-SH2', 'N', 1, 'TINC', 'TINM', 'TISHIP', 'Y', '1', 80061, 'Harbor School', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PART, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, TOTALSELLPRICE) VALUES"
				+ " ('1', 80061, 1, 1, 'Y', 'TINM', 'N-1', 4, 4, 25, 100), ('1', 80062, 1, 1, 'Y', 'TINM', 'N-2', 4, 4, 25, 100)",
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 80061, 2, '1', 80061, 'TINM')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, QUANTITYSHIPPED, DATETYPE, DATESHIPPED, SCAC, PRONUMBER, UPDATEDATE) VALUES"
				+ " ('1', 80061, 1, 1, 4, 2, DATEADD('DAY', -1, CURRENT_TIMESTAMP), 'TIFX', 'PRO-777', CURRENT_TIMESTAMP)");

		// GetTileData returns the handler's default settings. They are edited and sent back whole
		// to CreateTile.
		JSONObject tileData = new JSONObject(TestDB.api("ShippingNotificationTileHandler", "api=GetTileData", "")).getJSONObject("tileData");
		// The display name is how Tiles.metric finds this tile, and it also starts the mail
		// subject searched for below.
		tileData.getJSONObject("VisualDetails").put("DisplayName", "TI shipping");
		tileData.getJSONObject("Source").put("SendUserUpdates", true);
		// CSRFilter takes an array of id objects; both seeded orders belong to TISHIP, so both are
		// in scope.
		tileData.getJSONObject("Filters").put("CSRFilter", new JSONArray().put(new JSONObject().put("id", "TISHIP")));
		String created = TestDB.api("ShippingNotificationTileHandler", "api=CreateTile", new JSONObject().put("tileData", tileData).toString());
		assertTrue(new JSONObject(created).getBoolean("Created"), created);
		metric = Tiles.metric("TI shipping");
		assertNotNull(metric);
		// This single run both writes the snapshot XML and queues the shipping update mail.
		Tiles.snapshot(metric);
	}

	@Test
	void notifiesTheShippedLineOnly() throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(metric.getCurrentSnapshot(TestDB.context()).getRawData(TestDB.context())))).getDocumentElement();
		NodeList orders = root.getElementsByTagName("Order");
		// Both CSR orders appear, whether or not they have something to notify.
		assertEquals(2, orders.getLength());
		for (int n = 0; n < orders.getLength(); n++)
		{
			Element order = (Element)orders.item(n);
			NodeList lines = order.getElementsByTagName("Lines");
			if (order.getAttribute("PONumber").equals("TI-SH1"))
			{
				// getElementsByTagName searches every descendant in document order, so index 1 is
				// the second Lines element at any depth. The shipped line's attributes are
				// expected there.
				Element line = (Element)lines.item(1);
				assertEquals("ACT", line.getAttribute("ShippingCode"));
				assertEquals("TIFX", line.getAttribute("SCAC"));
				assertEquals("PRO-777", line.getAttribute("Tracking"));
				assertEquals("Email queued for contact Pat Buyer", order.getAttribute("Message"));
			}
			else
			{
				// The unshipped order carries no Lines elements at all.
				assertEquals(0, lines.getLength());
				assertEquals("No shipping notifications to send", order.getAttribute("Message"));
			}
		}
	}

	@Test
	void mailsTheShippingUpdateOfTheOrder() throws Exception
	{
		// The message is joined to its header on DBID and ConversationID.
		try (PreparedStatement ps = TestDB.context().getAnyConnection().prepareStatement(
			"SELECT m.Message FROM CONVERSATION_HEADER h JOIN CONVERSATION_MESSAGE m ON m.DBID=h.DBID AND m.ConversationID=h.ConversationID WHERE h.Subject=?"))
		{
			// The subject is the tile's display name followed by " - shipping update".
			ps.setString(1, "TI shipping - shipping update");
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next(), "no shipping update saved");
				String message = rs.getString(1);
				// The mail must name the shipped order and its contact but not the unshipped
				// order.
				assertTrue(message.contains("TI-SH1") && message.contains("Pat Buyer") && !message.contains("TI-SH2"), message);
			}
		}
	}
}
