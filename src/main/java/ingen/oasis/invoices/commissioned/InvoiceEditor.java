/*
 * Edits a customer invoice against a purchase order found by manufacturer and PO number, wrapping
 * the order in a transaction set chosen by its type. Controls come from ControlFactoryFactory and
 * are built once, with the PO factory chained behind the invoice factory. Saving a new invoice
 * first checks for duplicate numbers and over-invoicing. Reading values back pushes the project,
 * ship-to address and entry date onto a PO that is not transmitted. Entry system 3 orders get an
 * extra Material line on new invoices and invoice-dated release dates on save.
 */
package ingen.oasis.invoices.commissioned;

import ingen.oasis.core.exceptions.HardStop;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.math.BDMath;
import istad.print.Styles;
import istad.swing.Message;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.SwingUtilities;

public class InvoiceEditor extends ingen.oasis.invoices.editor.InvoiceEditor {
    
    /**
     * Set by newInvoice when the PO has no lines, or when any new invoice line traces back to an
     * entry system 3 PO line; it then triggers the extra Material line.
     */
    boolean bESysInvoice = false;
    /**
     * The PO's transmitted state, captured in newInvoice before the base class builds the invoice,
     * so that savePO can mark the PO transmitted again.
     */
    boolean bSetTransmitted = false;
    
    public InvoiceEditor(UserContext context) 
    throws Exception {
    	super(context, "CommissionedInvoice_Configuration.xml");
    }
    
    @Override
    public String getPreferencesBase() {
    	return "invoices.commissioned";
    }
    
    /**
     * Opens a fresh editor with no invoice loaded, preselects the manufacturer if one is given,
     * and shows it centred over cmp. It returns true whenever no exception escapes.
     */
    public static boolean newInvoice(Component cmp, UserContext context, String strManufacturerID) 
    throws Exception {
        boolean bActivated = false;
        InvoiceEditor frm = new InvoiceEditor(context);
        frm.setValues(context, null);
        frm.setManufacturerID(strManufacturerID);
        istad.swing.GUI.centerWindowOnWindow(frm, cmp);
        frm.setVisible(true);
        frm.updateState();
        bActivated = true;
        return bActivated;
    }

    /**
     * A blank or null ID leaves the manufacturer control unchanged.
     */
    public void setManufacturerID(String strManufacturerID) {
        if (!istad.util.StringExtras.isBlankNULL(strManufacturerID)) {
            getInvoiceControls().getManufacturer().setManufacturerID(strManufacturerID);
        }
    }
    
    /**
     * Focus starts on the manufacturer control while no manufacturer is chosen, and on the invoice
     * number field otherwise.
     */
    @Override
    protected void windowOpened() {
        if (getInvoiceControls().getManufacturer().getManufacturer() == null) {
            getInvoiceControls().getManufacturer().requestFocus();
        } else {
            getInvoiceControls().getInvoice().requestFocus();
        }
    }
    
    @Override
    public ingen.oasis.swing.dc.ControlFactory getBaseControls() {
        // Controls are created only on the first call; later calls return the stored ones. The
        // editor listens to both the invoice factory and its BOM data, and the PO factory is
        // chained behind the invoice factory before both are stored.
        if (!hasControls()) {
            IControlFactory cfInvoice = ControlFactoryFactory.getInstance().getNewControlFactory(this);
            cfInvoice.addActionListener(this);
            cfInvoice.getBOM().getData().addActionListener(this);
            cfInvoice.setPreferencesPath("invoices.editor");
            IControlFactoryPO cfPO = ControlFactoryFactory.getInstance().getNewPOControlFactory(this);
            cfInvoice.addChain(cfPO);
            setControls(cfInvoice, cfPO);
        }
        return getInvoiceControls();
    }
    
    @Override
    public boolean hasHeader() {
        TransactionSet set = (TransactionSet)getTransactionSet();
        return set != null;
    }
    
