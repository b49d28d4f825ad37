/*
 * Shows a dialog that loads lead-time statistics for purchase orders into a table, saves edited
 * settings and prints them. activate builds the dialog on whichever window owns the given
 * component. It then calls setValues to add the find panel as a tab and restore the last
 * timeframe, and shows the dialog. Update copies the timeframe into the find panel's Timeframe
 * date control, turns the panel's criteria into a CHSC_PO filter, and replaces the model with a 1V
 * or 2V table depending on the stocking checkbox. Save and Print act on that model and do nothing
 * until Update has built one; the timeframe is written back to preferences when the window closes.
 */
package ingen.oasis.orders.reports;

import ingen.oasis.core.FindPanel;
import ingen.oasis.core.MainFontAdjust;
import ingen.oasis.interapp.orders.Find;

import istad.chs.DBLogin;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.print.Styles;
import istad.print.templates.Document;
import istad.print.templates.DynamicTable;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import norian.calendar.FromToTimeframe;

public class ManageShippingPerformance extends JDialog
{
	/**
	 * Null until update succeeds, and replaced on each later update, so edits not saved before the
	 * next Update are dropped with the old model.
	 */
	ManageShippingPerformance_DBTable model;
	/**
	 * Source of the row filter; it is added as the Selection tab in setValues and read in update.
	 */
	FindPanel pnlSelect = Find.getInstance().newFindPanel();

	public static void activate( Component cmp )
	{
		ManageShippingPerformance msp = null;
		// An owning dialog wins over an owning frame; if the component sits in neither, msp stays
		// null and nothing is shown.
		if ( GUI.locateJDialog( cmp ) != null ) msp = new ManageShippingPerformance( GUI.locateJDialog( cmp ));
		else if ( GUI.locateJFrame( cmp ) != null ) msp = new ManageShippingPerformance( GUI.locateJFrame( cmp ));

		if ( msp != null )
		{
			// Must run before the dialog is shown so the Selection tab and saved timeframe are in
			// place; initComponents already added General, so Selection becomes the second tab.
			msp.setValues();
			msp.setSize( MainFontAdjust.getDimension( 800, 500 ));
			GUI.centerWindowOnWindow( msp, cmp );
			msp.setVisible( true );
		}
	}

	void setValues()
	{
		tabs.add( pnlSelect, "Selection" );
		// Restores the combo's last timeframe from the same preference key that closed writes.
		Preferences.get( "istad.chs.shipments.ManageShippingPerformance.cmbTimeframe", cmbTimeframe );
	}

