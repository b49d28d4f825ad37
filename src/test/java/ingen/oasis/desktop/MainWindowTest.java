/*
 * Starts the whole application through Main.main, finds the main window by the title Oasis, and
 * drives its two lists: applications, opened with Open, and reports, run with Run. Every window is
 * disposed after each test, so the next launch's lookups match only fresh windows.
 */
package ingen.oasis.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ingen.oasis.TestDB;
import ingen.oasis.core.IApplication;
import ingen.oasis.core.Main;
import ingen.oasis.invoices.InvoiceListPanel;
import ingen.oasis.orders.POListPanel;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The start's main window lists both applications, and Open shows each one's list panel; it lists the reports, and Run runs each. */
@Timeout(60)
class MainWindowTest
{
	@AfterEach
	void close() throws Exception
	{
		Desk.onEDT(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	void mainWindowOpensTheInvoicesAndOrdersPanels() throws Exception
	{
		TestDB.context();
		Main.main(new String[0]);
		JFrame main = Desk.frame("Oasis");
		// The first JList found depth first is the application list; its entries print as the
		// application names.
		JList<?> list = Desk.find(main.getContentPane(), JList.class, x -> true);
		List<String> names = new ArrayList<>();
		for(int n = 0; n < list.getModel().getSize(); n++)
			names.add(String.valueOf(list.getModel().getElementAt(n)));
		assertEquals(List.of("Invoices", "Orders"), names);
		AbstractButton open = Desk.find(main.getContentPane(), AbstractButton.class, x -> "Open".equals(x.getText()));

		// Selecting and clicking happen together on the event thread, so Open sees the new
		// selection.
		Desk.onEDT(() -> {
			list.setSelectedIndex(0);
			open.doClick();
			return null;
		});
		assertNotNull(Desk.find(Desk.frame("Invoices").getContentPane(), InvoiceListPanel.class, x -> true));
		Desk.onEDT(() -> {
			list.setSelectedIndex(1);
			open.doClick();
			return null;
		});
		assertNotNull(Desk.find(Desk.frame("Orders").getContentPane(), POListPanel.class, x -> true));
	}

	@Test
	void mainWindowListsAndRunsTheReports() throws Exception
	{
		TestDB.context();
		Main.main(new String[0]);
		JFrame main = Desk.frame("Oasis");
		// The report list is the first non-empty JList whose first entry is not an IApplication,
		// which passes over the application list.
		JList<?> list = Desk.find(main.getContentPane(), JList.class, x -> x.getModel().getSize() > 0 && !(x.getModel().getElementAt(0) instanceof IApplication));
		List<String> names = new ArrayList<>();
		for(int n = 0; n < list.getModel().getSize(); n++)
			names.add(String.valueOf(list.getModel().getElementAt(n)));
		assertEquals(List.of("Customizable Invoice Listing", "Customizable Order Listing"), names);
		AbstractButton run = Desk.find(main.getContentPane(), AbstractButton.class, x -> "Run".equals(x.getText()));
		for(int n = 0; n < names.size(); n++)
		{
			int nReport = n;
			Desk.onEDT(() -> {
				list.setSelectedIndex(nReport);
				run.doClick();
				return null;
			});
			// Each Run opens a Report dialog whose own Run starts the report; its status label
			// ends as Done: with the output path, or Failed.
			JDialog dlg = Desk.dialog("Report");
			Desk.press("Report", "Run");
			Desk.waitFor("the report", () -> status(dlg) != null);
			// Cuts the "Done: " prefix to get the path; a Failed status gives no file, and the
			// status becomes the failure message.
			assertTrue(new File(status(dlg).substring("Done: ".length())).isFile(), status(dlg));
			Desk.onEDT(() -> {
				dlg.dispose();
				return null;
			});
		}
	}

	/** The report dialog's closing status (Done or Failed), or null while it runs. */
	static String status(JDialog dlg)
	{
		// null until a label starting with Done: or Failed appears.
		JLabel status = Desk.find(dlg.getContentPane(), JLabel.class, x -> x.getText() != null && (x.getText().startsWith("Done: ") || x.getText().startsWith("Failed")));
		return status == null ? null : status.getText();
	}
}