    @Override
    protected void checkCustomerInvoiceNumber() {
        try {
            int n = CHSC_INVOICE_Factory.getInstance().countInvoices(
                    getContext(), 
                    getCustomerInvoice().getManufacturerID(),
                    getCustomerInvoice().getInvoiceNumber());
            if (n > 0) {
                Message.msg(this, 
                        "Duplicate invoice!", 
                        "Found " + n + " invoice(s) for the same manfuacturer with the same invoice number. Recommend not saving this copy.");
            }
        } catch (Exception ex) {
            Message.msg(this, 
                    "Validation error", 
                    "Could not validate invoice number.");
        }
    }

    @Override
    protected boolean isDataValid()  {
        // Starts out valid, and each check can only turn it false; the base validation runs last,
        // and only if these checks pass. Existing invoices skip both checks.
        boolean b = true;
        try {
            if (getCustomerInvoice().isNew() ) {
                int n = CHSC_INVOICE_Factory.getInstance().countInvoices(
                        getContext(), 
                        getCustomerInvoice().getManufacturerID(),
                        getCustomerInvoice().getInvoiceNumber());
                if (n > 0) {
                    String str = istad.swing.Question.question(this, 
                                "Duplicate invoice!", 
                                "Found " + n + " invoice(s) for the same manfuacturer with the same invoice number. Recommend not saving this copy.",
                                "Don't Save",
                                "Save");
                    // Only an explicit Save keeps the invoice valid; choosing Don't Save or
                    // closing the question (null) rejects it.
                    b = str != null && str.equals("Save");
                }
                if (b) {
                    BigDecimal bd = null;
                    TransactionSet ts = (TransactionSet)getTransactionSet();
                    CHSC_PO po = ts.getCustomerPO();
                    // The remaining order value is the total sell price minus
                    // getTotalCustomerInvoiced for the PO. For example, a sell price of 1000 with
                    // 1200 invoiced gives -200, and the question reports 200 over.
                    bd = BDMath.subtract(po.getTotalSellPrice(), ts.getTotalCustomerInvoiced(po));
                    // A null difference, or one of zero or more, saves without asking.
                    if (bd != null && bd.doubleValue() < 0) {
                        String str = istad.swing.Question.question(this, 
                                    "Over Invoiced?", 
                                    "Order appears to be over invoiced by " + Styles.getInstance().CFormat(bd.negate()) + "\n\nSave invoice anyway",
                                    "Save",
                                    "Cancel");
                        b = str != null && str.equals("Save");
                    }
                }
            }
        } catch (Exception ex) {
            Message.msg(this, 
                    "Validation error", 
                    "Could not validate invoice number.");
            b = false;
        }
        if (b) b = super.isDataValid();
        return b;
    }
    
