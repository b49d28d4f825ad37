/*
 * Presents a customer invoice as a transaction set by wrapping an order transaction set (set) and
 * one customer invoice. Most queries and updates pass straight through to the order set. Rows are
 * built lazily in getRows: each order row is wrapped by the subclass hook newRowWrapper, then
 * subclasses add invoice-only lines, and the result is cached in vRows until makeChanges or
 * restoreTransaction clears it. Totals are summed row by row with BDMath, while the profit and
 * deposit adjusters set auto-calculated invoice lines from amounts on the order's other customer
 * invoices. getTransactionXML writes the invoice, its lines, splits and shipments as XML, and
 * restoreTransaction removes the current rows and rebuilds them from that XML.
 */
package ingen.oasis.invoices;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.ICustomerWithRole;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.print.Styles;
import istad.sql.DBObject;
import istad.util.Internet;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;

import norian.util.Debug;
import norian.util.NString;
import norian.xml.doc.IXMLNode;

abstract public class TransactionSet implements ITransactionSet
{
	/**
	 * Action name that invoiceChanged passes to the order set's fireAction after an invoice row
	 * changes.
	 */
	public static final String ACTION_INVOICE_CHAGNED = "InvoiceChanged";
	/**
	 * The wrapped order transaction set. Most methods delegate to it without a null check, so it
	 * must be non-null for them to work.
	 */
	ingen.oasis.orders.TransactionSet set = null;
	/**
	 * The invoice being edited; it stays null when the constructor gets no invoice. save writes it
	 * before the order set, and recalculateTax recalculates it.
	 */
	CHSC_INVOICE invoiceCustomer = null;
	/**
	 * Optional invoice, stored in the form returned by the order set's translate;
	 * getReferencedInvoice falls back to the customer invoice while this is null.
	 */
	CHSC_INVOICE invoiceReference = null;
	/**
	 * Lazy cache of wrapped rows; null until getRows builds it and reset to null to force a
	 * rebuild. Every path that adds to it adds either a newRowWrapper result or a row that is
	 * already a TransactionSetRow, which is why other methods can cast its entries.
	 */
	ArrayList<ITransactionSetRow> vRows = null;
	
	@SuppressWarnings("javadoc")
	public void setNoActions(boolean bNoAction)
	{
		set.setNoActions(bNoAction);
	}

	@SuppressWarnings("javadoc")
	public boolean getNoActions()
	{
		return set.getNoActions();
	}
	
	@SuppressWarnings("javadoc")
	public void remove(ITransactionSetRow row)
	{
		// Drops the row from the cached list only; the order set and the PO line are untouched.
		// getRows must have run first, since vRows is built lazily.
		vRows.remove(row);
	}
	
	@SuppressWarnings("javadoc")
	public TransactionSet(ingen.oasis.orders.TransactionSet set, CHSC_INVOICE invoice) throws SQLException
	{
		
		this.set = set;
		// A new invoice is kept as passed. A saved one is looked up through the order set by its
		// DB ID and invoice ID, so invoiceCustomer need not be the object the caller passed.
		if(invoice != null)
			if(invoice.isNew())
				invoiceCustomer = invoice;
			else
				invoiceCustomer = getCustomerInvoice(invoice.getDBID(), invoice.getInvoiceID());
	}
	
	@SuppressWarnings("javadoc")
	public CHSC_INVOICE getReferencedInvoice()
	{
		if(invoiceReference == null)
			return getCustomerInvoice();
		
		return invoiceReference;
	}

	@SuppressWarnings("javadoc")
	public void setReferencedInvoice(CHSC_INVOICE invoice)
	{
		this.invoiceReference = translate(invoice);
	}

	@SuppressWarnings("javadoc")
	public void invoiceChanged(TransactionSetRow row)
	{
		// A change to a tax row skips recalculate, which recalculates the customer invoice's tax;
		// the change action is fired in both cases.
		if(!row.isTax())
			recalculate();

		getOrderTS().fireAction(row, ACTION_INVOICE_CHAGNED);
	}

	@SuppressWarnings("javadoc")
	public CHSC_INVOICE getCustomerInvoice(String strDBID, int nInvoiceID) throws SQLException
	{
		return set.getCustomerInvoice(strDBID, nInvoiceID);
	}

	/**
	 * Subclass hook that wraps an order row; a null result leaves the row out. getRows passes one
	 * shared set across every row and then hands it to addInoviceOnlyLines, while the addRow
	 * methods pass null.
	 */
	@SuppressWarnings("javadoc")
	protected abstract TransactionSetRow newRowWrapper(ITransactionSetRow row, HashSet<Integer> included) throws SQLException;
	
