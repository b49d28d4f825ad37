/*
 * Modal dialog that lets the user pick a printer and choose which documents of a transaction set
 * to print. activate finds the editor's owning frame or dialog, builds the dialog, and assigns the
 * editor. It then calls setValues, which adds the printer selector and restores the checkbox
 * states from saved preferences, and shows the dialog. On Ok, print saves the editor unless the
 * printer is a preview, and printNow queues the ticked reports on one PrintJob. print then writes
 * the checkbox states back to preferences, commits the set's context and closes the dialog.
 * updateVisible keeps the enabled state of the option boxes in step with the recap and
 * customer-invoice boxes.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.editor.PrintJob;

import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;

import java.awt.BorderLayout;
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
import javax.swing.WindowConstants;

public class Print extends JDialog {
    /**
     * Editor that opened the dialog; assigned by activate, it is saved by print before a real
     * print and handed to PrintJob.
     */
    InvoiceEditor ed;
    /**
     * Transaction set whose customer and vendor invoices are printed; assigned in setValues, and
     * its context is committed after a successful print.
     */
    TransactionSet  set;
    /**
     * Printer chooser; it is placed at the top of pnlPrint by setValues, not by initComponents.
     */
    PrinterSelector cmbPrinter = new PrinterSelector();
    private JCheckBox cbCustomer;
    private JCheckBox cbCustomerInvoice;
    private JCheckBox cbDuplicate;
    private JCheckBox cbFile;
    private JCheckBox cbRecap;
    private JCheckBox cbShowLotLines;
    private JCheckBox cbVendorInvoice;
    private JButton cmdCancel;
    private JButton cmdPrint;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel pnlPrint;

    /**
     * A frame owner takes precedence over a dialog owner; if the editor sits in neither, no dialog
     * is created and the method returns without any message.
     */
    public static void activate(InvoiceEditor cmp,TransactionSet set) {
        Print dlg = null;
        if(GUI.locateJFrame(cmp) != null) {
            dlg = new Print(GUI.locateJFrame(cmp));
        } else if(GUI.locateJDialog(cmp) != null) {
            dlg = new Print(GUI.locateJDialog(cmp));
        }
        if(dlg != null) {
            try {
                // Makes Ok the default button, so Enter prints.
                dlg.getRootPane().setDefaultButton(dlg.cmdPrint);
                GUI.addESCListener(dlg,dlg.cmdCancel);
                dlg.ed = cmp;
                // Must run before pack so that the printer selector added here is included in the
                // dialog's size.
                dlg.setValues(set);
                dlg.pack();
                GUI.centerWindowOnWindow(dlg,cmp);
                // The dialog is modal, so this call returns only after the dialog has been closed.
                dlg.setVisible(true);
            } catch(Exception ex) {
                // Any failure while preparing or showing the dialog is reported against the
                // editor.
                dlg = null;
                Message.msg(cmp,"Error activating form",ex);
            }
        }
    }

    /************************************************************************************************/
    /* Name: setValues                                                                              */
    /* Set all controls to the proper values based on the transaction set and saved preferences.    */
    /************************************************************************************************/
    public void setValues(TransactionSet set) throws Exception {
        this.set        = set;
        pnlPrint.add(cmbPrinter,BorderLayout.NORTH);
        // Keys are the class name plus the box name, e.g.
        // ingen.oasis.invoices.resell.Print.cbRecap; print writes back to the same keys after a
        // successful print.
        Preferences.get(Print.class.getName() + ".cbCustomerInvoice",cbCustomerInvoice,true);
        Preferences.get(Print.class.getName() + ".cbVendorInvoice",cbVendorInvoice);
        Preferences.get(Print.class.getName() + ".cbRecap",cbRecap);
        Preferences.get(Print.class.getName() + ".cbCustomer",cbCustomer,true);
        Preferences.get(Print.class.getName() + ".cbDuplicate",cbDuplicate,true);
        Preferences.get(Print.class.getName() + ".cbFile",cbFile,true);
        Preferences.get(Print.class.getName() + ".cbShowLotLines",cbShowLotLines);
        Preferences.get(Print.class.getName() + ".cbRecap",cbRecap);

        // Restored selections must be reflected in the enabled states, because the listeners only
        // react to user clicks.
        updateVisible();
    }

    /**
     * Builds the controls only; ed and set stay null until activate and setValues assign them.
     */
    public Print(JFrame parent) {
        super(parent, true);
        initComponents();
    }

    public Print(JDialog parent) {
        super(parent, true);
        initComponents();
    }

    /************************************************************************************************/
    /* Name: print                                                                                  */
    /* print method.                                                                                */
    /************************************************************************************************/
    void print() {
        // A null printer means no choice was made, so nothing happens and the dialog stays open.
        String strPrinter = cmbPrinter.getPrinter(this);
        if(strPrinter != null) {
            try {
                // Preview output skips saving; for any other printer, a false return from ed.save
                // stops here and leaves the dialog open.
                if(PrinterJob.isPreview(strPrinter) || ed.save()) {
                    printNow(strPrinter);
                    // Preferences are stored only after printNow returns, so a failed print keeps
                    // the earlier defaults.
                    Preferences.set(Print.class.getName() + ".cbCustomerInvoice",cbCustomerInvoice);
                    Preferences.set(Print.class.getName() + ".cbVendorInvoice",cbVendorInvoice);
                    Preferences.set(Print.class.getName() + ".cbCustomer",cbCustomer);
                    Preferences.set(Print.class.getName() + ".cbDuplicate",cbDuplicate);
                    Preferences.set(Print.class.getName() + ".cbFile",cbFile);
                    Preferences.set(Print.class.getName() + ".cbShowLotLines",cbShowLotLines);
                    Preferences.set(Print.class.getName() + ".cbRecap",cbRecap);
                    // Commit and dispose happen only after a successful print; on an exception the
                    // dialog stays open and the message is shown.
                    set.getContext().commit();
                    dispose();
                }
            } catch(Exception ex) {
                Message.msg(this,"Could not render print",ex);
            }
        }
    }

    /************************************************************************************************/
    /* Name: printNow                                                                               */
    /* Prints the requested reports.                                                                */
    /************************************************************************************************/
    public void printNow(String strPrinter) throws Exception {
        // All reports are queued on one job and sent together by the final print call; e.g. recap
        // off with both invoice boxes ticked queues the customer invoice and then the vendor
        // invoice.
        PrintJob job = new PrintJob(ed,set);
        // updateVisible only disables boxes and keeps their selection, so with recap ticked the
        // customer and vendor invoices are skipped even when their boxes are still ticked.
        if(cbRecap.isSelected()) {
            job.addRecap(set.getCustomerInvoice(),"Customer Invoice# " + set.getCustomerInvoice().getInvoiceNumber());
        }
        if(!cbRecap.isSelected() && cbCustomerInvoice.isSelected()) {
            // The booleans come from the option boxes in the order file, customer, duplicate, show
            // lot lines.
            job.add(set.getCustomerInvoice(),"Customer Invoice# " + set.getCustomerInvoice().getInvoiceNumber(),cbFile.isSelected(),cbCustomer.isSelected(),cbDuplicate.isSelected(),cbShowLotLines.isSelected());
        }
        if(!cbRecap.isSelected() && cbVendorInvoice.isSelected()) {
            // The vendor invoice ignores the option boxes and always passes false, false, true,
            // false in the same argument positions as the customer call.
            job.add(set.getVendorInvoice(),"Vendor Invoice# " + set.getVendorInvoice().getInvoiceNumber(),false,false,true,false);
        }
        job.print(strPrinter);
    }

    /************************************************************************************************/
    /* Name: updateVisible                                                                          */
    /* Updates the enabled status of some of them                                                   */
    /************************************************************************************************/
    void updateVisible() {
        // Everything is enabled first. Recap then disables every other box; with recap off, an
        // unticked customer invoice disables only its four option boxes, and vendor invoice stays
        // enabled. Selections are never changed.
        cbRecap.setEnabled(true);
        cbVendorInvoice.setEnabled(true);
        cbCustomerInvoice.setEnabled(true);
        cbCustomer.setEnabled(true);
        cbDuplicate.setEnabled(true);
        cbFile.setEnabled(true);
        cbShowLotLines.setEnabled(true);
        if(cbRecap.isSelected()) {
            cbVendorInvoice.setEnabled(false);
            cbCustomerInvoice.setEnabled(false);
            cbCustomer.setEnabled(false);
            cbDuplicate.setEnabled(false);
            cbFile.setEnabled(false);
            cbShowLotLines.setEnabled(false);
        } else if (!cbCustomerInvoice.isSelected()) {
            cbCustomer.setEnabled(false);
            cbDuplicate.setEnabled(false);
            cbFile.setEnabled(false);
            cbShowLotLines.setEnabled(false);
        }
    }

    /************************************************************************************************/
    /* Name: initComponents                                                                         */
    /* This method is called from within the constructor to initialize the form.                    */
    /************************************************************************************************/
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdPrint = new JButton();
        cmdCancel = new JButton();
        pnlPrint = new JPanel();
        jPanel2 = new JPanel();
        cbCustomerInvoice = new JCheckBox();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        cbCustomer = new JCheckBox();
        cbDuplicate = new JCheckBox();
        cbFile = new JCheckBox();
        cbShowLotLines = new JCheckBox();
        cbVendorInvoice = new JCheckBox();
        cbRecap = new JCheckBox();

        // Closing the window disposes it, the same as Cancel.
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

        pnlPrint.setLayout(new BorderLayout());

        // Five rows: customer invoice, the copies row, show lot lines, vendor invoice and recap.
        jPanel2.setLayout(new GridLayout(5, 1));

        // Starting selections, which setValues then overwrites from preferences; only recap starts
        // unticked.
        cbCustomerInvoice.setSelected(true);
        cbCustomerInvoice.setText("Print Customer Invoice");
        cbCustomerInvoice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCustomerInvoiceActionPerformed(evt);
            }
        });

        jPanel2.add(cbCustomerInvoice);

        // The copies row uses no gaps and holds the three copy boxes next to an indented label.
        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        jLabel1.setText("          Copies");
        jPanel3.add(jLabel1);

        cbCustomer.setSelected(true);
        cbCustomer.setText("Customer");
        jPanel3.add(cbCustomer);

        cbDuplicate.setSelected(true);
        cbDuplicate.setText("Duplicate");
        jPanel3.add(cbDuplicate);

        cbFile.setSelected(true);
        cbFile.setText("File");
        jPanel3.add(cbFile);

        jPanel2.add(jPanel3);

        cbShowLotLines.setSelected(true);
        cbShowLotLines.setText("Show Lot Lines");
        cbShowLotLines.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel2.add(cbShowLotLines);

        cbVendorInvoice.setSelected(true);
        cbVendorInvoice.setText("Print Vendor Invoice");
        jPanel2.add(cbVendorInvoice);

        cbRecap.setText("Recap (internal)");
        cbRecap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbRecapActionPerformed(evt);
            }
        });

        jPanel2.add(cbRecap);

        pnlPrint.add(jPanel2, BorderLayout.CENTER);

        getContentPane().add(pnlPrint, BorderLayout.CENTER);

        // Sizes the dialog before the printer selector is added; activate packs again after
        // setValues.
        pack();
    }

    private void cmdPrintActionPerformed(ActionEvent evt) {
        print();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Only the customer-invoice and recap boxes affect enabled states, so only their listeners
     * re-run updateVisible.
     */
    private void cbCustomerInvoiceActionPerformed(ActionEvent evt) {
        updateVisible();
    }

    private void cbRecapActionPerformed(ActionEvent evt) {
        updateVisible();
    }
}
