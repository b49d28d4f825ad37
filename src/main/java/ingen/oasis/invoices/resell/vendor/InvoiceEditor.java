/*
 * Vendor-side invoice editor for resell orders. It builds a transaction set only for buy or
 * consolidation POs, and sends sell, commissioned and other orders elsewhere with messages.
 * `getBaseControls` builds the controls once, chaining a PO factory and a vendor PO factory that
 * `bindControls` later binds to the vendor invoice's PO. Saving checks for duplicate invoice
 * numbers and over-invoicing. Closing a window that created an invoice can start a matching
 * customer invoice.
 */
package ingen.oasis.invoices.resell.vendor;

import ingen.oasis.invoices.dc.Dispute;
import ingen.oasis.invoices.editor.IControlFactory;
import ingen.oasis.invoices.editor.IControlFactoryPO;
import ingen.oasis.invoices.resell.IResellPOControlFactory;
import ingen.oasis.orders.editor.InternalNotes_dialog;
import ingen.oasis.swing.WindowEvent;
import ingen.oasis.swing.bom.RowLayout;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.specialization.Specialization;
import istad.chs.specialization.event.Broadcaster;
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

import javax.swing.SwingUtilities;

import norian.util.Debug;
import norian.util.NString;

public class InvoiceEditor extends ingen.oasis.invoices.editor.InvoiceEditor
{
  /**
   * Assigned only in `getBaseControls`, so `getVendorPOControls` returns null until the controls
   * have been built.
   */
  IResellPOControlFactory cfVendorPO;
  /**
   * Set by `newInvoice` and never cleared here. `windowClosed` reads it to decide whether to offer
   * a customer invoice.
   */
  boolean bNewInvoice = false;
  public InvoiceEditor( UserContext context ) throws Exception
  {
    super( context, "VendorInvoice_Configuration.xml" );
    getContentPane().setBackground( new Color( 180,210,180 ) );
  }

  @Override
  public String getPreferencesBase()
  {
    return "invoices.resell";
  }

  /**
   * Paints the container and, recursively and depth-first, every nested `Container` with the same
   * colour.
   */
  void setBackground( Container cmp )
  {
    cmp.setBackground( new Color( 255, 102, 51 ) );
    for ( int nIndex = 0; nIndex < cmp.getComponentCount(); nIndex++ )
      if ( cmp.getComponent( nIndex ) instanceof Container )
        setBackground( (Container)cmp.getComponent( nIndex ) );
  }
  @Override
  public ingen.oasis.invoices.TransactionSet newWraperTS(
          ingen.oasis.orders.TransactionSet setPO,
          CHSC_INVOICE invoice,
          CHSC_PO po,
          boolean
        bCredit
      ) throws SQLException
  {
    TransactionSet ts = null;
    // Any other order type yields null, so no transaction set is created.
    if ( po.isBuy() || po.isConsolidation() )
      ts = new TransactionSet( setPO, invoice );
    return ts;
  }
  @Override
  public CHSC_INVOICE newInvoice( CHSC_PO po, ingen.oasis.orders.TransactionSet setPO, boolean bCredit ) throws SQLException
  {
    bNewInvoice = true;
    return setPO.newInvoice( po, 0, bCredit );
  }

