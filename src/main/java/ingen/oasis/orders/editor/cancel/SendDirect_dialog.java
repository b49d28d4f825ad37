/*
 * Renders a purchase order's cancellation into a temporary PDF, shows it in a preview pane, lets
 * the user add attachments, and then sends it all to the manufacturer on a background thread or
 * prints a hardcopy. activate picks an owner window, calls setValues to render and preview the
 * PDF, and blocks on the modal dialog until it is disposed; it then returns bSent. Send starts two
 * threads, Sender and Flasher, which share bSending with the dialog. That flag blocks a second
 * send, blocks closing and stops the progress-bar flashing. Only attachment files the user adds
 * reach al, which is the file array handed to spec.send.
 */
package ingen.oasis.orders.editor.cancel;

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
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import norian.io.RWFile;
import norian.io.TempFile;
import norian.swing.FileViewerFactory;

public class SendDirect_dialog extends javax.swing.JDialog {

  /**
   * Set true after a send that returns 1 or after a hardcopy prints; activate reads it once the
   * modal dialog has closed.
   */
  boolean bSent=false;
  UserContext context;
  CHSC_MANUFACTURERS mfg;
  Specialization spec;
  TransactionSet set;
  CHSC_PO po;
  
  /**
   * Rendered once in setValues and reused by hardcopy, so hardcopy depends on setValues having run
   * first.
   */
  Vector vDocuments;

  /**
   * True from send() until Sender finishes, including when Sender fails. While it is true, send
   * and closeWindow do nothing and Flasher keeps looping.
   */
  boolean bSending = false;
  /**
   * Holds only buttons added with bSend true. The generated cancellation PDF is added with false,
   * so it can be previewed but is not in the files passed to spec.send.
   */
  java.util.ArrayList<FileButton> al = new java.util.ArrayList<FileButton>();
  AddAttachment adder;

  /**
   * A button labelled with the file name; clicking it loads that file into the preview pane
   * through show.
   */
  public class FileButton extends JButton implements ActionListener{
    File file;
    boolean bSend;
    public boolean isSend() {
      return bSend;
    }
    public void actionPerformed(ActionEvent e) {
      SendDirect_dialog.this.show(file);
    }
    public FileButton(File file, boolean bSend) 
    {
      this.bSend=bSend;
      setText(file.getName());
      this.file = file;
      this.addActionListener(this);
    }
    public File getFile()
    {
      return file;
    }
  }

  /**
   * Sets the progress bar to full and then empty, two seconds each. The loop condition is checked
   * only once per four-second cycle, so flashing can go on for up to about four seconds after a
   * send ends or the dialog hides.
   */
  public class Flasher implements Runnable
  {
    public Flasher()
    {
    }

    public void run()
    {
      try
      {
        while (isVisible() && bSending)
        {
          pb.setValue(100);
          Thread.sleep(2000);
          pb.setValue(0);
          Thread.sleep(2000);
        }
      }
      catch (Exception ex)
      {
        Debug.log(ex);
      }
    }
  }

  public class Sender implements Runnable
  {
    public Sender()
    {
    }

    /**
     * Copies the attachment files from al in the order they were added, then passes them with the
     * order Data to spec.send and reads its integer result.
     */
    public void run()
    {
      try
      {
        java.io.File[] files = new java.io.File[al.size()];
        for (int nIndex = 0; nIndex < files.length; nIndex++)
        {
          files[nIndex] = al.get(nIndex).getFile();
        }

        pb.setString("Sending ....");
        Data data = new Data(set.getContext(),set.getCustomerPO(),null);
        
        int nSent = spec.send(SendDirect_dialog.this, po, data, files);
        // Result 1 marks the PO transmitted as "Y", saves it on the context connection and commits
        // before bSent is set. Result 2 leaves the status as "Sending ....", and any other value
        // shows "FAILED!".
        if (nSent == 1)
        {
          pb.setString("Successfully sent transaction to factory.");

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
      }
      catch (Exception ex)
      {
        pb.setString("DIRECT SEND FAILED! Error sending transaction to factory.");
        Message.msg(SendDirect_dialog.this, "Send Direct error", ex);
      }
      // Runs after both success and exception paths, so the dialog can always be closed again; the
      // Send and add buttons stay disabled.
      cmdCancel.setText("Close");
      bSending = false;
    }
  }

