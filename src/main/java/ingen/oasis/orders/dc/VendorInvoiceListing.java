/*
 * A Swing panel that lists the vendor invoices and warehouse picks of one transaction set in a
 * table, with a header bar holding a column-configuration button and a print button.
 * setValues(TransactionSet) must be called first: it builds the model and applies saved column
 * preferences. Until then, setValues() does nothing, because the model is still null. Once set,
 * setValues() rebuilds the rows, resizes the table and turns the tab yellow when any row is
 * disputed. A double click on a row is passed to the model, which opens that row's own editor.
 * Column layout is saved under one preferences key that all three save/load paths share.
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
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.images.o5;

public class VendorInvoiceListing extends JPanel implements IControl, DBTableListener 
{
	ControlFactory cf;

	/**
	 * Single preferences key used by setValues(TransactionSet), getValues and the properties
	 * button, so the layout a user configures is the one reloaded later.
	 */
	String getPreferencesPath()
	{ return("orders.VIL"); }
	
	@Override
	public Object doFind(String strFind, int nPosition, Object o)
	{ return(null); }
	public String getValue()
	{ return("listing"); }
	/**
	 * The view row is turned into a model row first, since the table's view order may differ from
	 * the model's order. Only a double click (nCount == 2) opens the editor. Editor failures are
	 * shown to the user instead of propagating.
	 */
	public void action(DBTableModel tableModel, int nRow, int nCount)
	{ nRow = table.getModelRow(nRow);
		if(nCount == 2)
		{ try{ model.edit(this, nRow); }
				catch(Exception ex){ Message.msg(this, "Error opening invoice", ex); } } }
	
	public void adjust() {}

	public void bind(DBObject obj) {}

	public void commit() {}

	/**
	 * Persists only the table's column preferences; no data is written back.
	 */
	public void getValues() {  table.savePreferences(getPreferencesPath()); }

	public boolean isDataValid() { return(true); }

	public void setControlFactory(ControlFactory newControlFactory) { cf = newControlFactory; }

	public void setEditable(int nEditable) {}

	/**
	 * Stays null until setValues(TransactionSet) runs; setValues() and action depend on it being
	 * set.
	 */
	VendorInvoiceListing_model model = null;
	/**
	 * Rebuilds the rows from the transaction set, then resizes columns to the new content. The
	 * yellow tab is applied only when at least one row reports a dispute.
	 */
	public void setValues()
	{ if(model != null)
		{ model.update(); table.rightSize();
			if(model.hasDisputes())
			{ GUI.setTabBackground(this, Color.yellow); } } }

	public void setup(String caption, String field) {}

	public void setCaption(String title) {}
	
	/**
	 * initComponents must run first: it switches the panel to BorderLayout, which the CENTER
	 * constraint on the next call relies on. Registering as a listener is what routes row double
	 * clicks to action.
	 */
	public VendorInvoiceListing()
	{ initComponents(); add(table, BorderLayout.CENTER); table.setShowSummaryHeader();
		table.addActionListener(this); }

  IntegratedTable table = new IntegratedTable();
  /**
   * Preferences are loaded after setModel so the saved column settings apply to this model's
   * columns.
   */
  public void setValues(TransactionSet set)
	{ model = new VendorInvoiceListing_model(set); table.setModel(model);
		table.loadPreferences(getPreferencesPath(), ""); }
		
	/**
	 * Prints only when the control factory's transaction set is an ITransactionSet, since the
	 * title needs its customer PO number. Otherwise the button does nothing. The underlying table
	 * model is what gets printed.
	 */
	void print()
	{ if(cf.getTS() instanceof ITransactionSet)
		{ ITransactionSet ts = (ITransactionSet)cf.getTS();
			QuickPrint.activate(this, "Vendor invoices for " + ts.getCustomerPO().getPONumber(), 
					table.getTable().getModel()); } }
	
    /**
     * Builds the header bar: a label and two icon buttons, left-aligned with zero gaps and zero
     * margins, placed NORTH above the table.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        cmdProperties = new javax.swing.JButton();
        cmdPrint = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jLabel2.setText("Vendor Invoices    ");
        jPanel1.add(jLabel2);

        cmdProperties.setIcon(o5.getIcon(24, "o5:table_properties"));
        cmdProperties.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdProperties.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPropertiesActionPerformed(evt);
            }
        });

        jPanel1.add(cmdProperties);

        cmdPrint.setIcon(o5.getIcon(24, "o5:printer"));
        cmdPrint.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cmdPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdPrintActionPerformed(evt);
            }
        });

        jPanel1.add(cmdPrint);

        add(jPanel1, java.awt.BorderLayout.NORTH);

    }//GEN-END:initComponents

    private void cmdPropertiesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPropertiesActionPerformed
    	// Saved right after configuring so the new layout survives even if getValues is never
    	// called.
    	table.configure(this, "Configure listing columns"); table.savePreferences(getPreferencesPath()); 
    }//GEN-LAST:event_cmdPropertiesActionPerformed

    private void cmdPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdPrintActionPerformed
    print(); }//GEN-LAST:event_cmdPrintActionPerformed

  public void setParameters(String str) { }
  	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdPrint;
    private javax.swing.JButton cmdProperties;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables
}