	@SuppressWarnings("javadoc")
	public ingen.oasis.orders.TransactionSet getOrderTS()
	{
		return set;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public ITransactionSetRow addRow()
	{
		// Builds the cache first, so vRows is non-null for the add below.
		getRows();
		ITransactionSetRow row = set.addRow();
		if(row != null)
		{
			try {
				// If wrapping throws, the exception is logged, nothing is cached, and the
				// unwrapped order row is returned. If the wrapper returns null, null is returned
				// even though the order set has already added its row.
				row = newRowWrapper(row, null);
				if(row != null)
					vRows.add(row);
			} catch (SQLException ex)
			{
				Debug.getInstance().log(ex);
			}
		}
		
		return row;
	}
	
	@SuppressWarnings("javadoc")
	public boolean removeRow(int nRow)
	{
		boolean bRemoved = false;
		// Only indexes below the cached row count are tried. The row leaves the cache only when
		// the customer PO reports that it removed the row's line; otherwise the method returns
		// false.
		if(nRow < getRows().size())
		{
			ITransactionSetRow rowR = vRows.get(nRow);
			if(getCustomerPO().removeLine(rowR.getCustomerPOLine()))
			{
				this.vRows.remove(rowR);
				bRemoved = true;
			}
		}
		
		return bRemoved;
	}
	
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addFreightRow();
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addRestockRow();
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addLotRow();
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addMiscRow();
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addTaxRow();
	@SuppressWarnings("javadoc")
	public abstract ITransactionSetRow addInvoiceOnlyItemRow();
	
	@SuppressWarnings("javadoc")
	public ITransactionSetRow addRow(int nLine)
	{
		// When no row or split matches, null is passed on to addRow(ITransactionSetRow).
		ITransactionSetRow rowR = getRowForLineUID(nLine);
		return addRow(rowR);
	}
	
	@SuppressWarnings("javadoc")
	public ITransactionSetRow getRowForLineUID(int nLine)
	{
		// Top-level rows are checked before their splits, and the first match on the PO line's UID
		// wins. A returned split is not itself an entry of vRows.
		for(ITransactionSetRow row : getRows())
		{
			if(row.getCustomerPOLine().getLineUID() == nLine)
				return row;
			
			// split?
			if(row.getSplits() != null)
				for(ITransactionSetRow rowSplit : row.getSplits())
					if(rowSplit.getCustomerPOLine().getLineUID() == nLine)
						return rowSplit;
		}
		
		
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public ITransactionSetRow addRow(ITransactionSetRow line)
	{
		getRows();
		
		ITransactionSetRow row = null;
		// An already-wrapped row is cached as is. Any other row is first added to the order set
		// and then wrapped.
		if(line instanceof TransactionSetRow)
			row = line;
		else
		{
			try
			{
				row = set.addRow(line);
				row = newRowWrapper(row, null);
			}
			catch(SQLException ex)
			{
				// On failure nothing is cached and null is returned.
				row = null;
				Debug.getInstance().log(ex);
			}
		}
		
		if(row != null)
		{
			vRows.add(row);
		}
		
		return row;
	}

	@SuppressWarnings("javadoc")
	public void moveRowUp(int nRow)
	{
		ITransactionSetRow line;
		// The PO line moves even when nRow is beyond the cache; the cached rows are swapped only
		// when both positions exist. For example, with 5 rows and nRow 2, the row at index 2 moves
		// to index 1.
		if(nRow > 0)
		{
			getCustomerPO().moveLineUp(nRow);
			
			if(nRow >= 1 && nRow < vRows.size())
			{
				line = vRows.remove(nRow);
				vRows.add(nRow - 1, line);
			}
		}
	}

	@SuppressWarnings("javadoc")
	public void moveRowDown(int nRow)
	{
		ITransactionSetRow line;
		if(nRow >= 0)
		{
			// With 5 rows and nRow 4, the PO line is still asked to move down, but the cache is
			// unchanged because index 4 is the last row.
			getCustomerPO().moveLineDown(nRow);
			
			if(nRow >= 0 && nRow < vRows.size() - 1)
			{
				line = vRows.remove(nRow);
				vRows.add(nRow + 1, line);
			}
		}
	}

	/**
	 * Returns the given line, or a new line added to the customer invoice when it is null. If
	 * adding fails, the exception is logged and null is returned.
	 */
	protected CHSC_INVOICELINE getOrNewCustomerInvoiceLine(CHSC_INVOICELINE lineCustomer)
	{
		if(lineCustomer == null)
		{
			try
			{
				lineCustomer = getCustomerInvoice().addLine(-1);
			}
			catch(Exception ex){Debug.getInstance().log(ex);}
		}

		return lineCustomer;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public Connection getConnection()
	{
		return set.getConnection();
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public UserContext getContext()
	{
		return set.getContext();
	}
	
	@SuppressWarnings("javadoc")
	public void setContext(UserContext context)
	{
		set.setContext(context);
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public CHSC_DISTRIBUTORS getDistributor()
	{
		return set.getDistributor();
	}

	@SuppressWarnings("javadoc")
	@Override
	public boolean isDirty()
	{
		return set.isDirty();
	}

	@SuppressWarnings("javadoc")
	public boolean hasShipping()
	{
		// True only if every row reports shipping, so an empty row list gives true. The cast holds
		// because vRows only receives TransactionSetRow instances.
		boolean bHasShipping = true;
		
		for(ITransactionSetRow row  : getRows())
			if(!((TransactionSetRow) row).hasShipping())
				bHasShipping = false;
			
		return bHasShipping;
	}
	
	@SuppressWarnings("javadoc")
	public boolean isValid()
	{
		// Stops at the first invalid row; no rows means valid.
		for(ITransactionSetRow row : getRows())
			if(!row.isValid())
				return false;
		
		return true;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public boolean save() throws SQLException
	{
		boolean bSaved = false;
		// Nothing is saved and false is returned when any row is invalid. The customer invoice is
		// saved before the order set, so an SQLException from the invoice stops the order set from
		// saving.
		if(isValid())
		{
			if(invoiceCustomer != null)
				invoiceCustomer.save(getConnection());
	
			set.save();
			
			bSaved = true;
		}
		
		return bSaved;
	}

	@SuppressWarnings("javadoc")
	@Override
	public CHSC_PO getCustomerPO()
	{
		return set.getCustomerPO();
	}

	@SuppressWarnings("javadoc")
	@Override
	public CHSC_PO getReferencedPO()
	{
		return set.getReferencedPO();
	}

	@SuppressWarnings("javadoc")
	public void setReferencedPO(CHSC_PO po)
	{
		set.setReferencedPO(po);
	}

	@SuppressWarnings("javadoc")
	@Override
	public ITransactionSetRow getRowByLineUID(int nLineUID)
	{
		ITransactionSetRow row = null;
		for(ITransactionSetRow rT : getRows())
		{
			// Matches only top-level rows by their own line UID, unlike getRowForLineUID, which
			// also searches splits through the PO line's UID.
			if(rT.getLineUID() == nLineUID)
			{
				row = rT;
				break;
			}
		}
		
		return row;
	}

	@SuppressWarnings("javadoc")
	public CHSC_INVOICE getCustomerInvoice()
	{
		return invoiceCustomer;
	}
	
	@SuppressWarnings("javadoc")
	public void recalculate()
	{
		recalculateTax();
	}
	
	@SuppressWarnings("javadoc")
	public void recalculateTax()
	{
		// Does nothing without a customer invoice; failures are logged, not thrown.
		if(invoiceCustomer != null)
		{
			try
			{
				invoiceCustomer.recalculate(getContext());
			}
			catch(Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public ArrayList<ITransactionSetRow> getRows()
	{
		// Built once. A row whose wrapping throws is logged and skipped, and if the invoice-only
		// step fails, the rows gathered so far are kept.
		if(vRows == null)
		{
			vRows = new ArrayList<ITransactionSetRow>();
			TransactionSetRow rowI;
			HashSet<Integer> hIncluded = new HashSet<Integer>();
			for(ITransactionSetRow row : set.getRows())
			{
				try
				{
					rowI = newRowWrapper(row, hIncluded);
					if(rowI != null)
						vRows.add(rowI);
				} catch (SQLException ex)
				{
					Debug.getInstance().log(ex);
				}
			}
			
			try {addInoviceOnlyLines(hIncluded);}
			catch(Exception ex){Debug.getInstance().log(ex);}
		}
		
		// Returns a shallow copy: changing the returned list leaves the cache alone, but the row
		// objects are shared.
		return (ArrayList<ITransactionSetRow>) vRows.clone();
	}
	
	@SuppressWarnings("javadoc")
	public ArrayList<ITransactionSetRow> getRowsClone()
	{
		// Yet another list holding the same row objects, copied from the copy getRows returns.
		ArrayList<ITransactionSetRow> al = new ArrayList<ITransactionSetRow>();
		for(ITransactionSetRow row : getRows())
			al.add(row);
		
		return al;
	}
	
	@SuppressWarnings("javadoc")
	public void fireAction(Object source, String strAction)
	{
		set.fireAction(source, strAction);
	}
	
	protected abstract void addInoviceOnlyLines(HashSet<Integer> hIncluded) throws SQLException;
	
	@SuppressWarnings("javadoc")
	@Override
	public ArrayList<ITransactionSetRow> getRowsForManufacturer(String strManufacturerID)
	{
		// A null manufacturer ID returns every row.
		if(strManufacturerID == null)
			return getRows();

		ArrayList<ITransactionSetRow> v = new ArrayList<ITransactionSetRow>();

		for(ITransactionSetRow row : getRows())
			if(StringExtras.isEqualNULL(strManufacturerID, row.getManufacturerID()))
				v.add(row);
		
		return v;
	}

	@SuppressWarnings("javadoc")
	@Override
	public ArrayList<ITransactionSetRow> getRowsForTransaction(DBObject dbo)
	{
		// A null object, or the customer invoice itself (compared by identity), selects every row;
		// any other object selects only BOM rows that contain it.
		if(dbo == null)
			return getRows();
		
		if(dbo == getCustomerInvoice())
			return getRows();

		ArrayList<ITransactionSetRow> v = new ArrayList<ITransactionSetRow>();
		
		for(ITransactionSetRow row : getRows())
			if(row.isBOM() && row.contains(dbo))
				v.add(row);
		
		return v;
	}

	@SuppressWarnings("javadoc")
	@Override
	public String[] getSONumbers(String strManufacturerID)
	{
		return set.getSONumbers(strManufacturerID);
	}

	@SuppressWarnings("javadoc")
	@Override
	public String[] getShipLocations(String strManufacturerID)
	{
		return set.getShipLocations(strManufacturerID);
	}

	@SuppressWarnings("javadoc")
	@Override
	public String[] getTrackingNumbers(String strManufacturerID)
	{
		return set.getTrackingNumbers(strManufacturerID);
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalSellPrice(CHSC_PO po, boolean bIncludeTax)
	{
		// Adds sell price × net quantity for each selected row, so rows of 10 × 3 and 5 × 2 give
		// 40. The total stays null when no row is summed, and bIncludeTax is not read.
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			BigDecimal bdE = BDMath.multiply(row.getSellPrice(), row.getNetQuantity());
			bd = BDMath.add(bd, bdE);
		}
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalCanceledSellPrice(CHSC_PO po, boolean bIncludeTax)
	{
		// Same product as getTotalSellPrice, but only cancelled rows are counted.
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			if(row.isCancelled())
			{
				BigDecimal bdE = BDMath.multiply(row.getSellPrice(), row.getNetQuantity());
				bd = BDMath.add(bd, bdE);
			}
		}
		
		return bd;
	}
	

	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalBuyPrice(CHSC_PO po)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			// Adds buy price × net quantity for each selected row; the total stays null when no
			// row is summed.
			BigDecimal bdE = BDMath.multiply(row.getBuyPrice(), row.getNetQuantity());
			bd = BDMath.add(bd, bdE);
		}
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalPriceInManufacturerCurrency(CHSC_PO po)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			// Each row adds (net price + overage) × net quantity: net price 8, overage 2 and
			// quantity 3 add 30.
			BigDecimal bdE = BDMath.multiply(norian.math.BDMath.add(row.getNetPrice(), row.getOverage()), row.getNetQuantity());
			bd = BDMath.add(bd, bdE);
		}
		
		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledBuyPrice(CHSC_PO po)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			if(row.isCancelled())
			{
				BigDecimal bdE = BDMath.multiply(row.getBuyPrice(), row.getNetQuantity());
				bd = BDMath.add(bd, bdE);
			}
		}
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalFreightCost(CHSC_PO po)
	{
		// Only the customer PO, compared by identity, gets a figure, taken from the invoice's
		// freight total; any other PO gets null.
		if(po == getCustomerPO())
			return getCustomerInvoice().getTotalFreight();
		
		return null;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalFreightSellPrice(CHSC_PO po)
	{
		if(po == getCustomerPO())
			return getCustomerInvoice().getTotalFreight();

		return null;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalTax(CHSC_PO po)
	{
		if(po == getCustomerPO())
			return getCustomerInvoice().getTotalTax();

		return null;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalMargin(CHSC_PO po)
	{
		// Margins are added per row without multiplying by quantity.
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			bd = BDMath.add(bd, row.getMargin());
		}
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledMargin(CHSC_PO po)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
		{
			if(row.isCancelled())
				bd = BDMath.add(bd, row.getMargin());
		}
		
		return bd;
	}

	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalOverage(CHSC_PO po, boolean bEstimateELineGroup)
	{
		BigDecimal bd = null;
		// bEstimateELineGroup is not read; each selected row's overage is added once.
		for(ITransactionSetRow row : getRowsForTransaction(po))
			bd = BDMath.add(bd, row.getOverage());

		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledOverage(CHSC_PO po, boolean bEstimateELineGroup)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
			if(row.isCancelled())
				bd = BDMath.add(bd, row.getOverage());

		return bd;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalCommission(CHSC_PO po, boolean bEstimateELineGroup)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
			bd = BDMath.add(bd, row.getOverage());
		
		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledCommission(CHSC_PO po, boolean bEstimateELineGroup)
	{
		BigDecimal bd = null;
		for(ITransactionSetRow row : getRowsForTransaction(po))
			if(row.isCancelled())
				bd = BDMath.add(bd, row.getOverage());
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalCustomerInvoiced(CHSC_PO po)
	{
		return getOrderTS().getTotalCustomerInvoiced(po);
	}
	

	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalCustomerCredited(CHSC_PO po)
	{
		return getOrderTS().getTotalCustomerCredited(po);
	}
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalVendorInvoiced(CHSC_PO po)
	{
		return getOrderTS().getTotalVendorInvoiced(po);
	}
	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalVendorCredited(CHSC_PO po)
	{
		return getOrderTS().getTotalVendorCredited(po);
	}
	

	@SuppressWarnings("javadoc")
	@Override
	public BigDecimal getTotalReceived(CHSC_PO po, boolean bCalculatedToDate)
	{
		// Only the customer PO with an invoice present gets the amount paid on that invoice. A
		// database error is logged and gives null.
		if(po == getCustomerPO())
		{
			if(getCustomerInvoice() != null)
			{
				try
				{
					return getCustomerInvoice().getAmountPaid(getConnection(), bCalculatedToDate);
				}
				catch(SQLException ex)
				{
					Debug.getInstance().log(ex);
					return null;
				}
			}
		}
		
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalPaid(CHSC_PO poP, boolean bCalculatedToDate)
	{
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalMaterialSellPrice(CHSC_INVOICE invoice)
	{
		// Checks for a missing order set before delegating.
		return getOrderTS() == null ? null : getOrderTS().getTotalMaterialSellPrice(invoice);
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalMaterialBuyPrice(CHSC_INVOICE invoice)
	{
		return getOrderTS().getTotalMaterialBuyPrice(invoice);
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalFreightCost(CHSC_INVOICE invoice)
	{
		// Invoice-based totals start at zero, so when no row matches they return 0 rather than
		// null. Freight cost adds each freight row's invoice net price without multiplying by
		// quantity.
		BigDecimal bd = Constants.bd0;
		for(ITransactionSetRow row : getRowsForTransaction(invoice))
		{
			TransactionSetRow tsr = (TransactionSetRow) row;
			if(tsr.isFreight())
				bd = BDMath.add(bd, tsr.getInvoiceNetPrice());
		}

		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalFreightSellPrice(CHSC_INVOICE invoice)
	{
		// Adds each freight row's invoice sell price, without quantity.
		BigDecimal bd = Constants.bd0;
		for(ITransactionSetRow row : getRowsForTransaction(invoice))
		{
			TransactionSetRow tsr = (TransactionSetRow) row;
			if(tsr.isFreight())
			{
				bd = BDMath.add(bd, tsr.getInvoiceSellPrice());
			}
		}

		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalMiscCost(CHSC_INVOICE invoice)
	{
		// Adds each misc row's invoice net price, starting from zero.
		BigDecimal bd = Constants.bd0;
		for(ITransactionSetRow row : getRowsForTransaction(invoice))
		{
			TransactionSetRow tsr = (TransactionSetRow) row;
			if(tsr.isMisc())
				bd = BDMath.add(bd, tsr.getInvoiceNetPrice());
		}

		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalMiscSellPrice(CHSC_INVOICE invoice)
	{
		BigDecimal bd = Constants.bd0;
		for(ITransactionSetRow row : getRowsForTransaction(invoice))
		{
			TransactionSetRow tsr = (TransactionSetRow) row;
			if(tsr.isMisc())
				bd = BDMath.add(bd, tsr.getInvoiceSellPrice());
		}

		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalRestockCost(CHSC_INVOICE invoice)
	{
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalRestockSellPrice(CHSC_INVOICE invoice)
	{
		BigDecimal bd = Constants.bd0;
		for(ITransactionSetRow row : getRowsForTransaction(invoice))
		{
			TransactionSetRow tsr = (TransactionSetRow) row;
			if(tsr.isRestock())
			{
				// Restock rows use invoice sell price × net quantity of the invoice quantity.
				BigDecimal bdE = BDMath.multiply(tsr.getInvoiceSellPrice(), tsr.getNetQuantity(tsr.getInvoiceQuantity()));
				bd = BDMath.add(bd, bdE);
			}
		}

		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalTax(CHSC_INVOICE invoice)
	{
		// Only the customer invoice itself, compared by identity, gets its tax total; any other
		// invoice gets null.
		if(invoice == getCustomerInvoice())
			return invoice.getTotalTax();
		
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalMargin(CHSC_INVOICE invoice)
	{
		// The invoice is translated through the order set before the margin is asked for.
		return getOrderTS() == null ? null : getOrderTS().getTotalMargin(set.translate(invoice));
	}
 
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledMargin(CHSC_INVOICE invoice)
	{
		return getOrderTS() == null ? null : getOrderTS().getTotalCanceledMargin(set.translate(invoice));
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalOverage(CHSC_INVOICE invoice, boolean bBOMTotal)
	{
		return getOrderTS() == null ? null : getOrderTS().getTotalOverage(invoice, bBOMTotal);
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCanceledEarnings()
	{
		return getOrderTS() == null ? null : getOrderTS().getTotalCanceledEarnings();
	}
	
	
	/**
	 * Lot and profit rows add the unit amount once, and note rows leave the total unchanged. Other
	 * rows add quantity × unit rounded half-up to cents: a current total of 10.00 with quantity 3
	 * and unit 1.005 gives 13.015, which becomes 13.02.
	 */
	BigDecimal addToWithQty(TransactionSetRow row, BigDecimal bdCurrent, BigDecimal bdUnit)
	{
		BigDecimal bd;

		if(row.isLot() || row.isProfit())
			bd = BDMath.add(bdCurrent, bdUnit);
		else if(row.isNote() || row.isINote())
			bd = bdCurrent;
		else
		{
			bd = BDMath.add(bdCurrent, BDMath.multiply(row.getNetQuantity(row.getInvoiceQuantity()), bdUnit));
			if(bd != null)
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		
		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getTotalCommission(CHSC_INVOICE invoice)
	{
		return getOrderTS() == null ? null : getOrderTS().getTotalCommission(invoice);
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalReceived(CHSC_INVOICE invoice, boolean bCalculatedToDate)
	{
		// Only the customer invoice, compared by identity, gets an amount; a database error is
		// logged and gives null.
		if(invoice == getCustomerInvoice())
		{
			try
			{
				return getCustomerInvoice().getAmountPaid(getConnection(), bCalculatedToDate);
			
			} catch (SQLException ex)
			{
				Debug.getInstance().log(ex);
			}
		}
		
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalPaid(CHSC_INVOICE invoiceP, boolean bCalculatedToDate)
	{
		return null;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getRemainingRatio()
	{
		// The base ratio is 1, so the profit and deposit lines use the full amount unless a
		// subclass overrides it.
		return Constants.bd1;
	}

	// sums the profit rows of the order transaction set
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalProfit()
	{
		BigDecimal bd = null;
		// Reads the order set's rows, not this set's cache; the result is null when there is no
		// profit row.
		for(ITransactionSetRow row : getOrderTS().getRows())
			if(row.isProfit())
				bd = BDMath.add(bd, row.getMargin());

		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getAvailableProfit()
	{
		// Starts from the total profit and subtracts the net price of every overage line on the
		// order's other customer invoices. The current invoice is recognised by invoice ID and
		// DBID. For example, profit 500 with overage lines of 120 and 80 elsewhere leaves 300. A
		// customer invoice must be present.
		BigDecimal bd = getTotalProfit();
		for(CHSC_INVOICE inv : getOrderTS().getCustomerInvoices())
		{
			if(inv.getInvoiceID() == getCustomerInvoice().getInvoiceID() && inv.getDBID().equals(getCustomerInvoice().getDBID()))
				continue;
			
			for(int nIndex = 0; nIndex < inv.getRowCount(); nIndex++)
			{
				CHSC_INVOICELINE line = inv.getLine(nIndex);
				if(line.isOverage())
					bd = BDMath.subtract(bd, line.getNetPrice());
			}
		}
		
		return bd;
	}
	
	@SuppressWarnings("javadoc")
	public void adjustProfitLine()
	{

		BigDecimal bd = this.getTotalProfit();
		// Runs only when the total profit is non-null and non-zero. The last profit row found
		// supplies the line, and no line is created when none exists.
		if(bd != null && bd.doubleValue() != 0)
		{
			BigDecimal bdAvailable = getAvailableProfit();
			
			try
			{
				CHSC_INVOICELINE lineCustomer = null;
				for(ITransactionSetRow row : getRows())
				{
					TransactionSetRow tsr = (TransactionSetRow) row;
					if(tsr.isProfit())
						lineCustomer = tsr.getCustomerInvoiceLine();
				}
				
				// Only an auto-calculated line is changed. Its net price is the total profit times
				// the ratio, with only the ratio rounded to cents, so 250.456 × 1.00 gives
				// 250.45600.
				if(lineCustomer != null && lineCustomer.isAutoCalculate())
				{
					lineCustomer.setPartNumber("Profit available " + Styles.getInstance().CFormat(bdAvailable));
					lineCustomer.setNetPrice(bd.multiply(this.getRemainingRatio().setScale(2, BigDecimal.ROUND_HALF_UP)));
				}
			}
			catch(Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
	}
	
	@SuppressWarnings("javadoc")
	public TransactionSetRow adjustProfitLine_newRow(CHSC_INVOICELINE lineCustomer) throws SQLException
	{
		return null;
	}
	
	@SuppressWarnings("javadoc")
	public BigDecimal getTotalForAllDepositInvoices()
	{
		// Adds the non-null deposit-line net prices from the order's other deposit invoices,
		// skipping null invoices and the current invoice. With no customer invoice, every invoice
		// is skipped and the result is null.
		BigDecimal bd = null;
		for(CHSC_INVOICE inv : getOrderTS().getCustomerInvoices())
		{
			if(getCustomerInvoice() == null)
				continue;
			
			if(inv == null || (inv.getInvoiceID() == getCustomerInvoice().getInvoiceID() && inv.getDBID().equals(getCustomerInvoice().getDBID())))
				continue;
			
			if(inv.isDepositInvoice())
			{
				for(int nIndex = 0; nIndex < inv.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE line = inv.getLine(nIndex);
					if(line.isDeposit())
						if(line.getNetPrice() != null)
							bd = BDMath.add(bd, line.getNetPrice());
				}
			}
		}
		
		
		return bd;
	}

	@SuppressWarnings("javadoc")
	public BigDecimal getAvailableDeposit()
	{
		// Unlike getTotalForAllDepositInvoices, this counts deposit lines on every other invoice,
		// not only deposit invoices.
		BigDecimal bd = null;
		for(CHSC_INVOICE inv : getOrderTS().getCustomerInvoices())
		{
			if(inv.getInvoiceID() == getCustomerInvoice().getInvoiceID() && inv.getDBID().equals(getCustomerInvoice().getDBID()))
				continue;
			
				
			for(int nIndex = 0; nIndex < inv.getRowCount(); nIndex++)
			{
				CHSC_INVOICELINE line = inv.getLine(nIndex);
				if(line.isDeposit())
					bd = BDMath.add(bd, line.getNetPrice());
			}

		}
		
		return bd;
	}
	
	
	@SuppressWarnings("javadoc")
	public void adjustDepositLine()
	{
		BigDecimal bd = getTotalForAllDepositInvoices();
		// Runs only when the deposit total is non-null and non-zero.
		if(bd != null && bd.doubleValue() != 0)
		{
			BigDecimal bdAvailable = getAvailableDeposit();
			
			try
			{
				CHSC_INVOICELINE lineCustomer = null;
				for(ITransactionSetRow row : getRows())
				{
					TransactionSetRow tsr = (TransactionSetRow) row;
					if(tsr.getCustomerInvoiceLine() != null)
					{
						if(tsr.getCustomerInvoiceLine().isDeposit())
							lineCustomer = tsr.getCustomerInvoiceLine();
					}
				}
				
				// The last deposit line found on a row is used. If there is none, a new line with
				// quantity code D, quantity 1 and auto-calculation is added to the invoice, and
				// the subclass's wrapper row for it is added.
				if(lineCustomer == null)
				{
					lineCustomer = this.getCustomerInvoice().addLine(-1);
				
					lineCustomer.setQuantityCode("D");
					lineCustomer.setQuantity(1);
					lineCustomer.setAutoCalculate();
					
					addRow(adjustDepositLine_newRow(lineCustomer));
				}
				
				// Only an auto-calculated line is changed. The final price is the deposit total
				// times the ratio, rounded half-up to cents and negated, so a total of 1234.567 at
				// ratio 1 becomes -1234.57.
				if(lineCustomer.isAutoCalculate())
				{
					lineCustomer.setNetPrice(BigDecimal.ZERO);
					lineCustomer.setPartNumber("Deposit available " + Styles.getInstance().CFormat(bdAvailable));
					lineCustomer.setNetPrice(bd.multiply(this.getRemainingRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).negate());
				}
			}
			catch(Exception ex)
			{
				Debug.getInstance().log(ex);
			}
		}
	}

	@SuppressWarnings("javadoc")
	public TransactionSetRow adjustDepositLine_newRow(CHSC_INVOICELINE lineCustomer) throws SQLException
	{
		// The base version returns null; subclasses supply the row that adjustDepositLine adds.
		return null;
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public CHSC_PO translate(CHSC_PO po)
	{
		return set.translate(po);
	}
	
	@SuppressWarnings("javadoc")
	public CHSC_INVOICE translate(CHSC_INVOICE inv)
	{
		return set.translate(inv);
	}
	
	@SuppressWarnings("javadoc")
	public void makeChanges() throws SQLException 
	{
		// rebuild the rows so they show the proper count
		vRows = null;
		// getRows rebuilds the cache from the order set.
		getRows();
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public void updateEstimated()
	{
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public CHSC_PO_STATUS getSuggestedStatus(CHSC_PO po) throws SQLException
	{
		// A PO already in the closed status stays closed. The PO that is identical to this
		// invoice's PO gets the invoiced status, and every other PO gets the order set's
		// suggestion.
		CHSC_PO_STATUS statusClosed = CHSC_PO_STATUS.getClosedStatus(getConnection());
		if(statusClosed != null && statusClosed.getStatusID() == po.getStatus())
			return statusClosed;
		
		if(invoiceCustomer != null && po == invoiceCustomer.getPO(getContext()))
			return CHSC_PO_STATUS.getInvoicedStatus(getConnection());
		else
			return getOrderTS().getSuggestedStatus(po);
	}

	@SuppressWarnings("javadoc")
	@Override
	public ArrayList<IAssignedRepresentative> getRepresentatives(DBObject dbo) throws Exception
	{
		return getOrderTS().getRepresentatives(dbo);
	}

	@SuppressWarnings("javadoc")
	@Override
	public void setRepresentatives(DBObject dbo, ArrayList<IAssignedRepresentative> v) throws Exception
	{
		getOrderTS().setRepresentatives(dbo, v);
	}
	
	@SuppressWarnings("javadoc")
	@Override
	public ArrayList<ISalesAccountCredit> getSalesAccounts(DBObject dbo) throws Exception
	{
		return getOrderTS().getSalesAccounts(dbo);
	}

	@SuppressWarnings("javadoc")
	@Override
	public void setSalesAccounts(DBObject dbo, ArrayList<ISalesAccountCredit> v) throws Exception
	{
		getOrderTS().setSalesAccounts(dbo, v);
	}

	CHSC_PO translatePOI(DBObject dbo)
	{
		// Only for an invoice: the invoice is translated, its PO fetched and then translated. Any
		// other object or a failure gives null, and callers then pass the object to the order set
		// unchanged.
		CHSC_PO po = null;
		
		if(dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE inv = (CHSC_INVOICE) dbo;
			inv = translate(inv);
			
			if(inv != null)
			{
				try {
					po = inv.getPO(getContext());
					po = translate(po);
				} catch (Exception ex) {
					Debug.getInstance().log(ex);
				}
			}
		}
	
		return po;
	}
	
	@SuppressWarnings("javadoc")
	public boolean isSalesClosed(DBObject dbo)
	{
		CHSC_PO po;
		boolean b = false;
		// The order set receives the invoice's PO when one is found, otherwise the object as
		// given.
		if((po = translatePOI(dbo)) != null)
			b = getOrderTS().isSalesClosed(po);
		else
			b = getOrderTS().isSalesClosed(dbo);
			
		return b;
	}
	
	@SuppressWarnings("javadoc")
	public void setSalesClosed(DBObject dbo, boolean b)
	{
		CHSC_PO po;
		// Routed like isSalesClosed: the invoice's PO when found, otherwise the object itself.
		if((po = translatePOI(dbo)) != null)
			getOrderTS().setSalesClosed(po, b);
		else
			getOrderTS().setSalesClosed(dbo, b);
	}
	
	@SuppressWarnings("javadoc")
	public boolean isReceiveableClosed(DBObject dbo)
	{
		CHSC_PO po;
		boolean b = false;
		if((po = translatePOI(dbo)) != null)
			b = getOrderTS().isReceiveableClosed(po);
		else
			b = getOrderTS().isReceiveableClosed(dbo);
			
		return b;
	}
	
	@SuppressWarnings("javadoc")
	public void setReceiveableClosed(DBObject dbo, boolean b)
	{
		CHSC_PO po;
		if((po = translatePOI(dbo)) != null)
			getOrderTS().setReceiveableClosed(po, b);
		else
			getOrderTS().setReceiveableClosed(dbo, b);
	}
	
	@SuppressWarnings("javadoc")
	public ArrayList<ICustomerWithRole> getSpecifiers() throws SQLException
	{
		return getOrderTS().getSpecifiers();
	}
	
	@SuppressWarnings("javadoc")
	public void setSpecifiers(ArrayList<ICustomerWithRole> v)
	{
		getOrderTS().setSpecifiers(v);
	}

	@SuppressWarnings("javadoc")
	public boolean isCustomerOrderTransmitted()
	{
		// The customer PO's transmitted value is converted from text to a boolean.
		return NString.convertStringToBoolean(getCustomerPO().getTransmitted());
	}
	
	@SuppressWarnings("javadoc")
	public String getTransactionXML()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<TRANSACTION>\n");
		
		// A customer invoice is required, as getDBOXML reads the table name from the object. The
		// rows are then written in order: invoice line, splits with their shipment splits, then
		// shipments. A row or split without an invoice line of its own (a row that only holds its
		// invoiced splits) writes no line.
		getDBOXML(sb, getCustomerInvoice());
		
		for(ITransactionSetRow tRow : getRows())
		{
			TransactionSetRow row = (TransactionSetRow) tRow;
			if(row.getCustomerInvoiceLine() != null)
				getDBOXML(sb, row.getCustomerInvoiceLine());
			
			if(tRow.getSplits() != null)
			{
				if(!tRow.getSplits().isEmpty())
				{
					for(ITransactionSetRow split : row.getSplits())
					{
						TransactionSetRow rowSplit = (TransactionSetRow) split;
						if(rowSplit.getCustomerInvoiceLine() != null)
							getDBOXMLSplit(sb, rowSplit.getCustomerInvoiceLine());
						
						if(rowSplit.getShipments() != null && !rowSplit.getShipments().isEmpty())
							for(CHSC_SHIPMENTLINE sl : rowSplit.getShipments())
								getDBOXMLShipmentSplit(sb, sl);
					}
				}
			}
			
			if(row.getShipments() == null || row.getShipments().isEmpty())
				continue;
			
			// Top-level shipments are written under their own table name. restoreTransaction looks
			// for them under CHSC_SHIPMENTLINE, so the round trip depends on that table name.
			for(CHSC_SHIPMENTLINE sl : row.getShipments())
				getDBOXML(sb, sl);
		}
		
		sb.append("</TRANSACTION>\n");
		return sb.toString();
	}
	
	protected void getDBOXML(StringBuilder sb, DBObject dbo)
	{
		// Each selected column becomes an element. A null value is written as an empty element
		// with NULL="1", for example <QTY NULL="1" ></QTY>, which restoreTransaction reads back as
		// null. Other values go through Internet.normalize.
		sb.append("<" + dbo.getTableName() + ">\n");
		String strField, value; 
		String[] strs = dbo.getSelectListColumnNames();
		for(int nIndex = 0; nIndex < strs.length; nIndex++)
		{
			strField = strs[nIndex];
			value = dbo.get(strField);
			
			sb.append("<" + strField);
			if(value == null)
				sb.append(" NULL=\"1\" ");
			
			sb.append(">");
			if(value != null)
				sb.append(Internet.normalize(value));
			
			sb.append("</" + strField + ">\n");
		}
		
		sb.append("</" + dbo.getTableName() + ">\n");
	}

	protected void getDBOXMLSplit(StringBuilder sb, DBObject dbo)
	{
		// Uses the fixed element name CHSC_POLINE_SPLIT instead of the table name;
		// restoreTransaction adds these back as lines on the customer invoice.
		sb.append("<CHSC_POLINE_SPLIT>\n");
		String strField, value; 
		String[] strs = dbo.getSelectListColumnNames();
		for(int nIndex = 0; nIndex < strs.length; nIndex++)
		{
			strField = strs[nIndex];
			value = dbo.get(strField);
			
			sb.append("<" + strField);
			if(value == null)
				sb.append(" NULL=\"1\" ");
			
			sb.append(">");
			if(value != null)
				sb.append(Internet.normalize(value));
			
			sb.append("</" + strField + ">\n");
		}
		sb.append("</CHSC_POLINE_SPLIT>\n");
	}
	
	protected void getDBOXMLShipmentSplit(StringBuilder sb, DBObject dbo)
	{
		// Uses the fixed element name CHSC_SHIPMENTLINE_SPLIT; restoreTransaction attaches these
		// to the split found by PARENTLINEUID.
		sb.append("<CHSC_SHIPMENTLINE_SPLIT>\n");
		String strField, value; 
		String[] strs = dbo.getSelectListColumnNames();
		for(int nIndex = 0; nIndex < strs.length; nIndex++)
		{
			strField = strs[nIndex];
			value = dbo.get(strField);
			
			sb.append("<" + strField);
			if(value == null)
				sb.append(" NULL=\"1\" ");
			
			sb.append(">");
			if(value != null)
				sb.append(Internet.normalize(value));
			
			sb.append("</" + strField + ">\n");
		}
		sb.append("</CHSC_SHIPMENTLINE_SPLIT>\n");
	}

	/**
	 * Rebuilds the transaction from the XML written by getTransactionXML. First every shipment and
	 * row, and the splits' lines, are removed, then the lines (the splits' too) are restored and the
	 * rows rebuilt, then the restored split lines' shipments are replaced and the shipments added.
	 * Shipments come last so their PARENTLINEUID lookup can find the restored rows and splits.
	 */
	public void restoreTransaction(IXMLNode nRoot) throws Exception
	{
		// delete all shipments and rows
		TransactionSetRow tRow;
		// Iterates over a copy, as removing rows changes the cache.
		ArrayList<ITransactionSetRow> alRows = getRowsClone();
		for(ITransactionSetRow row : alRows)
		{
			tRow = (TransactionSetRow) row;
			
			// The shipment list is copied because removeShipment changes the list being walked.
			ArrayList<CHSC_SHIPMENTLINE> alLines = (ArrayList<CHSC_SHIPMENTLINE>) tRow.getShipments().clone();
			for(CHSC_SHIPMENTLINE shipment : alLines)
				tRow.removeShipment(shipment);
			
			tRow.remove();
			
			// The splits' lines go too, as they are restored from the XML below.
			for(ITransactionSetRow split : tRow.getSplits())
				split.remove();
		}
		
		// now rebuild from the XML
		for(IXMLNode nTable : nRoot.getChildren())
		{
			String strField;
			// Only invoice and line elements are handled here. Other elements, shipments among
			// them, are ignored in this pass and read further down.
			switch(nTable.getNodeName())
			{
			case "CHSC_INVOICE":
				for(IXMLNode nField : nTable.getChildren())
				{
					strField = nField.getNodeName();
					
					// A field marked NULL="1" is set to null; any other field gets its text.
					if(NString.equals(nField.getAttributeValue("NULL"), "1"))
						getCustomerInvoice().setByName(strField, null);
					else
						getCustomerInvoice().setByName(strField, nField.getNodeValue());
				}
				break;
				
			case "CHSC_INVOICELINE":
			case "CHSC_POLINE_SPLIT":
				// The removed rows are gone, so each stored line, a split's line too, goes back onto
				// the customer invoice; the rows and their splits are rebuilt from the order rows and
				// these lines below.
				CHSC_INVOICELINE line = getCustomerInvoice().addLine(-1);
				for(IXMLNode nField : nTable.getChildren())
				{
					strField = nField.getNodeName();
					if(NString.equals(nField.getAttributeValue("NULL"), "1"))
						line.setByName(strField, null);
					else
						line.setByName(strField, nField.getNodeValue());
				}
				break;
			}
		}
		
		// rebuild the rows, so each restored line is wrapped with its order row
		vRows = null;
		
		// The shipments of the restored split lines go, as they are restored from the XML below.
		for(ITransactionSetRow row : getRows())
			for(ITransactionSetRow split : row.getSplits())
				for(CHSC_SHIPMENTLINE shipment : (ArrayList<CHSC_SHIPMENTLINE>) split.getShipments().clone())
					split.removeShipment(shipment);
		
		// add the shipments
		for(IXMLNode nTable : nRoot.getNodeAtPathAL("CHSC_SHIPMENTLINE"))
		{
			// Looks for a top-level row only; when none has that line UID, a new row is added and
			// takes the shipment.
			ITransactionSetRow row = getRowByLineUID(nTable.getNodeIntValueAtPath("PARENTLINEUID"));
			if(row == null)
				row = addRow();
			
			CHSC_SHIPMENTLINE line = row.newShipment();
			String strField;
			for(IXMLNode nField : nTable.getChildren())
			{
				strField = nField.getNodeName();
				if(NString.equals(nField.getAttributeValue("NULL"), "1"))
					line.setByName(strField, null);
				else
					line.setByName(strField, nField.getNodeValue());
			}
		}
		
		// add the splits' shipments, each to the split whose order line is its PARENTLINEUID; one
		// whose split is not found is skipped
		for(IXMLNode nTable : nRoot.getNodeAtPathAL("CHSC_SHIPMENTLINE_SPLIT"))
		{
			// Unlike the loop above, this lookup also searches splits through the PO line's UID.
			ITransactionSetRow row = getRowForLineUID(nTable.getNodeIntValueAtPath("PARENTLINEUID"));
			if(row == null)
				continue;
			
			CHSC_SHIPMENTLINE line = row.newShipment();
			String strField;
			for(IXMLNode nField : nTable.getChildren())
			{
				strField = nField.getNodeName();
				if(NString.equals(nField.getAttributeValue("NULL"), "1"))
					line.setByName(strField, null);
				else
					line.setByName(strField, nField.getNodeValue());
			}
		}
		
		// Marks the referenced invoice, or the customer invoice when none is set, as dirty.
		getReferencedInvoice().setDirty(true);
	}

}
