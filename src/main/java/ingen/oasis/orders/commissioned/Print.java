/*
 * Builds and runs a modal dialog that decides how a commissioned order goes out: customer copy,
 * shipping status, manufacturer copy and warehouse picks. activate finds an owning frame or
 * dialog, wires the Enter and Escape keys, calls setValues with the transaction set and shows the
 * window. setValues tailors the send options and hides the order panel or the pick list when the
 * order has no lines of that kind. Pressing Ok runs print, which dispatches to printPO and
 * printPicks. Both read the checkboxes and the send-option combo, and their printer routes save
 * the set before anything is output.
 */
package ingen.oasis.orders.commissioned;

import ingen.oasis.orders.editor.PickEntry;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.orders.editor.SendDirect_dialog;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog that lets user decide whether to print, email, or submit an order to the factory.
 */
public class Print extends JDialog {
    /**
     * The transaction set being printed. It is assigned in setValues and read by every print path,
     * so setValues must run before print.
     */
    TransactionSet set;
    
    /**
     * Should we send the order to the vendor/supplier/manufacturer.  
     */
	public boolean isSend() {
        // The send option is read from the combo's display text, so these four tests depend on the
        // exact item strings added in initComponents and setValues. A null selection yields false.
        String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Sending Order");
	}
	public boolean isOfficePrint() {
        String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Office Copy");
	}
	public boolean isInternalChange() {
        String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Internal Change");
	}
	public boolean isSendDirect() {
        String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Send Direct!");
	}
    /**
     * Tries the enclosing frame first, then the enclosing dialog, so the dialog always has an
     * owner; if neither is found, nothing is shown. Because the dialog is modal, setVisible blocks
     * until it is disposed. Any exception from setValues or layout is reported against the calling
     * component.
     */
    public static void activate(Component cmp, TransactionSet set) {
        Print dlg = null;
        if (GUI.locateJFrame(cmp) != null) dlg = new Print(GUI.locateJFrame(cmp));
        else if (GUI.locateJDialog(cmp) != null) dlg = new Print(GUI.locateJDialog(cmp));
        if (dlg != null) {
            try {
                // Enter triggers Ok and Escape triggers Cancel.
                dlg.getRootPane().setDefaultButton(dlg.cmdPrint);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                dlg.setValues(set);
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            } catch (Exception ex) {
                dlg = null;
                Message.msg(cmp, "Error activating form", ex);
            }
        }
    }
    /**
     * The order of steps matters. Send Direct! is added and selected first, then admin mode may
     * override the choice with Internal Change, and last the office-copy preference may override
     * both.
     */
    public void setValues(TransactionSet set) throws Exception {
        this.set = set;      
        CHSC_PO po = set.getCustomerPO();
        Box boxMain = Box.createVerticalBox();
        // Only an order not yet transmitted gets Manufacturer Copy pre-checked. Send Direct! is
        // appended only when canESend accepts the manufacturer and order; otherwise a hold order
        // whose manufacturer is agency-holds-only shows a warning instead.
        if (! po.isTransmitted()) {
            String strManufacturerID = po.getManufacturerID();
            CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(set.getContext(), strManufacturerID);
            cbManufacturerCopy.setSelected(true);
            if (Specialization.getManufacturerSpecialization(set.getContext(), strManufacturerID).canESend(mfg, po)) {
                cmbSendOption.addItem("Send Direct!");
                cmbSendOption.setSelectedItem("Send Direct!");
            } else if (po.isHoldOrder() && mfg.isAgencyHoldsOnly()) {
                Message.msg(this, "Agency Hold Only!", "Do not send this hold order to the factory. Please print and file the hold order in the project file.\n\nWhen the order is released, OASIS will create a sales order for the factory.");
            }
        }
		if (po.isAdminMode()) {
			cmbSendOption.setSelectedItem("Internal Change");
		} else {
            // When this preference is Y, every action on the printer selector checks Customer
            // Copy. A new listener is added each time setValues runs.
            if (CHSC_PREFERENCES.getPreference("SEND_MESSAGE_CUSTOMER_COPY", "N").equals("Y")) {
                cmbPrinter.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cbCustomerCopy.setSelected(true);
                    }
                });
            }
		}
        // The panels are hidden rather than removed, because print uses their visibility to decide
        // which outputs to run.
        if (! hasPOLine(po)) pnlPO.setVisible(false);
        boolean bShowPicks = false;
        // One PickEntry is added for each pick the set returns. If the set returns none even
        // though a pick line exists, bShowPicks stays false and the pick list stays hidden.
        if (hasPickLine(po)) {
            for (CHSC_WHSE_PICK pick : set.getPicks(po)) {
                pnlPicks.add(new PickEntry(set, pick));
                bShowPicks = true;
            }
        }
        if (! bShowPicks) spPicks.setVisible(false);
  		if (CHSC_PREFERENCES.getPreference("PO_DEF_OFFICE_COPY", "N").equals("Y")) cmbSendOption.setSelectedItem("Office Copy");
	}
    /**
     * Returns true when at least one non-blank line did not come from a pick, and scans every line
     * without stopping early. Blank lines are ignored whatever their hint. For example, non-blank
     * lines with hints 3 and 0 make both this method and hasPickLine return true.
     */
    public boolean hasPOLine(CHSC_PO po) {
        boolean bHasPOLine = false;
        for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
            CHSC_POLINE line = po.getLine(nIndex);
            // source hint 3 marks lines filled by a warehouse pick
            if (! line.isBlank() && (line.getSourceHint() != 3)) {
                bHasPOLine = true;
            }
        }
        return bHasPOLine;
    }
    /**
     * Mirror of hasPOLine: returns true when some non-blank line has source hint 3.
     */
    public boolean hasPickLine(CHSC_PO po) {
        boolean bHasPickLine = false;
        for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++) {
            CHSC_POLINE line = po.getLine(nIndex);
            if (! line.isBlank() && (line.getSourceHint() == 3)) {
                bHasPickLine = true;
            }
        }
        return bHasPickLine;
    }
    /** Creates new form Print */
    public Print(JFrame parent) {
        // Modal dialog owned by the given frame. initComponents builds the widgets, which
        // setValues then fills.
        super(parent, true);
        initComponents();
    }
    public Print(JDialog parent) {
        super(parent, true);
        initComponents();
    }
    /**
     * Always a one-element vector holding the set's customer order. It is passed to PrintUtility
     * as the manufacturer-copy list.
     */
    public Vector<CHSC_PO> getSelectedPOs() {
        Vector<CHSC_PO> vPOS = new Vector<CHSC_PO>();
        vPOS.add(set.getCustomerPO());
        return vPOS;
    }
    /**
     * Internal Change goes straight to PrintUtility, with no printer choice and no save.
     * Otherwise, a checked Manufacturer Copy with Send Direct! opens the send-direct dialog. Any
     * other case asks for a printer, saves the set, and routes to the message sender when the
     * printer is a send-message target, or else to preview or hard copy.
     */
    void printPO() {
        try {
            if (isInternalChange()) {
                PrintUtility.getInstance().internalChange(this, set, getSelectedPOs());
            } else {
                if (cbManufacturerCopy.isSelected() && isSendDirect()) {
                    SendDirect_dialog.activate(this, set, set.getCustomerPO());
                } else {
                    String strPrinter = cmbPrinter.getPrinter(this);
                    // A null printer or a failed save skips all output, but the dialog is still
                    // disposed after the branches.
                    if ((strPrinter != null) && set.save()){
                        if (PrinterJob.isSendMessage(strPrinter)) {
                            // Null is passed instead of the order list when Manufacturer Copy is
                            // unchecked.
                            PrintUtility.getInstance().sendMessage(this, set, strPrinter, isOfficePrint(), cbManufacturerCopy.isSelected() ? getSelectedPOs() : null, cbCustomerCopy.isSelected(), cbShippingStatus.isSelected(), cbAsNew.isSelected(), cbSuppressReprint.isSelected());
                        } else {
                            // isInternalChange is always false here, because that case took the
                            // first branch.
                            PrintUtility.getInstance().previewOrHardCopy(this, set, strPrinter, isInternalChange(), isOfficePrint(), cbManufacturerCopy.isSelected() ? getSelectedPOs() : null, cbCustomerCopy.isSelected(), cbShippingStatus.isSelected(), cbAsNew.isSelected(), cbSuppressReprint.isSelected());
                        }
                    }
                }
            }
            dispose();
        } catch (Exception ex) {
            Message.msg(this, "Error printing orders", ex);
        }
    }
    /**
     * Prints each pick row whose print box is checked, using the chosen printer, after a
     * successful save. Each successful pick print marks the customer order transmitted and calls
     * endChanges. An incomplete pick shows a warning that it must be backordered or restocked. The
     * cast holds because setValues adds only PickEntry children to pnlPicks.
     */
    void printPicks() {
        try {
            String strPrinter = cmbPrinter.getPrinter(this);
            if ((strPrinter != null) && set.save()){
                boolean bCommit = false;
                for (Component cmp : pnlPicks.getComponents()) {
                    PickEntry pe = (PickEntry) cmp;
                    if (pe.isPrintSelected()) {
                        if (pe.doPrint(this, strPrinter)) {
                            set.getCustomerPO().setTransmitted("Y");
                            set.endChanges();
                            if (! pe.isComplete()) {
                                Message.msg(this, "Pick incomplete - need to backorder", "The pick could not be completed. Open the pick in the inventory application and set as backorder or receive new stock to complete pick.");
                            }
                        }
                    }
                }
                dispose();
            }
        } catch (Exception ex) {
            Message.msg(this, "Error printing orders", ex);
        }
    }
    /**
     * The order is printed only when its panel is visible and at least one of customer copy,
     * shipping status or manufacturer copy is checked. When picks are shown, they print next.
     * Then, if customer copy or shipping status is checked, the order prints again with
     * Manufacturer Copy unchecked. If neither part runs, a prompt asks what to print.
     */
    void print() {
        boolean bDidPrint = false;
        if (pnlPO.isVisible()) {
            if (cbCustomerCopy.isSelected() || cbShippingStatus.isSelected() || cbManufacturerCopy.isSelected()) {
                printPO();
                bDidPrint = true;
            }
        }
        if (spPicks.isVisible()) {
            printPicks();
            if (cbCustomerCopy.isSelected() || cbShippingStatus.isSelected()) {
                cbManufacturerCopy.setSelected(false);
                printPO();
            }
            bDidPrint = true;
        }
        if (! bDidPrint) Message.msg(this, "Nothing to print", "Did you want to print a customer copy, shipping status, manufacturer copy or an office copy");
        
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        cmdPrint = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        pnlPrint = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        cbCustomerCopy = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        cbShippingStatus = new javax.swing.JCheckBox();
        pnlPO = new javax.swing.JPanel();
        cbManufacturerCopy = new javax.swing.JCheckBox();
        cmbSendOption = new javax.swing.JComboBox<String>();
        spPicks = new javax.swing.JScrollPane();
        pnlPicks = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        cbAsNew = new javax.swing.JCheckBox();
        cbSuppressReprint = new javax.swing.JCheckBox();
        cmbPrinter = new istad.chs.swing.PrinterSelector();

        // Closing the window disposes it, just as Cancel does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Print PO");
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdPrint.setText("Ok");
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        pnlPrint.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        cbCustomerCopy.setText("Customer Copy");
        jPanel5.add(cbCustomerCopy);

        jPanel3.add(jPanel5);

        jPanel6.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        cbShippingStatus.setText("Customer Shipping Status");
        jPanel6.add(cbShippingStatus);

        jPanel3.add(jPanel6);

        pnlPO.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        cbManufacturerCopy.setText("Manufacturer Copy:  ");
        pnlPO.add(cbManufacturerCopy);

        // These are the starting items; setValues may append Send Direct!. The isSend-style tests
        // compare against these exact strings.
        cmbSendOption.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Sending Order", "Office Copy", "Internal Change" }));
        // Any send-option selection re-checks Manufacturer Copy.
        cmbSendOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSendOptionActionPerformed(evt);
            }
        });

        pnlPO.add(cmbSendOption);

        jPanel3.add(pnlPO);

        pnlPicks.setLayout(new javax.swing.BoxLayout(pnlPicks, javax.swing.BoxLayout.Y_AXIS));

        spPicks.setViewportView(pnlPicks);

        jPanel3.add(spPicks);

        jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        cbAsNew.setText("As new order ");
        jPanel7.add(cbAsNew);

        cbSuppressReprint.setText("Suppress \"Reprint of Existing Order\" message");
        jPanel7.add(cbSuppressReprint);

        jPanel2.add(jPanel7, java.awt.BorderLayout.SOUTH);

        pnlPrint.add(jPanel2, java.awt.BorderLayout.CENTER);

        // The printer selector sits at the top of the dialog; printPO and printPicks ask it for
        // the printer name.
        pnlPrint.add(cmbPrinter, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(pnlPrint, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
        print();
    }//GEN-LAST:event_cmdPrintActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmbSendOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbSendOptionActionPerformed
        cbManufacturerCopy.setSelected(true);
    }//GEN-LAST:event_cmbSendOptionActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox cbAsNew;
    private javax.swing.JCheckBox cbCustomerCopy;
    private javax.swing.JCheckBox cbManufacturerCopy;
    private javax.swing.JCheckBox cbShippingStatus;
    private javax.swing.JCheckBox cbSuppressReprint;
    private istad.chs.swing.PrinterSelector cmbPrinter;
    private javax.swing.JComboBox cmbSendOption;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdPrint;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel pnlPO;
    private javax.swing.JPanel pnlPicks;
    private javax.swing.JPanel pnlPrint;
    private javax.swing.JScrollPane spPicks;
    // End of variables declaration//GEN-END:variables

}