    @Override
    public void getValues() {
        super.getValues();
        // Without a transaction set the PO updates below cannot run, so the error is reported and
        // the method returns after the base read.
        if (getTransactionSet() == null) {
            HardStop ex = new HardStop("Error getting values - Transaction Set is null ");
            Message.msg(this, "Error starting Invoice Editor", ex);
            return;
        }
        CHSC_PO po = getTransactionSet().getCustomerPO();
        // When the PO's first line uses entry system 3, the project on the invoice becomes the
        // PO's project.
        if (po.getRowCount() > 0 && po.getLine(0).getEntrySystem() == 3) {
            po.setProject(getTransactionSet().getCustomerInvoice().getProject());
        }
        // A new invoice on a PO that is not transmitted copies its ship-to address onto the PO,
        // field by field.
        if (getCustomerInvoice().isNew() && !po.isTransmitted()) {
            CHSC_INVOICE invoice = getCustomerInvoice();
            po.setShipName(invoice.getShipName());
            po.setShipCO(invoice.getShipCO());
            po.setShipLine1(invoice.getShipLine1());
            po.setShipLine2(invoice.getShipLine2());
            po.setShipCity(invoice.getShipCity());
            po.setShipState(invoice.getShipState());
            po.setShipZip(invoice.getShipZip());
            po.setShipCounty(invoice.getShipCounty());
            po.setShipCountry(invoice.getShipCountry());
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        String str = e.getActionCommand();
        // removeChars strips the characters in " :" before the comparison.
        str = istad.util.StringExtras.removeChars(str, " :");
        if (str.equals("InvoiceDate")) {
            Date date = getInvoiceControls().getInvoiceDate().getDateValue();
            // Once the PO is transmitted, its entry date no longer follows the invoice date.
            if (!getTransactionSet().getCustomerPO().isTransmitted()) {
                // The PO_ENTRY_IS_INVOICE_DATE preference is read with Y as its default; when it
                // is Y, both the PO entry date and its field take the new invoice date.
                if (CHSC_PREFERENCES.getPreference("PO_ENTRY_IS_INVOICE_DATE", "Y").equals("Y")) {
                    getTransactionSet().getCustomerPO().setEntryDate(date);
                    getPOControls().getEntryDateField().setValue(date);
                }
            }
        }
    }

    @Override
    public boolean tryLocate(Component cmp) {
        String strManufacturerID = istad.util.StringExtras.blankNULL(getInvoiceControls().getManufacturer().getManufacturerID());
        String strPONumber = istad.util.StringExtras.blankNULL(getInvoiceControls().getPO().getText());
        String strInvoiceNumber = istad.util.StringExtras.blankNULL(getInvoiceControls().getInvoice().getText());
        // A lookup needs both a manufacturer and a PO number; otherwise the method only reports
        // whether an invoice is already loaded.
        if (strManufacturerID.length() > 0 &&
            strPONumber.length() > 0) {
            try {
                CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(getContext(),  
                        strManufacturerID, false, null, false, 
                        strPONumber, 0);
                // Exactly one match is loaded directly; if setValues declines that order,
                // newAfterSave opens a fresh editor for the manufacturer.
                if (pos.length == 1) {
                    if (!setValues(cmp, pos[0], strInvoiceNumber)) newAfterSave();
                } else {
                    // Zero or several matches open PO activation instead, but only once per
                    // manufacturer and PO pair, so repeated calls with unchanged fields do not
                    // reopen it; for example, M1 and 500 give the signature M1:500.
                    String strSignature = strManufacturerID + ":" + strPONumber;
                    if (!strSignature.equals(strLastTrySignature)) {
                        activatePO(
                                this, 
                                strManufacturerID, 
                                null, 
                                strPONumber);
                        strLastTrySignature = strSignature;
                    }
                }
            } catch (Exception ex) {
                Message.msg(this, "Error locating PO", ex);
            }
        }
        return getCustomerInvoice() != null; 
    }
    
    /**
     * Holds the last manufacturer:PO signature that opened PO activation in tryLocate; it is empty
     * until the first such call.
     */
    String strLastTrySignature  = "";
    
    /**
     * Commissioned POs get this package's set with a vendor invoice started. Buy and consolidation
     * POs get the resell vendor set; anything else gets null.
     */
    @Override
    public ingen.oasis.invoices.TransactionSet newWraperTS(
            ingen.oasis.orders.TransactionSet setPO, 
            CHSC_INVOICE invoice, 
            CHSC_PO po,
            boolean bCredit) 
    throws SQLException {
        if (po.isCommissioned()) {
            // The vendor invoice is started here with the given credit flag; the resell set gets
            // no such call.
            TransactionSet ts = new TransactionSet(setPO, invoice); 
            ts.newVendorInvoice(po, bCredit);
            return ts;
        } else if (po.isBuy() || po.isConsolidation()) {
            ingen.oasis.invoices.resell.vendor.TransactionSet ts;
            ts = new ingen.oasis.invoices.resell.vendor.TransactionSet(setPO, invoice);
            return ts;
        } else {
            return null;
        }
    }
    
    /**
     * Counts the focus requests queued by updateState while no transaction set is loaded; nothing
     * in this class resets it, so at most three are ever queued per editor.
     */
    int nRefocus = 0;
    
	@Override
    public void updateState() {
        super.updateState();
        if (getTransactionSet() == null) {
            getInvoiceControls().getManufacturer().setEnabled(true);
            getInvoiceControls().getPO().setEnabled(true);
            if (nRefocus < 3) {
                nRefocus++;
                // The focus request is deferred to the event queue so that it runs after the
                // current update finishes.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (getInvoiceControls().getManufacturer().getManufacturer() == null) {
                            getInvoiceControls().getManufacturer().requestFocus();
                        } else {
                            getInvoiceControls().getPO().requestFocus();
                        }
                    }
                });
            }
        } else {
            // The title joins the manufacturer name, transaction type, invoice number, PO number
            // and project; for example, name N, type T, invoice 7, PO 42 and project P give "N
            // Invoice T 7 for PO 42    Job: P". A blank project adds nothing.
            String strManufacturer = "";
            if (getInvoiceControls().getManufacturer().getManufacturer() != null) {
                strManufacturer = istad.util.StringExtras.blankNULL(
                        getInvoiceControls().getManufacturer().getManufacturer().getManufacturerName());
            }
            String strPO = getTransactionSet().getCustomerPO().getPONumber();
            String strInvoice = getInvoiceControls().getInvoice().getText();
            String strProject = getTransactionSet().getCustomerPO().getProject();
            if (!istad.util.StringExtras.isBlankNULL(strProject)) strProject = "    Job: " + strProject;
            setTitle(strManufacturer + " Invoice " + getTransactionType() + " " + strInvoice + " for PO " + strPO + strProject);
        }
    }
    
    @Override
    public boolean setValues(Component cmp, CHSC_PO po, String strInvoiceNumber) {
        boolean bReady = false;
        // Commissioned orders load directly, buy and consolidation orders load only after a Yes,
        // and any other order type is refused with a message; in the refused cases the method
        // returns false.
        if (po.isCommissioned()) {
            bReady = super.setValues(cmp, po, strInvoiceNumber);
        } else if (po.isBuy() || po.isConsolidation()) {
            String strQuestion = istad.swing.Question.question(this, 
                    "Vendor order!", 
                    "This is a vendor order which may or may not have commission / overage. Process anyway?",
                    "Yes",
                    "No");
            if (strQuestion != null && strQuestion.equals("Yes")) {
                bReady = super.setValues(cmp, po, strInvoiceNumber);
            }
        } else {
            istad.swing.Message.msg(
                    this, 
                    "Not a commissioned order.", 
                    "Order is part of another transaction type - can not edit.");
        }
        return bReady;
    }
    
	@Override
    public RowLayout getRowLayout() {
        // Defines the line grid columns in order, and switches off the description, note and INote
        // rows.
        RowLayout layout = new RowLayout();
        layout.add("QI", 15, true);
        layout.add("Quantity", 60, true);
		layout.add("Release", 50, true);
		layout.add("Hold", 50, false);
		layout.add("Shp Open", 50, false);
		layout.add("Inv Open", 50, false);
        layout.add("Type", 60, true);
        layout.add("MFG", 60, true);
        layout.add("Part", 270, false);
        layout.add("Catalog Number", 270, true);
        layout.add("Net Price", 60, true);
        layout.add("Comm", 60, true);
        layout.add("Warehouse Comm", 60, false);
        layout.add("Overage", 60, true);
        layout.add("%Over", 60, true);
        layout.add("MFG Quote", 60, true);
        layout.add("Sell", 60, true);
        layout.add("UQ", 30, false);
        layout.add("Ext. Sell", 60, true);
        layout.add("Open Sell", 60, true);
        layout.add("Ext. Earn", 60, true);
		layout.add("Estimated", 90, true);
        layout.add("Account", 60, true);
        layout.add("Sel", 16, false);
        layout.setShowDescription(false);
        layout.setShowNote(false);
        layout.setShowINote(false);
        return layout;
    }
    
    /**
     * Unsaved changes are saved first, and a failed save cancels printing. The print dialog is
     * modal, so updateState runs after it closes.
     */
    public void CMDPrint() {
        try {
            if (getCustomerInvoice() == null) return;
            if (getCustomerInvoice().isDirty()) {
                if (!save()) return;
            }
            Print.activate(this, (TransactionSet)getTransactionSet(), getCustomerInvoice());
            updateState();
        } catch (Exception ex) {
            Message.msg(this, "Error creating print", ex);
        }
    }
    
    @Override
    public void newAfterSave() 
    throws Exception {
        // The new editor gets the same manufacturer, taken from the loaded invoice when a set
        // exists and from the manufacturer control otherwise.
        if (getTransactionSet() != null) {
        	newInvoice(Frame.getAFrame(), 
        			getTransactionSet().getContext(), 
        			getTransactionSet().getCustomerInvoice().getManufacturerID());
        } else {
        	newInvoice(Frame.getAFrame(), 
        			getContext(), 
        			getInvoiceControls().getManufacturer().getManufacturerID());
        }
    }
    
    @Override
    public CHSC_INVOICE newInvoice(CHSC_PO po, ingen.oasis.orders.TransactionSet setPO,
            boolean bCredit) 
    throws SQLException {
        // Captured before super.newInvoice runs; savePO later restores it.
        bSetTransmitted = setPO.getCustomerPO().isTransmitted();
        CHSC_INVOICE inv = super.newInvoice(po, setPO, bCredit);
        bESysInvoice = po.getRowCount() == 0;
        // An order with no lines starts out flagged. Each invoice line is then matched to its PO
        // line by parent UID, and any entry system 3 match sets the flag.
        for(int nIndex = inv.getRowCount() - 1;
            nIndex >= 0;
            nIndex--) {
            CHSC_INVOICELINE line = inv.getLine(nIndex);
            CHSC_POLINE linePO = setPO.getCustomerPO().getLineByUID(line.getParentLineUID());
            if (linePO.getEntrySystem() == 3) {
                bESysInvoice = true;
            }
        }
        if (bESysInvoice) {
            // Adds one extra order row and a matching invoice line: a PO line named Material with
            // quantity and released both set to 1 and entry system 3, copied onto the new invoice
            // line.
            ITransactionSetRow row = setPO.addRow();
            CHSC_POLINE linePO = row.getCustomerPOLine();
            linePO.setQuantity(1);
            linePO.setReleased(1);
            linePO.setPartNumber("Material");
            linePO.setEntrySystem(3);
            CHSC_INVOICELINE line = inv.addLine(-1);
            line.set(linePO);
        }
        return inv;
    }
    
    @Override
    protected void savePO() {
        // Reapplies the transmitted state recorded when the invoice was created.
        if (bSetTransmitted) getTransactionSet().getCustomerPO().setTransmitted("Y");
        Date date = getInvoiceControls().getInvoiceDate().getDateValue();
        // Without an invoice date, no release dates are set.
        if (date == null) return;
        // Only a changed commissioned order set is touched: each row with a positive quantity and
        // an entry system 3 PO line gets the invoice date as its release date.
        if (getTransactionSet().getOrderTS().isDirty() &&
                getTransactionSet().getOrderTS() instanceof ingen.oasis.orders.commissioned.TransactionSet) {
            ingen.oasis.orders.commissioned.TransactionSet ts = 
                    (ingen.oasis.orders.commissioned.TransactionSet)getTransactionSet().getOrderTS();
            for(ITransactionSetRow r: ts.getRows()) {
                if (r.getQuantity() > 0 &&
                    r.getCustomerPOLine() != null &&
                    r.getCustomerPOLine().getEntrySystem() == 3) {
                    r.getCustomerPOLine().setReleasedDate(date);
                }
            }
        }
    }
}
