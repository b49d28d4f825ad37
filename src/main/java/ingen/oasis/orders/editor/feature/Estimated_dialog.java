/*
 * Modal dialog that writes one estimated date to the selected rows of the editor's bill of
 * materials and to the customer PO. activate builds the dialog over the window that holds the
 * editor, loads the PO's current date through setValues, and then shows it. Ok runs apply and
 * Cancel only disposes. apply reads the editor that setValues stored, so setValues must run before
 * the dialog is shown.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.editor.OrderEditor;

import istad.swing.LabeledDateField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Estimated_dialog extends JDialog {
    OrderEditor ed;

    /**
     * Any exception while building or loading the dialog is shown to the user as a message rather
     * than thrown. If neither lookup finds an owner window, no dialog appears.
     */
    public static void activate(OrderEditor ed) {
        Estimated_dialog dlg = null;
        try {
            // The dialog-based owner is tried before the frame-based one.
            if (istad.swing.GUI.locateJDialog(ed) != null) {
                dlg = new Estimated_dialog(istad.swing.GUI.locateJDialog(ed));
            } else if (istad.swing.GUI.locateJFrame(ed) != null) {
                dlg = new Estimated_dialog(istad.swing.GUI.locateJFrame(ed));
            }

            if (dlg != null) {
                // Enter triggers Ok and Escape triggers Cancel.
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                istad.swing.GUI.addESCListener(dlg, dlg.cmdCancel);
                dlg.setValues(ed);
                dlg.pack();
                istad.swing.GUI.centerWindowOnWindow(dlg, ed);
                dlg.setVisible(true);
            }
        }
        catch (Exception ex) {
            istad.swing.Message.msg(ed, "Error activating form", ex);
        }
    }

    /**
     * Stores the editor that apply uses later. If the transaction set has no customer PO, the date
     * field keeps its initial value.
     */
    public void setValues(OrderEditor ed) throws Exception {
        this.ed = ed;
        if (ed.getTransactionSet().getCustomerPO() != null) {
        	dateEstimated.setValue(ed.getTransactionSet().getCustomerPO().getEstimatedDate());
        }
    }

    public Estimated_dialog(JFrame frm) {
        super(frm);
        initComponents();
    }

    public Estimated_dialog(JDialog frm) {
        super(frm);
        initComponents();
    }

    /**
     * Writes the same date to every selected row and rebinds the BOM so the table shows the new
     * values. It then copies the date onto the customer PO when one exists, clears the marked rows
     * and closes the dialog.
     */
    void apply() {
        BOM bom = ed.getControls().getBOM(); 
    	Date date = dateEstimated.getDateValue();
        for (ITransactionSetRow tsr : bom.getSelectedTransactionSetRows()) {
        	tsr.setEstimatedDate(date);
        }
        bom.rebind();
        if (ed.getTransactionSet().getCustomerPO() != null) {
        	ed.getTransactionSet().getCustomerPO().setEstimatedDate(dateEstimated.getDateValue());        	
        }        
        ed.getControls().getBOM().clearMarked();
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        jPanel2 = new JPanel();
        dateEstimated = new LabeledDateField();
        jLabel2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Set estimated date");
        // Because the dialog is modal, the setVisible call in activate does not return until Ok or
        // Cancel disposes the dialog.
        setModal(true);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        // The content pane keeps its default BorderLayout. "Last", "First" and "Center" are the
        // string values of PAGE_END, PAGE_START and CENTER, so the buttons sit at the bottom, the
        // hint label at the top and the date field in the middle.
        getContentPane().add(jPanel1, "Last");

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        dateEstimated.setCaption("Estimated Date:  ");
        jPanel2.add(dateEstimated);

        getContentPane().add(jPanel2, "Center");

        jLabel2.setText("Apply the estimated date to the selected lines ..");
        getContentPane().add(jLabel2, "First");

        pack();
    }

    private void cmdOkActionPerformed(ActionEvent evt) {
        apply();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOk;
    private istad.swing.LabeledDateField dateEstimated;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
}
