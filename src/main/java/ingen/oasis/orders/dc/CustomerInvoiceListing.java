/*
 * Panel that lists the customer invoices of a transaction set in an IntegratedTable, with a
 * toolbar holding a label, a column-properties button and a print button. setValues(TS, bResell)
 * picks either the resell or the commissioned model, and that choice also picks the preferences
 * key under which the column layout is loaded and saved. The no-argument setValues refreshes
 * whichever model is set and turns the tab yellow when disputes exist. A double-click opens the
 * chosen invoice in InvoiceEditor, and most of the other IControl methods do nothing.
 * setControlFactory must be called before printing, because print reads the transaction set from
 * cf.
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


public class CustomerInvoiceListing extends JPanel implements IControl, DBTableListener
	{
    ControlFactory cf;
   	/**
   	 * Normally only one of the two models is set. If setValues(TS, bResell) is called with both
   	 * flags, both are set: getPreferencesPath then picks resell, while action and setValues use
   	 * both, and the commissioned invoice wins in action.
   	 */
   	CustomerInvoiceListing_model_resell modelResell = null;
   	CustomerInvoiceListing_model_commissioned modelCommissioned = null;
	IntegratedTable table = new IntegratedTable();

	/**
	 * Returns the fixed text "many" rather than a bound field value.
	 */
	public String getValue()
		{
		return "many";
		}

	/**
	 * Example: once the commissioned model is set, and no resell model, the key is
	 * "orders.CIL.commission". Before any model is set, the plain "orders.CIL" is used.
	 */
	String getPreferencesPath()
		{
		if(modelResell != null) return "orders.CIL.resell";
		if(modelCommissioned != null) return "orders.CIL.commission";
		return "orders.CIL";
		}

	public Object doFind(String strP, int nLevel, Object data)
		{
		return null;
		}

	public void action(DBTableModel model, int nRow, int nCode)
		{
		// Maps the clicked row from the table's view order to its row in the model, so that the
		// invoice is fetched by model index.
		nRow = table.getModelRow(nRow);
		// double click opens the invoice
		if(nCode == 2)
			{
			CHSC_INVOICE invoice = null;
			if(modelResell != null) invoice = modelResell.getInvoice(nRow);
			if(modelCommissioned != null) invoice = modelCommissioned.getInvoice(nRow);
			if(invoice != null)
				{
				try
					{
					// Errors from opening the editor are shown in a message to the user rather
					// than passed to the caller.
					InvoiceEditor.getInstance().
						editInvoice(this,
							UserLogin.getContext(this, 1048576, 2),
							invoice);
					}
				catch(Exception ex)
					{
					Message.msg(this, "Error opening invoice", ex);
					}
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
		// store this in the preferences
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


	public void setEditable(int nLevel)
		{
		}

	/**
	 * Does nothing until setValues(TS, bResell) has set a model. The yellow tab is only ever
	 * turned on here, never back off.
	 */
	public void setValues()
		{
		if(modelResell != null)
			{
			modelResell.update();
			if(modelResell.hasDisputes())
				GUI.setTabBackground(this, Color.yellow);
			}

		if(modelCommissioned != null)
			{
			modelCommissioned.update();
			if(modelCommissioned.hasDisputes())
				GUI.setTabBackground(this, Color.yellow);
			}
		}

	public void setup(String strTitle, String strFieldName)
		{
		}

	public void setCaption(String caption)
		{
		}

	/**
	 * initComponents must run first: it sets the BorderLayout that BorderLayout.CENTER relies on,
	 * and it places the toolbar at NORTH.
	 */
	public CustomerInvoiceListing()
		{
		initComponents();
		add(table, BorderLayout.CENTER);
		table.setShowSummaryHeader();
		table.addActionListener(this);
		}


	/**
	 * Each call builds a new model of the requested kind from TS and puts it in the table. The
	 * other kind's field keeps any earlier model.
	 */
	public void setValues(TransactionSet TS, boolean bResell)
		{
		if(bResell)
			{
			modelResell = new CustomerInvoiceListing_model_resell(TS);
			table.setModel(modelResell);
			}
		else
			{
			modelCommissioned = new CustomerInvoiceListing_model_commissioned(TS);
			table.setModel(modelCommissioned);
			}
		// Loaded after the model is installed, so the saved column settings apply to that model's
		// columns under the key it selects.
		table.loadPreferences(getPreferencesPath(), "");

		}
	/**
	 * Only prints when the transaction set is an ITransactionSet. The title uses the customer PO
	 * number, and the data comes from the table's current model.
	 */
	void print()
		{
		if(cf.getTS() instanceof ITransactionSet)
			{
			ITransactionSet TS = (ITransactionSet)cf.getTS();
			QuickPrint.activate(this, "Customer invoices for " + TS.getCustomerPO().getPONumber(), table.getTable().getModel());
			}
		}
	/**
	 * Builds the toolbar as a left-aligned flow with no gaps, holding the label and two
	 * zero-margin 24-pixel icon buttons.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cmdProperties = new javax.swing.JButton();
        cmdPrint = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jLabel1.setText("Customer Invoices:     ");
        jPanel1.add(jLabel1);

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

	private void cmdPropertiesActionPerformed(ActionEvent evt)
		{//GEN-FIRST:event_cmdPropertiesActionPerformed
		// Saves straight after the dialog, so column changes survive even if getValues is never
		// called.
		table.configure(this, "Configure listing columns");
		table.savePreferences(getPreferencesPath());
		}//GEN-LAST:event_cmdPropertiesActionPerformed

	private void cmdPrintActionPerformed(ActionEvent evt)
		{//GEN-FIRST:event_cmdPrintActionPerformed
		print();
		}//GEN-LAST:event_cmdPrintActionPerformed

    public void setParameters(String p)
		{

		}
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdPrint;
    private javax.swing.JButton cmdProperties;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

	}
