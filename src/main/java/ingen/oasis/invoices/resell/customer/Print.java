/*
 * A modal dialog that prints a resell customer invoice. activate finds the owning frame or dialog,
 * builds the dialog, attaches the editor and transaction set, restores the four checkbox choices
 * from preferences and shows it. Because the dialog is modal, setVisible blocks until it is
 * disposed. Ok, or Enter as the default button, runs print(): it asks for a printer, saves the
 * editor unless the output is a preview, hands the set's customer invoice and the checkbox choices
 * to a PrintJob, stores the choices and closes. Cancel or Escape just disposes.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.invoices.editor.PrintJob;

import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Print extends JDialog
{
    /**
     * Editor that must save before a non-preview print and that is handed to the PrintJob;
     * activate assigns it before the dialog is shown, so print() can rely on it.
     */
    InvoiceEditor ed;
    /**
     * Set whose customer invoice is printed; assigned in setValues.
     */
    TransactionSet set;
    public static void activate(InvoiceEditor cmp, TransactionSet set)
    {
        Print dlg = null;
        // A frame parent is tried first, then a dialog; if the component sits in neither, dlg
        // stays null and nothing is shown.
        if (GUI.locateJFrame(cmp) != null)
            dlg = new Print(GUI.locateJFrame(cmp));
        else if (GUI.locateJDialog(cmp) != null)
            dlg = new Print(GUI.locateJDialog(cmp));

        if (dlg != null)
        {
            try
            {
                // All wiring happens before setVisible, because the modal dialog blocks at that
                // call until it is closed.
                dlg.getRootPane().setDefaultButton(dlg.cmdPrint);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                dlg.ed = cmp;
                // ed is assigned before setValues and before display, since print() and printNow()
                // both use it.
                dlg.setValues(set);
                
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            }
            catch (Exception ex)
            {
                // Any setup failure is reported against the editor component, and the dialog is
                // dropped.
                dlg = null;
                Message.msg(cmp, "Error activating form", ex);
            }
        }
    }

    public void setValues(TransactionSet set) throws Exception
    {
        this.set = set;
        // Adding the printer selector to pnlPrint takes it out of the content pane's north slot,
        // where initComponents put it, because a Swing component has only one parent.
        pnlPrint.add(cmbPrinter, "North");
        // Each checkbox is restored under its own key, and print() writes the same four keys back,
        // so renaming a key means changing both places.
        Preferences.get("ingen.oasis.invoices.resell.Print.cbCustomer", cbCustomer, true);
        Preferences.get("ingen.oasis.invoices.resell.Print.cbDuplicate", cbDuplicate, true);
        Preferences.get("ingen.oasis.invoices.resell.Print.cbFile", cbFile, true);
        Preferences.get("ingen.oasis.invoices.resell.Print.cbShowLotLines", cbShowLotLines);
    }

    /** Creates new form Print */
    public Print(JFrame parent)
    {
        super(parent, true);
        initComponents();
    }

    public Print(JDialog parent)
    {
        super(parent, true);
        initComponents();
    }

    void print()
    {
        // A null printer name leaves the dialog open and does nothing.
        String strPrinter = cmbPrinter.getPrinter(this);
        if (strPrinter != null)
        {
            try
            {
                // Preview output skips the save; a real print goes ahead only when ed.save()
                // returns true, otherwise the dialog stays open.
                if (PrinterJob.isPreview(strPrinter) || ed.save())
                {
                    printNow(strPrinter);
                    // Choices are stored only after printNow returns without error, so a failed
                    // print keeps both the previous preferences and the dialog.
                    Preferences.set("ingen.oasis.invoices.resell.Print.cbCustomer", cbCustomer);
                    Preferences.set("ingen.oasis.invoices.resell.Print.cbDuplicate", cbDuplicate);
                    Preferences.set("ingen.oasis.invoices.resell.Print.cbFile", cbFile);
                    Preferences.set("ingen.oasis.invoices.resell.Print.cbShowLotLines", cbShowLotLines);
                    dispose();
                }
            }
            catch (Exception ex)
            {
                // Save or rendering errors are shown, and the dialog stays open for another try.
                Message.msg(this, "Could not render print", ex);
            }
        }
    }

    public void printNow(String strPrinter) throws Exception
    {
        // One job covers the customer invoice; the flags are passed in the order file copy,
        // customer copy, duplicate copy, show lot lines.
        PrintJob job = new PrintJob(ed, set);
        job.add(set.getCustomerInvoice(), "CustomerInvoice", cbFile.isSelected(), cbCustomer.isSelected(), cbDuplicate.isSelected(), cbShowLotLines.isSelected());
        job.print(strPrinter);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
//GEN-BEGIN:initComponents
    private void initComponents()
    {
        jPanel1 = new JPanel();
        cmdPrint = new JButton();
        cmdCancel = new JButton();
        pnlPrint = new JPanel();
        jPanel2 = new JPanel();
        cbCustomer = new JCheckBox();
        cbDuplicate = new JCheckBox();
        cbFile = new JCheckBox();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        cbShowLotLines = new JCheckBox();
        cmbPrinter = new PrinterSelector();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Print invoice ....");
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdPrint.setText("Ok");
        cmdPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, "South");

        pnlPrint.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Four rows: the three copy checkboxes, then the row panel holding the lot-line box.
        jPanel2.setLayout(new GridLayout(4, 1));

        cbCustomer.setSelected(true);
        cbCustomer.setText("Customer Copy");
        jPanel2.add(cbCustomer);

        cbDuplicate.setSelected(true);
        cbDuplicate.setText("Duplicate Copy");
        jPanel2.add(cbDuplicate);

        cbFile.setSelected(true);
        cbFile.setText("File Copy");
        jPanel2.add(cbFile);

        // Centered with no gaps; the blank label pushes the lot-line box to the right of the copy
        // boxes.
        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        jLabel1.setText("                    ");
        jPanel3.add(jLabel1);

        cbShowLotLines.setSelected(true);
        cbShowLotLines.setText("Show Lot Lines");
        cbShowLotLines.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel3.add(cbShowLotLines);

        jPanel2.add(jPanel3);

        pnlPrint.add(jPanel2);

        getContentPane().add(pnlPrint, "Center");

        // The selector sits here only until setValues moves it into pnlPrint.
        getContentPane().add(cmbPrinter, "North");

        pack();
    }
//GEN-END:initComponents

    private void cmdPrintActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cmdPrintActionPerformed
        print();

    }//GEN-LAST:event_cmdPrintActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cmdCancelActionPerformed
        dispose();

    }//GEN-LAST:event_cmdCancelActionPerformed

// Variables declaration//GEN-BEGIN:variables
    private JCheckBox cbCustomer;
    private JCheckBox cbDuplicate;
    private JCheckBox cbFile;
    private JCheckBox cbShowLotLines;
    private PrinterSelector cmbPrinter;
    private JButton cmdCancel;
    private JButton cmdPrint;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel pnlPrint;
// End of variables declaration//GEN-END:variables

}
