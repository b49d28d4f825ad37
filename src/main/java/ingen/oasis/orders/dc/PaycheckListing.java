/*
 * Swing panel that lists one row per paycheck link of the transaction set's customer invoices,
 * with a small toolbar for configuring columns and printing. The parent first calls
 * setValues(TransactionSet) to create the PaycheckListing_model. Later setValues() calls reload
 * its rows from the database. Double-clicking a row opens that row's invoice in the invoice
 * editor. The column layout is stored under one preferences path, both from getValues() and after
 * the columns are configured.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.invoices.InvoiceEditor;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.UserLogin;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.swing.QuickPrint;
import istad.sql.DBObject;
import istad.sql.DBTableListener;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.swing.Message;
import istad.util.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.images.o5;

/**
 * Lists the paycheck links of the customer invoices of a transaction set.
 */
public class PaycheckListing
extends JPanel
implements IControl,
DBTableListener {
/**
 * Set through setControlFactory; print() reads the transaction set from it, so printing needs this
 * set first.
 */
ControlFactory cf;
/**
 * Stays null until setValues(TransactionSet) runs; setValues() skips reloading while it is null.
 */
PaycheckListing_model model = null;
IntegratedTable table = new IntegratedTable();
private JButton cmdPrint;
private JButton cmdProperties;
private JLabel jLabel1;
private JPanel jPanel1;

	@Override
public String getValue(){
	return "many";
}

/**
 * One key shared by getValues() and the column dialog, so both read and write the same stored
 * layout.
 */
String getPreferencesPath(){
    return "orders.PCL";
}


    @Override
public Object doFind(String strFind, int nP, Object value) {
    return null;
}

@Override
public void action(DBTableModel model, int nRow, int nCount) {
	// Maps the table's view row to the model row, because the model's pair list is indexed by
	// model rows.
	nRow = table.getModelRow(nRow);
// Only a count of 2 opens an invoice; any other count is ignored.
if(nCount == 2){
	CHSC_INVOICE invoice = null;
	if(model != null){
	  // Several rows can share one invoice, one row per paycheck link, so each of them opens the
	  // same invoice.
	  invoice = this.model.getInvoice(nRow);
	}

	if(invoice != null){
		try {
			// Opens the invoice with this panel as parent; any failure is shown in a message
			// dialog instead of being thrown to the table.
			InvoiceEditor.getInstance().editInvoice(this,
				UserLogin.getContext(
				this,
				1048576,
				2),
				invoice);
		} catch (Exception ex) {
Message.msg(this, "Error opening invoice", ex);
		}
	}
}
}


    @Override
public void adjust() {
}


    @Override
public void bind(DBObject dbo) {
}


    @Override
public void commit() {
}


    @Override
public void getValues() {
    // Only the column layout is saved here; the listing is read-only, so no data is written back.
    table.savePreferences(getPreferencesPath());
}


    @Override
public boolean isDataValid() {
    return true;
}


    @Override
public void setControlFactory(ControlFactory cf) {
    this.cf = cf;
}


    @Override
public void setEditable(int editMode) {
}


    @Override
public void setValues() {
if(model != null){
	try{
		// Rebuilds the rows from the database; an exception is only logged, and listeners are then
		// not notified, because update() fires its event as its last step.
		model.update();
	}catch(Exception ex){
		Debug.log(ex);
	}
}
}


public void setup(String strCaption, String strFieldName) {
}


    @Override
public void setCaption(String caption) {
}

  /**
   * Constructor
   */
  public PaycheckListing() {
initComponents();
    // initComponents has already set a BorderLayout with the toolbar at NORTH, so the table fills
    // the rest of the panel.
    this.add(table, BorderLayout.CENTER);
	table.setShowSummaryHeader();
	// Routes the table's row actions to action(), which opens the invoice on a double click.
	table.addActionListener(this);
  }


/**
 * Called once from parent. Creates the table model for the given set.
 * @param set TransactionSet
 */
  public void setValues(TransactionSet set){
// Replaces any earlier model; it starts with zero rows until setValues() calls update().
model = new PaycheckListing_model(set);
table.setModel(model);
  }


  void print(){
    // Prints only when the transaction set is an ITransactionSet; otherwise the button does
    // nothing. The title uses the customer PO number.
    if(cf.getTS() instanceof ITransactionSet){
      ITransactionSet ts = (ITransactionSet) cf.getTS();
      QuickPrint.activate(this, "Customer invoices for " + ts.getCustomerPO().getPONumber(), table.getTable().getModel());
    }
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    cmdProperties = new JButton();
    cmdPrint = new JButton();

    setLayout(new BorderLayout());

    // Left-aligned flow with no gaps, so the label and both icon buttons sit packed together.
    jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    jLabel1.setText("Paychecks:   ");
    jPanel1.add(jLabel1);

    cmdProperties.setIcon(o5.getIcon(24, "o5:table_properties"));
    cmdProperties.setMargin(new Insets(0, 0, 0, 0));
    cmdProperties.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdPropertiesActionPerformed(evt);
      }
    });

    jPanel1.add(cmdProperties);

    cmdPrint.setIcon(o5.getIcon(24, "o5:printer"));
    cmdPrint.setMargin(new Insets(0, 0, 0, 0));
    cmdPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        cmdPrintActionPerformed(evt);
      }
    });

    jPanel1.add(cmdPrint);

    add(jPanel1, BorderLayout.NORTH);

  }//GEN-END:initComponents

  private void cmdPropertiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPropertiesActionPerformed
    // Saves right after the dialog closes, so the new column layout is kept even if getValues() is
    // never called.
    table.configure(this, "Configure listing columns");
    table.savePreferences(getPreferencesPath());
  }//GEN-LAST:event_cmdPropertiesActionPerformed

  private void cmdPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
    print();
  }//GEN-LAST:event_cmdPrintActionPerformed

    @Override
    public void setParameters(String strParameters) {
    }
}
