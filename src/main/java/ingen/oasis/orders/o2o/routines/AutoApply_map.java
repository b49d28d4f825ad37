/*
 * Builds, for one PO and the transaction set that holds it, a flat list of line wrappers (parents
 * and their splits), then binds each line of an incoming order status document to one of them. The
 * constructor fills the wrappers from the set's rows first and matches document lines second,
 * because matching searches alLines. A document line is matched by its line UID (non-EDI orders
 * only), then by fixture type plus catalog number, then by fixture type alone. Every matching
 * problem goes into the shared Messages as an error, which makes isGoodMap false, and AutoApply
 * then refuses the full replace.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.IOrderStatusLine;
import ingen.oasis.o2o.Messages;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.resell.TransactionSetRow;
import ingen.oasis.orders.resell.TransactionSetRowSplit;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.plu.Util;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.util.StringExtras;

import java.sql.SQLException;
import java.util.ArrayList;

public class AutoApply_map
{
	UserContext context;
	IOrderStatus doc;
	CHSC_PO po;

	// Holds the mapped lines, both parents and splits.
	ArrayList<AutoApply_map_poline> alLines = new ArrayList<AutoApply_map_poline>();
	
	// Messages.
	Messages messages;
	
	// The CHSC_PO referenced
	CHSC_PO custPO;
	
	// The TS that created the CHSC_PO
	TransactionSet set;
	
	/**
	 * Set while matching, whenever a matched line's customer PO line is manual-shipments-only;
	 * AutoApply uses it to choose its manual return codes.
	 */
	boolean bHasManualLines;
	
	public AutoApply_map(
			UserContext context,
			Messages messages,
			IOrderStatus doc,
			CHSC_PO po,
			TransactionSet set) throws SQLException
	{
		this.context = context;
		this.messages = messages;
		this.doc = doc;
		this.set = set;
		this.po = po;
		// Taken from the set rather than the passed po: for a buy-of-resell PO the set belongs to
		// the parent customer PO, and that order's type decides whether the UID match is tried.
		this.custPO = set.getCustomerPO();
	
		createTSLines();
		createOrderStatusMap();
	}
	
	public TransactionSet getSet() {
		return set;
	}
	
	public boolean isResell()
	{
		return set.isResell();
	}
	
	protected final void createTSLines()
	{
		// Parents are added only when isAddLine accepts the row, but the splits of every row are
		// offered to addSplit. A split whose parent row was rejected finds no parent and is logged
		// as an error.
		for (ITransactionSetRow row : set.getRowsForTransaction(po))
		{
			if (isAddLine(row) && !row.isSplit()){
					addParent(row);
			}

			for (ITransactionSetRow split : row.getSplits())
				addSplit(split);
		}	
	}
	
	public void addErrorMessage(String message)
	{
		messages.addErrorMessage(message);
	}
	
	public void addMessage(String message)
	{
		messages.addMessage(message);
	}
	
	protected void addParent(ITransactionSetRow row)
	{
		AutoApply_map_poline l = new AutoApply_map_poline(this, row);
		alLines.add(l);
		addShipments(l);
	}
	
	/**
	 * Scans every wrapper and keeps the last hit, so with two lines of UID 7 the later one wins.
	 * Resell rows compare the vendor PO line UID. A resell row with no vendor line never matches
	 * and does not fall back to its customer line.
	 */
	public AutoApply_map_poline getPOMapLineByLineUID(int lineUID)
	{
		AutoApply_map_poline lRet = null;

		for (AutoApply_map_poline l : alLines)
		{
			if (l.getLine()!=null && l.getLine() instanceof TransactionSetRow)
			{
				TransactionSetRow tsr = (TransactionSetRow) l.getLine();
				if (tsr.getVendorPOLine() != null && tsr.getVendorPOLine().getLineUID() == lineUID)
					lRet = l;
			}
			else if ( l.getLine()!=null && l.getLine().getCustomerPOLine().getLineUID() == lineUID)
			{
				lRet = l;
			}
		}
		
		return lRet;
	}
	
	/**
	 * True only when the document line carries a UID of 0 or more that equals the customer line
	 * UID of a row that isAddLine rejects. Matching uses this to skip such lines without an error.
	 */
	public boolean matchesNonShippable(IOrderStatusLine osl)
	{
		int nUID = -1;

		if (osl.getYourLineUID()!=null)
			nUID = osl.getYourLineUID().intValue();
		
		if (nUID > -1)
		{
			for (ITransactionSetRow row : set.getRowsForTransaction(po))
			{
				if (row.getCustomerPOLine().getLineUID() == nUID && !isAddLine(row))
					return true;
			}
		}
		
		return false;
	}

	protected void addSplit(ITransactionSetRow row)
	{
		// Uses the same line kind that getPOMapLineByLineUID compares, vendor line for resell rows
		// and customer line otherwise, so the split's parent UID is looked up consistently.
		CHSC_POLINE line = null;
		if (row instanceof TransactionSetRow)
			line = ((TransactionSetRow)row).getVendorPOLine();
		else if (row instanceof TransactionSetRowSplit)
			line = ((TransactionSetRowSplit)row).getVendorPOLine();
		else
			line = row.getCustomerPOLine();
		
		AutoApply_map_poline lParent = (line == null) ? null : getPOMapLineByLineUID(line.getSplitLineUID());
		
		if (lParent == null)
			addErrorMessage("Unable to find split parent for: " + row.getType() + "  " + row.getPartNumber());
		else
		{
			AutoApply_map_poline l = new AutoApply_map_poline(this, row);
			// Splits also go into the flat list, so the type and catalog matchers can match a
			// document line straight to a split.
			alLines.add(l);
			addShipments(l);
			lParent.addSplit(l);
		}		
	}
	
	protected void addShipments(AutoApply_map_poline l)
	{
		if (l.getLine() != null)
		{
			for (CHSC_SHIPMENTLINE ship : l.getLine().getShipments())
				l.addShipment(ship);
		}
	}
	
	protected boolean isAddLine(CHSC_POLINE line)
	{
		return 
			!line.isBlank() &&			
			!line.isNote() &&
			!line.isLot() &&
		 	!line.isOverage();		
	}

	protected boolean isAddLine(ITransactionSetRow row)
	{
		return 
		!row.isBlank() &&			
		!row.isNote() &&
		!row.isLot() &&
	 	!row.isProfit();		
	}
	
	public boolean hasErrors()
	{
		return messages.hasErrors();
	}

	public boolean haveMappedLines()
	{
		return (alLines != null ) && !alLines.isEmpty();
	}

	public boolean isGoodMap()
	{
		return haveMappedLines() && !hasErrors();		
	}

	/**
	 * Side effect: when no wrapper has updates and no manual lines were seen, it adds NO_UPDATE as
	 * an error, so hasErrors and isGoodMap change after this call.
	 */
	public boolean hasUpdates()
	{
		for (AutoApply_map_poline line : alLines)
		{
			if ( line != null && line.hasUpdates() )
				return true;
		}
		
		if ( hasManualLines() == false){
			addErrorMessage(AutoApplyErrorMessages.NO_UPDATE.getErrorMessage());
		}		
		return false;
	}

	protected final void createOrderStatusMap() throws SQLException
	{
		for (IOrderStatusLine osl : doc.getLines())
		{
			// Only document lines with a null or empty order line code take part in matching; any
			// others are ignored.
			if ( osl != null && (osl.getOrderLineCode()==null||osl.getOrderLineCode().equals("")) )
			{
				AutoApply_map_poline aaLine = null;
				
				// Non EDI orders use the 'hard match' first.  EDI orders skip it.
				CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), custPO.getOrderType());
				// A type missing from the lookup counts as non-EDI, so the UID match is still
				// tried.
				if (type == null || (type.isEDI() == false) )
					aaLine = getHardIDMatch(osl);	

				// If we did not match on a hard ID, we'll try fixture type and catalog number.
				if (aaLine == null)
					aaLine = getFixtureTypeCatalogMatch(osl);				

				// If we failed to match fixture type / catalog item, we'll try to match just on fixture type.
				if (aaLine == null)
					aaLine = getFixtureTypeOnlyMatch(osl);				

				// Nothing matched.
				if (aaLine == null)
				{
					// If this matched a non shippable, we just skip it.
					if (matchesNonShippable(osl))
						continue;

					// An unmatched shippable line leaves an error, and the whole map is then
					// rejected by isGoodMap.
					addErrorMessage("Could not match: " + osl.getFixtureType() + "  " + osl.getCatalogNumber());
				}
				else if ((aaLine!=null)&&(aaLine.getLine()!=null)&&aaLine.getLine().isShipable()&&(aaLine.getLine()!=null)&&aaLine.getLine().isShipable()&&(aaLine.getLine().getCustomerPOLine().isManualShipmentsOnly()==false))
				{
					// The document line is bound only to a shippable row that is not
					// manual-shipments-only; false marks it as a parent binding. Factory items are
					// bound to the new items that getNewFactoryItem returns, and null results are
					// skipped.
					aaLine.setOrderStatusLine(osl, false);
					
					if ((osl.getFactoryItems() != null)&&(!osl.getFactoryItems().isEmpty()))
					{
						for (IOrderStatusLine oslSplit : osl.getFactoryItems())
						{
							AutoApply_map_poline aaSplit = aaLine.getNewFactoryItem(oslSplit);
							if (aaSplit != null)
								aaSplit.setOrderStatusLine(oslSplit, true);
						}						
					}
				}
				
				// Runs for any matched line, including one that was not bound because it is
				// manual-only.
				if ((aaLine!=null)&&(aaLine.getLine() != null)&&(aaLine.getLine().getCustomerPOLine() != null)&&aaLine.getLine().getCustomerPOLine().isManualShipmentsOnly())
					setHasManualLines( true );
			}
		}		
	}
	
	protected AutoApply_map_poline getHardIDMatch(IOrderStatusLine osl)
	{
		AutoApply_map_poline lineRet = null;

		if (osl.getYourLineUID() != null)
		{
			int nLineUID = osl.getYourLineUID().intValue();

			lineRet = getPOMapLineByLineUID(nLineUID);
		}
		
		return lineRet;
	}
	
	protected AutoApply_map_poline getFixtureTypeCatalogMatch(IOrderStatusLine osl)
	{
		AutoApply_map_poline lineRet = null;

		for (AutoApply_map_poline l : alLines)				
		{
			String strOSLType = cleanFixtureType(osl.getFixtureType());
			String strPOType = cleanFixtureType(l.getLine().getType());
			String strOSLPart = cleanPart(osl.getCatalogNumber());
			String strPOPart = cleanPart(l.getLine().getPartNumber());

			// Both cleaned values must be equal, and at least one must be non-empty; types "A-1"
			// and "A1" with equal parts match. Every further hit adds an error, and the last hit
			// is returned.
			if ((strOSLType.length()>0 || strOSLPart.length() > 0)&&(strOSLType.equals(strPOType)&&strOSLPart.equals(strPOPart)))
			{
				if (lineRet != null)
					addErrorMessage("Matches multiple PO lines: " + osl.getFixtureType() + "  " + osl.getCatalogNumber());
				
				lineRet=l;
			}
		}	
		
		return lineRet;
	}
	
	protected AutoApply_map_poline getFixtureTypeOnlyMatch(IOrderStatusLine osl)
	{
		AutoApply_map_poline lineRet = null;
		
		for (AutoApply_map_poline l : alLines)				
		{
			String strOSLType = cleanFixtureType(osl.getFixtureType());
			String strPOType = cleanFixtureType(l.getLine().getType());

			// An empty cleaned type never matches here, which keeps type-less lines from pairing
			// with type-less rows.
			if (strOSLType.length()>0 && strOSLType.equals(strPOType))
			{
				if (lineRet != null)
					addErrorMessage("Matches multiple PO lines: " + osl.getFixtureType() + "  " + osl.getCatalogNumber());
				
				lineRet=l;
			}
		}	
		 
		return lineRet;		
	}
	
	public ArrayList<AutoApply_map_poline> getLines()
	{
		return alLines;
	}
	
	protected String cleanFixtureType(String fixtureType)
	{
		if (fixtureType == null)
			return "";
		// Strips spaces, tabs, line breaks, underscores and hyphens, so "LT_2 A" and "LT2A"
		// compare equal.
		return StringExtras.removeChars(fixtureType, " \t\n\r_-");
	}
	
	protected String cleanPart(String part)
	{
		if (part == null)
			return "";
		// A null becomes empty, so the matchers can call length and equals without a null check.
		return Util.normalizePart(part);
	}

	public void setHasManualLines(boolean hasManual)
	{	
		bHasManualLines = hasManual;	
	}

	public boolean hasManualLines()
	{
		return bHasManualLines;
	}
}
