/*
 * Modal dialog in which a user picks order lines to cancel or restore, gives a reason and sends
 * the change. activate finds a parent window, builds the dialog and calls setValues, which loads a
 * Request_model into the table and picks columns by commission status. The Print button cancels
 * each selected row and sends the request directly when the manufacturer's specialization allows
 * e-sending, otherwise through the chosen printer or message target. After a send it marks the
 * customer PO transmitted, saves, and may close the order. The Cancel button first restores the
 * prior revision from history while the PO is still untransmitted.
 */
package ingen.oasis.orders.editor.cancel;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.orders.editor.PrintUtility;

import istad.chs.Frame;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.util.Vector;

import norian.swing.spell.HighlighterFactory;

public class Request_dialog extends javax.swing.JDialog {

    /**
     * Editor that doRevert closes before reopening the restored PO.
     */
    OrderEditor ed;
    TransactionSet set;
    /**
     * Row model built in setValues; print and the All/None buttons read it, so setValues must run
     * before the dialog is shown.
     */
    Request_model model;

    public static void activate(OrderEditor cmp, TransactionSet set, boolean bCancel) {

        Request_dialog dlg = null;

        // Only a warning: the dialog still opens after it is dismissed.
        if (!set.getCustomerPO().isTransmitted()) {
            Message.msg(
                    cmp //eventual modal window parent
                    , "Pending change" //form title
                    , "A change to the order is pending. Complete the change then initiate the RMA request.");
        }

        try {
            // An enclosing dialog is preferred over a frame as owner; if neither is found no
            // dialog is shown.
            if (GUI.locateJDialog(cmp) != null) {
                dlg = new Request_dialog(GUI.locateJDialog(cmp));
            } else if (GUI.locateJFrame(cmp) != null) {
                dlg = new Request_dialog(GUI.locateJFrame(cmp));
            }

            if (dlg != null) {
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                dlg.setValues(cmp, set, bCancel);
                // Size is fixed after setValues, so the earlier pack() size is replaced.
                dlg.setSize(600, 400);
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
            }
        } catch (Exception ex) {
            Message.msg(cmp, "Error activating form", ex);
        }
    }

    /**
     * The set is cast to TransactionSet, so any other ITransactionSet implementation fails with a
     * ClassCastException.
     */
    public void setValues(OrderEditor ed, ITransactionSet set, boolean bCancel) throws Exception {
        this.ed = ed;
        this.set = (TransactionSet) set;

        model = new Request_model(set, bCancel);
        table.setModel(model);
        String str;
        // Title and label from initComponents describe cancelling; only restore mode replaces
        // them.
        if (!bCancel) {
            this.setTitle("Restore Cancellation");
            lblInstructions.setText("Select and adjust lines to be restored ...");
        }
        // Commissioned orders add Comm and Over columns; each width entry must name a column
        // listed in the projection.
        if (set.isCommissioned()) {
            str = "<PROJECTIONMODEL><COL>Sel</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Comm</COL><COL>Over</COL><COL>Sell</COL></PROJECTIONMODEL>"
                    + "<SORTMODEL></SORTMODEL>"
                    + "<COLUMNWIDTHS><COL><NAME>Sel</NAME><VALUE>28</VALUE></COL><COL><NAME>Qty</NAME><VALUE>40</VALUE></COL><COL><NAME>Type</NAME><VALUE>66</VALUE></COL><COL><NAME>MFG</NAME><VALUE>67</VALUE></COL><COL><NAME>Part</NAME><VALUE>149</VALUE></COL><COL><NAME>Net</NAME><VALUE>61</VALUE></COL><COL><NAME>Comm</NAME><VALUE>53</VALUE></COL><COL><NAME>Over</NAME><VALUE>46</VALUE></COL><COL><NAME>Sell</NAME><VALUE>56</VALUE></COL></COLUMNWIDTHS>";
        } else {
            str = "<PROJECTIONMODEL><COL>Sel</COL><COL>Qty</COL><COL>Type</COL><COL>MFG</COL><COL>Part</COL><COL>Net</COL><COL>Sell</COL></PROJECTIONMODEL>"
                    + "<SORTMODEL></SORTMODEL>"
                    + "<COLUMNWIDTHS><COL><NAME>Sel</NAME><VALUE>28</VALUE></COL><COL><NAME>Qty</NAME><VALUE>40</VALUE></COL><COL><NAME>Type</NAME><VALUE>66</VALUE></COL><COL><NAME>MFG</NAME><VALUE>67</VALUE></COL><COL><NAME>Part</NAME><VALUE>149</VALUE></COL><COL><NAME>Net</NAME><VALUE>61</VALUE></COL><COL><NAME>Sell</NAME><VALUE>56</VALUE></COL></COLUMNWIDTHS>";
        }
        table.setPreferences(str);

        // The notes combo is bound to the reason area under its own preference key.
        clipNotes.setPath(set.getContext(), taNotes, "CancelRequest.NoteCombo");
    }

