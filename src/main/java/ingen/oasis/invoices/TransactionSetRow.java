/*
 * Pairs one customer invoice line with an order-side row (`row`) and the TransactionSet that owns
 * it. Most order attributes are read from and written through to `row`. Invoice values such as
 * quantity, price, part number, note and quantity code live on `lineCustomer`, and the invoice
 * setters report each edit back to the set through invoiceChanged. The class gathers the order
 * row's invoice lines, groups them into customer/vendor pairs, totals invoiced quantities with
 * credits left out, and estimates commission, overage and margin from order and PO figures. Split
 * rows registered through addSplit take part in the shipping check and the commission estimate.
 */
package ingen.oasis.invoices;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.quotes.BuildAttributeView;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.math.BDMath;
import istad.math.Constants;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import norian.util.Debug;
import norian.util.NString;

/**
 * Subclasses decide whether the row counts as a customer or vendor invoice and supply the vendor
 * invoice line.
 */
public abstract class TransactionSetRow implements ITransactionSetRow
{
	/**
	 * Read once when the class loads. It picks the price used in commission and overage ratios:
	 * the sell price when true, the buy price otherwise. When true, it also limits those sums to
	 * lines on sell invoices.
	 */
	static boolean							bManufacturer = istad.chs.specialization.Specialization
			.getApplication().isManufacturer();

	/**
	 * Precision argument passed to BDMath.divide when an average rate is derived from PO totals.
	 */
	public static final int					E_MATH = 8;
	/**
	 * Owning set; remove() takes this row out of its vRows, and the invoice setters notify it.
	 */
	TransactionSet							set;
	/**
	 * Invoice of lineCustomer, fixed at construction; null whenever lineCustomer was null.
	 */
	CHSC_INVOICE							invoice;
	/**
	 * Order-side row that most getters and setters delegate to. Null is tolerated by the getters
	 * but not by most setters.
	 */
	ITransactionSetRow					row;	// order row
	CHSC_INVOICELINE						lineCustomer;	// line for
																							// invoice
	private ArrayList<ITransactionSetRow>	vSplits = new ArrayList<ITransactionSetRow>();
	/**
	 * Built lazily by getInvoicePairs and never reset in this class, so later changes to the
	 * invoice lines are not reflected in it.
	 */
	ArrayList<CHSC_INVOICELINE[]>			vInvoicePairs = null;

