/*
 * Modal dialog for adding a follow-up to a purchase-order problem, creating the problem record
 * first if none is passed in. activate builds the dialog over the caller's owning window, loads it
 * through setValues and blocks until the dialog is disposed. Pressing Ok runs save, which gathers
 * candidate businesses from the PO, lets the user pick one, and stores the follow-up, resolved
 * flag and description. Cancel and the window close box dispose without saving. activate then
 * returns whatever problem object the dialog ends up holding.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.interapp.supervisor.Select;
import ingen.oasis.swing.attachments.IAttachmentPanel;
import ingen.oasis.swing.dc.LabeledTextFieldRepeatEntry;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POCONTACT;
import istad.chs.orders.CHSC_PO_PROBLEM;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.LabeledUserSelector;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The context, pnlAttach, po and problem fields are null until setValues runs, and save relies on
 * all of them.
 */
public class Problem_dialog extends JDialog {

    UserContext        context       = null;
    IAttachmentPanel   pnlAttach;
    CHSC_PO            po            = null;
    CHSC_PO_PROBLEM    problem       = null;
    private JCheckBox        cbResolved;
    private LabeledUserSelector cmbFor;
    private JButton    cmdCancel;
    private JButton    cmdOk;
    private JLabel     jLabel1;
    private JPanel     jPanel1;
    private JPanel     jPanel2;
    private JPanel     jPanel3;
    private JScrollPane     jScrollPane1;
    private JLabel     lblInstructions;
    private JTextArea       ta;
    private LabeledTextFieldRepeatEntry  tfDescription;
    private istad.chs.swing.NoteCombo  tfNoteCombo;

    /**
     * Returns the problem unchanged if cmp has no owning dialog or frame, or if the user cancels.
     * When save creates a new record, the new object is returned; on cancel with a null problem,
     * null comes back.
     */
    public static CHSC_PO_PROBLEM activate(Component cmp, UserContext context, IAttachmentPanel pnlAttach, CHSC_PO po, CHSC_PO_PROBLEM problem)
    throws SQLException
    {
        Problem_dialog  dlg=null;
        // An enclosing JDialog is preferred over a JFrame so the modal dialog stacks above an
        // already open dialog.
        if (GUI.locateJDialog(cmp)!=null)
            dlg=new Problem_dialog(GUI.locateJDialog(cmp));
        else
        if (GUI.locateJFrame(cmp)!=null)
            dlg=new Problem_dialog(GUI.locateJFrame(cmp));
        if (dlg!=null)
        {
            dlg.setValues(context, pnlAttach, po, problem);
            dlg.setSize(600,400);
            GUI.centerWindowOnWindow(dlg, cmp);
            // The dialog is modal, so this call blocks until Ok or Cancel disposes it.
            dlg.setVisible(true);
            // save may have replaced a null problem with a new record. Reading it back here passes
            // that record to the caller.
            problem=dlg.problem;
        }
        return problem;
    }

    /**
     * Must run before the dialog is shown. The For selector always defaults to the current user.
     * The resolved box and description are preloaded only for an existing problem, and the box is
     * ticked only when getResolved equals "Y".
     */
    public void setValues(UserContext context, IAttachmentPanel pnlAttach, CHSC_PO po, CHSC_PO_PROBLEM problem)
    throws SQLException
    {
        this.context=context;
        this.pnlAttach=pnlAttach;
        this.po=po;
        this.problem=problem;
        cmbFor.setValue(context.getUser());
        if (problem!=null)
        {
            lblInstructions.setText("Add follow up");
            cbResolved.setSelected(StringExtras.isEqualNULL(problem.getResolved(), "Y"));
            tfDescription.setValue(problem.getDescription());
        }
        tfDescription.setClipPath("orders.editor.ProblemDescription");
        tfDescription.setEditable(0);
        tfDescription.setEnabled(true);
        tfDescription.setColumns(20);
        tfNoteCombo.setPath(context, ta, "orders.editor.Problem.NoteCombo");
    }

