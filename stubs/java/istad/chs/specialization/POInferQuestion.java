// Stand-in for the host platform, written from its callers.
package istad.chs.specialization;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks which manufacturer quote an order's lines come from. */
public class POInferQuestion {

    /** The quote number entered (the given one kept when cancelled). */
    public static String activate(Component owner, String quote) {
        String s = JOptionPane.showInputDialog(owner, "Manufacturer quote number for the parts looked up:", quote == null ? "" : quote);
        return s == null ? quote : s.trim();
    }
}