	public TransactionSetRow( TransactionSet set, CHSC_INVOICELINE lineCustomer,
			ITransactionSetRow row )
	{
		this.set = set;
		// With no customer line there is no invoice, which turns remove() into a no-op that
		// returns false.
		this.invoice = lineCustomer == null ? null : lineCustomer.getInvoice();
		this.lineCustomer = lineCustomer;
		this.row = row;
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getLineUID()
	 */
	@Override
	public int getLineUID()
	{
		// The UID comes from the customer PO line reached through the order row.
		if( getCustomerPOLine() != null )
			return getCustomerPOLine().getLineUID();

		// -1 signals that there is no order row or no customer PO line.
		return -1;
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getInvoices()
	 */
	@Override
	public ArrayList<CHSC_INVOICELINE> getInvoices()
	{
		// This row holds at most one invoice line, so the list has zero or one element.
		ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();
		if( lineCustomer != null )
			v.add( lineCustomer );

		return v;
	}

	public ArrayList<CHSC_INVOICELINE> getAllInvoices()
	{
		// Starts from the order row's invoice lines and swaps in this row's in-memory customer and
		// vendor lines, so unsaved edits are counted. The list returned by the order row is
		// changed in place. Callers must ensure getOrderTSR() is non-null.
		ArrayList<CHSC_INVOICELINE> v = getOrderTSR().getInvoices();
		refresh( v, getCustomerInvoiceLine() );
		refresh( v, getVendorInvoiceLine() );

		return v;
	}

	/**
	 * Replaces the first element of v that matches i on line UID, invoice ID and DBID, or simply
	 * appends i when nothing matches. For example, v = [A, B, C] with B matching i gives [A, C,
	 * i]. A null i leaves v untouched.
	 */
	void refresh( ArrayList<CHSC_INVOICELINE> v, CHSC_INVOICELINE i )
	{
		if( i != null )
		{
			CHSC_INVOICELINE iR = null;
			for( CHSC_INVOICELINE iT : v )
			{
				if( iT.getLineUID() == i.getLineUID()
						&& iT.getInvoiceID() == i.getInvoiceID()
						&& iT.getDBID().equals( i.getDBID() ) )
				{
					iR = iT;
					break;
				}
			}

			// Removal happens after the loop, so the list is not changed while it is being
			// iterated.
			if( iR != null )
				v.remove( iR );

			v.add( i );
		}
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getInvoicePairs()
	 */
	@Override
	public ArrayList<CHSC_INVOICELINE[]> getInvoicePairs()
	{
		// The pairs are computed only on the first call; each pair is a two-slot array of
		// [customer line, vendor line].
		if( vInvoicePairs == null )
		{
			vInvoicePairs = new ArrayList<CHSC_INVOICELINE[]>();

			// find real pairs
			HashSet<Integer> hsAdded = new HashSet<Integer>();
			for( CHSC_INVOICELINE line : getInvoices() )
			{
				// A commissioned invoice line stands alone in slot 0, with no vendor partner.
				if( line.getInvoice().isCommissioned() )
				{
					CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
					pair[0] = line;

					vInvoicePairs.add( pair );
					hsAdded.add( line.getLineUID() );
				}
				else if( line.getInvoice().isSell() )
				{
					CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
					pair[0] = line;
					// For a sell line, the matching vendor line goes in slot 1 and may be null.
					// Both UIDs are recorded so that neither line reappears as a leftover.
					pair[1] = getVendorInvoice( line );
					vInvoicePairs.add( pair );

					hsAdded.add( line.getLineUID() );
					if( pair[1] != null )
					{
						hsAdded.add( pair[1].getLineUID() );
					}
				}
			}

			// get leftovers
			for( CHSC_INVOICELINE line : getInvoices() )
			{
				// Any line whose UID was not recorded becomes a vendor-only pair with slot 0 null.
				// The test uses the line UID alone, not the invoice ID.
				if( !hsAdded.contains( line.getLineUID() ) )
				{
					CHSC_INVOICELINE[] pair = new CHSC_INVOICELINE[2];
					pair[1] = line;

					vInvoicePairs.add( pair );
				}
			}
		}

		return vInvoicePairs;
	}

	public abstract boolean isCustomerInvoice();

	public abstract boolean isVendorInvoice();

	@Override
	public int getTotalCustomerInvoiceQuantity()
	{
		// Sums the quantities of non-credit lines on sell or commissioned invoices. For example, a
		// sell line of 5, a credit of 2 and a buy line of 3 give 5. The result is 0 when there is
		// no order row.
		int n = 0;
		if( getOrderTSR() != null )
		{
			for( CHSC_INVOICELINE line : getAllInvoices() )
			{
				CHSC_INVOICE invoiceT = line.getInvoice();
				if( invoiceT.isCredit() )
				{
					// credits are not counted
				}
				else if( line.getInvoice().isSell()
						|| line.getInvoice().isCommissioned() )
				{
					n += line.getQuantity();
				}
			}
		}

		return n;
	}

	public int getTotalCustomerInvoiceQuantity( CHSC_INVOICE invoiceR )
	{
		int n = 0;
		if( getOrderTSR() != null )
		{
			for( CHSC_INVOICELINE line : getAllInvoices() )
			{
				// Only lines whose DBID and invoice ID equal those of invoiceR are counted; the
				// other rules match the no-argument version.
				if( invoiceR.getDBID().equals( line.getDBID() )
						&& invoiceR.getInvoiceID() == line.getInvoiceID() )
				{
					CHSC_INVOICE invoiceT = line.getInvoice();
					if( invoiceT.isCredit() )
					{
						// credits are not counted
					}
					else if( line.getInvoice().isSell()
							|| line.getInvoice().isCommissioned() )
					{
						n += line.getQuantity();
					}
				}
			}
		}

		return n;
	}

	/**
	 * Vendor counterpart: sums non-credit lines on buy or commissioned invoices.
	 */
	public int getTotalVendorInvoiceQuantity()
	{
		int n = 0;
		if( getOrderTSR() != null )
		{
			ArrayList<CHSC_INVOICELINE> vLines = getAllInvoices();
			if( vLines != null )
			{
				for( CHSC_INVOICELINE line : vLines )
				{
					CHSC_INVOICE invoiceT = line.getInvoice();
					if( invoiceT.isCredit() )
					{
						// credits are not counted
					}
					else if( line.getInvoice().isBuy()
							|| line.getInvoice().isCommissioned() )
					{
						n += line.getQuantity();
					}
				}
			}
		}

		return n;
	}

	public int getTotalVendorInvoiceQuantity( CHSC_INVOICE invoiceR )
	{
		int n = 0;
		if( getOrderTSR() != null )
		{
			for( CHSC_INVOICELINE line : getAllInvoices() )
			{
				if( invoiceR.getDBID().equals( line.getDBID() )
						&& invoiceR.getInvoiceID() == line.getInvoiceID() )
				{
					CHSC_INVOICE invoiceT = line.getInvoice();
					if( invoiceT.isCredit() )
					{
						// credits are not counted
					}
					else if( line.getInvoice().isBuy() )
					{
						n += line.getQuantity();
					}
				}
			}
		}

		return n;
	}

	// //////////////////////////
	// interface methods
	// //////////////////////////

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#beginLineChanges(boolean)
	 */
	@Override
	public boolean beginLineChanges( boolean bPromoteToChange )
	{
		// Ignores bPromoteToChange and always reports that changes may begin.
		boolean b = false;

		b = true;
		return b;
	}

	/**
	 * Has nothing to flush; invoice edits are applied directly to lineCustomer.
	 */
	public void endChanges() throws SQLException
	{
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getConnection()
	 */
	@Override
	public Connection getConnection()
	{
		// Requires an order row; the connection is the order row's.
		return row.getConnection();
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getContext()
	 */
	@Override
	public UserContext getContext()
	{
		return set.getContext();
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#setMessage(java.lang.String)
	 */

	@Override
	public void setMessage( String text )
	{
		// Requires an order row. hasShipping reports problems through this method.
		row.setMessage( text );
	}

	/**
	 * @see ingen.oasis.interapp.orders.ITransactionSetRow#getMessage()
	 */

	@Override
	public String getMessage()
	{
		// Yields an empty string, not null, when there is no order row.
		return row == null ? "" : row.getMessage();
	}

	@Override
	public CHSC_POLINE getCustomerPOLine()
	{
		return row == null ? null : row.getCustomerPOLine();
	}

	public ITransactionSetRow getOrderTSR()
	{
		return row;
	}

	public CHSC_INVOICELINE getCustomerInvoiceLine()
	{
		return lineCustomer;
	}

	/**
	 * Only a zero-quantity line is taken off its invoice. Returns true when no customer line
	 * remains, including when there never was one.
	 */
	public boolean dropCustomerInvoiceLine()
	{
		if( lineCustomer != null )
		{
			if( lineCustomer.getQuantity() == 0 )
			{
				invoice.removeLine( lineCustomer );
				lineCustomer = null;
			}
		}

		return lineCustomer == null;
	}

	/**
	 * Applies the same test as dropCustomerInvoiceLine but changes nothing.
	 */
	public boolean canDropCustomerInvoiceLine()
	{
		if( lineCustomer != null )
		{
			if( lineCustomer.getQuantity() == 0 )
			{
				return true;
			}
		}

		return lineCustomer == null;
	}

	public abstract CHSC_INVOICELINE getVendorInvoiceLine();

	@Override
	public boolean contains( DBObject dbo )
	{
		return row == null ? false : row.contains( dbo );
	}

	@Override
	public boolean hasShipping()
	{
		boolean bHasShipping = true;
		// Shipments are checked only when something is being invoiced. A shipment with zero
		// quantity, no ship date, a blank SCAC or a blank pro number fails the check. The loop
		// goes on, so the message is set once for each bad shipment.
		if( getInvoiceQuantity() > 0 )
		{
			ArrayList<CHSC_SHIPMENTLINE> vShipments = getShipments();
			if( vShipments != null )
			{
				for( CHSC_SHIPMENTLINE ship : vShipments )
				{
					if( ship.getQuantityShipped() == 0
							|| ship.getDateShipped() == null
							|| NString.isBlank( ship.getSCAC() )
							|| NString.isBlank( ship.getProNumber() ) )
					{
						setMessage( "Missing shiping information." );
						bHasShipping = false;
					}
				}
			}
		}

		// Splits are checked even when this row's own quantity is zero; any failing split fails
		// the whole row.
		for( ITransactionSetRow split : vSplits )
		{
			if( !split.hasShipping() )
			{
				bHasShipping = false;
			}
		}

		return bHasShipping;
	}

	public boolean isFreight()
	{
		return lineCustomer == null ? false : lineCustomer.isFreight();
	}

	public boolean isDeposit()
	{
		return lineCustomer == null ? false : lineCustomer.isDeposit();
	}

	public boolean isRestock()
	{
		return lineCustomer == null ? false : lineCustomer.isRestock();
	}

	public boolean isMisc()
	{
		return lineCustomer == null ? false : lineCustomer.isMisc();
	}

	public boolean isTax()
	{
		return lineCustomer == null ? false : lineCustomer.isTax();
	}

	@Override
	public boolean isCancelled()
	{
		return row == null ? false : row.isCancelled();
	}

	// identifying
	// return true if there is no invoice line or the invoice line is blank
	@Override
	public boolean isBlank()
	{
		// Counts as blank when there is no invoice line at all.
		return lineCustomer == null ? true : lineCustomer.isBlank();
	}

	// return true if invoice line maps to part po line
	@Override
	public boolean isPart()
	{
		return lineCustomer == null ? false : lineCustomer.isPart();
	}

	@Override
	public boolean isLot()
	{
		return lineCustomer == null ? false : lineCustomer.isLot();
	}

	@Override
	public boolean isProfit()
	{
		return row == null ? false : row.isProfit();
	}

	@Override
	public boolean isRebate()
	{
		return row == null ? false : row.isRebate();
	}

	@Override
	public boolean isDrawings()
	{
		return row == null ? false : row.isDrawings();
	}

	@Override
	public boolean isCharge()
	{
		return row == null ? false : row.isCharge();
	}

	@Override
	public boolean isNote()
	{
		return row == null ? false : row.isNote();
	}

	@Override
	public boolean isINote()
	{
		return row == null ? false : row.isINote();
	}

	@Override
	public boolean isChange()
	{
		// Any row with a non-blank invoice line counts as a change.
		return !isBlank();
	}

	@Override
	public boolean isTransmitted()
	{
		// Transmitted means the invoice is no longer new; the result is false when there is no
		// line.
		return lineCustomer == null ? false : !lineCustomer.getInvoice()
				.isNew();
	}

	@Override
	public ITransactionSetRow getParentRow()
	{
		return row == null ? null : row.getParentRow();
	}

	@Override
	public boolean isBOM()
	{
		// True whenever an order row exists, whatever its kind.
		return row != null || ( lineCustomer != null && lineCustomer.isPart() );
	}

	@Override
	public boolean isSplit()
	{
		return false;
	}

	@Override
	public boolean makeINote()
	{
		return false;
	}

	@Override
	public boolean makeLot()
	{
		// Like makeOverage, makeFreight, makeTAX and makeRestock, this only relabels an existing
		// blank line by setting its quantity code, and returns whether the label was applied.
		if( isBlank() && lineCustomer != null )
		{
			lineCustomer.setQuantityCode( "LOT" );
			return true;
		}

		return false;
	}

	@Override
	public boolean makeNote()
	{
		return false;
	}

	@Override
	public boolean makeDrawings()
	{
		return false;
	}

	@Override
	public boolean makeRebate()
	{
		return false;
	}

	@Override
	public boolean makeCharge()
	{
		return false;
	}

	@Override
	public boolean makeOverage()
	{
		if( lineCustomer != null )
		{
			if( isBlank() )
			{
				lineCustomer.setQuantityCode( "OVER" );
				return true;
			}
		}

		return false;
	}

	public boolean makeFreight()
	{
		if( lineCustomer != null )
		{
			if( isBlank() )
			{
				lineCustomer.setQuantityCode( "Freight" );
				return true;
			}
		}

		return false;
	}

	public boolean makeTAX()
	{
		if( lineCustomer != null )
		{
			if( isBlank() )
			{
				lineCustomer.setQuantityCode( "TAX" );
				return true;
			}
		}

		return false;
	}

	public boolean makeRestock()
	{
		if( lineCustomer != null )
		{
			if( isBlank() )
			{
				lineCustomer.setQuantityCode( "Restock" );
				return true;
			}
		}

		return false;
	}

	// return the invoice quantity
	public int getInvoiceQuantity()
	{
		return lineCustomer == null ? 0 : lineCustomer.getQuantity();
	}

	/**
	 * The set is notified only when there is a line to change. The cast assumes the set is a
	 * TransactionSet.
	 */
	public void setInvoiceQuantity( int quantity )
	{
		if( lineCustomer != null )
		{
			lineCustomer.setQuantity( quantity );
			( (TransactionSet) getTransactionSet() ).invoiceChanged( this );
		}
	}

	public String getInvoicePartNumber()
	{
		return lineCustomer == null ? null : lineCustomer.getPartNumber();
	}

	public void setInvoicePartNumber( String text )
	{
		// Requires a customer line. The set is notified only when it is a TransactionSet.
		lineCustomer.setPartNumber( text );
		if( getTransactionSet() instanceof TransactionSet )
		{
			( (TransactionSet) getTransactionSet() ).invoiceChanged( this );
		}
	}

	public BigDecimal getInvoiceNetPrice()
	{
		return lineCustomer == null ? null : lineCustomer.getNetPrice();
	}

	public void setInvoiceNetPrice( BigDecimal amount )
	{
		// Requires a customer line; the set is cast to TransactionSet without a type check.
		lineCustomer.setNetPrice( amount );
		( (TransactionSet) getTransactionSet() ).invoiceChanged( this );
	}

	public BigDecimal getRestockCostPercentage()
	{
		// No restock cost is kept at invoice level, so this getter yields null and the setter does
		// nothing.
		return null;
	}

	public void setRestockCostPercentage( BigDecimal amount )
	{
	}

	public BigDecimal getRestockSellPercentage()
	{
		return lineCustomer == null ? null : lineCustomer.getRestockRate();
	}

	public void setRestockSellPercentage( BigDecimal amount )
	{
		// Requires a customer line; the value is stored as the line's restock rate.
		lineCustomer.setRestockRate( amount );
		( (TransactionSet) getTransactionSet() ).invoiceChanged( this );
	}

	public BigDecimal getInvoiceSellPrice()
	{
		// Sell price and net price read and write the same field of the invoice line.
		return lineCustomer == null ? null : lineCustomer.getNetPrice();
	}

	public void setInvoiceSellPrice( BigDecimal amount )
	{
		if( lineCustomer != null )
		{
			lineCustomer.setNetPrice( amount );
			( (TransactionSet) getTransactionSet() ).invoiceChanged( this );
		}
	}

	@Override
	public int getTotalShipmentQuantity()
	{
		return row == null ? 0 : row.getTotalShipmentQuantity();
	}

	@Override
	public ArrayList<CHSC_SHIPMENTLINE> getShipments()
	{
		// Yields an empty list, not null, when there is no customer line.
		return lineCustomer == null ? new ArrayList<CHSC_SHIPMENTLINE>()
				: getShipments( lineCustomer );
	}

	public void addSplit( ITransactionSetRow split )
	{
		// Only TransactionSetRowSplit instances are kept; anything else is logged with a stack
		// trace and discarded.
		if( split instanceof TransactionSetRowSplit )
		{
			vSplits.add( split );
		}
		else
		{
			Debug.getInstance().log(
					"NOT A SPLIT!" + split.getClass().getName() );
			Debug.logStackTrace();
		}
	}

	@Override
	public ArrayList<ITransactionSetRow> getSplits()
	{
		// Returns the live list, so changes by the caller affect this row.
		return vSplits;
	}

	@Override
	public ArrayList<ITransactionSetRow> getRMAs()
	{
		return row == null ? null : row.getRMAs();
	}

	@Override
	public ITransactionSet getTransactionSet()
	{
		return set;
	}

	@Override
	public CHSC_SHIPMENTLINE newShipment()
	{
		if( row == null )
			return null;

		// The order row creates the shipment. It is then prefilled with this row's invoice
		// quantity and linked to the customer invoice line through its vendor invoice DBID, ID and
		// line number.
		CHSC_SHIPMENTLINE l = row.newShipment();
		if( l != null )
		{
			l.setQuantityShipped( getInvoiceQuantity() );
			CHSC_INVOICELINE line = getCustomerInvoiceLine();
			if( line != null )
			{
				l.setVendorInvoiceDBID( line.getDBID() );
				l.setVendorInvoiceID( line.getInvoiceID() );
				l.setVendorInvoiceLineNumber( line.getLineUID() );
			}
		}

		return l;
	}

	@Override
	public boolean remove() throws SQLException
	{
		boolean b = false;
		// Needs an invoice. The line is removed from it and this row from the set's row list, in
		// that order.
		if( invoice != null )
		{
			invoice.removeLine( lineCustomer );
			set.vRows.remove( this );
			b = true;
		}
		return b;
	}

	@Override
	public void removeShipment( CHSC_SHIPMENTLINE ship )
	{
		row.removeShipment( ship );
	}

	@Override
	public void removeSplit( ITransactionSetRow split ) throws SQLException
	{
		// The order row is updated first; if it throws, the local split list is left unchanged.
		row.removeSplit( split );
		vSplits.remove( split );
	}

	public BigDecimal getEstimatedCommission() throws SQLException
	{
		// bd accumulates through BDMath.add starting from null, and stays null when no branch adds
		// anything.
		BigDecimal bd = null;
		BigDecimal bdAVG = null;
		if( row != null )
		{
			ingen.oasis.orders.TransactionSetRow rowPO = (ingen.oasis.orders.TransactionSetRow) row;
			BigDecimal bdSell;
			// Commission is spread in proportion to this price: the order row's sell price for a
			// manufacturer, its buy price otherwise.
			if( bManufacturer )
			{
				bdSell = row.getSellPrice();
			}
			else
			{
				bdSell = row.getBuyPrice();
			}

			// A lot, or a row with no usable price, falls back to PO-wide averages because a
			// per-unit ratio cannot be formed.
			if( row.isLot()
					|| ( bdSell == null || bdSell.doubleValue() == 0d ) )
			{
				ingen.oasis.orders.TransactionSet poSet = rowPO
						.getTransactionSet();
				CHSC_PO custPO = poSet.getCustomerPO();
				if( custPO != null )
				{
					// The average rate is the PO's total commission divided by its total sell
					// price, then scaled by the agency commission percentage over 100 when one is
					// set.
					bdAVG = BDMath.divide( custPO.getTotalCommission(),
							custPO.getTotalSellPrice(), E_MATH );
					if( custPO.getAgencyCommissionPercentage() != null )
					{
						bdAVG = BDMath.multiply( bdAVG,
								custPO.getAgencyCommissionPercentage() );
						bdAVG = BDMath.divide( bdAVG, Constants.bd100, E_MATH );
					}
				}

				for( CHSC_INVOICELINE lineI : row.getInvoices() )
				{
					// Inside this branch, a lot whose order row has no net price contributes
					// nothing.
					if( row.isLot()
							&& ( row.getNetPrice() == null || row.getNetPrice()
									.doubleValue() == 0d ) )
					{
						// nothing to spread over a lot without a net price
					}
					else if( row.isLot() && row.getCustomerPOLine() != null )
					{
						BigDecimal bdNet = row.getNetPrice();
						if( !bManufacturer || lineI.getInvoice().isSell() )
						{
							// Commission for a lot line = order net × invoice line net ÷ price ×
							// commission% ÷ 100 × quantity. For a manufacturer, only lines on sell
							// invoices count.
							BigDecimal bdInvoice = BDMath.multiply( bdNet,
									lineI.getNetPrice() );
							bdInvoice = BDMath.divide( bdInvoice, bdSell, 2 );
							BigDecimal bdC = BDMath.multiply(
									rowPO.getCommissionPercentage(), bdInvoice );
							bdC = BDMath.divide( bdC, Constants.bd100, 2 );
							bdC = BDMath.multiply( bdC, new BigDecimal( lineI
									.getQuantity() ) );
							bd = BDMath.add( bd, bdC );
						}
					}
					else
					{
						// Any other line takes its net price times the average rate, multiplied by
						// quantity when the row is not a lot.
						BigDecimal bdC = BDMath.multiply( lineI.getNetPrice(),
								bdAVG );
						if( !row.isLot() )
							bdC = BDMath.multiply( bdC, new BigDecimal( lineI
									.getQuantity() ) );

						bd = BDMath.add( bd, bdC );
					}
				}
			}
			else
			{
				// For a priced, non-lot row, only order invoice lines on this row's own invoice
				// are counted.
				if( invoice != null )
				{
					// Unit earnings = commission% × net ÷ 100, plus warehouse% × net ÷ 100 when a
					// warehouse rate exists. For example, 5% and 1% on a net of 200 give 10 + 2 =
					// 12.
					BigDecimal bdCommissionUnit = BDMath.multiply(
							rowPO.getCommissionPercentage(), row.getNetPrice() );
					bdCommissionUnit = BDMath.divide( bdCommissionUnit,
							Constants.bd100, 4 );

					BigDecimal bdEarningsUnit = bdCommissionUnit;
					if( rowPO.getWarehouseCommission() != null )
					{
						BigDecimal bdW = BDMath.multiply( rowPO
								.getWarehouseCommission(), row.getNetPrice() );
						bdW = BDMath.divide( bdW, Constants.bd100, 4 );
						bdEarningsUnit = norian.math.BDMath.add( bdEarningsUnit,
								bdW );
					}

					for( CHSC_INVOICELINE lineI : row.getInvoices() )
					{
						if( lineI.getDBID().equals( invoice.getDBID() )
								&& lineI.getInvoiceID() == invoice.getInvoiceID() )
						{
							if( !bManufacturer || lineI.getInvoice().isSell() )
							{
								// Earnings for a line = unit earnings × line net ÷ price × net
								// quantity. With the example above, a line net of 200, a price of
								// 250 and a net quantity of 3 give 12 × 200 ÷ 250 × 3 = 28.80.
								BigDecimal bdInvoiceEarnings = BDMath.multiply(
										bdEarningsUnit, lineI.getNetPrice() );
								bdInvoiceEarnings = BDMath.divide(
										bdInvoiceEarnings, bdSell, 4 );
								bdInvoiceEarnings = BDMath.multiply(
										bdInvoiceEarnings, lineI.getNetQuantity(),
										2 );
								bd = BDMath.add( bd, bdInvoiceEarnings );
							}
						}
					}
				}

				// Splits add their own earnings for lines on the same invoice, using the split's
				// rates and net price but the main row's price as the divisor.
				if( invoice != null && getSplits().isEmpty() == false )
				{
					for( ITransactionSetRow splitLine : getSplits() )
					{
						ingen.oasis.orders.TransactionSetRow splitRowPO;
						if( splitLine instanceof TransactionSetRow )
						{
							// For a split built on this class, its order row supplies the rates;
							// otherwise the split itself is cast to an order row.
							splitRowPO = (ingen.oasis.orders.TransactionSetRow) ( (TransactionSetRow) splitLine )
									.getOrderTSR();
						}
						else
						{
							splitRowPO = (ingen.oasis.orders.TransactionSetRow) splitLine;
						}

						if( splitRowPO != null
								&& splitLine.getInvoices().isEmpty() == false )
						{
							BigDecimal bdSplitCommissionUnit = BDMath.multiply(
									splitRowPO.getCommissionPercentage(),
									splitLine.getNetPrice() );
							bdSplitCommissionUnit = BDMath.divide(
									bdSplitCommissionUnit, Constants.bd100, 4 );

							BigDecimal bdSplitEarningsUnit = bdSplitCommissionUnit;
							// The split's warehouse rate is added only when the main order row has
							// a warehouse rate.
							if( rowPO.getWarehouseCommission() != null )
							{
								BigDecimal bdSplitW = BDMath.multiply( splitRowPO
										.getWarehouseCommission(), splitLine
										.getNetPrice() );
								bdSplitW = BDMath.divide( bdSplitW,
										Constants.bd100, 4 );
								bdSplitEarningsUnit = norian.math.BDMath.add(
										bdSplitEarningsUnit, bdSplitW );
							}

							for( CHSC_INVOICELINE lineI : splitLine.getInvoices() )
							{
								if( lineI.getDBID().equals( invoice.getDBID() )
										&& lineI.getInvoiceID() == invoice
												.getInvoiceID() )
								{
									if( !bManufacturer || lineI.getInvoice().isSell() )
									{
										BigDecimal bdInvoiceEarnings = BDMath
												.multiply( bdSplitEarningsUnit,
														lineI.getNetPrice() );
										bdInvoiceEarnings = BDMath.divide(
												bdInvoiceEarnings, bdSell, 4 );
										bdInvoiceEarnings = BDMath.multiply(
												bdInvoiceEarnings, lineI
														.getNetQuantity(), 2 );
										bd = BDMath.add( bd, bdInvoiceEarnings );
									}
								}
							}
						}
					}
				}
			}
		}

		// A top-level line (parent UID 0) that is a lot or a part also earns a share of the whole
		// PO's commission. This runs even when there is no order row.
		CHSC_INVOICELINE line = lineCustomer;
		if( line != null && line.getParentLineUID() == 0
				&& ( line.isLot() || line.isPart() ) )
		{
			CHSC_PO custPO = invoice.getPO( invoice.getContext() );
			// When the invoice's PO is neither a sell nor a commissioned PO, its parent PO is used
			// instead.
			if( !custPO.isSell() && !custPO.isCommissioned() )
			{
				custPO = custPO.getParentPO( custPO.getContext() );
			}
			BigDecimal bdNet = custPO.getTotalNetPrice();
			BigDecimal bdSell = custPO.getTotalSellPrice();

			if( bdAVG == null )
			{
				// If no average was set earlier, it is taken here over the PO's total net price,
				// not its total sell price as in the first branch.
				bdAVG = BDMath.divide( custPO.getTotalCommission(), custPO
						.getTotalNetPrice(), E_MATH );
				if( custPO != null && custPO.getAgencyCommissionPercentage() != null )
				{
					bdAVG = BDMath
							.multiply( bdAVG, custPO
									.getAgencyCommissionPercentage() );
					bdAVG = BDMath.divide( bdAVG, Constants.bd100, E_MATH );
				}
			}

			// The line's amount is rescaled by the ratio of PO net to PO sell, then multiplied by
			// the average rate. For a part line, the result is also multiplied by its quantity.
			BigDecimal bdInvoice = BDMath.multiply( bdNet, line.getNetPrice() );
			bdInvoice = BDMath.divide( bdInvoice, bdSell, 2 );

			BigDecimal bdC = BDMath.multiply( bdInvoice, bdAVG );
			if( line.isPart() )
				bdC = BDMath.multiply( bdC, new BigDecimal( line.getQuantity() ) );

			bd = BDMath.add( bd, bdC );
		}

		// The result is rounded half-up to 2 decimals; null means nothing was estimated.
		return bd == null ? null : bd.setScale( 2, BigDecimal.ROUND_HALF_UP );
	}

	/**
	 * bAll selects the PO's total overage; otherwise its split overage is used, and per-line
	 * amounts are scaled by the row's overage percentage. The structure follows
	 * getEstimatedCommission.
	 */
	public BigDecimal getEstimatedOverage( boolean bAll ) throws SQLException
	{
		BigDecimal bd = null;
		BigDecimal bdAVG = null;
		if( row != null )
		{
			ingen.oasis.orders.TransactionSetRow rowPO = (ingen.oasis.orders.TransactionSetRow) row;
			ingen.oasis.orders.TransactionSet poSet = rowPO.getTransactionSet();
			CHSC_PO custPO = poSet.getCustomerPO();
			if( row.isLot() )
			{
				if( custPO != null )
				{
					if( bAll )
					{
						// The average overage rate is the chosen PO overage total divided by the
						// PO's total sell price.
						bdAVG = BDMath.divide( custPO.getTotalOverage(), custPO
								.getTotalSellPrice(), E_MATH );
					}
					else
					{
						bdAVG = BDMath.divide( custPO.getTotalOverageSplit(),
								custPO.getTotalSellPrice(), E_MATH );
					}
				}

				for( CHSC_INVOICELINE lineI : row.getInvoices() )
				{
					// Since the row is a lot here, this test reduces to a missing or zero net
					// price. Such a line gets its net price × overage% ÷ 100.
					if( row.isLot()
							&& ( row.getNetPrice() == null || row.getNetPrice()
									.doubleValue() == 0d ) )
					{
						BigDecimal bdC = BDMath.multiply( lineI.getNetPrice(),
								row.getOveragePercent() );
						bdC = BDMath.divide( bdC, Constants.bd100, E_MATH );
						bd = BDMath.add( bd, bdC );
					}
					else if( row.getCustomerPOLine() != null )
					{
						BigDecimal bdOverage = row.getOverage();
						if( !bManufacturer || lineI.getInvoice().isSell() )
						{
							BigDecimal bdSell;
							if( bManufacturer )
							{
								bdSell = row.getSellPrice();
							}
							else
							{
								bdSell = row.getBuyPrice();
							}
							// Overage for a line = overage × line net ÷ price × quantity. For
							// example, an overage of 20, a line net of 100, a price of 250 and a
							// quantity of 5 give 40. Without bAll, an overage percentage of 25
							// reduces this to 10.
							BigDecimal bdC = BDMath.multiply( bdOverage,
									lineI.getNetPrice() );
							bdC = BDMath.divide( bdC, bdSell, 2 );
							bdC = BDMath.multiply( bdC, new BigDecimal( lineI
									.getQuantity() ) );

							if( !bAll )
							{
								bdC = BDMath.multiply( bdC, row
										.getOveragePercent() );

								bdC = BDMath.divide( bdC, Constants.bd100, 2 );
							}
							bd = BDMath.add( bd, bdC );
						}
					}
					else
					{
						// A lot line with no customer PO line takes its net price times the
						// average rate.
						BigDecimal bdC = BDMath.multiply( lineI.getNetPrice(),
								bdAVG );

						bd = BDMath.add( bd, bdC );
					}
				}
			}
			else if( invoice != null )
			{
				BigDecimal bdOverage = row.getOverage();
				BigDecimal bdSell;
				if( bManufacturer )
				{
					bdSell = row.getSellPrice();
				}
				else
				{
					bdSell = row.getBuyPrice();
				}

				// For a non-lot row with an invoice, only order invoice lines on this row's
				// invoice are counted, using the same formula as for lot lines.
				for( CHSC_INVOICELINE lineI : row.getInvoices() )
				{
					if( lineI.getDBID().equals( invoice.getDBID() )
							&& lineI.getInvoiceID() == invoice.getInvoiceID() )
					{
						if( !bManufacturer || lineI.getInvoice().isSell() )
						{
							BigDecimal bdC = BDMath.multiply( bdOverage,
									lineI.getNetPrice() );
							bdC = BDMath.divide( bdC, bdSell, 2 );
							bdC = BDMath.multiply( bdC, new BigDecimal( lineI
									.getQuantity() ) );

							if( !bAll )
							{
								bdC = BDMath.multiply( bdC, row
										.getOveragePercent() );

								bdC = BDMath.divide( bdC, Constants.bd100, 2 );
							}
							bd = BDMath.add( bd, bdC );
						}
					}
				}
			}
		}

		CHSC_INVOICELINE line = lineCustomer;
		// Top-level lot or part lines add line net × PO average overage rate, multiplied by
		// quantity for parts. The PO is chosen as in getEstimatedCommission.
		if( line != null && line.getParentLineUID() == 0
				&& ( line.isLot() || line.isPart() ) )
		{
			CHSC_PO custPO = invoice.getPO( invoice.getContext() );
			if( !custPO.isSell() && !custPO.isCommissioned() )
			{
				custPO = custPO.getParentPO( custPO.getContext() );
			}

			if( bdAVG == null )
			{
				if( bAll )
				{
					bdAVG = BDMath.divide( custPO.getTotalOverage(), custPO
							.getTotalSellPrice(), E_MATH );
				}
				else
				{
					bdAVG = BDMath.divide( custPO.getTotalOverageSplit(), custPO
							.getTotalSellPrice(), E_MATH );
				}
			}

			BigDecimal bdInvoice = BDMath.multiply( bdAVG, line.getNetPrice() );
			BigDecimal bdC = bdInvoice;
			if( line.isPart() )
				bdC = BDMath.multiply( bdC, new BigDecimal( line.getQuantity() ) );

			bd = BDMath.add( bd, bdC );
		}

		// The result is rounded half-up to 2 decimals; null when nothing was estimated.
		return bd == null ? null : bd.setScale( 2, BigDecimal.ROUND_HALF_UP );
	}

	public BigDecimal getEstimatedMargin() throws SQLException
	{
		BigDecimal bd = null;
		if( row != null )
		{
			// Lot and profit rows already carry a total margin. Note rows have none. Any other row
			// multiplies net quantity by unit margin, so 4 × 12.50 gives 50.00.
			if( row.isLot() || row.isProfit() )
			{
				bd = row.getMargin();
			}
			else if( row.isNote() || row.isINote() )
			{
				bd = null;
			}
			else
			{
				// line quantity
				bd = BDMath.multiply( row.getNetQuantity(), row.getMargin() );
			}
		}

		return bd == null ? null : bd.setScale( 2, BigDecimal.ROUND_HALF_UP );
	}

	@Override
	public BigDecimal getBuyPrice()
	{
		return row == null ? null : row.getBuyPrice();
	}

	/**
	 * Each "Old" getter returns the order row's current value; this class keeps no separate prior
	 * values.
	 */
	@Override
	public BigDecimal getBuyPriceOld()
	{
		return row == null ? null : row.getBuyPrice();
	}

	@Override
	public BigDecimal getWarehouseCommission()
	{
		return row == null ? null : row.getWarehouseCommission();
	}

	@Override
	public BigDecimal getWarehouseCommissionOld()
	{
		return row == null ? null : row.getWarehouseCommission();
	}

	@Override
	public BigDecimal getCommission()
	{
		return row == null ? null : row.getCommission();
	}

	@Override
	public BigDecimal getCommissionOld()
	{
		return row == null ? null : row.getCommission();
	}

	@Override
	public String getCommissionPD()
	{
		return row == null ? null : row.getCommissionPD();
	}

	@Override
	public String getCommissionPDOld()
	{
		return row == null ? null : row.getCommissionPD();
	}

	@Override
	public String getDescription()
	{
		return row == null ? null : row.getDescription();
	}

	@Override
	public String getDescriptionOld()
	{
		return row == null ? null : row.getDescription();
	}

	@Override
	public java.util.Date getEstimatedDate()
	{
		return row == null ? null : row.getEstimatedDate();
	}

	@Override
	public int getEntrySystem()
	{
		// Returns 3 when there is no order row.
		if( row == null )
			return 3;

		return row.getEntrySystem();
	}

	@Override
	public int getHold()
	{
		return row == null ? 0 : row.getHold();
	}

	@Override
	public int getHoldOld()
	{
		return row == null ? 0 : row.getHold();
	}

	@Override
	public String getINote()
	{
		return row == null ? null : row.getINote();
	}

	@Override
	public String getMFGQuote()
	{
		return row == null ? null : row.getMFGQuote();
	}

	@Override
	public String getMFGQuoteOld()
	{
		return row == null ? null : row.getMFGQuote();
	}

	@Override
	public CHSC_MANUFACTURERS getManufacturer()
	{
		return row == null ? null : row.getManufacturer();
	}

	@Override
	public String getManufacturerDisplayID()
	{
		return row == null ? null : row.getManufacturerDisplayID();
	}

	@Override
	public String getManufacturerID()
	{
		return row == null ? null : row.getManufacturerID();
	}

	@Override
	public String getManufacturerIDOld()
	{
		return row == null ? null : row.getManufacturerID();
	}

	@Override
	public String getManufacturerName()
	{
		return row == null ? null : row.getManufacturerName();
	}

	@Override
	public BigDecimal getMargin()
	{
		return row == null ? null : row.getMargin();
	}

	@Override
	public BigDecimal getMarginOld()
	{
		return row == null ? null : row.getMargin();
	}

	@Override
	public BigDecimal getNetPrice()
	{
		return row == null ? null : row.getNetPrice();
	}

	@Override
	public BigDecimal getNetPriceOld()
	{
		return row == null ? null : row.getNetPrice();
	}

	@Override
	public String getNote()
	{
		return row == null ? null : row.getNote();
	}

	@Override
	public String getNoteOld()
	{
		return row == null ? null : row.getNote();
	}

	public String getInvoiceNote()
	{
		// The invoice note and description live on the customer invoice line, apart from the order
		// row's note and description. The setters ignore the call when there is no line.
		return getCustomerInvoiceLine() == null ? null
				: getCustomerInvoiceLine().getLineNote();
	}

	public void setInvoiceNote( String text )
	{
		if( getCustomerInvoiceLine() != null )
		{
			getCustomerInvoiceLine().setLineNote( text );
		}
	}

	public String getInvoiceDescription()
	{
		return getCustomerInvoiceLine() == null ? null
				: getCustomerInvoiceLine().getDescription();
	}

	public void setInvoiceDescription( String text )
	{
		if( getCustomerInvoiceLine() != null )
		{
			getCustomerInvoiceLine().setDescription( text );
		}
	}

	@Override
	public BigDecimal getOverage()
	{
		return row == null ? null : row.getOverage();
	}

	@Override
	public BigDecimal getOverageOld()
	{
		return row == null ? null : row.getOverage();
	}

	@Override
	public BigDecimal getOveragePercent()
	{
		return row == null ? null : row.getOveragePercent();
	}

	@Override
	public BigDecimal getOveragePercentOld()
	{
		return row == null ? null : row.getOveragePercent();
	}

	@Override
	public String getPartNumber()
	{
		// BOM, lot and profit rows report the order row's part number; otherwise the invoice
		// line's part number is used, or null when there is neither.
		if( row != null && ( row.isBOM() || row.isLot() || row.isProfit() ) )
		{
			return row.getPartNumber();
		}
		else if( lineCustomer != null )
		{
			return lineCustomer.getPartNumber();
		}

		return null;
	}

	@Override
	public String getPartNumberOld()
	{
		return row == null ? null : row.getPartNumber();
	}

	@Override
  public String getPartQuantity()
	{
		return row == null ? null : row.getPartQuantity();
	}
	
	@Override
	public BigDecimal getNetQuantity()
	{
		return row == null ? null : row.getNetQuantity();
	}

	@Override
	public BigDecimal getNetQuantity( int nQuantity )
	{
		// Without an order row, the plain quantity is returned as a BigDecimal.
		return row == null ? new BigDecimal( nQuantity ) : row.getNetQuantity(
				nQuantity );
	}

	// retun quantity on line
	@Override
	public int getQuantity()
	{
		return row == null ? 0 : row.getQuantity();
	}

	@Override
	public int getQuantityOld()
	{
		return row == null ? 0 : row.getQuantity();
	}

	@Override
	public int getReleased()
	{
		return row == null ? 0 : row.getReleased();
	}

	@Override
	public int getReleasedOld()
	{
		return row == null ? 0 : row.getReleased();
	}

	@Override
	public int getRelNow()
	{
		return row == null ? 0 : row.getRelNow();
	}

	@Override
	public int getRelNowOld()
	{
		return row == null ? 0 : row.getRelNow();
	}

	@Override
	public BigDecimal getSellPrice()
	{
		return row == null ? null : row.getSellPrice();
	}

	@Override
	public BigDecimal getSellPriceOld()
	{
		return row == null ? null : row.getSellPrice();
	}

	@Override
	public BigDecimal getStandardCarton()
	{
		return row == null ? null : row.getStandardCarton();
	}

	@Override
	public String getType()
	{
		return row == null ? null : row.getType();
	}

	@Override
	public String getTypeOld()
	{
		return row == null ? null : row.getType();
	}

	@Override
	public String getWLamp()
	{
		return row == null ? null : row.getWLamp();
	}

	@Override
	public String getWLampOld()
	{
		return row == null ? null : row.getWLamp();
	}

	@Override
	public String getFinish()
	{
		return row == null ? null : row.getFinish();
	}

	@Override
	public String getFinishOld()
	{
		return row == null ? null : row.getFinish();
	}

	@Override
	public String getVoltage()
	{
		return row == null ? null : row.getVoltage();
	}

	@Override
	public String getVoltageOld()
	{
		return row == null ? null : row.getVoltage();
	}

	@Override
	public String getUnitQuantity()
	{
		return row == null ? null : row.getUnitQuantity();
	}

	@Override
	public BigDecimal getUnitWeight()
	{
		return row == null ? null : row.getUnitWeight();
	}

	/**
	 * This setter and the order setters after it write through to the order row and require one to
	 * exist.
	 */
	@Override
	public void setQuantity( int quantity )
	{
		row.setQuantity( quantity );
	}

	@Override
	public void setReleased( int quantity )
	{
		row.setReleased( quantity );
	}

	@Override
	public void setRelNow( int quantity )
	{
		row.setRelNow( quantity );
	}

	@Override
	public void setHold( int quantity )
	{
		row.setHold( quantity );
	}

	@Override
	public void setType( String text )
	{
		row.setType( text );
	}

	@Override
	public void setManufacturerDisplayID( String text )
	{
		row.setManufacturerDisplayID( text );
	}

	@Override
	public void setManufacturerID( String text )
	{
		row.setManufacturerID( text );
	}

	@Override
	public void setPartNumber( String text )
	{
		// Both the invoice line, when present, and the order row receive the part number.
		if( getCustomerInvoiceLine() != null )
		{
			getCustomerInvoiceLine().setPartNumber( text );
		}
		row.setPartNumber( text );
	}

	@Override
	public void setWLamp( String text )
	{
		row.setWLamp( text );
	}

	@Override
	public void setVoltage( String text )
	{
		row.setVoltage( text );
	}

	@Override
	public void setFinish( String text )
	{
		row.setFinish( text );
	}

	@Override
	public void setMFGQuote( String text )
	{
		row.setMFGQuote( text );
	}

	@Override
	public void setPartQuantity( String text )
	{
		row.setPartQuantity( text );
	}
	
	@Override
	public void setUnitQuantity( String text )
	{
		row.setUnitQuantity( text );
	}

	@Override
	public void setUnitWeight( BigDecimal amount )
	{
		row.setUnitWeight( amount );
	}

	@Override
	public void setStandardCarton( BigDecimal amount )
	{
		row.setStandardCarton( amount );
	}

	@Override
	public void setDescription( String text )
	{
		row.setDescription( text );
	}

	@Override
	public void setNote( String text )
	{
		row.setNote( text );
	}

	@Override
	public void setINote( String text )
	{
		row.setINote( text );
	}

	@Override
	public void setNetPrice( BigDecimal amount )
	{
		row.setNetPrice( amount );
	}

	@Override
	public void setCommission( BigDecimal amount )
	{
		row.setCommission( amount );
	}

	@Override
	public void setWarehouseCommission( BigDecimal amount )
	{
		row.setWarehouseCommission( amount );
	}

	@Override
	public void setCommissionPD( String text )
	{
		row.setCommissionPD( text );
	}

	@Override
	public void setOverage( BigDecimal amount )
	{
		row.setOverage( amount );
	}

	@Override
	public void setOveragePercent( BigDecimal amount )
	{
		row.setOveragePercent( amount );
	}

	@Override
	public void setBuyPrice( BigDecimal amount )
	{
		row.setBuyPrice( amount );
	}

	@Override
	public void setMargin( BigDecimal amount )
	{
		row.setMargin( amount );
	}

	@Override
	public void setSellPrice( BigDecimal amount )
	{
		row.setSellPrice( amount );
	}

	@Override
	public void setEstimatedDate( Date date )
	{
		row.setEstimatedDate( date );
	}

	@Override
	public void setShipable( boolean flag )
	{
		row.setShipable( flag );
	}

	@Override
	public boolean isShipable()
	{
		// Requires an order row.
		return row.isShipable();
	}

	@Override
	public BigDecimal getTotalCustomerInvoiced()
	{
		// Both totals come from the order row and are null without one.
		if( getOrderTSR() == null )
			return null;

		return getOrderTSR().getTotalCustomerInvoiced();
	}

	@Override
	public BigDecimal getTotalVendorInvoiced()
	{
		if( getOrderTSR() == null )
			return null;

		return getOrderTSR().getTotalVendorInvoiced();
	}

	public void invoiceBalance()
	{
		// For a lot, the invoice sell price is set to the order sell price minus the amount
		// already invoiced, billing the remaining balance.
		if( isLot() )
		{
			BigDecimal bd = BDMath.subtract( getSellPrice(),
					getTotalCustomerInvoiced() );
			setInvoiceSellPrice( bd );
		}
		else if( isBOM() )
		{
			// For a BOM row this acts as a toggle. A positive invoice quantity is cleared to zero.
			// Otherwise the quantity is set to released minus the quantity already
			// customer-invoiced, when that is positive. For example, 10 released and 6 invoiced
			// gives 4. This row's own line contributes 0 to that total because its quantity is
			// zero at this point.
			if( getInvoiceQuantity() > 0 )
			{
				setInvoiceQuantity( 0 );
			}
			else
			{
				int nQuantity = getReleased()
						- getTotalCustomerInvoiceQuantity();
				if( nQuantity > 0 )
				{
					setInvoiceQuantity( nQuantity );
				}
			}
		}
	}

	@Override
  public BuildAttributeView getBuildAttributeView()
	{
		// Build attributes belong to the order row, which must be present.
		return row.getBuildAttributeView();
	}

	@Override
  public String getBuildAttributes()
	{
		return row.getBuildAttributes();
	}

	@Override
  public void setBuildAttributes( String text )
	{
		row.setBuildAttributes( text );
	}
}