    /**
     * Adds the PO's manufacturer when the factory finds one. Unlike addDIST, it does no duplicate
     * check.
     */
    void addMFG(Vector v, String strID) throws SQLException {
        CHSC_MANUFACTURERS mfg=CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, strID);
        if (mfg!=null) v.add(mfg);
    }

    /**
     * Adds a distributor only if no CHSC_DISTRIBUTORS already in v has the same ID, compared with
     * StringExtras.isEqualNULL. If a PO and two of its contacts all name the same distributor,
     * only one entry is added.
     */
    void addDIST(Vector v, String strID) throws SQLException {
        boolean             bFound=false;
        for (Object o : v)
            if (o instanceof CHSC_DISTRIBUTORS)
            {
                CHSC_DISTRIBUTORS   distT=(CHSC_DISTRIBUTORS)o;
                if (StringExtras.isEqualNULL(strID, distT.getDistributorID()))
                {
                    bFound=true;
                    break;
                }
            }
        if (!bFound)
        {
            CHSC_DISTRIBUTORS   dist=CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, strID);
            if (dist!=null) v.add(dist);
        }
    }

    /**
     * Creates the problem before anything else, so a failure later in the method leaves a new,
     * unsaved problem in the field, and activate returns it. Returns false on SQLException, which
     * keeps the dialog open.
     */
    boolean save() {
        try {
            if (problem==null) problem=new CHSC_PO_PROBLEM(context, po);
            problem.setDescription(tfDescription.getValue());
            // Candidates in order: the manufacturer, the PO's distributor, then each PO contact's
            // distributor, with duplicate distributors skipped.
            Vector                      v=new Vector();
            addMFG(v, po.getManufacturerID());
            addDIST(v, po.getDistributorID());
            CHSC_POCONTACT  contacts[]=CHSC_POCONTACT.getPOContacts(context.getAnyConnection(), po.getDBID(), po.getPOID());
            for (int nIndex=0; nIndex<contacts.length; nIndex++)
                addDIST(v, contacts[nIndex].getDistributorID());
            // The chosen business is passed to addFollowup unchanged.
            Object                      o=Select.getInstance().selectFromBusinesses(context, this, v, true);
            // The resolved flag is rewritten on every save, so unticking the box stores "N" on an
            // existing problem.
            if (cbResolved.isSelected()) problem.setResolved("Y");
            else                         problem.setResolved("N");
            problem.addFollowup(context, po, pnlAttach, cmbFor.getUser(), o, ta.getText());
            problem.save(context.getAnyConnection());
            return true;
        }
        catch (SQLException ex) {
            Message.msg(this, "Error updating problem", ex);
            return false;
        }
    }

    /**
     * If initComponents throws, the exception is only printed and a partly built dialog is still
     * returned. The second constructor behaves the same.
     */
    public Problem_dialog(JFrame frm) {
        super(frm);
        try {
            initComponents();
            // Making Ok the default button means Enter triggers save.
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Problem_dialog(JDialog dlg) {
        super(dlg);
        try {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: Ok, Cancel and Resolved run along the bottom. A four-row grid at the top holds the
     * instructions, the For selector, the description and the notes header with its NoteCombo. The
     * notes text area fills the centre.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        cbResolved = new JCheckBox();
        jPanel2 = new JPanel();
        lblInstructions = new JLabel();
        cmbFor = new LabeledUserSelector();
        tfDescription = new LabeledTextFieldRepeatEntry();
        jPanel3 = new JPanel();
        tfNoteCombo = new istad.chs.swing.NoteCombo();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        ta = new JTextArea();

        // Closing the window disposes it like Cancel, without saving.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("PO Problem");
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

        cbResolved.setText("Resolved");
        jPanel1.add(cbResolved);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        jPanel2.setLayout(new GridLayout(4, 0));

        lblInstructions.setText("Add follow up");
        jPanel2.add(lblInstructions);

        cmbFor.setCaption("For:  ");
        jPanel2.add(cmbFor);

        tfDescription.setCaption("Description");
        jPanel2.add(tfDescription);

        jPanel3.setLayout(new BorderLayout());

        jPanel3.add(tfNoteCombo, BorderLayout.EAST);

        jLabel1.setText("Problem notes");
        jPanel3.add(jLabel1, BorderLayout.LINE_START);

        jPanel2.add(jPanel3);

        getContentPane().add(jPanel2, BorderLayout.PAGE_START);

        ta.setColumns(20);
        ta.setLineWrap(true);
        ta.setRows(5);
        ta.setWrapStyleWord(true);
        jScrollPane1.setViewportView(ta);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        pack();
    }

    private void cmdOkActionPerformed(ActionEvent evt) {
        // The dialog stays open when save fails, so the user can retry or cancel.
        if (save()) dispose();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }
}
