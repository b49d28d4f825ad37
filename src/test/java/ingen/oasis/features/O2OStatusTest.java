/*
 * Drops manufacturer O2O order status documents on the Orders panel, applies them through the
 * preview, and checks what they leave on the orders from rows(). One test checks the shipments and
 * status written for order FT-OS1. Another checks that a status naming an unknown order is
 * refused. The last switches the always-attach preference on, then checks that each applied
 * document is kept on order FT-OS2 and listed in the order editor's download history.
 */
package ingen.oasis.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.PanelListing;

import istad.chs.UserContext;
import istad.sql.SQL;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A manufacturer's O2O order status dropped on the Orders panel is applied to its order (OrderStatus_dialog, AutoApply). */
class O2OStatusTest
{
	static UserContext context;

	/**
	 * A status for order FT-OS1 (YourPOID 40801): its one line of 6 TL-1 comes in two shipments, 4
	 * with carrier and tracking fields and 2 without, which add up to the 6 ordered.
	 */
	static final String STATUS = "<OrderStatus><FromDBID>FTZ</FromDBID>"
		+ "<From><ID>FTT2</ID><ManufacturerID>FTT2</ManufacturerID><Name>Tern Lighting</Name><City>Eugene</City><State>OR</State></From>"
		+ "<PONumber>FT-OS1</PONumber><YourPODBID>1</YourPODBID><YourPOID>40801</YourPOID>"
		+ "<Line><YourLineUID>1</YourLineUID><OrderLineCode></OrderLineCode><CatalogNumber>TL-1</CatalogNumber><FixtureType>C</FixtureType><Quantity>6</Quantity>"
		+ "<Shipment><DateType>2</DateType><Date>2026-12-10</Date><Quantity>4</Quantity><MFGSalesOrder>SO-77</MFGSalesOrder><SCAC>UPSN</SCAC><PRONumber>1Z77</PRONumber></Shipment>"
		+ "<Shipment><DateType>1</DateType><Date>2026-12-20</Date><Quantity>2</Quantity><MFGSalesOrder>SO-77</MFGSalesOrder></Shipment>"
		+ "</Line></OrderStatus>";

