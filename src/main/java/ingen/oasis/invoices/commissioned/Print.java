/*
 * Shows a modal print dialog for a single customer invoice. activate parents it on the editor's
 * frame or dialog, maps Enter to Ok and Escape to Cancel, stores the editor, set and invoice, then
 * shows it centred. Ok asks the printer selector for a printer and sends the invoice through a
 * PrintJob, closing the dialog only when printing succeeds; Cancel just closes it.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.invoices.editor.PrintJob;

import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class Print extends javax.swing.JDialog {

    InvoiceEditor ed;
    TransactionSet set;
    CHSC_INVOICE invoice;
    PrinterSelector cmbPrinter = new PrinterSelector();

    public static void activate(InvoiceEditor ed, TransactionSet set,
            CHSC_INVOICE invoice) {
        Print dlg = null;
        // A frame owner is preferred over a dialog owner; if neither is found, no dialog is shown.
        if (GUI.locateJFrame(ed) != null) {
            dlg = new Print(GUI.locateJFrame(ed));
        } else if (GUI.locateJDialog(ed) != null) {
            dlg = new Print(GUI.locateJDialog(ed));
        }
        if (dlg != null) {
            try {
                dlg.getRootPane().setDefaultButton(dlg.cmdPrint);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                // setValues must run before pack so that the printer selector it adds is included
                // in the dialog's size.
                dlg.setValues(ed, set, invoice);
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, ed);
                // Because the dialog is modal, setVisible blocks until it is closed.
                dlg.setVisible(true);
            } catch (Exception ex) {
                dlg = null;
                Message.msg(ed, "Error activating form", ex);
            }
        }
    }

    public void setValues(InvoiceEditor ed, TransactionSet set,
            CHSC_INVOICE invoice) throws Exception {
        this.ed = ed;
        this.set = set;
        this.invoice = invoice;
        // The printer selector is placed here rather than in initComponents, at the top of the
        // central panel.
        pnlPrint.add(cmbPrinter, BorderLayout.NORTH);
    }

    public Print(JFrame parent) {
        // The true flag makes the dialog modal.
        super(parent, true);
        initComponents();
    }

    public Print(JDialog parent) {
        super(parent, true);
        initComponents();
    }

    void print() {
        // A null printer means none was chosen, and the dialog stays open.
        String strPrinter = cmbPrinter.getPrinter(this);
        if (strPrinter != null) {
            try {
                PrintJob job = new PrintJob(ed, set);
                job.add(invoice, "CustomerInvoice", false, false, true, false);
                job.print(strPrinter);
                // Closes only after a successful print; on failure a message is shown and the
                // dialog stays open.
                dispose();
            } catch (Exception ex) {
                Message.msg(this, "Could not render print", ex);
            }
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        cmdPrint = new JButton();
        cmdCancel = new JButton();
        pnlPrint = new JPanel();

        // Closing the window disposes it, just as Cancel does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print invoice ....");
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdPrint.setText("Ok");
        cmdPrint.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        getContentPane().add(pnlPrint, BorderLayout.CENTER);

        pack();
    }

    private void cmdPrintActionPerformed(ActionEvent evt) {
        print();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private JButton cmdCancel;

    private JButton cmdPrint;

    private JPanel jPanel1;

    private JPanel pnlPrint;
}
