/*
 * Puts the rows shared by the desktop tests into the test database: three customers, two
 * manufacturers, a territory, and a profile for the user 'admin' pointing at that territory. It
 * makes the profile table when it is absent and adds that profile only when 'admin' has none yet.
 * Later calls return at once.
 */
package ingen.oasis.desktop;

import ingen.oasis.TestDB;

/** The rows the desktop tests share (ids 10000-19999, string ids "DT..."), inserted once. */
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
		// The flag is set before the inserts run, so a call after a failed insert does not try
		// them again. The method is synchronized, so two tests starting together cannot both
		// insert.
		done = true;
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('DTC1', 'DT First Customer'), ('DTC2', 'DT Second Customer'), ('DTC3', 'DT Third Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('DTM1', 'DT Northwind'), ('DTM2', 'DT Bright Lamp')",
			// the printing user's workgroup, unless another test already gave the user one
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, MAILNAME, MAILCITY) VALUES (10001, 'DT Agency', 'Springfield')",
			"CREATE TABLE IF NOT EXISTS OASIS_USER_PROFILE(USERID VARCHAR(64) PRIMARY KEY, TERRITORYID VARCHAR(64), AGENCYUSER CHAR(1),"
				+ " CUSTOMERUSER CHAR(1), CONTACTDBID VARCHAR(64), CONTACTID INT, SUBMITTALTAG VARCHAR(4000))",
			"INSERT INTO OASIS_USER_PROFILE (USERID, TERRITORYID) SELECT 'admin', '10001' WHERE NOT EXISTS (SELECT 1 FROM OASIS_USER_PROFILE WHERE USERID = 'admin')");
	}
}
