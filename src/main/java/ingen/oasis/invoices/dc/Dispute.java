/*
 * Invoice panel for recording a dispute and its resolution. The left pane holds the disputed flag,
 * reviewer, amount and notes; the right pane holds the resolved flag, resolution date, fault and
 * notes. The control factory must be set before bind, which takes the transaction set from it and
 * loads the invoice's PO. setValues copies the invoice into the controls and then calls
 * updateDisputeState. getValues writes the controls back and is also run by commit and by the Note
 * button. The checkbox handlers recompute which panes are enabled and recolor the enclosing tab.
 */
package ingen.oasis.invoices.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.reports.standard.InvoiceCommissionRequest_Dialog;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.LabeledUserSelector;
import istad.chs.swing.ReminderEditor;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.LabeledComboBox;
import istad.swing.LabeledCurrencyField;
import istad.swing.LabeledDateField;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class Dispute extends JPanel implements IControl {
    /**
     * bind dereferences this to get the transaction set, so setControlFactory must be called
     * first.
     */
    ControlFactory cf;
    /**
     * Stays null until bind; while it is null, getValues writes nothing.
     */
    ITransactionSet set;
    /**
     * Purchase order of the bound invoice, read in dispute to pick a default reviewer. It is not
     * updated if getPO throws.
     */
    CHSC_PO po;
    CHSC_INVOICE invoice;
    private JCheckBox cbDisputed;
    private JCheckBox cbResolved;
    private LabeledComboBox cmbFault;
    private LabeledDateField cmbResolutionDate;
    private LabeledUserSelector cmbReviewedBy;
    private JButton jButton1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JLabel lblDispute;
    private JPanel pnlDispute;
    private JPanel pnlDispute2;
    private JTextArea taDisputed;
    private JTextArea taResolution;
    private LabeledCurrencyField tfDisputedAmount;

public void adjust()
    {
    }

public Object doFind(String strFind, int nP, Object obj)
    {
    return null;
    }

public void bind(DBObject dbo)
    {
    // The cast runs for every bound object, even one that is not an invoice, so the factory's
    // transaction set must be an ITransactionSet.
    set = (ITransactionSet)cf.getTS();
    if (dbo instanceof CHSC_INVOICE)
        {
        invoice = (CHSC_INVOICE)dbo;
        try { po = invoice.getPO(set.getContext()); }
        catch(SQLException ex) { Debug.log(ex); }
        }
    }

public void commit()
    {
    getValues();
    }

public String getValue()
    {
    return null;
    }

public void getValues()
    {
    if (set != null)
        {
        UserContext context = set.getContext();

        // Fault and Resolution
        switch(cmbFault.getSelectedIndex())
            {
            case 1:
                invoice.setFault("F");
                break;

            case 2:
                invoice.setFault("C");
                break;

            case 3:
                invoice.setFault("Q");
                break;

            case 4:
                invoice.setFault("S");
                break;

            case 5:
                invoice.setFault("A");
                break;

            case 0:
            default:
                invoice.setFault("U");
                break;
            }

        // Dispute
        invoice.setDisputed(context, (cbDisputed.isSelected() ? "Y" : "N"), cmbReviewedBy.getUserID());
        invoice.setDisputedAmount(tfDisputedAmount.getBigDecimalValue());
        invoice.setDisputedNotes(taDisputed.getText());

        // Resolution
        invoice.setResolutionNotes(context, (cbResolved.isSelected() ? "Y" : "N"), taResolution.getText());
        }
    }

/**
 * Performs no checks, so any input is accepted at commit.
 */
public boolean isDataValid()
    {
    return true;
    }

public void setControlFactory(ControlFactory cf)
    {
    this.cf = cf;
    }

public void setEditable(int nEditable)
    {
    }

public void setValues()
    {
    if (invoice != null)
        {
        // Dispute
        cbDisputed.setSelected( (invoice.getDisputed() != null) && (invoice.getDisputed().equals("Y")) );
        cmbReviewedBy.setValue(invoice.getReviewUserID());

        // Resolution
        cbResolved.setSelected(invoice.isResolved());
        if ( (invoice.getFault() != null) && (invoice.getFault().length() > 0) )
            {
            // Reverses the mapping in getValues and looks only at the first character. An
            // unrecognised code leaves the current selection in place, and a null or empty code
            // skips the switch entirely.
            switch(invoice.getFault().charAt(0))
                {
                case 'A':
                    cmbFault.setSelectedIndex(5);
                    break;

                case 'C':
                    cmbFault.setSelectedIndex(2);
                    break;

                case 'F':
                    cmbFault.setSelectedIndex(1);
                    break;

                case 'Q':
                    cmbFault.setSelectedIndex(3);
                    break;

                case 'S':
                    cmbFault.setSelectedIndex(4);
                    break;

                case 'U':
                    cmbFault.setSelectedIndex(0);
                    break;

                default:
                    break;
                }
            }

        // Dispute Notes
        cbDisputed.setSelected( (invoice.getDisputed() != null) && (invoice.getDisputed().equals("Y")) );
        tfDisputedAmount.setValue(invoice.getDisputedAmount());
        taDisputed.setText(invoice.getDisputedNotes());

        // Resolution Notes
        cbResolved.setSelected( (invoice.getResolved() != null) && (invoice.getResolved().equals("Y")) );
        cmbResolutionDate.setValue(invoice.getResolutionDate());
        taResolution.setText(invoice.getResolutionNotes());

        // Runs last so that the enable state and tab color match the checkbox values just loaded.
        updateDisputeState();
        }
    }

public void setup(String strCaption, String strFieldName)
    {
    }

public void setCaption(String str)
    {
    }

/**
 * Handler for the Resolved checkbox; its only effect is to recompute the pane enable state and the
 * tab color.
 */
void resolve()
    {
    if (cbResolved.isSelected())
        {
        }
    updateDisputeState();
    }

/**
 * Updates the dispute state and, when disputed, fills in the
 * default reviewer from the preferences.
 */
void dispute()
    {
    updateDisputeState();
    // The default reviewer is applied only when the box ends up checked. An
    // INVOICE_DEFAULT_REVIEWER of CSR or Quoter takes that user from the PO; any other value,
    // including the None default, keeps the current reviewer.
    if (cbDisputed.isSelected())
        {
        String str = CHSC_PREFERENCES.getPreference("INVOICE_DEFAULT_REVIEWER", "None");
        if (str.equals("CSR"))
            cmbReviewedBy.setValue(po.getCSRUserID());
        if (str.equals("Quoter"))
            cmbReviewedBy.setValue(po.getQuoterUserID());
        }
    }

/**
 * Controls the enable flags of the dispute areas
 * based on the state of the dispute and resolution
 * checkboxes.  This state change may also change
 * the color of the tab that contains this control
 * based on whether the invoice is open or closed.
 */
void updateDisputeState()
    {
    // Three cases. Not disputed: false is passed for both panes. Disputed and unresolved: the
    // dispute pane is enabled, false is passed for the resolution pane, and the tab turns yellow.
    // Disputed and resolved: both panes are enabled. Every case other than an unresolved dispute
    // gives a light gray tab.
    boolean bIsDisputed = false;
    if (cbDisputed.isSelected())
        {
        GUI.setEnabled(pnlDispute, true, cbDisputed);
        if (!cbResolved.isSelected())
            {
            GUI.setEnabled(pnlDispute2, false, cbResolved);
            bIsDisputed = true;
            }
        else GUI.setEnabled(pnlDispute2, true, cbResolved);
        }
	else
		{
        GUI.setEnabled(pnlDispute, false, cbDisputed);
        GUI.setEnabled(pnlDispute2, false, cbDisputed);
		}
    if (bIsDisputed)
        GUI.setTabBackground(this, Color.yellow);
	else
        GUI.setTabBackground(this, Color.lightGray);
    }

void note()
    {
    // The controls are flushed into the invoice first so the commission request dialog works on
    // the current edits.
    getValues();
    boolean bPrinted = InvoiceCommissionRequest_Dialog.activate(this, invoice);
    if (bPrinted)
        {
        // A follow-up attachment is created only when the dialog reports it printed and the
        // application is not the distributor. A reminder is then opened on it with the argument 5.
        // A SQLException is shown to the user instead.
        if (!Specialization.getApplication().isDistributor())
			{
			try	{
				IAttachment att = invoice.newAttachment(set.getContext());
				att.setDescription("Invoice Dispute Follow-up");
				att.setNote("Follow up on invoice '" + invoice.getInvoiceNumber() + "'");
				ReminderEditor.newReminder(this, att, 5);
				} catch(SQLException ex) { Message.msg(this, "Could not create follow up", ex); }
			}
        }
    }

/** Creates new form Dispute */
public Dispute()
    {
    // Components are built first because cmbFault does not exist until initComponents creates it.
    initComponents();
    // The item order here is the fault-code mapping used by getValues and setValues; inserting or
    // reordering items shifts those codes.
    cmbFault.addItem("Undetermined");
    cmbFault.addItem("Factory");
    cmbFault.addItem("CSR - Agency");
    cmbFault.addItem("Quote - Agency");
    cmbFault.addItem("Sales - Agency");
    cmbFault.addItem("Agency");
    GUI.addCopyPasteMenu(taDisputed);
    GUI.addCopyPasteMenu(taResolution);
}

/**
 * This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents() {
    // Lays out a label at the top and a split pane in the center, with the dispute pane on the
    // left and the resolution pane on the right. Each pane has a three-row grid of controls above
    // a wrapping, scrollable notes area.
    lblDispute = new JLabel();
    jSplitPane1 = new JSplitPane();
    pnlDispute = new JPanel();
    jPanel3 = new JPanel();
    jPanel5 = new JPanel();
    cbDisputed = new JCheckBox();
    jButton1 = new JButton();
    cmbReviewedBy = new LabeledUserSelector();
    tfDisputedAmount = new LabeledCurrencyField();
    jScrollPane1 = new JScrollPane();
    taDisputed = new JTextArea();
    pnlDispute2 = new JPanel();
    jPanel4 = new JPanel();
    jPanel6 = new JPanel();
    cbResolved = new JCheckBox();
    cmbResolutionDate = new LabeledDateField();
    cmbFault = new LabeledComboBox();
    jScrollPane2 = new JScrollPane();
    taResolution = new JTextArea();

    setLayout(new BorderLayout());

    lblDispute.setText("Dispute");
    add(lblDispute, BorderLayout.PAGE_START);

    pnlDispute.setLayout(new BorderLayout());

    jPanel3.setLayout(new GridLayout(3, 0));

    jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    cbDisputed.setText("Disputed");
    // Each checkbox and the button forward to a private handler that calls dispute, resolve or
    // note.
    cbDisputed.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            cbDisputedActionPerformed(evt);
        }
    });

    jPanel5.add(cbDisputed);

    jButton1.setText("Note");
    jButton1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            jButton1ActionPerformed(evt);
        }
    });

    jPanel5.add(jButton1);

    jPanel3.add(jPanel5);

    cmbReviewedBy.setCaption("  Reviewer:  ");
    jPanel3.add(cmbReviewedBy);

    tfDisputedAmount.setCaption("  Disputed Amount:  ");
    tfDisputedAmount.setColumns(10);
    jPanel3.add(tfDisputedAmount);

    pnlDispute.add(jPanel3, BorderLayout.PAGE_START);

    taDisputed.setColumns(20);
    taDisputed.setLineWrap(true);
    taDisputed.setRows(5);
    taDisputed.setWrapStyleWord(true);
    jScrollPane1.setViewportView(taDisputed);

    pnlDispute.add(jScrollPane1, BorderLayout.CENTER);

    jSplitPane1.setLeftComponent(pnlDispute);

    pnlDispute2.setLayout(new BorderLayout());

    jPanel4.setLayout(new GridLayout(3, 0));

    jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    cbResolved.setText("Resolved");
    cbResolved.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            cbResolvedActionPerformed(evt);
        }
    });

    jPanel6.add(cbResolved);

    jPanel4.add(jPanel6);

    cmbResolutionDate.setCaption("  Resolved:  ");
    jPanel4.add(cmbResolutionDate);

    cmbFault.setCaption("  Fault:  ");
    jPanel4.add(cmbFault);

    pnlDispute2.add(jPanel4, BorderLayout.PAGE_START);

    taResolution.setColumns(20);
    taResolution.setLineWrap(true);
    taResolution.setRows(5);
    taResolution.setWrapStyleWord(true);
    jScrollPane2.setViewportView(taResolution);

    pnlDispute2.add(jScrollPane2, BorderLayout.CENTER);

    jSplitPane1.setRightComponent(pnlDispute2);

    add(jSplitPane1, BorderLayout.CENTER);

}

private void cbResolvedActionPerformed(ActionEvent evt)
    {
    resolve();
    }

private void cbDisputedActionPerformed(ActionEvent evt)
    {
    dispute();
    }

private void jButton1ActionPerformed(ActionEvent evt)
    {
    note();
    }

public void setParameters(String strParam)
    {
    }
}
