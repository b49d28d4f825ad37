/*
 * Modal dialog that exports one invoice to a file the user picks. activate finds an owner window,
 * builds the dialog, fetches the user context and passes it with the invoice to setValues before
 * showing it. share, run from the Ok button, depends on both of those fields being set. The export
 * wraps the invoice's XML in an OASIS element with the program version and release and writes it
 * as a string.
 */
package ingen.oasis.invoices.feature;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.datatransfer.Invoice;
import istad.chs.payments.CHSC_INVOICE;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.io.FileName;
import norian.io.RWFile;

public class Share_dialog extends JDialog
{
    /**
     * Assigned by setValues; share reads both fields, so they must be set before the dialog is
     * shown.
     */
    UserContext context;
    CHSC_INVOICE invoice;
    private JCheckBox cbUseEDI;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblAbout;

    /**<br>
     *<br>
     * @param cmp  Component to attach this dialog to.<br>
     * @param invoice Transaction to share.<br>
     */
    public static void activate(Component cmp, CHSC_INVOICE invoice)
    {
        Share_dialog dlg = null;
        try
        {
            // An enclosing JDialog is preferred over a JFrame as owner. If neither is found, dlg
            // stays null and nothing is shown, with no message.
            if(istad.swing.GUI.locateJDialog(cmp) != null)
                dlg = new Share_dialog(istad.swing.GUI.locateJDialog(cmp));
            else if(GUI.locateJFrame(cmp) != null)
                dlg = new Share_dialog(GUI.locateJFrame(cmp));
            if(dlg != null)
            {
                // This inner catch reports failures once the dialog exists, such as a failed
                // context lookup; the outer catch covers building the dialog itself.
                try
                {
                    istad.swing.GUI.addESCListener(dlg, dlg.cmdCancel);
                    UserContext context = UserLogin.getContext(cmp, 1048576, 2);
                    dlg.setValues(context, invoice);
                    istad.swing.GUI.centerWindowOnWindow(dlg, cmp);
                    // The dialog is modal, so this call blocks until the dialog is closed.
                    dlg.setVisible(true);
                }
                catch(Exception ex)
                {
                    Message.msg(cmp, "Error sharing transaction", ex);
                }
            }
        }
        catch(Exception ex)
        {
            Message.msg(cmp, "Error activating form", ex);
        }
    }

    public void setValues(UserContext context, CHSC_INVOICE invoice)
    {
        this.context = context;
        this.invoice = invoice;
        // Appends to the label's current text, so calling setValues twice repeats the number; for
        // invoice number 1001 the label reads "About to share Invoice#:1001".
        lblAbout.setText(lblAbout.getText() + invoice.getInvoiceNumber());
    }

    public Share_dialog(JFrame frm)
    {
        initComponents();
    }

    public Share_dialog(JDialog frm)
    {
        initComponents();
    }

    public void share()
    {
        try
        {
            File file = new File(FileName.zapBadCharacters(invoice.getInvoiceNumber() + ".omta"));
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle("Share file:");
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            // Only write when the user confirmed the save dialog
            if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
                file = fc.getSelectedFile();
            else
                file = null;
            // file is null when the user cancels the chooser, which leaves this dialog open for
            // another try.
            if(file != null)
            {
                Invoice invoiceShare = new Invoice(context, invoice);
                String strXML = invoiceShare.getXML(false);
                // For version V and release R the file holds an <OASIS> line, then
                // <VERSION>V</VERSION> and <VERSION_RELEASE>R</VERSION_RELEASE> lines, the invoice
                // XML, and </OASIS>.
                strXML = "<OASIS>\n" +
                        "<VERSION>" + DBLogin.getVersion() + "</VERSION>\n" +
                        "<VERSION_RELEASE>" + DBLogin.getRelease() + "</VERSION_RELEASE>\n" +
                        strXML + "\n" +
                        "</OASIS>\n";
                RWFile.writeString(file, strXML);
            // Disposal happens only after writeString returns, so a write error leaves the dialog
            // open and is reported by the catch below.
            dispose();
            }
        }
        catch(Exception ex)
        {
            Message.msg(this, "Error writing share file", ex);
        }
    }


    private void initComponents()
    {
        lblAbout = new JLabel();
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        jPanel2 = new JPanel();
        cbUseEDI = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Share Order");
        setModal(true);
        lblAbout.setText("About to share Invoice#:");
        getContentPane().add(lblAbout, java.awt.BorderLayout.PAGE_START);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cmdOk.setText("Ok");
        cmdOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel1.add(cmdOk);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

        cbUseEDI.setText("Use EDI");
        cbUseEDI.setEnabled(false);
        jPanel2.add(cbUseEDI);

        getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

        // pack sizes the dialog to the label, checkbox and button panel before activate centres
        // it.
        pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    private void cmdOkActionPerformed(ActionEvent evt)
    {
        share();
    }
}
