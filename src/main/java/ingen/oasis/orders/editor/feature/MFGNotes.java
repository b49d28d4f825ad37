/*
 * Feature that displays manufacturer notes for the open order. For a resell transaction set, it
 * pops up a menu with one item for each manufacturer ID that resolves to a record, and choosing an
 * item shows that manufacturer's notes. Otherwise it uses the single manufacturer held by the
 * editor's manufacturer control. show joins the internal notes, customer copy terms and
 * manufacturing instructions and displays them only when the result is not blank.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MFGNotes extends FeatureWrapper {
    OrderEditor ed;

    public MFGNotes(OrderEditor ed) {
        super("ingen.oasis.orders.editor.feature.MFGNotes", "Notes", "1.0", "Show manufacturer notes in OASIS", null);
        this.ed = ed;
    }

    public void action(FeatureAction action) {
        TransactionSet ts = ed.getTransactionSet();
        if (ts.isResell()) {
            JPopupMenu menu = new JPopupMenu();

            // The cast relies on isResell being true only for the resell subclass of
            // TransactionSet.
            ingen.oasis.orders.resell.TransactionSet tsRS = (ingen.oasis.orders.resell.TransactionSet)ts;
            for (String strManufacturerID : tsRS.getManufacturerIDs()) {
                try {
                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(ts.getContext(), strManufacturerID);
                    // IDs with no manufacturer record get no menu item.
                    if (mfg != null) {
                        JMenuItem item = new JMenuItem(mfg.getManufacturerName());
                        menu.add(item);
                        item.addActionListener(new MFGShowNote(mfg));
                    }
                } catch (SQLException ex) {
                    // A failed lookup for one ID is logged and skipped, so the menu still lists
                    // the other manufacturers.
                    Debug.log(ex);
                }
            }
            // The popup opens at the top-left corner of the component that fired the action, so
            // the event source must be a Component.
            menu.show((Component)action.getEvent().getSource(), 0, 0);
        } else {
            CHSC_MANUFACTURERS mfg = ed.getControls().getManufacturer().getManufacturer();
            if (mfg != null) {
                show(mfg);
            }
        }
    }

    /**
     * Keeps one manufacturer per menu item, so each item shows its own notes.
     */
    class MFGShowNote implements ActionListener {
        CHSC_MANUFACTURERS mfg;

        public MFGShowNote(CHSC_MANUFACTURERS mfg) {
            this.mfg = mfg;
        }

        public void actionPerformed(ActionEvent e) {
            show(mfg);
        }
    }


    /**
     * Callers pass a non-null manufacturer. If all three fields are blank, no message is shown.
     */
    void show(CHSC_MANUFACTURERS mfg) {
        String str = "";

        str = StringExtras.concatNL(str, mfg.getInternalNotes());
        str = StringExtras.concatNL(str, mfg.getCustomerCopyTerms());
        str = StringExtras.concatNL(str, mfg.getMFGInstructions());

        if (!StringExtras.isBlankNULL(str)) {
            Message.msg(ed, "Internal notes for: " + mfg.getManufacturerName(), str);
        }
    }
}
