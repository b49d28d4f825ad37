/*
 * A modal dialog that picks a printer and prints the vendor invoice of a resell invoice
 * transaction set. activate finds the editor's enclosing frame or dialog, builds the dialog, wires
 * Enter to Ok and Escape to Cancel, passes the editor and set through setValues, then shows it
 * centered over the editor. Ok runs print, which asks the printer selector for a printer, saves
 * the editor unless the target is a preview, and calls printNow to send a PrintJob holding the
 * vendor invoice. setValues must run before print, because printNow reads both ed and set.
 */
package ingen.oasis.invoices.resell.vendor;

import ingen.oasis.invoices.editor.PrintJob;

import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JDialog;

public class Print extends javax.swing.JDialog 
{
    /**
     * Editor saved before any non-preview print; assigned in activate and again in setValues.
     */
    InvoiceEditor ed;
    TransactionSet set;
    /**
     * Created with the dialog but only placed on screen by setValues, not by initComponents.
     */
    PrinterSelector cmbPrinter = new PrinterSelector();
    
    public static void activate(InvoiceEditor cmp, TransactionSet set) 
    {
        // Stays null when the editor has neither a frame nor a dialog ancestor, and then nothing
        // is shown.
        JDialog dlg = null;
        if (GUI.locateJFrame(cmp) != null)
            dlg = new Print(GUI.locateJFrame(cmp));
        else
        if (GUI.locateJDialog(cmp) != null)
            dlg = new Print(GUI.locateJDialog(cmp));
        
        if (dlg != null) {
            try {
                // Enter presses Ok.
                dlg.getRootPane().setDefaultButton(((Print)dlg).cmdPrint);
                GUI.addESCListener(dlg, ((Print)dlg).cmdCancel);
                ((Print)dlg).ed = cmp;
                ((Print)dlg).setValues(cmp, set);
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                // The dialog is modal, so this call blocks until Ok or Cancel disposes it.
                dlg.setVisible(true);
                
            } catch (Exception ex) {
                dlg = null;
                Message.msg(cmp, "Error activating form", ex);
            }
        }        
    }

    public void setValues(InvoiceEditor ed, TransactionSet set) throws Exception
    {
        this.ed = ed;
        this.set = set;
        // Goes in the NORTH slot of pnlPrint, above the checkbox panel that initComponents placed
        // in CENTER.
        pnlPrint.add(cmbPrinter, BorderLayout.NORTH);
    }
    
    public Print(javax.swing.JFrame parent) {
        // true makes the dialog modal.
        super(parent, true);
        initComponents();
    }
    public Print(javax.swing.JDialog parent) {
        super(parent, true);
        initComponents();
    }
    
    
    void print()
    {
        // A null result means no printer was chosen; nothing is printed and the dialog stays open.
        String strPrinter = cmbPrinter.getPrinter(this);
        if (strPrinter != null) 
            try {
                // For a preview printer save is skipped by short-circuit evaluation. For a real
                // printer, printing goes ahead only when the editor's save returns true.
                if (PrinterJob.isPreview(strPrinter) || ed.save()) {
                    printNow(strPrinter);
                    // The dialog closes only after a print succeeds; on an exception the message
                    // is shown and the dialog stays open.
                    dispose();
                }

            }catch(Exception ex) {
                Message.msg(this, "Could not render print", ex);
            }
        
    }

    public void printNow(String strPrinter) throws Exception
    {
        PrintJob job = new PrintJob(ed, set);
        job.add(set.getVendorInvoice(),"VendorInvoice",true, false, false,false);            
        job.print(strPrinter);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel();
    cmdPrint = new javax.swing.JButton();
    cmdCancel = new javax.swing.JButton();
    pnlPrint = new javax.swing.JPanel();
    jPanel2 = new javax.swing.JPanel();
    cbVendorInvoice = new javax.swing.JCheckBox();

    // Closing the window disposes the dialog, the same as Cancel.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Print invoice ....");
    jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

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

    // A four-row, one-column grid that currently holds a single checkbox.
    jPanel2.setLayout(new java.awt.GridLayout(4, 1));

    cbVendorInvoice.setSelected(true);
    cbVendorInvoice.setText("Print Vendor Invoice");
    jPanel2.add(cbVendorInvoice);

    pnlPrint.add(jPanel2, java.awt.BorderLayout.CENTER);

    getContentPane().add(pnlPrint, java.awt.BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

  private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
    print();
  }//GEN-LAST:event_cmdPrintActionPerformed

  /**
   * Closes without saving or printing.
   */
  private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
    dispose();
  }//GEN-LAST:event_cmdCancelActionPerformed
  
    // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JCheckBox cbVendorInvoice;
  private javax.swing.JButton cmdCancel;
  private javax.swing.JButton cmdPrint;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel pnlPrint;
  // End of variables declaration//GEN-END:variables
    
}
