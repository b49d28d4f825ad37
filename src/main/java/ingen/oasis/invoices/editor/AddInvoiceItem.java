/*
 * A modal dialog that lets the user choose one kind of row to append to a TransactionSet:
 * material, lot, freight, misc, restock or tax. The static activate method builds the dialog on
 * the frame or dialog that holds the given component, hands it the set through setValues, and
 * shows it. Because the dialog is modal, showing it blocks until a button handler disposes the
 * window. Each handler stores the new row in the tsr field, which activate then returns. Cancel,
 * ESC or closing the window leaves tsr null.
 */
package ingen.oasis.invoices.editor;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSet;

import istad.math.Constants;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.Component;
import java.awt.FlowLayout;

/**
 * The set field must be filled by setValues before the dialog is shown, since every add handler
 * calls into it; tsr holds the row created by whichever button was pressed.
 */
public class AddInvoiceItem extends javax.swing.JDialog {

	TransactionSet set;
	ITransactionSetRow tsr = null;

	/**
	 * Returns the newly added row, or null when the user cancels, when no parent frame or dialog
	 * can be found for cmp, or when an exception is raised while the dialog is set up or shown.
	 */
	public static ITransactionSetRow activate(Component cmp, TransactionSet set) {

		ITransactionSetRow tsr = null;

		AddInvoiceItem dlg = null;

		// A JFrame parent is looked for first and a JDialog parent only as a fallback; if neither
		// exists, no dialog is built and null is returned without any message.
		if (GUI.locateJFrame(cmp) != null) {
			dlg = new AddInvoiceItem(GUI.locateJFrame(cmp));
		} else if (GUI.locateJDialog(cmp) != null) {
			dlg = new AddInvoiceItem(GUI.locateJDialog(cmp));
		}

		if (dlg != null) {
			try {
				// Registers the Cancel button with GUI.addESCListener, so ESC takes the same path
				// as Cancel and no row is added.
				GUI.addESCListener(dlg, dlg.cmdCancel);
				// setValues must run before setVisible, because the modal call below does not
				// return until the user has acted, and the handlers need the set by then.
				dlg.setValues(set);
				dlg.pack();
				GUI.centerWindowOnWindow(dlg, cmp);
				dlg.setVisible(true);

				// Read only after setVisible returns, that is, after a handler or the close button
				// has disposed the dialog; the field keeps its value after disposal.
				tsr = dlg.tsr;

			} catch (Exception ex) {
				dlg = null;
				// The error is reported to the user, and tsr stays null unless a row had already
				// been read back.
				Message.msg(cmp, "Error activating form", ex);
			}
		}

		return tsr;
	}

	/**
	 * Stores the target set and shows the Material option only for a commissioned TransactionSet,
	 * because only that type offers addMaterialRow.
	 */
	public void setValues(TransactionSet set) {

		this.set = set;

		// The name is written out in full because the imported TransactionSet has the same simple
		// name.
		if (set instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
			pnlMaterial.setVisible(true);
		} else {
			pnlMaterial.setVisible(false);
		}
	}

	/** Creates new form AddInvoiceItem */
	public AddInvoiceItem(javax.swing.JFrame parent) {
		// Passing true makes the dialog modal, which is what lets activate read tsr right after
		// setVisible.
		super(parent, true);
		initComponents();
	}

