/*
 * Drives the new order wizard through WebPages in one session and checks the page text it prints.
 * The steps are JSON objects that name a page, field values and an action; the output marks each
 * page shown and the next one chosen. The test then reads the created order from CHSC_PO. Finally
 * it reruns the first page to see a duplicate PO number flagged.
 */
package ingen.oasis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.core.WebPages;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Through the start's page mode: the new order wizard's pages, one session, each page going on to the next. */
class PageModeTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		// The rows use their own PM ids because every test class shares the database. The
		// territory insert runs only when territory 1 is missing.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('PM1', 'Page Customer')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('PMM', 'Page Maker')",
			"INSERT INTO CHSC_TERRITORY (TERRITORYID, DESCRIPTION) SELECT 1, 'Main office' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM CHSC_TERRITORY WHERE TERRITORYID=1)",
			"INSERT INTO CHSC_ATTACHMENT_KEYS (ROWUID, KEYNAME, KIND) VALUES (91, 'Region', 'PO')");
	}

	static String run(String steps) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The PrintStream autoflushes in UTF-8 and the bytes are decoded the same way, so
		// non-ASCII page text survives the round trip.
		WebPages.run(TestDB.context(), steps, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void newOrderWizardCreatesTheOrderAndOpensIt() throws Exception
	{
		// The steps go Next to the search keys page, set Region there and go Previous, then Skip
		// and Create. The last, empty object carries no values or action.
		String out = run("[{\"page\": \"NewOrder&Kind=Commissioned\", \"values\": {\"PONumber\": \"PM-1\", \"Customer\": \"PM1\", \"Manufacturer\": \"PMM\", \"Workgroup\": \"1\"}, \"action\": \"Next\"},"
			+ " {\"values\": {\"usk-Region\": \"West\"}, \"action\": \"Previous\"}, {\"action\": \"Skip\"}, {\"action\": \"Create\"}, {}]");
		assertTrue(out.contains("== next page NewOrder_UserSearchKeys&Kind=Commissioned\n"), out);
		// the search keys page has a field per search tag of the user's; its value stays in the wizard's order from page to page
		assertTrue(out.contains("== next page NewOrder&Kind=Commissioned\n"), out);
		// lastIndexOf picks the final showing of the search keys page, so the West value must have
		// survived the Previous step.
		assertTrue(out.substring(out.lastIndexOf("== page NewOrder_UserSearchKeys")).contains("<input name=\"usk-Region\" value=\"West\"/>"), out);
		try (Statement st = TestDB.context().getAnyConnection().createStatement();
			ResultSet rs = st.executeQuery("SELECT POID, DISTRIBUTORID || '/' || MANUFACTURERID FROM CHSC_PO WHERE PONUMBER='PM-1'"))
		{
			assertTrue(rs.next(), out);
			// Joining both ids checks the customer and the manufacturer in one comparison.
			assertEquals("PM1/PMM", rs.getString(2));
			// the wizard's values were kept in the session from its first page to the last; the order opens in its editor
			assertTrue(out.contains("== next page OrderViewEditBOM:po:1:" + rs.getInt(1) + "\n== page OrderViewEditBOM:po:1:" + rs.getInt(1)), out);
		}
		// The customer's name, not only its id, must appear in the printed pages.
		assertTrue(out.contains("<span>Page Customer</span>"), out);
		// a second order with that PO number is flagged, and the wizard stays on its first page
		String again = run("[{\"page\": \"NewOrder&Kind=Commissioned\", \"values\": {\"PONumber\": \"PM-1\", \"Customer\": \"PM1\", \"Manufacturer\": \"PMM\", \"Workgroup\": \"1\"}, \"action\": \"Next\"}]");
		assertTrue(again.contains("<span>Found similar orders</span>") && again.contains("== next page null\n"), again);
		// An unknown page name is rejected with an exception rather than printed output.
		assertThrows(IllegalArgumentException.class, () -> run("[{\"page\": \"NoSuchPage\"}]"));
	}
}
