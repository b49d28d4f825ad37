/*
 * Holds the state of a cancel or revert-cancel request against one transaction set: per-line
 * selections in CancelModelRow objects keyed by line UID, shared notes, and the POs the request
 * touches. The view fills the row map lazily through getCancelRecord. createCancel or revertCancel
 * then validate it, run doCancel with a quantity code, and save the set only when no message was
 * raised. getState and setState round-trip everything through XML; setState needs the same
 * transaction set, since rows and POs are looked up in it again.
 */
package ingen.oasis.orders.awi.editor.cancel;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSetRow;
import ingen.oasis.orders.resell.TransactionSet;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.HashMap;

import norian.util.NString;
import norian.xml.doc.DocReader;
import norian.xml.doc.DocWriter;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class CancelModel
{
	ITransactionSet tset;
	/**
	 * Keyed by line UID. An entry appears for every line that getCancelRecord is asked about,
	 * selected or not, so users of the map must check getSelected.
	 */
	HashMap<Integer, CancelModelRow> hmCancels = new HashMap<Integer, CancelModelRow>();
	/**
	 * Null means the last create or revert passed; otherwise it holds the reason it stopped.
	 */
	String strMessage = null;
	/**
	 * POs marked for the request. addActiveCancelPO keeps out a second entry with the same POID
	 * and DBID, and setState rebuilds the list from those two IDs.
	 */
	ArrayList<CHSC_PO> alActiveCancels = new ArrayList<CHSC_PO>();
	String strCancelNotes;
	
	public CancelModel(ITransactionSet tset) 
	{
		this.tset = tset;
	}
	
	public String getMessage() 
	{
		return strMessage;
	}
	
	public String getCancelNotes() 
	{
		return strCancelNotes;
	}
	
	public void setCancelNotes(String strNotes) 
	{
		this.strCancelNotes = strNotes;
	}
	
	public CancelModelRow getCancelRecord(String strCell) 
	{
		String[] astr = NString.splitBy(strCell, '-');
		int nLineUID = norian.math.Integer.parse(astr[1]);
		return getCancelRecord(nLineUID);
	}
	public CancelModelRow getCancelRecord(int nLineUID) 
	{
		// Creates and caches the row on first request, so later reads and writes for the same UID
		// reach one object.
		CancelModelRow rmr = hmCancels.get(nLineUID);
		if (rmr == null) 
		{
			rmr = new CancelModelRow(tset.getRowByLineUID(nLineUID));
			hmCancels.put(nLineUID, rmr);
		}
		return rmr;
	}

	
	void addActiveCancelPO(UserContext context, CHSC_PO po)
	{
		// A PO already in the list, matched by POID and DBID, is left untouched, so its action and
		// notes are set only on the first add.
		boolean bAdd = true;
		
		for (CHSC_PO poT : alActiveCancels) {
			if (poT.getPOID() == po.getPOID() && poT.getDBID().equals(po.getDBID())) {
				bAdd = false;
				break;
			}
		}
		
		if (bAdd)
		{
			// Action code 3 and the notes are written only when the PO joins the list; blank notes
			// leave the PO's existing notes as they are.
			po.setAction(3);

			if (!NString.isBlank(strCancelNotes)) {
				po.setDeltaNotes(strCancelNotes);
				po.setPONotes(strCancelNotes);
			}
			
			alActiveCancels.add(po);
		}
	}
	
	public boolean hasCancels()
	{
		// make sure something is requested
		boolean found = false;
		for (CancelModelRow rmr : hmCancels.values()) {
		// A selected line with zero quantity does not count as a request.
		if (rmr.getSelected() && rmr.getQuantity() > 0) {
			found = true;
			break;
		}
		}
		
		return found;
	}
	
	public boolean createCancel(UserContext context) throws Exception
	{
		strMessage = null;
		
		// Checks run in order, lines first and then notes, and only the first failure is reported.
		if (!hasCancels())
			strMessage = "No lines specified.";
		else if (NString.isBlank(strCancelNotes))
			strMessage = "Cancel notes are required.";
		else
		{
			// The quantity code given to each selected customer line, and to its vendor line for
			// resell sets; revertCancel passes "1" instead.
			String strCode = "0";
			doCancel(context, strCode);
			
		}
		
		// A message set inside doCancel also blocks the save.
		if (strMessage == null)
			tset.save();
		
		return strMessage == null;
	}
	
	public boolean revertCancel(UserContext context) throws Exception
	{
		strMessage = null;
		
		if (!hasCancels())
			strMessage = "No lines specified.";
		else if (NString.isBlank(strCancelNotes))
			strMessage = "Cancel notes are required.";
		else
		{
			String strCode = "1";
			doCancel(context, strCode);
		}
		
		if (strMessage == null)
			tset.save();
		
		return strMessage == null;
	}
	
	void doCancel(UserContext context, String strCode) 
	{
		CHSC_PO po = tset.getCustomerPO();
		
		for (CancelModelRow rmr : hmCancels.values()) 
		{
			// Every cached row, selected or not, must still resolve in the set before anything
			// changes, so a missing line aborts with no PO or line modified.
			if (tset.getRowByLineUID(rmr.getLineUID()) == null)
			{
				strMessage = "Could not find order line with UID " + rmr.getLineUID();
				return;
			}
		}
		
		// The customer PO always gets action 4 first; if it is commissioned, addActiveCancelPO
		// then changes it to 3 unless it was already listed.
		po.setAction(4);
		if (po.isCommissioned()) {
			addActiveCancelPO(context,po);
		}
		
		for (CancelModelRow rmr : hmCancels.values()) 
		{
			ITransactionSetRow tsr = tset.getRowByLineUID(rmr.getLineUID());
			if (tsr == null)
			{
				strMessage = "Could not find order line with UID " + rmr.getLineUID();
				break;
			}
			
			if (rmr.getSelected())
			{
				// add new row with pending RMA quantity
				ITransactionSetRow row = ((TransactionSetRow)tsr).newRMA();
				row.beginLineChanges(true);
				
				// apply the quantity code to the customer line
				tsr.getCustomerPOLine().setQuantityCode(strCode);
				
				if (tsr.getTransactionSet().isResell())
				{
					ingen.oasis.orders.resell.TransactionSetRow tsrRS = (ingen.oasis.orders.resell.TransactionSetRow)tsr;
					// make sure manufacturer is notified of change
					CHSC_PO poVendor = tsrRS.getVendorPOLine().getPO();
					addActiveCancelPO(context,poVendor);
					
					// change quantity code on vendor PO
					tsrRS.getVendorPOLine().setQuantityCode(strCode);
				}
			}
		}
	}
	
	/**
	 * 
	 * @return String - xml state of the current frame model
	 * @throws Exception
	 */
	public String getState() throws Exception
	{
		IXMLNode nRoot = new XMLNode();
		nRoot.setNodeName("CancelModel");
		
		// Produces a CancelModel root with a CancelNotes child, a CancelModelRows list of
		// RMAModelRow nodes, and an ActiveCancelPOs list holding only DBID and POID attributes,
		// which setState uses to find the PO objects again.
		nRoot.addNew("CancelNotes", strCancelNotes);
		
		IXMLNode nCancelModelRows = new XMLNode();
		nCancelModelRows.setNodeName("CancelModelRows");
		nRoot.add(nCancelModelRows);
		
		for (CancelModelRow rmr : hmCancels.values()) 
			nCancelModelRows.add(rmr.getState());
		
		IXMLNode nActiveCancelPOs = new XMLNode();
		nActiveCancelPOs.setNodeName("ActiveCancelPOs");
		nRoot.add(nActiveCancelPOs);
		for (CHSC_PO poT : alActiveCancels) {
			IXMLNode nActiveCancelPO = new XMLNode();
			nActiveCancelPO.setNodeName("ActiveCancelPO");
			nActiveCancelPOs.add(nActiveCancelPO);
			nActiveCancelPO.setAttribute("DBID", poT.getDBID());
			nActiveCancelPO.setAttribute("POID", "" + poT.getPOID());
		}

		return DocWriter.getInstance().getString(nRoot);
	}
	
	public void setState(String strXML) throws Exception
	{
		IXMLNode nRoot = DocReader.getInstance().parse(strXML, true);
		
		strCancelNotes = nRoot.getNodeValueAtPath("CancelNotes");
		
		IXMLNode nCancelModelRows = nRoot.getNodeAtPath("CancelModelRows");
		// A missing or empty section leaves the current rows in place instead of clearing them;
		// the active PO section below behaves the same way.
		if (nCancelModelRows != null && nCancelModelRows.getChildren() != null)
		{
			hmCancels.clear();
			
			for (IXMLNode nCancelModelRow : nCancelModelRows.getChildren())
			{
				CancelModelRow rmr = new CancelModelRow(tset, nCancelModelRow);
				// Rows whose LineUID reads as 0 are not restored.
				if (rmr.getLineUID() != 0)
					hmCancels.put(rmr.getLineUID(), rmr);
			}
		}
		
		IXMLNode nActiveCancelPOs = nRoot.getNodeAtPath("ActiveCancelPOs");
		if (nActiveCancelPOs != null && nActiveCancelPOs.getChildren() != null)
		{
			alActiveCancels.clear();
			
			for (IXMLNode nActiveCancelPO : nActiveCancelPOs.getChildren())
			{
				String strDBID = nActiveCancelPO.getAttributeValue("DBID");
				int nPOID = norian.math.Integer.parse(nActiveCancelPO.getAttributeValue("POID"));
				
				// The customer PO is tried first, then each vendor PO of a resell set; an ID that
				// matches none of them is dropped.
				if (isPO(tset.getCustomerPO(), strDBID, nPOID)) {
					alActiveCancels.add(tset.getCustomerPO());
				} else if (tset.isResell()) {
					// check members of the PO pair
					TransactionSet tsetResell = (TransactionSet)tset;
					for (CHSC_PO po : tsetResell.getVendorPOs())
					{
						if (isPO(po, strDBID, nPOID))
							alActiveCancels.add( po );
					}
				}
			}
		}
	}
	
	boolean isPO(CHSC_PO po, String strDBID, int nPOID) 
	{
		// Matches on both IDs, the same test addActiveCancelPO uses to skip duplicates.
		return po.getPOID() == nPOID && po.getDBID().equals(strDBID);
	}
}
