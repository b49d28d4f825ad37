/*
 * A toolbar strip of shipping fields (SO number, date, location, SCAC, tracking number and transit
 * time) whose Apply button writes the entered values into the shipment lines of the order's BOM
 * table and then refreshes it. Gaining focus on the SO, date and location fields fills in defaults
 * from existing shipments, the invoice date or the first selected row. The panel's visibility
 * follows its own checkbox, whose state is saved and restored through preferences.
 * setControlFactory has to run before bind and before any field handler, because those fetch the
 * transaction set and table through the control factory it stores.
 */
package ingen.oasis.orders.editor.feature;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureWrapper;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.resell.TransactionSet;
import ingen.oasis.orders.bom.BOM;
import ingen.oasis.orders.bom.shipment.Location;
import ingen.oasis.orders.bom.shipment.SCAC;
import ingen.oasis.orders.bom.shipment.ShippingTransitTime;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;
import ingen.oasis.swing.dc.LabeledDateField;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;
import istad.swing.DateField;
import istad.swing.GUI;
import istad.swing.Message;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Helper panel to allow user to set shipment information.
 * 
 */
public class AdjustShippingPanel extends javax.swing.JPanel implements IControl
	{
	/**
	 * Supplies the transaction set and the "table" and "InvoiceDate" controls. It is set only by
	 * setControlFactory and read by bind, apply, primeDate, updateLocation and guessSO.
	 */
	ControlFactory cf;

	// ****************************************
	// * I Control
	// ****************************************
	public void adjust()
		{ // nothing to do
		}

	@Override
	public Object doFind(String strField, int nOptions, Object oParameter)
		{ // nothing to do
		return null;
		}

	/**
	 * Chooses the checkbox state, and so the panel's visibility, in this order. An invoice set
	 * with a new tm is shown when INVOICE_DONT_ASK_SHIP is "N" (also its default). A non-invoice
	 * set whose customer PO is a new order is hidden. Every other case takes the state stored
	 * under the key that getValues writes. A transaction set that is not an ITransactionSet leaves
	 * the panel untouched.
	 */
	public void bind(DBObject tm)
		{
		if (cf.getTS() instanceof ITransactionSet)
			{
			ITransactionSet ts = (ITransactionSet) cf.getTS();
			if (ts.isInvoiceTS() && tm != null && tm.isNew() && CHSC_PREFERENCES.getPreference("INVOICE_DONT_ASK_SHIP", "N").equals("N"))
				cb.setSelected(true);
			else if (!ts.isInvoiceTS() && ts.getCustomerPO() != null && ts.getCustomerPO().isNewOrder())
				cb.setSelected(false);
			else
				Preferences.get("orders.shippingToolbar.cb", cb);
			visible();
			}
		}

	public void commit()
		{ // don't do anything
		}

	public String getValue()
		{
		return "none";
		}

	public void getValues()
		{
		// Stores the checkbox state under the same key that bind reads back.
		Preferences.set("orders.shippingToolbar.cb", cb);
		}

	public boolean isDataValid()
		{
		return true;
		}

	public void setControlFactory(ingen.oasis.swing.dc.ControlFactory cf)
		{
		// The control factory is stored before anything else, since later binding and the focus
		// handlers depend on it. The panel then starts unchecked and hidden, overriding the
		// checked state from initComponents.
		this.cf = cf;
		cmbWarehouse.bind(tfTransit);
		cb.setSelected(false);
		visible();
		}

	@Override
	public void setEditable(int i)
		{
		}

	public void setParameters(String string)
		{
		}

	@Override
	public void setValues()
		{
		}

	public void setup(String string, String string0)
		{
		}

	public void setCaption(String caption)
		{
		}

	// ****************************************
	// * Utilities
	// ****************************************
	void visible()
		{
		// cb sits inside this panel, so unchecking it hides the checkbox too. The ways shown to
		// bring it back are bind and the ShowAdjustShippingPanel feature.
		setVisible(cb.isSelected());
		if (cb.isSelected())
			{
			tfMFGOrderNumber.requestFocus();
			tfMFGOrderNumber.selectAll();
			}
		}

	/**
	 * Returns true if the panel has an order number, carrier and PRO number entered.
	 * 
	 * @return true if order number, carrier and PRO number are entered.
	 * 
	 */
	public boolean hasShippingInformation()
		{
		// Unlike set, this does not require a date, so it can return true for a panel whose values
		// set would still ignore.
		boolean b = false;
		if ((!StringExtras.isBlankNULL(tfMFGOrderNumber.getText())) && (!StringExtras.isBlankNULL(tfCarrier.getText())) && (!StringExtras.isBlankNULL(tfProNumber.getText())))
			b = true;
		return b;
		}

	/**
	 * Sets shipment information... check to see if this form has shipping info. Otherwise, ignore set. Require: Order #, Date, Carrier #, Pro #
	 * 
	 * @param line
	 *          shipment line to set (value of line is ignored if panel does not have shipping info)
	 * 
	 */
	public void set(CHSC_SHIPMENTLINE line)
		{
		// If any of order, date, carrier or tracking is blank, the line is left unchanged. With
		// all four present the line becomes date type 2, and transit is written without the >= 0
		// check that apply uses.
		if (StringExtras.isBlankNULL(tfMFGOrderNumber.getText()))
			return;
		if (tfDate.getDateValue() == null)
			return;
		if (StringExtras.isBlankNULL(tfCarrier.getText()))
			return;
		if (StringExtras.isBlankNULL(tfProNumber.getText()))
			return;
		int n = 2;
		line.setDateType(n);
		line.setMFGOrder(tfMFGOrderNumber.getText());
		line.setMFGWHSEID(cmbWarehouse.getText());
		line.setScheduleDate(tfDate.getDateValue());
		line.setSCAC(tfCarrier.getText());
		line.setProNumber(tfProNumber.getText());
		line.setTransitTime(tfTransit.getIntValue());
		}

	void apply()
		{
		// Validation stops at the first failed rule and shows a message. The SO number is
		// required. SCAC and Track must be both filled or both blank. Invoice sets also need
		// warehouse, SCAC and Track.
		ITransactionSet ts = (ITransactionSet) cf.getTS();
		BOM bom = (BOM) cf.getControl("table");
		String strMFGOrder = tfMFGOrderNumber.getText();
		if (StringExtras.isBlankNULL(strMFGOrder))
			{
			Message.msg(this, "Bad order number", "Must enter the MFG sales order number");
			return;
			}
		if (StringExtras.isBlankNULL(tfCarrier.getText()) != StringExtras.isBlankNULL(tfProNumber.getText()))
			{
			Message.msg(this, "SCAC / Track missing", "SCAC and Track must be entered together");
			return;
			}
		if (ts.isInvoiceTS() && (cmbWarehouse.getText().length() == 0 || tfCarrier.getText().length() == 0 || tfProNumber.getText().length() == 0))
			{
			Message.msg(this, "Missing information", "Actual ship dates require freight type, carrier (SCAC), PRO and warehouse values.");
			return;
			}
		// Actions on the set stay suspended while every line is rewritten and the table refreshed,
		// and are switched back on at the end.
		ts.setNoActions(true);
		// Now search through all shipments in transaction set (and this BOM)
		for (CHSC_SHIPMENTLINE line : ActionBase.getShipmentsForAdd(bom, false))
			{
			// The date type for each line depends on what was entered. If any of SCAC, warehouse
			// or Track is blank, a date gives type 1 (order, warehouse, date, transit) and no date
			// gives type 0 (order only). If all three are present, the line gets type 2 and SCAC
			// and Track are written as well. Example: order 12345 with a date and warehouse W1 but
			// blank SCAC and Track makes each line type 1.
			if (StringExtras.isBlankNULL(strMFGOrder))
				;
			else if (StringExtras.isBlankNULL(tfCarrier.getText()) || StringExtras.isBlankNULL(cmbWarehouse.getText()) || StringExtras.isBlankNULL(tfProNumber.getText()))
				if (tfDate.getDateValue() != null)
					{
					int n = 1;
					line.setDateType(n);
					line.setMFGOrder(strMFGOrder);
					line.setMFGWHSEID(cmbWarehouse.getText());
					line.setScheduleDate(tfDate.getDateValue());
					// A negative transit value leaves the line's existing transit time as it was.
					if (tfTransit.getIntValue() >= 0)
						line.setTransitTime(tfTransit.getIntValue());
					}
				else
					{
					int n = 0;
					line.setDateType(n);
					line.setMFGOrder(strMFGOrder);
					}
			else
				{
				int n = 2;
				line.setDateType(n);
				line.setMFGOrder(strMFGOrder);
				line.setMFGWHSEID(cmbWarehouse.getText());
				line.setScheduleDate(tfDate.getDateValue());
				line.setSCAC(tfCarrier.getText());
				line.setProNumber(tfProNumber.getText());
				if (tfTransit.getIntValue() >= 0)
					line.setTransitTime(tfTransit.getIntValue());
				}
			}
		// Turns on the table's shipping display, rebinds so the new values appear, then clears the
		// marked rows.
		bom.getData().getRowLayout().setShowShipping(true);
		bom.rebind();
		bom.clearMarked();
		ts.setNoActions(false);
		}

	void primeDate()
		{
		// Only fills an empty date. A resell-invoice TransactionSet supplies its vendor invoice
		// date; otherwise an "InvoiceDate" control that is a LabeledDateField supplies its value.
		// If neither gives a date, the field stays blank.
		if (tfDate.getDateValue() == null)
			{
			Date d = null;
			if (cf.getTS() instanceof TransactionSet)
				{
				TransactionSet tsr = (TransactionSet) cf.getTS();
				d = tsr.getVendorInvoice().getInvoiceDate();
				}
			else if (cf.getControl("InvoiceDate") instanceof LabeledDateField)
				{
				LabeledDateField df = (LabeledDateField) cf.getControl("InvoiceDate");
				d = df.getDateValue();
				}
			if (d != null)
				tfDate.setValue(d);
			}
		}

	void updateLocation()
		{
		BOM bom = (BOM) cf.getControl("table");
		ArrayList<ITransactionSetRow> aRows = bom.getSelectedTransactionSetRows();
		// With nothing selected, the first row of the transaction set stands in. With no rows at
		// all, the location is left as it is.
		if (aRows.isEmpty() && bom.getData().getTransactionSet().getRows().size() > 0)
			{
			aRows.add((ITransactionSetRow) (bom.getData().getTransactionSet().getRows().get(0)));
			}
		if (aRows.size() > 0)
			cmbWarehouse.setRow(aRows.get(0));
		}

	void guessSO()
		{
		// An SO number the user already typed is never overwritten.
		if (!StringExtras.isBlankNULL(tfMFGOrderNumber.getText()))
			return;
		CHSC_SHIPMENTLINE shipRef = null;
		boolean bMulti = false;
		BOM bom = (BOM) cf.getControl("table");
		// The first shipment with an order number becomes the reference. Any later shipment that
		// isAproximate rejects against it marks the set as mixed.
		for (CHSC_SHIPMENTLINE ship : bom.getSelectedShipments())
			{
			if (StringExtras.isBlankNULL(ship.getMFGOrder()))
				continue;
			if (shipRef == null)
				shipRef = ship;
			else if (!isAproximate(ship, shipRef))
				bMulti = true;
			}
		// Only when no selected shipment has an order number are the visible rows, and each of
		// their splits, scanned the same way.
		if (shipRef == null && bom.getShowingTransactionSetRows() != null)
			for (ITransactionSetRow row : bom.getShowingTransactionSetRows())
				{
				for (CHSC_SHIPMENTLINE ship : row.getShipments())
					{
					if (StringExtras.isBlankNULL(ship.getMFGOrder()))
						continue;
					if (shipRef == null)
						shipRef = ship;
					else if (!isAproximate(ship, shipRef))
						bMulti = true;
					}
				for (ITransactionSetRow rowSplit : row.getSplits())
					{
					for (CHSC_SHIPMENTLINE ship : rowSplit.getShipments())
						{
						if (StringExtras.isBlankNULL(ship.getMFGOrder()))
							continue;
						if (shipRef == null)
							shipRef = ship;
						else if (!isAproximate(ship, shipRef))
							bMulti = true;
						}
					}
				}
		// With no shipment found, the field gets the placeholder "Shipment 1". With mixed
		// shipments, it stays blank. With one consistent reference, its values are copied.
		if (shipRef == null)
			{
			tfMFGOrderNumber.setText("Shipment 1");
			}
		else if (!bMulti)
			{
			tfMFGOrderNumber.setText(shipRef.getMFGOrder());
			// Type 1 copies the schedule date, and type 2 copies the shipped date plus SCAC and
			// Track. Any other type copies only the order number.
			switch (shipRef.getDateType())
				{
				case 1:
					tfDate.setValue(shipRef.getScheduleDate());
					cmbWarehouse.setText(shipRef.getMFGWHSEID());
					tfTransit.setText("" + shipRef.getTransitTime());
					break;
				case 2:
					tfDate.setValue(shipRef.getDateShipped());
					cmbWarehouse.setText(shipRef.getMFGWHSEID());
					tfTransit.setText("" + shipRef.getTransitTime());
					tfCarrier.setText(shipRef.getSCAC());
					tfProNumber.setText(shipRef.getProNumber());
					break;
				}
			}
		}

	boolean isAproximate(CHSC_SHIPMENTLINE ship1, CHSC_SHIPMENTLINE ship2)
		{
		boolean b = true;
		// After the swap, the lower date type decides which fields are compared, so a mixed pair
		// is judged only on the fields both types carry.
		if (ship1.getDateType() > ship2.getDateType())
			{ // swap so ship1 has the lower date type
			CHSC_SHIPMENTLINE shipT = ship2;
			ship2 = ship1;
			ship1 = shipT;
			}
		if (!StringExtras.isEqualNULL(ship1.getMFGOrder(), ship2.getMFGOrder()))
			b = false;
		// Example: a type 1 line and a type 2 line with the same order, warehouse and schedule
		// date count as approximate, because SCAC, Track and ship date are not compared. Type 0
		// compares the order number alone.
		switch (ship1.getDateType())
			{
			case 1:
				if (!istad.util.Date.isEqualNULL(ship1.getScheduleDate(), ship2.getScheduleDate()))
					b = false;
				if (!StringExtras.isEqualNULL(ship1.getMFGWHSEID(), ship2.getMFGWHSEID()))
					b = false;
				break;
			case 2:
				if (!istad.util.Date.isEqualNULL(ship1.getDateShipped(), ship2.getDateShipped()))
					b = false;
				if (!StringExtras.isEqualNULL(ship1.getMFGWHSEID(), ship2.getMFGWHSEID()))
					b = false;
				if (!StringExtras.isEqualNULL(ship1.getSCAC(), ship2.getSCAC()))
					b = false;
				if (!StringExtras.isEqualNULL(ship1.getProNumber(), ship2.getProNumber()))
					b = false;
				break;
			}
		return b;
		}

	// ****************************************
	// * Construction, initialization, and destruction
	// ****************************************
	public AdjustShippingPanel()
		{
		initComponents();
		// SCAC, transit and location are composite controls, so the copy/paste menu goes on their
		// inner text fields.
		GUI.addCopyPasteMenu(tfMFGOrderNumber);
		GUI.addCopyPasteMenu(tfProNumber);
		GUI.addCopyPasteMenu(tfCarrier.getField());
		GUI.addCopyPasteMenu(tfTransit.getField());
		GUI.addCopyPasteMenu(cmbWarehouse.getField());
		}
		
	private void initComponents()
		{
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		tfMFGOrderNumber = new JTextField();
		jLabel2 = new JLabel();
		tfDate = new DateField();
		jLabel3 = new JLabel();
		cmbWarehouse = new Location();
		jLabel4 = new JLabel();
		tfCarrier = new SCAC();
		jLabel5 = new JLabel();
		tfProNumber = new JTextField();
		jLabel6 = new JLabel();
		tfTransit = new ShippingTransitTime();
		cmdApply = new JButton();
		cb = new JCheckBox();

		setOpaque(false);
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		jPanel1.setBackground(new Color(230, 227, 183));
		jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

		jLabel1.setText("SO# ");
		jPanel1.add(jLabel1);

		tfMFGOrderNumber.setColumns(8);
		tfMFGOrderNumber.addFocusListener(
				new FocusAdapter()
					{
					@Override
					public void focusGained(FocusEvent evt)
						{
						tfSO_focusGained(evt);
						}
					});
		jPanel1.add(tfMFGOrderNumber);

		jLabel2.setText("    Date  ");
		jPanel1.add(jLabel2);

		tfDate.setAllowNull(true);
		tfDate.setColumns(7);
		tfDate.addFocusListener(
				new FocusAdapter()
					{
					@Override
					public void focusGained(FocusEvent evt)
						{
						tfDate_focusGained(evt);
						}
					});
		jPanel1.add(tfDate);

		jLabel3.setText("    LOC  ");
		jPanel1.add(jLabel3);

		cmbWarehouse.setColumns(10);
		cmbWarehouse.addFocusListener(
				new FocusAdapter()
					{
					@Override
					public void focusGained(FocusEvent evt)
						{
						tfLocation_focusGained(evt);
						}
					});
		jPanel1.add(cmbWarehouse);

		jLabel4.setText("    SCAC  ");
		jPanel1.add(jLabel4);

		tfCarrier.setColumns(5);
		jPanel1.add(tfCarrier);

		jLabel5.setText("    Track  ");
		jPanel1.add(jLabel5);

		tfProNumber.setColumns(10);
		jPanel1.add(tfProNumber);

		jLabel6.setText("    Transit  ");
		jPanel1.add(jLabel6);

		tfTransit.setColumns(3);
		jPanel1.add(tfTransit);

		cmdApply.setFont(new Font("Tahoma", Font.PLAIN, 10)); // NOI18N
		cmdApply.setText("Apply");
		cmdApply.addActionListener(
				new ActionListener()
					{
					@Override
					public void actionPerformed(ActionEvent evt)
						{
						cmdApplyActionPerformed(evt);
						}
					});
		jPanel1.add(cmdApply);

		// Checked here, but setControlFactory clears it again before the panel is used.
		cb.setSelected(true);
		cb.addActionListener(
				new ActionListener()
					{
					@Override
					public void actionPerformed(ActionEvent evt)
						{
						cbActionPerformed(evt);
						}
					});
		jPanel1.add(cb);

		add(jPanel1);
		}

	private void cmdApplyActionPerformed(ActionEvent evt)
		{
		apply();
		}

	private void cbActionPerformed(ActionEvent evt)
		{
		visible();
		}

	private void tfDate_focusGained(FocusEvent evt)
		{
		primeDate();
		}

	private void tfLocation_focusGained(FocusEvent evt)
		{
		updateLocation();
		}

	private void tfSO_focusGained(FocusEvent evt)
		{
		guessSO();
		// Selecting the text lets typing replace a guessed SO number straight away.
		tfMFGOrderNumber.selectAll();
		}

	private JCheckBox cb;
	private JButton cmdApply;
	private Location cmbWarehouse;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JPanel jPanel1;
	private SCAC tfCarrier;
	private DateField tfDate;
	private JTextField tfMFGOrderNumber;
	private JTextField tfProNumber;
	private ShippingTransitTime tfTransit;
	
	// ****************************************
	// * Auto load features
	// ****************************************
	public ShowAdjustShippingPanel show = new ShowAdjustShippingPanel();

	/**
	 * Feature that re-checks the box and shows the panel through the enclosing panel's checkbox.
	 */
	public class ShowAdjustShippingPanel extends FeatureWrapper
		{
		public ShowAdjustShippingPanel()
			{
			super("ShowAdjustShippingPanel", "Shipping Toolbar", "1.0", "Show quick shipping toolbar", null);
			}

		public void action(FeatureAction action)
			{
			cb.setSelected(true);
			visible();
			}

		}
	}
