package ingen.oasis.orders.resell;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.supervisor.IAssignedRepresentative;
import ingen.oasis.interapp.supervisor.ISalesAccountCredit;
import ingen.oasis.orders.POSet;
import ingen.oasis.orders.TSAccounts;
import ingen.oasis.orders.TSRepresentatives;
import ingen.oasis.orders.util.ChangeOrderNotes;

import istad.chs.UserContext;
import istad.chs.inventory.CHSC_PICK_STATUS;
import istad.chs.inventory.CHSC_WAREHOUSE;
import istad.chs.inventory.CHSC_WHSE_PICK;
import istad.chs.inventory.CHSC_WHSE_PICKLINE;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_POLINE;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_TRIGGER;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.shipments.CHSC_SHIPMENT;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.specialization.Specialization;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.math.BDMath;
import istad.math.Constants;
import istad.sql.DBObject;
import istad.util.Debug;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

public class TransactionSet
	extends ingen.oasis.orders.TransactionSet
{
	/**
	 * These are the vendor PO sets linked to the customer PO. They are rebuilt from
	 * CHSC_PO_TRIGGER rows in loadData and written back as triggers by save().
	 */
	ArrayList<POSet>						vVendor;
	CHSC_PO									poReference;
	/**
	 * These are keyed by "DBID:POID" and created on first access. saveReps() and saveAccounts()
	 * save whatever entries exist.
	 */
	Hashtable<String, TSRepresentatives>	hRepresentatives = new Hashtable();
	Hashtable<String, TSAccounts>			hAccounts = new Hashtable();

	/*****************************************************************************************************
	 * Phase 0: Drop in replacements
	 *****************************************************************************************************/

	public CHSC_PO getReferencedPO()
	{
		// When no reference PO has been set, the customer PO is used.
		if (poReference == null)
		{
			poReference = getCustomerPO();
		}
		return poReference;
	}

	public void setReferencedPO(CHSC_PO poCustomer)
	{
		// translate() maps the PO to this set's own customer or vendor instance. The result is
		// null when the PO belongs to neither.
		poReference = translate(poCustomer);
	}

	/**
	 * Set master business system id.
	 * @param strBSID	BSID
	 */
	public void setBSID(String strBSID)
	{
		super.setBSID(strBSID);
		for (POSet set : vVendor)
		{
			set.getPO().setBSID(strBSID);
			for (CHSC_INVOICE inv : set.getInvoices())
			{
				inv.setBSID(strBSID);
			}
		}
	}

	/*****************************************************************************************************
	 * Phase 1: Save
	 *****************************************************************************************************/

	/**
	 * Cleanup of any post saved issues.
	 * @return True if successful.
	 * @throws SQLException
	 */
	public boolean allocateAll()
		throws SQLException
	{
		if (super.allocateAll())
		{
			for (POSet set : vVendor)
			{
				CHSC_PO po = set.getPO();
				
				//If it's a change order and...
				//It's not been transmitted.
				//It's not a new order record.
				//THere are no notes.
				if (!po.isTransmitted() &&
					!po.isNewOrder() &&
					(po.getAction() == 3 ||
					(po.getAction() == 2 && po.isCommissioned())) &&
					StringExtras.isBlankNULL(po.getPONotes()))
				{
					ChangeOrderNotes con = new ChangeOrderNotes(po);
					po.setPONotes(con.getChangeNotes(getContext()));
				}
			}

			for (CHSC_WHSE_PICK pick : getPicks(getCustomerPO()))
			{
				if (!pick.isComplete(getContext()))
				{
					// A pick that is not complete and has no rows is set to the complete status.
					// Picks that have rows are left unchanged.
					if (pick.getRowCount() == 0)
					{
						CHSC_PICK_STATUS cps = CHSC_PICK_STATUS.getCompleteStatus(getConnection());
						pick.setStatus(cps.getPickStatusID());
					}
				}
			}

			return true;
		}
	
		return false;		
	}

	/**
	 * Has data been changed since last save.
	 * @return True if dirty.
	 */
	public boolean isDirty()
	{
		if (super.isDirty())
		{
			return true;
		}

		for (POSet set : vVendor)
		{
			if (set.isDirty())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Save data.
	 * @return Success flag.
	 * @throws SQLException Save cannot be completed.
	 */
	public boolean save()
		throws SQLException
	{
		//No cold feet, I just want it easier to read, if this fails it will
		//simply throw an exception anyways.
		boolean bSaved = false;
		if (isValid())
		{
			bSaved = super.save();

			CHSC_PO po = getCustomerPO();

			//We fake a reference to these anyways.  Not used in any business logic.  This IS used for the 
			//file display so we can quickly find all the vendor POs that are linked to a sell.
			Statement stmt = getConnection().createStatement();
			// Every trigger row for the customer PO is deleted, and one is re-created per vendor
			// set below. loadData rebuilds vVendor from these rows, so a vendor PO that is not in
			// vVendor at save time will not be loaded again. This delete runs whenever isValid()
			// holds, even if super.save() returned false.
			String strQuery =
				" DELETE FROM CHSC_PO_TRIGGER " +
				" WHERE DBID = " + DBObject.quote(po.getDBID()) +
				" AND POID = " + po.getPOID();
			stmt.execute(strQuery);
				
			// bSaved is reset so that it ends true only once at least one vendor set has been
			// saved. With no vendor sets, the result of super.save() stands.
			if (bSaved && vVendor.size() > 0)
			{
				bSaved = false;
				for (POSet set : vVendor)
				{
					//Use customer as ref PO, set it here.
					set.getPO().setResellPONumber(po.getPONumber());
					
					//Drop vendor lines that no longer have a customer parent line
					collect(set.getPO());
					
					//Make sure vendor status is correctly set
					set.autoSetStatus();
					
					set.save();

					//Description of who's who.						
					CHSC_PO_TRIGGER trigger = new CHSC_PO_TRIGGER(po, set.getPO());
					// The trigger is built after set.save(), from the vendor PO as it was saved.
					trigger.save(getConnection());
					
					bSaved = true;
				}
			}
		}

		return bSaved;
	}

	/**
	 * Remove vendor lines whose parent customer line no longer exists.
	 * @param po PO Data
	 */
	void collect(CHSC_PO po)
	{
		// Only buy-of-resell vendor POs at data version 270000 or later are pruned, and
		// consolidation POs are excluded. A consolidation PO can come from the manufacturer's open
		// consolidation POs rather than being created for this customer PO.
		if (po.isBuyOfResell() && !po.isConsolidation()  && po.getDataVersion() >= 270000)
		{
			// Doomed lines are collected first and removed afterwards. Removing them inside the
			// indexed loop would shift the indexes and skip the line that follows each removal.
			ArrayList<CHSC_POLINE> al = new ArrayList<CHSC_POLINE>();
			CHSC_PO poCustomer = getCustomerPO();
			for (int nIndex = 0; nIndex < po.getRowCount(); nIndex++)
			{
				CHSC_POLINE line = po.getLine(nIndex);
				// Blank lines are kept even when they have no customer parent.
				if (!line.isBlank())
				{
					if (poCustomer.getLineByUID(line.getParentLineUID()) == null)
					{
						al.add(line);
						System.out.println("BAD VENDOR LINE! " + line.getQuantity() + "  " + line.getFixtureType() + "  " + line.getManufacturerID() + "  " + line.getPartNumber() + "  " + line.getSellPrice());
					}
				}
			}

			for (CHSC_POLINE line : al)
			{
				po.removeLine(line);
			}
		}
	}
	
	/*****************************************************************************************************
	 * Phase 2: Construction
	 *****************************************************************************************************/

	/**
	 * Constructor for new record.
	 * @param context UserContext
	 * @throws SQLException Database error.
	 */
	public TransactionSet(UserContext context)
		throws SQLException
	{
		super (context, (CHSC_PO_Factory.getInstance()).newCHSC_PO(context, true));
		// New customer POs get data version 270000, the same as the vendor POs created here, so
		// collect() applies to their vendor lines.
		getCustomerPO().setDataVersion(270000);

		//Next sets the map, normally done where the PO is "opened"
		getCustomerPO().createSplitsFromUserTerritory(context);
	}

	/**
	 * Constructor for existing data.
	 * @param context		User context.
	 * @param poCustomer	Valid po.
	 */
	public TransactionSet(UserContext context, CHSC_PO poCustomer)
		throws SQLException
	{
		super (context, poCustomer);

		boolean bReadOnly = false;
		// bReadOnly is always false here, so customer line changes are confirmed whenever the PO
		// is not transmitted.
		if (!bReadOnly && !poCustomer.isTransmitted())
		{
			confirmCustomerLineChanges();
		}
	}

	/**
	 * Constructor for existing data with READONLY option.
	 * @param context		User context.
	 * @param poCustomer	Valid po.
	 * @param bReadOnly 	true if readonly transaction...
	 */
	public TransactionSet(UserContext context, CHSC_PO poCustomer, boolean bReadOnly)
		throws SQLException
	{
		super (context, poCustomer);

		if (!bReadOnly && !poCustomer.isTransmitted())
		{
			confirmCustomerLineChanges();
		}
	}
		
	/*****************************************************************************************************
	 * Phase 3: Identity
	 *****************************************************************************************************/

	/**
	 * Predicate to determine if this is a base TS.
	 * @return True if base TS.
	 */
	public boolean isBaseTS()
	{
		return true;
	}

	/**
	 * Predicate to determine if this is an invoice TS.
	 * @return True if invoice TS.
	 */
	public boolean isInvoiceTS()
	{
		return false;
	}

	/**
	 * Predicate to determine if this TS is for a resell.
	 * @return True if resell.
	 */
	public boolean isResell()
	{
		return true;
	}
	
	/**
	 * Predicate to determine if this TS is commissioned.
	 * @return True if commissioned.
	 */
	public boolean isCommissioned()
	{
		return false;
	}

	/**
	 * Create a new invoice.
	 * @param po	PO for invoice.
	 * @param nMethod	CHSC_INVOICE.ValDraft or CHSC_INVOICE.ValInvoice
	 * @param bCredit	True if credit
	 * @return Valid Invoice.
	 * @throws SQLException Data error.
	 */
	public CHSC_INVOICE newInvoice(CHSC_PO po, int nMethod, boolean bCredit)
		throws SQLException
	{
		CHSC_INVOICE inv = null;
		// This is an identity comparison, so only the instance held by this set counts as the
		// customer PO. Any other instance is routed to the vendor sets.
		if (po == getCustomerPO())
		{
			inv = super.newInvoice(po, nMethod, bCredit);
		}
		else
		{
			inv = newVendorInvoice(po, nMethod, bCredit);
		}
		
		return inv;
	}

	public CHSC_INVOICE newVendorInvoice(CHSC_PO po, int nMethod, boolean bCredit)
		throws SQLException
	{
		// Vendor POs are matched by DBID and POID. The result is null when no vendor set holds the
		// PO.
		for (POSet set : vVendor)
		{
			if (set.getPO().getDBID().equals(po.getDBID()) &&
				set.getPO().getPOID() == po.getPOID())
			{
				return set.newInvoice(nMethod, bCredit);
			}
		}

		return null;
	}

	/*****************************************************************************************************
	 * Phase 4: Data Access
	 *****************************************************************************************************/

	/**
	 * For resell we must load the vendor POs.
	 * @param poCustomer	Customer PO.
	 * @throws SQLException	Bork.
	 */
	protected void loadData(CHSC_PO poCustomer)
		throws SQLException
	{
		super.loadData(poCustomer);

		CHSC_PO_TRIGGER[] triggers = CHSC_PO_TRIGGER.getPOTriggers(getContext(), poCustomer.getDBID(), poCustomer.getPOID());
		vVendor = new ArrayList<POSet>();
		for (CHSC_PO_TRIGGER trigger : triggers)
		{
			DBObject dbo = trigger.getDBO();
			if (dbo instanceof CHSC_PO)
			{
				CHSC_PO po = (CHSC_PO)dbo;
				vVendor.add(new POSet(getContext(), po));
			}
		}
	}

	public CHSC_INVOICE getVendorInvoice(String strDBID, int nInvoiceID)
	{
		CHSC_INVOICE invoice = null;
		for (POSet set : vVendor)
		{
			//Dig out resell's equiv invoice.
			invoice = set.getInvoice(strDBID, nInvoiceID);
			if (invoice != null)
			{
				break;
			}
		}
		return invoice;
	}
	
	public ArrayList<CHSC_INVOICE> getVendorInvoices()
	{
		ArrayList<CHSC_INVOICE> v = new ArrayList<CHSC_INVOICE>();
		for (POSet set : vVendor)
		{
			v.addAll(set.getInvoices());
		}
		return v;
	}

	/*****************************************************************************************************
	 * Phase 5: Data Maintenance
	 *****************************************************************************************************/
	         
	protected void buildTransactionSetRows()
		throws SQLException
	{
		super.buildTransactionSetRows();

		for (POSet set : vVendor)
		{
			CHSC_PO poVendor = set.getPO();
			for(int nRow = 0; nRow < poVendor.getRowCount(); nRow ++)
			{
				CHSC_POLINE lineV = poVendor.getLine(nRow);
				
				// Vendor lines with no parent row are skipped.
				TransactionSetRow tsr = (TransactionSetRow) getParentRowFor(lineV);
				if(tsr != null)
				{
					if(lineV.isSplit())
					{
						// Split vendor lines with line action 1 are not attached.
						if(lineV.getLineAction() != 1)
						{
							//Add to vendor splits, but validate.
							CHSC_POLINE lineCustomerSplit = getCustomerPO().getLineByUID(lineV.getParentLineUID());
							// A vendor split is attached only when its customer parent line is
							// also a split.
							if(lineCustomerSplit.isSplit())							
							{
								//We know that parent line is correct
								//and this one's a split. It must exist!
								tsr.addSplit(new TransactionSetRowSplit(this, lineCustomerSplit, lineV));								
							}
						}						
					}
					else
					{
						// The first non-split vendor line found for a row wins. Later ones are
						// only logged.
						if(tsr.lineVendor != null)
						{
							if(tsr.lineVendor.getLineUID() != lineV.getLineUID()
									)
							{
								Debug.log("Duplicate vendor line for Customer PO: " + getCustomerPO().getPONumber()
									+ ", Vendor PO: " + poVendor.getPONumber() + ", Vendor Line UID: " + lineV.getLineUID()
									+ ", have Vendor Line UID: " + tsr.lineVendor.getLineUID());
								
								
							}
						}
						else
						{
							tsr.lineVendor = lineV;
						}
					}					
				}
			}
		}
	}

	/**
	 * Add a row for the line.
	 * @param nLocation Optional location.  Add if -1.
	 * @param line	CHSC_POLINE line.
	 * @return ITransactionSetRow for line.
	 * @throws SQLException Data error.
	 */
	protected TransactionSetRow addRow(int nLocation, CHSC_POLINE line)
		throws SQLException
	{
		TransactionSetRow row = new TransactionSetRow(this, line);
		// A negative location appends the row. Otherwise the row is inserted at that index.
		if (nLocation < 0)
		{
			vRows.add(row);
		}
		else
		{
			vRows.add(nLocation, row);
		}
		return row;
	}
		 
	/**
	 * Add a row after 'line'.
	 * @param line Line to add after or end of list if null.
	 * @return	Row for line.
	 */
	public ITransactionSetRow addRow(ITransactionSetRow line)
	{
		TransactionSetRow row = null;
		// The same index is passed to both the customer PO and the row list, so their order stays
		// aligned. An index of -1 appends to both.
		int nLine = -1; //at the end
		if (line != null)
		{
			int nIndex = 0;
			for (ITransactionSetRow l : getRows())
			{
				if (l.getCustomerPOLine().getLineUID() == line.getCustomerPOLine().getLineUID())
				{
					nLine = nIndex;
					break;
				}
				nIndex++;
			}
		}

		try
		{
			CHSC_POLINE lineNew = getCustomerPO().addLine(nLine);
			row = addRow(nLine, lineNew);
		}
		catch (SQLException ex)
		{
			// A database error leaves row null, so the caller gets null instead of an exception.
			Debug.log(ex);
		}

		return row;
	}
	
	/**
	 * Remove a row.  Behavior will be modified by ancestors.
	 * @param n Removes row n.
	 * @return True if removed.
	 */
	public boolean removeRow(int n)
	{
		boolean b = false;
		if (n < getRows().size())
		{
			TransactionSetRow rowR = (TransactionSetRow)vRows.get(n);
			// The vendor line is removed only if the customer line was removed. The vendor PO's
			// remaining lines are not moved up.
			if (getCustomerPO().removeLine(rowR.getCustomerPOLine()))
			{
				//We don't kick the vendor up, it can have blanks all over.
				if (rowR.lineVendor != null)
				{
					rowR.lineVendor.getPO().removeLine(rowR.lineVendor);
				}
				vRows.remove(rowR);
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * Remove a row.  Behavior will be modified by ancestors.
	 * @param row Row to remove.
	 * @return True if removed.
	 */
	public boolean removeRowForce(ITransactionSetRow row)
	{
		boolean b = false;
		TransactionSetRow rowR = (TransactionSetRow)row;
		// This is the forced variant, with the same order: customer line first, then the vendor
		// line.
		if (getCustomerPO().removeLineForce(rowR.getCustomerPOLine()))
		{
			if (rowR.lineVendor != null)
			{
				rowR.lineVendor.getPO().removeLineForce(rowR.lineVendor);
			}
			vRows.remove(row);
			b = true;
		}
		return b;
	}		

	public String[] getSONumbers(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		
		for (POSet setV : vVendor)
		{
			String str = setV.getPO().getManufacturerID();
			// Vendor POs with a null manufacturer ID are skipped.
			if (str != null)
			{
				if (str.equals(strManufacturerID))
				{
					setV.getSONumbers(hs);
				}
			}
		}

		// The keys are returned sorted, and duplicates collapse in the set.
		return istad.util.HashSet.getAndSortKeys(hs);
	}

	public String[] getShipLocations(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		
		for (POSet setV : vVendor)
		{
			if (setV.getPO().getManufacturerID().equals(strManufacturerID))
			{
				setV.getShipLocations(hs);
			}
		}

		return istad.util.HashSet.getAndSortKeys(hs);
	}

	public String[] getTrackingNumbers(String strManufacturerID)
	{
		HashSet hs = new HashSet();
		
		for (POSet setV : vVendor)
		{
			if (setV.getPO().getManufacturerID().equals(strManufacturerID))
			{
				setV.getTrackingNumbers(hs);
			}
		}

		return istad.util.HashSet.getAndSortKeys(hs);
	}

	/*****************************************************************************************************
	 * Phase 6: Derived Data
	 *****************************************************************************************************/

	/**
	 * Get vendor POs.
	 * @return Array of non null POs.
	 */
	public CHSC_PO[] getVendorPOs()
	{
		CHSC_PO[] pos = new CHSC_PO[vVendor.size()];
		for (int nIndex = 0; nIndex < pos.length; nIndex++)
		{
			// The array has the same order as vVendor.
			pos[nIndex] = vVendor.get(nIndex).getPO();
		}
		
		return pos;
	}

	/**
	 * Fetch a vendor PO for update.
	 * @param l Vendor PO line.
	 * @return Vendor PO.
	 */
	public CHSC_PO getVendorPOForUpdate(CHSC_POLINE l)
	{
		// Any PO handed out for update is marked as not transmitted.
		CHSC_PO po = l.getPO();
		if (po.isTransmitted())
		{
			po.setTransmitted("N");
		}
		return po;
	}

	/**
	 * Get a vendor PO by key.
	 * @param strDBID	Key to PO
	 * @param nPOID		Key to PO.
	 * @return PO or null if no vendor PO exists.
	 */
	public CHSC_PO getVendorPO(String strDBID, int nPOID)
	{
		for (POSet set : vVendor)
		{
			CHSC_PO po = set.getPO();
			if (po.getDBID().equals(strDBID)  && (po.getPOID() == nPOID))
			{
				return po;
			}
		}
		return null;
	}
	
	/**
	 * Get PO for manufacturer.  If the vendor po does not exist then it is added.
	 * @param strManufacturerID Id.
	 * @param bNewOnly true if we can only return new, untransmitted records
	 * @return PO if it can be found/added.
	 */
	public CHSC_PO getVendorPOForAdd(String strManufacturerID, boolean bNewOnly)
		throws SQLException
	{
		CHSC_PO po = null;

		//Does vendor combine with other vendor.
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), strManufacturerID);
		// Brands that combine with another are redirected to the parent company's manufacturer.
		// Both the search and any new PO then use that ID. If the parent is not found, the
		// original ID is kept.
		if (mfg != null)
		{
			if (mfg.isCombineBrands())
			{
				CHSC_MANUFACTURERS mfgP = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), mfg.getParentCompany());
				if (mfgP != null)
				{
					strManufacturerID = mfgP.getManufacturerID();
					mfg = mfgP;
				}
			} 
		}

		//Scan for it.
		boolean bConsolidated = false;
		// A blank manufacturer ID returns null and creates nothing.
		if (!StringExtras.isBlankNULL(strManufacturerID))
		{
			for (POSet setV : vVendor)
			{
				if (setV.getPO().getManufacturerID().equals(strManufacturerID))
				{
					if (setV.getPO().isConsolidation())
					{
						// The flag is set by any matching consolidation PO, even one that is not
						// chosen. It decides how a new PO is marked.
						bConsolidated = true;
					}

					if (!bNewOnly)
					{
						// Among matches, the one with the highest POID is chosen.
						if (po == null)
						{
							po = setV.getPO();
						}
						else
						{
							if (setV.getPO().getPOID() > po.getPOID())
							{
								po = setV.getPO();
							}
						}
					}
					else
					{
						// This is equivalent to isNewOrder() && !isTransmitted(). Only new,
						// untransmitted POs qualify.
						if (!(!setV.getPO().isNewOrder() || (setV.getPO().isNewOrder() && setV.getPO().isTransmitted())))
						{
							if (po == null)
							{
								po = setV.getPO();
							}
							else
							{
								if (setV.getPO().getPOID() > po.getPOID())
								{
									po = setV.getPO();
								}
							}
						}						
					}
				}
			}

			//Generate one.
			if (po != null)
			{
				if (!po.isTransmitted())
				{
					po.setTransmitted("N");
				}
			}
			else
			{
				// A new vendor PO points at the customer PO with parent type 2 and is stamped
				// version 270000 with bill-now "N". It is added to vVendor, so save() will write
				// its trigger.
				CHSC_PO poCustomer = setCustomer.getPO();
				po = CHSC_PO_Factory.getInstance().newCHSC_PO(getContext(), 
																										mfg, setCustomer.getPO(), 
																										false);
				po.setParentType(2);
				po.setParentDBID(poCustomer.getDBID());
				po.setParentID(poCustomer.getPOID());
				po.setDataVersion(270000);
				po.setBillNow("N");
				// When consolidation markings are used, the customer's project, freight and
				// scheduling fields are not copied.
				if (bConsolidated)
				{
					setConsolidatedOrderMarkings(po);
				}
				else
				{
					po.setProject(poCustomer.getProject());
					po.setOrderType(poCustomer.getOrderType());
					po.setStamp(poCustomer.getStamp());
					po.setShipTogether(poCustomer.getShipTogether());
					po.setFreightType(poCustomer.getFreightType());
					po.setFreightAccount(poCustomer.getFreightAccount());
					po.setDoNotShipBefore(poCustomer.getDoNotShipBefore());
					po.setRequiredOnSite(poCustomer.getRequiredOnSite());
					po.setAgentQuote(poCustomer.getAgentQuote());
					po.setCSRUserID(poCustomer.getCSRUserID());
					po.setQuoterUserID(poCustomer.getQuoterUserID());
					po.setFreightAllowed("N");
				}
				if (mfg != null)
				{
					if (!StringExtras.isBlankNULL(mfg.getBuySellAccountNumber()))
					{
						// The buy-sell account number is applied only when the manufacturer has a
						// non-blank one.
						po.setAccountNumber(mfg.getBuySellAccountNumber());
					}
				}
				vVendor.add(new POSet(getContext(), po));
			}
		}		
						
		return po;
	}
	
	public CHSC_PO getConsolidationVendorPOForAdd(String strManufacturerID)
		throws SQLException
	{
		CHSC_PO po = null;
		if (!StringExtras.isBlankNULL(strManufacturerID))
		{
			for (POSet setV : vVendor)
			{
				// Only new-order POs in this set are considered, and the highest POID wins.
				if (setV.getPO().getManufacturerID().equals(strManufacturerID) && setV.getPO().isNewOrder())
				{
					if (po == null)
					{
						po = setV.getPO();
					}
					else
					{
						if (setV.getPO().getPOID() > po.getPOID())
						{
							po = setV.getPO();
						}
					}
				}
			}

			if (po == null)
			{
				CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getOpenConsolidationPOs(getContext(), strManufacturerID);
				// An open consolidation PO is adopted only when exactly one exists. With none or
				// several, a new one is created below.
				if (pos != null && pos.length == 1)
				{
					po = pos[0];
					
					//Make sure we don't have it somehow captured...
					boolean bContains = false;
					// Duplicates are detected by key, because the factory returns a different
					// instance from the one already held.
					for (POSet set : vVendor)
					{
						if (set.getPO().getPOID() == po.getPOID() && set.getPO().getDBID().equals(po.getDBID()))
						{
							bContains = true;
							break;
						}
					}

					if (!bContains)
					{
						vVendor.add(new POSet(getContext(), po));
					}					
				}
			}

			//Generate one.
			if (po != null)
			{
				if (!po.isTransmitted())
				{
				}
			}
			else
			{
				// A new consolidation PO is linked to the customer PO as a new vendor PO would be,
				// but it always gets consolidation markings.
				po = CHSC_PO_Factory.getInstance().newCHSC_PO(getContext(), 
																										CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(getContext(), strManufacturerID), 
																										setCustomer.getPO(), false);
				po.setParentType(2);
				po.setParentDBID(setCustomer.getPO().getDBID());
				po.setParentID(setCustomer.getPO().getPOID());
				po.setDataVersion(270000);
				setConsolidatedOrderMarkings(po);
				vVendor.add(new POSet(getContext(), po));
			}
		}		
						
		return po;
	}
	
	/**
	 * Save consolidated markings
	 * @param po Consolidated po.
	 * @throws SQLException Big trouble.
	 */
	protected void setConsolidatedOrderMarkings(CHSC_PO po)
		throws SQLException
	{
		po.setBuySell("C");
		po.setProject("...");

		// Ship-to is chosen in this order: the warehouse, if it has mail line 1; otherwise the
		// default buy-sell company for the PO's create territory, if it has ship line 1; otherwise
		// the user's assigned territory.
		CHSC_WAREHOUSE whse = CHSC_WAREHOUSE.getWarehouse(getConnection(), null);
		if (whse != null && !StringExtras.isBlankNULL(whse.getMailLine1()))
		{
			po.setShipName(whse.getName());
			po.setShipLine1(whse.getMailLine1());
			po.setShipLine2(whse.getMailLine2());
			po.setShipCity(whse.getMailCity());
			po.setShipState(whse.getMailState());
			po.setShipZip(whse.getMailZip());
			po.setShipCounty(whse.getMailCounty());
			po.setShipCountry(whse.getMailCountry());
		}
		else
		{
			CHSC_BUYSELL_COMPANY bsco = CHSC_BUYSELL_COMPANY.getDefaultCompany(getContext(), po.getCreateTerritoryID());
			if (bsco == null || StringExtras.isBlankNULL(bsco.getShipLine1()))
			{
				CHSC_TERRITORY trty = getContext().getAssignedTerritory();
				po.setShipName(trty.getMailName());
				po.setShipLine1(trty.getMailLine1());
				po.setShipLine2(trty.getMailLine2());
				po.setShipCity(trty.getMailCity());
				po.setShipState(trty.getMailState());
				po.setShipZip(trty.getMailZip());
				po.setShipCounty(trty.getMailCounty());
				po.setShipCountry(trty.getMailCountry());
			}
			else
			{
				po.setShipName(bsco.getCompanyName());
				po.setShipLine1(bsco.getShipLine1());
				po.setShipLine2(bsco.getShipLine2());
				po.setShipCity(bsco.getShipCity());
				po.setShipState(bsco.getShipState());
				po.setShipZip(bsco.getShipZip());
				po.setShipCounty(bsco.getShipCounty());
				po.setShipCountry(bsco.getShipCountry());
			}
		}
	}

	/**
	 * Get vendor poline(s) that would derive from owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return List of vendor lines.
	 */
	public ArrayList<CHSC_POLINE> getVendorPOLines(CHSC_POLINE lineCustomer)
	{
		ArrayList<CHSC_POLINE> v = new ArrayList<CHSC_POLINE>();
		if (vVendor != null)
		{
			for (int nSet = 0; nSet < vVendor.size(); nSet++)
			{
				ArrayList<CHSC_POLINE> vT = vVendor.get(nSet).getOrderLinesForParent(lineCustomer);
				// Results from all vendor sets are merged.
				v.addAll(vT); //one at most.  We should never end up with two records that have ch parent!				
			}
		}
		return v;
	}
	
	/**
	 * Get vendor poline that would derive from owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return Vendor line if exactly one found, else null.
	 */
	public CHSC_POLINE getVendorPOLine(CHSC_POLINE lineCustomer)
	{
		ArrayList<CHSC_POLINE> v = getVendorPOLines(lineCustomer);
		// Zero matches, or more than one, both return null.
		if (v.size() == 1)
		{
			return v.get(0);
		}
			
		return null; //no parent
	}

	/**
	 * Get the pick lines that would derive from owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return List of pick lines.
	 */
	public ArrayList<CHSC_WHSE_PICKLINE> getOwnedPick(CHSC_POLINE lineCustomer)
	{
		return setCustomer.getPickLinesForOrder(lineCustomer.getLineUID());
	}
	 
	/**
	 * Get the pick lines that would derive from owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return List of pick lines.
	 */
	public ArrayList<CHSC_WHSE_PICKLINE> getVendorPick(CHSC_POLINE lineCustomer)
	{
		ArrayList<CHSC_WHSE_PICKLINE> v = new ArrayList<CHSC_WHSE_PICKLINE>();
		for (int nSet = 0; nSet < vVendor.size(); nSet++)
		{
			ArrayList<CHSC_WHSE_PICKLINE> vT = vVendor.get(nSet).getPickLinesForOrder(lineCustomer.getLineUID());
			v.addAll(vT); //one at most.  We should never end up with two records that have ch parent!				
		}
		return v;
	}
		
	/**
	 * Get vendor invoice lines that would derive from owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return List with vendor invoice lines that spawned from line.
	 */
	public ArrayList<CHSC_INVOICELINE> getVendorInvoiceLines(CHSC_POLINE lineCustomer)
	{
		ArrayList<CHSC_INVOICELINE> v = new ArrayList<CHSC_INVOICELINE>();

		String strParentDBID;
		int nParentID;
		int nParentLineUID;
		// A line on a sell PO is its own parent key. A vendor line uses its stored parent key, so
		// both resolve to the same customer line.
		if (lineCustomer.getPO().isSell())
		{
			strParentDBID = lineCustomer.getDBID();
			nParentID = lineCustomer.getPOID();
			nParentLineUID = lineCustomer.getLineUID();
		}
		else
		{
			strParentDBID = lineCustomer.getParentDBID();
			nParentID = lineCustomer.getParentID();
			nParentLineUID = lineCustomer.getParentLineUID();
		}

		if (vVendor != null)
		{
			for (int nSet = 0; nSet < vVendor.size(); nSet++)
			{
				ArrayList<CHSC_INVOICELINE> vT = vVendor.get(nSet).getInvoiceLinesForParent(strParentDBID,
																																					nParentID,
																																					nParentLineUID);
				v.addAll(vT);
			}
		}
		return v;
	}
	
	/**
	 * Get all shipment line that derive from the owned line.
	 * <br>
	 * If commissioned, the line must be for a vendor, internal inventory has no parent.
	 * <br>
	 * @param lineCustomer	Customer po line that spawned vendor.
	 * @return List of shipment lines.
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getOwnedInventoryShipmentLines(CHSC_POLINE lineCustomer)
	{
		return setCustomer.getShipmentLinesForThisOrder(lineCustomer.getLineUID());
	}
			
	/**
	 * Get vendor shipment line that would be spawned from the owned line.
	 * <br>
	 * @param lineCustomer	Customer po line that has a split.
	 * @return List of lines.
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getVendorShipmentLines(CHSC_POLINE lineCustomer)
	{
		ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<CHSC_SHIPMENTLINE>();

		String strParentDBID;
		int nParentPOID;
		int nParentLineUID;
		if (lineCustomer.getPO().isSell())
		{
			strParentDBID = lineCustomer.getDBID();
			nParentPOID = lineCustomer.getPOID();
			nParentLineUID = lineCustomer.getLineUID();
		}
		else
		{
			strParentDBID = lineCustomer.getParentDBID();
			nParentPOID = lineCustomer.getParentID();
			nParentLineUID = lineCustomer.getParentLineUID();
		}

		for (int nSet = 0; nSet < vVendor.size(); nSet++)
		{
			ArrayList<CHSC_SHIPMENTLINE> vT = vVendor.get(nSet).getShipmentLinesForParentOrder(strParentDBID,
																																					nParentPOID,
																																					nParentLineUID);
			v.addAll(vT);
		}

		return v;
	}
		
	/**
	 * If the vendor PO is split then we may have a split shipment.  If so, the split is
	 * already set, we just add a line to the shipment and set it there.
	 * <br>
	 * @param lineVendor 	Vendor PO line.
	 * @return Available shipment quantities for split vendor.
	 */
	public ArrayList<CHSC_SHIPMENTLINE> getVendorShipmentLinesForSplit(CHSC_POLINE lineVendor)
	{		
		ArrayList<CHSC_SHIPMENTLINE> v = new ArrayList<CHSC_SHIPMENTLINE>();
		if (vVendor != null)
		{
			for (POSet set : vVendor)
			{
				// The vendor PO is matched by key, with a null-tolerant DBID comparison.
				if (set.getPO().getPOID() == lineVendor.getPOID() && StringExtras.isEqualNULL(set.getPO().getDBID(), lineVendor.getDBID()))
				{
					ArrayList<CHSC_SHIPMENTLINE> vT = set.getShipmentLinesForThisOrder(lineVendor.getLineUID());
					v.addAll(vT);
				}
			}
		}		
		
		return v;
	}

	/**
	 * Add a shipment line.
	 * @param linePO	CHSC_POLINE line.
	 * @return	CHSC_SHIPMENTLINE.
	 */
	public CHSC_SHIPMENTLINE newShipment(CHSC_POLINE linePO)
	{
		CHSC_SHIPMENTLINE line = null;
		if (getCustomerPO() == linePO.getPO())
		{
			line = setCustomer.newShipment(linePO);
		}

		for (POSet set : vVendor)
		{
			if (set.getPO() == linePO.getPO())
			{
				line = set.newShipment(linePO);
				break;
			}
		}

		if (line != null)
		{
			// A new shipment line is tied to its PO line only when some set produced one.
			line.set(linePO); //Connect the line.
		}

		return line;
	}

	/**
	 * Get the shipment for the po.
	 * @param po Valid po.  PO of line, or sub-vendor if commissioned.
	 * @return Shipment if available.
	 */
	public CHSC_SHIPMENT getShipment(CHSC_PO po)
	{
		CHSC_SHIPMENT ship = null;
		// Buy and consolidation POs are looked up by instance identity in the vendor sets. If no
		// set holds that instance, the result is null.
		if (po.isBuy() || po.isConsolidation())
		{
			for (POSet set : vVendor)
			{
				if (set.getPO() == po)
				{
					ship = set.getShipment();
					break;
				}
			}
		}
		else
		{
			ship = super.getShipment(po);
		}
		return ship;
	}

	/**
	 * Get the shipment for the po.
	 * @param po Valid po.
	 * @return Shipment if available.
	 */
	public CHSC_SHIPMENT getNewShipment(CHSC_PO po)
		throws SQLException
	{
		CHSC_SHIPMENT ship = null;
		if (po.isBuy() || po.isConsolidation())
		{
			for (POSet set : vVendor)
			{
				if (set.getPO() == po)
				{
					ship = set.getNewShipment();
					break;
				}
			}
		}
		else
		{
			ship = super.getNewShipment(po);
		}
		return ship;
	}

	/**
	 * Total invoiced to the customer.
	 * @param po	PO data.
	 * @return Total invoiced.
	 */
	public BigDecimal getTotalCustomerInvoiced(CHSC_PO po)
	{		
		BigDecimal bd = null;

		if (po.isSell())
		{
			bd = super.getTotalCustomerInvoiced(po);
		}
		else
		{
			//Line to build + frt, rest, msc but avoid dups.
			HashSet<String> hsVendorInvoiceKeys = new HashSet<String>();
			// The total covers customer invoice lines that cite a vendor invoice whose parent is
			// this PO. Using a set of vendor invoice keys means each vendor invoice counts once,
			// whichever customer invoices cite it. The result is null when nothing matches.
			for (CHSC_INVOICE inv : getVendorInvoices())
			{
				//Dig out vendors invoices.
				if (inv.getParentID() == po.getPOID() && inv.getParentDBID().equals(po.getDBID()))
				{
					String strKey = inv.getDBID() + ":" + inv.getInvoiceID();
					hsVendorInvoiceKeys.add(strKey);
				}
			}

			//Scan lookinging for matching invoices.
			for(CHSC_INVOICE inv : getCustomerInvoices())
			{
				for(int nIndex = 0; nIndex < inv.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE line = inv.getLine(nIndex);
					// Part, lot and overage lines count here. Freight, restock and misc lines are
					// excluded.
					if (line.isPart() || line.isLot() || line.isOverage())
					{
						String strKey = line.getVendorInvoiceDBID() + ":" + line.getVendorInvoiceID();
						if (hsVendorInvoiceKeys.contains(strKey))
						{
							bd = BDMath.add(bd, line.getTotalPrice());
						}
					}
				}
			}
		}
		
		return bd;
	}
	
	/**
	 * Total credited to the customer for all associated invoices.
	 * @param po	PO data.
	 * @return Total credited.
	 */
	public BigDecimal getTotalCustomerCredited(CHSC_PO po)
	{		
		BigDecimal bd = null;

		if (po.isSell())
		{
			bd = super.getTotalCustomerCredited(po);
		}
		else
		{
			for (POSet set : vVendor)
			{
				if (set.getPO() == po)
				{
					//Line to build + frt, rest, msc but avoid dups.
					HashSet<String> hs = new HashSet<String>();
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						// Only vendor credits are keyed, and only customer credit lines of kind
						// part or lot are summed. Overage lines are not counted for credits.
						if (invoice.isCredit())
						{
							String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
							hs.add(strKey);
						}
					}
		
					//Scan lookinging for matching invoices.
					for (CHSC_INVOICE invoice : getCustomerInvoices())
					{
						if (invoice.isCredit())
						{
							for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
								if (cinvl.isPart() || cinvl.isLot())
								{
									String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
									if (hs.contains(strKey))
									{
										bd = BDMath.add(bd, cinvl.getTotalPrice());
									}
								}
							}
						}
					}
				}
			}
		}
		
		return bd;
	}

	/**
	 * Total restock invoiced to the customer for all associated invoices of po.
	 * @param po	po data.
	 * @return Total restock.
	 */
	public BigDecimal getTotalCustomerInvoicedRestock(CHSC_PO po)
	{		
		BigDecimal bd = null;

		for (POSet set : vVendor)
		{
			if (set.getPO() == po)
			{
				HashSet<String> hs = new HashSet<String>();
				// Every vendor invoice of the PO is keyed, credit or not. Only restock lines on
				// customer invoices are summed.
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
					hs.add(strKey);
				}
	
				//Scan lookinging for matching invoices.
				for (CHSC_INVOICE invoice : getCustomerInvoices())
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						if (cinvl.isRestock())
						{
							String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
							if (hs.contains(strKey))
							{
								bd = BDMath.add(bd, cinvl.getTotalPrice());
							}
						}
					}
				}
			}
		}
		
		return bd;
	}

	/**
	 * Total freight invoiced to the customer for all associated invoices of po.
	 * @param po	po data.
	 * @return Total freight.
	 */
	public BigDecimal getTotalCustomerInvoicedFreight(CHSC_PO po)
	{		
		BigDecimal bd = null;

		for (POSet set : vVendor)
		{
			if (set.getPO() == po)
			{
				HashSet<String> hs = new HashSet<String>();
				// Every vendor invoice of the PO is keyed. Only freight lines on customer invoices
				// are summed.
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
					hs.add(strKey);
				}
	
				//Scan lookinging for matching invoices.
				for (CHSC_INVOICE invoice : getCustomerInvoices())
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						if (cinvl.isFreight())
						{
							String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
							if (hs.contains(strKey))
							{
								bd = BDMath.add(bd, cinvl.getTotalPrice());
							}
						}
					}
				}
			}
		}
		
		return bd;
	}

	/**
	 * Total of all payments received on this or po invoices.
	 * @param invoiceP 			Invoice.
	 * @param bPostedOnly 		True if payments must be posted.
	 * @return Prorated total of payments.
	 */
	public BigDecimal getTotalReceived(CHSC_INVOICE invoiceP, boolean bPostedOnly)
	{
		BigDecimal bd = super.getTotalReceived(invoiceP, bPostedOnly);

		//Fix the borkable totals if needed. Reersed from getTotalPaid
		if (bd == null) 
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE inv : set.getInvoices())
				{
					if (invoiceP == inv)
					{
						try
						{
							bd = BDMath.add(bd, inv.getAmountPaid(getConnection(), bPostedOnly));
						}
						catch (SQLException ex)
						{
							Debug.log(ex);
						}
					}
				}
			}
		}
		
		return bd;
	}
	
	/**
	 * Total paid on this po.
	 * @param po				po.
	 * @param bPostedOnly 		True if payments must be posted.
	 * @return Total paid.
	 */
	public BigDecimal getTotalPaid(CHSC_PO po, boolean bPostedOnly)
	{		
		BigDecimal bd = null;
		
		try
		{
			// For the customer PO, this is the sum of payable amounts paid across all vendor
			// invoices. Any exception is logged and the partial total is returned.
			if (po == getCustomerPO())
			{
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						bd = BDMath.add(bd, invoice.getPayableAmountPaid(
								getConnection(), bPostedOnly));
					}
				}
			}
			else
			{
				for (POSet set : vVendor)
				{
					if (set.getPO() == po)
					{
						for (CHSC_INVOICE invoice : set.getInvoices())
						{
							bd = BDMath.add(bd, invoice.getPayableAmountPaid(
									getConnection(), bPostedOnly));
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			Debug.log(ex);
		}
		
		return bd;
	}

	/**
	 * Total paid on the invoice.
	 * @param invoiceP 			Invoice.
	 * @param bPostedOnly 		True if payments must be posted.
	 * @return Prorated total of payments.
	 */
	public BigDecimal getTotalPaid(CHSC_INVOICE invoiceP, boolean bPostedOnly)
	{
		BigDecimal bd = null;
		for (POSet set : vVendor)
		{
			for (CHSC_INVOICE invoice : set.getInvoices())
			{
				if (invoice == invoiceP)
				{
					try
					{
						bd = BDMath.add(bd, invoice.getPayableAmountPaid(getConnection(), bPostedOnly));
					}
					catch (SQLException ex)
					{
						Debug.log(ex); //Fine for this, no need to abort.
					}
				}
			}
		}
		return bd;
	}
	
	/**
	 * Total invoiced (no credit) from the vendor. 
	 * @param po		PO.
	 * @return Total invoiced. 
	 */
	public BigDecimal getTotalVendorInvoiced(CHSC_PO po)
	{
		BigDecimal bd = null;
		
		if (po.isSell())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					// Credits are excluded so the result is a gross total.
					if (!invoice.isCredit()) //no negs!
					{
						bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
					}
				}
			}
		}
		else
		{
			for (POSet set : vVendor)
			{
				// Matched by DBID and POID here, so a different instance of the same vendor PO
				// still counts.
				if (set.getPO().getPOID() == po.getPOID() && set.getPO().getDBID().equals(po.getDBID()))
				{
					for(CHSC_INVOICE invoice : set.getInvoices())
					{
						//No credits, this is a gross total.
						if (!invoice.isCredit()) 
						{
							bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
						}
					}
				}
			}
		}
		
		return bd; 
	}		
	
	/**
	 * Total credited by the vendor. 
	 * @param po		PO.
	 * @return Total credited. 
	 */
	public BigDecimal getTotalVendorCredited(CHSC_PO po)
	{
		BigDecimal bd = null;
		
		if (po.isSell())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice.isCredit())
					{
						bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
					}
				}
			}
		}
		else
		{
			for (POSet set : vVendor)
			{
				if (set.getPO() == po)
				{
					for(CHSC_INVOICE invoice : set.getInvoices())
					{
						//Credits only.
						if (invoice.isCredit()) 
						{
							bd = BDMath.add(bd, invoice.getTotalPriceOfMaterial());
						}
					}
				}
			}
		}
		
		return bd; 
	}		
	
	/**
	 * Total restocking charges from the vendor. 
	 * @param po		PO.
	 * @return Total restock charges for ALL invoices on this po.
	 */
	public BigDecimal getTotalVendorInvoicedRestock(CHSC_PO po)
	{
		BigDecimal bd = null;
		for (POSet set : vVendor)
		{
			if (set.getPO() == po)
			{
				for(CHSC_INVOICE invoice : set.getInvoices())
				{
					bd = BDMath.add(bd, invoice.getTotalRestock());
				}
			}
		}
		return bd; 
	}		

	/**
	 * Total freight from the vendor. 
	 * @param po		PO.
	 * @return Total freight for ALL invoices on this po.
	 */
	public BigDecimal getTotalVendorInvoicedFreight(CHSC_PO po)
	{
		BigDecimal bd = null;
		for (POSet set : vVendor)
		{
			if (set.getPO() == po)
			{
				for(CHSC_INVOICE invoice : set.getInvoices())
				{
					bd = BDMath.add(bd, invoice.getTotalFreight());
				}
			}
		}
		return bd; 
	}		

	
	/*****************************************************************************************************
	 * Phase 7: Totals
	 *****************************************************************************************************/

	/**
	 * Get the total sell value for the spawned customers data for the material listed on this invoice.
	 * @param invoiceP	Invoice (of manufacturer).
	 * @return Total.
	 */
	public BigDecimal getTotalMaterialSellPrice(CHSC_INVOICE invoiceP)
	{
		/*****************************************************************************************************
		 * Model: Total code - getTotalMaterialSellPrice Resell
		 *****************************************************************************************************/

		BigDecimal bd = null;
		if (invoiceP.isBuy())
		{
			if (invoiceP.isGoldScreenInvoice())
			{
				HashSet<String> hs = new HashSet<String>();
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						if (invoice == invoiceP)
						{
							for (int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE line = invoice.getLine(nIndex);
								// The key has the same "DBID:invoiceID:lineUID" form as the vendor
								// references on customer lines, so it can be matched against
								// getVendorInvoiceLineNumber().
								String strKey = line.getDBID() + ":" 
																+ line.getInvoiceID() + ":"
																+ line.getLineUID();
								hs.add(strKey);
							}
						}
					}
				}
		
				//Scan lookinging for matching invoices.
				if (hs.size() > 0)
				{
					for(CHSC_INVOICE invoice : getCustomerInvoices())
					{
						for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
						{
							CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
							String strKey = cinvl.getVendorInvoiceDBID() + ":" 
																+ cinvl.getVendorInvoiceID() + ":"
																+ cinvl.getVendorInvoiceLineNumber();
							if (hs.contains(strKey))
							{
								if (cinvl.isPart() || cinvl.isLot())
								{
									bd = BDMath.add(bd, cinvl.getTotalPrice());
								}
							}
						}
					}
				}
			}
			else
			{
				try
				{
					//Try for all line prices.
					BigDecimal bdBuy = null;
					BigDecimal bdSell = null;
					BigDecimal bdInvoice = null;
					for (int nIndex = 0; nIndex < invoiceP.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE lineP = invoiceP.getLine(nIndex);
						// Any lot or overage line abandons the per-line pricing. The totals below
						// then fall back to whole-PO buy and sell totals.
						if (lineP.isLot() || lineP.isOverage())
						{
							bdSell = null;
							bdBuy = null;
							bdInvoice = null;
							break;
						}
						else if (lineP.isPart())
						{
							// This takes two hops. The vendor invoice line's parent is a vendor PO
							// line, and that line's parent UID names the customer row that holds
							// the sell and buy prices. A missing link at either hop abandons
							// per-line pricing.
							CHSC_POLINE linePO = invoiceP.getPO(getContext()).getLineByUID(lineP.getParentLineUID());
							if (linePO == null)
							{
								bdSell = null;
								bdBuy = null;
								bdInvoice = null;
								break;
							}
							else
							{
								ITransactionSetRow row = getRowForLineUID(linePO.getParentLineUID());
								if (row == null)
								{
									bdSell = null;
									bdBuy = null;
									bdInvoice = null;
									break;
								}
								else
								{
									bdSell = addToWithQty(lineP.getQuantity(), bdSell, row.getSellPrice());
									bdBuy = addToWithQty(lineP.getQuantity(), bdBuy, row.getBuyPrice());
									bdInvoice = addToWithQty(lineP.getQuantity(), bdInvoice, lineP.getNetPrice());
								}
							}
						}
						else if (!lineP.isTax() && !lineP.isMisc())
						{
							bdSell = null;
							bdBuy = null;
							bdInvoice = null;
							break;
						}
					}

					//Try for totals.
					if (bdBuy == null || bdSell == null)
					{
						bdBuy = getTotalBuyPrice(invoiceP.getPO(getContext()));
						bdSell = getTotalSellPrice(invoiceP.getPO(getContext()), true);
						bdInvoice = invoiceP.getTotalPriceOfMaterial();
					}
										
					//We want the invoice profit ratio, less tax and fee.
					if (bdBuy != null && bdSell != null)
					{
						//Keep all elements unORed until we can actually compare.
						double dBuy = bdBuy.doubleValue();
						double dSell = bdSell.doubleValue();
						// A zero buy or sell total leaves bd null, so the caller sees no sell
						// price rather than a division by zero.
						if (dSell != 0 && dBuy != 0)
						{
							// The invoice amount is scaled by the sell/buy ratio. For example, buy
							// 80.00, sell 100.00 and invoice 40.00 give r = 1.25 and a result of
							// 50.00. The arithmetic is done in double and then rounded to 2 places
							// HALF_UP.
							double r = dSell / dBuy;
							bd = new BigDecimal(bdInvoice.doubleValue() * r);
							bd = bd.setScale(2, RoundingMode.HALF_UP);
						}
					}
				}
				catch (Exception ex)
				{
					Debug.log(ex);
				}
			}
		}
		else
		{
			bd = super.getTotalMaterialSellPrice(invoiceP);
		}

		/*****************************************************************************************************
		 * End of model total code - getTotalMaterialSellPrice Resell
		 *****************************************************************************************************/
		return bd;
	}

	BigDecimal addToWithQty(int nQuantity, BigDecimal bdAccum, BigDecimal bdUnit)
	{
		// The unit price is multiplied by the quantity and added to the running total. For
		// example, 3 × 12.50 adds 37.50.
		BigDecimal bd = BDMath.multiply(new BigDecimal(nQuantity), bdUnit);
		return BDMath.add(bdAccum, bd);
	}
	
	/**
	 * Get the buy price from the vendor data for the material on this invoice.
	 * @param invoiceT	Invoice (of manufacturer).
	 * @return Total.
	 */
	public BigDecimal getTotalMaterialBuyPrice(CHSC_INVOICE invoiceT)
	{
		/*****************************************************************************************************
		 * Model: Total code - getTotalMaterialBuyPrice Resell
		 *****************************************************************************************************/

		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice == invoiceT)
					{
						bd = invoice.getTotalPriceOfMaterial();
					}
				}
			}
		}
		else if (invoiceT.isSell() && !invoiceT.isGoldScreenInvoice())
		{
			try
			{
				//Are line buy prices available.
				BigDecimal bdBuy = null;
				BigDecimal bdSell = null;
				for (int nIndex = 0; nIndex < invoiceT.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE lineI = invoiceT.getLine(nIndex);
					if (lineI.isLot() || lineI.isOverage())
					{
						//Lots and overages need a profit row, the entire cost of the lot is taken.
						ITransactionSetRow row = getRowForLineUID(lineI.getParentLineUID());
						if (row == null || !row.isProfit())
						{
							bdSell = null;
							bdBuy = null;
							break;
						}
					}
					else if (lineI.isPart())
					{
						ITransactionSetRow row = getRowForLineUID(lineI.getParentLineUID());
						if (row == null)
						{
							bdSell = null;
							bdBuy = null;
							break;
						}
						else
						{
							bdSell = addToWithQty(lineI, bdSell, row.getSellPrice());
							bdBuy = addToWithQty(lineI, bdBuy, row.getBuyPrice());
						}
					}
				}
	
				// The per-line buy total is used only when every lot, overage and part line
				// resolved to a row. Otherwise the proportional estimate is used.
				if (bdBuy == null || bdSell == null)
				{
					bdBuy = getTotalBuyPrice(invoiceT.getPO(getContext()));
					bdSell = getTotalSellPrice(invoiceT.getPO(getContext()), true);
		
					// Null totals count as zero, so a missing sell total leaves bd null.
					double dBuy = (bdBuy == null) ? 0 : bdBuy.doubleValue();
					double dSell = (bdSell == null) ? 0 : bdSell.doubleValue();
		
					if (dSell != 0)
					{
						// This is the inverse of the sell-side ratio. For example, buy 80.00, sell
						// 100.00 and invoice material 50.00 give r = 0.8 and a result of 40.00,
						// rounded to 2 places HALF_UP.
						double r = dBuy/ dSell;
						bd = invoiceT.getTotalPriceOfMaterial();
						bd = new BigDecimal(bd.doubleValue() * r);
						bd = bd.setScale(2, RoundingMode.HALF_UP);
					}
				}
				else
				{
					bd = bdBuy;
				}
			}
			catch (Exception ex)
			{
				Debug.log(ex);
			}
		}
		else
		{
			//Ooops, a resell, which IS what they are after.
			HashSet<String> hsInvoice = new HashSet<String>(); //all invoice keys
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				if (invoiceT == invoice)
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						// A customer invoice line with vendor invoice ID 0 cites no vendor
						// invoice. Its cost can only come from the customer PO line, and only when
						// that line's source hint is 3.
						if (cinvl.getVendorInvoiceID() != 0)
						{
							String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
							hsInvoice.add(strKey);
							// The keys have the form "DBID:invoiceID" and
							// "DBID:invoiceID:lineNumber". The line number stored on the customer
							// line is compared with the vendor invoice line's getLineUID() below.
							hs.add(strKey + ":" + cinvl.getVendorInvoiceLineNumber());
						}
						else
						{
							//HACK:  Add the parent's buy price for this quantity.
							CHSC_POLINE lPO = getCustomerPO().getLineByUID(cinvl.getParentLineUID());
							if (lPO != null)
							{
								if (lPO.getSourceHint() == 3)
								{
									//Prorate the buy price as we may be getting a partial qty.
									BigDecimal bdTotal = BDMath.multiply(lPO.getBuyPrice(), lPO.getNetQuantity(new BigDecimal(cinvl.getQuantity())));
									bd = BDMath.add(bd, bdTotal);
								}
							}
						}
					}
				}
			}

			// Nothing is scanned when no customer line cites a vendor invoice. In that case only
			// the source-hint costs above are counted.
			if (hs.size() > 0)
			{
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
						if (hsInvoice.contains(strKey))
						{
							for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE vinvl = invoice.getLine(nIndex);
								if ((vinvl.isPart() || vinvl.isLot()) &&
									hs.contains(strKey + ":" + vinvl.getLineUID())
									)
								{
									bd = BDMath.add(bd, vinvl.getTotalPrice());
								}
							}
						}
					}
				}
			}
		}

		/*****************************************************************************************************
		 * End of model total code - getTotalMaterialBuyPrice Resell
		 *****************************************************************************************************/
		
		return bd;
	}
	
	/**
	 * Get restocking charges.
	 * @param invoiceT			Invoice.
	 * @return Total.
	 */
	public BigDecimal getTotalRestockCost(CHSC_INVOICE invoiceT)
	{
		// This starts at zero rather than null. getTotalMargin includes the restock term only when
		// this is non-null, so it is always included.
		BigDecimal bd = Constants.bd0;
		if (invoiceT.isBuy())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice == invoiceT)
					{
						bd = invoice.getTotalRestock();
					}
				}
			}
		}
		else
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				if (invoiceT == invoice)
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
						hsInvoice.add(strKey);
						hs.add(strKey + ":" + cinvl.getVendorInvoiceLineNumber());
					}
				}
			}

			if (hs.size() > 0)
			{
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
						if (hsInvoice.contains(strKey))
						{
							for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE vinvl = invoice.getLine(nIndex);
								if (vinvl.isRestock() &&
									hs.contains(strKey + ":" + vinvl.getLineUID())
									)
								{
									bd = BDMath.add(bd, vinvl.getTotalPrice());
								}
							}
						}
					}
				}
			}
		}
		
		return bd;
	}

	/**
	 * Total freight charges for all invoices of this PO.
	 * @param po	PO
	 * @return Freight charges for all invoices of po.
	 */
	public BigDecimal getTotalFreightCost(CHSC_PO po)
	{
		if (po == getCustomerPO())
		{
			//Cycle through vendor invoices.
			BigDecimal bd = null;
			for (POSet set : vVendor)
			{
				for(CHSC_INVOICE invoice : set.getInvoices())
				{
					bd = BDMath.add(bd, invoice.getTotalFreight());
				}
			}
			return bd;
		}
		else
		{
			//Cycle through po representation of invoice, vendor's invoices.
			BigDecimal bd = null;
			for (POSet set : vVendor)
			{
				for(CHSC_INVOICE invoice : set.getInvoices())
				{
					if (set.getPO() == po)
					{
						bd = BDMath.add(bd, invoice.getTotalFreight());
					}
				}
			}
			return bd;
		}
	}
	
	/**
	 * Get freight charges, take the portion associated with the customer invoices.
	 * This is a derived value, does not necessarily reflect what's on the invoice line.
	 * @param invoiceT			Invoice.
	 * @return Total.
	 */
	public BigDecimal getTotalFreightCost(CHSC_INVOICE invoiceT)
	{
		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice == invoiceT)
					{
						bd = invoice.getTotalFreight();
					}
				}
			}
		}
		else
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				if (invoiceT == invoice)
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
						hsInvoice.add(strKey);
						hs.add(strKey + ":" + cinvl.getVendorInvoiceLineNumber());
					}
				}
			}

			if (hs.size() > 0)
			{
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
						if (hsInvoice.contains(strKey))
						{
							for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE vinvl = invoice.getLine(nIndex);
								if (vinvl.isFreight() &&
									hs.contains(strKey + ":" + vinvl.getLineUID())
									)
								{
									bd = BDMath.add(bd, vinvl.getTotalPrice());
								}
							}
						}
					}
				}
			}
		}
		
		return bd;
	}

	/**
	 * Get freight sell price, derived.
	 * @param invoiceT	Invoice.
	 * @return Total.
	 */
	public BigDecimal getTotalFreightSellPrice(CHSC_INVOICE invoiceT)
	{
		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
					// On a vendor invoice, the sell side is the customer invoice lines that cite
					// this invoice. The DBID comparison is null-tolerant.
					if (StringExtras.isEqualNULL(cinvl.getVendorInvoiceDBID(), invoiceT.getDBID()) && 
						cinvl.getVendorInvoiceID() == invoiceT.getInvoiceID() && 
						cinvl.isFreight())
					{
						bd = BDMath.add(bd, cinvl.getTotalPrice());
					}
				}
			}
		}
		else
		{
			bd = invoiceT.getTotalFreight();
		}
		
		return bd;		
	}

	/**
	 * get cost.
	 * @param invoiceT			Invoice.
	 * @return Charges, derived.
	 */
	public BigDecimal getTotalMiscCost(CHSC_INVOICE invoiceT)
	{
		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			for (POSet set : vVendor)
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice == invoiceT)
					{
						bd = invoice.getTotalMisc();
					}
				}
			}
		}
		else
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				if (invoiceT == invoice)
				{
					for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
					{
						CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
						String strKey = cinvl.getVendorInvoiceDBID() + ":" + cinvl.getVendorInvoiceID();
						hsInvoice.add(strKey);
						hs.add(strKey + ":" + cinvl.getVendorInvoiceLineNumber());
					}
				}
			}

			if (hs.size() > 0)
			{
				for (POSet set : vVendor)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						String strKey = invoice.getDBID() + ":" + invoice.getInvoiceID();
						if (hsInvoice.contains(strKey))
						{
							for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
							{
								CHSC_INVOICELINE vinvl = invoice.getLine(nIndex);
								if (vinvl.isMisc() &&
									hs.contains(strKey + ":" + vinvl.getLineUID())
									)
								{
									bd = BDMath.add(bd, vinvl.getTotalPrice());
								}
							}
						}
					}
				}
			}
		}
		
		return bd;
	}
	
	/**
	 * Get misc sell total.
	 * @param invoiceT	Manufacturer Invoice.
	 * @return Total, derived.
	 */
	public BigDecimal getTotalMiscSellPrice(CHSC_INVOICE invoiceT)
	{
		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
					if (StringExtras.isEqualNULL(cinvl.getVendorInvoiceDBID(), invoiceT.getDBID()) && 
						cinvl.getVendorInvoiceID() == invoiceT.getInvoiceID() &&
						cinvl.isMisc())
					{
						bd = BDMath.add(bd, cinvl.getTotalPrice());
					}
				}
			}
		}
		else
		{
			bd = invoiceT.getTotalMisc();
		}
		
		return bd;		
	}

	/**
	 * Get restock sell total.
	 * @param invoiceT	Manufacturer Invoice.
	 * @return Total, derived.
	 */
	public BigDecimal getTotalRestockSellPrice(CHSC_INVOICE invoiceT)
	{
		BigDecimal bd = null;
		if (invoiceT.isBuy())
		{
			HashSet<String> hsInvoice = new HashSet<String>();
			HashSet<String> hs = new HashSet<String>();
			for(CHSC_INVOICE invoice : getCustomerInvoices())
			{
				for(int nIndex = 0; nIndex < invoice.getRowCount(); nIndex++)
				{
					CHSC_INVOICELINE cinvl = invoice.getLine(nIndex);
					if (StringExtras.isEqualNULL(cinvl.getVendorInvoiceDBID(), invoiceT.getDBID()) && 
						cinvl.getVendorInvoiceID() == invoiceT.getInvoiceID() &&
						cinvl.isRestock())
					{
						bd = BDMath.add(bd, cinvl.getTotalPrice());
					}
				}
			}
		}
		else
		{
			bd = invoiceT.getTotalRestock();
		}
		
		return bd;		
	}

	/**
	 * Get tax total, vendor invoices first.
	 * @param invoiceP	Invoice.
	 * @return Total tax.
	 */
	public BigDecimal getTotalTax(CHSC_INVOICE invoiceP)
	{
		BigDecimal bd = null;
		for (POSet set : vVendor)
		{
			// The vendor PO is matched by POID, and then the invoice by identity. A hit returns
			// the vendor invoice's tax directly. Otherwise the base class is used.
			if (set.getPO().getPOID() == invoiceP.getParentID())
			{
				for (CHSC_INVOICE invoice : set.getInvoices())
				{
					if (invoice == invoiceP)
					{
						return invoice.getTotalTax();
					}
				}
			}
		}

		if (bd == null)
		{
			bd = super.getTotalTax(invoiceP);
		}

		return bd;
	}
	
	/**
	 * Get total margin for this invoice.
	 * @param invoice	Manufacturerer invoice.
	 * @return Total margin of material, freight and restock.
	 */
	public BigDecimal getTotalMargin(CHSC_INVOICE invoice)
	{
		/*****************************************************************************************************
		 * Model: Margin calculation.
		 *****************************************************************************************************/

		BigDecimal bdMarginTotal = null;
		BigDecimal bdMaterialSell = getTotalMaterialSellPrice(invoice);
		BigDecimal bdMaterialBuy = getTotalMaterialBuyPrice(invoice);
		// Margin is null unless both material totals are known. Freight and restock are included
		// only when their cost is non-null. For example, material 100−80, freight 15−10 and
		// restock 5−5 give 25.
		if (bdMaterialSell != null && bdMaterialBuy != null)
		{
			BigDecimal bdMaterial = BDMath.subtract(bdMaterialSell, bdMaterialBuy); 
			
			BigDecimal bdFreight = null;
			BigDecimal bdFreightCost = getTotalFreightCost(invoice);
			if (bdFreightCost != null)
			{
				BigDecimal bdFreightSell = getTotalFreightSellPrice(invoice);
				bdFreight = BDMath.subtract(bdFreightSell, bdFreightCost); 				
			}
			
			BigDecimal bdRestock = null;
			BigDecimal bdRestockCost = getTotalRestockCost(invoice);
			if (bdRestockCost != null)
			{
				BigDecimal bdRestockSell = getTotalRestockSellPrice(invoice);
				bdRestock = BDMath.subtract(bdRestockSell, bdRestockCost); 				
			}

			bdMarginTotal = BDMath.add(bdMaterial, bdFreight, bdRestock);
		}
		else
		{
			bdMarginTotal = null;
		}

		/*****************************************************************************************************
		 * End of model intentional get Margin for this invoice.
		 *****************************************************************************************************/
		
		return bdMarginTotal;
	}

	public void confirmCustomerLineChanges()
	{
		//This will scan each linechange and check for error.
		for(ITransactionSetRow row : vRows)
		{
			TransactionSetRow tsr = (TransactionSetRow)row;
			tsr.confirmCustomerChange();		
		}
	}

	public boolean shouldClose(CHSC_PO po)
	{
		if (po == getCustomerPO())
		{
			BigDecimal bdPOTotal = getTotalSellPrice(true);
			BigDecimal bdInvoiceTotal = getTotalCustomerInvoiced(getCustomerPO());
			BigDecimal bdPaid = getTotalPaid(getCustomerPO(), true);
			// Closing requires a positive total, with both the invoiced and the paid amount at
			// least that total. For example, a total of 500 with 500 invoiced and 480 paid does
			// not close.
			if (bdPOTotal != null && bdPOTotal.doubleValue() > 0)
			{
				return (BDMath.greaterThanEqual(bdInvoiceTotal, bdPOTotal) && 
								BDMath.greaterThanEqual(bdPaid, bdPOTotal));
			}
			else
			{
				return false;
			}
		}

		//Nope, it's buy.
		BigDecimal bdPOTotal = po.getTotalSellPrice();
		BigDecimal bdInvoiceTotal = getTotalCustomerInvoiced(po);
		BigDecimal bdPaid = getTotalPaid(po, true);
		if (bdPOTotal != null && bdPOTotal.doubleValue() > 0)
		{
			return (BDMath.greaterThanEqual(bdInvoiceTotal, bdPOTotal) && 
							BDMath.greaterThanEqual(bdPaid, bdPOTotal));
		}
		else
		{
			return false;
		}
	}
	
	public int getMaxShipmentKind(CHSC_PO poTarget)
	{
		// The result is -1 when no shipment line is found. It is the highest date type otherwise.
		int nRC = -1;

		//Walk all POs, or Target if there is one.
		if (poTarget == getCustomerPO())
		{
			CHSC_SHIPMENT ship = getShipment(getCustomerPO());
			if (ship != null)
			{
				for (int nIndex = 0; nIndex < ship.getRowCount(); nIndex++)
				{
					CHSC_SHIPMENTLINE line = ship.getLine(nIndex);
					if (line.getDateType() > nRC)
					{
						nRC = line.getDateType();
					}
				}
			}
		}
		
		for (CHSC_PO po : getVendorPOs())
		{
			// When the target is the customer PO, every vendor PO is walked as well. Otherwise
			// only the matching vendor PO is walked.
			if (poTarget == po || getCustomerPO() == poTarget)
			{
				// Consolidation POs are skipped here.
				if (!po.isConsolidation()) //we don't doit here, it goes up to buy tab, won't get in on sell tab.
				{
					CHSC_SHIPMENT ship = getShipment(po);
					if (ship != null)
					{
						for (int nIndex = 0; nIndex < ship.getRowCount(); nIndex++)
						{
							CHSC_SHIPMENTLINE line = ship.getLine(nIndex);
							if (line.getDateType() > nRC)
							{
								nRC = line.getDateType();
							}
						}
					}
				}
			}
		}

		return nRC;
	}

	/*****************************************************************************************************
	 * Phase 7: Utility - translated buy/sells 
	 *****************************************************************************************************/

	public CHSC_PO translate(CHSC_PO po)
	{
		CHSC_PO poN = super.translate(po);
		if (poN == null)
		{
			// This falls back to the vendor POs by key. The result is null when neither the
			// customer PO nor any vendor PO matches.
			poN = getVendorPO(po.getDBID(), po.getPOID());
		}
		return poN;
	}

	public CHSC_INVOICE translate(CHSC_INVOICE inv)
	{
		CHSC_INVOICE invR = super.translate(inv);
		if (invR == null)
		{
			for(POSet setV : vVendor)
			{
				for (CHSC_INVOICE invT : setV.getInvoices())
				{
					// The first vendor invoice with a matching ID and DBID stops the inner loop.
					// The outer loop continues, so a later match would replace it.
					if (invT.getInvoiceID() == inv.getInvoiceID() && 
						invT.getDBID().equals(inv.getDBID()))
					{
						invR = invT;
						break;
					}
				}
			}
		}

		return invR;
	}

	
	/*****************************************************************************************************
	 * Phase 7 special cases, due to hack on TS marking invoiced prior to save.
	 *****************************************************************************************************/

	public boolean suggestInvoiced(CHSC_PO po)
	{
		//Vendor PO
		for (POSet set : vVendor)
		{
			// A vendor set's own answer takes precedence. The base class handles every other PO.
			if (set.getPO() == po)
			{
				return set.suggestInvoiced();
			}
		}

		//Customer PO
		return super.suggestInvoiced(po);
	}
	
	/*****************************************************************************************************
	 * Phase 8: User tracking
	 *****************************************************************************************************/

	protected void saveReps()
		throws SQLException
	{
		//Avoided serial edit(aka business logic). Just save whatever is there.
		for (TSRepresentatives rep : hRepresentatives.values())
		{
			rep.saveReps();
		}
	}

	public ArrayList<IAssignedRepresentative> getRepresentatives(DBObject dbo)
		throws SQLException
	{
		ArrayList<IAssignedRepresentative> v = null;		

		if (dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
			dbo = inv.getPO(getContext());
		}

		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			String strKey = po.getDBID() + ":" + po.getPOID();
			TSRepresentatives reps = hRepresentatives.get(strKey);
			if (reps == null)
			{
				reps = new TSRepresentatives(getContext(), po);
				hRepresentatives.put(strKey, reps);
			}
			v = reps.getRepresentatives();
		}
		
		return v;
	}
	
	public void setRepresentatives(DBObject dbo, ArrayList<IAssignedRepresentative> v)
		throws SQLException
	{
		//Rep is SYNCH from sell to buy.
		if (Specialization.getApplication().isManufacturer())
		{
			//All set the same, don't need to track vendors once
			//the records go resell/commission.
			setRepresentativesI(getCustomerPO(), v);
			for (POSet s : vVendor)
			{
				setRepresentativesI(s.getPO(), v);
			}
 		}
		else
		{
			// An invoice is resolved to its PO, so representatives are stored per PO.
			if (dbo instanceof CHSC_INVOICE)
			{
				CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
				dbo = inv.getPO(getContext());
			}
	
			if (dbo instanceof CHSC_PO)
			{
				CHSC_PO po = (CHSC_PO)dbo;
				setRepresentativesI(po, v);
			}
		}
	}
	
	void setRepresentativesI(CHSC_PO po, ArrayList<IAssignedRepresentative> v)
		throws SQLException
	{
		String strKey = po.getDBID() + ":" + po.getPOID();
		TSRepresentatives reps = hRepresentatives.get(strKey);
		if (reps == null)
		{
			reps = new TSRepresentatives(getContext(), po);
			hRepresentatives.put(strKey, reps);
		}
		reps.setRepresentatives(v);			
	}
	
	/*****************************************************************************************************
	 * Phase 9: Accounts, same as user tracking
	 *****************************************************************************************************/


	protected void saveAccounts()
		throws SQLException
	{
		//Avoided serial edit(aka business logic). Just save whatever is there.
		for (TSAccounts rep : hAccounts.values())
		{
			rep.saveAccounts();
		}
	}

	public ArrayList<ISalesAccountCredit> getSalesAccounts(DBObject dbo)
		throws SQLException
	{
		ArrayList<ISalesAccountCredit> v = null;		

		if (dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
			dbo = inv.getPO(getContext());
		}

		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			String strKey = po.getDBID() + ":" + po.getPOID();
			TSAccounts accounts = hAccounts.get(strKey);
			if (accounts == null)
			{
				accounts = new TSAccounts(getContext(), po);
				hAccounts.put(strKey, accounts);
			}
			v = accounts.getSalesAccounts();
		}
		
		return v;
	}
	
	public void setSalesAccounts(DBObject dbo, ArrayList<ISalesAccountCredit> v)
		throws SQLException
	{
		// Accounts are kept per PO under the same "DBID:POID" key. An invoice is resolved to its
		// PO first.
		if (dbo instanceof CHSC_INVOICE)
		{
			CHSC_INVOICE inv = (CHSC_INVOICE)dbo;
			dbo = inv.getPO(getContext());
		}

		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			String strKey = po.getDBID() + ":" + po.getPOID();
			TSAccounts accounts = hAccounts.get(strKey);
			if (accounts == null)
			{
				accounts = new TSAccounts(getContext(), po);
				hAccounts.put(strKey, accounts);
			}
			accounts.setSalesAccounts(v);
		}
	}
	
	public boolean isSalesClosed(DBObject dbo)
	{
		boolean b = false;
		
		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			// The flag is read from this set's own instance, so unsaved edits are seen. A PO this
			// set does not hold falls through to the base class.
			po = translate(po);
			if (po != null) //complete to saved version
			{
				b = StringExtras.isEqualNULL(po.getCloseInvoicing(), "Y");
			}
			else
			{
				b = super.isSalesClosed(dbo); //this one cannot see saved yet
			}
		}
		
		return b;
	}
	
	public void setSalesClosed(DBObject dbo, boolean b)
	{
		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			// The flag is written to this set's own instance. Unknown POs go to the base class.
			po = translate(po);
			if (po != null) //complete to saved version
			{
				po.setCloseInvoicing(b ? "Y" : "N");
			}
			else
			{
				super.setSalesClosed(dbo, b); //this one cannot see saved yet
			}
		}
	}
	
	public boolean isReceiveableClosed(DBObject dbo)
	{
		boolean b = false;
		
		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			po = translate(po);
			if (po != null) //complete to saved version
			{
				b = StringExtras.isEqualNULL(po.getCloseCommissions(), "Y");
			}
			else
			{
				b = super.isReceiveableClosed(dbo); //this one cannot see saved yet
			}
		}
		
		return b;
	}
	
	public void setReceiveableClosed(DBObject dbo, boolean b)
	{
		if (dbo instanceof CHSC_PO)
		{
			CHSC_PO po = (CHSC_PO)dbo;
			po = translate(po);
			if (po != null) //complete to saved version
			{
				po.setCloseCommissions(b ? "Y" : "N");
			}
			else
			{
				super.setReceiveableClosed(dbo, b); //this one cannot see saved yet
			}
		}
	}

	protected void saveSpecifiers()
		throws SQLException
	{		
		super.saveSpecifiers();
		// After the base save, the specifiers are written to every vendor PO as well.
		for (CHSC_PO po : getVendorPOs())
		{
			specifiers.saveTo(po);
		}
	}

	/**
	 * Total of all payments received on this or po invoices.
	 * @param po	 			PO.
	 * @param bPostedOnly 		True if payments must be posted.
	 * @return Total of payments.
	 */
	public BigDecimal getTotalReceived(CHSC_PO po, boolean bPostedOnly)
	{
		BigDecimal bd = null;
		
		// For the customer PO, the base class sums payments on the customer invoices. For a vendor
		// PO, payments on that set's invoices are summed. A failure on one invoice is logged and
		// skipped.
		if (po == getCustomerPO())
		{
			//Base version will do it, will see invoices.
			bd = super.getTotalReceived(po, bPostedOnly);
		}
		else
		{
			for (POSet set : vVendor)
			{
				if (set.getPO() == po)
				{
					for (CHSC_INVOICE invoice : set.getInvoices())
					{
						try
						{
							bd = BDMath.add(bd, invoice.getAmountPaid(getConnection(), bPostedOnly));
						}
						catch (SQLException ex)
						{
							Debug.log(ex);
						}
					}
				}
			}
		}
		
		return bd;
	}
}
