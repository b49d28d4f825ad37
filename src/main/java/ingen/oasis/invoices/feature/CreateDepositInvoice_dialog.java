/*
 * A modal dialog that creates a deposit invoice for one purchase order. The user enters the
 * deposit as an amount or as a percentage of the order's total sell price, sees the tax on it, and
 * can record a check payment. activate finds or takes a TransactionSet and builds the dialog on
 * the enclosing window. It then calls setValues, which must run first because the context, set and
 * po fields it fills are read by every calculation and save. Create saves the invoice and opens
 * the invoice editor; Print needs a printer, saves the invoice and any payment, commits, then
 * prints.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.invoices.InvoiceEditor;
import ingen.oasis.invoices.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.chs.payments.CHSC_PAYMENT;
import istad.chs.payments.CHSC_PAYMENTLINK;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JFrame;

import norian.swing.spell.HighlighterFactory;
import norian.util.NString;

public class CreateDepositInvoice_dialog extends javax.swing.JDialog {
  /**
   * context, set and po are null until setValues runs, and every tax, save and print method reads
   * them.
   */
  UserContext context;
  TransactionSet   set;
  CHSC_PO             po;

  /**
   * Looks up the TransactionSet for the PO and opens the dialog on it; a null set shows nothing,
   * and any exception is reported to the user instead of thrown.
   */
  public static void activate( Component cmp, CHSC_PO po )
  {
    try
    {
      // A null set means no dialog opens.
      TransactionSet set = TransactionSet_Factory.getInstance().getTransactionSetForPO( cmp, UserLogin.getContext( cmp, 1048576, 1 ), po );
      if ( set != null )
      {
        CreateDepositInvoice_dialog.activate( cmp, set, po );
      }
    }
    catch ( Exception ex )
    {
      istad.swing.Message.msg( cmp, "Error creating deposit invoice", ex );
    }
  }

  /**
   * Parents the dialog on the nearest enclosing JDialog, else JFrame; if cmp has neither, dlg
   * stays null and nothing is shown.
   */
  public static void activate( Component cmp, TransactionSet set, CHSC_PO po )
  {
    CreateDepositInvoice_dialog dlg = null;
    if ( GUI.locateJDialog( cmp ) != null )
    {
      dlg = new CreateDepositInvoice_dialog( GUI.locateJDialog( cmp ) );
    }
    else
    if ( GUI.locateJFrame( cmp ) != null )
    {
      dlg = new CreateDepositInvoice_dialog( GUI.locateJFrame( cmp ) );
    }

    if ( dlg != null )
    {
      try
      {
        // The context comes from the set, so the later saves and the commit in
        // createDepositAndPrint run on the set's context.
        UserContext context = set.getContext();

        dlg.setValues( context, set, po );

        dlg.pack();
        GUI.centerWindowOnWindow( dlg, cmp );
        // The dialog is modal, so this call blocks until Print, Create or Cancel disposes it or
        // the window is closed.
        dlg.setVisible( true );
      }
      catch ( Exception ex )
      {
        istad.swing.Message.msg( cmp, "Error creating deposit invoice", ex );
      }
    }
  }

	/**
	 * Hands one deposit amount to the tax calculator as the material sell price for any product
	 * type, with null for freight and miscellaneous; as an inner class it reads the dialog's po,
	 * so setValues must have run.
	 */
	public class TaxableBOM implements ingen.oasis.interapp.taxes.TaxableBOM
	{
		BigDecimal 	bdGTotal;
		
		public TaxableBOM( BigDecimal bdGTotal ) 
		{
			this.bdGTotal = bdGTotal;
		}
		
		public BigDecimal getTotalMaterialSellPrice() {
			return( this.bdGTotal );
		}
		
    public BigDecimal getTotalMaterialSellPrice(String strProductType) {
      return( this.bdGTotal );
    }
    
    public BigDecimal getTotalFreightSellPrice() {
			return( null );
		}
		
		public BigDecimal getTotalMISCSellPrice() {
			return( null );
		}
    
    /**
     * Exempt when the PO carries a non-blank tax exemption number, the same test getTAX and
     * createDepositInvoiceDBO pass to calculate.
     */
    public boolean isExemptTransaction() {
      return( ! NString.isBlank( po.getTaxExemptionNumber() ) );
    }
	}


  /**
   * Terms come from the PO's distributor and are left empty if no distributor is found. Amount due
   * is the PO's total sell price and is disabled so it stays the base for percentage deposits.
   */
  public void setValues( UserContext context, TransactionSet set, CHSC_PO po ) throws SQLException
  {
    this.context = context;
    this.set = set;
    this.po = po;

    setTitle( "Create Deposit Invoice" );
    CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, po.getDistributorID() );
    if ( dist != null )
    {
      tfTerms.setValue( dist.getInvoiceTermText() );
    }

    tfAmountDue.setValue( po.getTotalSellPrice() );
    tfAmountDue.setEnabled( false );

    // Binds the note picker to the notes area under a fixed path in the set's context.
    clipNotes.setPath( set.getContext(), taNotes, "DepositInvoice.Notes.NoteCombo" );

    // With the DONT_TAX_DEPOSITS preference set the tax panel is hidden; its default of false
    // leaves it shown.
    pnlTax.setVisible( ! CHSC_PREFERENCES.getPreference( "DONT_TAX_DEPOSITS", false ) );
  }

  /**
   * Parses the deposit field and writes the currency-formatted result back into it. Example:
   * amount due 2,500.00 and a converted value of 10 from "10%" gives 10 × 2500 = 25000, divided by
   * 100 with half-up rounding to 250.00.
   */
  BigDecimal getDepositAmount()
  {
    String 			str = tfDepositAmount.getText();
    BigDecimal 	bd = BDMath.convert( str );
      	
    // a value like "10%" is taken as a percentage of the amount due
    if ( ( str != null ) &&
         ( str.indexOf( "%" ) > 0 ) )
    {
      bd = BDMath.multiply( bd, tfAmountDue.getBigDecimalValue() );
      if ( bd != null )
      {
        bd = bd.divide( Constants.bd100, 2, BigDecimal.ROUND_HALF_UP );
      }
    }
    
    // After this rewrite the field holds the computed amount, so the next call reads it as a plain
    // amount. This matters because getTAX calls this method again right after the focus handler
    // does.
    tfDepositAmount.setText( Styles.getInstance().CFormat( bd ) );
    return( bd );
  }


	/**
	 * Adds up the tax of every account the calculator reports for the deposit at the PO's ship-to
	 * address. The sum is null when deposit tax is off or no account is reported. On an exception
	 * it is logged and the total summed so far is returned.
	 */
	BigDecimal getTAX()
	{
		BigDecimal 	bdTotalTax = null;
		
		try
		{
      // The same preference hides pnlTax in setValues and skips tax lines in
      // createDepositInvoiceDBO.
      if ( ! CHSC_PREFERENCES.getPreference( "DONT_TAX_DEPOSITS", false ) )
      {
        BigDecimal bdDeposit = getDepositAmount();

        CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, po.getDistributorID() );
        Calculator calc 	= TaxAccounts.getInstance( context ).newCalculator( context, dist, po.getShipCity(), po.getShipState(), po.getShipZip(), po.getShipCountry() );
        TaxableBOM 	bom = new TaxableBOM( bdDeposit );
        calc.calculate( bom, ! NString.isBlank( po.getTaxExemptionNumber() ) );

        for ( String strTax : calc.getTaxAccounts() )
        {
          TaxCharge tc = calc.getTaxCharge( strTax );
          bdTotalTax = BDMath.add( bdTotalTax, tc.getTaxAmount() );
        }
      }
		}
		catch ( Exception ex )
		{
			Debug.log( ex );
		}
		
		return( bdTotalTax );
	}

  /** Creates new form JDialog */
  public CreateDepositInvoice_dialog( JFrame parent )
  {
    super( parent );
    try
    {
      initComponents();
      // Enter presses the Print button and Escape presses Cancel.
      getRootPane().setDefaultButton( cmdOk );
      GUI.addESCListener( this, cmdCancel );
      // Attaches the spell package's highlighter to the notes area.
      HighlighterFactory.getInstance().addChecker( taNotes );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Same setup as the JFrame constructor, for a dialog opened over another dialog.
   */
  public CreateDepositInvoice_dialog( JDialog dlg )
  {
    super( dlg );
    try
    {
      initComponents();
      getRootPane().setDefaultButton( cmdOk );
      GUI.addESCListener( this, cmdCancel );
      HighlighterFactory.getInstance().addChecker( taNotes );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Null becomes 0, so a missing PO total leads to the zero-rate branch in createDepositInvoiceDBO
   * rather than an exception.
   */
  double conv( BigDecimal bd )
  {
    if ( bd == null )
    {
      return( 0 );
    }

    return( bd.doubleValue() );
  }

  /**
   * Builds and saves, without committing, an invoice with one deposit line and, when deposit tax
   * is on, one tax line per account. Returns null after a message if the distributor is missing or
   * the deposit is null or not above zero.
   */
  CHSC_INVOICE createDepositInvoiceDBO() throws SQLException
  {
    CHSC_INVOICE inv = null;

    // Also rewrites the deposit field, so a percentage entry is fixed as an amount before it is
    // stored.
    BigDecimal bdDepositAmount = getDepositAmount();

    CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, po.getDistributorID() );
    if ( dist == null )
    {
      Message.msg( this, "Distributor not found", "Internal error - call support." );
    }
    else
    if ( ( bdDepositAmount == null ) ||
         ( bdDepositAmount.doubleValue() <= 0 ) )
    {
      Message.msg( this, "No deposit amount", "Enter amount for the deposit invoice." );
    }
    else
    {
      inv = CHSC_INVOICE_Factory.getInstance().newCHSC_INVOICE( context, po, false, 3 );
      inv.setTerms( tfTerms.getValue() );
      inv.setNotes( taNotes.getText() );

      double 	nRate 	= 0D;
      // Example: a deposit of 250.00 on a PO total of 2,500.00 gives nRate 0.1; a zero total
      // leaves nRate 0 instead of dividing by zero.
      double 	nSell 	= conv( inv.getPO( context ).getTotalSellPrice() );

      if ( nSell != 0 ) nRate = conv( bdDepositAmount ) / nSell;

      CHSC_INVOICELINE lineDEP = inv.addLine( -1 );
      lineDEP.setQuantityCode( "D" );
      lineDEP.setQuantity( 1 );
      // The part number carries the PFormat of the rate followed by " Deposit", so the line shows
      // the deposit's share of the order.
      lineDEP.setPartNumber( Styles.getInstance().PFormat( nRate ) + " Deposit" );
      lineDEP.setNetPrice( bdDepositAmount );

      if ( ! CHSC_PREFERENCES.getPreference( "DONT_TAX_DEPOSITS", false ) )
      {
        // Tax lines are added only if the new invoice has none yet, so tax accounts are not listed
        // twice.
        if ( ! inv.hasTaxLines() )
        {
          Calculator calc 	= TaxAccounts.getInstance( context ).newCalculator( context, dist, inv.getShipCity(), inv.getShipState(), inv.getShipZip(), inv.getShipCountry() );
          calc.calculate( null, ! NString.isBlank( inv.getPO( inv.getContext() ).getTaxExemptionNumber() ) );

          for ( String strTax : calc.getTaxAccounts() )
          {
            TaxCharge tc = calc.getTaxCharge( strTax );
            // Each tax line gets only an account ID and a rate from the charge; no amount is set
            // here.
            CHSC_INVOICELINE lineTAX = inv.addLine( -1 );
            lineTAX.setQuantityCode( "T" );
            lineTAX.setQuantity( 1 );
            lineTAX.setAccountID( tc.getTaxAccount().getAccountID() );
            lineTAX.setTaxRate( tc.getTaxAccount().getTaxRate() );
          }
        }
      }

      // Runs after every line is added and before the save.
      inv.recalculate();

      // Saved but not committed here; createDepositAndPrint commits afterwards.
      inv.save( context.getAnyConnection() );
    }

    return( inv );
  }

  /**
   * Create-button path. Returns true once the invoice is saved and handed to the editor, false
   * when validation returns null or an exception is shown, so the dialog stays open.
   */
  boolean editDepositInvoice()
  {
    boolean bCreated = false;

    try
    {
      CHSC_INVOICE inv = createDepositInvoiceDBO();
      if ( inv != null )
      {
        InvoiceEditor.getInstance().editInvoice( this, context, inv );

        bCreated = true;
      }
    }
    catch ( Exception ex )
    {
      istad.swing.Message.msg( this, "Error", ex );
    }

    return( bCreated );
  }

  /**
   * A printer must be chosen first. Cancelling the printer choice creates nothing. Returns true
   * once the invoice is committed, even if printing then fails.
   */
  boolean createDepositAndPrint()
  {
    boolean bCreated = false;

    try
    {
      String strPrinter = cmbPrinter.getPrinter( this );
      if ( strPrinter != null )
      {
        CHSC_INVOICE inv = createDepositInvoiceDBO();
        if ( inv != null )
        {
          // A payment is recorded only for an amount above zero; a blank or zero Amount Paid skips
          // it.
          BigDecimal bdAmountPaid = tfAmountPaid.getBigDecimalValue();

          if ( ( bdAmountPaid != null ) &&
               ( bdAmountPaid.doubleValue() > 0D ) )
          {
            CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, po.getDistributorID() );
            // The payment for the distributor holds the check number, the current database time
            // and the amount. It has one link applying the full amount to the new invoice and is
            // marked posted "Y".
            CHSC_PAYMENT pmt = new CHSC_PAYMENT( context, dist );
            pmt.setCheckNumber( tfCheckNumber.getValue() );
            pmt.setDateReceived( CHSC_PAYMENT.getDBTime( context.getAnyConnection() ));
            pmt.setCheckAmount( bdAmountPaid );
            CHSC_PAYMENTLINK link = pmt.addLine( -1 );
            link.set( inv );
            link.setAmountPaid( bdAmountPaid );
            pmt.setPosted( "Y" );

            pmt.save( context.getAnyConnection() );
          }

          // The commit covers the saved invoice and the payment, if any.
          context.commit();
          bCreated = true;

          // Three copy markers, each ending in a colon, are joined into one string for the
          // renderer.
          String strModifiers = "";
          strModifiers += "FILE COPY:";
          strModifiers += "CUSTOMER COPY:";
          strModifiers += "DUPLICATE COPY:";

          // The renderer gets a customer TransactionSet built from the PO's set and the new
          // invoice.
          PrintRenderer prt = new PrintRenderer( this, null, strPrinter, new ingen.oasis.invoices.resell.customer.TransactionSet( set, inv ), inv, strModifiers );
          // A print exception reaches the catch below after bCreated is already true, so the
          // dialog still closes.
          prt.print();
        }
      }
    }
    catch ( Exception ex )
    {
      istad.swing.Message.msg( this, "Error", ex );
    }

    return( bCreated );
  }
  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new javax.swing.JPanel();
    cmdOk = new javax.swing.JButton();
    cmdCancel = new javax.swing.JButton();
    jButton1 = new javax.swing.JButton();
    jTabbedPane1 = new javax.swing.JTabbedPane();
    jPanel2 = new javax.swing.JPanel();
    jPanel3 = new javax.swing.JPanel();
    cmbPrinter = new istad.chs.swing.PrinterSelector();
    jPanel5 = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    tfDepositAmount = new javax.swing.JTextField();
    pnlTax = new javax.swing.JPanel();
    jLabel2 = new javax.swing.JLabel();
    tfTAX = new javax.swing.JTextField();
    jPanel4 = new javax.swing.JPanel();
    tfCheckNumber = new istad.swing.LabeledField();
    tfAmountPaid = new istad.swing.LabeledCurrencyField();
    tfAmountDue = new istad.swing.LabeledCurrencyField();
    jPanel7 = new javax.swing.JPanel();
    jPanel8 = new javax.swing.JPanel();
    jPanel9 = new javax.swing.JPanel();
    jLabel3 = new javax.swing.JLabel();
    jPanel10 = new javax.swing.JPanel();
    clipNotes = new istad.chs.swing.NoteCombo();
    jScrollPane2 = new javax.swing.JScrollPane();
    taNotes = new javax.swing.JTextArea();
    tfTerms = new istad.swing.LabeledField();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Create Deposit Invoice");
    // Modal, which is why setVisible in activate blocks.
    setModal(true);
    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    // The button labelled Print is cmdOk, the root pane default; the button labelled Create is
    // jButton1.
    cmdOk.setText("Print");
    cmdOk.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdOkActionPerformed(evt);
      }
    });

    jPanel1.add(cmdOk);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdCancelActionPerformed(evt);
      }
    });

    jPanel1.add(cmdCancel);

    jButton1.setText("Create");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jPanel1.add(jButton1);

    getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

    jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.Y_AXIS));

    jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Deposit Invoice"));
    jPanel3.setLayout(new java.awt.GridLayout(3, 0));

    jPanel3.add(cmbPrinter);

    jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

    jLabel1.setText("Amount of Deposit:  ");
    jPanel5.add(jLabel1);

    tfDepositAmount.setColumns(10);
    tfDepositAmount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tfDepositAmount.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        tfDepositAmountFocusLost(evt);
      }
    });

    jPanel5.add(tfDepositAmount);

    jPanel3.add(jPanel5);

    pnlTax.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 0, 0));

    jLabel2.setText("TAX:  ");
    pnlTax.add(jLabel2);

    tfTAX.setColumns(10);
    // Display only; filled by the deposit field's focus-lost handler.
    tfTAX.setEditable(false);
    tfTAX.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tfTAX.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        tfTAXFocusLost(evt);
      }
    });

    pnlTax.add(tfTAX);

    jPanel3.add(pnlTax);

    jPanel2.add(jPanel3);

    jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Accept Payment"));
    jPanel4.setLayout(new java.awt.GridLayout(3, 0));

    tfCheckNumber.setCaption("Check Number:  ");
    tfCheckNumber.setColumns(10);
    // Leaving the check number field suggests paying the deposit plus its tax.
    tfCheckNumber.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(java.awt.event.FocusEvent evt) {
        tfCheckNumberFocusLost(evt);
      }
    });

    jPanel4.add(tfCheckNumber);

    tfAmountPaid.setCaption("Amount Paid NOW:  ");
    tfAmountPaid.setColumns(10);
    jPanel4.add(tfAmountPaid);

    tfAmountDue.setCaption("Amount Due:  ");
    tfAmountDue.setColumns(10);
    jPanel4.add(tfAmountDue);

    jPanel2.add(jPanel4);

    jTabbedPane1.addTab("General", jPanel2);

    jPanel7.setLayout(new java.awt.BorderLayout());

    jPanel8.setLayout(new java.awt.BorderLayout());

    jPanel9.setLayout(new java.awt.BorderLayout());

    jLabel3.setText("External Notes");
    jPanel9.add(jLabel3, java.awt.BorderLayout.WEST);

    jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

    jPanel10.add(clipNotes);

    jPanel9.add(jPanel10, java.awt.BorderLayout.EAST);

    jPanel8.add(jPanel9, java.awt.BorderLayout.PAGE_START);

    taNotes.setColumns(20);
    taNotes.setRows(5);
    jScrollPane2.setViewportView(taNotes);

    jPanel8.add(jScrollPane2, java.awt.BorderLayout.CENTER);

    jPanel7.add(jPanel8, java.awt.BorderLayout.CENTER);

    tfTerms.setCaption("Terms:  ");
    tfTerms.setColumns(30);
    jPanel7.add(tfTerms, java.awt.BorderLayout.PAGE_START);

    jTabbedPane1.addTab("Invoice Notes", jPanel7);

    getContentPane().add(jTabbedPane1, java.awt.BorderLayout.PAGE_START);

    pack();
  }//GEN-END:initComponents

  /**
   * Closes only once createDepositAndPrint has committed the invoice; otherwise the dialog stays
   * open for corrections.
   */
  private void cmdOkActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_cmdOkActionPerformed
  {//GEN-HEADEREND:event_cmdOkActionPerformed
    if ( createDepositAndPrint() )
    {
      this.dispose();
    }
  }//GEN-LAST:event_cmdOkActionPerformed

  private void cmdCancelActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_cmdCancelActionPerformed
  {//GEN-HEADEREND:event_cmdCancelActionPerformed
    this.dispose();
  }//GEN-LAST:event_cmdCancelActionPerformed

  private void tfDepositAmountFocusLost( java.awt.event.FocusEvent evt )//GEN-FIRST:event_tfDepositAmountFocusLost
  {//GEN-HEADEREND:event_tfDepositAmountFocusLost
    // Fixes the deposit text first, so the getTAX call below reads the same amount.
    getDepositAmount();
    tfTAX.setText( Styles.getInstance().CFormat( getTAX() ) );
  }//GEN-LAST:event_tfDepositAmountFocusLost

  private void tfTAXFocusLost( java.awt.event.FocusEvent evt )//GEN-FIRST:event_tfTAXFocusLost
  {//GEN-HEADEREND:event_tfTAXFocusLost
  }//GEN-LAST:event_tfTAXFocusLost

  private void tfCheckNumberFocusLost( java.awt.event.FocusEvent evt )//GEN-FIRST:event_tfCheckNumberFocusLost
  {//GEN-HEADEREND:event_tfCheckNumberFocusLost
    // Runs only when NString.blank reports the check number as filled in; an empty field leaves
    // Amount Paid unchanged.
    if ( ! NString.blank( tfCheckNumber.getValue() ))
    {
			BigDecimal bd = BDMath.add( getDepositAmount(), getTAX() );
      tfAmountPaid.setValue( bd );
    }
  }//GEN-LAST:event_tfCheckNumberFocusLost

  private void jButton1ActionPerformed( java.awt.event.ActionEvent evt )//GEN-FIRST:event_jButton1ActionPerformed
  {//GEN-HEADEREND:event_jButton1ActionPerformed
    // Closes only when the invoice was saved and opened in the editor.
    if ( editDepositInvoice() )
    {
      this.dispose();
    }
  }//GEN-LAST:event_jButton1ActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private istad.chs.swing.NoteCombo clipNotes;
  private istad.chs.swing.PrinterSelector cmbPrinter;
  private javax.swing.JButton cmdCancel;
  private javax.swing.JButton cmdOk;
  private javax.swing.JButton jButton1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel10;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel7;
  private javax.swing.JPanel jPanel8;
  private javax.swing.JPanel jPanel9;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JTabbedPane jTabbedPane1;
  private javax.swing.JPanel pnlTax;
  private javax.swing.JTextArea taNotes;
  /**
   * Disabled after setValues; it is the base for percentage deposits in getDepositAmount.
   */
  private istad.swing.LabeledCurrencyField tfAmountDue;
  private istad.swing.LabeledCurrencyField tfAmountPaid;
  private istad.swing.LabeledField tfCheckNumber;
  private javax.swing.JTextField tfDepositAmount;
  private javax.swing.JTextField tfTAX;
  private istad.swing.LabeledField tfTerms;
  // End of variables declaration//GEN-END:variables
}
