/*
 * Lays out one shipment line under a PO row as a single horizontal strip of small labeled fields,
 * plus optional mark and updated-by cells. setValues pushes the shipment line into each field and
 * builds the status label. getValues pulls the texts back into the line and derives its date type
 * from which fields are filled. The mark flag is held here and toggled through MarkShipment.
 * Column visibility and widths follow the table's row layout through updateSizes, and rebind runs
 * both the refresh and the sizing.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.DropShipment;
import ingen.oasis.orders.bom.Row;
import ingen.oasis.orders.bom.RowFocuser;
import ingen.oasis.orders.bom.TSBOM;
import ingen.oasis.swing.bom.RowLayout;
import ingen.oasis.swing.bom.RowLayoutColumn;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.math.Intenger;
import istad.print.Styles;
import istad.swing.Message;
import istad.util.StringExtras;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class RowShipment extends JPanel implements FocusListener
{
	static Color colorShipped = new Color(230, 227, 183);
	static Color colorScheduled = new Color(230, 227, 183);
	static Color colorLate = Color.yellow;
	static Cursor csrHand = new Cursor(Cursor.HAND_CURSOR);

	TSBOM table;
	Row rowParent;
  ITransactionSetRow tsr;
	CHSC_POLINE linePO;
	CHSC_SHIPMENTLINE ship;
	boolean bMarked = false;

	/**
	 * Selection colors come from the current look and feel; the constructor applies the
	 * not-selected border.
	 */
	Color colorSelected = UIManager.getColor("TextArea.selectionBackground");
	Color colorNotSelected = UIManager.getColor("TextArea.background");
	Border borderSelected = BorderFactory.createLineBorder(colorSelected, 1);
	Border borderNotSelected = BorderFactory.createLineBorder(colorNotSelected, 1);
	java.util.Vector v = new java.util.Vector();

  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();

	public CHSC_POLINE getPOLine() { return linePO; }
	/**
	 * Focus on the row goes straight to the quantity field.
	 */
	public void requestFocus() { tfQty.requestFocus(); }
	public CHSC_SHIPMENTLINE getShipment() { return ship; }
  public ITransactionSetRow getTransactionSetRow() { return tsr; }
  public Row getGUIParent() { return rowParent; }
	public TSBOM getTable() { return table; }

	Box boxColumns;
	JLabel lblSpacer;
	JLabel lblTarget;

	/**
	 * When used as a focus listener, entering a text field selects its text and refreshes every
	 * field from the shipment line. Leaving any field writes all fields back.
	 */
	public void focusGained(java.awt.event.FocusEvent e)
	{
		if(e.getComponent() instanceof JTextField) 
		{ 
			JTextField tf = (JTextField)e.getComponent();
			tf.selectAll(); 
			setValues();
		}
	}
	public void focusLost(java.awt.event.FocusEvent e)
	{
		getValues();
	}
	
  /**
   * The field components declared below are created by their initializers before this body runs,
   * so they can be laid out here. The closing rebind needs the table's row layout to be available.
   */
  public RowShipment(TSBOM table, Row rowParent, ITransactionSetRow tsr, CHSC_POLINE linePO, CHSC_SHIPMENTLINE ship)
  {
		this.table = table;
		this.rowParent = rowParent;
		this.linePO = linePO;
		this.ship = ship;
		this.tsr = tsr;
		boxColumns = Box.createHorizontalBox();

    setLayout(borderLayout2);
    setBorder(borderNotSelected);
    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(1);
    flowLayout1.setVgap(1);
    jPanel1.setOpaque(false);
    add(jPanel1, BorderLayout.CENTER);

    jPanel1.add(boxColumns, null);

		setOpaque(true);
		setBackground(colorShipped);

		lblSpacer = new JLabel("Shipping  ");
		lblSpacer.setHorizontalAlignment(JLabel.RIGHT);
		lblSpacer.setHorizontalTextPosition(JLabel.RIGHT);
		lblSpacer.setPreferredSize(new Dimension(100, 10));
		lblTarget = new JLabel("target");

		boxColumns.add(lblSpacer);

		Font fontT = new Font("Tahoma", Font.PLAIN, 9);

		lblSpacer.setFont(fontT);
		lblTarget.setFont(fontT);

		lblQty.setFont(fontT);
		boxColumns.add(lblQty);
		tfQty.setColumns(4);
		tfQty.setFont(fontT);
		boxColumns.add(tfQty);
		// Each field gets a RowFocuser tied to the table for its key handling.
		tfQty.addKeyListener(new RowFocuser(tfQty, getTable()));

		lblSO.setFont(fontT);
		boxColumns.add(lblSO);
		tfSO.setColumns(7);
		tfSO.setFont(fontT);
		boxColumns.add(tfSO);
		tfSO.addKeyListener(new RowFocuser(tfSO, getTable()));

		lblDate.setFont(fontT);
		boxColumns.add(lblDate);
		tfDate.setColumns(6);
		tfDate.setFieldFont(fontT);
		boxColumns.add(tfDate);
		tfDate.addKeyListener(new RowFocuser(tfDate, getTable()));

		lblLocation.setFont(fontT);
		boxColumns.add(lblLocation);
		tfLocation.setColumns(7);
		tfLocation.setFont(fontT);
		boxColumns.add(tfLocation);
		tfLocation.addKeyListener(new RowFocuser(tfLocation, getTable()));

		lblSCAC.setFont(fontT);
		boxColumns.add(lblSCAC);
		tfSCAC.setColumns(4);
		tfSCAC.setFont(fontT);
		boxColumns.add(tfSCAC);
		tfSCAC.addKeyListener(new RowFocuser(tfSCAC, getTable()));

		lblTracking.setFont(fontT);
		boxColumns.add(lblTracking);
		tfTracking.setColumns(7);
		tfTracking.setFont(fontT);
		boxColumns.add(tfTracking);
		tfTracking.addKeyListener(new RowFocuser(tfTracking, getTable()));

		lblTransit.setFont(fontT);
		boxColumns.add(lblTransit);
		tfTransit.setColumns(2);
		tfTransit.setFont(fontT);
		boxColumns.add(tfTransit);
		tfTransit.addKeyListener(new RowFocuser(tfTransit, getTable()));

		mark.bind(this);
		boxColumns.add(mark);
		updated.bind(this);
		boxColumns.add(updated);
		
		boxColumns.add(lblTarget);

		rebind();
	}

	JLabel lblQty = new JLabel("Qty ");
	QuantityShipped tfQty = new QuantityShipped();
	JLabel lblSO = new JLabel("  SO# ");
	SONumber tfSO = new SONumber();
	JLabel lblDate = new JLabel("  Date ");
	ShippingDate tfDate = new ShippingDate();
	JLabel lblLocation = new JLabel("  LOC ");
	Location tfLocation = new Location();
	JLabel lblSCAC = new JLabel("  SCAC ");
	SCAC tfSCAC = new SCAC();
	JLabel lblTracking = new JLabel("  Track ");
	TrackingNumber tfTracking = new TrackingNumber();
	JLabel lblTransit = new JLabel("  Transit ");
	ShippingTransitTime tfTransit = new ShippingTransitTime();

	MarkShipment mark = new MarkShipment();
	UpdatedBy updated = new UpdatedBy();

	public QuantityShipped getQuantityField() { return tfQty; }
	public SONumber getSOField() { return tfSO; }
	public ShippingDate getDateField() { return tfDate; }
	public Location getLocationField() { return tfLocation; }
	public SCAC getSCACField() { return tfSCAC; }
	public TrackingNumber getTrackingField() { return tfTracking; }
	public ShippingTransitTime getTransitField() { return tfTransit; }

	public void setValues()
	{
		tfQty.setValues(this);
		tfSO.setValues(this);
		tfDate.setValues(this);
		// Location receives the transit cell so that picking a warehouse can fill in the transit
		// time.
		tfLocation.setValues(this, tfTransit);
		tfSCAC.setValues(this);
		tfTracking.setValues(this);
		tfTransit.setValues(this);
		mark.setValues();

		String strLBL = "";
		// A late line gets a yellow status label and target label and the prefix 'Late ';
		// otherwise both labels turn transparent again.
		if(ship.isLate())
		{
			lblSpacer.setBackground(colorLate);
			lblSpacer.setOpaque(true);
			lblTarget.setBackground(colorLate);
			lblTarget.setOpaque(true);
			strLBL = "Late ";
		}
		else
		{
			lblSpacer.setBackground(colorShipped);
			lblSpacer.setOpaque(false);
			lblTarget.setBackground(colorShipped);
			lblTarget.setOpaque(false);
		}
		// Type 0 shows no target, and types 1 and 2 show the current target date. Any other type
		// leaves the status with only the late prefix, if there is one.
		switch(ship.getDateType())
		{
			case 0 : 
				strLBL += "Acknowledged  "; 
				lblTarget.setText("");
				break;
			case 1 : 
				strLBL += "Schedule  "; 
				lblTarget.setText("  tgt: " +  Styles.getInstance().DFormat(ship.getCurrentTarget()));
				break;
			case 2 : 
				strLBL += "Actual  ";    
				lblTarget.setText("  tgt: " +  Styles.getInstance().DFormat(ship.getCurrentTarget()));
				break;
		}
		lblSpacer.setText(strLBL);
	}
	public void getValues()
	{
		ship.setQuantityShipped(Intenger.parse(tfQty.getText()));
		ship.setMFGOrder(tfSO.getText());
		ship.setMFGWHSEID(tfLocation.getText());
		ship.setSCAC(tfSCAC.getText());
		ship.setProNumber(tfTracking.getText());
		ship.setTransitTime(Intenger.parse(tfTransit.getText()));
		// A tracking number without a SCAC only raises a message; the values are still saved, and
		// the line cannot become type 2.
		if(!StringExtras.isBlankNULL(ship.getProNumber()) && StringExtras.isBlankNULL(ship.getSCAC()))
		{
			Message.msg(this, "Missing SCAC code", "Missing carrier code (SCAC) for '" + tsr.getPartNumber() + "'");
		}
		
		// No date or no SO# gives type 0, acknowledged. A date and SO# without both SCAC and
		// tracking give type 1 and store the schedule date. All four give type 2 and store the
		// ship date. For example, a date, SO# and SCAC with no tracking make type 1.
		if(tfDate.getDateValue() == null || StringExtras.isBlankNULL(ship.getMFGOrder()))
		{
			ship.setDateType(0);
		}
		else if(StringExtras.isBlankNULL(ship.getSCAC()) || StringExtras.isBlankNULL(ship.getProNumber()))
		{
			ship.setDateType(1);
			ship.setScheduleDate(tfDate.getDateValue());
		}
		else
		{
			ship.setDateType(2);
			ship.setDateShipped(tfDate.getDateValue());
		}
	}

	public void rebind()
	{
		setValues();
		updateSizes();
	}
  /**
   * Hides the mark and updated-by cells, then shows and sizes each one only if the layout has a
   * visible 'Sel' or 'Updated' column.
   */
  public void updateSizes()
  {
		RowLayout layout = table.getData().getRowLayout();

		int nSpacerWidth = 0;
		boolean bRequired = false;
		mark.setVisible(false);
		updated.setVisible(false);

		for(RowLayoutColumn rlc : layout.getVisibleColumns())
		{
			if(rlc.getName().equals("Type")) { bRequired = true; }
			if(rlc.getName().equals("Sel"))
			{
				mark.setVisible(true);
				mark.adjust(rlc);
			}
			if(rlc.getName().equals("Updated"))
			{
				updated.setVisible(true);
				updated.adjust(rlc);
			}
			if(!bRequired)
			{
				nSpacerWidth += rlc.getWidth();
			}
		}
    // Re-lays out the strip after the visibility and size changes.
    validate();
  }

  public void updateData()
  {
		setValues();
  }
	/**
	 * The mark lives only on this panel; MarkShipment reads it and flips it.
	 */
	public void setMark(boolean b)
	{
		bMarked = b;
	}
	public boolean isMarked() { return bMarked; }

	/**
	 * Hands the dropped text to DropShipment for this shipment line and redisplays the row; the
	 * drop is always reported as accepted.
	 */
	public boolean dropText(String str)
	{
		boolean bAccepted = false;
		DropShipment.apply(str, ship);
		bAccepted = true;
		updateData();
		return bAccepted;
	}	
}
