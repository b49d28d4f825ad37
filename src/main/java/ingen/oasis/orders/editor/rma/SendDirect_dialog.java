/*
 * Builds a modal dialog that renders a purchase order's RMA documents into a temporary PDF,
 * previews it, and then either sends it to the manufacturer or prints a hard copy. activate
 * creates the dialog, calls setValues to render and preview the PDF, and then blocks in setVisible
 * until the dialog is disposed, after which it returns bSent. The user can add attachments, which
 * become FileButtons; the ones flagged for sending are collected in al. send starts a Flasher
 * thread and a Sender thread that share the bSending flag. Sender passes al's files to spec.send
 * and, on success, marks the PO transmitted and commits. closeWindow refuses to dispose while
 * bSending is set.
 */
package ingen.oasis.orders.editor.rma;

import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.printrenderer.Data;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.sm.AddAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.mail.Attachment;
import istad.print.templates.Document;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

import norian.io.RWFile;
import norian.io.TempFile;
import norian.swing.FileViewerFactory;

/**
 * Its fields are shared between the Swing event thread and the Flasher and Sender threads, and are
 * populated only once setValues has run.
 */
public class SendDirect_dialog extends javax.swing.JDialog
{
    /**
     * Set by Sender after a successful send or by hardcopy after printing, and read by activate
     * once the modal dialog has closed.
     */
    boolean bSent = false;
    UserContext context;
    CHSC_MANUFACTURERS mfg;
	Specialization spec;
    TransactionSet set;
    CHSC_PO po;

    /**
     * Filled by setValues and reused by hardcopy, so printing depends on setValues having rendered
     * at least one document.
     */
    Vector vDocuments;