    public void print() {
        // Ends any cell edit in progress so its value counts before the selection is read.
        table.stopEditing();

        Vector<Request_model_row> vRows = model.getSelected();
        // Selection is checked before the reason: with no rows the Items tab (index 0) is shown;
        // with a blank reason the Reason tab (index 1).
        if (vRows.size() == 0) {
            Message.msg(this, "Select material", "Select one or more items to cancel.");
            tabs.setSelectedIndex(0);
        } else if (!StringExtras.isBlankNULL(taNotes.getText())) {
            try {
                CHSC_PO po = set.getCustomerPO();
                po.setAction(3);
                Vector<CHSC_PO> vPOs = new Vector<CHSC_PO>();
                // Only a commissioned customer PO starts in the list and gets the reason as its
                // notes; otherwise the list starts empty and is passed on to each row's
                // cancelLine.
                if (po.isCommissioned()) {
                    vPOs.add(po);
                    po.setDeltaNotes(taNotes.getText());
                    po.setPONotes(taNotes.getText());
                }
                for (Request_model_row row : vRows) {
                    row.cancelLine(vPOs, taNotes.getText());
                }

                boolean bDirect = false;
                boolean bSent = false;

                //See if we can send directly
                CHSC_MANUFACTURERS mfg = null;
                // The direct path needs a known manufacturer whose specialization reports canESend
                // for this PO; otherwise the printer path below is used.
                mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(set.getContext(), po.getManufacturerID());
                if (mfg != null) {
                    Specialization spec = Specialization.getManufacturerSpecialization(set.getContext(), po.getManufacturerID());
                    if (spec.canESend(mfg, po)) {
                        bDirect = true;
                        bSent = SendDirect_dialog.activate(this, set.getContext(), mfg, spec, set, po);
                        // Saved and committed after the direct-send dialog whether it reports
                        // success or not.
                        set.save();
                        set.getContext().commit();
                    }
                }

                if (!bDirect) {

                    String strPrinter = cmbPrinter.getPrinter(this);

                    // With no printer chosen nothing is sent and the dialog stays open.
                    if (strPrinter != null) {
                        if (PrinterJob.isSendMessage(strPrinter)) {
                            PrintUtility.getInstance().sendMessage(this, set, strPrinter, false, vPOs,
                                    false, false, false, false);
                            // A message target counts as sent once sendMessage returns.
                            bSent = true;
                        } else //Preview or hardcopy
                        {
                            PrintUtility.getInstance().previewOrHardCopy(this, set, strPrinter, false, false, vPOs, false, false, false, false);
                            // Besides staying open, a preview leaves the PO untransmitted and
                            // unsaved.
                            if (PrinterJob.isPreview(strPrinter)) {
                                //A preview leaves the dialog open
                                return;
                            }
                            bSent = true;
                        }
                    }

                }

                //Did we send or cancel
                if (bSent) {

                    // Reached only after a send; a direct-send dialog that returns false leaves
                    // the dialog open with nothing marked.
                    po.setTransmitted("Y");
                    set.save();

                    // Offered only when the whole order is cancelled; a dismissed question (null)
                    // counts as Skip.
                    if (po.isCanceledOrder()) {
                        String strRC = Question.question(this, "Close order?",
                                "Close order and close accounting flags?", "Close", "Skip");

                        if (strRC != null && strRC.equals("Close")) {
                            po.setCloseCommissions("Y");
                            po.setCloseInvoicing("Y");

                            // If no closed status is found, the accounting flags are still set and
                            // saved, but the status and any vendor POs stay unchanged.
                            CHSC_PO_STATUS status = CHSC_PO_STATUS.getClosedStatus(set.getConnection());
                            if (status != null) {
                                po.setStatus(status.getStatusID());
                                // A resell set also gives each vendor PO the same flags and closed
                                // status.
                                if (set instanceof ingen.oasis.orders.resell.TransactionSet) {
                                    ingen.oasis.orders.resell.TransactionSet setR = (ingen.oasis.orders.resell.TransactionSet) set;
                                    for (CHSC_PO vpo : setR.getVendorPOs()) {
                                        vpo.setCloseCommissions("Y");
                                        vpo.setCloseInvoicing("Y");
                                        vpo.setStatus(status.getStatusID());
                                    }
                                }
                            }

                            set.save();
                        }
                    }

                    // The dialog closes only after a completed send.
                    dispose();
                }

            } catch (Exception ex) {
                // Any failure in cancelling, sending or saving is shown, and the dialog stays open
                // for another try.
                Message.msg(this, "Error printing RMA", ex);
            }
        } else {
            Message.msg(this, "Reason required", "Reason for the cancellation is required.");
            tabs.setSelectedIndex(1);
        }
    }

