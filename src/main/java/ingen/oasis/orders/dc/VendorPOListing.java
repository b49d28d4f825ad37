/*
 * Swing panel that shows the vendor POs and picks of a transaction set in a table, with a toolbar
 * for configuring columns and printing. setValues(TransactionSet) builds a VendorPOListing_model,
 * installs it in the table and restores the saved column layout. The no-argument setValues later
 * asks that same model to rebuild its rows. A double-click on a row is mapped from view index to
 * model index and passed to the model, which opens that row's editor.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.resell.TransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.swing.QuickPrint;
import istad.sql.DBObject;
import istad.sql.DBTableListener;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VendorPOListing extends JPanel implements IControl,DBTableListener {
	ControlFactory cf;

	/**
	 * Null until setValues(TransactionSet) runs, so a refresh through setValues() does nothing
	 * before then.
	 */
	VendorPOListing_model model=null;
	IntegratedTable table = new IntegratedTable();

	/**
	 * The same key is used to load the layout in setValues(TransactionSet) and to save it in
	 * getValues and after configuring, so all of them must agree.
	 */
	String getPreferencesPath() {
		return "orders.VPL";
	}

	@Override
	public Object doFind(String strFind, int nP, Object value) {
		return null;
	}
	
	public String getValue() {
		return "listing";
	}
	
	public void action(DBTableModel model, int nRow, int nCount) {
		
		// The table may show rows in a different order from the model, so the view index is
		// converted before it is used against the model's row list.
		nRow=table.getModelRow(nRow);
		
		// Only a click count of exactly 2 opens the editor; single clicks are ignored, and any
		// failure while opening is shown to the user as a message.
		if (nCount==2) {
			try {
				this.model.edit(this,nRow);
			} catch (Exception ex) {
				Message.msg(this, "Error opening order", ex);
			}
		}
	}
	public void adjust() {
	}
	public void bind(DBObject dbo) {
	}
	public void commit() {
	}
	/**
	 * This saves rather than reads: the column layout is written to preferences whenever the
	 * control is asked for its values.
	 */
	public void getValues() {
		table.savePreferences(getPreferencesPath());			
	}
	public boolean isDataValid() {
		return true;
	}
	public void setControlFactory(ControlFactory cf) {
		this.cf=cf;
	}
	public void setEditable(int editable) {
	}
	public void setValues() {
		
		if (model!=null) {
			model.update();
		}
	}
	public void setup(String strCaption, String strFieldName) {
	}
	public void setCaption(String caption) {
		
	}

	public VendorPOListing() {
		initComponents();
		// initComponents has already set a BorderLayout and put the toolbar north, so the table
		// fills the remaining space below it.
		add(table,BorderLayout.CENTER);
		table.setShowSummaryHeader();
		table.addActionListener(this);
	}
	public void setValues(TransactionSet set) {
		model = new VendorPOListing_model(set);
		table.setModel(model);
		// Preferences are loaded after setModel so that the saved layout applies to the new
		// model's columns.
		table.loadPreferences(getPreferencesPath(),"");
	}
	
	void print() {
		// Printing only happens when the factory's transaction set is an ITransactionSet;
		// otherwise the print button does nothing. The title uses the customer PO number, and the
		// table's model is what gets printed.
		if (cf.getTS() instanceof ITransactionSet) {
			ITransactionSet ts = (ITransactionSet) cf.getTS();
			QuickPrint.activate(this,"Customer invoices for "+ts.getCustomerPO().getPONumber(),table.getTable().getModel());
		}
	}
	public void setParameters(String strParameters) {
	}
	
	private JButton cmdPrint;
	private JButton cmdProperties;
	private JLabel jLabel2;
	private JPanel jPanel1;
	
	private void initComponents() {//GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		cmdProperties = new JButton();
		cmdPrint = new JButton();
		
		
		setLayout(new BorderLayout());
		
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		jLabel2.setText("Vendor POs     ");
		jPanel1.add(jLabel2);
		
		cmdProperties.setIcon(new ImageIcon(getClass().getResource("/istad/chs/images/Properties16.gif")));
		cmdProperties.setMargin(new Insets(0,0,0,0));
		cmdProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdPropertiesActionPerformed(evt);
			}
		});
		jPanel1.add(cmdProperties);
		
		cmdPrint.setIcon(new ImageIcon(getClass().getResource("/istad/chs/images/Print16.gif")));
		cmdPrint.setMargin(new Insets(0,0,0,0));
		cmdPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdPrintActionPerformed(evt);
			}
		});
		jPanel1.add(cmdPrint);
		
		add(jPanel1,BorderLayout.NORTH);
		
	}//GEN-END:initComponents
	
	private void cmdPropertiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPropertiesActionPerformed
		table.configure(this, "Configure listing columns");
		
		// The layout is saved immediately after the dialog, so column changes persist even if
		// getValues is never called.
		table.savePreferences(getPreferencesPath());			
	}//GEN-LAST:event_cmdPropertiesActionPerformed
	
	private void cmdPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
		print();
	}//GEN-LAST:event_cmdPrintActionPerformed
}
