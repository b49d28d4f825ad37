/*
 * Editor window for a customer invoice on a resell sell order, tinted red and given a vendor-PO
 * control chain alongside the invoice and PO controls. A PO is found by number through tryLocate;
 * a buy-of-resell PO is swapped for its parent and kept as poFilter, which later trims the lines
 * that newInvoice builds. isDataValid, run before printing, assigns a number if needed, warns
 * about duplicates and over-invoicing, runs the superclass checks and offers a tax update.
 * getVendorPOControls returns null until getBaseControls has built the controls.
 */
package ingen.oasis.invoices.resell.customer;

import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.invoices.resell.IResellPOControlFactory;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.specialization.Specialization;
import istad.math.BDMath;
import istad.print.Styles;
import istad.swing.Message;
import istad.swing.Question;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

public class InvoiceEditor extends ingen.oasis.invoices.editor.InvoiceEditor
{
    IResellPOControlFactory cfVendorPO;
    /**
     * Set by setValues to the buy-of-resell PO being edited, or null; when set, newInvoice drops
     * lines that do not belong to it.
     */
    CHSC_PO poFilter = null;

    /** Creates a new instance of InvoiceEditor */
    public InvoiceEditor(UserContext context) throws Exception
    {
        super(context, "CustomerInvoice_Configuration.xml");
        this.getContentPane().setBackground(new Color(204,120,120));
    }

    public String getPreferencesBase()
    {
        return "invoices.resell.customer";
    }

    /**
     * Applies the same tint to a container and, depth first, to every nested Container.
     */
    void setBackground(Container cmp)
    {
        cmp.setBackground(new Color(204,120,120));
        for (int nIndex = 0; nIndex < cmp.getComponentCount(); nIndex++)
        {
            if (cmp.getComponent(nIndex) instanceof Container)
            {
                setBackground((Container) cmp.getComponent(nIndex));
            }
        }
    }

    public ingen.oasis.invoices.TransactionSet newWraperTS(ingen.oasis.orders.TransactionSet setPO, CHSC_INVOICE invoice, CHSC_PO po, boolean bCredit) throws Exception
    {
        TransactionSet ts = null;
        // Returns null for any PO that is not a sell order.
        if (po.isSell())
        {
            //we don't care if it is credit or not because we have ensured that this IS a SELL
            ts = new TransactionSet(setPO, invoice);
        }
        return ts;
    }

    public boolean setValues(Component cmp, CHSC_PO po, String strInvoiceNumber)
    {
        boolean b = false;

        try
        {
            //if we are a buy-of-reseller we need to do our locate/create based on the parent PO
            poFilter = null;
            if (po.isBuyOfResell())
            {
                poFilter = po;
                po = po.getParentPO(getContext());
            }
            if (po.isSell())
            {
                // The superclass receives a null invoice number; the typed number is written onto
                // the customer invoice only after the set has been created successfully.
                b = super.setValues(cmp, po, null);
                if (b)
                {
                    getTransactionSetRS().getCustomerInvoice().setInvoiceNumber(strInvoiceNumber);
                }
            }
            else
            {
                Message.msg(this, "Not a sell order.", "Order is part of another transaction type - can not edit.");
            }
        }
        catch (Exception ex)
        {
            // Any failure is shown to the user and the method returns false.
            Message.msg(this, "Error creating invoice", ex);
        }
        return b;
    }

