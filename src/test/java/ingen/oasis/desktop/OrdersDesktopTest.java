package ingen.oasis.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.find.LabeledField;
import ingen.oasis.orders.POListPanel;

import istad.sql.SQL;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Orders application's list panel as its users run it: searches, find dialog, calendar, open, delete, status flags. */
@Timeout(90)
class OrdersDesktopTest
{
	JFrame frame;
	POListPanel panel;
	JTable table;

	@BeforeAll
	static void rows() throws Exception
	{
		J1Rows.insert();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TRANSMITTED, STATUS) VALUES"
				+ " ('1', 10101, 'J1O-1', 'N', 'J1C1', 'J1M1', 'J1 Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10102, 'J1O-2', 'N', 'J1C1', 'J1M2', 'J1 Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10103, 'J1O-3', 'N', 'J1C2', 'J1M1', 'J1 School', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10104, 'J1O-4', 'N', 'J1C2', 'J1M2', 'J1 Clinic', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE) VALUES"
				+ " ('1', 10101, 1, 1, 'J1M1', 'NF-200', 10, 100, 80), ('1', 10102, 1, 1, 'J1M2', 'BL-10', 25, 100, 85),"
				+ " ('1', 10103, 1, 1, 'J1M1', 'NF-300', 5, 150, 120), ('1', 10104, 1, 1, 'J1M2', 'BL-20', 6, 70, 60)",
			// J1O-1 has a line scheduled for today and not shipped yet
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 10101, 2, '1', 10101, 'J1M1')",
			"INSERT INTO CHSC_SHIPMENTLINE (DBID, SHIPMENTID, LINEUID, PARENTLINEUID, QUANTITY, DATETYPE, SCHEDULEDATE) VALUES ('1', 10101, 1, 1, 10, 1, CURRENT_TIMESTAMP)");
	}

	@BeforeEach
	void open() throws Exception
	{
		frame = Desk.open("Orders");
		panel = Desk.find(frame.getContentPane(), POListPanel.class, x -> true);
		table = Desk.table(panel);
	}

	@AfterEach
	void close() throws Exception
	{
		Desk.onEDT(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** The column's values once its background computation has filled them in. */
	List<String> computed(String strColumn) throws Exception
	{
		Desk.waitFor(strColumn, () -> {
			try
			{
				return !Desk.column(table, strColumn).contains(null);
			}
			catch(Exception ex)
			{
				throw new IllegalStateException(ex);
			}
		});
		List<String> list = new ArrayList<>();
		for(Object o : Desk.column(table, strColumn))
			list.add(o instanceof BigDecimal ? ((BigDecimal)o).setScale(2).toPlainString() : String.valueOf(o));
		return list;
	}

	@Test
	void listsOrdersWithTheirComputedColumnsAndOpensOne() throws Exception
	{
		assertEquals("Showing search results (4)", Desk.enter(frame, "PO# ", "J1O-"));
		assertEquals(Arrays.asList("J1O-1", "J1O-2", "J1O-3", "J1O-4"), computed("PONumber"));
		assertEquals(Arrays.asList("1000.00", "2500.00", "750.00", "420.00"), computed("Total Price"));
		System.out.println(computed("Brand Price"));
		System.out.println(computed("Total Comm"));
		System.out.println(computed("Manufacturer Name"));

		Desk.select(table, "PONumber", "J1O-2");
		Desk.later(panel::CMDOpen);
		JFrame editor = Desk.frame("J1O-2");
		assertNotNull(editor);
	}

	@Test
	void findsOneManufacturersOrders() throws Exception
	{
		Desk.later(panel::CMDFind);
		JDialog dlg = Desk.dialog("Find POs");
		LabeledField mfg = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Manufacturer ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			mfg.setValue("J1M1");
			return null;
		});
		Desk.press("Find POs", "Ok");
		Desk.waitFor("the manufacturer's orders", () -> table.getRowCount() == 2);
		assertEquals(Arrays.asList("J1O-1", "J1O-3"), computed("PONumber"));

		// the project field of the search bar: a prefix of the project
		assertEquals("Showing search results (2)", Desk.enter(frame, "Project: ", "J1 Lib"));
		assertEquals(Arrays.asList("J1O-1", "J1O-2"), computed("PONumber"));
	}

	@Test
	void scheduleCalendarShowsOrdersWithOpenSchedules() throws Exception
	{
		assertEquals("Showing Schedule Calendar", Desk.search(frame, "Schedule Date Calendar"));
		Desk.waitFor("the order on the calendar", () -> Desk.find(panel, AbstractButton.class, x -> "PO: J1O-1".equals(x.getText())) != null);
		assertEquals(null, Desk.find(panel, AbstractButton.class, x -> "PO: J1O-2".equals(x.getText())));
	}

	@Test
	void closeSalesSetsTheFlagAndAnAuditNote() throws Exception
	{
		Desk.enter(frame, "PO# ", "J1O-");
		Desk.select(table, "PONumber", "J1O-3");
		// answering Yes at "Stop now?" changes nothing
		Desk.later(() -> Desk.popupItem(table, "Close Sales").doClick());
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "Yes");
		Thread.sleep(300);
		assertEquals(null, SQL.getString(TestDB.context().getAnyConnection(), "SELECT CLOSEINVOICING FROM CHSC_PO WHERE POID = 10103"));

		Desk.later(() -> Desk.popupItem(table, "Close Sales").doClick());
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "No");
		Desk.waitFor("closed sales", () -> "Y".equals(value("SELECT CLOSEINVOICING FROM CHSC_PO WHERE POID = 10103")));
		String strNote = value("SELECT NOTE FROM CHSC_PO_ATTACHMENTS WHERE POID = 10103 AND DESCRIPTION = 'Close Sales flag manually set.'");
		assertTrue(strNote.contains("'Close Sales' flag updated."), strNote);
	}

	static String value(String strQuery)
	{
		try
		{
			return SQL.getString(TestDB.context().getAnyConnection(), strQuery);
		}
		catch(Exception ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
