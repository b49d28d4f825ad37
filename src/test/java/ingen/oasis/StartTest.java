package ingen.oasis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.core.BootSequence;
import ingen.oasis.core.IApplication;
import ingen.oasis.core.Main;

import istad.chs.UserContext;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Boots both modules through the program's start and runs a web API handler on rows the test inserts. */
class StartTest
{
	static UserContext context;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("oasis.mode", "web");
		context = Main.start();
		try (Statement st = context.getAnyConnection().createStatement())
		{
			st.execute("INSERT INTO USER_RIGHTS (USERID, AREA, RIGHTS) VALUES ('admin', 1048576, -1), ('admin', 8192, -1)");
			st.execute("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME) VALUES ('C1', 'First Customer'), ('C2', 'Second Customer')");
			st.execute("INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME) VALUES ('M1', 'Maker One')");
			st.execute("INSERT INTO CHSC_INVOICE (DBID, INVOICEID, INVOICENUMBER, DISTRIBUTORID, MANUFACTURERID, INVOICEDATE, TOTALPRICE)"
				+ " VALUES ('1', 1, 'I-100', 'C1', 'M1', CURRENT_TIMESTAMP, 100), ('1', 2, 'I-101', 'C1', 'M1', CURRENT_TIMESTAMP, 250),"
				+ " ('1', 3, 'I-200', 'C2', 'M1', CURRENT_TIMESTAMP, 75)");
		}
	}

	@Test
	void bootsBothModulesWithTheirHandlers()
	{
		List<String> names = new ArrayList<>();
		for(IApplication app : BootSequence.getInstance().getApplications())
			names.add(app.getName());
		assertTrue(names.contains("Invoices") && names.contains("Orders"), names.toString());
		assertNotNull(BootSequence.getInstance().getAPI("InvoiceListing"));
		assertNotNull(BootSequence.getInstance().getAPI("POListing"));
	}

	@Test
	void invoiceListingFindsOneCustomersInvoices() throws Exception
	{
		JSONObject response = new JSONObject(Main.api(context, "InvoiceListing", "", "{\"Customer\": \"C1\"}"));
		JSONArray rows = response.getJSONArray("Rows");
		assertEquals(2, rows.length(), response.toString());
		assertTrue(response.toString().contains("I-100") && response.toString().contains("I-101"));
	}
}
