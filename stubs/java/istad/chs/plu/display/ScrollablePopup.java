// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_MANUFACTURERPARTSLISTDATA;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The part numbers of a manufacturer's parts list (CHSC_MANUFACTURERPARTSLISTDATA) starting
 * with the typed text, in a scrolling popup; accepting one tells the listeners (command = the part number).
 */
public class ScrollablePopup extends JPopupMenu {
    private static final int MAX = 200;
    private final DefaultListModel<String> parts = new DefaultListModel<>();
    private final JList<String> list = new JList<>(parts);
    private final JScrollPane scroll = new JScrollPane(list);
    private final List<ActionListener> listeners = new ArrayList<>();

    public ScrollablePopup(UserContext context, CHSC_PO po, boolean forQuotes) throws SQLException {
        scroll.setPreferredSize(new java.awt.Dimension(300, 200));
        add(scroll);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    acceptSelected();
            }
        });
    }

    /**
     * Lists the manufacturer's parts starting with the text: the index of an exact match,
     * -2 when parts start with it but none equals it, -1 when none does.
     */
    public int locate(CHSC_MANUFACTURERS mfg, String text) {
        parts.clear();
        if (mfg == null || text == null)
            return -1;
        for (CHSC_MANUFACTURERPARTSLISTDATA p : DBObject.rows(CHSC_MANUFACTURERPARTSLISTDATA.class, "MANUFACTURERID=? AND UPPER(PARTNUMBER) LIKE ? ORDER BY PARTNUMBER",
                mfg.getManufacturerID(), text.trim().toUpperCase() + "%")) {
            if (parts.size() >= MAX)
                break;
            parts.addElement(p.getString("PARTNUMBER"));
        }
        if (parts.isEmpty())
            return -1;
        int n = parts.indexOf(text.trim());
        list.setSelectedIndex(Math.max(n, 0));
        return n >= 0 ? n : -2;
    }

    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    /** Whether the component is (inside) this popup. */
    public boolean isPopup(Component c) {
        return c != null && (c == this || SwingUtilities.isDescendingFrom(c, this));
    }

    public void selectNext() {
        list.setSelectedIndex(Math.min(list.getSelectedIndex() + 1, parts.size() - 1));
        list.ensureIndexIsVisible(list.getSelectedIndex());
    }

    public void selectPrev() {
        list.setSelectedIndex(Math.max(list.getSelectedIndex() - 1, 0));
        list.ensureIndexIsVisible(list.getSelectedIndex());
    }

    /** Takes the selected part as the text typed so far and keeps the list open. */
    public void expandSelected() {
        String s = list.getSelectedValue();
        if (s != null)
            fire(s);
    }

    /** Takes the selected part and closes the list. */
    public void acceptSelected() {
        String s = list.getSelectedValue();
        setVisible(false);
        if (s != null)
            fire(s);
    }

    private void fire(String part) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, part);
        for (ActionListener l : new ArrayList<>(listeners))
            l.actionPerformed(e);
    }
}
