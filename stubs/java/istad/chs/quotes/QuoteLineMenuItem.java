// Stand-in for the host platform, written from its callers.
package istad.chs.quotes;

import istad.chs.supervisor.CHSC_MANUFACTURERS;

import javax.swing.JMenuItem;

/** A manufacturer offered in a cell's choice list: its display ID and name. */
public class QuoteLineMenuItem extends JMenuItem {

    public QuoteLineMenuItem(CHSC_MANUFACTURERS mfg) {
        super(mfg.getString("DISPLAYID") + " - " + mfg.getManufacturerName());
    }
}