	/** Creates new form ManageShippingPerformance */
	public ManageShippingPerformance(JDialog dlg)
	{
		super(dlg);
		// Setup errors are only printed; the dialog is still constructed and activate still shows
		// it.
		try
		{
			initComponents();
			// Pressing Enter in the dialog runs Update.
			getRootPane().setDefaultButton( cmdUpdate );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/** Creates new form ManageShippingPerformance */
	public ManageShippingPerformance(JFrame dlg)
	{
		super(dlg);
		// Same setup as the dialog-owner constructor, with the same handling of errors.
		try
		{
			initComponents();
			getRootPane().setDefaultButton( cmdUpdate );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	void update()
	{
		try
		{
			UserContext context = UserLogin.getContext();
			// The combo's range is pushed into the find panel's Timeframe control so the filter
			// built next includes those dates.
			pnlSelect.getFindComponents()
				.getDateRangeControl("Timeframe")
					.setTimeframe( cmbTimeframe.getValueFrom(), cmbTimeframe.getValueTo());

			// The filter is SQL text; the 1V model appends it with AND to its WHERE clause.
			String strFilter = pnlSelect.getFilterOnly( context, "CHSC_PO" );

			// The checkbox only picks the model class; both receive the same filter and the same
			// invoice and active-manufacturer flags.
			if ( cbStocking.isSelected() )
				model = new ManageShippingPerformance_2V_DBTable( context, strFilter, cbInvoicing.isSelected(), cbActiveManufcturers.isSelected() );
			else
				model = new ManageShippingPerformance_1V_DBTable( context, strFilter, cbInvoicing.isSelected(), cbActiveManufcturers.isSelected() );

			table.setTypeAndFind( false );
			table.setModel( model );
			table.rightSize();
		}
		catch ( Exception ex )
		{
			// On any failure, including SQL errors from the model's query, the message is shown
			// and the table keeps its previous model.
			Message.msg( this, "Printing Error", ex );
		}
	}

	boolean save()
	{
		// True only when a model existed and its save returned without an exception; the Save
		// button closes the dialog only in that case.
		boolean bSaved = false;
		try
		{
			if ( model != null )
			{
				model.save( DBLogin.getConnection( this, 64, 4 ));
				bSaved = true;
			}
		}
		catch ( Exception ex )
		{
			Message.msg( this, "Error updating lead times", ex );
		}
		return bSaved;
	}

	static final Styles styles = Styles.getInstance();

	public void print()
	{
		try
		{
			// Printing needs a model from Update and a chosen printer; if either is missing,
			// nothing is printed and no message is shown.
			if ( model != null )
			{
				String strPrinter = cmbPrinter.getPrinter( this );
				if ( strPrinter != null )
				{
					UserContext context = UserLogin.getContext();
					context.getAnyConnection();

					// The report template is filled by key with header data, a Parameters line
					// naming the data source and the model's filter, and the model itself wrapped
					// as a DynamicTable.
					Document doc = ingen.oasis.documents.Document.getDocumentOld( context, "ManufacturerShippingPerformance.xml" );
					doc.setData("today", styles.DFormat( DBObject.getDBTime(null) ));
					doc.setData("user", context.getUser() );
					doc.setData("territory", context.getAssignedTerritory() );
					doc.setData("OutputFooter", context.getAssignedTerritory().getOutputFooter() );
					doc.setData("OutputHeader", context.getAssignedTerritory().getOutputHeader() );
					doc.setData("Title", "Shipping performance" );
					if ( model.isFromInvoices() )
					{
						doc.setData("Parameters", "Invoices - Select: " + model.getFilter() );
					}
					else
					{
						doc.setData("Parameters", "Shipments - Select: " + model.getFilter() );
					}
					DynamicTable dt = new DynamicTable( model );
					doc.setData("TABLES", dt );
					PrinterJob.print( context, null, strPrinter, doc, false );
				}
			}
		}
		catch ( Exception ex )
		{
			Message.msg( this, "Error printing lead times", ex );
		}
	}

	private void initComponents()//GEN-BEGIN:initComponents
	{
		jPanel1 = new JPanel();
		cmdSave = new JButton();
		cmdCancel = new JButton();
		cmdPrint = new JButton();
		cmbPrinter = new PrinterSelector();
		tabs = new JTabbedPane();
		jPanel6 = new JPanel();
		jPanel2 = new JPanel();
		jPanel4 = new JPanel();
		jPanel3 = new JPanel();
		cmbTimeframe = new FromToTimeframe();
		cbStocking = new JCheckBox();
		cbInvoicing = new JCheckBox();
		cbActiveManufcturers = new JCheckBox();
		jPanel5 = new JPanel();
		cmdUpdate = new JButton();
		table = new IntegratedTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Manage Shipping Performance");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent evt) {
				closed(evt);
			}
		});

		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		cmdSave.setText("Save");
		cmdSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdSaveActionPerformed(evt);
			}
		});

		jPanel1.add(cmdSave);

		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		jPanel1.add(cmdCancel);

		cmdPrint.setText("Print");
		cmdPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdPrintActionPerformed(evt);
			}
		});

		jPanel1.add(cmdPrint);

		jPanel1.add(cmbPrinter);

		getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

		jPanel6.setLayout(new java.awt.BorderLayout());

		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

		jPanel3.add(cmbTimeframe);

		cbStocking.setText("Run by manufacturer shipping program");
		cbStocking.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbStockingActionPerformed(evt);
			}
		});

		jPanel3.add(cbStocking);

		cbInvoicing.setText("Use invoice data (not shipping records)");
		jPanel3.add(cbInvoicing);

		// Starts selected, so by default the table is limited to active manufacturers.
		cbActiveManufcturers.setSelected(true);
		cbActiveManufcturers.setText("Active Manufacturers");
		jPanel3.add(cbActiveManufcturers);

		jPanel4.add(jPanel3);

		jPanel2.add(jPanel4, java.awt.BorderLayout.WEST);

		cmdUpdate.setText("Update");
		cmdUpdate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdUpdateActionPerformed(evt);
			}
		});

		jPanel5.add(cmdUpdate);

		jPanel2.add(jPanel5, java.awt.BorderLayout.LINE_END);

		jPanel6.add(jPanel2, java.awt.BorderLayout.NORTH);

		jPanel6.add(table, java.awt.BorderLayout.CENTER);

		tabs.addTab("General", jPanel6);

		getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	private void closed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closed
	{//GEN-HEADEREND:event_closed
		// Stores the timeframe under the key read in setValues; windowClosed fires after dispose,
		// so this runs for the close box, Cancel and a successful Save.
		Preferences.set( "istad.chs.shipments.ManageShippingPerformance.cmbTimeframe", cmbTimeframe );
	}//GEN-LAST:event_closed

	private void cmdUpdateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdUpdateActionPerformed
	{//GEN-HEADEREND:event_cmdUpdateActionPerformed
		update();
	}//GEN-LAST:event_cmdUpdateActionPerformed

	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
	{//GEN-HEADEREND:event_cmdCancelActionPerformed
		dispose();
	}//GEN-LAST:event_cmdCancelActionPerformed

	private void cmdSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdSaveActionPerformed
	{//GEN-HEADEREND:event_cmdSaveActionPerformed
		// A failed or skipped save leaves the dialog open so the user can retry or cancel.
		if ( save() ) dispose();
	}//GEN-LAST:event_cmdSaveActionPerformed

	private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdPrintActionPerformed
	{//GEN-HEADEREND:event_cmdPrintActionPerformed
		print();
	}//GEN-LAST:event_cmdPrintActionPerformed

	private void cbStockingActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbStockingActionPerformed
	{
	}//GEN-LAST:event_cbStockingActionPerformed

	// Variables declaration//GEN-BEGIN:variables
	private JCheckBox cbActiveManufcturers;
	private JCheckBox cbInvoicing;
	/**
	 * Selected builds the 2V model on Update; otherwise the 1V model is used.
	 */
	private JCheckBox cbStocking;
	private PrinterSelector cmbPrinter;
	/**
	 * Range copied into the find panel's Timeframe control and kept in preferences between
	 * openings.
	 */
	private FromToTimeframe cmbTimeframe;
	private JButton cmdCancel;
	private JButton cmdPrint;
	private JButton cmdSave;
	private JButton cmdUpdate;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private IntegratedTable table;
	private JTabbedPane tabs;
	// End of variables declaration//GEN-END:variables

}
