/*
 * Writes a specification page for the second line of order 30200 and checks for exactly one new
 * file in target/outbox named from OE-SP2 that holds the project and part number. File names
 * present before the run are left out of the count, so pages from earlier runs don't matter.
 */
package ingen.oasis.ordereditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.orders.editor.OrderEditor;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A specification page of the line in focus (ef:CreateSpecificationPage). */
@Timeout(60)
class SpecificationPageTest
{
	@BeforeAll
	static void rows() throws Exception
	{
		Editors.rows();
		TestDB.exec("INSERT INTO CHSC_PO (DBID, POID, PONUMBER, BUYSELL, DISTRIBUTORID, MANUFACTURERID, PROJECT, ORDERTYPE, CSRUSERID, TRANSMITTED, ENTRYDATE, CREATEDATE)"
				+ " VALUES ('1', 30200, 'OE-SPEC', 'N', 'OEC1', 'OEM1', 'Spec Job', 0, 'OECSR', 'Y', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)",
			"INSERT INTO CHSC_POLINE (DBID, POID, LINEUID, LINENUMBER, MANUFACTURERID, PARTNUMBER, QUANTITY, RELEASED, QUANTITYCODE, SELLPRICE, NETPRICE) VALUES"
				+ " ('1', 30200, 1, 1, 'OEM1', 'OE-SP1', 2, 2, '1', 10, 8), ('1', 30200, 2, 2, 'OEM1', 'OE-SP2', 1, 1, '1', 10, 8)");
	}

	@Test
	void specificationPageOfTheFocusedLineIsWritten() throws Exception
	{
		File outbox = new File("target/outbox");
		// If the outbox does not exist yet, nothing counts as already there.
		java.util.List<String> before = outbox.exists() ? java.util.Arrays.asList(outbox.list()) : java.util.List.of();
		try(Dialogs d = new Dialogs("OK"))
		{
			OrderEditor ed = Editors.open(30200);
			Editors.onEDT(() -> {
				// Row index 1 is OE-SP2, so the page must be named after that part and not after
				// OE-SP1.
				ed.getControls().getBOM().requestFocus(ed.getTransactionSet().getRows().get(1));
				return null;
			});
			Editors.editorFeature(ed, "CreateSpecificationPage");
			assertTrue(d.text().contains("Specification page written"), d.text());
			Editors.onEDT(() -> ed.closeWindow());
		}
		File[] pages = outbox.listFiles((dir, name) -> name.startsWith("Spec-OE-SP2") && !before.contains(name));
		// The filter accepts only new names starting with Spec-OE-SP2, so exactly one such page
		// must have been written.
		assertEquals(1, pages.length);
		String html = Files.readString(pages[0].toPath());
		assertTrue(html.contains("Spec Job") && html.contains("OE-SP2"), html);
	}
}
