// Stand-in for the host platform, written from its callers.
package istad.chs.datatransfer;

import istad.chs.UserContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Lists the documents of an envelope; the one picked is shown and becomes TransactionViewer's selection. */
public class EnvelopeViewer {

    public static void activate(Component owner, UserContext context, boolean modal, Envelope env, String title) {
        activate(owner, context, modal, env, title, false);
    }

    public static void activate(Component owner, UserContext context, boolean modal, Envelope env, String title, boolean onTop) {
        Transaction[] a = new Transaction[env.getCount()];
        for (int i = 0; i < a.length; i++)
            a[i] = env.getTransaction(i);
        JList<Transaction> list = new JList<>(a);
        JTextArea text = new JTextArea(20, 60);
        text.setEditable(false);
        list.addListSelectionListener(e -> {
            Transaction t = list.getSelectedValue();
            TransactionViewer.setSelected(t);
            text.setText(t == null ? "" : t.getXML(true).replace("><", ">\n<"));
        });
        Window w = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        JDialog d = new JDialog(w, title + " (" + a.length + ")", modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        d.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(text)), BorderLayout.CENTER);
        d.setAlwaysOnTop(onTop);
        d.pack();
        d.setLocationRelativeTo(owner);
        d.setVisible(true);
    }
}
