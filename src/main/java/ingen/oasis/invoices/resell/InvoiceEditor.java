/*
 * Swing editor for resell invoices, pairing a vendor invoice on a buy (vendor) order with the
 * customer invoice. The user types a vendor PO number, and actionPerformed calls tryLocate.
 * tryLocate looks the order up, turns away sell and commissioned orders, and passes a buy order to
 * setValues, which adds a vendor invoice to the transaction set. getValues copies customer
 * shipping data onto the vendor invoice. isDataValid checks for duplicate numbers, a blank vendor
 * number, over-invoicing and tax changes. save assigns a customer number first if needed. The four
 * control factories are created lazily in getBaseControls and chained, and bindControls,
 * setFormEditable and the vendor getters rely on them.
 */
package ingen.oasis.invoices.resell;

import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.orders.editor.InternalNotes_dialog;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.print.Styles;
import istad.swing.GUI;
import istad.swing.Message;
import istad.swing.Question;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norian.util.Debug;
import norian.util.NString;

/**
 * Extends the base invoice editor with a second pair of controls for the vendor invoice and vendor
 * PO, alongside the base customer invoice and PO controls.
 */
public class InvoiceEditor extends ingen.oasis.invoices.editor.InvoiceEditor
{

    /**
     * The four control factory fields are null until getBaseControls creates them, which it does
     * only when hasControls() reports no controls.
     */
    IResellControlFactory cfVendorInvoice;
    IResellPOControlFactory cfVendorPO;
    IControlFactoryPO cfPO;
    IControlFactory cfInvoice;

    /**
     * Creates an <code>InvoiceEditor</code> instance.
     *
     * @exception Exception if an error occurs
     */
    public InvoiceEditor( final UserContext context) throws Exception
    {
        // The superclass receives the name of the configuration resource that describes this dual
        // (vendor plus customer) layout.
        super( context, "DualInvoice_Configuration.xml");
        JPanel pnlCP = (JPanel)getContentPane();
        // setOpaque(true) is needed for the content pane to actually paint the background colour
        // set above.
        pnlCP.setBackground( new Color( 240, 238, 166));
        pnlCP.setOpaque(true);
    }

    public String getPreferencesBase(){ return "invoices.resell"; }
    /**
     * Paints the given container, then recurses into every child that is a Container, so the whole
     * subtree ends up with the same colour.
     */
    void setBackground( Container cmp)
    {
        cmp.setBackground( new Color( 255, 102, 51));
        for( int nIndex= 0; nIndex < cmp.getComponentCount(); nIndex++)
            if( cmp.getComponent( nIndex) instanceof Container)
                setBackground( (Container)cmp.getComponent( nIndex));
    }

    /**
     * For a buy or consolidation PO the returned set also gets a new vendor invoice, with bCredit
     * deciding whether it is a credit; any other PO gets a set holding only the customer-side
     * data.
     */
    public ingen.oasis.invoices.TransactionSet newWraperTS
    (
        ingen.oasis.orders.TransactionSet setPO,
        CHSC_INVOICE invoice,
        CHSC_PO po,
        boolean bCredit
    ) throws java.sql.SQLException
    {
        TransactionSet ts;
        if( po.isBuy() || po.isConsolidation())
        {
            ts = new TransactionSet( setPO, invoice, null);
            ts.newVendorInvoice( po, bCredit);
        }
        else
        {
            ts = new TransactionSet( setPO, invoice, null);
        }
        return ts;
    }

