/*
 * End-to-end tests of the Orders list panel. Four DTO orders, two per customer and two per
 * manufacturer, are inserted once for the class, with one unshipped line scheduled today for
 * DTO-1; each test opens a fresh Orders window and disposes every window afterwards. Searches, the
 * Find POs dialog, saved views, the calendar and deletes are driven through Desk, while Orders
 * features run directly from FeatureRegistry on the selected row. Several columns fill in after
 * the rows show, so reads go through computed, which waits until no cell is null. Flag changes are
 * checked in the database with value after the confirming dialogs.
 */
package ingen.oasis.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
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
	/**
	 * The Orders window, its list panel and the panel's first table, set anew before each test.
	 */
	JFrame frame;
	POListPanel panel;
	JTable table;

	@BeforeAll
	static void rows() throws Exception
	{
		Rows.insert();
		// Line figures give the expected sums: DTO-1 is 10×100 = 1000 sell and 10×80 = 800 net,
		// DTO-2 25×100 = 2500 and 2125, DTO-3 5×150 = 750 and 600, DTO-4 6×70 = 420 and 360.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ENTRYDATE, CREATEDATE, TRANSMITTED, STATUS) VALUES"
				+ " ('1', 10101, 'DTO-1', 'N', 'DTC1', 'DTM1', 'DT Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10102, 'DTO-2', 'N', 'DTC1', 'DTM2', 'DT Library', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10103, 'DTO-3', 'N', 'DTC2', 'DTM1', 'DT School', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0),"
				+ " ('1', 10104, 'DTO-4', 'N', 'DTC2', 'DTM2', 'DT Clinic', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 'Y', 0)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE, COMMISSION) VALUES"
				+ " ('1', 10101, 1, 1, 'DTM1', 'NF-200', 10, 100, 80, 10), ('1', 10102, 1, 1, 'DTM2', 'BL-10', 25, 100, 85, 8),"
				+ " ('1', 10103, 1, 1, 'DTM1', 'NF-300', 5, 150, 120, 10), ('1', 10104, 1, 1, 'DTM2', 'BL-20', 6, 70, 60, 5)",
			// DTO-1 has a line scheduled for today and not shipped yet
			"INSERT INTO CHSC_SHIPMENT (DBID, SHIPMENTID, PARENTTYPE, PARENTDBID, PARENTID, MANUFACTURERID) VALUES ('1', 10101, 2, '1', 10101, 'DTM1')",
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
		// Polls until no cell in the column is null, i.e. every value has been filled in;
		// Desk.column's checked exception is wrapped because a BooleanSupplier cannot throw one.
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
		assertEquals("Showing search results (4)", Desk.enter(frame, "PO# ", "DTO-"));
		assertEquals(Arrays.asList("DTO-1", "DTO-2", "DTO-3", "DTO-4"), computed("PONumber"));
		// Quantity times sell price: 10×100, 25×100, 5×150, 6×70.
		assertEquals(Arrays.asList("1000.00", "2500.00", "750.00", "420.00"), computed("Total Price"));
		// commission on net: 10% of 800, 8% of 2125, 10% of 600, 5% of 360
		assertEquals(Arrays.asList("80.00", "170.00", "60.00", "18.00"), computed("Total Comm"));
		// The names belong to DTM1 and DTM2 as Rows.insert stores them.
		assertEquals(Arrays.asList("DT Northwind", "DT Bright Lamp", "DT Northwind", "DT Bright Lamp"), computed("Manufacturer Name"));
		// the grp columns: sell price by manufacturer
		assertEquals(Arrays.asList("DTM1:$1,000.00", "DTM2:$2,500.00", "DTM1:$750.00", "DTM2:$420.00"), computed("Brand Price"));

		Desk.select(table, "PONumber", "DTO-2");
		Desk.later(panel::CMDOpen);
		JFrame editor = Desk.frame("DTO-2");
		// DTO-2 has BUYSELL 'N' and opens in the commissioned editor, checked by class name.
		assertEquals("ingen.oasis.orders.commissioned.OrderEditor", editor.getClass().getName());
	}

	@Test
	void opensEachKindOfOrderInItsEditorOnce() throws Exception
	{
		// DTR-1 has BUYSELL 'Y' and DTR-2 'N'; the test expects the resell and the commissioned
		// editor respectively.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED) VALUES"
			+ " ('1', 10151, 'DTR-1', 'Y', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'Y'), ('1', 10152, 'DTR-2', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'Y')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, SELLPRICE, NETPRICE) VALUES"
			+ " ('1', 10151, 1, 1, 'DTM1', 'NF-200', 2, 100, 80), ('1', 10152, 1, 1, 'DTM1', 'NF-200', 2, 100, 80)");
		Desk.enter(frame, "PO# ", "DTR-");
		Desk.select(table, "PONumber", "DTR-2");
		Desk.later(panel::CMDOpen);
		JFrame first = Desk.frame("DTR-2");
		Desk.select(table, "PONumber", "DTR-1");
		Desk.later(panel::CMDOpen);
		JFrame resell = Desk.frame("DTR-1");
		assertEquals("ingen.oasis.orders.commissioned.OrderEditor", first.getClass().getName());
		assertEquals("ingen.oasis.orders.resell.OrderEditor", resell.getClass().getName());
		// opening an open order again brings its window forward
		Desk.select(table, "PONumber", "DTR-2");
		Desk.later(panel::CMDOpen);
		// Reopening an open order makes no new window to wait for, so a fixed pause lets the
		// request finish before the DTR-2 windows are counted.
		Thread.sleep(1000);
		int n = 0;
		for(Window w : Window.getWindows())
			if(w.isShowing() && w instanceof JFrame && ((JFrame)w).getTitle().contains("DTR-2"))
				n++;
		assertEquals(1, n);
	}

	@Test
	void findsOneManufacturersOrders() throws Exception
	{
		Desk.later(panel::CMDFind);
		JDialog dlg = Desk.dialog("Find POs");
		LabeledField mfg = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Manufacturer ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			mfg.setValue("DTM1");
			return null;
		});
		Desk.press("Find POs", "Ok");
		// Any row marks the find as done; dropping non-DTO numbers leaves DTM1's DTO-1 and DTO-3.
		Desk.waitFor("the manufacturer's orders", () -> table.getRowCount() > 0);
		List<String> numbers = computed("PONumber");
		numbers.removeIf(x -> !x.startsWith("DTO-"));
		assertEquals(Arrays.asList("DTO-1", "DTO-3"), numbers);

		// the project field of the search bar: a prefix of the project
		assertEquals("Showing search results (2)", Desk.enter(frame, "Project: ", "DT Lib"));
		// DT Lib is a prefix of DT Library, the project of DTO-1 and DTO-2 only.
		assertEquals(Arrays.asList("DTO-1", "DTO-2"), computed("PONumber"));
	}

	@Test
	void findsAnAllDigitAttachmentColor() throws Exception
	{
		// the color is the tag key's characters 7 to 9, text: "123" beside "RED"
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE) VALUES"
				+ " ('1', 10181, 'DTT-1', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP), ('1', 10182, 'DTT-2', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_PO_ATTACHMENTS (ROWUID, DBID, POID, TAGKEY, TAGVALUE) VALUES (10181, '1', 10181, 'TAGCAT123', 'x'), (10182, '1', 10182, 'TAGCATRED', 'x')");
		Desk.later(panel::CMDFind);
		JDialog dlg = Desk.dialog("Find POs");
		// 123 finds DTT-1 with TAGKEY TAGCAT123, not DTT-2 with TAGCATRED.
		LabeledField color = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "AttColor ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			color.setValue("123");
			return null;
		});
		Desk.press("Find POs", "Ok");
		// Waiting for the dialog to close as well keeps a one-row list that was already showing
		// from passing early.
		Desk.waitFor("the found order", () -> !dlg.isShowing() && table.getRowCount() == 1);
		assertEquals(Arrays.asList("DTT-1"), computed("PONumber"));
	}

	@Test
	void savedViewOpensAgainWithItsFind() throws Exception
	{
		// the taskbar's Find keeps the dialog's criteria, with the columns, as the panel's view, saved under a name
		Desk.later(Desk.find(frame.getContentPane(), javax.swing.AbstractButton.class,
			x -> "Find".equals(x.getText()) && javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JToolBar.class, x) == null)::doClick);
		JDialog dlg = Desk.dialog("Find POs");
		LabeledField mfg = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Manufacturer ".equals(x.getCaption()));
		LabeledField customer = Desk.find(dlg.getContentPane(), LabeledField.class, x -> "Customer ".equals(x.getCaption()));
		Desk.onEDT(() -> {
			mfg.setValue("DTM2");
			customer.setValue("DTC2");
			return null;
		});
		Desk.press("Find POs", "Ok");
		// DTM2 together with DTC2 matches only DTO-4.
		Desk.waitFor("the found order", () -> table.getRowCount() == 1);
		// the user drags the first column to third place: the view keeps the columns as shown
		Desk.onEDT(() -> { table.moveColumn(0, 2); return null; });
		List<Object> columns = Desk.headers(table);
		Desk.saveView(frame, "DT orders");

		// another search lists other rows; the saved view lists its own again
		assertEquals("Showing search results (2)", Desk.enter(frame, "Project: ", "DT Lib"));
		// The project search shows DTO-1 and DTO-2; the view must bring back DTO-4 and the moved
		// columns.
		Desk.openView(frame, "DT orders");
		Desk.waitFor("the view's order", () -> table.getRowCount() == 1);
		assertEquals("DTO-4", String.valueOf(Desk.column(table, "PONumber").get(0)));
		assertEquals(columns, Desk.headers(table));
	}

	@Test
	void quickListsOfNonTransmittedAndHeldOrders() throws Exception
	{
		// DTN-1 is not transmitted and not held; DTN-2 is transmitted and held.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED, HOLDORDER) VALUES"
			+ " ('1', 10161, 'DTN-1', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'N', 'N'), ('1', 10162, 'DTN-2', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'Y', 'Y')");
		assertTrue(Desk.search(frame, "Non Transmitted").startsWith("Showing Non-Transmitted Orders ("));
		List<String> numbers = computed("PONumber");
		// DTO-1 is transmitted, so it must be absent from the non-transmitted list too.
		assertTrue(numbers.contains("DTN-1") && !numbers.contains("DTN-2") && !numbers.contains("DTO-1"), numbers.toString());
		assertTrue(Desk.search(frame, "Hold and Partial").startsWith("Showing Hold and Partial Orders ("));
		numbers = computed("PONumber");
		assertTrue(numbers.contains("DTN-2") && !numbers.contains("DTN-1"), numbers.toString());
	}

	@Test
	void scheduleCalendarShowsOrdersWithOpenSchedules() throws Exception
	{
		assertEquals("Showing Schedule Calendar", Desk.search(frame, "Schedule Date Calendar"));
		// The calendar shows an order as a button captioned "PO: " plus its number; DTO-1 has a
		// line scheduled today, DTO-2 has no shipment.
		Desk.waitFor("the order on the calendar", () -> Desk.find(panel, AbstractButton.class, x -> "PO: DTO-1".equals(x.getText())) != null);
		assertEquals(null, Desk.find(panel, AbstractButton.class, x -> "PO: DTO-2".equals(x.getText())));
	}

	@Test
	void closeSalesSetsTheFlagAndAnAuditNote() throws Exception
	{
		Desk.enter(frame, "PO# ", "DTO-");
		// answering Yes at "Stop now?" changes nothing
		Desk.later(() -> feature("CloseSales", "DTO-3"));
		// The feature runs through later because it asks with modal dialogs; after the first Yes,
		// the answer to Stop now? decides whether anything changes.
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "Yes");
		// An unchanged flag gives nothing to wait for, hence the fixed pause; CLOSEINVOICING stays
		// null.
		Thread.sleep(300);
		assertEquals(null, SQL.getString(TestDB.context().getAnyConnection(), "SELECT CLOSEINVOICING FROM CHSC_PO WHERE POID = 10103"));

		Desk.later(() -> feature("CloseSales", "DTO-3"));
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "No");
		// No at Stop now? lets the change through: CLOSEINVOICING becomes Y and an attachment row
		// with a note records it.
		Desk.waitFor("closed sales", () -> "Y".equals(value("SELECT CLOSEINVOICING FROM CHSC_PO WHERE POID = 10103")));
		String strNote = value("SELECT NOTE FROM CHSC_PO_ATTACHMENTS WHERE POID = 10103 AND DESCRIPTION = 'Close Sales flag manually set.'");
		assertTrue(strNote.contains("'Close Sales' flag updated."), strNote);
	}

	@Test
	void closeEarningsToGoClosesTheOrderAndOpenSalesReopensIt() throws Exception
	{
		// DTF-1 starts as Invoiced with sales already closed, so closing earnings leaves both
		// flags closed.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED, STATUS, CLOSEINVOICING)"
			+ " VALUES ('1', 10121, 'DTF-1', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'Y', 4, 'Y')");
		Desk.enter(frame, "PO# ", "DTF-");
		Desk.later(() -> feature("CloseEarnings", "DTF-1"));
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "No");
		// both flags closed: the order's status is Closed (5)
		Desk.waitFor("closed order", () -> "5".equals(value("SELECT STATUS FROM CHSC_PO WHERE POID = 10121")));
		assertEquals("Y", value("SELECT CLOSECOMMISSIONS FROM CHSC_PO WHERE POID = 10121"));
		assertTrue(value("SELECT NOTE FROM CHSC_PO_ATTACHMENTS WHERE POID = 10121 AND DESCRIPTION = 'Close Earnings flag manually set.'").contains("PO status closed."));

		Desk.later(() -> feature("OpenSales", "DTF-1"));
		Desk.press("Change close flag?", "Yes");
		Desk.press("Stop now?", "No");
		// sales open again: back to Invoiced (4)
		Desk.waitFor("reopened order", () -> "4".equals(value("SELECT STATUS FROM CHSC_PO WHERE POID = 10121")));
		assertEquals("N", value("SELECT CLOSEINVOICING FROM CHSC_PO WHERE POID = 10121"));
	}

	@Test
	void setTransmittedFlagsTheOrderWithANote() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED)"
			+ " VALUES ('1', 10131, 'DTT-1', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'N')");
		Desk.enter(frame, "PO# ", "DTT-");
		Desk.later(() -> feature("SetTransmitted", "DTT-1"));
		Desk.press("Set as 'Transmitted'?", "Yes");
		Desk.press("Stop now?", "No");
		// The note is matched by the exact description and opening words the feature writes.
		Desk.waitFor("transmitted order", () -> "Y".equals(value("SELECT TRANSMITTED FROM CHSC_PO WHERE POID = 10131")));
		assertTrue(value("SELECT NOTE FROM CHSC_PO_ATTACHMENTS WHERE POID = 10131 AND DESCRIPTION = 'PO NOT SENT TO MFG BY OASIS!'")
			.startsWith("The OASIS tranmit flag was set manually by "));
	}

	@Test
	void deletingACustomerOrderDeletesItsVendorOrders() throws Exception
	{
		// DTX-2 has DTX-1 as parent (PARENTID 10111); DTX-3 and DTX-4 stand alone, and only DTX-4
		// is transmitted.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED, PARENTTYPE, PARENTDBID, PARENTID) VALUES"
			+ " ('1', 10111, 'DTX-1', 'Y', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'N', 0, NULL, NULL),"
			+ " ('1', 10112, 'DTX-2', 'B', 'DTC3', 'DTM1', CURRENT_TIMESTAMP, 'N', 2, '1', 10111),"
			+ " ('1', 10113, 'DTX-3', 'N', 'DTC3', 'DTM2', CURRENT_TIMESTAMP, 'N', 0, NULL, NULL),"
			+ " ('1', 10114, 'DTX-4', 'N', 'DTC3', 'DTM2', CURRENT_TIMESTAMP, 'Y', 0, NULL, NULL)");
		assertEquals("Showing search results (4)", Desk.enter(frame, "PO# ", "DTX-"));
		Desk.select(table, "PONumber", "DTX-1");
		Desk.later(panel::CMDDelete);
		Desk.press("Delete the following po(s)?", "Delete");
		// Deleting DTX-1 also removes its child DTX-2, so both counts reach 0.
		Desk.waitFor("deleted orders", () -> "0".equals(value("SELECT COUNT(*) FROM CHSC_PO WHERE POID IN (10111, 10112)")));

		// the list is searched again; then the Delete feature asks for each order: No keeps it, Yes deletes it
		Desk.waitFor("the refreshed list", () -> table.getRowCount() == 2);
		// The panel's own search after the delete leaves only DTX-3 and DTX-4.
		assertEquals(Arrays.asList("DTX-3", "DTX-4"), computed("PONumber"));
		Desk.later(() -> feature("Delete", "DTX-3"));
		Desk.press("Delete PO?", "No");
		// No leaves nothing to wait for, so a fixed pause comes before the count.
		Thread.sleep(300);
		assertEquals("1", value("SELECT COUNT(*) FROM CHSC_PO WHERE POID = 10113"));
		Desk.later(() -> feature("Delete", "DTX-3"));
		Desk.press("Delete PO?", "Yes");
		Desk.waitFor("deleted order", () -> "0".equals(value("SELECT COUNT(*) FROM CHSC_PO WHERE POID = 10113")));
	}

	@Test
	void aTransmittedOrderIsNotDeleted() throws Exception
	{
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE, TRANSMITTED)"
			+ " VALUES ('1', 10141, 'DTK-1', 'N', 'DTC3', 'DTM2', CURRENT_TIMESTAMP, 'Y')");
		Desk.enter(frame, "PO# ", "DTK-");
		Desk.later(() -> feature("Delete", "DTK-1"));
		Desk.press("Delete PO?", "Yes");
		// A transmitted order is refused with a message dialog naming the reason, and its row
		// stays.
		JDialog msg = Desk.dialog("Could not delete PO.");
		assertNotNull(Desk.find(msg.getContentPane(), javax.swing.JLabel.class, x -> String.valueOf(x.getText()).contains("was transmitted")));
		Desk.press("Could not delete PO.", "OK");
		assertEquals("1", value("SELECT COUNT(*) FROM CHSC_PO WHERE POID = 10141"));
	}

	/** Selects the order and runs the Orders feature on it, as its menu item does. */
	void feature(String strName, String strPO)
	{
		// feature is always called through later here, so this already runs on the event thread,
		// as selectNow needs.
		Desk.selectNow(table, "PONumber", strPO);
		// The name is appended to the Orders feature package, e.g. CloseSales gives
		// ingen.oasis.orders.feature.CloseSales.
		FeatureRegistry.getInstance().getFeature("ingen.oasis.orders.feature." + strName).getImplementation(null)
			.action(new FeatureAction(null, panel, panel, null));
	}

	/**
	 * Returns the query's single value as a string, so counts and statuses are compared as text
	 * such as "0" or "5"; checked exceptions are wrapped so it can run inside waitFor.
	 */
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

	@Test
	void findsTheOrdersWhoseSplitOfAnOpportunityCreditsTheAgency() throws Exception
	{
		// DTW-1 credits DTA1 on SPEC, DTW-2 credits DTA1 on ORDER and representative 32 on DEST,
		// and DTW-3 credits DTA2 and 32 on SPEC.
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ENTRYDATE) VALUES"
				+ " ('1', 10171, 'DTW-1', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP), ('1', 10172, 'DTW-2', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP),"
				+ " ('1', 10173, 'DTW-3', 'N', 'DTC3', 'DTM1', CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_PO_COMMISSIONOPPORTUNITY (ROWUID, DBID, POID, OPPORTUNITYID, SALESPERCENT, THISAGENCY, OTHERAGENCY) VALUES"
				+ " (10171, '1', 10171, 'SPEC', 40, 'N', 'DTA1'), (10172, '1', 10172, 'ORDER', 40, 'N', 'DTA1'), (10173, '1', 10173, 'SPEC', 40, 'N', 'DTA2'),"
				// representative 32's splits, beside one credited to "Other Agency" as the splits dialog stores it
				+ " (10174, '1', 10172, 'DEST', 30, 'N', '32'), (10175, '1', 10173, 'SPEC', 30, 'N', '32'), (10176, '1', 10171, 'DEST', 30, 'N', 'Other Agency')");
		// Each entry is a caption, the text typed and the expected list. DTA1|SPEC gives only
		// DTW-1, since DTW-2's DTA1 split is ORDER. 32|DEST gives DTW-2, and Representative 32
		// alone gives DTW-2 and DTW-3.
		String[][] finds = { { "RepresentativeWithCredit ", "DTA1|SPEC", "[DTW-1]" }, { "RepresentativeWithCredit ", "32|DEST", "[DTW-2]" }, { "Representative ", "32", "[DTW-2, DTW-3]" } };
		for(String[] find : finds)
		{
			Desk.later(panel::CMDFind);
			JDialog dlg = Desk.dialog("Find POs");
			LabeledField rep = Desk.find(dlg.getContentPane(), LabeledField.class, x -> find[0].equals(x.getCaption()));
			Desk.onEDT(() -> {
				rep.setValue(find[1]);
				return null;
			});
			Desk.press("Find POs", "Ok");
			// Waiting for the dialog to close as well keeps the previous find's rows from passing
			// the check.
			Desk.waitFor("the agency's orders", () -> !dlg.isShowing() && table.getRowCount() > 0);
			// List.toString gives the bracketed form used in the expected lists, in shown order.
			assertEquals(find[2], computed("PONumber").toString());
		}
	}
}
