/*
 * Order-editor feature that brings back PO notes from earlier revisions. recall shows a popup with
 * one RecallPreviousNotes_menu entry for each history record that has non-blank notes, and those
 * entries write into the text area. recallOne instead appends the latest revision's notes straight
 * onto the PO. Both refuse when the order is transmitted and cannot be changed.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class RecallPreviousNotes extends FeatureWrapper {
    OrderEditor ed;
    CHSC_PO             po;

    public RecallPreviousNotes(OrderEditor ed, boolean bShortPath) {
        // bShortPath selects a short feature ID instead of the fully qualified one.
        super((bShortPath) ? "RecalPreviousNotes" : "ingen.oasis.orders.editor.feature.RecalPreviousNotes", "Recall Previous Notes", "1.0", "Recall notes from previous release",null);
        this.ed=ed;
    }

    /**
     * setPO and setTextArea must be called before action, since recall uses po and hands ta to
     * every menu entry.
     */
    public void setPO(CHSC_PO po)                   {this.po=po; }
    public void setTextArea(JTextArea ta)           {this.ta=ta; }
    
    JTextArea       ta=null;

    public void action(FeatureAction action) {
        Component       cmp=action.getComponent();
        // The popup is anchored to the event source when it is a Component, otherwise to the
        // action's component.
        if ((action.getEvent()!=null)&&(action.getEvent().getSource() instanceof Component))
            cmp=(Component) action.getEvent().getSource();
        if (recall(cmp, ed.getTransactionSet(), po, ta))
            ed.getControls().setValues();
    }

    /**
     * Example: with current notes "A" and latest history notes "B", the PO notes become "A", a
     * blank line, a dashed separator line, then "B". If the current notes are blank, they become
     * just "B".
     */
    public static boolean recallOne(Component cmp, UserContext context, CHSC_PO po)
    {
        boolean         bApplied=false;

        if (po.isTransmitted())
        {
            Message.msg(cmp, "Order not editable", "Unable to recall previous notes when order is not in change mode. Use revisions tab to view previous notes without modifying the order.");
            return false;
        }
        try
        {
            CHSC_PO_HISTORY   ah[]=CHSC_PO_HISTORY.getHistory(context, po);
            if ((ah!=null)&&(ah.length != 0))
            {
                // The last element of the history array is the one used.
                String  str=ah[ah.length-1].getPONotes();
                String  strLast=po.getPONotes();
                if (StringExtras.isBlankNULL(strLast))
                    po.setPONotes(str);
                else
                    po.setPONotes(strLast+"\n\n---------- ---------- ---------- ----------\n"+str);
                bApplied=true;
            }
            else
                Message.msg(cmp, "No history", "Could not find previous revision - no notes availalbe.");
        }
        catch (Exception ex) {
            Message.msg(cmp, "Error pasting order BOM", ex);
        }
        return bApplied;
    }

    public static boolean recall(Component cmp, ITransactionSet set, CHSC_PO po, JTextArea ta)
    {
        boolean         bApplied=false;

        // A transmitted vendor PO can still be edited while the customer PO is not transmitted. In
        // that case its action is set to 3 and the recall continues.
        if (po.isTransmitted())
            if (set.getCustomerPO().isTransmitted())
            {
                Message.msg(cmp, "Order not editable", "Unable to recall previous notes when order is not in change mode. Use revisions tab to view previous notes without modifying the order.");
                return false;
            }
            else
                po.setAction(3);
        try
        {
            CHSC_PO_HISTORY   ah[]=CHSC_PO_HISTORY.getHistory(set.getContext(), po);
            if ((ah!=null)&&(ah.length != 0))
            {
                JPopupMenu      popup=new JPopupMenu();
                for (CHSC_PO_HISTORY poh : ah)
                    if (!StringExtras.isBlankNULL(poh.getPONotes()))
                        popup.add(new RecallPreviousNotes_menu(po, poh, ta));
                // If every history record has blank notes, the popup is shown with no items.
                popup.show(cmp, 0,0);
            }
            else
                Message.msg(cmp, "No history", "Could not find previous revision - no notes availalbe.");
        }
        catch (Exception ex) {
            Message.msg(cmp, "Error pasting order BOM", ex);
        }
        return bApplied;
    }

}
