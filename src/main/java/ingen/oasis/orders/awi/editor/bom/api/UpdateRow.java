/*
 * Applies one cell edit from a client request to a row of the order's transaction set, saves it
 * and records an undo checkpoint. The id is split on ':' to find the row and, for shipment edits,
 * the shipment line, while the code picks which ColumnRegistry update runs. After a successful
 * save, the signatures that the update gathered in alSignatures go to the order's UndoBuffer,
 * which uses them to mark changes made by other users.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;

import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.ArrayList;
import java.util.List;

import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class UpdateRow extends BaseOrderAxiosApi {

	private String URI_KEY = "uri";
	
	/**
	 * Filled by ColumnRegistry.applyUpdate and handed to UndoBuffer.logUpdate; it lives on the
	 * instance, not on the call.
	 */
	List<String>		alSignatures				= new ArrayList<String>();
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm, boolean bReadOnly, boolean bShowCancelled,
			CHSC_PO selectedPO, TransactionSet poSet) throws Exception
	{
		
		String strURI = getURI(ctx);
		JObject jData = getRequest(jRequest);
		
		return updateRow(ctx, strURI, jData, bReadOnly, bShowCancelled, selectedPO, poSet);
	}
	
	public JObject updateRow(APIContext ctx, String strURI, JObject jData, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet tset) throws Exception {
		JObject jResponse = new JObject();
		boolean bSaved = false;
		ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);
		String strID = jData.getStringForKey("id");
		JObject jUpdated = jData.getObjectForKey("updated");
		String strCode = jData.getStringForKey("code");
		// E.g. id x:12:y:34 splits into four parts, where part 1 is the row line UID and, for
		// SHIP, part 3 is the shipment line UID.
		String[] strIDSplit = strID.split(":");
		ITransactionSetRow row = null;
		int nRowID = getRowID(strIDSplit);
		boolean bChanged = false;
		
		// A missing or non-numeric row part leaves row null, so PART and SPLIT change nothing.
		if (nRowID != -1) 
		{
			row = tset.getRowForLineUID(nRowID);
		}
		
		if (!NString.isBlank(strCode))
		{
			
			switch (strCode)
			{
				case "PART":
				case "SPLIT": 
				{
					if (row != null)
					{
						colr.applyUpdate(alSignatures, jUpdated, row);
						bChanged = true;
					}
					break;
				}
				
				case "SHIP": 
				{
					int nShipmentLineUID = norian.math.Integer.parse(strIDSplit[3]);	
					CHSC_SHIPMENTLINE sl = getShipmentLine(row, nShipmentLineUID);
					
					if (sl != null) 
					{
						colr.applyUpdate(ctx.getUserContext(), alSignatures, row, jUpdated, sl);
						bChanged = true;
					}
					break;
				}
				// INVOICE, NOTE and unlisted codes leave bChanged false, so no save follows.
				case "INVOICE":
				case "NOTE": 
				{
					break;
				}					
			}
			
			if (bChanged)
			{
				bSaved = saveChanges(ctx, selectedPO, tset);
			}
		}

		// A checkpoint is logged only after a successful save, so each snapshot matches saved
		// state.
		if (bSaved)
		{
			GetOrdersBOM				bom;
			UndoBuffer					ub;
			
			bom							= new GetOrdersBOM();
			ub							= bom.getUndoBuffer(ctx, tset);
			ub.logUpdate(bSaved, alSignatures);
		}
		
		jResponse.set("Saved", bSaved);
		return jResponse;
	}
	
	private String getURI(APIContext ctx)
	{
		return getQueryParam(ctx, URI_KEY);
	}
	
	/**
	 * Returns -1 when there are fewer than two parts or part 1 is not an integer.
	 */
	private int getRowID(String[] strIDSplit)
	{
		try
		{
			if (strIDSplit.length < 2) return -1;
			
			return Integer.valueOf(strIDSplit[1]);
		} catch (Exception e)
		{
			return -1;
		}
	}
	
	private int getSubRowID(String[] strIDSplit)
	{
		try
		{
			if (strIDSplit.length != 4) return -1;
			return Integer.valueOf(strIDSplit[3]);
		} catch (Exception e)
		{
			return -1;
		}
	}
	
	/**
	 * Picks the rows of the PO's manufacturer on buy orders, otherwise all rows, tops up trailing
	 * blank rows, and saves only when the set is dirty; it returns false when nothing was saved.
	 */
	private boolean saveChanges(APIContext ctx, CHSC_PO selectedPO, TransactionSet tset) throws Exception
	{
		boolean bSaved = false;
		ArrayList<ITransactionSetRow> alRows = new ArrayList<ITransactionSetRow>();
		
		if (selectedPO.isBuy())
		{
			alRows = tset.getRowsForManufacturer(selectedPO.getManufacturerID());
		} else {
			alRows = tset.getRows();
		}
		
		// Keep three blank rows at the end of an untransmitted order
		if (!tset.isCustomerOrderTransmitted())
		{
			int nAdd = 0;
			
			// Fewer than three rows always adds three; otherwise the last non-blank row among the
			// final three sets the count, e.g. a blank last row after a filled second-to-last row
			// adds 2.
			if (alRows.size() < 3)
			{
				nAdd = 3;
			}
			else if (!alRows.get(alRows.size() - 1).isBlank())
			{
				nAdd = 3;
			}
			else if (!alRows.get(alRows.size() - 2).isBlank())
			{
				nAdd = 2;
			}
			else if (!alRows.get(alRows.size() - 3).isBlank())
			{
				nAdd = 1;
			}
			
			if (nAdd > 0)
			{
				tset.getCustomerPO().setDataVersion40();
				
				for (int nCount = 0; nCount < nAdd; nCount++)
				{
					ITransactionSetRow				itrNew;
					
					itrNew					= tset.addRow();
				
					// New rows on a buy order get the PO's manufacturer so getRowsForManufacturer
					// includes them next time.
					if (selectedPO.isBuy())
						itrNew.setManufacturerID(selectedPO.getManufacturerID());
				}
			}
		}
		
		if (tset.isDirty())
			bSaved			= tset.save();
		
		return bSaved;
	}	
	
	/**
	 * Returns the first shipment line of the row with the given line UID, or null if none matches.
	 */
	CHSC_SHIPMENTLINE getShipmentLine(ITransactionSetRow row, int nShipmentLineUID)
	{
		CHSC_SHIPMENTLINE sl = null;
		
		for (CHSC_SHIPMENTLINE l : row.getShipments())
		{
			if (l.getLineUID() == nShipmentLineUID) 
			{
				sl = l;
				break;
			}
		}
		
		return sl;
	}
}
