/*
 * Edits the warehouse location of one shipment line as a text cell with a drop-down of the
 * manufacturer's warehouses, and keeps a companion transit-time cell in step. The warehouse list
 * is cached in whses. It is loaded either by setRow, which also stores the row's context,
 * manufacturer and PO freight type, or on first use by init from the bound RowShipment's PO line.
 * setValues copies the line's warehouse ID into the field, shows unknown codes in red and
 * recomputes the transit time. getValues writes the text back, can change the line's date type,
 * and redisplays the whole RowShipment.
 */
package ingen.oasis.orders.bom.shipment;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.TextCell;
import ingen.oasis.orders.bom.TextCellWithDropDown;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.DBLogin;
import istad.chs.Icon;
import istad.chs.UserContext;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;
import istad.swing.GUI;
import istad.util.Debug;
import istad.util.StringExtras;

import java.awt.Color;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JMenuItem;

public class Location extends TextCellWithDropDown
{
	RowShipment row;
	javax.swing.JLabel side = new javax.swing.JLabel();
	final static Color colorWarn = new Color(200, 0, 0);
	/**
	 * Cached warehouses for the manufacturer; null means not loaded yet, and while it stays null
	 * every location text counts as valid.
	 */
	CHSC_MANUFACTURER_WAREHOUSE[] whses = null;
	TextCell tfTransit;
	UserContext context;
	String strManufacturerID;
	String strFreightType;
	/**
	 * Dropped text goes to the parent row GUI together with this shipment row; with no parent the
	 * drop is refused.
	 */
	public boolean dropText(String str)
	{
		if(rowGUI != null) { return rowGUI.dropText(row, str); }
		return false;
	}

