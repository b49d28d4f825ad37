/*
 * Shows a document as a PDF preview in a modal dialog, lets the user print it to a chosen printer,
 * and on Apply turns it into an invoice that opens in the invoice editor. activate builds the
 * dialog under the enclosing dialog or frame and calls setValues, which stores the context and
 * document and renders the preview; hardcopy and doImport depend on both. Because the dialog is
 * modal, setVisible returns only after it is disposed, so activate then reads bProcessed as its
 * result. bImport is set once Apply starts; from then on Cancel and the close box are ignored, and
 * a second Apply does nothing.
 */
package ingen.oasis.invoices.o2o.actions;

import ingen.oasis.interapp.invoices.InvoiceEditor;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.IInvoice;
import ingen.oasis.o2o.IOrderRoutines;
import ingen.oasis.o2o.IParty;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.print.templates.Document;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.FileViewerFactory;

public class ApplyInvoice_dialog extends JDialog
{
	/**
	 * bImport marks that an Apply has begun, and bProcessed that an invoice was created and opened
	 * in the editor; doImport checks both so it runs at most once.
	 */
	boolean bImport = false, bProcessed = false;
	/**
	 * Stays null until setValues runs; hardcopy and doImport read this and context.
	 */
	IDocument doc;
	UserContext context;

	public static boolean activate(Component cmp, UserContext context, IDocument doc)
	{
		boolean bProcessed = false;
		ApplyInvoice_dialog dlg = null;
		// Prefers an enclosing dialog over a frame as owner, so the modal dialog stays above the
		// window it was opened from; with neither, it has no owner.
		if (GUI.locateJDialog(cmp) != null)
			dlg = new ApplyInvoice_dialog(GUI.locateJDialog(cmp));
		else if (GUI.locateJFrame(cmp) != null)
			dlg = new ApplyInvoice_dialog(GUI.locateJFrame(cmp));
		else
			dlg = new ApplyInvoice_dialog();

		if (dlg != null)
		{
			try
			{
				dlg.setValues(context, doc);
				dlg.setSize(800, 600);
				GUI.centerWindowOnWindow(dlg, cmp);
				dlg.setVisible(true);
				// Read after setVisible returns, which for this modal dialog means the user has
				// applied or cancelled.
				bProcessed = dlg.bProcessed;
			}
			catch (Exception ex)
			{
				Message.msg(cmp, "Error preparing for Invoice Import", ex);
				// A failure in setValues is reported and false is returned; the dialog is never
				// shown.
				dlg = null;
			}
		}
		return bProcessed;
	}

	public void setValues(UserContext context, IDocument doc) throws Exception
	{
		this.context = context;
		this.doc = doc;

		IParty partyFrom = doc.getFrom();

		// The header names the sending party by name, city and state.
		lblHDR.setText("Apply Invoice: " + partyFrom.getName() + " " + partyFrom.getCity() + " " + partyFrom.getState());

        String strFileName = doc.getFromDBID() + "_" + doc.getMyReferenceID();
        // Strips spaces and punctuation, including the underscore just added, so DBID AB and
        // reference 12-3 become AB123 before use as a temp-file prefix.
        strFileName = StringExtras.removeChars(strFileName, " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>");
        File file = File.createTempFile( "PO " + strFileName, ".pdf");

        Document docP = Routines.getDocumentFactory().getPrinterDocument(context, doc, true);
        // The "file:pdf:" prefix with the temp file's path sends the job's output to that file,
        // which show then loads into the preview.
        PrinterJob job = new PrinterJob(
			context,
			this,
			"file:pdf:" + file.getAbsoluteFile());
		job.setLaunch(false);
		job.setFrontAndBack(false);
		job.print(docP);
		job.closePrinter();

		show(file);
	}

	void hardcopy()
	{
		// A null printer means nothing is printed.
		String strPrinter = cmbPrinter.getPrinter(this);
		if (strPrinter != null)
		{
			try
			{
				// The printable document is built again for each print rather than reused from the
				// preview.
				Document docP = Routines.getDocumentFactory().getPrinterDocument(context, doc, true);
				PrinterJob job = new PrinterJob(
							context,
							this,
							strPrinter);
				job.setFrontAndBack(false);
				job.print(docP);
				job.closePrinter();
			}
			catch (Exception ex)
			{
				Message.msg(this, "Error printing invoice", ex);
			}
		}
	}

