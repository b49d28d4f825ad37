package ingen.oasis.ordereditorweb;

import static ingen.oasis.ordereditorweb.Orders.call;
import static ingen.oasis.ordereditorweb.Orders.column;
import static ingen.oasis.ordereditorweb.Orders.order;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ingen.oasis.TestDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The part lookup panel of the order editor (OrderPLUTableView): matches for a line, then the chosen part onto the line. */
class OrderPartLookupTest
{
	@Test
	void lineMatchesThenSelectItemPutsThePartOnTheLine() throws Exception
	{
		order(70701, "EW-7001", "admin");
		// The second order keeps NF-200 on its line as a control, showing that SelectItem changes
		// only POID 70701.
		order(70702, "EW-7002", "admin");
		// The header row ties parts list EWPL to EWM1 in DBID 1, and the three data rows hang off
		// it.
		TestDB.exec("INSERT INTO CHSC_MANUFACTURER_PARTS_LIST (ROWUID, MANUFACTURERID, DBID, PARTSLISTIDN) VALUES (70701, 'EWM1', '1', 'EWPL')",
			// the parts' own price level is their list price (SELLPRICE, level -4)
			"INSERT INTO CHSC_MANUFACTURERPARTSLISTDATA (ROWUID, DBID, PARTSLISTIDN, PARTNUMBER, MANUFACTURERID, DESCRIPTION, NETPRICE, SELLPRICE, OPRICELEVEL) VALUES"
				+ " (70701, '1', 'EWPL', 'NF-200', 'EWM1', 'Downlight', 80, 100, -4), (70702, '1', 'EWPL', 'NF-200-W', 'EWM1', 'Downlight white', 85, 110, -4),"
				+ " (70703, '1', 'EWPL', 'XB-1', 'EWM1', 'Other', 5, 9, -4)");
		// CellID R1_Catalog names the Catalog cell of row 1; of the three parts, NF-200 and
		// NF-200-W match the line's NF-200 and XB-1 does not, giving a count of 2 in that order.
		JSONObject r = new JSONObject(TestDB.api("OrderPLUTableView", "DBID=1&POID=70701",
			new JSONObject().put("Request", "UpdateOrderPLU").put("CellID", "R1_Catalog").put("MaxReturn", 10).put("DistributorID", "EWC1").toString()));
		// the price list parts that match the line's catalog number
		assertEquals(2, r.getInt("count"), r.toString());
		JSONArray rows = r.getJSONArray("rows");
		assertEquals("NF-200", rows.getJSONObject(0).getString("CATALOGNUMBER"));
		assertEquals("NF-200-W", rows.getJSONObject(1).getString("CATALOGNUMBER"));

		TestDB.api("OrderPLUTableView", "DBID=1&POID=70701", new JSONObject().put("Request", "SelectItem").put("CatalogNumber", "NF-200-W")
			.put("SelectedCellID", "R1_Catalog").put("ManufacturerID", "EWM1").put("DistributorID", "EWC1").put("Quotes", false).toString());
		// The DECIMAL(10,2) casts make the joined text show both prices with two decimals, as in
		// 110.00.
		assertEquals("NF-200-W/110.00/85.00/Downlight white",
			column("SELECT PARTNUMBER || '/' || CAST(SELLPRICE AS DECIMAL(10,2)) || '/' || CAST(NETPRICE AS DECIMAL(10,2)) || '/' || DESCRIPTION FROM CHSC_POLINE WHERE POID=70701 AND LINEUID=1"));
		assertEquals("NF-200", column("SELECT PARTNUMBER FROM CHSC_POLINE WHERE POID=70702 AND LINEUID=1"));

		// the part history of the line: the orders of that part
		JSONObject h = new JSONObject(TestDB.api("OrderPartHistoryTableView", "DBID=1&POID=70701",
			new JSONObject().put("Request", "UpdateOrderPartHistory").put("CellID", "R1_Catalog").put("MaxReturn", 10).toString()));
		// The line now holds NF-200-W, and only EW-7001 has that part, so the history has one row.
		assertEquals(1, h.getInt("count"), h.toString());
		assertEquals("EW-7001", h.getJSONArray("rows").getJSONObject(0).getString("NUMBER"));
	}
}
