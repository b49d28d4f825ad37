/*
 * Shows a modal window that previews a purchase order as a PDF and sends it to the order's
 * manufacturer, together with any attachments the user adds. activate builds the dialog. setValues
 * looks up the manufacturer and its Specialization, then renders and shows the preview file.
 * setVisible then blocks until the window is disposed, after which bSent reports the outcome. Send
 * Now runs send, which starts two threads that share the bSending flag: Flasher blinks the
 * progress bar and Sender passes the queued files to spec.send.
 */
package ingen.oasis.orders.editor;

import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.printrenderer.Data;
import ingen.oasis.swing.sm.AddAttachment;

import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.mail.Attachment;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import norian.swing.FileViewerFactory;

public class SendDirect_dialog extends JDialog {
    /**
     * Order data for the dialog. set, po, spec and mfg are all filled by setValues and must be set
     * before send, hardcopy or attach is used.
     */
    TransactionSet set;

    CHSC_PO po;

    Specialization spec;

    CHSC_MANUFACTURERS mfg;

    /**
     * Shared by the event thread and the Flasher and Sender threads. It is true from send until
     * Sender finishes, and while it is true closeWindow will not dispose the dialog.
     */
    boolean bSending = false;

    /**
     * Set only when spec.send returns 1; activate reads it after the modal dialog has closed.
     */
    boolean bSent = false;

    /**
     * Holds only attachments added with bSend true, in the order they were added. These are the
     * files handed to spec.send, so the generated preview PDF is never among them.
     */
    java.util.ArrayList<FileButton> al = new java.util.ArrayList<FileButton>();

    /**
     * Created in setValues; attach asks it for the item the user picks.
     */
    AddAttachment adder;

    /**
     * Blinks the progress bar between 100 and 0 every two seconds. The loop checks its condition
     * only after each full four-second cycle, so it can run up to four seconds after bSending
     * clears or the dialog hides.
     */
    public class Flasher implements Runnable {
        public void run() {
            try {
                while (isVisible() && bSending) {
                    pb.setValue(100);
                    Thread.sleep(2000);
                    pb.setValue(0);
                    Thread.sleep(2000);
                }
            } catch (Exception ex) {
                Debug.log(ex);
            }
        }
    }

    /**
     * Builds the file array from al and calls spec.send with the dialog, the PO and a Data built
     * from the context and customer PO. A result of 1 means sent and sets bSent. A result of 2
     * keeps the "Sending ...." text without setting bSent, and any other result shows FAILED.
     */
    public class Sender implements Runnable {
        public void run() {
            try {
                File files[] = new File[al.size()];
                for (int nIndex = 0; nIndex < files.length; nIndex++) {
                    files[nIndex] = al.get(nIndex).getFile();
                }
                pb.setString("Sending ....");
                Data data = new Data(set.getContext(), set.getCustomerPO(),
                        null);
                // Runs on this worker thread rather than the event thread, so a slow send does not
                // freeze the dialog.
                int nSent = spec.send(SendDirect_dialog.this, po, data, files);
                if (nSent == 1) {
                    pb.setString("Successfully sent transaction to factory.");
                    bSent = true;
                } else if (nSent == 2) {
                    pb.setString("Sending ....");
                } else {
                    pb.setString("FAILED!");
                }
            } catch (Exception ex) {
                pb
                        .setString("DIRECT SEND FAILED! Error sending transaction to factory.");
                Message.msg(SendDirect_dialog.this, "Send Direct error: "
                        + mfg, ex);
            }
            // Runs after success, failure or an exception alike. Clearing bSending also ends the
            // Flasher loop and lets Close dispose the dialog.
            cmdCancel.setText("Close");
            bSending = false;
        }
    }

    /**
     * A button labelled with the file name; clicking it shows that file in the preview pane. bSend
     * records whether the file was queued in al.
     */
    public class FileButton extends JButton implements ActionListener {
        File file;

        boolean bSend;

