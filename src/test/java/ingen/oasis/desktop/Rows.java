package ingen.oasis.desktop;

import ingen.oasis.TestDB;

/** The rows the desktop tests share (ids 10000-19999, string ids "J1..."), inserted once. */
final class Rows
{
	private static boolean done;

	private Rows()
	{
	}

	static synchronized void insert() throws Exception
	{
		if(done)
			return;
		done = true;
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('J1C1', 'J1 First Customer'), ('J1C2', 'J1 Second Customer'), ('J1C3', 'J1 Third Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('J1M1', 'J1 Northwind'), ('J1M2', 'J1 Bright Lamp')",
			// the printing user's workgroup, unless another test already gave the user one
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME, MAILCITY) VALUES (10001, 'J1 Agency', 'Springfield')",
			"CREATE TABLE IF NOT EXISTS OASIS_USER_PROFILE(USERID VARCHAR(64) PRIMARY KEY, TERRITORYID VARCHAR(64), AGENCYUSER CHAR(1),"
				+ " CUSTOMERUSER CHAR(1), CONTACTDBID VARCHAR(64), CONTACTID INT, SUBMITTALTAG VARCHAR(4000))",
			"INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) SELECT 'admin', '10001' WHERE NOT EXISTS (SELECT 1 FROM OASIS_USER_PROFILE WHERE USERID = 'admin')");
	}
}
