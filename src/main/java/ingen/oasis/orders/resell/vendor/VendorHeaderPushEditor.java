/*
 * Shows a modal dialog listing, for each vendor PO in a transaction set that has not been
 * transmitted, the header fields that differ from the customer PO, and copies the checked ones
 * across. activate builds the dialog and calls setValues, which fills pnlContent with one
 * VendorOrder panel per vendor PO that reports changes and collects a key describing them. The
 * dialog is shown only when there are changes and that key differs from the caller's trigger
 * buffer. The trigger buffer is shared with the caller across calls and is left holding the latest
 * key. Ok runs accept on every panel and sets bOk, while Cancel or closing the window leaves it
 * false.
 */
package ingen.oasis.orders.resell.vendor;

import ingen.oasis.orders.resell.OrderEditor;
import ingen.oasis.orders.resell.TransactionSet;
import ingen.oasis.orders.resell.vendor.change.VendorOrder;

import istad.chs.orders.CHSC_PO;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JDialog;

public class VendorHeaderPushEditor extends JDialog {
    
    /**
     * True when nothing needs asking or the user pressed Ok with no error; activate returns this
     * value.
     */
    boolean bOk = false;
    TransactionSet set;
    /**
     * Filled by VendorOrder.hasChanges during setValues and compared with the caller's trigger
     * text to decide whether this exact set of differences was already offered.
     */
    StringBuilder sbVendorPushEditorKey = new StringBuilder();
    
    // ----------------------------------------------------------------------
    public static boolean activate (OrderEditor oe, TransactionSet set, StringBuilder sbVendorPushEditorTrigger) {

        // Stays false if any step in the try throws, because the dialog's result is copied in only
        // at the end.
        boolean bOk = false;
        VendorHeaderPushEditor dlg = new VendorHeaderPushEditor(oe);
        
        try {
            
            dlg.getRootPane().setDefaultButton(dlg.cmdOk);
            GUI.addESCListener(dlg, dlg.cmdCancel);
            // Must run before the bOk test below, because it decides bOk and builds the key.
            dlg.setValues(set);
            dlg.setSize(500,400);
            GUI.centerWindowOnWindow(dlg, oe);

            // If setValues found no changes, the trigger is neither cleared nor shown, and the
            // current key is simply appended to it.
            if (!dlg.bOk) {
                // If the key equals the trigger, the same differences were handled on the previous
                // call, so they are not offered again.
                if (!dlg.sbVendorPushEditorKey.toString().equals(sbVendorPushEditorTrigger.toString())) {
                    dlg.setVisible(true); // blocks until dispose
                } else {
                    // Counts as accepted without showing anything; no change is copied to a vendor
                    // PO on this path.
                    dlg.bOk = true;
                }
                // Cleared in both branches, so after the append below the trigger holds exactly
                // this call's key, for example K2 instead of K1.
                sbVendorPushEditorTrigger.setLength(0);
            }
            sbVendorPushEditorTrigger.append(dlg.sbVendorPushEditorKey.toString());
            bOk = dlg.bOk;
            
        } catch (Exception ex) {
            dlg = null;
            // Any exception, including an SQLException from setValues, is reported to the user,
            // and activate returns false.
            Message.msg(oe, "Error activating form", ex);
        }
        
        return bOk;
        
    }
    /** Creates new form VendorHeaderPushEditor */
    public VendorHeaderPushEditor(OrderEditor oe) {
        // Modal with the order editor as owner, so setVisible in activate blocks until accept or
        // Cancel disposes the dialog.
        super(oe, true);
        initComponents();
    }

    /**
     * Starts bOk at true and clears it as soon as one untransmitted vendor PO reports a change,
     * adding that VendorOrder to pnlContent. Transmitted vendor POs are skipped, so an empty or
     * fully transmitted list leaves bOk true and the panel empty.
     */
    void setValues(TransactionSet set) throws SQLException {
        
        this.set = set;
        
        CHSC_PO poNow = set.getCustomerPO();
        bOk = true;
        
        for (CHSC_PO poVendor : set.getVendorPOs()) {
            if (!poVendor.isTransmitted()) {
                
                // Pairs the current customer PO with one vendor PO; hasChanges also appends to the
                // shared key builder.
                VendorOrder vo = new VendorOrder(set, poNow, poVendor);
                
                if (vo.hasChanges(sbVendorPushEditorKey)) {
                    
                    pnlContent.add(vo);
                    bOk = false;
                    
                }
                
            }
        }
        
    }
    
    /**
     * Applies the panels in their on-screen order. If one throws, the rest are not applied, bOk
     * stays false and the dialog stays open with an error, while earlier panels keep the changes
     * already made.
     */
    void accept() {
        
        try {
        
            for (Component cmp : pnlContent.getComponents()) {
                if (cmp instanceof VendorOrder) {
                    VendorOrder vo = (VendorOrder) cmp;
                    vo.accept();
                }
            }
            bOk = true;
            dispose();
            
        } catch (Exception ex) {
            Message.msg(this, "Error accepting changes to vendor PO", ex);
        }
        
    }
    
    /**
     * Backs Select All and Select None by setting every VendorOrder panel's check state; other
     * components are ignored.
     */
    void selectChecked(boolean b) {
        
        for (Component cmp : pnlContent.getComponents()) {
            if (cmp instanceof VendorOrder) {
                VendorOrder vo = (VendorOrder) cmp;
                vo.setChecked(b);
            }
        }
        
    }
    
    //******************************************************************************//
    // <editor-fold defaultstate="collapsed" desc=" Windows Gen Code ">
    // ----------------------------------------------------------------------      //
    // Generated Code                                                               //
    private void initComponents() {//GEN-BEGIN:initComponents

        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        cmdSelectAll = new javax.swing.JButton();
        cmdSelectNone = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        pnlContent = new javax.swing.JPanel();

        // Closing from the title bar disposes without setting bOk, so it behaves like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Header changed - update vendor orders?");
        jLabel1.setText("Copy the following changes to related vendor orders?");
        getContentPane().add(jLabel1, java.awt.BorderLayout.PAGE_START);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        cmdSelectAll.setText("Select All");
        cmdSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSelectAllActionPerformed(evt);
            }
        });

        jPanel1.add(cmdSelectAll);

        cmdSelectNone.setText("Select None");
        cmdSelectNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSelectNoneActionPerformed(evt);
            }
        });

        jPanel1.add(cmdSelectNone);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // VendorOrder panels stack vertically; the wrapping left-aligned panel inside the scroll
        // pane keeps them at their preferred width.
        pnlContent.setLayout(new javax.swing.BoxLayout(pnlContent, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.add(pnlContent);

        jScrollPane1.setViewportView(jPanel2);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed
        accept();
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        // Leaves bOk false, so activate returns false and no change is copied.
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdSelectAllActionPerformed
        selectChecked(true);
    }//GEN-LAST:event_cmdSelectAllActionPerformed

    private void cmdSelectNoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdSelectNoneActionPerformed
        selectChecked(false);
    }//GEN-LAST:event_cmdSelectNoneActionPerformed
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOk;
    private javax.swing.JButton cmdSelectAll;
    private javax.swing.JButton cmdSelectNone;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnlContent;
    // End of variables declaration//GEN-END:variables
// ----------------------------------------------------------------------      //
// </editor-fold>                                                               //
    //******************************************************************************//    
}
