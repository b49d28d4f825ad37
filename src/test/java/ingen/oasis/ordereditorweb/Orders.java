/*
 * Shared fixtures for this package's tests. rows inserts the customer EWC1, the manufacturer EWM1
 * and the admin user once per JVM, behind a synchronized flag. order calls rows first, then
 * inserts one order header, one line and a 100% split, and returns the "uri=po:1:POID" query part
 * the handlers take. call, editor and bom wrap TestDB.api, and column reads a single value back.
 */
package ingen.oasis.ordereditorweb;

import ingen.oasis.TestDB;

import java.sql.ResultSet;
import java.sql.Statement;

import org.json.JSONObject;

/** Rows of this package's tests (ids 70000-79999, prefix EW) and calls of the order editor's web handlers. */
final class Orders
{
	/**
	 * Set only after all the inserts succeed, so if an insert throws, the next call tries again.
	 */
	private static boolean bRows;

	private Orders()
	{
	}

	/** The customer and manufacturer of the test orders, once. */
	static synchronized void rows() throws Exception
	{
		if(bRows)
			return;
		// The user insert is guarded by NOT EXISTS, while the customer and manufacturer inserts
		// rely on this flag alone.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, TAXSTATUS, ACTIVE, EMAIL) VALUES ('EWC1', 'EW Customer', 'EW Customer', 'T', 'Y', 'buyer@ewcustomer.example')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE, EMAIL) VALUES ('EWM1', 'EW Maker', 'Y', 'orders@ewmaker.example')",
			// the signed-in user's own row, unless another test class made it
			"INSERT INTO CHSC_USERS (USERID, FULLNAME, DISPLAYID, EMAIL) SELECT 'admin', 'Administrator', 'ADM', 'admin@example.com' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM CHSC_USERS WHERE USERID='admin')");
		bRows = true;
	}

	/**
	 * An untransmitted commissioned order of one line (10 at 100 sell, 80 net, 10% commission,
	 * nothing released), all the agency's, whose sales account holds 100%; gives its uri query parameter.
	 */
	static String order(int nPOID, String strPONumber, String strCSR) throws Exception
	{
		rows();
		// The header is written as an untransmitted order in territory 0 with ACTION 2; a null
		// strCSR becomes SQL NULL, and any other value is spliced in as a quoted literal. The
		// line's TOTALSELLPRICE is 10 × 100 = 1000, and the split reuses the POID as its ROWUID.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, CREATETERRITORYID, CSRUSERID, ACTION, UPDATEACTION, AGENCYSALESPERCENTAGE, AGENCYCOMMISSIONPERCENTAGE, AGENCYOVERAGEPERCENTAGE)"
				+ " VALUES ('1', " + nPOID + ", '" + strPONumber + "', 'N', 'EWC1', 'EWM1', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 0, " + (strCSR == null ? "NULL" : "'" + strCSR + "'") + ", 2, 'U', 100, 100, 100)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, COMMISSION, TOTALSELLPRICE)"
				+ " VALUES ('1', " + nPOID + ", 1, 1, 'EWM1', 'NF-200', 10, 0, 100, 80, 10, 1000)",
			"INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (" + nPOID + ", '1', " + nPOID + ", 'EWA1', 100)");
		return "uri=po:1:" + nPOID;
	}

	static JSONObject call(String strHandler, String strQuery, Object data) throws Exception
	{
		// The data is wrapped as {"data": data}, and a null becomes "{}", so the handler always
		// receives a JSON object.
		return new JSONObject(TestDB.api(strHandler, strQuery, data == null ? "{}" : new JSONObject().put("data", data).toString()));
	}

	static JSONObject editor(String strAPI, String strQuery, Object data) throws Exception
	{
		// Prefixes api= to the query, so callers pass only the editor API name and their own
		// parameters.
		return call("OrderEditorHandler", "api=" + strAPI + "&" + strQuery, data);
	}

	static JSONObject bom(String strAPI, String strQuery, Object data) throws Exception
	{
		return call("OrdersBOM", "api=" + strAPI + "&" + strQuery, data);
	}

	/** The first column of the first row of a query, as text. */
	static String column(String strSQL) throws Exception
	{
		// Only the statement and the result set are closed here.
		try (Statement st = TestDB.context().getAnyConnection().createStatement(); ResultSet rs = st.executeQuery(strSQL))
		{
			// Returns null when no row comes back, and also for an SQL NULL; numbers come back as
			// text, so COUNT(*) reads as "1".
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