  /**
   * Returns true only for a buy or consolidation PO that the superclass loaded with a transaction
   * set and whose vendor invoice accepted the number. Every other branch shows a message and
   * returns false.
   */
  @Override
  public boolean setValues( Component cmp, CHSC_PO po, String strInvoiceNumber )
  {
    boolean bReady = false;
    if ( po.isBuy() || po.isConsolidation() )
    {
      // The superclass gets a null invoice number. The number is applied to the vendor invoice
      // afterwards.
      if ( super.setValues( cmp, po, null ) && getTransactionSet() != null )
      {
        try
        {
          getTransactionSetRS().getVendorInvoice().setInvoiceNumber( strInvoiceNumber );
          bReady = true;
        }
        catch ( Exception ex )
        {
          Message.msg( this, "Error creating vendor invoice", ex );
        }
      }
    }
    else if ( po.isSell() )
    {
      Message.msg( this,
                   "Not a vendor order" ,
                   "This is a customer order and not a vendor order - unable to invoice from this screen. \n\n(Use the customer invoice editor to send the customer an invoice.)");
    }
    else if ( po.isCommissioned() )
    {
      String strRC = Question.question( this,
                                        "Commissioned Order!",
                                        "This is a commissioned order and it is not possible to invoice through the vendor invoice editor.\n\n Would you like to open the commissioned invoice editor now?",
                                        "Commissioned Invoice",
                                        "Cancel" );
      if ( strRC != null && strRC.equals( "Commissioned Invoice" ) )
      {
        final String strManufacturerID = po.getManufacturerID();
        // The manufacturer ID is copied into a final local for the deferred task. This window is
        // disposed at once, and the commissioned editor opens later on the event thread.
        SwingUtilities.invokeLater( new Runnable(  )
        {
          @Override
          public void run(  )
          {
            try
            {
              ingen.oasis.invoices.commissioned.InvoiceEditor.newInvoice( Frame.getAFrame(  ),
                  InvoiceEditor.this.getContext(  ), strManufacturerID );
            }
            catch ( Exception ex )
            {
              Message.msg( Frame.getAFrame(  ), "Error starting commissioned invoice editor",
                           ex );
            }
          }
        }
        );
        dispose(  );
      }
    }
    else
    {
      Message.msg( this,
                   "Not a vendor order.",
                   "This invoice editor may only create invoices for vendor orders - orders created in OASIS to be sent to a manufacturer.\n\nOrder is part of another transaction type - can not edit." );
    }
    return bReady;
  }
  @Override
  public void setValues( UserContext context, ingen.oasis.invoices.TransactionSet set ) throws SQLException
  {
    TransactionSet setV = (TransactionSet)set;
    // A null set is allowed, as `newInvoice` passes one to open an empty editor, and then the
    // invoice is null too.
    CHSC_INVOICE invoice = setV == null ? null : setV.getVendorInvoice();
    setValues( context, set, invoice );
    setFormState();
    Broadcaster.broadcast( new WindowEvent( this, set, "edit" ) );
    getInvoiceControls().getBOM().rebind();
  }
  @Override
  public boolean hasHeader()
  {
    // A header exists once either the vendor or the customer invoice is present.
    if ( getTransactionSetRS().getVendorInvoice() != null )
      return true;
    if ( getTransactionSetRS().getCustomerInvoice() != null )
      return true;
    return false;
  }
  @Override
  protected void checkCustomerInvoiceNumber()
  {
    try
    {
      // Counts invoices with the same manufacturer ID and number. A count above zero only warns
      // and does not block.
      int n = CHSC_INVOICE_Factory.getInstance().countInvoices(
          getContext(),
          getCustomerInvoice().getManufacturerID(),
          getCustomerInvoice().getInvoiceNumber() );
      if ( n > 0 )
          Message.msg( this,
                       "Duplicate invoice!",
                       "Found " + n + " invoice(s) for the same manfuacturer with the same invoice number. Recommend not saving this copy.");
    }
    catch ( Exception ex )
    {
      Message.msg( this, "Validation error", "Could not validate invoice number." );
    }
  }
  @Override
  protected boolean isDataValid()
  {
    boolean b = true;
    try
    {
      // Both checks run only for new invoices. Existing invoices go straight to the superclass
      // check.
      if ( getCustomerInvoice().isNew() )
      {
        int n = CHSC_INVOICE_Factory.getInstance().countInvoices(
            getContext(),
            getCustomerInvoice().getManufacturerID(),
            getCustomerInvoice().getInvoiceNumber() );
        if ( n > 0 )
        {
          String str = Question.question( this,
                                          "Duplicate invoice!",
                                          "Found " + n + " invoice(s) for the same manfuacturer with the same invoice number. Recommend not saving this copy.",
                                          "Don't Save",
                                          "Save" );
          // Closing the dialog returns null, which counts as "Don't Save".
          b = str != null && str.equals( "Save" );
        }
        if ( b )
        {
          BigDecimal bd = null;
          TransactionSet ts = (TransactionSet)getTransactionSet();
          CHSC_PO po = ts.getVendorOrder();
          // Open amount is PO sell total minus customer invoiced. Example: sell 1000, invoiced
          // 1200 gives -200, and the prompt shows 200.
          bd = BDMath.subtract( po.getTotalSellPrice(),
                                              ts.getTotalCustomerInvoiced( po ) );
          if ( bd != null && bd.doubleValue() < 0.0 )
          {
            String str = Question.question( this,
                                            "Over Invoiced?",
                                            "Order appears to be over invoiced by " +
                                            Styles.getInstance().CFormat(
                bd.negate() ) + "\n\nSave invoice anyway", "Save",
                "Cancel" );
            b = str != null && str.equals( "Save" );
          }
        }
      }
    }
    catch ( Exception ex )
    {
      Message.msg( this, "Validation error", "Could not validate invoice number." );
      b = false;
    }
    // The superclass validation runs only when these local checks pass.
    if ( b ) b = super.isDataValid();
    return b;
  }
  @Override
  protected void windowOpened()
  {
    // With no transaction set yet, the PO field is enabled for entry. Otherwise focus goes to the
    // invoice field.
    if ( getTransactionSetRS() == null )
    {
      getInvoiceControls().getPO().setEnabled( true );
      getInvoiceControls().getPO().requestFocus();
    }
    else
      getInvoiceControls().getInvoice().requestFocus();
  }
  @Override
  protected void bindControls() throws SQLException
  {
    super.bindControls();
    // Vendor PO controls are bound only when a vendor invoice exists, using that invoice's PO.
    if ( getTransactionSetRS().getVendorInvoice() != null )
    {
      getVendorPOControls().bind( getTransactionSetRS(),
      getTransactionSetRS().getVendorInvoice().getPO(getTransactionSetRS().getContext()  ) );
    }
  }
  @Override
  public IControlFactory getBaseControls()
  {
    // Builds the controls on the first call only. The editor listens to the invoice factory and
    // its BOM data, and the PO and vendor PO factories are chained behind it before `setControls`
    // stores the pair.
    if ( !hasControls() )
    {
      IControlFactory cfInvoice = ControlFactoryFactory.getInstance().getNewControlFactory(  this );
      cfInvoice.addActionListener( this );
      cfInvoice.getBOM().getData().addActionListener( this );
      cfInvoice.setPreferencesPath( "invoices.editor" );
      cfInvoice.add( "Dispute", new Dispute(  ) );
      IControlFactoryPO cfPO = ControlFactoryFactory.getInstance().getNewPOControlFactory(  this );
      cfInvoice.addChain( cfPO );
      cfVendorPO = ControlFactoryFactory.getInstance().getNewVendorPOControlFactory(  this );
      cfInvoice.addChain( cfVendorPO );
      setControls( cfInvoice, cfPO );
    }
    return getInvoiceControls(  );
  }

