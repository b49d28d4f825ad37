/*
 * Panel that lists the history rows of a PO in a configurable table and prints the row the user
 * double-clicks. The owner supplies the transaction set and PO through setValues(set, poRef).
 * Showing the panel runs CMDRefresh, which reads the history in a fresh transaction, builds the
 * table model and applies saved or default column preferences. Column layout is saved under one
 * fixed preference key. The print button hands the current table model to a quick-print dialog.
 */
package ingen.oasis.orders.dc;

import ingen.oasis.orders.POListPanel_TableModel;
import ingen.oasis.orders.PrintRenderer;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_HISTORY;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.QuickPrint;
import istad.sql.DBObject;
import istad.sql.DBTableModel;
import istad.sql.IntegratedTable;
import istad.swing.Message;

import norian.swing.images.o5;

/**
 * <p>
 * Title: OrderRevisions.java.
 * </p>
 * 
 */
public class OrderRevisions extends javax.swing.JPanel implements IControl,
		istad.sql.DBTableListener {

	/**
	 * Set through setControlFactory; print() reads the transaction set from it.
	 */
	ControlFactory cf;

	/**
	 * Stays null until the first CMDRefresh; setValues() does nothing while it is null.
	 */
	POListPanel_TableModel model = null;

	IntegratedTable table = new IntegratedTable();

	/**
	 * Supplied by setValues(set, poRef); CMDRefresh and action dereference it, so it must be
	 * supplied before the panel is shown.
	 */
	TransactionSet set;

	CHSC_PO poRef;

	public String getValue() {
		return "listing";
	}

	String getPreferencesPath() {
		return "orders.REV";
	}

	/**
	 * nRow arrives as a view row and is mapped to the model row, so a sorted table still picks the
	 * right record; only nCount 2 renders and prints that row's PO.
	 */
	public void action(DBTableModel model, int nRow, int nCount) {
		nRow = table.getModelRow(nRow);
		if (nCount == 2) {
			// Try-with-resources closes the transaction context even when rendering or printing
			// throws; any exception becomes an error message.
			try (UserContext contextT = set.getContext().startTransaction()) {
				CHSC_PO po = (CHSC_PO) model.getRowDBObject(nRow);
				PrintRenderer pr = new PrintRenderer(contextT, po, null);
				// Marks the renderer for the manufacturer audience before its documents are sent
				// to the "swing:" target.
				pr.getControl().setAudienceManufacturer(true);
				PrinterJob.print(contextT, this, "swing:", pr.getDocuments(),
						false);
			} catch (Exception ex) {
				Message.msg(this, "Error showing revision", ex);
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
	 * Only saves the current column layout; nothing is written to a record.
	 */
	public void getValues() {
		this.table.savePreferences(getPreferencesPath());
	}

	public boolean isDataValid() {
		return true;
	}

	public void setControlFactory(ControlFactory cf) {
		this.cf = cf;
	}

	public void setEditable(int nLevel) {
	}

	/**
	 * Stores the same set and PO again and resizes columns; only CMDRefresh reloads the history.
	 */
	public void setValues() {
		if (model != null) {
			this.setValues(set, poRef);
			table.rightSize();
		}
	}

	public void setup(String strCaption, String strFieldName) {
	}

	public void setCaption(String str) {
	}

	/** Creates a new OrderRevisions panel. */
	public OrderRevisions() {
		initComponents();
		add(table, java.awt.BorderLayout.CENTER);
		table.setShowSummaryHeader();
		table.addActionListener(this);
	}

	/**
	 * Only stores references; the table is filled later, when the panel is shown.
	 */
	public void setValues(TransactionSet set, CHSC_PO poRef) {
		this.set = set;
		this.poRef = poRef;
	}

	/**
	 * Each call reads the history for poRef in a new transaction and replaces the table model, so
	 * the rows reflect the data at show time.
	 */
	public void CMDRefresh() {
		try (UserContext contextT = set.getContext().startTransaction()) {
			CHSC_PO_HISTORY[] history =
					CHSC_PO_HISTORY.getHistory(contextT, poRef);
			model = new POListPanel_TableModel(contextT, history);
			table.setModel(model);
			// The XML is the fallback when nothing is saved: ten columns, sorted by Revision
			// ascending, each with a set width.
			table
					.loadPreferences(
							getPreferencesPath(),
							"<PROJECTIONMODEL><COL>Revision</COL><COL>Rel&#32;Status</COL><COL>CSRUserID</COL><COL>PONotes</COL><COL>InternalNotes</COL><COL>Total&#32;Price</COL><COL>Release</COL><COL>Change</COL><COL>UpdateDate</COL><COL>UpdateUserID</COL></PROJECTIONMODEL><SORTMODEL><KEY><FIELD>Revision</FIELD><DIRECTION>ASC</DIRECTION></KEY></SORTMODEL><COLUMNWIDTHS><COL><NAME>Revision</NAME><VALUE>47</VALUE></COL><COL><NAME>Rel&#32;Status</NAME><VALUE>75</VALUE></COL><COL><NAME>CSRUserID</NAME><VALUE>75</VALUE></COL><COL><NAME>PONotes</NAME><VALUE>181</VALUE></COL><COL><NAME>InternalNotes</NAME><VALUE>180</VALUE></COL><COL><NAME>Total&#32;Price</NAME><VALUE>75</VALUE></COL><COL><NAME>Release</NAME><VALUE>43</VALUE></COL><COL><NAME>Change</NAME><VALUE>55</VALUE></COL><COL><NAME>UpdateDate</NAME><VALUE>75</VALUE></COL><COL><NAME>UpdateUserID</NAME><VALUE>75</VALUE></COL></COLUMNWIDTHS>");
			// If the loaded preferences leave no visible columns, the same default layout is
			// applied so the table is not empty.
			if (table.getTable().getColumnCount() == 0)
				table
						.setPreferences("<PROJECTIONMODEL><COL>Revision</COL><COL>Rel&#32;Status</COL><COL>CSRUserID</COL><COL>PONotes</COL><COL>InternalNotes</COL><COL>Total&#32;Price</COL><COL>Release</COL><COL>Change</COL><COL>UpdateDate</COL><COL>UpdateUserID</COL></PROJECTIONMODEL><SORTMODEL><KEY><FIELD>Revision</FIELD><DIRECTION>ASC</DIRECTION></KEY></SORTMODEL><COLUMNWIDTHS><COL><NAME>Revision</NAME><VALUE>47</VALUE></COL><COL><NAME>Rel&#32;Status</NAME><VALUE>75</VALUE></COL><COL><NAME>CSRUserID</NAME><VALUE>75</VALUE></COL><COL><NAME>PONotes</NAME><VALUE>181</VALUE></COL><COL><NAME>InternalNotes</NAME><VALUE>180</VALUE></COL><COL><NAME>Total&#32;Price</NAME><VALUE>75</VALUE></COL><COL><NAME>Release</NAME><VALUE>43</VALUE></COL><COL><NAME>Change</NAME><VALUE>55</VALUE></COL><COL><NAME>UpdateDate</NAME><VALUE>75</VALUE></COL><COL><NAME>UpdateUserID</NAME><VALUE>75</VALUE></COL></COLUMNWIDTHS>");
		} catch (Exception ex) {
			Message.msg(this, "Error retrieving history", ex);
		}
	}

	public Object doFind(String strFind, int nDirection, Object objFind) {
		return null;
	}

	/**
	 * Acts only when the factory's set is an interapp ITransactionSet; otherwise the print button
	 * does nothing. The title uses the customer PO number from that set.
	 */
	void print() {
		if (cf.getTS() instanceof ingen.oasis.interapp.orders.ITransactionSet) {
			ingen.oasis.interapp.orders.ITransactionSet ts =
					(ingen.oasis.interapp.orders.ITransactionSet) cf.getTS();
			QuickPrint.activate(this, "Customer invoices for "
					+ ts.getCustomerPO().getPONumber(), table.getTable()
					.getModel());
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		jPanel1 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		cmdProperties = new javax.swing.JButton();
		cmdPrint = new javax.swing.JButton();

		// Refreshes on every componentShown event, so the history reloads each time the panel
		// becomes visible.
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(java.awt.event.ComponentEvent evt) {
				formComponentShown(evt);
			}
		});

		setLayout(new java.awt.BorderLayout());

		jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0,
				0));

		jLabel2.setText("Vendor POs     ");
		jPanel1.add(jLabel2);

		cmdProperties
				.setIcon(o5.getIcon(24, "o5:table_properties"));
		cmdProperties.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdProperties
				.addActionListener(new java.awt.event.ActionListener() {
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

	}// GEN-END:initComponents

	/**
	 * Saves right after configure so a column change persists even if getValues is never called.
	 */
	private void cmdPropertiesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmdPropertiesActionPerformed
		this.table.configure(this, "Configure listing columns");
		this.table.savePreferences(getPreferencesPath());
	}// GEN-LAST:event_cmdPropertiesActionPerformed

	private void cmdPrintActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmdPrintActionPerformed
		this.print();
	}// GEN-LAST:event_cmdPrintActionPerformed

	private void formComponentShown(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_formComponentShown
		CMDRefresh();
	}// GEN-LAST:event_formComponentShown

	private javax.swing.JButton cmdPrint;
	private javax.swing.JButton cmdProperties;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JPanel jPanel1;

	public void setParameters(String strParameters) {
	}

}