        public boolean isSend() {
            return bSend;
        }

        public void actionPerformed(ActionEvent e) {
            SendDirect_dialog.this.show(file);
        }

        public FileButton(File file, boolean bSend) {
            this.bSend = bSend;
            setText(file.getName());
            this.file = file;
            addActionListener(this);
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Parents the dialog to the nearest enclosing JDialog, else JFrame, else nothing, then
     * prepares and shows it. Because the dialog is modal, setVisible returns only after it is
     * disposed, so the return value tells whether the send succeeded. Any error while preparing is
     * logged and reported, and false is returned.
     */
    public static boolean activate(java.awt.Component cmp,
            TransactionSet set, CHSC_PO po) {
        boolean bSent = false;
        SendDirect_dialog dlg = null;
        if (GUI.locateJDialog(cmp) != null)
            dlg = new SendDirect_dialog(GUI
                    .locateJDialog(cmp));
        else if (GUI.locateJFrame(cmp) != null)
            dlg = new SendDirect_dialog(GUI
                    .locateJFrame(cmp));
        else
            dlg = new SendDirect_dialog();
        if (dlg != null) {
            try {
                dlg.setValues(set, po);
                dlg.setSize(800, 600);
                // Passes the dialog to Preferences under the same "SendDirectPO" key that
                // closeWindow uses, after the default 800x600 size has been set.
                Preferences.get("SendDirectPO", dlg);
                GUI.centerWindowOnWindow(dlg, cmp);
                dlg.setVisible(true);
                bSent = dlg.bSent;
            } catch (Exception ex) {
                Debug.log(ex);
                Message.msg(cmp, "Error preparing for Direct Send", ex);
            }
        }
        return bSent;
    }

    /**
     * Order matters here: mfg must be loaded before the header text and acceptsAttachments use it.
     * Hiding pnlAttachmentPallet when attachments are not accepted also hides the add button. The
     * PO is then rendered to a temporary PDF, added as a non-sending button and shown as the
     * preview.
     */
    public void setValues(TransactionSet set, CHSC_PO po) throws Exception {
        this.set = set;
        this.po = po;
        adder = new AddAttachment(set.getContext(), set.getCustomerPO());
        mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(
                set.getContext(), po.getManufacturerID());
        lblHDR.setText("Sending order to " + mfg.getManufacturerName());
        String strManufacturerID = po.getManufacturerID();
        spec = Specialization.getManufacturerSpecialization(
                set.getContext(), strManufacturerID);
        pnlAttachmentPallet.setVisible(spec.acceptsAttachments(mfg, po));
        String strFileName = po.getPONumber();
        // Passes the PO number through StringExtras.removeChars with spaces and the listed
        // punctuation. The fixed "PO " prefix alone gives File.createTempFile the three-character
        // prefix it requires, whatever remains of the number.
        strFileName = StringExtras.removeChars(strFileName,
                " `~!@#$%^&*()_-=+[]\\{}|;\':\"/?,.<>");
        File file = File.createTempFile("PO " + strFileName, ".pdf");
        PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
        // The office-copy flag is on only while the PO has not been transmitted; the audience is
        // the manufacturer.
        pr.getControl().setOfficeCopy(!po.isTransmitted());
        pr.getControl().setAudienceManufacturer(true);
        // Prints to the temp file path through the "file:pdf:" target with launching turned off,
        // so the PDF is written rather than opened.
        istad.chs.swing.PrinterJob job = new istad.chs.swing.PrinterJob(
                set.getContext(), this, "file:pdf:"
                        + file.getAbsoluteFile());
        job.setLaunch(false);
        job.setFrontAndBack(false);
        job.print(pr.getDocuments());
        job.closePrinter();
        // With bSend false the preview is listed and viewable but is not added to al, so it is not
        // sent.
        addFile(file, false);
        show(file);
    }

    /**
     * Does nothing when the printer selector returns null. Compared with the preview in setValues,
     * it also sets the new-order and suppress-reprint flags.
     */
    void hardcopy() {
        String strPrinter = cmbPrinter.getPrinter(this);
        if (strPrinter != null) {
            try {
                PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
                pr.getControl().setAsNewOrder(true);
                pr.getControl().setOfficeCopy(!po.isTransmitted());
                pr.getControl().setAudienceManufacturer(true);
                pr.getControl().setSuppressReprintMeeage(true);
                PrinterJob job = new PrinterJob(set.getContext(), this,
                        strPrinter);
                job.setFrontAndBack(false);
                job.print(pr.getDocuments());
                job.closePrinter();
            } catch (Exception ex) {
                Message.msg(this, "Error printing order", ex);
            }
        }
    }

    /**
     * Every file gets a button in the attachments row, but only files with bSend true join al.
     */
    public void addFile(File file, boolean bSend) {
        FileButton fb = new FileButton(file, bSend);
        pnlAttachments.add(fb);
        if (bSend)
            al.add(fb);
        pnlAttachments.validate();
        pnlAttachments.invalidate();
    }

    /**
     * Replaces whatever the preview pane holds with the viewer for this file. When the factory
     * returns null, the old preview stays.
     */
    public void show(File file) {
        try {
            java.awt.Component cmp = FileViewerFactory.getInstance().getViewer(
                    file);
            if (cmp != null) {
                pnlView.removeAll();
                pnlView.add(cmp, BorderLayout.CENTER);
                pnlView.validate();
                pnlView.invalidate();
            }
        } catch (Exception ex) {
            Message.msg(this, "Preview error", ex);
        }
    }

    /**
     * Accepts a File, a File array, an IAttachment or an Attachment from the adder and turns each
     * into one or more sending files; any other result, including null, adds nothing. IAttachment
     * bytes are written to a temp file named after the attachment, and if reading them fails the
     * error is only logged and nothing is added.
     */
    public void attach() {
        Object o = adder.getAttachment(this);
        if (o instanceof File)
            addFile((File) o, true);
        else if (o instanceof File[]) {
            File files[] = (File[]) o;
            for (File f : files)
                addFile(f, true);
        } else if (o instanceof ingen.oasis.swing.attachments.IAttachment) {
            ingen.oasis.swing.attachments.IAttachment att = (ingen.oasis.swing.attachments.IAttachment) o;
            byte bytes[] = null;
            try {
                bytes = att.getAttachment();
            } catch (Exception ex) {
                Debug.log(ex);
            }
            if (bytes != null) {
                try {
                    File file = norian.io.TempFile.createTempFile(att
                            .getFileName());
                    norian.io.RWFile.writeBytes(file, bytes);
                    addFile(file, true);
                } catch (Exception ex) {
                    Message.msg(this, "Error attaching item", ex);
                }
            }
        } else if (o instanceof Attachment) {
            try {
                Attachment att = (Attachment) o;
                File file = att.getFile(this, true);
                addFile(file, true);
            } catch (Exception ex) {
                Message.msg(this, "Error attaching item", ex);
            }
        }
    }

    /**
     * The three constructors differ only in owner: a frame, none, or a dialog. Each builds the
     * components, makes Send Now the default button and routes Escape to Cancel; setup errors are
     * printed, not thrown.
     */
    public SendDirect_dialog(JFrame parent) {
        super(parent);
        try {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SendDirect_dialog() {
        try {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SendDirect_dialog(javax.swing.JDialog dlg) {
        super(dlg);
        try {
            initComponents();
            getRootPane().setDefaultButton(cmdOk);
            GUI.addESCListener(this, cmdCancel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses to start when the manufacturer requires a customer copy and no sending attachment
     * has been added; because al excludes the preview PDF, the user must add one. Otherwise, if no
     * send is already running, it disables Send Now and add and starts the Flasher and Sender
     * threads.
     */
    void send() {
        if (spec.requiresCustomerCopy(mfg, po) && al.isEmpty()) {
            Message.msg(this, "Customer Copy REQUIRED!",
                    "Must add customer copy of order to send direct to "
                            + mfg.getManufacturerName());
            return;
        }
        if (!bSending) {
            bSending = true;
            cmdOk.setEnabled(false);
            cmdAdd.setEnabled(false);
            Thread thFlasher = new Thread(new Flasher(), "Flasher");
            thFlasher.start();
            Thread thSender = new Thread(new Sender(), "Sender");
            thSender.start();
        }
    }

    /**
     * Called by Cancel/Close and by the window close box. While bSending is true the dialog stays
     * open, but Preferences.set is called either way.
     */
    void closeWindow() {
        if (!bSending)
            dispose();
        Preferences.set("SendDirectPO", this);
    }

    /**
     * Public accessors that let code holding the dialog reach its progress bar, its Cancel button
     * and its sending flag; Sender passes the dialog to spec.send. Clearing the flag through
     * setSending lets closeWindow dispose the dialog again.
     */
    public JProgressBar getProgressBar() {
        return pb;
    }

    public JButton getCancelButton() {
        return cmdCancel;
    }

    public void setSending(boolean bSending) {
        this.bSending = bSending;
    }

    /**
     * Lays out three bands. The top has the large Send Now button, the header label and the
     * progress bar. The centre has the attachments row, the preview pane and a note. The bottom
     * row has Cancel, Print and the printer selector.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        cmdPrint = new JButton();
        cmbPrinter = new PrinterSelector();
        jPanel2 = new JPanel();
        cmdOk = new JButton();
        lblHDR = new JLabel();
        pb = new JProgressBar();
        pnlMessage = new JPanel();
        pnlAttachmentPallet = new JPanel();
        pnlAttachments = new JPanel();
        cmdAdd = new JButton();
        pnlView = new JPanel();
        jLabel2 = new JLabel();
        // Closing from the window frame does nothing by default; the listener below routes it to
        // closeWindow, so a running send blocks it. Being modal is what makes activate wait for
        // the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Sending data direct to manufacturer ...");
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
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
        // Makes Send Now bold italic and 13 points larger than the default button font.
        cmdOk.setFont(cmdOk.getFont().deriveFont(
                cmdOk.getFont().getStyle() | java.awt.Font.ITALIC
                        | java.awt.Font.BOLD,
                cmdOk.getFont().getSize() + 13));
        cmdOk.setText("Send Now");
        cmdOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOkActionPerformed(evt);
            }
        });
        jPanel2.add(cmdOk, java.awt.BorderLayout.EAST);
        lblHDR.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 24));
        lblHDR.setText("Sending order to ....");
        jPanel2.add(lblHDR, java.awt.BorderLayout.CENTER);
        pb.setString("Ready");
        pb.setStringPainted(true);
        jPanel2.add(pb, java.awt.BorderLayout.SOUTH);
        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_START);
        pnlMessage.setLayout(new java.awt.BorderLayout());
        pnlAttachmentPallet.setLayout(new java.awt.BorderLayout());
        // Attachment buttons flow left to right with a 5-pixel horizontal gap and no vertical gap.
        pnlAttachments.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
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

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        closeWindow();
    }

    private void cmdOkActionPerformed(java.awt.event.ActionEvent evt) {
        send();
    }

    private void cmdAddActionPerformed(java.awt.event.ActionEvent evt) {
        attach();
    }

    private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {
        hardcopy();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        closeWindow();
    }

    private PrinterSelector cmbPrinter;

    private JButton cmdAdd;

    private JButton cmdCancel;

    private JButton cmdOk;

    private JButton cmdPrint;

    private JLabel jLabel2;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JLabel lblHDR;

    private JProgressBar pb;

    private JPanel pnlAttachmentPallet;

    private JPanel pnlAttachments;

    private JPanel pnlMessage;

    private JPanel pnlView;

}