	public void show(File file)
	{
		try
		{
			// If no viewer exists for the file, the preview panel keeps its current content.
			Component cmp = FileViewerFactory.getInstance().getViewer(file);
			if (cmp != null)
			{
				pnlView.removeAll();
				pnlView.add(cmp, BorderLayout.CENTER);
				pnlView.validate();
				pnlView.invalidate();
			}
		}
		catch (Exception ex)
		{
			Message.msg(this, "Preview error", ex);
		}
	}

	public ApplyInvoice_dialog(JFrame frm)
	{
		super(frm);
		try
		{
			// Apply is the default button for Enter and Escape triggers Cancel; a failure here is
			// only printed, and the dialog may be left partly built.
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public ApplyInvoice_dialog()
	{
		try
		{
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public ApplyInvoice_dialog(JDialog dlg)
	{
		super(dlg);
		try
		{
			initComponents();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void doImport()
	{
		if (!bImport && !bProcessed)
		{
			bImport = true;
			try
			{
				// Throws ClassCastException when the document is not an invoice; the catch below
				// reports it like any other failure.
				IInvoice invoice = (IInvoice) doc;

				IOrderRoutines routines = Routines.getOrderRoutines();

				Messages messages = new Messages();
				// A null result means the invoice was not created; the reasons collected in
				// messages are shown to the user.
				CHSC_INVOICE inv = routines.createInvoice(this, context, messages, invoice);
				if (inv != null)
				{
					InvoiceEditor.getInstance().editInvoice(this, context, inv);
					bProcessed = true;
				}
				else
				{
					Message.msg(this, "Could not add invoice", messages.toString());
				}
			}
			catch (Exception ex)
			{
				Message.msg(this, "Error creating invoice", ex);
			}
			// Disposes after every attempt, whether or not it succeeded, which ends the modal wait
			// in activate.
			dispose();
		}
	}

	void closeWindow()
	{
		// Once an import has begun, Cancel and the window's close box are ignored.
		if (!bImport)
			dispose();
	}

	/** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        cmdPrint = new JButton();
        cmbPrinter = new istad.chs.swing.PrinterSelector();
        jPanel2 = new JPanel();
        cmdOk = new JButton();
        lblHDR = new JLabel();
        pnlMessage = new JPanel();
        pnlView = new JPanel();

        // Closing the window does nothing by itself; formWindowClosing routes it through
        // closeWindow so an import in progress cannot be interrupted.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Apply Invoice");
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        cmdPrint.setText("Print");
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        jPanel1.add(cmbPrinter);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

        jPanel2.setLayout(new BorderLayout());

        // The Apply button keeps its current style, adds bold and italic, and is 13 points larger.
        cmdOk.setFont(cmdOk.getFont().deriveFont(cmdOk.getFont().getStyle() | java.awt.Font.ITALIC | java.awt.Font.BOLD, cmdOk.getFont().getSize()+13));
        cmdOk.setText("Apply");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel2.add(cmdOk, java.awt.BorderLayout.EAST);

        lblHDR.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 24));
        lblHDR.setText("Apply Invoice");
        jPanel2.add(lblHDR, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_START);

        pnlMessage.setLayout(new BorderLayout());

        pnlView.setLayout(new BorderLayout());

        // The preview panel sits inside pnlMessage, and show replaces only the preview panel's
        // contents.
        pnlMessage.add(pnlView, java.awt.BorderLayout.CENTER);

        getContentPane().add(pnlMessage, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void cmdCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
    {//GEN-HEADEREND:event_cmdCancelActionPerformed
		closeWindow();
    }//GEN-LAST:event_cmdCancelActionPerformed

    private void cmdOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdOkActionPerformed
    {//GEN-HEADEREND:event_cmdOkActionPerformed
		doImport();
    }//GEN-LAST:event_cmdOkActionPerformed

    private void cmdPrintActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdPrintActionPerformed
    {//GEN-HEADEREND:event_cmdPrintActionPerformed
		hardcopy();
    }//GEN-LAST:event_cmdPrintActionPerformed

    private void formWindowClosing(WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing
		closeWindow();
    }//GEN-LAST:event_formWindowClosing


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private PrinterSelector cmbPrinter;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JButton cmdPrint;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblHDR;
    private JPanel pnlMessage;
    private JPanel pnlView;
    // End of variables declaration//GEN-END:variables

}