	/** Creates new form AddInvoiceItem */
	public AddInvoiceItem(javax.swing.JDialog parent) {
		super(parent, true);
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jPanel1 = new javax.swing.JPanel();
		cmdCancel = new javax.swing.JButton();
		jPanel2 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		pnlMaterial = new javax.swing.JPanel();
		cmdMaterial = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		jPanel7 = new javax.swing.JPanel();
		cmdLot = new javax.swing.JButton();
		jLabel5 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		cmdFreight = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jPanel8 = new javax.swing.JPanel();
		cmdMisc = new javax.swing.JButton();
		jLabel6 = new javax.swing.JLabel();
		jPanel5 = new javax.swing.JPanel();
		cmdRestock = new javax.swing.JButton();
		jLabel3 = new javax.swing.JLabel();
		jPanel6 = new javax.swing.JPanel();
		cmdTax = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();

		// Closing the window through its frame disposes it without running any handler, so
		// activate returns null, just as with Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("");
		jPanel1.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		jPanel1.add(cmdCancel);

		getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

		// Six rows, one for each kind of item; a column count of zero lets GridLayout work out the
		// columns from the rows.
		jPanel3.setLayout(new java.awt.GridLayout(6, 0));

		pnlMaterial.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		// Every option button has the same caption, X, with zero margins and a 24 by 24 size, so
		// the label beside it tells the options apart.
		cmdMaterial.setText("X");
		cmdMaterial.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdMaterial.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdMaterial.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdMaterialActionPerformed(evt);
			}
		});

		pnlMaterial.add(cmdMaterial);

		jLabel1.setText("Material - add line to order and invoice");
		pnlMaterial.add(jLabel1);

		jPanel3.add(pnlMaterial);

		jPanel7.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		cmdLot.setText("X");
		cmdLot.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdLot.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdLot.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdLotActionPerformed(evt);
			}
		});

		jPanel7.add(cmdLot);

		jLabel5.setText("Lot - capture monitary value on invoice");
		jPanel7.add(jLabel5);

		jPanel3.add(jPanel7);

		jPanel4.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		cmdFreight.setText("X");
		cmdFreight.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdFreight.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdFreight.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdFreightActionPerformed(evt);
			}
		});

		jPanel4.add(cmdFreight);

		jLabel2.setText("Freight - capture freight charge");
		jPanel4.add(jLabel2);

		jPanel3.add(jPanel4);

		jPanel8.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		cmdMisc.setText("X");
		cmdMisc.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdMisc.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdMisc.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdMiscActionPerformed(evt);
			}
		});

		jPanel8.add(cmdMisc);

		jLabel6.setText("Misc - capture misc charge on invoice");
		jPanel8.add(jLabel6);

		jPanel3.add(jPanel8);

		jPanel5.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		cmdRestock.setText("X");
		cmdRestock.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdRestock.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdRestock.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdRestockActionPerformed(evt);
			}
		});

		jPanel5.add(cmdRestock);

		jLabel3.setText("Restock - capture restock charges");
		jPanel5.add(jLabel3);

		jPanel3.add(jPanel5);

		jPanel6.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 5, 0));

		cmdTax.setText("X");
		cmdTax.setMargin(new java.awt.Insets(0, 0, 0, 0));
		cmdTax.setPreferredSize(new java.awt.Dimension(24, 24));
		cmdTax.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdTaxActionPerformed(evt);
			}
		});

		jPanel6.add(cmdTax);

		jLabel4.setText("Tax - capture tax charges");
		jPanel6.add(jLabel4);

		jPanel3.add(jPanel6);

		jPanel2.add(jPanel3);

		getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void cmdFreightActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdFreightActionPerformed
	{// GEN-HEADEREND:event_cmdFreightActionPerformed

		// Each add handler follows the same order: create the row in the set, keep it in tsr, then
		// dispose, which ends the modal wait in activate.
		tsr = set.addFreightRow();

		dispose();
	}// GEN-LAST:event_cmdFreightActionPerformed

	private void cmdRestockActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdRestockActionPerformed
	{// GEN-HEADEREND:event_cmdRestockActionPerformed
		tsr = set.addRestockRow();

		dispose();
	}// GEN-LAST:event_cmdRestockActionPerformed

	private void cmdTaxActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdTaxActionPerformed
	{// GEN-HEADEREND:event_cmdTaxActionPerformed
		tsr = set.addTaxRow();

		dispose();

	}// GEN-LAST:event_cmdTaxActionPerformed

	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdCancelActionPerformed
	{// GEN-HEADEREND:event_cmdCancelActionPerformed
		dispose();
	}// GEN-LAST:event_cmdCancelActionPerformed

	private void cmdLotActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdLotActionPerformed
	{// GEN-HEADEREND:event_cmdLotActionPerformed
		tsr = set.addLotRow();

		dispose();
	}// GEN-LAST:event_cmdLotActionPerformed

	private void cmdMiscActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdMiscActionPerformed
	{// GEN-HEADEREND:event_cmdMiscActionPerformed
		// A misc row also gets a fixed part number, and its commission, overage and margin are set
		// to Constants.bd0 before the dialog closes.
		tsr = set.addMiscRow();

		tsr.setPartNumber("Miscellaneous");
		tsr.setCommission(Constants.bd0);
		tsr.setOverage(Constants.bd0);
		tsr.setMargin(Constants.bd0);

		dispose();
	}// GEN-LAST:event_cmdMiscActionPerformed

	private void cmdMaterialActionPerformed(java.awt.event.ActionEvent evt) // GEN-FIRST:event_cmdMaterialActionPerformed
	{// GEN-HEADEREND:event_cmdMaterialActionPerformed
		// If the set is not commissioned, nothing is added and the dialog stays open; setValues
		// hides this button in that case anyway.
		if (set instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
			ingen.oasis.invoices.commissioned.TransactionSet tsrComm = (ingen.oasis.invoices.commissioned.TransactionSet) set;

			tsr = tsrComm.addMaterialRow();

			dispose();
		}
	}// GEN-LAST:event_cmdMaterialActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdFreight;
    private javax.swing.JButton cmdLot;
    private javax.swing.JButton cmdMaterial;
    private javax.swing.JButton cmdMisc;
    private javax.swing.JButton cmdRestock;
    private javax.swing.JButton cmdTax;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel pnlMaterial;
    // End of variables declaration//GEN-END:variables
}
