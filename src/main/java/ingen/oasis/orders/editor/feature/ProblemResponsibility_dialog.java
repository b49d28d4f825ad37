/*
 * Modal dialog for setting a problem's description, four money amounts (factory, contractor,
 * distributor, agency) and its split table. activate picks an owner window, fills the fields
 * through setValues, shows the dialog and returns its problem once it closes. Ok runs save and
 * closes only if that succeeds; Cancel and Esc close without saving.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.swing.attachments.IAttachmentPanel;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_PROBLEM;
import istad.chs.orders.CHSC_PO_PROBLEMSPLIT_TABLE;
import istad.swing.GUI;
import istad.swing.LabeledCurrencyField;
import istad.swing.LabeledField;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProblemResponsibility_dialog extends JDialog {

    UserContext context = null; 
    IAttachmentPanel pnlAttach;
    CHSC_PO po = null;
    CHSC_PO_PROBLEM problem = null;
    
    /**
     * Prefers an enclosing dialog over a frame as owner; if neither is found, nothing is shown and
     * the given problem is returned unchanged.
     */
    public static CHSC_PO_PROBLEM activate(Component cmp, UserContext context, IAttachmentPanel pnlAttach, CHSC_PO po, CHSC_PO_PROBLEM problem)
        {                
        ProblemResponsibility_dialog dlg = null;
        if (GUI.locateJDialog(cmp) != null)
            dlg = new ProblemResponsibility_dialog(GUI.locateJDialog(cmp));
        else if (GUI.locateJFrame(cmp) != null)
            dlg = new ProblemResponsibility_dialog(GUI.locateJFrame(cmp));
        if (dlg != null)
        {
            try
            {
            dlg.setValues(context, pnlAttach, po, problem);
            dlg.pack();
            GUI.centerWindowOnWindow(dlg, cmp);
            // The dialog is modal, so this call blocks until it is disposed and the next line
            // reads the problem only after Ok or Cancel.
            dlg.setVisible(true);
            problem = dlg.problem;
            } catch (SQLException ex) {
                Message.msg(cmp, "Error - problem responsibility", ex);            
                }
            }
        return problem;
        }

    
    /**
     * Keeps the references save needs, then loads the split table for this problem's id and copies
     * the problem's description and amounts into the fields; problem must be non-null here because
     * its id is read.
     */
    void setValues(UserContext context, IAttachmentPanel pnlAttach, CHSC_PO po, CHSC_PO_PROBLEM problem) throws SQLException {
        this.context = context;
        this.pnlAttach = pnlAttach;
        this.po = po;
        this.problem = problem;

        pnlSplit.setValues(context, po, problem.getProblemID());
        tfDescription.setValue(problem.getDescription());
        tfFactory.setValue(problem.getFactory());
        tfContractor.setValue(problem.getContractor());
        tfDistributor.setValue(problem.getDistributor());
        tfAgency.setValue(problem.getAgency());
        }

    /**
     * Reads and saves the split table first, then copies the fields into the problem and saves it,
     * both on context.getAnyConnection(). If the problem's save fails, the split rows are already
     * written. Returns false after showing the error, which keeps the dialog open.
     */
    boolean save() {
        try
        {
        if (problem == null)
            problem = new CHSC_PO_PROBLEM(context, po);
        pnlSplit.getValues();
        pnlSplit.save(context.getAnyConnection());
        problem.setDescription(tfDescription.getValue());
        // The currency fields give BigDecimal amounts for the four money columns.
        problem.setFactory(tfFactory.getBigDecimalValue());
        problem.setContractor(tfContractor.getBigDecimalValue());
        problem.setDistributor(tfDistributor.getBigDecimalValue());
        problem.setAgency(tfAgency.getBigDecimalValue());
        problem.save(context.getAnyConnection());
        return true;
        } catch (SQLException ex) {
            Message.msg(this, "Error updating problem", ex);
            return false;
            }
        }
    
    /** Creates a new instance of ProblemResponsibility_dialog */
    public ProblemResponsibility_dialog(JFrame frm) {
        super(frm);
        // Enter triggers Ok through the default button and Esc is wired to Cancel; a setup failure
        // is only printed, leaving a partly built dialog.
        try
            {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);        
            } catch (Exception e)
            {
            e.printStackTrace();
            }
    }
    
    public ProblemResponsibility_dialog(JDialog dlg) {
 super(dlg);
            // Same setup as the frame-owned constructor, for a dialog owner.
            try
            {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);        
            } catch (Exception e)
            {
            e.printStackTrace();
            }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        tfDescription = new LabeledField();
        jPanel4 = new JPanel();
        jPanel5 = new JPanel();
        jPanel3 = new JPanel();
        tfFactory = new LabeledCurrencyField();
        tfContractor = new LabeledCurrencyField();
        tfDistributor = new LabeledCurrencyField();
        tfAgency = new LabeledCurrencyField();
        pnlSplit = new CHSC_PO_PROBLEMSPLIT_TABLE();

        // Closing the window disposes it without saving, which also ends the modal wait in
        // activate.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("PO Problem");
        setModal(true);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jLabel1.setText("Set problem responsibility");
        getContentPane().add(jLabel1, BorderLayout.PAGE_START);

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        tfDescription.setCaption("Description:  ");
        tfDescription.setColumns(25);
        jPanel2.add(tfDescription);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.X_AXIS));

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        jPanel3.setBorder(BorderFactory.createTitledBorder("Money"));
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));

        tfFactory.setCaption("Factory:  ");
        tfFactory.setColumns(10);
        jPanel3.add(tfFactory);

        tfContractor.setCaption("Contractor:  ");
        tfContractor.setColumns(10);
        jPanel3.add(tfContractor);

        tfDistributor.setCaption("Distributor:  ");
        tfDistributor.setColumns(10);
        jPanel3.add(tfDistributor);

        tfAgency.setCaption("Agency:  ");
        tfAgency.setColumns(10);
        jPanel3.add(tfAgency);

        jPanel5.add(jPanel3);

        jPanel4.add(jPanel5);

        // Gives the split table a fixed 200 by 200 preferred size next to the Money box.
        pnlSplit.setPreferredSize(new Dimension(200, 200));
        jPanel4.add(pnlSplit);

        jPanel2.add(jPanel4);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cmdOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOkActionPerformed
        // The dialog closes only when save succeeds, so on a failure the user can correct the
        // values and retry.
        if (save())
            dispose();
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        // Closes without saving; changes typed into the fields are dropped.
        dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdCancel;
    private JButton cmdOk;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private CHSC_PO_PROBLEMSPLIT_TABLE pnlSplit;
    private LabeledCurrencyField tfAgency;
    private LabeledCurrencyField tfContractor;
    private LabeledField tfDescription;
    private LabeledCurrencyField tfDistributor;
    private LabeledCurrencyField tfFactory;
    // End of variables declaration//GEN-END:variables
    
}
