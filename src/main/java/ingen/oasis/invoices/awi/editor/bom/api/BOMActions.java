/*
 * Carries out invoice BOM editing actions sent by the front end. process reads the "uri" and
 * "action" query parameters and the request payload and passes them to processAction. There, an
 * "id" that resolves to an existing row in the invoice transaction set selects the row actions,
 * and a missing or unmatched id selects AddItemToBOM. Edits that set bChanged go through
 * saveChanges, which pads blank rows, saves, commits and logs to the undo buffer; after a
 * successful save the rebuilt BOM is returned as ResultData. Undo and redo save and commit on
 * their own.
 */
package ingen.oasis.invoices.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.invoices.TransactionSetRow;
import ingen.oasis.orders.TransactionSet;

import istad.chs.orders.CHSC_POLINE;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.Constants;
import istad.sql.DBObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * APIs for Invoice BOM
 *
 */

public class BOMActions extends BaseInvoiceAxiosApi {

	// string const
	private final String ACTION_KEY = "action";
	
	
	/**
	 * Passed to the undo buffer on each logUpdate in saveChanges; nothing in this class adds
	 * entries to it.
	 */
	List<String> alSignatures = new ArrayList<String>();

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, CHSC_INVOICE invoice) throws Exception {
		// Proccess the BOM Actions coming from the front end
		try {
			String strURI = getURI(ctx);
			String strAction =getAction(ctx);
			boolean bReadOnly = getReadOnly(ctx);
			//Pull the data from the request
			JObject jData = getRequest(jRequest);
			// processAction builds its own response object, so the jResponse passed in is only
			// filled and returned when an exception escapes.
			return processAction(ctx, strURI, strAction, jData, poSet, tset, bReadOnly);
		}catch(Exception ex) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set(KEY_MESSAGE_HEADER, "Error getting Invoice........");
			jResponse.set(KEY_MESSAGE_BODY, "There has been a server error while trying to preform an action for the Invoice BOM. If this continues to happen, please contact OASIS Support.");
			return jResponse;
		}
	}

	/* Process the action
	 * strURI - But URI of the invoice editor or orphan. This should not be empty
	 * strAction - The BOM action
	 * jData - Will contain data for the BOMActions, id for the BOM row, type for the action
	 * poSet - Will be the set Transaction set for the customer PO
	 * tset - The Invoice Transaction set
	 * bReadOnly - could be deprecated now
	 * */
	public JObject processAction(APIContext ctx, String strURI, String strAction, JObject jData, TransactionSet poSet, ingen.oasis.invoices.TransactionSet tset, boolean bReadOnly) throws Exception{
		// Every path through this method returns this object with a "Saved" flag; the other keys
		// are set only by the branches that need them.
		JObject jResponse = new JObject();
		boolean bSaved =false;
		// A blank URI or one that does not resolve to an invoice skips all actions, so the
		// response carries only Saved=false.
		if(!NString.isBlank(strURI)) {
			strURI = URIToObject.trimPageId(strURI);
			URIToObject uto = new URIToObject(strURI);
			DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());
			if(dbo!=null && dbo instanceof CHSC_INVOICE) {
				CHSC_INVOICE invoice = (CHSC_INVOICE)dbo;
				
				String strID = jData.getStringForKey("id");
				String[] strIDSplit = null;
				ITransactionSetRow row = null;
				int nRowID = -1;

				boolean bChanged = false;
				boolean bAddUndo = true;
				GetInvoicesBOM bom = new GetInvoicesBOM();
				// The id is split on ':' and its second segment parsed, e.g. "line:42" gives row
				// ID 42.
				if(!NString.isBlank(strID)) {
					strIDSplit = strID.split(":");
					nRowID = getRowID(strIDSplit);
				}
				
				// -1 covers a missing id, a single-segment id and an unparsable number. A valid ID
				// with no matching line UID also leaves row null, so both fall through to the
				// AddItemToBOM branch.
				if(nRowID!=-1){
					// if there is an ID the request is saying that this returnLine is something that existed in the Invoice BOM
					row = tset.getRowForLineUID(nRowID);
				}

				if(row!=null) {
					// If we have row object we call process row actions
					switch(strAction) {
					// Works on the whole transaction set, not on the selected row; a blank
					// LotValue changes nothing and triggers no save.
					case "QuickApplyLotValue":
					{
						String strLotValue = jData.getStringForKey("LotValue");
						if(!NString.isBlank(strLotValue)){
							bChanged = quickApplyLotValue(tset,strLotValue);
						}
						break;
					}
					case "RemoveRow":
					{
						// Refused only when the row is transmitted, its set is not an invoice set,
						// and it is not a note, internal note or profit row; the warning goes back
						// in the response and nothing is saved.
						if(row.isTransmitted() && !row.getTransactionSet().isInvoiceTS() && !(row.isNote() || row.isINote() || row.isProfit())) {
							jResponse.set("MessageHeader" , "One or more lines transmitted" );
							jResponse.set("Message" , "One or more lines have already been transmitted to the factory. Consider cancelling the line instead (or zero the quantity)." );
						}else{
							// The row is removed from itself and then from the invoice set by its
							// line UID.
							row.remove();
							tset.removeRow( nRowID);//remove row from invoice transaction set
							bChanged=true;
						}
						break;
					}
					// Undo and redo skip the bChanged path: they save and commit directly, so no
					// blank-row padding, undo logging or ResultData follows, but Saved reflects
					// the save. A transmitted row makes them do nothing.
					case "UndoChanges":
						if(!row.isTransmitted()){
							bom.getUndoBuffer(ctx,tset).undo();
							bSaved=tset.save();
							ctx.getUserContext().commit();
						}
						break;
					case "RedoChanges":	
						if(!row.isTransmitted()){
							bom.getUndoBuffer(ctx,tset).redo();
							bSaved=tset.save();
							ctx.getUserContext().commit();
						}
						break;
					case "InsertRowAbove":
					{
						tset.addRow(row);
						bChanged=true;
						break;
					}
					case "MoveRowUp":
					{
						// The row's index is found by comparing line UIDs. If none matches nothing
						// moves, but bChanged is still set, so the save path runs anyway.
						int nRowToMoveUp = -1;
						for(int nIndex = 0;nIndex < tset.getRows().size();nIndex++){
							if(tset.getRows().get(nIndex).getLineUID() == row.getLineUID()){
								nRowToMoveUp = nIndex;
								break;
							}
						}
						if(nRowToMoveUp != -1){
							tset.moveRowUp(nRowToMoveUp);
						}
						bChanged=true;
						break;
					}
					case "MoveRowDown":
					{
						int nRowToMoveDown = -1;
						for(int nIndex = 0;nIndex < tset.getRows().size();nIndex++){
							if(tset.getRows().get(nIndex).getLineUID() == row.getLineUID()){
								nRowToMoveDown = nIndex;
								break;
							}
						}
						if(nRowToMoveDown != -1){
							tset.moveRowDown(nRowToMoveDown);
						}
						bChanged=true;
						break;
					}
					// The selected row is not used here: a material row is added to the set, as in
					// AddItemToBOM, but only for a commissioned invoice set whose customer order
					// is not transmitted.
					case "Material":
						{
							String strKeyType = jData.getStringForKey("type");
							if(!tset.isCustomerOrderTransmitted()) {

								if(tset instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
									ingen.oasis.invoices.commissioned.TransactionSet tsrComm = (ingen.oasis.invoices.commissioned.TransactionSet)tset;
									tsrComm.addMaterialRow();
									bChanged = true;
								}else{
									//If the TS is NOT an order it is an invoice and would never have a part of material
									jResponse.set(KEY_MESSAGE_HEADER , "Failed to create '" + strKeyType + "' line." );
									jResponse.set(KEY_MESSAGE_BODY , "An error occured while trying to create item: '" + strKeyType + "'\nTransaction Set is not a Commissioned Invoice." );
								}
							}else{
								jResponse.set(KEY_MESSAGE_HEADER , "Failed to create '" + strKeyType + "' line." );
								jResponse.set(KEY_MESSAGE_BODY , "An error occured while trying to create item: '" + strKeyType + "'\nCustomer Order already transmitted." );
							}
							break;
						}
					}
				}else if(row==null) {
					switch(strAction) {
					case "AddItemToBOM":
						{
							//From the ts create the row
							String strType = jData.getStringForKey("type");
							tset.getRows();
							// Each known type adds one row of that kind; a type not listed adds
							// nothing and leaves bChanged false.
							switch(strType) {
							case "Material":
							{
								if(!tset.isCustomerOrderTransmitted()) {
									if(tset instanceof ingen.oasis.invoices.commissioned.TransactionSet) {
										ingen.oasis.invoices.commissioned.TransactionSet tsrComm = (ingen.oasis.invoices.commissioned.TransactionSet)tset;
										tsrComm.addMaterialRow();
										bChanged = true;
									}else{
										jResponse.set(KEY_MESSAGE_HEADER , "Failed to create '" + strType + "' line." );
										jResponse.set(KEY_MESSAGE_BODY , "An error occured while trying to create item: '" + strType + "'\nTransaction Set is not a Commissioned Invoice." );
									}
								}else{
									jResponse.set(KEY_MESSAGE_HEADER , "Failed to create '" + strType + "' line." );
									jResponse.set(KEY_MESSAGE_BODY , "An error occured while trying to create item: '" + strType + "'\nCustomer Order already transmitted." );
								}
								break;
							}
							case "Lot":
							{
								tset.addLotRow();
								bChanged=true;
								break;
							}
							case "Freight":
							{
								tset.addFreightRow();
								bChanged=true;
								break;
							}
							case "Misc":
							{
								tset.addMiscRow();
								bChanged=true;
								break;
							}
							case "Restock":
							{
								tset.addRestockRow();
								bChanged=true;
								break;
							}
							case "Tax":
							{
								tset.addTaxRow();
								bChanged=true;
								break;
							}
							}
							break;
						}
					}
				}
				// Only actions that set bChanged reach here; refused or failed actions return
				// their message with Saved=false.
				if(bChanged){
					// When changes are made in the InvoiceEditorBOM we need to save, this simply calls .save on the transactionset
					bSaved = saveChanges(ctx, tset, bAddUndo);

					// clean up the undo stack once the referenced PO is transmitted
					if(tset.getReferencedPO().isTransmitted()){
						bom.getUndoBuffer(ctx,tset).cleanup();
					}

					// ResultData is built only after a successful save; saveChanges returns false
					// when the set was not dirty, so then no BOM is returned.
					if(bSaved) {
						JObject jBOM = bom.getInvoiceInformation(ctx, poSet, tset, false);
						jResponse.set("ResultData" , jBOM);
					}
				}
			}
		}
		jResponse.set("Saved", bSaved);
		return jResponse;
	}

	private String getURI(APIContext ctx) {
		// Grab the URI
		return getQueryParam(ctx, URI_KEY);
	}

	private String getAction(APIContext ctx) {
		// What action needs to be completed
		return getQueryParam(ctx, ACTION_KEY);
	}

	private boolean getReadOnly(APIContext ctx) {
		// False for now
		return false;
	}
	
	/**
	 * Pads the set with blank rows, saves it only if it is dirty, commits and records the change
	 * in the undo buffer. Returns true only when tset.save() reports success.
	 */
	private boolean saveChanges(APIContext ctx, ingen.oasis.invoices.TransactionSet tset, boolean bAddUndoBackup) throws Exception {
		boolean bSaved = false;
		ArrayList<ITransactionSetRow> alRows = tset.getRows();
		//Add some blank rows when there is no PO Transmitted
		if(!tset.isCustomerOrderTransmitted()){
			int nAdd = 0;
			// Keeps three blank rows at the end. Fewer than 3 rows adds 3; a non-blank last row
			// adds 3; blank last but non-blank second-last adds 2; two blank then a non-blank
			// third-last adds 1; three trailing blanks add none.
			if(alRows.size() < 3){
				nAdd=3;
			}else if(!alRows.get(alRows.size()-1).isBlank()){
				nAdd=3;
			}else if(!alRows.get(alRows.size()-2).isBlank()){
				nAdd=2;
			}else if(!alRows.get(alRows.size()-3).isBlank()){
				nAdd=1;
			}
			if(nAdd>0){
				// The customer PO's data version is set before any blank row is appended.
				tset.getCustomerPO().setDataVersion40();
				for(int nCount = 0;nCount < nAdd; nCount++){
					tset.addRow();
				}
			}
		}

		// A set that is not dirty is neither saved nor committed, and no undo entry is logged.
		if(tset.isDirty()) {
			bSaved = tset.save();
			ctx.getUserContext().commit();
			
			GetInvoicesBOM bom = new GetInvoicesBOM();
			// The undo entry is flagged as a backup only when the caller asked for one and the
			// save succeeded.
			bom.getUndoBuffer(ctx,tset).logUpdate(bAddUndoBackup && bSaved,alSignatures);
		}
		return bSaved;
	}
	
	/**
	 * A value BDMath cannot parse changes nothing. Returns true when the value is applied, to the
	 * single material line or through the lot path.
	 */
	private boolean quickApplyLotValue(ingen.oasis.invoices.TransactionSet tset, String strLotValue) {
		boolean bChanged = false;
		BigDecimal bd = BDMath.convert(strLotValue);
		if(bd != null){
			// Actions are suppressed while the value is written and switched back on afterwards.
			tset.setNoActions(true);
			if(!updateMaterialLine(tset,bd)) {
				addLOT(tset,bd);
			}
			bChanged=true;
			tset.setNoActions(false);
		}
		return bChanged;
	}
	
	/**
	 * Returns the row after the given one, matched by identity. When the given row is last or not
	 * in the set, a new row is added and returned, e.g. rows A,B with B gives a new third row.
	 */
	public ITransactionSetRow getNextRow(ITransactionSet tset, ITransactionSetRow row) {
		ITransactionSetRow rowNext = null;
		boolean bNext = false;
		for(ITransactionSetRow rowT : tset.getRows()) {
			if(bNext) {
				rowNext = rowT;
				break;
			}else if(row==rowT) {
				bNext = true;
			}
		}
		if(rowNext==null) {
			rowNext = (ITransactionSetRow)tset.addRow();
		}
		return rowNext;
	}
	/**
	 * Applies only when the set has exactly one row and its part number is "MATERIAL"; that row
	 * gets quantity 1 and the value as both net price and invoice sell price, e.g. 250 gives 1 ×
	 * 250. Any other set returns false, and the caller falls back to addLOT.
	 */
	private boolean updateMaterialLine(ITransactionSet tset, BigDecimal bd) {
		boolean bDidUpdate = false;
		if(tset!=null && tset.getRows()!=null && tset.getRows().size()==1 && NString.equals(tset.getRows().get(0).getPartNumber(), "MATERIAL")) {
			TransactionSetRow row = (TransactionSetRow)tset.getRows().get(0);
			
			row.setQuantity(1);
			row.setNetPrice(bd);
			
			row.setInvoiceSellPrice(bd);
			
			bDidUpdate = true;
		}
		return bDidUpdate;
	}
	/**
	 * Moves the whole invoice amount onto one lot line. Every row with a customer PO line has its
	 * invoice sell price zeroed. The target is the last lot row, or entry-system-3 MATERIAL row,
	 * seen in the loop, and it then receives the value. The work is bracketed by SetBeginChanges
	 * and SetEndChanges, and InvoiceChanged is fired at the end.
	 */
	private void addLOT(ITransactionSet tset, BigDecimal bd){
		ingen.oasis.invoices.TransactionSet ts = (ingen.oasis.invoices.TransactionSet)tset;
		tset.fireAction(this,"SetBeginChanges");
		tset.setNoActions(true);
		TransactionSetRow rowLot = null;
		for(ITransactionSetRow row : ts.getRows()) {
			TransactionSetRow rowI = (TransactionSetRow)row;
			CHSC_POLINE line = rowI.getCustomerPOLine();
			if(line != null) {
				if(row.isLot()) {
					rowLot = rowI;
				}else if(line.getEntrySystem() == 3 && NString.equals(line.getPartNumber(),"MATERIAL")){
					rowLot = rowI;
				}
				if(line.getEntrySystem() == 3){
					// switch the entry system to 1 while clearing the price, then restore it
					line.setEntrySystem(1);
					rowI.setInvoiceSellPrice(Constants.bd0);
					line.setEntrySystem(3);
				}else{
					rowI.setInvoiceSellPrice(Constants.bd0);
				}
			}
		}
		// Without a suitable row, or when the chosen row has no customer invoice line, a new lot
		// row is added to take the value.
		if(rowLot == null || rowLot.getCustomerInvoiceLine() == null) {
			rowLot = (TransactionSetRow)ts.addLotRow();
		}
		rowLot.setInvoiceSellPrice(bd);
		tset.setNoActions(false);
		tset.fireAction(this,"SetEndChanges");
		tset.fireAction(tset,"InvoiceChanged");
	}
	
	/**
	 * "x:7" gives 7. A single segment such as "7" gives -1, and so does any parse failure such as
	 * "x:abc".
	 */
	private int getRowID(String[] strIDSplit) {
		try {
			if(strIDSplit.length < 2) {
				return -1;
			}
			return Integer.parseInt(strIDSplit[1]);
		}catch(Exception ex) {
			return -1;
		}
	}
	
}
