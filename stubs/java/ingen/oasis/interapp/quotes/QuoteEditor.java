// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.quotes;

import istad.chs.UserContext;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.sql.DBObject;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Opens quotes for other modules. The quotes module is not part of the stand-in, so a quote is
 * shown read-only: its fields and their values.
 */
public class QuoteEditor {
	private static final QuoteEditor instance = new QuoteEditor();

	public static QuoteEditor getInstance() {
		return instance;
	}

	public void editQuote(Component parent, UserContext context, String strDBID, int nQuoteID) throws Exception {
		CHSC_QUOTE quote = CHSC_QUOTE_Factory.getInstance().getQuote(context, strDBID, nQuoteID);
		if (quote == null) {
			JOptionPane.showMessageDialog(parent, "Quote " + strDBID + ":" + nQuoteID + " was not found.", "Quote", JOptionPane.WARNING_MESSAGE);
			return;
		}
		List<String> cols = DBObject.columnsOf(context.getAnyConnection(), "CHSC_QUOTE");
		Object[][] rows = new Object[cols.size()][];
		for (int n = 0; n < rows.length; n++)
			rows[n] = new Object[] { cols.get(n), quote.get(cols.get(n)) };
		JOptionPane.showMessageDialog(parent, new JScrollPane(new JTable(rows, new String[] { "Field", "Value" })),
				"Quote " + quote.getQuoteNumber(), JOptionPane.INFORMATION_MESSAGE);
	}
}
