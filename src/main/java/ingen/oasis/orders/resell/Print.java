/*
 * Modal dialog for choosing what to print or send for one transaction set: an office copy,
 * customer copy or shipping status, warehouse picks, and vendor purchase orders. activate builds
 * the dialog, and setValues fills boxControls with a checkbox for each vendor PO and a PickEntry
 * for each pick. The Ok handler then takes one of three paths: office copy alone, customer
 * documents, or picks followed by vendor orders. The send-option combo drives isSend,
 * isOfficePrint and isInternalChange. Every selection helper reads boxControls, so setValues must
 * run before any button handler.
 */
package ingen.oasis.orders.resell;

import ingen.oasis.orders.editor.PickEntry;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.orders.editor.SendDirect_dialog;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Print order
 */
public class Print extends JDialog {
    OrderEditor oe;
    /**
     * Assigned by setValues and used by every print path for context, saving and the customer PO.
     */
    TransactionSet set;
    /**
     * Added to the dialog by setValues. Every print path treats a null from getPrinter as "do
     * nothing".
     */
    PrinterSelector cmbPrinter = new PrinterSelector();
    /**
     * Created in setValues and null until then. It holds ManufacturerControl and PickEntry
     * components mixed together, so every loop over it filters by instanceof.
     */
    Box boxControls;
    //--------------------------------------------------------------
    public class ManufacturerControl
            extends JCheckBox {
        /**
         * The vendor PO this checkbox stands for; getSelectedPOs reads it back through getPO.
         */
        CHSC_PO po;
        //----------------------------------------------------------
        ManufacturerControl( CHSC_PO po )
            throws SQLException {
            // Inner, non-static class: the manufacturer lookup reaches the outer dialog's set, so
            // set must already be assigned. setValues does that before creating these controls.
            this.po = po;
            // A SQLException from the name lookup propagates out of setValues into activate, which
            // reports it and never shows the dialog.
            String strName = CHSC_MANUFACTURERS_Factory
                    .getInstance()
                    .getManufacturerName(set.getContext(), po.getManufacturerID() );
            // The label reads as the PO number, a dash, then the manufacturer name, for example
            // "1234 - name".
            setText( po.getPONumber() + " - " + strName );
            // Consolidation POs keep JCheckBox's default unchecked state. Other POs start checked
            // exactly when they have not been transmitted yet.
            if ( !po.isConsolidation() ) // no auto-select for consolidation POs
                setSelected(!po.isTransmitted());
        }
        //----------------------------------------------------------
        public CHSC_PO getPO() {
            return po;
        }
        //----------------------------------------------------------
    }
    //--------------------------------------------------------------
    public boolean isSend() {
        // The literal must match the combo model built in initComponents exactly, or this mode can
        // never be detected.
        String str = (String)cmbSendOption.getSelectedItem();
        return str != null && str.equals("Sending Order");
    }
    //--------------------------------------------------------------
    public boolean isOfficePrint() {
        // Same string match as isSend, for the "Office Copy" entry.
        String str = (String)cmbSendOption.getSelectedItem();
        return str != null && str.equals("Office Copy");
    }
    //--------------------------------------------------------------
    public boolean isInternalChange() {
        // Same string match, for "Internal Change". This mode also disables the printer selector
        // through the combo's listener.
        String str = (String)cmbSendOption.getSelectedItem();
        return str != null && str.equals("Internal Change");
    }
    //--------------------------------------------------------------
    public static void activate( OrderEditor oe, TransactionSet set ) {
        // Any exception while filling the dialog is reported to the user, and the dialog is never
        // shown.
        Print dlg = new Print( oe );
        try {
            // Enter triggers Ok and ESC triggers Cancel.
            dlg.getRootPane().setDefaultButton( dlg.cmdPrint );
            GUI.addESCListener( dlg, dlg.cmdCancel );
            // setValues runs before pack so the added PO and pick controls are counted in the
            // window size.
            dlg.setValues( set );
            dlg.pack();
            GUI.centerWindowOnWindow( dlg, oe );
            // The dialog is modal, so this call blocks until a handler calls dispose.
            dlg.setVisible( true );
        }
        catch ( Exception ex ){
            dlg = null;
            Message.msg(oe, "Error activating form", ex );
        }
    }
    //--------------------------------------------------------------
    public void setValues( TransactionSet set ) throws Exception {
        this.set = set;

        // The printer selector and the control box are attached here rather than in initComponents
        // because they depend on the transaction set.
        boxControls = Box.createVerticalBox();
        pnlPrint.add(cmbPrinter, BorderLayout.NORTH);
        pnlManufacturers.add( boxControls, BorderLayout.CENTER );

        // Vendor POs are listed first, then the picks of the customer PO, all in the same vertical
        // box.
        for( CHSC_PO po: set.getVendorPOs() )
            boxControls.add( new ManufacturerControl( po ) );

        for( CHSC_WHSE_PICK pick: set.getPicks( set.getCustomerPO() ) ) {
            PickEntry pe = new PickEntry( set, pick );
            boxControls.add( pe );
        }

        // The preference defaults to "N". Only an explicit "Y" preselects Office Copy, which keeps
        // the printer selector enabled.
        if (CHSC_PREFERENCES.getPreference("PO_DEF_OFFICE_COPY", "N").equals("Y"))
            cmbSendOption.setSelectedItem("Office Copy");
    }
    //--------------------------------------------------------------
    private JCheckBox cbAsNew;
    private JCheckBox cbCustomerCopy;
    private JCheckBox cbOfficeCopy;
    private JCheckBox cbShippingStatus;
    private JCheckBox cbSuppressReprint;
    private JComboBox cmbSendOption;
    private JButton cmdAll;
    private JButton cmdCancel;
    private JButton cmdNone;
    private JButton cmdPrint;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    private JPanel pnlManufacturers;
    private JPanel pnlPrint;
    //--------------------------------------------------------------
    public Print( OrderEditor parent ) {
        // Modal with the order editor as owner. initComponents builds only the fixed layout; the
        // dynamic parts wait for setValues.
        super( parent, true );
        initComponents();
    }
    //--------------------------------------------------------------
    public Vector<CHSC_PO> getSelectedPOs() {
        // Every checked PO first goes through sendDirect. A cancelled PO is dropped. A PO sent
        // electronically is marked transmitted, along with the customer PO, and is dropped.
        // Anything else is returned for printing. For example, three checked POs where one is
        // e-sent, one is cancelled and one is ineligible give a vector of one. The method can open
        // send dialogs, so each call repeats those prompts.
        Vector<CHSC_PO> vPOS = new Vector<CHSC_PO>();
        for( Component cmp: boxControls.getComponents() )
            if ( cmp instanceof ManufacturerControl ) {
                ManufacturerControl cb = (ManufacturerControl)cmp;
                if ( cb.isSelected() ) {
                    switch( sendDirect( cb.getPO() ) ) {
                    case SEND_CANCEL:
                        break;
                    case SEND_OK:
                        cb.getPO().setTransmitted("Y");
                        set.getCustomerPO().setTransmitted( "Y" );
                        break;
                    default:
                        vPOS.add( cb.getPO() );
                    }
                }
            }
        return vPOS;
    }
    //--------------------------------------------------------------
    final int SEND_BAD = 0;
    final int SEND_OK = 1;
    final int SEND_CANCEL = 2;
    //--------------------------------------------------------------
    int sendDirect( CHSC_PO po ) {
        // Starts as SEND_BAD (0). It stays there outside "Sending Order" mode, when no
        // manufacturer is found, when the specialization refuses e-sending, or when an exception
        // occurs.
        int nSendDirect = 0;
        if( isSend() ) {
            try {
                CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory
                    .getInstance()
                    .getManufacturer(set.getContext(), po.getManufacturerID());
                if ( mfg != null ) {
                    Specialization spec = Specialization
                        .getManufacturerSpecialization(set.getContext(), po.getManufacturerID() );
                    // The send dialog is offered only when the manufacturer's specialization
                    // accepts this PO. Its answer maps to SEND_OK or SEND_CANCEL.
                    if ( spec.canESend(mfg, po) ) {
                        boolean bSend = SendDirect_dialog.activate(this, set, po);
                        if ( bSend )
                            nSendDirect = SEND_OK;
                        else
                            nSendDirect = SEND_CANCEL;
                    }
                }
            }
            catch ( Exception ex ) {
                // After reporting the error, the result stays SEND_BAD, so the PO is printed
                // instead.
                Message.msg(this, "Error sending order", ex );
            }
        }
        return nSendDirect;
    }
    //--------------------------------------------------------------
    boolean havePicks() {
        // True when at least one PickEntry is marked for printing. POs are ignored.
        boolean bHave = false;
        for( Component cmp: boxControls.getComponents() )
            if ( cmp instanceof PickEntry ) {
                PickEntry pe = (PickEntry)cmp;
                if ( pe.isPrintSelected() )
                    bHave = true;
            }
        return bHave;
    }
    //--------------------------------------------------------------
    boolean haveOrders() {
        // True when at least one vendor PO checkbox is checked. Picks are ignored.
        boolean bHave = false;
        for( Component cmp: boxControls.getComponents() )
            if ( cmp instanceof ManufacturerControl ) {
                ManufacturerControl cb = (ManufacturerControl)cmp;
                if ( cb.isSelected() )
                    bHave = true;
            }
        return bHave;
    }
    //--------------------------------------------------------------
    void selectAll(boolean b) {
        // Only PO checkboxes change. Pick entries keep their own selection.
        for( Component cmp: boxControls.getComponents() )
            if ( cmp instanceof ManufacturerControl ) {
                ManufacturerControl cb = (ManufacturerControl)cmp;
                cb.setSelected(b);
            }
    }
    //--------------------------------------------------------------
    void printPicks() throws Exception {
        // A null printer skips all pick printing and the save below.
        String strPrinter = cmbPrinter.getPrinter(this);
        if ( strPrinter != null ) {
            boolean bDidPrint = false;
            for( Component cmp: boxControls.getComponents() )
                if ( cmp instanceof PickEntry ) {
                    PickEntry pe = (PickEntry)cmp;
                    // doPrint runs only for selected entries. Because every entry uses the same
                    // printer, bDidPrint ends up true only if at least one pick printed to a
                    // printer that is not a preview.
                    if ( pe.isPrintSelected() && pe.doPrint(cmp, strPrinter) )
                        bDidPrint = !PrinterJob.isPreview(strPrinter);
                }
            // Only a real print marks the customer PO transmitted. endChanges is called before
            // save to persist that flag.
            if ( bDidPrint ) {
                set.getCustomerPO().setTransmitted("Y");
                set.endChanges();
                set.save();
            }
        }
    }
    //--------------------------------------------------------------
    boolean processPicks() throws Exception {
        // Entries are tried in box order. The first one whose tryProcessN returns 2 stops the
        // loop, leaving later picks unprocessed, and makes the Ok handler skip all further
        // printing.
        boolean bContinue = true;
        for( Component cmp: boxControls.getComponents() )
            if ( cmp instanceof PickEntry ) {
                PickEntry pe = (PickEntry)cmp;
                if ( pe.tryProcessN() == 2 ) {
                    bContinue = false;
                    break;
                }
            }
        return bContinue;
    }
    //--------------------------------------------------------------
    void printVendorOrders() throws Exception {
        // Internal change needs no printer, because the combo listener disables the selector in
        // this mode. The selected POs, after any electronic sends, go straight to the utility.
        if ( isInternalChange() )
            PrintUtility.getInstance().internalChange(this, set, getSelectedPOs() );

        else {
            // Called once so the send-direct prompts appear only once. POs that were sent or
            // cancelled are already excluded.
            Vector<CHSC_PO> vPOs = getSelectedPOs();
            // If every checked PO was sent electronically or cancelled, nothing is printed and the
            // printer is not asked for.
            if( !vPOs.isEmpty() ) {
                String strPrinter = cmbPrinter.getPrinter(this);
                // The set must save successfully before any output. Short-circuiting means a
                // cancelled printer choice causes no save.
                if ( strPrinter != null && set.save() ) {
                    // Printers flagged for messages go through sendMessage; others are previewed
                    // or printed. The two false flags sit where the Ok handler passes the
                    // customer-copy and shipping-status choices.
                    if ( PrinterJob.isSendMessage(strPrinter) )
                        PrintUtility
                                .getInstance()
                                .sendMessage( this, set, strPrinter, isOfficePrint(), vPOs, false, false, 
                                        cbAsNew.isSelected(), cbSuppressReprint.isSelected() );
                    else
                        PrintUtility
                                .getInstance()
                                .previewOrHardCopy( this, set, strPrinter, false, isOfficePrint(), vPOs, false, false, 
                                        cbAsNew.isSelected(), cbSuppressReprint.isSelected() );
                }
            }
        }
    }
    //--------------------------------------------------------------
    private void initComponents() {
        // Builds the fixed layout. The Ok/Cancel row sits at the bottom, and pnlPrint fills the
        // center with the options above the scrolling PO/pick list.
        jPanel1 = new JPanel();
        cmdPrint = new JButton();
        cmdCancel = new JButton();
        pnlPrint = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        cbOfficeCopy = new JCheckBox();
        cbCustomerCopy = new JCheckBox();
        cbShippingStatus = new JCheckBox();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        cmbSendOption = new JComboBox<>();
        jPanel5 = new JPanel();
        jPanel7 = new JPanel();
        jLabel2 = new JLabel();
        cmdAll = new JButton();
        cmdNone = new JButton();
        jPanel6 = new JPanel();
        cbAsNew = new JCheckBox();
        cbSuppressReprint = new JCheckBox();
        jScrollPane1 = new JScrollPane();
        pnlManufacturers = new JPanel();

        // Closing the window disposes it, so activate's blocking setVisible returns.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Print order");
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        cmdPrint.setText("Ok");
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jPanel1.add(cmdCancel);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        pnlPrint.setLayout(new BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        // Four rows: office copy, customer copy, shipping status, and the manufacturer-copy send
        // option.
        jPanel3.setLayout(new GridLayout(4, 1));

        cbOfficeCopy.setText("Office Copy - Order Recap");
        cbOfficeCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbOfficeCopyActionPerformed(evt);
            }
        });

        jPanel3.add(cbOfficeCopy);

        cbCustomerCopy.setText("Customer Copy");
        cbCustomerCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbCustomerCopyActionPerformed(evt);
            }
        });

        jPanel3.add(cbCustomerCopy);

        cbShippingStatus.setText("Customer Shipping Status");
        jPanel3.add(cbShippingStatus);

        jPanel4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        jLabel1.setText("    Manufacturer Copy  ");
        jPanel4.add(jLabel1);

        // These three strings are the only values the isSend, isOfficePrint and isInternalChange
        // checks recognise.
        cmbSendOption.setModel(new DefaultComboBoxModel<>(new String[] { "Sending Order", "Office Copy", "Internal Change" }));
        cmbSendOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSendOptionActionPerformed(evt);
            }
        });

        jPanel4.add(cmbSendOption);

        jPanel3.add(jPanel4);

        jPanel2.add(jPanel3, BorderLayout.PAGE_START);

        // Two rows: the All/None selectors, then the as-new and suppress-reprint options.
        jPanel5.setLayout(new GridLayout(2, 0));

        jPanel7.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        jLabel2.setText("Select:  ");
        jPanel7.add(jLabel2);

        cmdAll.setText("All");
        cmdAll.setMargin(new Insets(0, 5, 0, 5));
        cmdAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAllActionPerformed(evt);
            }
        });

        jPanel7.add(cmdAll);

        cmdNone.setText("None");
        cmdNone.setMargin(new Insets(0, 5, 0, 5));
        cmdNone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNoneActionPerformed(evt);
            }
        });

        jPanel7.add(cmdNone);

        jPanel5.add(jPanel7);

        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        cbAsNew.setText("As new order ");
        jPanel6.add(cbAsNew);

        cbSuppressReprint.setText("Suppress \"Reprint of Existing Order\" message");
        jPanel6.add(cbSuppressReprint);

        jPanel5.add(jPanel6);

        jPanel2.add(jPanel5, BorderLayout.SOUTH);

        // It stays empty until setValues adds boxControls. The scroll pane keeps long PO lists
        // inside the dialog.
        pnlManufacturers.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));
        jScrollPane1.setViewportView(pnlManufacturers);

        jPanel2.add(jScrollPane1, BorderLayout.CENTER);

        pnlPrint.add(jPanel2, BorderLayout.CENTER);

        getContentPane().add(pnlPrint, BorderLayout.CENTER);

        // An initial size only. activate packs again once the dynamic controls exist.
        pack();
    }

    private void cmdPrintActionPerformed(ActionEvent evt) {
        try {
            // The branches are exclusive and checked by priority: office copy wins, then customer
            // or shipping documents, and only then picks and vendor orders.
            if (cbOfficeCopy.isSelected()) {
                String strPrinter = cmbPrinter.getPrinter(this);
                if (strPrinter != null && set.save())
                    PrintUtility.getInstance().printOfficeCopy(this, set, strPrinter);
            }
            else if (cbCustomerCopy.isSelected() || cbShippingStatus.isSelected()) {
                String strPrinter = cmbPrinter.getPrinter(this);            
                if ( strPrinter != null && set.save() ) {
                    // An empty PO list sends or prints only the customer-side documents chosen by
                    // the two checkboxes.
                    Vector<CHSC_PO> vPOs = new Vector<CHSC_PO>();
                    if ( PrinterJob.isSendMessage(strPrinter) )
                        PrintUtility
                                .getInstance()
                                .sendMessage(this, set, strPrinter, isOfficePrint(), vPOs, cbCustomerCopy.isSelected(), cbShippingStatus.isSelected(), 
                                        cbAsNew.isSelected(), cbSuppressReprint.isSelected());
                    else
                        PrintUtility
                                .getInstance()
                                .previewOrHardCopy(this, set, strPrinter, false, isOfficePrint(), vPOs, cbCustomerCopy.isSelected(), cbShippingStatus.isSelected(), 
                                        cbAsNew.isSelected(), cbSuppressReprint.isSelected());
                }
            }
            else {
                boolean bContinue = true;
                // Picks are processed only when the selector is not preview-only, so a preview
                // never runs processing.
                if ( havePicks() ) {
                    if ( !cmbPrinter.isPreviewOnly() )
                        bContinue = processPicks();
                    // The selection is read again after processing instead of reusing the first
                    // check.
                    if ( bContinue && havePicks() )
                        printPicks();
                }
                // A stop from processPicks also skips the vendor orders.
                if ( bContinue && haveOrders() )
                    printVendorOrders();
            }
            // Reached only without an exception. After an error the dialog stays open so the user
            // can retry.
            dispose();
        }
        catch ( Exception ex ) {
            Message.msg(this, "Error printing orders", ex);
        }
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void cbOfficeCopyActionPerformed(ActionEvent evt) {
        // Office copy disables the customer options, suppress-reprint and every PO and pick
        // control. As-new and the send-option combo stay enabled.
        boolean bEnableOthers = !cbOfficeCopy.isSelected();
        cbCustomerCopy.setEnabled(bEnableOthers);
        cbShippingStatus.setEnabled(bEnableOthers);
        cbSuppressReprint.setEnabled(bEnableOthers);
        for( Component cmp: boxControls.getComponents() )
            cmp.setEnabled(bEnableOthers);
    }

    private void cmbSendOptionActionPerformed(ActionEvent evt) {                                              
        // The printer selector is disabled only for Internal Change, matching printVendorOrders,
        // which asks for no printer in that mode.
        cmbPrinter.setEnabled(!isInternalChange());
    }

    private void cmdAllActionPerformed(ActionEvent evt) {                                       
        selectAll( true );
    }

    private void cmdNoneActionPerformed(ActionEvent evt) {                                 
        selectAll(false);
    }

    private void cbCustomerCopyActionPerformed(ActionEvent evt) {
        // Checking customer copy clears every PO checkbox. Unchecking it does not restore the
        // earlier selection.
        if (cbCustomerCopy.isSelected())
            selectAll(false);
    }
}