  /**
   * Uses the nearest enclosing JDialog as owner, else the nearest JFrame, else no owner.
   * setVisible blocks because the dialog is modal. Any exception from setValues is shown to the
   * user, and false is returned.
   */
  public static boolean activate(Component cmp,UserContext context, 
                                 CHSC_MANUFACTURERS mfg,
                                 Specialization spec,
                                 TransactionSet set,
                                 CHSC_PO po)
  {
    boolean bSent = false;
    SendDirect_dialog dlg =null;
    if (GUI.locateJDialog(cmp)!=null)
      dlg = new SendDirect_dialog(GUI.locateJDialog(cmp));
    else if (GUI.locateJFrame(cmp)!=null)
      dlg = new SendDirect_dialog(GUI.locateJFrame(cmp));
    else
      dlg = new SendDirect_dialog();

    if (dlg!=null) {
      try {
        dlg.setValues(context, mfg, spec, set, po);
        dlg.setSize(800, 600);
        GUI.centerWindowOnWindow(dlg, cmp);

        dlg.setVisible(true);

        bSent = dlg.bSent;
      }
      catch (Exception ex) {
        Message.msg(cmp, "Error preparing for Direct Send", ex);
      }
    }
    return bSent;
  }
  /**
   * Must be called before the dialog is shown. It stores the order objects, builds the attachment
   * adder, renders the cancellation PDF into a temp file and previews it, then commits the
   * context.
   */
  public void setValues(UserContext context, CHSC_MANUFACTURERS mfg, 
                        Specialization spec, TransactionSet set, CHSC_PO po) throws Exception {

    this.context = context;
    this.mfg = mfg;
    this.spec = spec;
    this.set = set;
    this.po = po;
    adder = new AddAttachment(context, po);

    lblHDR.setText("Sending Cancelation to " + mfg.getManufacturerName());
    String strClientID = mfg.getManufacturerID();

    pnlAttachmentPallet.setVisible(spec.acceptsAttachments(mfg, po));

    // For PO number "12-34" the name becomes "12-34_CANCEL"; removing the listed characters,
    // underscore and hyphen included, gives "1234CANCEL". The temp file prefix is then "PO
    // 1234CANCEL" with suffix ".pdf".
    String strFileName = po.getPONumber() + "_CANCEL";
    strFileName = StringExtras.removeChars(strFileName,
        " `~!@#$%^&*()_-=+[]\\{}|;':\"/?,.<>");
    File file = File.createTempFile("PO " + strFileName, ".pdf");

    PrintRenderer pr = new PrintRenderer(set.getContext(), po, null);
    // Marked as an office copy only while the PO has not yet been transmitted.
    pr.getControl().setOfficeCopy(!po.isTransmitted());
    pr.getControl().setAudienceManufacturer(true);

    // The destination string names the temp file, so the rendered documents are written into the
    // PDF created above.
    PrinterJob job = new PrinterJob(set.getContext(), this, "file:pdf:" +
                                    file.getAbsoluteFile());
    job.setLaunch(false);
    job.setFrontAndBack(false);
    vDocuments = pr.getDocuments();
    job.print(vDocuments);
    job.closePrinter();

    // Added with bSend false so it appears as a preview button but stays out of al.
    addFile(file, false);

    show(file);

    context.commit();
  }
  /**
   * Prints on the printer chosen in the selector; a null choice does nothing. The documents
   * printed are the vDocuments from setValues, after the watermark on the first one is cleared. An
   * empty vector makes get(0) throw, and the catch reports that as a print error.
   */
  void hardcopy()
  {
    String strPrinter = cmbPrinter.getPrinter(this);
    if (strPrinter != null) {

      try {
        PrintRenderer pr = new PrintRenderer(set.getContext(),po,null);
        pr.getControl().setAsNewOrder(true);
        pr.getControl().setOfficeCopy(!po.isTransmitted());
        pr.getControl().setAudienceManufacturer(true);
        pr.getControl().setSuppressReprintMeeage(true);

        PrinterJob job = new PrinterJob(set.getContext(),this,strPrinter);
        job.setFrontAndBack(false);

        istad.print.templates.Document doc = (istad.print.templates.Document) vDocuments.get(0);
        doc.setWatermark("");

        job.print(vDocuments);

        job.closePrinter();

        // A successful hardcopy also makes activate return true, even though nothing was sent.
        bSent=true;

      }
      catch (Exception ex) {
        istad.swing.Message.msg(this, "Error printing quote", ex);
      }
    }
  }
  /**
   * Every file gets a preview button, but only files with bSend true are queued for sending.
   */
  public void addFile(File file, boolean bSend){
    FileButton fb = new FileButton(file, bSend);
    pnlAttachments.add(fb);
    if (bSend)
      al.add(fb);
    pnlAttachments.validate();
    pnlAttachments.invalidate();
  }
  /**
   * If the factory returns no viewer for the file, the current preview is left in place; errors
   * are shown as a message.
   */
  public void show(File file) {
    try {
      Component cmp = FileViewerFactory.getInstance().getViewer(file);
      if (cmp != null) {
        pnlView.removeAll();
        pnlView.add(cmp, BorderLayout.CENTER);

        // force control to redraw

        pnlView.validate();
        pnlView.invalidate();
      }
    }
    catch (Exception ex) {
      Message.msg(this, "Preview error", ex);
    }
  }
  /**
   * Handles three results from the adder. A File is used directly. An IAttachment has its bytes
   * written to a temp file named after it. A mail Attachment is resolved to a file. Any other
   * result, including null, adds nothing.
   */
  public void attach()
  {
    Object o = adder.getAttachment(this);
    if (o instanceof File)
      addFile((File) o, true);
    else if (o instanceof IAttachment)
    {
      IAttachment att = (IAttachment) o;
      byte[] bytes = null;
      try
      {
        bytes = att.getAttachment();
      }
      catch (Exception ex)
      {
        Debug.log(ex);
      }
      // If reading the bytes failed, the error is only logged and nothing is attached.
      if (bytes != null)
      {
        try
        {
          File file = TempFile.createTempFile(att.getFileName());
          RWFile.writeBytes(file, bytes);

          addFile(file, true);
        }
        catch (Exception ex)
        {
          Message.msg(this, "Error attaching item", ex);
        }
      }
    }
    else if (o instanceof istad.mail.Attachment)
    {
      try
      {
        istad.mail.Attachment att = (istad.mail.Attachment) o;
        File file = att.getFile(this, true);
        addFile(file, true);

      }
      catch (Exception ex)
      {
        Message.msg(this, "Error attaching item", ex);
      }
    }

  }
  /** Creates new form SendDirect_dialog */
  public SendDirect_dialog(JFrame parent) {
    // Errors from building the components are only printed. Enter triggers Send Now, and ESC goes
    // through cmdCancel, and so through closeWindow.
    super(parent);

    try {
      initComponents();
    getRootPane().setDefaultButton(cmdOk);
    GUI.addESCListener(this, cmdCancel);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SendDirect_dialog() {
    try {
      initComponents();
    getRootPane().setDefaultButton(cmdOk);
    GUI.addESCListener(this, cmdCancel);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public SendDirect_dialog(javax.swing.JDialog parent) {
      super(parent);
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
   * The bSending check ignores repeated clicks during a send. Disabling Send and add keeps al from
   * changing while Sender reads it.
   */
  void send() {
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
   * Does nothing while a send is running, so both Cancel and the window close box are ignored
   * until Sender clears bSending.
   */
  void closeWindow() {
    if (!bSending) {
      this.dispose();
    }
  }

  public JProgressBar getProgressBar()
  {
    return pb;
  }

  public JButton getCancelButton()
  {
    return cmdCancel;
  }

  /**
   * Changes the same flag that gates closeWindow and send and ends the Flasher loop.
   */
  public void setSending(boolean bSending)
  {
    this.bSending = bSending;
  }

  private void initComponents()
  {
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

    // Closing is routed through formWindowClosing, so a send in progress cannot be interrupted by
    // closing the window.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Sending data direct to manufacturer ...");
    // Modal, which is what makes setVisible in activate wait until the dialog is disposed.
    setModal(true);
    addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        formWindowClosing(evt);
      }
    });

    jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdCancelActionPerformed(evt);
      }
    });

    jPanel1.add(cmdCancel);

    cmdPrint.setText("Print");
    cmdPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdPrintActionPerformed(evt);
      }
    });

    jPanel1.add(cmdPrint);

    jPanel1.add(cmbPrinter);

    getContentPane().add(jPanel1, BorderLayout.PAGE_END);

    jPanel2.setLayout(new BorderLayout());

    // Keeps the button's current style, adds italic and bold, and enlarges the font by 13 points.
    cmdOk.setFont(cmdOk.getFont().deriveFont(cmdOk.getFont().getStyle() |
                                             java.awt.Font.ITALIC |
                                             java.awt.Font.BOLD,
                                             cmdOk.getFont().getSize() + 13));
    cmdOk.setText("Send Now");
    cmdOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdOkActionPerformed(evt);
      }
    });

    jPanel2.add(cmdOk, BorderLayout.EAST);

    lblHDR.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 24)); // NOI18N
    lblHDR.setText("Sending cancelation to ....");
    jPanel2.add(lblHDR, BorderLayout.CENTER);

    // String painting lets Sender report its status as text on the bar.
    pb.setString("Ready");
    pb.setStringPainted(true);
    jPanel2.add(pb, BorderLayout.SOUTH);

    getContentPane().add(jPanel2, BorderLayout.PAGE_START);

    pnlMessage.setLayout(new BorderLayout());

    pnlAttachmentPallet.setLayout(new BorderLayout());

    // Left-aligned row with a 5-pixel horizontal gap and no vertical gap, filled by addFile.
    pnlAttachments.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

    pnlAttachmentPallet.add(pnlAttachments, BorderLayout.CENTER);

    cmdAdd.setText("add ...");
    cmdAdd.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdAddActionPerformed(evt);
      }
    });

    pnlAttachmentPallet.add(cmdAdd, BorderLayout.EAST);

    pnlMessage.add(pnlAttachmentPallet, BorderLayout.PAGE_START);

    pnlView.setLayout(new BorderLayout());
    pnlMessage.add(pnlView, BorderLayout.CENTER);

    jLabel2.setText(
        "NOTE: Data received by the manufacturer may not look exactly as shown above.");
    pnlMessage.add(jLabel2, BorderLayout.PAGE_END);

    getContentPane().add(pnlMessage, BorderLayout.CENTER);

    pack();
  }//GEN-END:initComponents

  /**
   * Cancel and the window close box share closeWindow, so both obey the sending guard.
   */
  private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
  {//GEN-HEADEREND:event_cmdCancelActionPerformed
      closeWindow();
  }//GEN-LAST:event_cmdCancelActionPerformed

  private void cmdOkActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOkActionPerformed
  {//GEN-HEADEREND:event_cmdOkActionPerformed
    send();
  }//GEN-LAST:event_cmdOkActionPerformed

  private void cmdAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdAddActionPerformed
  {//GEN-HEADEREND:event_cmdAddActionPerformed
    attach();
  }//GEN-LAST:event_cmdAddActionPerformed

  private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdPrintActionPerformed
  {//GEN-HEADEREND:event_cmdPrintActionPerformed
    hardcopy();
  }//GEN-LAST:event_cmdPrintActionPerformed

  private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
  {//GEN-HEADEREND:event_formWindowClosing
      closeWindow();
  }//GEN-LAST:event_formWindowClosing


  // Variables declaration - do not modify//GEN-BEGIN:variables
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
  // End of variables declaration//GEN-END:variables

}