	@BeforeAll
	static void rows() throws Exception
	{
		context = TestDB.context();
		// Two like orders, FT-OS1 and FT-OS2, each with 6 TL-1 all released and marked
		// transmitted. The attach test works on FT-OS2, so it leaves the shipments test's order
		// alone.
		TestDB.exec("INSERT INTO CHSC_DISTRIBUTORS (DISTRIBUTORID, DISTRIBUTORNAME, ACTIVE) VALUES ('FTT1', 'Tern Customer', 'Y')",
			"INSERT INTO CHSC_MANUFACTURERS (MANUFACTURERID, MANUFACTURERNAME, ACTIVE) VALUES ('FTT2', 'Tern Lighting', 'Y')",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, TRANSMITTED, ENTRYDATE, CREATEDATE, TOTALSELLPRICE)"
				+ " VALUES ('1', 40801, 'FT-OS1', 'N', 'FTT1', 'FTT2', 'Tern Hall', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 40801, 1, 1, 'FTT2', 'C', 'TL-1', 6, 6, 100, 80, 600, 1)",
			"INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, STATUS, TRANSMITTED, ENTRYDATE, CREATEDATE, TOTALSELLPRICE, CSRUSERID)"
				+ " VALUES ('1', 40802, 'FT-OS2', 'N', 'FTT1', 'FTT2', 'Tern Annex', 0, 0, 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 600, 'admin')",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, FIXTURETYPE, PARTNUMBER, QUANTITY, RELEASED, SELLPRICE, NETPRICE, TOTALSELLPRICE, ENTRYSYSTEM)"
				+ " VALUES ('1', 40802, 1, 1, 'FTT2', 'C', 'TL-1', 6, 6, 100, 80, 600, 1)");
	}

	/** Drops the document on the Orders panel and presses Apply in the preview. */
	static void dropAndApply(String strXML) throws Exception
	{
		PanelListing panel = Desktop.panel("Orders");
		Desktop.dropFile(panel, "status.xml", strXML);
		Desktop.press(Desktop.dialog("Apply Order Status", 10), "Apply");
		Desktop.settle(15);
	}

	@Test
	void droppedStatusRecordsShipmentsOnTheOrder() throws Exception
	{
		dropAndApply(STATUS);
		// The order's STATUS id is looked up by name in CHSC_PO_STATUS.
		assertEquals("Shipped", SQL.getString(context.getAnyConnection(), "SELECT s.NAME FROM CHSC_PO p JOIN CHSC_PO_STATUS s ON s.STATUSID = p.STATUS WHERE p.POID=40801"));
		// Shipment lines come in LINEUID order: first the 4 with carrier UPSN and tracking 1Z77,
		// then the 2 with neither, shown as '-' through COALESCE. The date is whichever of the
		// shipped or scheduled date is filled.
		assertEquals("2 4 SO-77 UPSN 1Z77 2026-12-10|1 2 SO-77 - - 2026-12-20", SQL.getString(context.getAnyConnection(),
			"SELECT LISTAGG(l.DATETYPE || ' ' || l.QUANTITYSHIPPED || ' ' || l.MFGORDER || ' ' || COALESCE(l.SCAC, '-') || ' ' || COALESCE(l.PRONUMBER, '-') || ' '"
				+ " || FORMATDATETIME(COALESCE(l.DATESHIPPED, l.SCHEDULEDATE), 'yyyy-MM-dd'), '|') WITHIN GROUP (ORDER BY l.LINEUID)"
				+ " FROM CHSC_SHIPMENTLINE l JOIN CHSC_SHIPMENT s ON s.DBID = l.DBID AND s.SHIPMENTID = l.SHIPMENTID WHERE s.PARENTDBID='1' AND s.PARENTID=40801"));
	}

	@Test
	void statusOfAnUnknownOrderIsNotApplied() throws Exception
	{
		// Both the PO number and YourPOID are changed to ones no order has, so looking up by
		// either finds nothing.
		dropAndApply(STATUS.replace("FT-OS1", "FT-OS9").replace("<YourPOID>40801</YourPOID>", "<YourPOID>40899</YourPOID>"));
		assertTrue(Desktop.seen.stream().anyMatch(s -> s.startsWith("Could not update order status") && s.contains("Could not find PO")), Desktop.seen.toString());
	}

	@Test
	void appliedStatusIsKeptAndListedByTheOrderEditor() throws Exception
	{
		// the setting that keeps every applied status document on its order
		context.getGlobalPreferences(null).set("O2O_ALWAYS_ATTACH", "Y");
		try
		{
			// Points the document at FT-OS2, the order whose attachments this test counts.
			String strStatus = STATUS.replace("FT-OS1", "FT-OS2").replace("<YourPOID>40801</YourPOID>", "<YourPOID>40802</YourPOID>");
			// first a status with nothing to apply, kept as a new download; the editor it opens is closed
			dropAndApply(strStatus.replaceAll("<Shipment>.*</Shipment>", ""));
			Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-OS2", 10).dispose();
			dropAndApply(strStatus);
		}
		finally
		{
			// Set back to N in finally, so the tests that follow run with it off even when a step
			// throws.
			context.getGlobalPreferences(null).set("O2O_ALWAYS_ATTACH", "N");
		}
		javax.swing.JFrame editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-OS2", 10);
		Desktop.press(editor, "View Order Status Downloads");
		javax.swing.JDialog dlg = Desktop.dialog("Order Status Download History", 10);
		javax.swing.JTable table = Desktop.all(dlg, javax.swing.JTable.class).get(0);
		javax.swing.table.TableModel m = table.getModel();
		// One row for each of the two dropped documents.
		assertEquals(2, m.getRowCount(), Desktop.seen.toString());
		StringBuilder sb = new StringBuilder();
		// The View and Received columns are skipped; the rest of model row 1 gives its MFG,
		// description and Applied flag.
		for(int c = 0; c < m.getColumnCount(); c++)
			if(!m.getColumnName(c).equals("View") && !m.getColumnName(c).equals("Received"))
				sb.append(m.getColumnName(c)).append('=').append(m.getValueAt(1, c)).append(' ');
		assertEquals("MFG=FTT2 Description=Applied OrderStatus.o2o Applied=true", sb.toString().trim());
		// the first file shows on opening; the user clicks View on the second, then ticks Applied on the first
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// Model rows are converted to view rows so that a sorted table still gets the right
			// cells: column 0 of model row 1, then column 4 of model row 0.
			for(int[] cell : new int[][] {{table.convertRowIndexToView(1), 0}, {table.convertRowIndexToView(0), 4}})
				((javax.swing.AbstractButton)ingen.oasis.Cells.edit(table, cell[0], cell[1])).doClick();
		});
		// The viewer's text must hold SO-77, which only the second, full document carries.
		assertTrue(Desktop.all(Desktop.dialog("Transaction Viewer", 10), javax.swing.JTextPane.class).get(0).getText().contains("SO-77"));
		// The click has ticked column 4 of model row 0.
		assertEquals(Boolean.TRUE, m.getValueAt(0, 4));
		dlg.dispose();
		// the editor's Save stores the ticked Applied; opened again, the list shows no NEW row and opens no file by itself
		Desktop.press(editor, "Save");
		Desktop.settle(10);
		// Once Save has run, both attachments are stored with the applied description.
		assertEquals("Applied OrderStatus.o2o|Applied OrderStatus.o2o", SQL.getString(context.getAnyConnection(), "SELECT LISTAGG(DESCRIPTION, '|')"
			+ " WITHIN GROUP (ORDER BY ROWUID) FROM CHSC_PO_ATTACHMENTS WHERE DBID='1' AND POID=40802 AND UPPER(NAME) LIKE '%ORDERSTATUS.O2O'"), Desktop.seen.toString());
		editor.dispose();
		PanelListing panel = Desktop.panel("Orders");
		// A new editor is opened from the panel's Open entry after the first one was disposed.
		Desktop.select(panel, istad.chs.orders.CHSC_PO_Factory.getInstance().getPO(context, "1", 40802));
		Desktop.popup(panel, "Open");
		editor = Desktop.frame(ingen.oasis.orders.commissioned.OrderEditor.class, "FT-OS2", 10);
		Desktop.press(editor, "View Order Status Downloads");
		m = Desktop.all(Desktop.dialog("Order Status Download History", 10), javax.swing.JTable.class).get(0).getModel();
		Desktop.settle(2);
		// Column 0 reads ... in both rows.
		assertEquals("... ...", m.getValueAt(0, 0) + " " + m.getValueAt(1, 0));
		// No Transaction Viewer is showing, so opening the list opened no file on its own.
		assertTrue(java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof javax.swing.JDialog
			&& "Transaction Viewer".equals(((javax.swing.JDialog)w).getTitle())));
		Desktop.dialog("Order Status Download History", 1).dispose();
		editor.dispose();
	}
}