  public IResellPOControlFactory getVendorPOControls()
  {
    return cfVendorPO;
  }
  @Override
  public void actionPerformed( ActionEvent e )
  {
    String str = e.getActionCommand(  );
    // Spaces and colons are stripped, so a command like "Vendor PO:" matches "VendorPO".
    str = NString.removeChars( str, " :" );
    if ( str.equals( "VendorPO" ) )
    {
      // The lookup runs only while no customer invoice is loaded. Otherwise the command is
      // ignored.
      if ( getCustomerInvoice(  ) == null )
      {
        tryLocate( this );
        updateState(  );
      }
    }
    else
      super.actionPerformed( e );
  }
  /**
   * Returns true whenever the window is shown. Construction or setup failures propagate as
   * exceptions.
   */
  public static boolean newInvoice( Component cmp, UserContext context ) throws Exception
  {
    boolean bActivated = false;
    InvoiceEditor frm = new InvoiceEditor( context );
    frm.setValues( context, null );
    GUI.centerWindowOnWindow( frm, cmp );
    frm.setVisible( true );
    bActivated = true;
    return bActivated;
  }
  @Override
  public boolean tryLocate( Component cmp )
  {
    String strPONumber = NString.trim( getBaseControls().getPO().getText() );
    String strInvoiceNumber = NString.trim( getBaseControls().getInvoice().getText() );
    // A blank PO number does nothing. Exactly one match loads that PO, and none or several go to
    // `activatePO`.
    if ( strPONumber.length() > 0 )
    {
      try
      {
        CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows( getContext(  ), null, false, null, false, strPONumber, 1 );
        if ( pos.length == 1 )
        {
          setValues( cmp, pos[ 0 ], strInvoiceNumber );
        }
        else
          activatePO( cmp, null, null, strPONumber );
      }
      catch ( SQLException ex )
      {
        Message.msg( this, "Errorl locating PO", ex );
      }
    }
    // Success means a customer invoice is now loaded, not just that a PO was found.
    return getCustomerInvoice(  ) != null;
  }
  @Override
  public void updateState()
  {
    super.updateState();
    if ( getTransactionSetRS() == null )
    {
      getBaseControls().getPO().setEnabled( true );
    }
    else if ( getTransactionSetRS().getCustomerInvoice() != null )
    {
      String strPO = getBaseControls().getPO().getText();
      String strInvoice = getBaseControls().getInvoice().getText();
      String strProject = getTransactionSet().getCustomerPO().getProject();
      if ( !NString.isBlank( strProject ) )
        strProject = "    Job: " + strProject;
      // Example title: "Vendor <type> 123 for PO 456    Job: North". The job part is omitted when
      // the project is blank.
      setTitle( "Vendor " + getTransactionType() + " " + strInvoice + " for PO " + strPO + strProject );
      if ( NString.isBlank( strInvoice ) )
        getBaseControls().getInvoice().requestFocus();
    }
  }
  public TransactionSet getTransactionSetRS()
  {
    return (TransactionSet)getTransactionSet();
  }
  @Override
  public RowLayout getRowLayout()
  {
    // Each column gets a name, a width and a flag. The commission, overage and percent columns are
    // added only when the application is not a distributor.
    RowLayout layout = new RowLayout();
    layout.add( "QI", 15, true );
    layout.add( "Quantity", 60, true );
    layout.add( "Release", 50, true );
    layout.add( "Hold", 50, false );
    layout.add( "Shp Open", 50, false );
    layout.add( "Inv Open", 50, false );
    layout.add( "Type", 60, true );
    layout.add( "MFG", 60, true );
    layout.add( "Part", 270, false );
    layout.add( "Catalog Number", 270, true );
    layout.add( "Net Price", 60, true );
    if ( !Specialization.getApplication().isDistributor(  ) )
    {
      layout.add( "Comm", 60, true );
      layout.add( "Warehouse Comm", 60, false );
      layout.add( "Overage", 60, true );
      layout.add( "%Over", 60, true );
    }
    layout.add( "MFG Quote", 60, true );
    layout.add( "Cost", 60, true );
    layout.add( "Ext. Cost", 60, true );
    layout.add( "Open Cost", 60, true );
    layout.add( "Margin", 60, true );
    layout.add( "Sell", 60, true );
    layout.add( "UQ", 30, false );
    layout.add( "Ext. Sell", 60, true );
    layout.add( "Open Sell", 60, true );
    layout.add( "GP%", 60, true );
    layout.add( "Ext. Earn", 60, true );
    layout.add( "Sel", 16, false );
    layout.add( "Account", 60, true );
    layout.setShowDescription( false );
    layout.setShowNote( false );
    layout.setShowINote( false );
    return layout;
  }
  public void CMDPrint(  )
  {
    try
    {
      // Printing happens only after a successful save. Save or print errors are reported in a
      // message.
      if ( save(  ) )
      {
        Print.activate( this, (TransactionSet)getTransactionSet(  ) );
        updateState(  );
      }
    }
    catch ( Exception ex )
    {
      Message.msg( this, "Error creating print", ex );
    }
  }