  public Location()	{
    side.setIcon(Icon.get("PopupSide.GIF"));
    side.addMouseListener(new java.awt.event.MouseAdapter() { 
    public void mouseClicked(java.awt.event.MouseEvent e) {

      getField().requestFocus();
      // Focus is requested again once the current event has been handled, and then the popup is
      // opened with an empty prefix.
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getField().requestFocus();
        adjustPopup("");
      }});
    }});    

    add(side, java.awt.BorderLayout.EAST);
  }

  
	public void setValues(RowShipment row, TextCell tfTransit)
	{
		getField().setEnabled(true);
		this.row = row;
		rowGUI = row.getGUIParent();
		this.tfTransit = tfTransit;

		setValues();
  }
	public void bind(TextCell tfTransit)
	{
		this.tfTransit = tfTransit;
	}
	/**
	 * Stores the context, manufacturer ID and freight type that updateTransitTime() without
	 * arguments depends on, and loads the warehouse list. A null row changes nothing, and SQL
	 * errors are only logged.
	 */
	public void setRow(ITransactionSetRow row)
	{
		if(row != null)
		{
			try
			{
				context = row.getContext();
				strManufacturerID = row.getManufacturerID();
	  		whses = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(context.getAnyConnection(), strManufacturerID);
				strFreightType = row.getTransactionSet().getCustomerPO().getFreightType();
				DBLogin.getAnyConnection().commit();
			}
			catch(SQLException ex)
			{
				Debug.log(ex);
			}
		}
	}
	/**
	 * Loads the list only once, from the bound row's PO line. With no row or no PO line it returns
	 * early and leaves whses null, so the next call tries again.
	 */
	void init() throws SQLException
	{
		if(whses == null)
		{
			try
			{
				if(row == null || row.linePO == null) { return; }
	  		whses = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouses(DBLogin.getAnyConnection(), row.linePO.getManufacturerID());
				DBLogin.getAnyConnection().commit();
			}
			catch(SQLException ex)
			{
				Debug.log(ex);
			}
			GUI.setDefaultCursors(this);
		}
	}
	public boolean isValidLocation(String str)
	{
		boolean bFound = false;
		// loads the warehouse list if it is not loaded yet
		getModelSize();
		if(whses != null)
		{
			// Both sides are trimmed and upper-cased, so ' ab1 ' matches a warehouse ID 'AB1'.
			str = str.trim().toUpperCase();
			for(CHSC_MANUFACTURER_WAREHOUSE whse : whses)
			{
				if(whse.getMFGWHSEID().toUpperCase().trim().equals(str)) 
				{ 
					bFound = true; 
					break; 
				}
			}
		}
		else
			bFound = true;
		
		return bFound;
	}
	/**
	 * Returns true, which lets getValues write the text back, when the text is blank or the
	 * ALLOWINVALIDSHIPDATA preference is Y (its default). Otherwise it returns true only for a
	 * known warehouse code.
	 */
	boolean shouldError()
	{
		boolean bFound = false;
		String str = getText();
		if(StringExtras.isBlankNULL(str)) { bFound = true; }
		else if(CHSC_PREFERENCES.getPreference("ALLOWINVALIDSHIPDATA", "Y").equals("Y"))
			bFound = true;
		else
			bFound = isValidLocation(str);
		return bFound;
	}
	public Object getElement(int n)
	{
		try
		{
			init();
			return whses[n];
		}
		catch(SQLException ex)
		{
			Debug.log(ex);
		}
		return null;
	}
	public int getModelSize()
	{
		try
		{
			init();
			return (whses == null) ? 0 : whses.length;
		}
		catch(SQLException ex)
		{
			Debug.log(ex);
		}
		return 0;
	}
	/**
	 * Offers a warehouse only when its 'ID city' text or its ship name starts with the typed
	 * prefix, ignoring case; typing 'ab' matches 'AB1 Dallas'. Otherwise returns null.
	 */
	public JMenuItem createMenuItem(Object o, String str)
	{
		str = str.toUpperCase();
		CHSC_MANUFACTURER_WAREHOUSE whses = (CHSC_MANUFACTURER_WAREHOUSE)o;
		String strID = whses.getMFGWHSEID() + " " + whses.getShipCity();
		if(strID.toUpperCase().startsWith(str))
			return new JMenuItem(strID);
		String strName = whses.getShipName();
		if(strName.toUpperCase().startsWith(str))
			return new JMenuItem(strName);
		return null;
	}
	public void selected(Object oItem)
	{
		try
		{
			CHSC_MANUFACTURER_WAREHOUSE whse = (CHSC_MANUFACTURER_WAREHOUSE)oItem;
	    setText(whse.getCode());
			updateTransitTime(whse);
		}
		catch(Exception ex)
		{
	    norian.util.Debug.getInstance().log(ex);
		}
	}
	void updateTransitTime() throws SQLException
	{
		// Looks up the typed code for the manufacturer that setRow stored.
		CHSC_MANUFACTURER_WAREHOUSE whse = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouse(context.getAnyConnection(), strManufacturerID, getText());
		updateTransitTime(whse);
	}
	/**
	 * The freight type's transit time takes precedence. The warehouse's estimated ship time is
	 * used only when no freight type is found or it reports -1. With a freight transit of 3 the
	 * cell shows '3'; with no freight type and a warehouse estimate of 5 it shows '5'. A null
	 * warehouse leaves the cell unchanged.
	 */
	void updateTransitTime(CHSC_MANUFACTURER_WAREHOUSE whse) throws SQLException
	{
		if(whse != null)
		{
			int nTT = -1;
			CHSC_FREIGHT_TYPE ft = CHSC_FREIGHT_TYPE.getFreightType(context.getAnyConnection(), strFreightType);
			if(ft != null)
			{
				nTT = ft.getTransitTime();
			}
			if(nTT == -1)
				nTT = whse.getEstimatedShipTime();
	    tfTransit.setText("" + nTT);
		}
	}
  public void setValues()
  {
    if(row != null)
		{
			CHSC_SHIPMENTLINE line = row.ship;
	    setText(line.getMFGWHSEID());
			if(isValidLocation(getText()))
			{
	    	getField().setForeground(Color.BLACK);
	    	getField().setToolTipText(null);
			}
			else
			{
	    	getField().setForeground(colorWarn);
	    	getField().setToolTipText("Location code is unknown");
			}
		}
		// Runs even when no row is bound; any failure, including data that setRow never stored, is
		// only logged.
		try
		{
			updateTransitTime();
		}
		catch(Exception ex)
		{
	    norian.util.Debug.getInstance().log(ex);
		}
  }

  public void getValues()
  {
		if(row != null)
		{
			if(shouldError())
			{
				CHSC_SHIPMENTLINE line = row.ship;
				switch(line.getDateType())
				{
					// A location entered on an acknowledged or scheduled line turns it into type
					// 2, with the ship date taken from the schedule date.
					case 0: // acknowledged
					case 1: // scheduled
						if(!StringExtras.isBlankNULL(getText()))
						{
							Date date = line.getScheduleDate();
							line.setDateType(2);
							line.setDateShipped(date);
							line.setMFGWHSEID(getText());
							row.tsr.getTransactionSet().fireAction(line, "Shiped");
						}
						break;
					case 2: // shipped
						// Clearing the location on a shipped line returns it to scheduled.
						if(StringExtras.isBlankNULL(getText()))
						{
							line.setDateType(1);
							row.tsr.getTransactionSet().fireAction(line, "Scheduled");
						}
						break;
				}
				// Written for every date type, and then the whole row is redisplayed so the other
				// cells show the new status.
				line.setMFGWHSEID(getText());
				row.setValues();
			}
		}
  }
}
