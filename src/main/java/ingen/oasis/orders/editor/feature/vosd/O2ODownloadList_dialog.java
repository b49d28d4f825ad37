/*
 * A non-modal dialog that lists the order's attachments whose file name ends with ORDERSTATUS.O2O,
 * backed by an Attachment_model. activate builds the dialog, fills the model through setValues,
 * and shows it beside the editor's BOM view only when at least one matching attachment exists.
 * Opening the window auto-shows the first unapplied attachment, and closing it disposes any open
 * viewer through the model. The Mark Applied button prefixes descriptions with "Applied " and
 * saves each one to the database, either for every row or only for the selected rows, depending on
 * the Mark All box.
 */
package ingen.oasis.orders.editor.feature.vosd;

import ingen.oasis.orders.editor.OrderEditor;
import ingen.oasis.swing.attachments.IAttachment;
import ingen.oasis.swing.attachments.IAttachmentPanel;

import istad.chs.DBLogin;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class O2ODownloadList_dialog extends JDialog {

    Attachment_model model;
    private JButton btnMark;
    private JCheckBox jCheckBox1;
    private JPanel jPanel1;
    private IntegratedTable table;

    /**
     * Returns true only when the dialog was made visible; it returns false when no attachment
     * matched or when an exception was reported.
     */
    public static boolean activate(OrderEditor ed) {
        boolean bShown = false;
        O2ODownloadList_dialog dlg = new O2ODownloadList_dialog(ed);
        dlg.pack();
        try {
            if (dlg.setValues(ed)) {
                GUI.bringToFront(ed, ed.getControls().getBOM());
                ed.setSaveWindowSize(false);
                ed.getControls().getBOM().viewTS_BOM();
                // The split sets the dialog's height, and then the width is fixed at 300 while
                // that height is kept.
                GUI.splitWindowsVertically(ed, dlg, 0.6);
                dlg.setSize(300, dlg.getHeight());
                dlg.setVisible(true);
                bShown = true;
            }
        } catch (Exception ex) {
            Message.msg(ed, "Error showing order status list", ex);
        }
        return bShown;
    }

    /**
     * The model is created here, not in the constructor, so the opened and closed handlers depend
     * on this running first; activate ensures that by calling it before setVisible.
     */
    boolean setValues(OrderEditor ed) throws Exception {

        model = new Attachment_model(this, ed.getContext());
        
        IAttachmentPanel pnlAttachments = ed.getControls().getAttachments();
        // Null attachments are skipped and a null file name is treated as blank; the match ignores
        // case and surrounding spaces, so " orderstatus.o2o " becomes "ORDERSTATUS.O2O" and
        // matches.
        for (IAttachment att : pnlAttachments.getShowAllAttachments(true)) {
            if (att != null) {
                String strFN = att.getFileName();
                if (strFN == null) {
                    strFN = "";
                } else {
                    strFN = strFN.toUpperCase().trim();
                }
                if (strFN.endsWith("ORDERSTATUS.O2O")) {
                    model.add(att);
                }
            }
        }
        table.setModel(model);
        table.rightSize();
        // An empty result tells activate not to show the dialog.
        return model.getRowCount() > 0;
    }

    /** Creates new form O2ODownloadList_dialog */
    public O2ODownloadList_dialog(OrderEditor ed) {
        super(ed, false);
        initComponents();
    }

    /**
     * Here a row counts as already applied only when its description starts with "Applied"
     * exactly, whereas the model looks for APPLIED anywhere and in any case.
     */
    public void markApplied() {
        boolean bDidStuff = false;
        if (jCheckBox1.isSelected()) {
            for (int i = 0; i < model.getRowCount(); i++) {
                IAttachment att = model.get(i);
                if (att != null) {
                    try {
                        String strDescription = att.getDescription();
                        if (strDescription == null || strDescription.startsWith("Applied") == false) {
                            att.setDescription("Applied " + att.getDescription());
                            ((DBObject)att).save(DBLogin.getAnyConnection());
                            // Each attachment is saved and committed on its own, so a failure on
                            // one row is reported and the loop goes on; rows committed earlier
                            // stay committed.
                            DBLogin.getAnyConnection().commit();
                            bDidStuff = true;
                        }
                    } catch (Exception ex) {
                        Message.msg(this, "Error marking attachment", ex);
                    }
                }
            }
        } else {
            // Without Mark All, only the rows selected in the table are marked, with each selected
            // index read straight from the model.
            for (int nSel : table.getSelectedRows()) {
                IAttachment att = model.get(nSel);
                if (att != null) {
                    try {
                        String strDescription = att.getDescription();
                        if (strDescription == null || strDescription.startsWith("Applied") == false) {
                            att.setDescription("Applied " + att.getDescription());
                            ((DBObject)att).save(DBLogin.getAnyConnection());
                            DBLogin.getAnyConnection().commit();
                            bDidStuff = true;
                        }
                    } catch (Exception ex) {
                        Message.msg(this, "Error marking attachment", ex);
                    }
                }
            }
        }
        // Setting the model again is the only refresh, because the model ignores table listeners.
        if (bDidStuff) {
            table.setModel(model);
            table.rightSize();            
        }
    }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    table = new IntegratedTable();
    jPanel1 = new JPanel();
    btnMark = new JButton();
    jCheckBox1 = new JCheckBox();

    // Disposing on close fires windowClosed, which closes any viewer still open.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Order Status Download History");
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent evt) {
            opened(evt);
        }

      public void windowClosed(WindowEvent evt) {
            closed(evt);
        }
    });

    getContentPane().add(table, BorderLayout.CENTER);

    jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

    btnMark.setText("Mark Applied");
    btnMark.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            btnMarkActionPerformed(evt);
        }
    });

    jPanel1.add(btnMark);

    jCheckBox1.setText("Mark All");
    jPanel1.add(jCheckBox1);

    getContentPane().add(jPanel1, BorderLayout.NORTH);

    pack();
  }// </editor-fold>//GEN-END:initComponents

    private void opened(WindowEvent evt) {//GEN-FIRST:event_opened
        // Runs when the window is first shown, after activate has already set up the model.
        model.autoShowFirstNew();
    }//GEN-LAST:event_opened

    private void closed(WindowEvent evt) {//GEN-FIRST:event_closed
        // Closes the model's viewer so that it does not outlive the dialog.
        model.closeOld();
    }//GEN-LAST:event_closed

    private void btnMarkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnMarkActionPerformed
        markApplied();
    }//GEN-LAST:event_btnMarkActionPerformed
}
