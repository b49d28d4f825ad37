/*
 * Modal dialog that stamps one manufacturer sales order number on a batch of shipment lines.
 * activate builds it and calls setValues, which needs a manufacturer from
 * ActionBase.getManufacturerID and fills the order-number combo. The dialog is shown only when
 * setValues returns true. On Ok, every line that getShipmentsForAdd yields, holds included, gets
 * date type 0 and the chosen number. Then the shipping view is forced on, the view rebound and the
 * marks cleared.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.orders.editor.OrderEditor;

import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.swing.GUI;
import istad.swing.JComboBoxArrayModel;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AcknowledgeDialog extends ActionBase {
	JPanel jPanel1 = new JPanel();
	JButton cmdOk = new JButton();
	JButton cmdCancel = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	JPanel pnlLines = new JPanel();
	Box box2;
	JCheckBox cbDuplicate = new JCheckBox();
	JComboBox tfMFGOrderNumber = new JComboBox();
	FlowLayout flowLayout3 = new FlowLayout();
	GridLayout gridLayout3 = new GridLayout();
	JPanel pnlMFGOrderNumber = new JPanel();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel5 = new JPanel();

	/**
	 * activate - creates and  displays dialog
	 */
	static public void activate(OrderEditor oe)
	{
		try {
			AcknowledgeDialog dlg = new AcknowledgeDialog(oe);
			if (dlg.setValues(oe)) {
				dlg.pack();

				// Restores window preferences stored under this key; cmdOk_actionPerformed saves
				// them under the same key.
				Preferences.get("istad.chs.shipments.Acknowledge", dlg);
				GUI.centerWindowOnWindow(dlg, oe);
				dlg.setVisible(true);
			} else {
				// When setValues returns false it has already shown its own message, so the
				// unshown dialog is only disposed.
				dlg.dispose();
			}
		} catch (SQLException ex) {
			Message.msg(oe, "Error setting up Acknowledge form", ex);
		}
	}

	public AcknowledgeDialog(OrderEditor oe)
	{
		super(oe);
		try {
			jbInit();
			getRootPane().setDefaultButton(cmdOk);
			GUI.addESCListener(this, cmdCancel);

			// The "multiple shipments" check box is laid out in jbInit but kept hidden.
			cbDuplicate.setVisible(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * setValues - populates the form fields
	 */
	boolean setValues(OrderEditor oe) throws SQLException
	{
		oe.getContext().getAnyConnection();
		String strManufacturerID;
		String[] strSOs;
		boolean bSuggest;

		strManufacturerID = getManufacturerID();
		// A blank manufacturer means neither the selected shipments nor any showing row supplied
		// one.
		if (StringExtras.isBlankNULL(strManufacturerID)) {
			Message.msg(oe, "Bad selection.", "Please select shippable lines or existing shipments.");
			return false;
		}

		// populate MFG Order# combo with any prior ACK MFG order numbers from this PO
		bSuggest = true;
		// Order numbers already used for this manufacturer on the PO are offered, and the last one
		// is preselected; for example, with numbers A and B, B is selected. With none, a single
		// "Shipment 1" entry is listed but not preselected.
		strSOs = oe.getTransactionSet().getSONumbers(strManufacturerID);
		if (strSOs == null || strSOs.length == 0) {
			strSOs = new String[1];
			strSOs[0] = "Shipment 1";
			bSuggest = false;
		}
		tfMFGOrderNumber.setModel(new JComboBoxArrayModel("", strSOs));
		if (bSuggest) {
			tfMFGOrderNumber.setSelectedItem(strSOs[strSOs.length - 1]);
		}

		return true;
	}


	private void jbInit() throws Exception
	{
		box2 = Box.createHorizontalBox();
		this.setModal(true);
		this.setResizable(true);
		this.setTitle("Acknowledge Order");
		cmdOk.setText("Ok");
		cmdOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				cmdOk_actionPerformed(e);
			}
		});
		cmdCancel.setText("Cancel");
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				cmdCancel_actionPerformed(e);
			}
		});
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout2.setVgap(0);
		flowLayout2.setHgap(0);
		pnlLines.setLayout(flowLayout1);
		cbDuplicate.setText("multiple shipments");
		tfMFGOrderNumber.setPreferredSize(new Dimension(120, 21));
		// Editable, so a number not in the list can be typed, and getSelectedItem in
		// cmdOk_actionPerformed reads that typed text.
		tfMFGOrderNumber.setEditable(true);
		flowLayout3.setAlignment(FlowLayout.RIGHT);
		flowLayout3.setHgap(0);
		flowLayout3.setVgap(0);
		gridLayout3.setRows(4);
		pnlMFGOrderNumber.setLayout(flowLayout3);
		jLabel1.setText("MFG Order#  ");
		jPanel5.setLayout(gridLayout3);
		this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(cmdOk, null);
		jPanel1.add(cmdCancel, null);
		jPanel1.add(cbDuplicate, null);
		this.getContentPane().add(pnlLines, BorderLayout.CENTER);
		pnlLines.add(jPanel5, null);
		pnlMFGOrderNumber.add(jLabel1, null);
		pnlMFGOrderNumber.add(tfMFGOrderNumber, null);
		jPanel5.add(pnlMFGOrderNumber, null);
	}

	void cmdOk_actionPerformed(ActionEvent e)
	{
		// Preferences are saved before validation, so they are kept even when a blank number
		// rejects the click.
		Preferences.set("istad.chs.shipments.Acknowledge", this);
		String strMFGOrder = (String)tfMFGOrderNumber.getSelectedItem();

		// A blank number returns here, leaving the dialog open and every shipment line untouched.
		if (StringExtras.isBlankNULL(strMFGOrder)) {
			Message.msg(this, "Bad order number", "Must enter the MFG sales order number");
			return;
		}

		// setNoActions is switched on for the batch of line edits and the rebind, and switched off
		// only after the rebind.
		oe.getTransactionSet().setNoActions(true);
		// If the user cancels a prompt inside getShipmentsForAdd, the list is empty and no line
		// changes, but the view is still rebound, marks cleared and the dialog closed.
		for (CHSC_SHIPMENTLINE line : getShipmentsForAdd(oe.getControls().getBOM(), true)) {
			line.setDateType(0);
			line.setMFGOrder(strMFGOrder);
		}
		oe.getControls().getBOM().getData().getRowLayout().setShowShipping(true);
		oe.getControls().getBOM().rebind();
		oe.getTransactionSet().setNoActions(false);

		oe.getControls().getBOM().clearMarked();

		dispose();
	}

	void cmdCancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
