/*
 * Shows a modal dialog that prints one label for each purchase order in a given set of database
 * objects. The static activate builds the dialog on the window that owns the calling component,
 * stores the objects with setValues and shows it. The Skip button asks where on the sheet to start
 * and keeps the number of empty positions in nSkip. Ok reads the printer, then printReport renders
 * the labels with the chosen template and the dialog closes.
 */
package ingen.oasis.orders.feature;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.documents.labels.LabelPrintRenderer;
import istad.chs.documents.labels.LabeledLabelTemplateSelector;
import istad.chs.orders.CHSC_PO;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterSelector;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.StartingLabelSelector;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrintLabels_dialog extends javax.swing.JDialog {
    /**
     * Number of leading label positions to leave empty. It is set by setSkip, read by the next
     * printReport, and stays 0 until the user picks a start position.
     */
    int nSkip = 0;
    /**
     * Objects to print, set through setValues before the dialog is shown; printReport reads the
     * array directly, so it must be set first.
     */
    DBObject[] dbos;
    
    public static void activate(Component cmp, DBObject[] dbos) {
        PrintLabels_dialog dlg = null;
        
        // An owning dialog is tried before a frame; if the component has neither, dlg stays null
        // and nothing is shown.
        try    {
            if (GUI.locateJDialog(cmp) != null)
                dlg = new PrintLabels_dialog(GUI.locateJDialog(cmp));
            else if (GUI.locateJFrame(cmp) != null)
                dlg = new PrintLabels_dialog(GUI.locateJFrame(cmp));
            
            if (dlg != null) {
                // Enter triggers Ok and Escape triggers Cancel.
                dlg.getRootPane().setDefaultButton(dlg.cmdOk);
                GUI.addESCListener(dlg, dlg.cmdCancel);
                
                dlg.setValues(dbos);
                // Put this dialog in the center of the frame parent
                dlg.pack();
                GUI.centerWindowOnWindow(dlg, cmp);
                // The dialog is modal, so this call blocks until Ok, Cancel or closing the window
                // disposes it.
                dlg.setVisible(true); }
        }
        catch(Exception ex) {
                    // Any failure while building or showing the dialog is reported against the
                    // calling component.
                    Message.msg(cmp, "Error activating form", ex); }
    }
    public void setValues(DBObject[] dbos) throws Exception {
        this.dbos = dbos; 
    }
    public PrintLabels_dialog(JFrame frm) {
        super(frm);
        
        initComponents(); 
    }
    public PrintLabels_dialog(JDialog frm) {
        super(frm);
        
        initComponents(); 
    }
    void setSkip() {
        // The first template entry uses the 10, 3 selector and any other entry uses the 5, 2 one.
        if (cmbTemplate.getSelectedIndex() == 0)
            nSkip = StartingLabelSelector.activate(this, 10, 3);
        else
            nSkip = StartingLabelSelector.activate(this, 5, 2);
        // The answer is treated as a start position counted from 1: picking 4 gives nSkip 3, while
        // picking 1 gives 0. A value of 0 or below is kept unchanged.
        if (nSkip > 0) nSkip--;
        
        // Continuing the example, 3 shows "Skip 3 labels", and 0 or less shows "Skip no labels".
        if (nSkip > 0)
            cmbSkip.setText("Skip " + nSkip + " labels");
        else
            cmbSkip.setText("Skip no labels");
    }
    public void printReport(java.awt.Component cmp, String strPrinter) {
        try    {
            // Create a default context
            UserContext context = 
                    UserLogin.getContext(cmp, -1, -1);
            
            // The renderer gets the printer name and the template chosen in the dialog. skip is
            // applied before any label is added, so the first label follows the empty positions.
            LabelPrintRenderer lpr = 
                    new LabelPrintRenderer(context, strPrinter, cmbTemplate.getTemplate());
            lpr.skip(nSkip);
            
            for(int nIndex = 0; nIndex < dbos.length; nIndex++) {
                // Only purchase orders produce labels; any other object in the array is passed
                // over without notice.
                if (dbos[nIndex] instanceof CHSC_PO) {
                    CHSC_PO po = (CHSC_PO) dbos[nIndex];
                    
                    // Label fields in order are the fixed heading, the distributor name, "<PO
                    // number> - <manufacturer name>", the project, the entry date formatted by
                    // Styles, an empty field, and the order itself.
                    lpr.addLabel("Purchase Order:", 
                        CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(context, po.getDistributorID()),
                        po.getPONumber() + " - " + CHSC_MANUFACTURERS_Factory.getInstance().getManufacturerName(context, po.getManufacturerID()),
                        po.getProject(),
                        Styles.getInstance().DFormat(po.getEntryDate()), 
                        "", po); } }
            
            // Called once after the loop, with this dialog passed in. An exception from it or from
            // any lookup above stops the run and is shown as "Error".
            lpr.close(this); }
        catch(Exception ex) {
            Message.msg(this, "Error", ex); }
    }
    private void initComponents() {
        jPanel1 = new JPanel();
        cmdOk = new JButton();
        cmdCancel = new JButton();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        cmbPrinter = new PrinterSelector();
        cmbTemplate = new LabeledLabelTemplateSelector();
        jPanel4 = new JPanel();
        cmbSkip = new JButton();
        jLabel2 = new JLabel();

        // Closing the window disposes it, and because the dialog is modal, activate waits for
        // that.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Print order labels");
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

        // "Last", "Center" and "First" are BorderLayout positions: buttons at the bottom, settings
        // in the middle, heading label on top.
        getContentPane().add(jPanel1, "Last");

        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Five rows are reserved, but only the printer selector, the template selector and the
        // skip button panel fill them.
        jPanel3.setLayout(new GridLayout(5, 1));
        jPanel3.add(cmbPrinter);
        jPanel3.add(cmbTemplate);
        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        
        cmbSkip.setText("Skip ...");
        cmbSkip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbSkipActionPerformed(evt);
            }
        });
        jPanel4.add(cmbSkip);
        jPanel3.add(jPanel4);
        jPanel2.add(jPanel3);
        
        getContentPane().add(jPanel2, "Center");

        jLabel2.setText("Label settings ...");
        getContentPane().add(jLabel2, "First");

        pack();
    }
    private void cmdOkActionPerformed(ActionEvent evt) {
        // If no printer comes back, nothing is printed and the dialog stays open. Otherwise it
        // prints and then closes even if printing failed, since printReport reports its own
        // errors.
        String strPrinter = cmbPrinter.getPrinter(this);
        if (strPrinter != null) {
            printReport(this, strPrinter);
            
            dispose(); }
    }
    
    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }
    
    private void cmbSkipActionPerformed(ActionEvent evt) {
        setSkip();
    }

    private PrinterSelector cmbPrinter;
    private JButton cmbSkip;
    private LabeledLabelTemplateSelector cmbTemplate;
    private JButton cmdCancel;
    private JButton cmdOk;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
}
