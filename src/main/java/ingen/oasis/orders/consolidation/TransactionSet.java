/*
 * Consolidation transaction set built around a single customer PO and flagged as a base, resale,
 * non-invoice, non-commissioned set. Shipment, pick, sales-order, location and tracking queries
 * are delegated to the inherited customer side. Customer invoices are always empty, while vendor
 * invoices come from the customer side. Representatives and sales accounts are loaded lazily on
 * the first get or set and are written back on save only if they were loaded.
 */
package ingen.oasis.orders.consolidation;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.TSAccounts;
import ingen.oasis.orders.TSRepresentatives;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.math.BDMath;
import istad.sql.DBObject;
import istad.util.Debug;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

public class TransactionSet extends ingen.oasis.orders.TransactionSet
{
	TSRepresentatives reps;
	TSAccounts accounts;

	/**
	 * A lookup failure is logged and yields null, so callers must handle a null manufacturer.
	 */
	public CHSC_MANUFACTURERS getManufacturer()
	{
		CHSC_MANUFACTURERS mfg = null;
		try
		{
			mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), getCustomerPO().getManufacturerID());
		} catch (SQLException ex)
		{
			Debug.log(ex);
		}
		return mfg;
	}

	/**
	 * Finds POs linked to this customer PO through trigger rows of type 2 that match its DBID and
	 * POID. IDs the factory cannot resolve to a PO are skipped.
	 */
	public ArrayList<CHSC_PO> getCustomerPOs() throws SQLException
	{
		ResultSet res = getContext().getAnyConnection().createStatement().executeQuery(
				" SELECT DBID, POID "
				+" FROM CHSC_PO_TRIGGER "
				+" WHERE TriggerTType = 2"
				+" AND TriggerDBID = "+CHSC_PO.quote(getCustomerPO().getDBID())
				+" AND TriggerPOID = "+getCustomerPO().getPOID());
		ArrayList<CHSC_PO> v = new ArrayList<CHSC_PO>();
		while (res.next())
		{
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(getContext(), res.getString(1), res.getInt(2));
			if (po != null)
				v.add(po);
		}
		CHSC_PO.close(res);
		return v;
	}

	/**
	 * Reports freight cost as the freight sell price of the PO.
	 */
	public BigDecimal getTotalFreightCost(CHSC_PO po)
	{
		return getTotalFreightSellPrice(po);
	}

	@Override
	public ArrayList<CHSC_INVOICE> getCustomerInvoices()
	{
		return new ArrayList<CHSC_INVOICE>();
	}

	@Override
	public ArrayList<CHSC_INVOICE> getVendorInvoices()
	{
		return setCustomer.getInvoices();
	}

	@Override
	public boolean isDirty()
	{
		if (super.isDirty())
			return true;

		return false;
	}

	@Override
	public boolean save() throws SQLException
	{
		return super.save();
	}

	/**
	 * Starts from a newly created PO stamped with a fixed data version.
	 */
	public TransactionSet(UserContext context) throws SQLException
	{
		super(context, CHSC_PO_Factory.getInstance().newCHSC_PO(context, false));
		getCustomerPO().setDataVersion(270000);
	}

	public TransactionSet(UserContext context, CHSC_PO poCustomer) throws SQLException
	{
		super(context, poCustomer);
	}

	@Override
	public boolean isBaseTS()
	{
		return true;
	}

	@Override
	public boolean isInvoiceTS()
	{
		return false;
	}

	@Override
	public boolean isResell()
	{
		return true;
	}

	@Override
	public boolean isCommissioned()
	{
		return false;
	}

	@Override
	public String[] getSONumbers(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		setCustomer.getSONumbers(hs);
		return istad.util.HashSet.getAndSortKeys(hs);
	}

	@Override
	public String [] getShipLocations(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		setCustomer.getShipLocations(hs);
		return istad.util.HashSet.getAndSortKeys(hs);
	}

	@Override
	public String [] getTrackingNumbers(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		setCustomer.getTrackingNumbers(hs);
		return	istad.util.HashSet.getAndSortKeys(hs);
	}

	/**
	 * A negative location appends the row; otherwise it is inserted at that index, shifting later
	 * rows.
	 */
	@Override
	protected TransactionSetRow addRow(int nLocation, CHSC_POLINE line) throws SQLException
	{
		TransactionSetRow row = new TransactionSetRow(this, line);
		if (nLocation < 0)
			vRows.add(row);
		else
			vRows.add(nLocation, row);
		return row;
	}

	@Override
	public TransactionSetRow addRow(ITransactionSetRow line)
	{
		TransactionSetRow row = null;
		// nLine stays -1, so the new PO line and its row always go at the end. A SQLException is
		// logged and the method returns null.
		int nLine = -1;
		if (line != null)
			line.getCustomerPOLine();
		try
		{
			CHSC_POLINE lineNew = getCustomerPO().addLine(nLine);
			row = addRow(nLine, lineNew);
		} catch (SQLException ex)
		{
			Debug.log(ex);
		}
		return row;
	}

	public ArrayList<CHSC_WHSE_PICKLINE> getVendorPick(CHSC_POLINE lineCustomer)
	{
		// Returns null for a null line; otherwise returns the pick lines keyed by the line's UID.
		return lineCustomer == null
				? null
				: setCustomer.getPickLinesForOrder(lineCustomer.getLineUID());
	}

	public ArrayList<CHSC_INVOICELINE> getVendorInvoiceLines(CHSC_POLINE lineCustomer)
	{
		return new ArrayList<CHSC_INVOICELINE>();
	}

	public ArrayList<CHSC_SHIPMENTLINE> getOwnedInventoryShipmentLines(CHSC_POLINE lineCustomer)
	{
		// Owned-inventory and vendor shipment lines come from the same per-line lookup.
		return setCustomer.getShipmentLinesForThisOrder(lineCustomer.getLineUID());
	}

	public ArrayList<CHSC_SHIPMENTLINE> getVendorShipmentLines(CHSC_POLINE lineCustomer)
	{
		return setCustomer.getShipmentLinesForThisOrder(lineCustomer.getLineUID());
	}

	public CHSC_SHIPMENTLINE newShipment(CHSC_POLINE line)
	{
		// Reference comparison: only lines belonging to this set's own customer PO object get a
		// shipment line; any other line gets null.
		if (getCustomerPO() == line.getPO())
			return setCustomer.newShipment(line);
		else
			return null;
	}

	@Override
	public boolean shouldClose(CHSC_PO po)
	{
		// A transmitted PO closes once the customer invoiced total reaches the total sell price.
		// For example, a total of 100 closes at an invoiced total of 100 but not at 99.99.
		if (getCustomerPO().isTransmitted())
		{
			BigDecimal bdPOTotal = getTotalSellPrice(true);
			BigDecimal bdInvoiceTotal = getTotalCustomerInvoiced(getCustomerPO());
			return BDMath.greaterThanEqual(bdInvoiceTotal, bdPOTotal);
		} else
			return false;
	}

	@Override
	public int getMaxShipmentKind(CHSC_PO po)
	{
		// Returns the highest date type among the shipment lines, or -1 when there is no shipment
		// or it has no lines. Date types 1, 3 and 2 give 3.
		int nRC = -1;
		CHSC_SHIPMENT ship = getShipment(getCustomerPO());
		if (ship != null)
		{
			for (int nIndex=0; nIndex<ship.getRowCount(); nIndex++)
			{
				CHSC_SHIPMENTLINE line = ship.getLine(nIndex);
				if (line.getDateType() > nRC)
					nRC = line.getDateType();
			}
		}
		return nRC;
	}

	@Override
	public boolean suggestInvoiced(CHSC_PO po)
	{
		return getVendorInvoices().size() > 0;
	}



	@Override
	protected void saveReps() throws SQLException
	{
		if (reps != null)
			reps.saveReps();
	}

	@Override
	public ArrayList<IAssignedRepresentative> getRepresentatives(DBObject dbo) throws SQLException
	{
		// Representatives are loaded on first access, and saveReps writes them back only if this
		// has happened.
		if (reps == null)
			reps = new TSRepresentatives(getContext(), this.getCustomerPO());
		return reps.getRepresentatives();
	}

	@Override
	public void setRepresentatives(DBObject dbo, ArrayList<IAssignedRepresentative> v) throws SQLException
	{
		if (reps == null)
			reps = new TSRepresentatives(getContext(), this.getCustomerPO());
		reps.setRepresentatives(v);
	}

	@Override
	protected void saveAccounts() throws SQLException
	{
		if (accounts != null)
			accounts.saveAccounts();
	}

	@Override
	public ArrayList<ISalesAccountCredit> getSalesAccounts(DBObject dbo) throws SQLException
	{
		if (accounts == null)
			accounts = new TSAccounts(getContext(), this.getCustomerPO());
		return accounts.getSalesAccounts();
	}

	@Override
	public void setSalesAccounts(DBObject dbo, ArrayList<ISalesAccountCredit> v)
	{
		if (accounts == null)
			accounts = new TSAccounts(getContext(), this.getCustomerPO());
		accounts.setSalesAccounts(v);
	}
}