    /**
     * Creates new form Request_dialog
     */
    public Request_dialog(javax.swing.JFrame frm) {
        super(frm);
        initComponents();
        table.setTypeAndFind(false);
        table.setEnabled(true);
        // Registers the reason area with the spell-check highlighter.
        HighlighterFactory.getInstance().addChecker(taNotes);

    }

    public Request_dialog(javax.swing.JDialog frm) {

        // Same setup as the frame constructor, for a dialog owner.
        super(frm);
        initComponents();
        table.setTypeAndFind(false);
        table.setEnabled(true);
        HighlighterFactory.getInstance().addChecker(taNotes);

    }

    void doRevert() {
        CHSC_PO poCustomer = set.getCustomerPO();
        // Once the PO is transmitted the change has gone out, so nothing is reverted.
        if (!poCustomer.isTransmitted()) {
            try {
                //Restore the previous revision from history
                CHSC_PO po = CHSC_PO_HISTORY.getPOFromHistory(set.getContext(), poCustomer.getDBID(), poCustomer.getPOID(), poCustomer.getRevision() - 1);

                // Nothing happens if no earlier revision is found or the editor does not close.
                if (po != null) {
                    if (ed.closeWindow()) {

                        // The earlier revision is saved back before a fresh order editor opens it.
                        po.save(set.getContext().getAnyConnection());

                        ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(Frame.getAFrame(), set.getContext(), po);

                    }
                }
            } catch (Exception ex) {
                Message.msg(this, "Error reverting cancellation", ex);
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        cmbPrinter = new istad.chs.swing.PrinterSelector();
        cmdAll = new javax.swing.JButton();
        cmdNone = new javax.swing.JButton();
        lblInstructions = new javax.swing.JLabel();
        tabs = new javax.swing.JTabbedPane();
        table = new istad.sql.IntegratedTable();
        jPanel2 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel10 = new javax.swing.JPanel();
        clipNotes = new istad.chs.swing.NoteCombo();
        jScrollPane1 = new javax.swing.JScrollPane();
        taNotes = new javax.swing.JTextArea();

        // Closing with the window button disposes without calling doRevert; Cancel and ESC, which
        // activate binds to the Cancel button, do revert.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Request Order Cancellation");
        // Being modal, setVisible in activate blocks until print or Cancel disposes the dialog.
        setModal(true);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // The default button (set in activate) runs the whole cancel-and-send sequence.
        cmdOk.setText("Print");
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

        jPanel1.add(cmbPrinter);

        cmdAll.setText("All");
        cmdAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAllActionPerformed(evt);
            }
        });
        jPanel1.add(cmdAll);

        cmdNone.setText("None");
        cmdNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNoneActionPerformed(evt);
            }
        });
        jPanel1.add(cmdNone);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        // Cancel-mode text; setValues swaps it for restore mode.
        lblInstructions.setText("Select and adjust lines to be cancelled ...");
        getContentPane().add(lblInstructions, java.awt.BorderLayout.PAGE_START);

        // Tab index 0; print switches here when nothing is selected.
        tabs.addTab("Items", table);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel9.setLayout(new java.awt.BorderLayout());

        jLabel1.setText("Reason for return ...");
        jPanel9.add(jLabel1, java.awt.BorderLayout.WEST);

        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        jPanel10.add(clipNotes);

        jPanel9.add(jPanel10, java.awt.BorderLayout.EAST);

        jPanel2.add(jPanel9, java.awt.BorderLayout.PAGE_START);

        taNotes.setColumns(20);
        taNotes.setRows(5);
        jScrollPane1.setViewportView(taNotes);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        // Tab index 1; print switches here when the reason is blank.
        tabs.addTab("Reason", jPanel2);

        getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed

        print();

    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed

        // Revert runs first so the prior revision is restored even though the dialog then closes.
        doRevert();

        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdAllActionPerformed
        // The All and None buttons act on every row of the model.
        model.selectAll(true);
    }//GEN-LAST:event_cmdAllActionPerformed

    private void cmdNoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdNoneActionPerformed
        model.selectAll(false);
    }//GEN-LAST:event_cmdNoneActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private istad.chs.swing.NoteCombo clipNotes;
    private istad.chs.swing.PrinterSelector cmbPrinter;
    private javax.swing.JButton cmdAll;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdNone;
    private javax.swing.JButton cmdOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblInstructions;
    private javax.swing.JTextArea taNotes;
    private istad.sql.IntegratedTable table;
    private javax.swing.JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables
}