  @Override
  public void newAfterSave() throws Exception
  {
    // Opens a fresh, empty vendor invoice editor after saving.
    newInvoice( Frame.getAFrame(), getTransactionSet().getContext() );
  }

  @Override
  public void windowClosed( java.awt.event.WindowEvent e )
  {
    super.windowClosed( e );
    // The offer appears only when this window created an invoice, a set exists and
    // RESELL_NO_AUTO_INVOICE is "N", which is the default when the preference is unset.
    if ( bNewInvoice && getTransactionSet() != null &&
        CHSC_PREFERENCES.getPreference( "RESELL_NO_AUTO_INVOICE", "N" ).equals( "N" ) )
    {
        String strRC = Question.question( this,  "Create matching customer invoice?", "Ready to invoice customer now? Press 'Yes' - otherwise click 'No' or press the escape key", "Yes", "No" );
        if ( strRC != null && strRC.equals( "Yes" ) )
        {
      try
      {
        // Starts a new resell customer invoice modelled on this set's customer PO.
        ingen.oasis.interapp.invoices.InvoiceEditor.getInstance().editNewResellInvoiceLike( this, getTransactionSet().getContext(), getTransactionSet().getCustomerPO(), true );
      }
      catch( Exception ex ){ Message.msg( this, "Error starting customer invoice", ex ); }
    }
  }
  }

  @Override
  public void setFormState()
  {
    // Defaults to on. The notes dialog is deferred with `invokeLater` and appears only when the
    // vendor invoice has a PO. Errors are logged, not shown.
    if ( CHSC_PREFERENCES.getPreference( "SHOW_PO_INOTE_ON_INVOICE", "Y" ).equals( "Y" ) )
    {
      SwingUtilities.invokeLater( new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            TransactionSet ts = (TransactionSet) InvoiceEditor.this.getTransactionSet();
            if ( ts != null && ts.getVendorInvoice() != null && ts.getVendorInvoice().getPO( ts.getContext() ) != null )
              InternalNotes_dialog.show( InvoiceEditor.this, ts.getVendorInvoice().getPO( ts.getContext() ) );
          }
          catch ( Exception ex )
          {
            Debug.getInstance().log( ex );
          }
        }
      } );
    }
  }
}
