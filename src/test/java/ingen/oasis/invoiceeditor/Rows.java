/*
 * Seeds the shared database rows for the invoice editor tests and reads amounts back. insert()
 * adds the customer, maker, workgroup, user profile and ten commissioned orders once, guarded by a
 * flag. order() adds one commissioned order, and insertResell() adds a linked sell/buy pair,
 * calling insert() first so their references exist. Both insert() and insertResell() are
 * synchronized on the class. insertResell can safely call insert while holding that lock, because
 * Java monitors are reentrant.
 */
package ingen.oasis.invoiceeditor;

import ingen.oasis.TestDB;

import java.math.BigDecimal;

/** The rows these tests share (ids 20000-29999, string ids IE...), inserted once, and queries on them. */
final class Rows
{
	/**
	 * Set on the first insert() call and never reset, so the base rows are written at most once
	 * per JVM.
	 */
	private static boolean inserted;

	private Rows()
	{
	}

	/** A customer, a manufacturer, the user's workgroup and transmitted commissioned orders 20001-20010. */
	static synchronized void insert() throws Exception
	{
		// Called on every call, before the guard, so it runs even when the rows already exist.
		Desk.invoices();
		if(inserted)
			return;
		// Set before the inserts run, so if an insert throws, later calls still return early and
		// do not retry.
		inserted = true;
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME) VALUES ('IEC1', 'IE Customer', 'IE Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('IEM1', 'IE Maker')",
			"CREATE TABLE IF NOT EXISTS OASIS_USER_PROFILE(USERID VARCHAR(64) PRIMARY KEY, TERRITORYID VARCHAR(64), AGENCYUSER CHAR(1), CUSTOMERUSER CHAR(1), CONTACTDBID VARCHAR(64), CONTACTID INT, SUBMITTALTAG VARCHAR(4000))",
			"INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) SELECT 'admin', '20001' WHERE NOT EXISTS (SELECT 1 FROM OASIS_USER_PROFILE WHERE USERID = 'admin')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, NAME, MAILNAME, MAILCITY) VALUES (20001, 'IE Workgroup', 'IE Agency', 'Springfield')");
		// Adds orders 20001 through 20010 inclusive, ten in all.
		for(int id = 20001; id <= 20010; id++)
			order(id);
	}

	/** A transmitted commissioned order of the customer and manufacturer: 10 x NF-200 at 100 (net 80). */
	static void order(int id) throws Exception
	{
		// The id is joined into the SQL text and also builds the order number, so order(20021)
		// becomes "IE-20021". Each id may be used only once.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED, ORDERTYPE, CSRUSERID)"
				+ " VALUES ('1', " + id + ", 'IE-" + id + "', 'N', 'IEC1', 'IEM1', 'Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 20001, 'Y', 1, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', " + id + ", 1, 1, 'IEM1', 'NF-200', 10, 10, 100, 80, 1000)");
	}

	/** A resell (sell) order 20101 (10 x RS-1, sell 150) for the customer with its vendor (buy) order 20102 (buy 100), linked by a trigger. */
	static synchronized void insertResell(int sell, int buy) throws Exception
	{
		// Makes sure the customer, maker and workgroup exist first, since both orders name them.
		insert();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED, ORDERTYPE, CSRUSERID)"
				+ " VALUES ('1', " + sell + ", 'IE-S" + sell + "', 'Y', 'IEC1', 'IEM1', 'Mall', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1500, 20001, 'Y', 1, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, BUYPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', " + sell + ", 1, 1, 'IEM1', 'RS-1', 10, 10, 150, 100, 100, 1500)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, PARENTTYPE, PARENTDBID, PARENTID, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID, TRANSMITTED, ORDERTYPE, CSRUSERID)"
				+ " VALUES ('1', " + buy + ", 'IE-B" + buy + "', 'B', 2, '1', " + sell + ", 'IEC1', 'IEM1', 'Mall', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1000, 20001, 'Y', 1, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, PARENTDBID, PARENTID, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, BUYPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', " + buy + ", 1, 1, '1', " + sell + ", 1, 'IEM1', 'RS-1', 10, 10, 100, 100, 100, 1000)",
			"INSERT INTO CHSC_PO_TRIGGER (ROWUID, DBID, POID, TARGETDBID, TARGETPOID) VALUES (" + sell + ", '1', " + sell + ", '1', " + buy + ")");
	}

	/** An amount of the first row the query finds, in cents (e.g. 1000.00), or null. */
	static BigDecimal amount(String sql, Object... params) throws Exception
	{
		Object o = TestDB.value(sql, params);
		// Scaled to two places with HALF_UP, so 1000 becomes 1000.00. BigDecimal.equals counts
		// scale, so this is what lets assertEquals match "1000.00". A non-decimal value would fail
		// the cast.
		return o == null ? null : ((BigDecimal)o).setScale(2, java.math.RoundingMode.HALF_UP);
	}
}