    /**
     * True from the start of send until Sender finishes; it ends the Flasher loop, blocks
     * closeWindow and prevents a second send from starting.
     */
    boolean bSending = false;
    /**
     * Holds only buttons created with bSend true, and Sender sends their files in the order they
     * were added.
     */
    ArrayList<FileButton> al = new ArrayList<FileButton>();
    /**
     * Created in setValues; attach uses it to let the user pick another attachment.
     */
    AddAttachment adder;
    
//******************************************************************************************
public class FileButton extends JButton implements ActionListener
{
File file;
/**
 * Controls whether addFile also puts this button in al; the rendered PDF's button is created with
 * false.
 */
boolean bSend;

public boolean isSend()	{ return bSend; }

public void actionPerformed(ActionEvent e)
{
	// Clicking a file button swaps that file into the preview panel.
	SendDirect_dialog.this.show(file);
}

public FileButton(File file, boolean bSend)
{
	this.bSend = bSend;
	setText(file.getName());
	this.file = file;
	addActionListener(this);
}
public File getFile()	{ return this.file; }
}

//******************************************************************************************
public class Flasher implements Runnable
{
//==========================================================================================
public void run()
{
try
{
	// Toggles the progress bar between 100 and 0 every two seconds. After bSending is cleared, the
	// current cycle still completes, so the loop can run up to four more seconds and always stops
	// with the bar at 0.
	while (isVisible() && bSending)
	{
		pb.setValue(100);
		Thread.sleep(2000);

		pb.setValue(0);
		Thread.sleep(2000);
	}
} catch (Exception ex)
{
	Debug.log(ex);
}
}
}

//******************************************************************************************
public class Sender implements Runnable
{
//==========================================================================================
public void run()
{
try
{
	// Snapshots al into an array, so only attachments added with bSend true are passed to
	// spec.send; the rendered PDF is not in al.
	File[] files = new File[al.size()];
	for (int nIndex = 0; nIndex < files.length; nIndex++)
	{
		files[nIndex] = al.get(nIndex).getFile();
	}

	pb.setString("Sending ....");
	Data data = new Data(set.getContext(), set.getCustomerPO(), null);
    // A result of 1 is treated as success, a result of 2 leaves the "Sending ...." text in place,
    // and any other value shows FAILED.
    int nSent = spec.send(SendDirect_dialog.this, po, data, files);
	if (nSent == 1)
	{
		pb.setString("Successfully sent transaction to factory.");

		// The PO is saved and committed before bSent is set, so if save or commit throws, bSent
		// stays false and the catch reports the error.
		po.setTransmitted("Y");
		po.save(context.getAnyConnection());
		context.commit();

		bSent = true;
	}
	else if (nSent == 2)
	{
		pb.setString("Sending ....");
	}
	else
	{
		pb.setString("FAILED!");
	}
} catch (Exception ex)
{
	pb.setString("DIRECT SEND FAILED! Error sending transaction to factory.");
	Message.msg(SendDirect_dialog.this, "Send Direct error", ex);
}

// Runs whatever the outcome; the button is relabelled first and bSending is cleared last, and only
// after that can closeWindow dispose the dialog.
cmdCancel.setText("Close");

bSending = false;
}
}


//******************************************************************************************
public static boolean activate(Component cmp, UserContext context, CHSC_MANUFACTURERS mfg, Specialization spec, TransactionSet set, CHSC_PO po)
{
	boolean bSent = false;
	SendDirect_dialog dlg = null;

    // Prefers an enclosing JDialog as owner, then a JFrame, and otherwise creates an unowned
    // dialog.
    if (GUI.locateJDialog(cmp) != null)
		dlg = new SendDirect_dialog(GUI.locateJDialog(cmp));
	else if (GUI.locateJFrame(cmp) != null)
		dlg = new SendDirect_dialog(GUI.locateJFrame(cmp));
    else
    	dlg = new SendDirect_dialog();


    if (dlg != null)
    {
        try
        {
			// If setValues throws, the dialog is never shown and false is returned after the error
			// message.
			dlg.setValues(context, mfg, spec, set, po);

			dlg.setSize(800,600);
			GUI.centerWindowOnWindow(dlg, cmp);
            // Blocks here because initComponents makes the dialog modal; execution resumes only
            // after dispose, when bSent holds the final result.
            dlg.setVisible(true);

            bSent = dlg.bSent;
        } catch (Exception ex)
        {
            Message.msg(cmp, "Error preparing for Direct Send", ex);
        }

    }

    return bSent;
}
//******************************************************************************************
public void setValues(UserContext context, CHSC_MANUFACTURERS mfg, Specialization spec, TransactionSet set, CHSC_PO po) throws Exception
{
	this.context = context;
	this.mfg = mfg;
	this.spec = spec;
	this.set = set;
	this.po = po;

	adder = new AddAttachment(context, po);

	lblHDR.setText("Sending RMA to " + mfg.getManufacturerName());
	mfg.getManufacturerID();
	// The attachment row, including the add button, is shown only when the specialization accepts
	// attachments for this manufacturer and PO.
	pnlAttachmentPallet.setVisible(spec.acceptsAttachments(mfg, po));

	String strFileName = po.getPONumber() + "_RMA";
    // For example, a PO number "A-12 3" gives "A-12 3_RMA", and removing spaces, dashes and
    // underscores leaves "A123RMA"; createTempFile then appends its own unique digits to the "PO
    // A123RMA" prefix.
    strFileName = StringExtras.removeChars(strFileName, " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>");	
	File file = File.createTempFile("PO " + strFileName, ".pdf"); 

//------------------------------------------
// generate the data to create the document
	PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
	// The office-copy flag is on only while the PO has not yet been transmitted.
	pr.getControl().setOfficeCopy(!po.isTransmitted());
	pr.getControl().setAudienceManufacturer(true);

//------------------------------------------
// send the documents to the file
	PrinterJob job = new PrinterJob(set.getContext(), this, "file:pdf:" + file.getAbsoluteFile());
	// The "file:pdf:" destination writes the documents into the temp file, and launch is off so
	// the PDF is only previewed inside the dialog.
	job.setLaunch(false);
	job.setFrontAndBack(false);
    vDocuments = pr.getDocuments();
	job.print(vDocuments);
	job.closePrinter();


    // Added with bSend false, so the PDF appears as a button and preview but does not enter al.
    addFile(file, false);
	show(file);


	context.commit();
}
//******************************************************************************************
void hardcopy()
{
	// A null printer selection makes hardcopy do nothing.
	String strPrinter = cmbPrinter.getPrinter(this);

	if (strPrinter != null)
	{
		try
		{
			// generate the data to create the document
			PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
			pr.getControl().setAsNewOrder(true);
			pr.getControl().setOfficeCopy(!po.isTransmitted());
			pr.getControl().setAudienceManufacturer(true);
			pr.getControl().setSuppressReprintMeeage(true);

			// send the documents to the printer
			PrinterJob job = new PrinterJob(set.getContext(), this, strPrinter);
			job.setFrontAndBack(false);
			// Clears the watermark on the first rendered document before printing; if vDocuments
			// is empty, the get throws and the catch shows an error.
			Document doc = (Document) vDocuments.get(0);
			doc.setWatermark("");
			job.print(vDocuments);
			job.closePrinter();

			// Printing counts as sent, so activate returns true even when nothing was transmitted
			// electronically.
			bSent = true;
		} catch (Exception ex)
		{
			Message.msg(this, "Error printing quote", ex);
		}
	}
}

//******************************************************************************************
// add a file button; files flagged bSend are sent along
public void addFile(File file, boolean bSend)
{
	FileButton fb = new FileButton(file, bSend);
	pnlAttachments.add(fb);
	// Only files flagged for sending are tracked in al; every file still gets a visible button.
	if (bSend)
		al.add(fb);
	pnlAttachments.validate();
	pnlAttachments.invalidate();
}



//******************************************************************************************
// show a file in the view panel
public void show(File file)
{
try
{
    // If the factory returns no viewer for the file type, the previous preview stays in place.
    Component cmp = FileViewerFactory.getInstance().getViewer(file);

    if (cmp != null)
    {
        pnlView.removeAll();
        pnlView.add(cmp, BorderLayout.CENTER);
        pnlView.validate();
        pnlView.invalidate();;
    }
} catch (Exception ex)
{
    Message.msg(this, "Preview error", ex);
}
}


//******************************************************************************************
// get another attachment to send along
public void attach()
{
	// The picker may return a File, an IAttachment or an Attachment; any other result, including
	// null, adds nothing.
	Object o = adder.getAttachment(this);

	// if a File is returned; add it directly
	if (o instanceof File)
	{
		addFile((File) o, true);
	}
	// if an IAttachment is returned; copy its bytes to a temp file
	else if (o instanceof IAttachment)
	{
		IAttachment att = (IAttachment) o;

		// get the attachment's bytes
		byte[] bytes = null;
		try
		{
		// A failure to read the bytes is only logged, and bytes stays null, so no file is added.
		bytes = att.getAttachment();
		} catch (Exception ex)
		{
		Debug.log(ex);
		}

		// write it to a temp file
		if (bytes != null)
		{
			try
			{
				// The temp file is created from the attachment's own file name before its bytes
				// are written to it.
				File file = TempFile.createTempFile(att.getFileName());
				RWFile.writeBytes(file, bytes);

				addFile(file, true);
			} catch (Exception ex)
			{
				Message.msg(this, "Error attaching item", ex);
			}
		}
	}
	// if an Attachment is returned; get its file
	else if (o instanceof Attachment)
	{
		try
		{
			Attachment att = (Attachment) o;
			File file = att.getFile(this, true);

			addFile(file, true);

		} catch (Exception ex)
		{
			Message.msg(this, "Error attaching item", ex);
		}
	}
}

//==========================================================================================
public SendDirect_dialog(JFrame frm)
{
    super(frm);

    try
    {
        initComponents();
        // Enter triggers Send Now, and the ESC listener is tied to cmdCancel, so it also goes
        // through closeWindow.
        getRootPane().setDefaultButton(cmdOk);

        GUI.addESCListener(this, cmdCancel);
    } catch (Exception e)
    {
        e.printStackTrace();
    }
}
//==========================================================================================
public SendDirect_dialog()
{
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
//==========================================================================================
public SendDirect_dialog(JDialog dlg)
{
    super(dlg);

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
//==========================================================================================
void send()
{
	// Guards against a second send while one is running; Ok and Add are disabled, but Print and
	// Cancel stay enabled.
	if (!bSending)
	{
		bSending = true;
		cmdOk.setEnabled(false);
        cmdAdd.setEnabled(false);

		// The two threads run independently of the event thread and coordinate only through
		// bSending and isVisible.
		Thread thFlasher = new Thread(new Flasher(), "Flasher");
		thFlasher.start();

		Thread thSender = new Thread(new Sender(), "Sender");
		thSender.start();
	}
}
//==========================================================================================
void closeWindow()
{
	// Cancel, ESC and the window close box are all ignored while a send is in progress.
	if (!bSending)
	{
		dispose();
	}
}
//******************************************************************************************
public JProgressBar getProgressBar()    { return pb; }
/**
 * These accessors expose the progress bar, cancel button and sending flag to code holding a dialog
 * reference; Sender passes this dialog to spec.send.
 */
public JButton getCancelButton()        { return cmdCancel; }
public void setSending(boolean bSending){ this.bSending = bSending; }
//******************************************************************************************


    private PrinterSelector cmbPrinter;
    private javax.swing.JButton cmdAdd;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOk;
    private javax.swing.JButton cmdPrint;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblHDR;
    private javax.swing.JProgressBar pb;
    private javax.swing.JPanel pnlAttachmentPallet;
    private javax.swing.JPanel pnlAttachments;
    private javax.swing.JPanel pnlMessage;
    private javax.swing.JPanel pnlView;

    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        cmdPrint = new javax.swing.JButton();
        cmbPrinter = new PrinterSelector();
        jPanel2 = new javax.swing.JPanel();
        cmdOk = new javax.swing.JButton();
        lblHDR = new javax.swing.JLabel();
        pb = new javax.swing.JProgressBar();
        pnlMessage = new javax.swing.JPanel();
        pnlAttachmentPallet = new javax.swing.JPanel();
        pnlAttachments = new javax.swing.JPanel();
        cmdAdd = new javax.swing.JButton();
        pnlView = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();

        // Closing is left to formWindowClosing, which routes to closeWindow so the window cannot
        // close during a send.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Sending data direct to manufacturer ...");
        // Modality is what makes activate's setVisible call block until the dialog is disposed.
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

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

        jPanel2.setLayout(new java.awt.BorderLayout());

        // Keeps the button's existing style, adds bold and italic, and enlarges the font by 13
        // points.
        cmdOk.setFont(cmdOk.getFont().deriveFont(cmdOk.getFont().getStyle() | java.awt.Font.ITALIC | java.awt.Font.BOLD, cmdOk.getFont().getSize()+13));
        cmdOk.setText("Send Now");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });

