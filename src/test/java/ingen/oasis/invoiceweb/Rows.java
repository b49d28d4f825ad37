/*
 * Inserts, once per run, the rows the invoice web tests share: the admin user, a territory and
 * profile, a customer, a manufacturer, an opportunity and a quote. Then, through order, it makes
 * one order, one line and one invoice for each id. Ids 50001 to 50024 and 50040 to 50042 are dated
 * now, 50030 to 50032 are dated 3, 10 and 400 days back for the listing ranges, and 50050 is a
 * resell order with its invoice. The closing statements alter single rows: a released count, a
 * smaller invoice line, a commission split and invoice earnings.
 */
package ingen.oasis.invoiceweb;

import ingen.oasis.TestDB;


/**
 * The rows the invoice web tests share (ids 50000-59999, string ids IW...): a customer, a
 * manufacturer, and commissioned orders each with one part line (10 at 100) and an invoice of
 * the same number invoicing 4 of it.
 */
final class Rows
{
	/**
	 * Set on the first call. insert is synchronized, so classes starting at the same time still
	 * insert only once.
	 */
	private static boolean done;

	private Rows()
	{
	}

	static synchronized void insert() throws Exception
	{
		// Later calls return at once, since repeating the inserts would add the same ids again.
		if(done)
			return;
		done = true;
		// The signed-in user's own row (as the data file has it), unless another test class made it.
		TestDB.exec("INSERT INTO CHSC_USERS (USERID, FULLNAME, DISPLAYID, EMAIL) SELECT 'admin', 'Administrator', 'ADM', 'admin@example.com'"
			+ " WHERE NOT EXISTS (SELECT 1 FROM CHSC_USERS WHERE USERID='admin')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME) VALUES (50001, 'IW Office')");
		// Printing needs the user's workgroup; the profile table is made by the session.
		TestDB.context().getAssignedTerritoryID();
		// Runs after the session call above, and is skipped if admin already has a profile row.
		TestDB.exec("INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) SELECT 'admin', '50001'"
			+ " WHERE NOT EXISTS (SELECT 1 FROM OASIS_USER_PROFILE WHERE USERID='admin')");
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, COMPANYNAME, TAXSTATUS) VALUES ('IWC1', 'IW Customer', 'IW Customer', 'T')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('IWM1', 'IW Maker')",
			"INSERT INTO CHSC_MANUFACTURER_OPPORTUNITY (ROWUID, OPPORTUNITYID, MANUFACTURERID) VALUES (50001, 'IWOP', 'IWM1')",
			"INSERT INTO CHSC_QUOTE (DBID, QUOTEID, QUOTENUMBER, FULLQUOTENUMBER, PROJECT) VALUES ('1', 50001, 'IW-Q1', 'IW-Q1-00', 'IW Quoted Project')");
		// Each id n gets order IW-PO-(n - 50000) and invoice IW-INV-(n - 50000); for example,
		// 50013 gives IW-PO-13 and IW-INV-13.
		for(int id : new int[] {50001, 50010, 50011, 50012, 50013, 50020, 50021, 50022, 50023, 50024, 50040, 50041, 50042})
			order(id, 0);
		// A resell order (no vendor order yet) and its customer invoice.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', 50050, 'IW-RPO-50', 'Y', 'IWC1', 'IWM1', 'IW Resell', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 100, 0)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, BUYSELL, TOTALPRICE)"
				+ " VALUES ('1', 50050, 'IW-RINV-50', 'IWC1', 'IWM1', 2, '1', 50050, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 100)");
		// For the listings: invoices dated 3, 10 and 400 days ago.
		order(50030, 3);
		order(50031, 10);
		order(50032, 400);
		// Order 50013's line is marked 8 released, and its invoice line drops from 4 at 400 to 2
		// at 200. Order 50021 gets a single split at 100 percent, and invoice 50022 gets earnings
		// of 40.
		TestDB.exec("UPDATE CHSC_POLINE SET RELEASED=8 WHERE DBID='1' AND POID=50013",
			"UPDATE CHSC_INVOICELINE SET QUANTITY=2, TOTALPRICE=200 WHERE DBID='1' AND INVOICEID=50013",
			"INSERT INTO CHSC_POSPLIT (ROWUID, DBID, POID, ACCOUNTID, PERCENTOFCOMMISSION) VALUES (50021, '1', 50021, 'IWSA', 100)",
			"UPDATE CHSC_INVOICE SET TOTALEARNINGS=40 WHERE DBID='1' AND INVOICEID=50022");
	}

	/** An order and its invoice under one number, dated days ago. */
	static void order(int id, int days) throws Exception
	{
		// A negative DATEADD count dates the rows that many days back, and 0 gives the current
		// timestamp.
		String date = "DATEADD(DAY, -" + days + ", CURRENT_TIMESTAMP)";
		// The order has 10 at 100 (1000 in all) and its invoice bills 4 at 100 (400). The invoice
		// points back at the order through PARENTTYPE 2 and the order's id as PARENTID.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CREATETERRITORYID)"
				+ " VALUES ('1', " + id + ", 'IW-PO-" + (id - 50000) + "', 'N', 'IWC1', 'IWM1', 'IW Library', " + date + ", " + date + ", 1000, 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, TOTALSELLPRICE)"
				+ " VALUES ('1', " + id + ", 1, 1, 'IWM1', 'IW-PART', 10, 100, 80, 1000)",
			"INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, PARENTTYPE, PARENTDBID, PARENTID, INVOICEDATE, CREATEDATE, TOTALPRICE)"
				+ " VALUES ('1', " + id + ", 'IW-INV-" + (id - 50000) + "', 'IWC1', 'IWM1', 2, '1', " + id + ", " + date + ", " + date + ", 400)",
			"INSERT INTO CHSC_INVOICELINE (DBID, INVOICEID, LINEUID, LINENUMBER, PARENTLINEUID, MANUFACTURERID, PARTNUMBER, QUANTITY, NETPRICE, TOTALPRICE)"
				+ " VALUES ('1', " + id + ", 1, 1, 1, 'IWM1', 'IW-PART', 4, 100, 400)");
	}
}
