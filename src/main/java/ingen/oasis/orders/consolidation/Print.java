/*
 * Modal dialog for outputting a consolidated order's customer PO, its warehouse picks, or both.
 * activate builds the dialog over the caller's frame or dialog and fills it through setValues,
 * which hides the PO panel or the picks list when the order has no such lines. The OK button runs
 * printPO and then printPicks, depending on which sections are visible. Each of those saves the
 * transaction set before output and closes the dialog afterwards.
 */
package ingen.oasis.orders.consolidation;

import ingen.oasis.orders.editor.PickEntry;
import ingen.oasis.orders.editor.PrintUtility;
import ingen.oasis.orders.printrenderer.Data;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.Specialization;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.swing.PrinterJob;
import istad.chs.swing.PrinterSelector;
import istad.swing.GUI;
import istad.swing.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Print extends JDialog
{
	/**
	 * Assigned only by setValues; the print methods read it, so setValues must run before OK is
	 * pressed.
	 */
	TransactionSet				set;
	/**
	 * Added to the north of pnlPrint by setValues rather than by initComponents.
	 */
	PrinterSelector				cmbPrinter	= new PrinterSelector();

	private JCheckBox		cbAsNew;
	private JCheckBox		cbManufacturerCopy;
	private JCheckBox		cbSuppressReprint;
	private JComboBox	cmbSendOption;
	private JButton	cmdCancel;
	private JButton	cmdPrint;
	private JPanel		jPanel1;
	private JPanel		jPanel2;
	private JPanel		jPanel3;
	private JPanel		jPanel5;
	private JPanel		jPanel6;
	private JPanel		jPanel7;
	private JPanel		pnlPO;
	private JPanel		pnlPicks;
	private JPanel		pnlPrint;
	private JScrollPane	spPicks;

	/**
	 * The four option tests compare the selected label against the exact strings placed in the
	 * combo by initComponents and setValues, so renaming a label there breaks the matching test.
	 */
	public boolean isSend()
	{
		String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Sending Order");
	}

	public boolean isOfficePrint()
	{
		String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Office Copy");
	}

	public boolean isInternalChange()
	{
		String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Internal Change");
	}

	public boolean isSendDirect()
	{
		String str = (String)cmbSendOption.getSelectedItem();
		return str != null && str.equals("Send Direct!");
	}

	/**
	 * A parent frame is preferred over a parent dialog; when the component has neither, no dialog
	 * is shown. Because the dialog is modal, setVisible blocks until it is disposed.
	 */
	public static void activate(Component cmp, TransactionSet set)
	{
		Print dlg = null;
		if (GUI.locateJFrame(cmp) != null)
			dlg = new Print(GUI.locateJFrame(cmp));
		else
		if (GUI.locateJDialog(cmp) != null)
			dlg = new Print(GUI.locateJDialog(cmp));
		if (dlg != null)
		{
			try
			{
				dlg.getRootPane().setDefaultButton(dlg.cmdPrint);
				GUI.addESCListener(dlg, dlg.cmdCancel);
				dlg.setValues(set);
				dlg.pack();
				GUI.centerWindowOnWindow(dlg, cmp);
				dlg.setVisible(true);
			} catch (Exception ex)
			{
				dlg = null;
				Message.msg(cmp, "Error activating form", ex);
			}
		}
	}


	/**
	 * Builds the dynamic parts of the dialog from the set's customer PO; it may throw, and
	 * activate reports that as an activation error.
	 */
	public void setValues(TransactionSet set) throws Exception
	{
		this.set = set;

		CHSC_PO po = set.getCustomerPO();

		Box box = Box.createVerticalBox();
		pnlPrint.add(cmbPrinter, BorderLayout.NORTH);

		// For a PO not yet transmitted, Manufacturer Copy starts checked, and "Send Direct!" is
		// offered and preselected only when the manufacturer's specialization accepts electronic
		// sending for this PO.
		if (!po.isTransmitted())
		{
			String strManufacturerID = po.getManufacturerID();
			CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(set.getContext(), strManufacturerID);
			cbManufacturerCopy.setSelected(true);
			if (Specialization.getManufacturerSpecialization(set.getContext(), strManufacturerID).canESend(mfg, po))
			{
				cmbSendOption.addItem("Send Direct!");
				cmbSendOption.setSelectedItem("Send Direct!");
			}
		}

		// The PO section stays visible only when there is at least one line that is not a pick
		// line.
		if (hasPOLine(po))
		{
		} else
			pnlPO.setVisible(false);

		boolean bShowPicks = false;
		if (hasPickLine(po))
		{
			// One PickEntry row per pick; printPicks later casts every child of pnlPicks to
			// PickEntry, so nothing else may be added to that panel.
			for (CHSC_WHSE_PICK pick: set.getPicks(po))
			{
				pnlPicks.add(new PickEntry(set, pick));
				bShowPicks = true;
			}
		}
		if (!bShowPicks)
			spPicks.setVisible(false);

		// Runs last, so the office-copy preference overrides a "Send Direct!" preselection made
		// above.
		if (CHSC_PREFERENCES.getPreference("PO_DEF_OFFICE_COPY", "N").equals("Y"))
		{
			cmbSendOption.setSelectedItem("Office Copy");
		}
	}

	/**
	 * Blank lines are skipped; any other line whose source hint is not 3 counts as a PO line. For
	 * example, lines with hints 3 and 1 make both this method and hasPickLine return true.
	 */
	public boolean hasPOLine(CHSC_PO po)
	{
		boolean bHasPOLine = false;
		for (int nIndex=0; nIndex<po.getRowCount(); nIndex++)
		{
			CHSC_POLINE line = po.getLine(nIndex);
			if (line.isBlank())
				continue;
			if (line.getSourceHint() != 3)
					bHasPOLine = true;
		}
		return bHasPOLine;
	}

	public boolean hasPickLine(CHSC_PO po)
	{
		boolean bHasPickLine = false;
		for (int nIndex=0; nIndex<po.getRowCount(); nIndex++)
		{
			CHSC_POLINE line = po.getLine(nIndex);
			if (line.isBlank())
				continue;
			if (line.getSourceHint() == 3)
					bHasPickLine = true;
		}

		return bHasPickLine;
	}

	public Print(JFrame parent)
	{
		super(parent, true);
		initComponents();
	}



	public Print(JDialog parent)
	{
		super(parent, true);
		initComponents();
	}

	/**
	 * Always a one-element list holding the customer PO; it is passed to PrintUtility as the
	 * manufacturer-copy list.
	 */
	public Vector<CHSC_PO> getSelectedPOs()
	{
		Vector<CHSC_PO> vPOS = new Vector<CHSC_PO>();
		vPOS.add(set.getCustomerPO());
		return vPOS;
	}


	/**
	 * The internal change and send-direct branches run without saving the set; only the printer
	 * branch saves first. The dialog is disposed after any branch that finishes without an
	 * exception, except a send-direct call that returns 1.
	 */
	void printPO()
	{
		try
		{
			if (isInternalChange())
			{
				PrintUtility.getInstance().internalChange(this, set, getSelectedPOs());
			} else
			if (isSendDirect())
			{
				String strManufacturerID = set.getCustomerPO().getManufacturerID();
				CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(set.getContext(), strManufacturerID);
				Data data = new Data(set.getContext(), set.getCustomerPO(), null);
				int nSent = Specialization.getManufacturerSpecialization(
						set.getContext(), strManufacturerID).send(this, set.getCustomerPO(), data, null);
				if (nSent == 1)
					return;
			} else
			{
				// A null printer ends the branch without output, as does a save that returns
				// false.
				String strPrinter = cmbPrinter.getPrinter(this);
				if (strPrinter != null && set.save())
				{
					// Printers that PrinterJob marks as message targets are sent as messages; any
					// other printer goes to preview or hard copy. In both paths the PO list is
					// passed only when Manufacturer Copy is checked, otherwise null.
					if (PrinterJob.isSendMessage(strPrinter))
					{
						PrintUtility.getInstance().sendMessage(this, set, strPrinter,
								isOfficePrint(),
								cbManufacturerCopy.isSelected() ? getSelectedPOs() : null,
								false, false,
								cbAsNew.isSelected(),
								cbSuppressReprint.isSelected());

					} else
					{
						PrintUtility.getInstance().previewOrHardCopy(this, set, strPrinter,
								isInternalChange(),
								isOfficePrint(),
								cbManufacturerCopy.isSelected() ? getSelectedPOs() : null,
								false, false,
								cbAsNew.isSelected(),
								cbSuppressReprint.isSelected());

					}
				}
			}
			this.dispose();
		} catch (Exception ex)
		{
			Message.msg(this, "Error printing orders", ex);
		}
	}

	/**
	 * Unlike printPO, this disposes the dialog only when a printer was chosen and the save
	 * succeeded.
	 */
	void printPicks()
	{
		try
		{
			String strPrinter = cmbPrinter.getPrinter(this);
			if (strPrinter != null && set.save())
			{
				boolean bCommit = false;
				for (Component cmp: pnlPicks.getComponents())
				{
					PickEntry pe = (PickEntry)cmp;
					if (pe.isPrintSelected())
					{
						// Each pick that prints successfully marks the customer PO as transmitted
						// and ends the set's pending changes.
						if (pe.doPrint(this, strPrinter))
						{
							set.getCustomerPO().setTransmitted("Y");
							set.endChanges();
						}
					}
				}
				this.dispose();
			}
		} catch (Exception ex)
		{
			Message.msg(this, "Error printing orders", ex);
		}
	}

	/**
	 * Buttons sit at the bottom of the content pane. The center holds a vertical stack of spacer
	 * panels, the PO options row and the scrolling pick list, with the two reprint checkboxes
	 * below it. The combo starts with three options, and setValues may append "Send Direct!".
	 */
	private void initComponents()
	{
		this.jPanel1 = new JPanel();
		this.cmdPrint = new JButton();
		this.cmdCancel = new JButton();
		this.pnlPrint = new JPanel();
		this.jPanel2 = new JPanel();
		this.jPanel3 = new JPanel();
		this.jPanel5 = new JPanel();
		this.jPanel6 = new JPanel();
		this.pnlPO = new JPanel();
		this.cbManufacturerCopy = new JCheckBox();
		this.cmbSendOption = new JComboBox();
		this.spPicks = new JScrollPane();
		this.pnlPicks = new JPanel();
		this.jPanel7 = new JPanel();
		this.cbAsNew = new JCheckBox();
		this.cbSuppressReprint = new JCheckBox();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setTitle("Print PO");
		this.jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.cmdPrint.setText("Ok");
		this.cmdPrint.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				cmdPrintActionPerformed(evt);
			}
		});
		this.jPanel1.add(this.cmdPrint);
		this.cmdCancel.setText("Cancel");
		this.cmdCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				cmdCancelActionPerformed(evt);
			}
		});
		this.jPanel1.add(this.cmdCancel);
		this.getContentPane().add(this.jPanel1, "Last");
		this.pnlPrint.setLayout(new BorderLayout());
		this.jPanel2.setLayout(new BorderLayout());
		this.jPanel3.setLayout(new BoxLayout(this.jPanel3, BoxLayout.Y_AXIS));
		this.jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.jPanel3.add(this.jPanel5);
		this.jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.jPanel3.add(this.jPanel6);
		this.pnlPO.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.cbManufacturerCopy.setText("Manufacturer Copy:  ");
		this.pnlPO.add(this.cbManufacturerCopy);
		this.cmbSendOption.setModel(new DefaultComboBoxModel(new String[]
				{
					"Sending Order", "Office Copy", "Internal Change"
				}));
		this.pnlPO.add(this.cmbSendOption);
		this.jPanel3.add(this.pnlPO);
		this.pnlPicks.setLayout(new BoxLayout(this.pnlPicks, BoxLayout.Y_AXIS));
		this.spPicks.setViewportView(this.pnlPicks);
		this.jPanel3.add(this.spPicks);
		this.jPanel2.add(this.jPanel3, "First");
		this.jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.cbAsNew.setText("As new order ");
		this.jPanel7.add(this.cbAsNew);
		this.cbSuppressReprint.setText("Suppress \"Reprint of Existing Order\" message");
		this.jPanel7.add(this.cbSuppressReprint);
		this.jPanel2.add(this.jPanel7, "South");
		this.pnlPrint.add(this.jPanel2, "Center");
		this.getContentPane().add(this.pnlPrint, "Center");
		this.pack();
	}

	/**
	 * Both outputs can run in a single click, the PO first and then the picks; the PO prints only
	 * when Manufacturer Copy is checked.
	 */
	private void cmdPrintActionPerformed(ActionEvent evt)
	{
		if (this.pnlPO.isVisible() && cbManufacturerCopy.isSelected())
			printPO();
		if (spPicks.isVisible())
			printPicks();
	}

	private void cmdCancelActionPerformed(ActionEvent evt)
	{
		this.dispose();
	}
}