        jPanel2.add(cmdOk, java.awt.BorderLayout.EAST);

        lblHDR.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 24));
        lblHDR.setText("Sending RMA to ....");
        jPanel2.add(lblHDR, java.awt.BorderLayout.CENTER);

        pb.setString("Ready");
        pb.setStringPainted(true);
        jPanel2.add(pb, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_START);

        pnlMessage.setLayout(new java.awt.BorderLayout());

        pnlAttachmentPallet.setLayout(new java.awt.BorderLayout());

        // The file buttons flow left to right with a 5-pixel horizontal gap and no vertical gap.
        pnlAttachments.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
        pnlAttachmentPallet.add(pnlAttachments, java.awt.BorderLayout.CENTER);

        cmdAdd.setText("add ...");
        cmdAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAddActionPerformed(evt);
            }
        });

        pnlAttachmentPallet.add(cmdAdd, java.awt.BorderLayout.EAST);

        pnlMessage.add(pnlAttachmentPallet, java.awt.BorderLayout.PAGE_START);

        pnlView.setLayout(new java.awt.BorderLayout());
        pnlMessage.add(pnlView, java.awt.BorderLayout.CENTER);

        jLabel2.setText("NOTE: Data received by the manufacturer may not look exactly as shown above.");
        pnlMessage.add(jLabel2, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(pnlMessage, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
		closeWindow();
    }

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt)
    {
		send();
    }

    private void cmdAddActionPerformed(java.awt.event.ActionEvent evt)
    {
        attach();
    }

    private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt)
    {
		hardcopy();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt)
    {
		closeWindow();
    }


}
