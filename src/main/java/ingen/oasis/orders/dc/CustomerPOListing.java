/*
 * A Swing panel that shows the customer POs with items on a consolidation order, in an
 * IntegratedTable, as an IControl within the ControlFactory form framework.
 * setValues(TransactionSet) builds the model, installs it and restores the saved column layout;
 * the no-argument setValues() later refreshes it and resizes the columns. An action on a row with
 * a count of 2 opens that PO in the order editor. The column layout is saved under the preferences
 * path after configuring and on getValues(), and a toolbar offers configure and print buttons.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.OrderEditor;
import ingen.oasis.orders.consolidation.TransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.UserLogin;
import istad.chs.orders.CHSC_PO;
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
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norian.swing.images.o5;

public class CustomerPOListing extends JPanel
		implements IControl, DBTableListener
{
	ControlFactory cf;
	CustomerPOListing_model model = null;
	IntegratedTable table = new IntegratedTable();

	String getPreferencesPath() { return "orders.CPL"; }
		
	public Object doFind(String strFind, int nP, Object o)
	{
		return null;
	}

	public String getValue()
	{
		return "listing";
	}
	
	/**
	 * The incoming row is a view index, so it is converted to a model row before lookup; otherwise
	 * a sorted table would open the wrong PO. A failure to open shows a message instead of
	 * propagating.
	 */
	public void action(DBTableModel model, int nRow, int nCount)
	{
		nRow = table.getModelRow(nRow);
		if (nCount == 2)
		{
			CHSC_PO po = this.model.getPO(nRow);
			if (po != null) try
			{
				OrderEditor.getInstance().editPO(this, UserLogin.getContext(this, 1048576, 2), po);
			}
			catch (Exception ex)
			{
				Message.msg(this, "Error opening order", ex);
			}
		}
	}

	public void adjust()
	{
		
	}

	public void bind(DBObject dbo)
	{
		
	}

	public void commit()
	{
		
	}

	public void getValues()
	{
		table.savePreferences(getPreferencesPath());
	}

	public boolean isDataValid()
	{
		return true;
	}

	public void setControlFactory(ControlFactory cf)
	{
		this.cf = cf;
	}

	public void setEditable(int n)
	{
		
	}

	/**
	 * Does nothing until setValues(TransactionSet) has created a model. A failed update is only
	 * logged, and rightSize still runs.
	 */
	public void setValues()
	{
		if (model != null)
		{
			try { model.update(); } catch (SQLException ex) { Debug.log(ex); }
			table.rightSize();
		}
	}

	public void setup(String strCaption, String strFieldName)
	{
		
	}

	public void setCaption(String str)
	{
		
	}
	
	/**
	 * initComponents must run first because it sets the BorderLayout that the CENTER placement
	 * relies on; registering this panel as the table's action listener routes row actions to
	 * action().
	 */
	public CustomerPOListing()
	{
		initComponents();
		add(table, BorderLayout.CENTER);
		table.setShowSummaryHeader();
		table.addActionListener(this);
	}

	/**
	 * Each call builds a new model and replaces the previous one, then reapplies the saved column
	 * preferences to the new model.
	 */
	public void setValues(TransactionSet set)
	{
		model = new CustomerPOListing_model(set);
		table.setModel(model);
		table.loadPreferences(getPreferencesPath(), "");
	}

	/**
	 * Prints only when the control factory's transaction set is an ITransactionSet, and titles the
	 * printout with that set's customer PO number. setControlFactory must have been called first.
	 */
	void print()
	{
		if (cf.getTS() instanceof ITransactionSet)
		{
			ITransactionSet ts = (ITransactionSet)cf.getTS();
			QuickPrint.activate(this, "Customer invoices for " + ts.getCustomerPO().getPONumber(), table.getTable().getModel());
		}
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		cmdProperties = new JButton();
		cmdPrint = new JButton();
		
		setLayout(new BorderLayout());
		
		jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		jLabel2.setText("Customer POs with items on this consolidation order    ");
		jPanel1.add(jLabel2);
		
		cmdProperties.setIcon(o5.getIcon(24, "o5:table_properties"));
		cmdProperties.setMargin(new Insets(0, 0, 0, 0));
		cmdProperties.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
				cmdPropertiesActionPerformed(evt);
			}
		});
		jPanel1.add(cmdProperties);
		cmdPrint.setIcon(o5.getIcon(24, "o5:printer"));
		cmdPrint.setMargin(new Insets(0, 0, 0, 0));
		cmdPrint.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt)
			{
				cmdPrintActionPerformed(evt);
			}
		});
		jPanel1.add(cmdPrint);
		add(jPanel1, BorderLayout.NORTH);
		
	}//GEN-END:initComponents
	
	/**
	 * Saves right after the configure dialog, so column changes persist even if getValues() is
	 * never called.
	 */
	private void cmdPropertiesActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdPropertiesActionPerformed
	{//GEN-HEADEREND:event_cmdPropertiesActionPerformed
		table.configure(this, "Configure listing columns");
		table.savePreferences(getPreferencesPath());
	}//GEN-LAST:event_cmdPropertiesActionPerformed
	
	private void cmdPrintActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdPrintActionPerformed
	{//GEN-HEADEREND:event_cmdPrintActionPerformed
		print();
	}//GEN-LAST:event_cmdPrintActionPerformed
	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton cmdPrint;
	private JButton cmdProperties;
	private JLabel jLabel2;
	private JPanel jPanel1;

	public void setParameters(String strParameters)
	{
		
	}
	// End of variables declaration//GEN-END:variables
}