    /**
     * Returns true only on the buy path, and only when the base setValues succeeds and the vendor
     * invoice is created. Commissioned orders can hand off to the commissioned editor, and every
     * other order just gets a message.
     */
    public boolean setValues( java.awt.Component cmp, CHSC_PO po, String strInvoiceNumber)
    {
        boolean bReady= false;
        if( po.isBuy())
        {
            // The base class is given null as the invoice number; only the vendor invoice created
            // below receives strInvoiceNumber.
            if( super.setValues( cmp, po, null))
                if( po.isBuy())
                {
                    try
                    {
                        // The vendor invoice copies the credit flag of the customer invoice, so a
                        // customer credit produces a vendor credit.
                        getTransactionSetRS().newVendorInvoice(
                                po, getCustomerInvoice().isCredit());
                        getTransactionSetRS().getVendorInvoice().setInvoiceNumber( strInvoiceNumber);
                        bReady= true;
                    }
                    catch( SQLException ex)
                    {
                        Message.msg( this, "Error creating vendor invoice", ex);
                    }
                }
        }
        else if( po.isCommissioned() )
            {
                // The answer is compared with the button label; any other answer, including a null
                // one, leaves this editor open.
                String strRC= Question.question(
                    this,
                    "Commissioned Order!",
                    "This is a commissioned order and it is not possible to " +
                    "invoice through the vendor invoice editor.\n\n" +
                    " Would you like to open the commissioned invoice editor now?",
                    "Commissioned Invoice",
                    "Cancel");
                if( strRC != null && strRC.equals( "Commissioned Invoice"))
                {
                    final String strManufacturerID= po.getManufacturerID();
                    // Opening the commissioned editor is deferred to a later event so it runs
                    // after this editor is disposed; the manufacturer ID is copied into a final
                    // local so the anonymous Runnable can use it.
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                ingen.oasis.invoices.commissioned.InvoiceEditor.newInvoice(
                                        Frame.getAFrame(), getContext(), strManufacturerID);
                            }
                            catch (Exception ex)
                            {
                                Message.msg(
                                        Frame.getAFrame(),
                                        "Error starting commissioned invoice editor", ex);
                            }
                        }
                    });
                    // bReady stays false here, so callers see the hand-off as a failed load.
                    dispose();
                }
            }
            else
                Message.msg(
                    this,
                    "Not a vendor order.",
                    "This invoice editor may only create invoices for vendor " +
                    "orders - orders created in OASIS to be sent to a " +
                    "manufacturer.\n\n" +
                    "Order is part of another transaction type - can not edit.");
        return bReady;
    }
    public void getValues()
    {
        super.getValues();
        if( getTransactionSetRS() != null)
        {
            // Both invoices must exist before copying, because a transaction set built for a
            // non-buy PO has no vendor invoice.
            CHSC_INVOICE invVendor= getTransactionSetRS().getVendorInvoice();
            CHSC_INVOICE invCustomer= getTransactionSetRS().getCustomerInvoice();
            if( invVendor != null && invCustomer != null)
            {
                // Customer shipping info is copied over to the vendor invoice
                invVendor.setShipName( invCustomer.getShipName());
                invVendor.setShipCO( invCustomer.getShipCO());
                invVendor.setShipLine1( invCustomer.getShipLine1());
                invVendor.setShipLine2( invCustomer.getShipLine2());
                invVendor.setShipCity( invCustomer.getShipCity());
                invVendor.setShipState( invCustomer.getShipState());
                invVendor.setShipZip( invCustomer.getShipZip());
                invVendor.setShipCounty( invCustomer.getShipCounty());
                invVendor.setShipCountry( invCustomer.getShipCountry());
            }
        }
    }
    /**
     * Focuses the vendor invoice field. The internal notes for the customer PO and then the vendor
     * PO are shown on a later event, so they appear after the form state is set.
     */
    public void setFormState()
    {
        getVendorInvoiceControls().getVendorInvoice().requestFocus();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                InternalNotes_dialog.show(
                    InvoiceEditor.this, getTransactionSet().getCustomerPO());
                InternalNotes_dialog.show(
                    InvoiceEditor.this, getTransactionSetRS().getVendorPO());
            }
        });
    }

    /**
     * True when either the vendor or the customer invoice exists; the vendor invoice is checked
     * first.
     */
    public boolean hasHeader()
    {
        if( getTransactionSetRS().getVendorInvoice() != null)
            return true;
        if( getTransactionSetRS().getCustomerInvoice() != null)
            return true;
        return false;
    }
    /**
     * Counts stored invoices that share the vendor invoice's manufacturer ID and invoice number.
     * It only warns and never blocks. Any exception, including a missing vendor invoice, produces
     * a generic validation message instead.
     */
    protected void checkCustomerInvoiceNumber()
    {
        try
        {
            TransactionSet tsRS= (TransactionSet)getTransactionSet();
            int nCount=
                CHSC_INVOICE_Factory.getInstance().countInvoices
                (
                    getContext(),
                    tsRS.getVendorInvoice().getManufacturerID(),
                    tsRS.getVendorInvoice().getInvoiceNumber()
                );
            if( nCount > 0)
                Message.msg
                (
                    this,
                    "Duplicate invoice!",
                    "Found " + nCount +
                    " invoice(s) for the same manfuacturer with the " +
                    "same invoice number. " +
                    "Recommend not saving this copy.");

        }
        catch( Exception ex)
        {
            Message.msg( this, "Validation error", "Could not validate invoice number.");
        }
    }

    /**
     * Runs the checks in a fixed order: duplicate vendor number, duplicate customer number, blank
     * vendor number, over-invoicing, then the base validation. The context is committed after
     * that, and a tax-change prompt follows. Each prompt answered with anything but its confirm
     * button makes the result false.
     */
    protected boolean isDataValid()
    {
    	TransactionSet tsRS= (TransactionSet)getTransactionSet();
        boolean bValid = true;
        if( tsRS != null)
        {
            try
            {
                // The duplicate checks run only for invoices that are still new, so editing a
                // stored invoice does not prompt.
                if( tsRS.getVendorInvoice().isNew())
                {
                    int nCount =
                        CHSC_INVOICE_Factory.getInstance().countInvoices
                        (
                            getContext(),
                            tsRS.getVendorInvoice().getManufacturerID(),
                            tsRS.getVendorInvoice().getInvoiceNumber()
                        );
                    if( nCount > 0) {
                        String strAnswer = Question.question
                            (
                                this,
                                "Duplicate invoice!",
                                "Found " + nCount +
                                " invoice(s) for the same " +
                                "manfuacturer with the same " +
                                "invoice number. " +
                                "Recommend not saving this copy.",
                                "Don't Save",
                                "Save"
                            );
                        bValid= strAnswer != null && strAnswer.equals( "Save");
                    }
                }
                // Customer numbers are counted without a manufacturer, so a match against any
                // customer invoice counts.
                if( tsRS.getCustomerInvoice().isNew())
                {
                    int nCount =
                        CHSC_INVOICE_Factory.getInstance().countCustomerInvoices
                        (
                            getContext(),
                            tsRS.getCustomerInvoice().getInvoiceNumber()
                        );
                    if( nCount > 0) {
                        String strAnswer = Question.question
                            (
                                this,
                                "Duplicate invoice!",
                                "Found " + nCount +
                                " customer invoice(s) with the " +
                                "same invoice number. " +
                                "Recommend not saving this copy.",
                                "Don't Save",
                                "Save"
                            );
                        bValid= strAnswer != null && strAnswer.equals( "Save");
                    }
                }
                // This check runs after the duplicate prompts, so a blank number fails validation
                // even if the user chose Save above.
                if( tsRS.getVendorInvoice() != null &&
                		NString.isBlank(tsRS.getVendorInvoice().getInvoiceNumber())) {
             		Message.msg( this, "Vendor Invoice number required.",
             				"Vendor Invoice number is required and may not be blank" );
             		bValid = false;
            	}
                // The over-invoicing check runs only when everything so far passed. Remaining = PO
                // total sell price minus the amount already invoiced to the customer. For example,
                // a total of 1000 with 1050 invoiced gives -50, and the prompt shows 50 formatted
                // as currency.
                if(bValid) {
                	BigDecimal bd = null;
                	TransactionSet ts = (TransactionSet)getTransactionSet();
                	CHSC_PO po = ts.getCustomerPO();
                	bd = BDMath.subtract(po.getTotalSellPrice(),
                			ts.getTotalCustomerInvoiced(po));
                	if(bd != null && bd.doubleValue() < 0) {

                        String strAnswer = Question.question
                        (
                            this,
                            "Over Invoiced?",
                            "Order appears to be over invoiced by " +
                            Styles.getInstance().CFormat(bd.negate()) + "\n\n" +
                            "Save invoice anyway",
                            "Save",
                            "Cancel"
                        );
                        bValid= strAnswer != null && strAnswer.equals( "Save");
                	}
                }
            }
            catch( Exception ex)
            {
                Message.msg( this, "Validation error", "Could not validate invoice number.");
                bValid= false;
            }
            // Base validation is skipped entirely once a local check has failed.
            if( bValid)
                bValid= super.isDataValid( );
            try
            {
                // The context is committed whether validation passed or not; a commit failure is
                // only logged and does not change the result.
                getTransactionSet().getContext().commit();
            }
            catch(Exception ex)
            {
                Debug.getInstance().log( ex);
            }


        }
        // The tax prompt applies only to valid, editable invoices. A failure while recalculating
        // is reported but leaves bValid true.
        if( bValid && isEditableInvoice())
        {
            try
            {
                if( getTransactionSetRS().isTaxChange())
                {
                    String strAnswer = Question.question
                    (
                        this,
                        "Tax terms have changed",
                        "Change in address or tax rates have changed. Update to match current terms?",
                        "Update Tax",
                        "No Changes"
                    );
                    if( strAnswer != null && strAnswer.equals( "Update Tax"))
                    {
                        // addTaxIfTaxable runs before recalculateTax, so a newly added tax line is
                        // included in the recalculation.
                        getTransactionSetRS().addTaxIfTaxable();
                        getTransactionSetRS().recalculateTax();
                    }
                }
            }
            catch( Exception ex)
            {
                Message.msg( this, "Error calculating tax", ex);
            }
        }
        return bValid;
    }
    /**
     * When the customer invoice has no number yet, a resell number is assigned and written into
     * the invoice field before the base save. If assignment fails, the error is shown and the base
     * save still runs.
     */
    public boolean save()
    {
    	TransactionSet tsRS= (TransactionSet)getTransactionSet();
    	if( tsRS != null && tsRS.getCustomerInvoice() != null &&
    			NString.isBlank(tsRS.getCustomerInvoice().getInvoiceNumber())) {
    		try {
    			tsRS.getCustomerInvoice().assignResellInvoiceNumber();
    			getInvoiceControls().getInvoice().setText(
    					tsRS.getCustomerInvoice().getInvoiceNumber());
    		} catch( SQLException ex) {
    			Message.msg( this, "Error assigning invoice number", ex);
    		}
    	}
    	return super.save();
    }
    /**
     * Sets the focus to the vendor PO field when no transaction is loaded,
     * otherwise to the vendor invoice field.
     */
    protected void windowOpened()
    {
        if( getTransactionSetRS() == null)
        {
            // The vendor PO field is enabled before requestFocus because Swing does not move focus
            // to a disabled component.
            getVendorInvoiceControls().getVendorPO().setEnabled( true);
            getVendorInvoiceControls().getVendorPO().requestFocus();
        }
        else
        {
            getVendorInvoiceControls().getVendorInvoice().requestFocus();
        }
    }


    /**
     * After the base binding, the vendor controls are bound only when a vendor invoice exists. The
     * vendor PO is loaded from that invoice through getPO with the editor's context.
     */
    protected void bindControls() throws java.sql.SQLException
    {
        super.bindControls();
        if( getTransactionSetRS().getVendorInvoice() != null)
        {
            cfVendorInvoice.bind
            (
                getTransactionSetRS(),
                getTransactionSetRS().getVendorInvoice()
            );
            cfVendorPO.bind
            (
                getTransactionSetRS(),
                getTransactionSetRS().getVendorInvoice().getPO( getContext())
            );
        }
    }
    /**
     * Both getters return null until getBaseControls has created the factories.
     */
    public IResellControlFactory getVendorInvoiceControls(){ return cfVendorInvoice; }
    public IResellPOControlFactory getVendorPOControls(){ return cfVendorPO; }

    /**
     * Builds the chain: customer invoice to customer PO, and customer invoice to vendor invoice to
     * vendor PO. The editor listens to the invoice controls, the BOM data and the vendor invoice
     * controls. Only the customer invoice and PO factories are passed to setControls; the result
     * comes from getInvoiceControls.
     */
    public IControlFactory getBaseControls(){
    	if( !hasControls() ) {
    		cfInvoice =
        	    ControlFactoryFactory.getInstance().getNewControlFactory( this);
	        cfInvoice.addActionListener( this);
	        cfInvoice.getBOM().getData().addActionListener( this);
	        cfInvoice.setPreferencesPath( "invoices.editor");

            cfPO= ControlFactoryFactory.getInstance().getNewPOControlFactory( this);
            cfInvoice.addChain( cfPO);
            cfVendorInvoice= ControlFactoryFactory.getInstance().getNewVendorInvoiceControlFactory( this);
            cfVendorInvoice.addActionListener( this);
            cfInvoice.addChain( cfVendorInvoice);
            cfVendorPO= ControlFactoryFactory.getInstance().getNewVendorPOControlFactory( this);
            cfVendorInvoice.addChain( cfVendorPO);
	        setControls( cfInvoice, cfPO);
    	}
        return getInvoiceControls();
    }
    public TransactionSet getTransactionSetRS(){ return (TransactionSet)getTransactionSet(); }


    /**
     * The command string is normalised with NString.removeChars using space and colon before
     * matching. "VendorPO" triggers a lookup only while no customer invoice exists and then also
     * reaches the superclass. "InvoiceNumber" is handled by neither branch. "VendorInvoiceDate" is
     * handled here instead of by the superclass.
     */
    public void actionPerformed( ActionEvent e)
    {
        String strAction= e.getActionCommand();
            strAction= NString.removeChars( strAction, " :");
        if( strAction.equals( "VendorPO"))
        {
            if( getCustomerInvoice() == null)
            {
                tryLocate( this);
                updateState();
            }
        }
        if( !strAction.equals( "InvoiceNumber"))
        {
            if( strAction.equals( "VendorInvoiceDate"))
            {
                // A cleared date yields null, and then the due date is left unchanged.
                java.util.Date date= getVendorInvoiceControls().getInvoiceDate().getDateValue();
                if ( date != null)
                {
                    try
                    {
                        CHSC_MANUFACTURERS mfg=
                            CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(
                                getTransactionSet().getContext(),
                                getTransactionSetRS().getVendorInvoice().getManufacturerID());
                         // Due date = invoice date plus the manufacturer's trigger in days; a
                         // trigger of 30 sets the due date 30 days after the invoice date. A
                         // trigger of zero or less, or an unknown manufacturer, leaves the due
                         // date alone, and lookup errors are only logged.
                         if( mfg != null && mfg.getInvoiceAgeTrigger()>0)
                         {
                            java.util.Calendar cal= java.util.Calendar.getInstance();
                            cal.setTime( date);
                            cal.add( java.util.Calendar.DATE, mfg.getInvoiceAgeTrigger());
                            getVendorInvoiceControls().getDueDate().setValue( cal.getTime());
                         }
                    }
                    catch (Exception ex)
                    {
                        Debug.getInstance().log(ex);
                    }
                }

            }
            else
                super.actionPerformed( e);
        }
    }

    /**
     * Creates an empty editor using the base setValues overload with a null second argument,
     * centres it over cmp and shows it. Any failure propagates as an exception, so a normal return
     * is always true.
     */
    public static boolean newInvoice( final java.awt.Component cmp, UserContext context)
        throws Exception
    {
        boolean bActivated= false;
        InvoiceEditor frm;
        frm= new InvoiceEditor( context);
        frm.setValues( context, null);
            GUI.centerWindowOnWindow( frm, cmp);
            frm.setVisible( true);
        bActivated= true;
        return bActivated;
    }

    /**
     * Reads the trimmed PO and invoice numbers from the vendor fields, and does nothing when the
     * PO number is empty. A single matching order is checked: sell and commissioned orders are
     * refused, and a buy order is loaded through setValues. Any other result count goes to
     * activatePO with the typed number. The return value reports whether a customer invoice is now
     * loaded.
     */
    public boolean tryLocate( Component cmp)
    {
        String strPONumber= NString.trim( getVendorInvoiceControls().getVendorPO().getText());
        String strInvoiceNumber= NString.trim( getVendorInvoiceControls().getVendorInvoice().getText());
        if( strPONumber.length() > 0)
        {
            try
            {
                CHSC_PO[] pos=
                    CHSC_PO_Factory.getInstance().getMatchingRows
                    (
                        getContext(),
                        null,
                        false,
                        null,
                        false,
                        strPONumber,
                        1
                    );
                if( pos.length == 1)
                {
                    if( pos[0].isSell())
                    {
                        Message.msg(
                            this,
                            "Sell order!",
                            "Please entery a vendor (buy) order instead - this is a sell order.");
                    }
                    else if( pos[0].isCommissioned())
                    {
                        Message.msg(
                            this,
                            "Commissioned order!",
                            "Please entery a vendor (buy) order instead - this is a commissioned order.");
                    }
                    else
                        setValues( cmp, pos[0], strInvoiceNumber);
                }
                else
                {
                    activatePO( cmp, null, null, strPONumber);
                }
            }
            catch( SQLException ex)
            {
                Message.msg( this, "Errorl locating PO", ex);
            }
        }
        return getCustomerInvoice() != null;
    }

    /**
     * getBaseControls is called before the vendor factories are used, so they are created first
     * when hasControls() reports none.
     */
    protected void setFormEditable( boolean b)
    {
        super.setFormEditable( b);
        getBaseControls().setEditable( b);
        cfVendorPO.setEditable( b);
        cfVendorInvoice.setEditable( b);
    }

    /**
     * With no transaction loaded, the vendor PO field is made editable for lookup. Otherwise the
     * title is built from the invoice field, the PO field and an optional job suffix. When both
     * invoices exist, the vendor title wins because it is set second.
     */
    public void updateState()
    {
        super.updateState();
        if( getTransactionSetRS() == null)
        {
            getVendorInvoiceControls().getVendorPO().setEditable( 0);
        }
        else
        {
            String strPO= getInvoiceControls().getPO().getText();
            String strInvoice= getInvoiceControls().getInvoice().getText();
            String strProject=null;
            strProject = getTransactionSet().getCustomerPO().getProject();
               // A blank project yields null, so no "Job:" suffix is added to the title.
               if(!NString.isBlank(strProject)) strProject="    Job: " + strProject;
               else strProject = null;
            if( getTransactionSetRS().getCustomerInvoice() != null)
                setTitle(
                    "Customer " + getTransactionType() + " " +
                    strInvoice + " for PO " + strPO +
                    (strProject==null ? "" :strProject));
            if( getTransactionSetRS().getVendorInvoice() != null)
                setTitle(
                    "Vendor " + getTransactionType() + " " +
                    strInvoice + " for PO " + strPO +
                    (strProject==null ? "" :strProject));
        }
    }
    /**
     * Each column entry gives a heading, a width and a flag. The commission and overage columns
     * are added only when the running application is not a distributor, so later column positions
     * shift by four between the two layouts.
     */
    public RowLayout getRowLayout()
    {
        RowLayout layout= new RowLayout();

        layout.add("QI", 15, true);
        layout.add("Quantity", 60, true);
        layout.add("Release", 50, true);
        layout.add("Hold", 50, false);
        layout.add("Shp Open", 50, false);
        layout.add("Inv Open", 50, false);
        layout.add("Type", 60, true);
        layout.add("MFG", 60, true);
        layout.add("Part", 270, true);
        layout.add("Catalog Number", 270, true);
        layout.add("Net Price", 60, true);
        if( !Specialization.getApplication().isDistributor() )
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
        layout.add("UQ", 30, false);
        layout.add("Ext. Sell", 60, true);
        layout.add("Open Sell", 60, true);
        layout.add("GP%", 60, true);
        layout.add("Ext. Earn", 60, true);
        layout.add("Sel", 16, true);
        layout.add("Account", 60, true);
        // The description, note and internal-note rows are hidden for this editor.
        layout.setShowDescription(false);
        layout.setShowNote(false);
        layout.setShowINote(false);
        return layout;
    }


    /**
     * Reads the controls and validates them first, so all validation prompts and the context
     * commit happen before anything is printed. The state is refreshed only after the print is
     * started.
     */
    public void CMDPrint()
    {
        try
        {
        	getValues();
            if( isDataValid())
            {
                Print.activate( this, (TransactionSet)getTransactionSet());
                updateState();
            }
        }
        catch( Exception ex)
        {
            Message.msg( this, "Error creating print", ex);
        }
    }
    /**
     * Opens a fresh, empty editor that uses the current transaction set's context.
     */
    public void newAfterSave() throws Exception
    {
        newInvoice( Frame.getAFrame(), getTransactionSet().getContext());
    }

}