    public boolean hasHeader()
    {
        if (this.getTransactionSetRS() != null)
        {
            if (this.getTransactionSetRS().getCustomerInvoice() != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only warns: a positive count of customer invoices with the same number shows a message but
     * blocks nothing.
     */
    protected void checkCustomerInvoiceNumber()
    {
        try
        {
            TransactionSet tsRS = (TransactionSet) getTransactionSet();
            int n = istad.chs.payments.CHSC_INVOICE_Factory.getInstance().countCustomerInvoices(this.getContext(), tsRS.getCustomerInvoice().getInvoiceNumber());
            if (n > 0)
            {
                Message.msg(this,"Duplicate invoice!","Found " + n + " customer invoice(s) with the same invoice number. Recommend not saving this copy.");
            }
        }
        catch (Exception ex)
        {
            Message.msg(this,"Validation error","Could not validate invoice number.");
        }
    }

    protected boolean isDataValid()
    {
        boolean b = true;
        TransactionSet tsRS = (TransactionSet) getTransactionSet();
        if (tsRS.getCustomerInvoice() != null)
        {
            // A blank number or the (PENDING) placeholder is replaced by a newly assigned resell
            // number, which is also shown in the invoice field; a database error is reported and
            // validation continues.
            if (StringExtras.isBlankNULL(tsRS.getCustomerInvoice().getInvoiceNumber()) || StringExtras.isEqualNULL(tsRS.getCustomerInvoice().getInvoiceNumber(), "(PENDING)"))
            {
                try
                {
                    tsRS.getCustomerInvoice().assignResellInvoiceNumber();
                    getInvoiceControls().getInvoice().setText(tsRS.getCustomerInvoice().getInvoiceNumber());
                }
                catch (SQLException ex)
                {
                    Message.msg(this, "Error assigning invoice number", ex);
                }
            }
        }
        // The duplicate check runs only for new invoices, after any number has been assigned; the
        // user must choose Save explicitly, and closing the dialog (a null answer) counts as Don't
        // Save.
        if (tsRS.getCustomerInvoice() != null && tsRS.getCustomerInvoice().isNew())
        {
            try
            {
                int n = istad.chs.payments.CHSC_INVOICE_Factory.getInstance().countCustomerInvoices(this.getContext(), tsRS.getCustomerInvoice().getInvoiceNumber());
                if (n > 0)
                {
                    String s = Question.question(this, "Duplicate invoice!","Found " + n + " customer invoice(s) with the same invoice number. Recommend not saving this copy.", "Don't Save", "Save");
                    b = s != null && s.equals("Save");
                }
            }
            catch (Exception ex)
            {
                Message.msg(this,"Validation error","Could not validate invoice number.");
            }
        }
        // The superclass checks are skipped once the user has declined to save.
        if (b)
        {
            b = super.isDataValid();
        }
        if (b && tsRS.getCustomerInvoice().isNew())
        {
            String s = null;
            BigDecimal bd = null;
            TransactionSet ts = (TransactionSet) getTransactionSet();
            CHSC_PO po = ts.getCustomerPO();
            // Remaining amount is total sell minus invoiced so far: sell 1000 and invoiced 1200
            // give -200, and the prompt shows 200 over invoiced; a null result skips the prompt.
            bd = BDMath.subtract(po.getTotalSellPrice(), ts.getTotalCustomerInvoiced(po));
            if (bd != null && bd.doubleValue() < 0.0)
            {
                s = Question.question(this, "Over Invoiced?", "Order appears to be over invoiced by " + Styles.getInstance().CFormat(bd.negate()) + "\n\nSave invoice anyway", "Save", "Cancel");
                b = s != null && s.equals("Save");
            }
        }
        if (b)
        {
            // A tax update is offered only for editable invoices whose set reports a tax change;
            // accepting adds tax if the invoice is taxable and then recalculates it.
            if (isEditableInvoice())
            {
                try
                {
                    if (this.getTransactionSetRS().isTaxChange())
                    {
                        String s = Question.question(this, "Tax terms have changed", "Change in address or tax rates have changed. Update to match current terms?", "Update Tax", "No Changes");
                        if (s != null && s.equals("Update Tax"))
                        {
                            this.getTransactionSetRS().addTaxIfTaxable();
                            this.getTransactionSetRS().recalculateTax();
                        }
                    }
                }
                catch (Exception ex)
                {
                    Message.msg(this, "Error calculating tax", ex);
                }
            }
        }
        return b;
    }

    public void setDistributorID(String strDistributorID)
    {
        // A blank or null ID leaves the customer control unchanged.
        if (!StringExtras.isBlankNULL(strDistributorID))
        {
            this.getInvoiceControls().getCustomer().setDistributorID(strDistributorID);
        } 
    }
    protected void windowOpened()
    {
        // With no set loaded the user starts from the customer and PO fields; otherwise focus goes
        // to the invoice number.
        if (this.getTransactionSetRS() == null)
        {
            this.getInvoiceControls().getPO().setEnabled(true);
            this.getInvoiceControls().getCustomer().setEnabled(true);
            this.getInvoiceControls().getCustomer().requestFocus();
        }
        else
        {
            this.getInvoiceControls().getInvoice().requestFocus();
        }
    }

    protected void bindControls() throws SQLException
    {
        super.bindControls();
        // Vendor-PO controls are bound only when a customer invoice exists, and they must already
        // have been created by getBaseControls.
        if (this.getTransactionSetRS().getCustomerInvoice() != null)
        {
            getVendorPOControls().bind(getTransactionSetRS(), null);
        }
    }

    public IResellPOControlFactory getVendorPOControls()
    {
        return cfVendorPO;
    }

    public IControlFactory getBaseControls()
    {
        // Builds the controls once: the invoice controls first, then the PO and vendor-PO
        // factories chained behind them, with the editor listening to both the controls and their
        // BOM data.
        if (!hasControls())
        {
            IControlFactory cfInvoice = ControlFactoryFactory.getInstance().getNewControlFactory(this);
            cfInvoice.addActionListener(this);
            cfInvoice.getBOM().getData().addActionListener(this);
            cfInvoice.setPreferencesPath("invoices.editor");
            IControlFactoryPO cfPO = ControlFactoryFactory.getInstance().getNewPOControlFactory(this);
            cfInvoice.addChain(cfPO);
            cfVendorPO = ControlFactoryFactory.getInstance().getNewVendorPOControlFactory(this);
            cfInvoice.addChain(cfVendorPO);
            setControls(cfInvoice, cfPO);
        }
        return getInvoiceControls();
    }

    public void actionPerformed(ActionEvent e)
    {
        String s = e.getActionCommand();
        // Spaces and colons are stripped, so a command such as "Vendor PO:" matches VendorPO.
        s = StringExtras.removeChars(s, " :");
        if (s.equals("VendorPO"))
        {
            // A lookup is tried only while no customer invoice is loaded.
            if (this.getCustomerInvoice() == null)
            {
                tryLocate(this);
                updateState();
            }
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    public CHSC_INVOICE newInvoice(CHSC_PO po, ingen.oasis.orders.TransactionSet setPO, boolean bCredit) throws SQLException
    {        
        // Lines to drop are collected here and removed after the loop, because removing them while
        // indexing would skip rows.
        ArrayList<CHSC_INVOICELINE> alFiltered = new ArrayList<>();
        CHSC_INVOICE inv = setPO.newInvoice(po, 2, bCredit);
        for(int nIndex=0;nIndex < inv.getRowCount();nIndex++)
        {
            CHSC_INVOICELINE line = inv.getLine(nIndex);
            // Part lines start with quantity 0, and lot and overage lines with a zero net price.
            if(line.isPart())
            {
                line.setQuantity(0);
            }
            else if(line.isLot() || line.isOverage())
            {
                line.setNetPrice(BigDecimal.ZERO);
            }
            // With a buy-of-resell filter, part and lot lines whose parent line is not on the
            // filter PO are dropped, and every overage, misc and freight line is dropped.
            if(poFilter != null)
            {
                if((line.isPart() || line.isLot()))
                {
                    if(poFilter.getLineByParentUID(line.getParentLineUID()) == null)
                    {
                        alFiltered.add(line);
                    }
                }
                if(line.isOverage() || line.isMisc() || line.isFreight())
                {
                    alFiltered.add(line);
                }
            }
        }
        for (CHSC_INVOICELINE l : alFiltered)
        {
            inv.removeLine(l);
        }
        // Totals are recalculated after the removals.
        inv.recalculate();
        return inv;
    }
    
    /**
     * Opens a new, empty editor for the distributor and returns true once it is shown; only errors
     * from construction propagate.
     */
    public static boolean newInvoice(Component cmp, UserContext context, String strDistributorID) throws Exception
    {
        boolean b = false;
        InvoiceEditor frm = new InvoiceEditor(context);
        frm.setValues(context, null);
        frm.setDistributorID(strDistributorID);
        istad.swing.GUI.centerWindowOnWindow(frm, cmp);
        frm.setVisible(true);

        b = true;

        return b;
    }

    public boolean tryLocate(Component cmp)
    {
        String strPONumber = StringExtras.blankNULL(this.getBaseControls().getPO().getText());
        String strInvoiceNumber = StringExtras.blankNULL(this.getBaseControls().getInvoice().getText());
        // Nothing is looked up when the PO field is blank.
        if (strPONumber.length() > 0)
        {
            try
            {
                CHSC_PO[] poa = CHSC_PO_Factory.getInstance().getMatchingRows(this.getContext(), null, false, null, false, strPONumber, 2);
                // Exactly one match is loaded directly; zero or several matches go to activatePO
                // with the typed number.
                if (poa.length == 1)
                {
                    setValues(cmp, poa[0], strInvoiceNumber);
                }
                else
                {
                    activatePO(cmp, null, null, strPONumber);
                }
            }
            catch (SQLException ex)
            {
                Message.msg(this, "Errorl locating PO", ex);
            }
        }
        // Success means a customer invoice is now loaded, whichever branch ran.
        return this.getCustomerInvoice() != null;
    }

    public void updateState()
    {
        super.updateState();
        if (this.getTransactionSetRS() == null)
        {
            this.getBaseControls().getPO().setEnabled(true);
        }
        else
        {
            if (this.getTransactionSetRS().getCustomerInvoice() != null)
            {
                String strPO  = this.getBaseControls().getPO().getText();
                String strInvoice = this.getBaseControls().getInvoice().getText();
                String strProject = this.getTransactionSet().getCustomerPO().getProject();
                // The job suffix is added only when the PO has a project: invoice 55, PO 123 and
                // project X give the title "Customer <type> 55 for PO 123    Job: X".
                if (!StringExtras.isBlankNULL(strProject))
                {
                    strProject = "    Job: " + strProject;
                }
                this.setTitle("Customer " + this.getTransactionType() + " " + strInvoice + " for PO " + strPO + strProject);
            }
        }
    }

    public TransactionSet getTransactionSetRS()
    {
        return (TransactionSet)getTransactionSet();
    }

    public RowLayout getRowLayout()
    {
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
        // The commission, warehouse commission, overage and %Over columns are left out when the
        // application is a distributor.
        if (!Specialization.getApplication().isDistributor())
        {
            layout.add("Comm", 60, true);
            layout.add("Warehouse Comm", 60, false);
            layout.add("Overage", 60, true);
            layout.add("%Over", 60, true);
        }
        layout.add("MFG Quote", 60, true);
        layout.add("Cost", 60, true);
        layout.add("Ext. Cost", 60, true);
        layout.add("Open Cost", 60, true);
        layout.add("Margin", 60, true);
        layout.add("Sell", 60, true);
        layout.add("UQ", 30, false);                                         //   UsedQty
        layout.add("Ext. Sell", 60, true);
        layout.add("Open Sell", 60, true);
        layout.add("GP%", 60, true);
        layout.add("Ext. Earn", 60, true);
        layout.add("Sel", 16, false);

        layout.add("Account", 60, true);                                    // GL Account
        layout.setShowDescription(false);
        layout.setShowNote(false);
        layout.setShowINote(false);
        return layout;
    }
    
    public void CMDPrint()
    {
        try
        {
            // Screen values are read back before validation so that the print includes unsaved
            // edits.
            getValues();
            if (isDataValid())
            {
                Print.activate(this, (TransactionSet)getTransactionSet());
                this.updateState();
            }
        }
        catch (Exception ex)
        {
            Message.msg(this, "Error creating print", ex);
        }
    }
    @Override
    public void newAfterSave() throws Exception
    {
        // After a save, opens a fresh editor for the same distributor, centred on an application
        // frame.
        newInvoice(istad.chs.Frame.getAFrame(), getTransactionSet().getContext(),getTransactionSet().getCustomerInvoice().getDistributorID());        
    }
}
