package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.commissioned.OrderEditor;
import ingen.oasis.swing.dc.LabeledComboBox;

import istad.chs.orders.CHSC_POLINE;
import istad.sql.SQL;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J-ORD-8: what a save of a new commissioned order checks first (interapp Order.isDataValid and the editor's own checks). */
class ValidationTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, ORDERTYPE, ENTRYDATE, CREATEDATE) VALUES ('1', 30040, 'J3-DUP', 'N', 'J3C1', 'J3M1', 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
	}

	private static boolean save(OrderEditor ed) throws Exception
	{
		return Editors.onEDT(() -> ed.save());
	}

	@Test
	void saveRefusesBlankNumberDuplicateNumberAndMissingCSR() throws Exception
	{
		try(Dialogs d = new Dialogs("OK", "No"))
		{
			Editors.feature("ingen.oasis.orders.feature.NewCommissionedOrder", null);
			OrderEditor ed = Editors.showing(OrderEditor.class);
			Editors.type(ed.getControls().getManufacturer().getField(), "J3M1");
			Editors.type(ed.getControls().getCustomer().getField(), "J3C1");
			Editors.onEDT(() -> {
				CHSC_POLINE l = ed.getTransactionSet().getRows().get(0).getCustomerPOLine();
				l.setPartNumber("J3-V1");
				l.setQuantity(2);
				l.setNetPrice(new BigDecimal("50"));
				l.setCommission(new BigDecimal("5"));
				l.setSellPrice(new BigDecimal("50"));
				return null;
			});

			assertFalse(save(ed));
			assertTrue(d.text().contains("Invalid PO number"), d.text());

			Editors.type(ed.getControls().getPO().getField(), "J3-DUP");
			assertFalse(save(ed));
			assertTrue(d.text().contains("Found 1 other PO(s) with the same PO number"), d.text());

			Editors.type(ed.getControls().getPO().getField(), "J3-VAL-1");
			assertFalse(save(ed));
			assertTrue(d.text().contains("No CSR"), d.text());

			Editors.onEDT(() -> {
				((LabeledComboBox)ed.getControls().getComponent("CSR")).getField().setSelectedItem("J3CSR");
				return null;
			});
			assertTrue(save(ed), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		assertEquals(0, new BigDecimal("5").compareTo(SQL.getBigDecimal(TestDB.context().getAnyConnection(),
			"SELECT TOTALEARNINGS FROM CHSC_PO WHERE PONUMBER = 'J3-VAL-1'")));
	}
}
