/*
 * Turns an order's transaction set into the JSON that a bill-of-materials editor view displays.
 * process first adjusts the flags, refreshes estimates for new orders that have not been
 * transmitted, and checks the warehouse. It then calls getOrderInformation. When the view is
 * editable, that method pads the order with blank rows, filters the rows, and converts each row
 * into a nested object with its split, invoice and shipment children. It then adds header totals,
 * undo/redo state and the other users editing the order. The nIndex and ub fields hold state for
 * one request, so one instance must not serve two requests at the same time.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.core.awi.FeatureRegistry;
import ingen.oasis.core.awi.tsview.api.UserColorRegistry;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.taxes.Calculator;
import ingen.oasis.interapp.taxes.TaxAccount;
import ingen.oasis.interapp.taxes.TaxAccounts;
import ingen.oasis.interapp.taxes.TaxCharge;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Description;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.INote;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.LineNumber;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Note;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICELINE;
import istad.chs.projects.CHSC_PROJECTBIDPACKAGE;
import istad.chs.quotes.CHSC_QUOTE;
import istad.chs.quotes.CHSC_QUOTE_Factory;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_USERS;
import istad.math.Constants;
import istad.print.Styles;
import istad.util.StringExtras;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.math.BDMath;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.HashSet;
import norian.util.NString;

public class GetOrdersBOM extends BaseOrderAxiosApi {

	/**
	 * Query-parameter name that getURI reads.
	 */
	private String URI_KEY = "uri";
	
	private BOMRowPreferences rowPref;
	

	/**
	 * Running display index, shared by every row written in one response. getOrderInformation
	 * resets it to -1, so the first row gets 0. Each parent, split, invoice and shipment row takes
	 * the next value, and the last value is returned as MaxIndex.
	 */
	private int nIndex = -1;

	/**
	 * Signature list passed to the undo buffer's logUpdate when expandRowsIfNeeded adds blank
	 * rows.
	 */
	List<String> alSignatures = new ArrayList<String>();
	
	protected static final Styles styles = Styles.getInstance();
	/**
	 * Undo buffer cached by getUndoBuffer. process clears it so each request builds a buffer for
	 * its own transaction set.
	 */
	UndoBuffer ub;
	
	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm,
			boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet)
					throws Exception {
		try {
			ub=null;
			// Orders that are cancelled or new always show cancelled rows, whatever the caller
			// asked for.
			if ( !bShowCancelled && (poSet.getCustomerPO().isCanceledOrder() || poSet.getCustomerPO().isNewOrder())) {
				bShowCancelled = true;
			}
			// Estimates are recomputed only while the customer order is new and has not been
			// transmitted.
			if ( poSet.getCustomerPO() != null && poSet.getCustomerPO().isNewOrder() && !poSet.getCustomerPO().isTransmitted()) {
				poSet.updateEstimated();
			}
			poSet.checkWarehouse();
			return getOrderInformation(ctx, selectedPO, poSet, bReadOnly, bShowCancelled);
		} catch (Exception ex) {
			Debug.getInstance().log("Error getting order........");
			Debug.getInstance().log(ex);
			jResponse.set("error", "Error getting order........");
			return jResponse;
		}	
	}
	
	public JObject getOrderInformation(APIContext ctx, CHSC_PO selectedPO, TransactionSet tset, boolean bReadOnly, boolean bShowCancelled) throws Exception {
		

		JObject jResponse = new JObject();
		// UpdateID is read before any blank-row padding. update_sequence, written later by
		// getUserUpdateInformation, is read again from the same cached buffer.
		int nUpdateID = getUndoBuffer(ctx, tset).getUpdateSequence();
		
		JObject jData = new JObject();
		boolean bHasData = false;
		
		// Each response numbers its rows from 0, because nIndex is incremented before each use.
		nIndex = -1; //reset index
		JArray jParentRows = new JArray();
		
		// set up row preferences
		ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(tset);

		// Per-row display preferences for this order, keyed by the referenced PO's DBID and POID.
		// They supply the show flags for the Description, Note and INote cells.
		BOMRowPreferences rowPref=new BOMRowPreferences(tset.getReferencedPO().getDBID(),tset.getReferencedPO().getPOID());
		
		// Trailing blank rows are added only when the view is editable and the customer order has
		// not been transmitted.
		if ( !bReadOnly && !tset.isCustomerOrderTransmitted() ) {
			expandRowsIfNeeded(ctx, selectedPO, tset);
		}
		ArrayList<ITransactionSetRow> filteredRows = getShowingRows(ctx, selectedPO, tset);
		// Blank rows are dropped in read-only views and on transmitted orders. Cancelled rows are
		// dropped unless bShowCancelled is set. getLineObject repeats the blank check, so a
		// skipped row never consumes an index.
		for ( ITransactionSetRow tRow : filteredRows ) {
			if ( bReadOnly && tRow.isBlank() ) continue;
			
			if ( tRow.isBlank() && tset.getCustomerPO().isTransmitted()) continue;
			if ( tRow.isCancelled() && !bShowCancelled ) continue;
			
			JObject jParentLine = getLineObject(ctx, colr, tset, tRow, rowPref, bReadOnly);
			jParentRows.add(jParentLine);
		}
		
		boolean bFromClosed = false;
		
		// FromClosed is true only when the order is transmitted and its status code maps to a
		// status that reports closed. An unknown code leaves it false.
		if ( isTransmitted(tset) ) {
			CHSC_PO_STATUS statusNow = CHSC_PO_STATUS.getByCode(ctx.getUserContext().getAnyConnection(),tset.getCustomerPO().getStatus());
			bFromClosed = ( statusNow!= null && statusNow.isClosed() );
		}
		  jData.set ( "FromClosed", bFromClosed);
		  jData.set ( "ParentRows", jParentRows);
		  // MaxIndex is the last index assigned across all nested rows. It stays -1 when no row
		  // was written.
		  jData.set ( "MaxIndex", nIndex);
		  jData.set ( "manufacturerID", tset.getReferencedPO().getManufacturerID());
				
		URICreator uc = new URICreator(tset.getReferencedPO());
		jResponse.set ( "OrderURI", uc.getURI());
		getUserUpdateInformation(ctx,tset,jResponse);
		jResponse.set ( "Transmitted", tset.getReferencedPO().isTransmitted());	
		jResponse.set ( "HasUndo", getUndoBuffer(ctx, tset).hasUndo());	
		jResponse.set ( "HasRedo", getUndoBuffer(ctx, tset).hasRedo());	
		jResponse.set ( "PONumber", tset.getReferencedPO().getPONumber());
		jResponse.set ( "data", jData);
		jResponse.set ( "UpdateID", nUpdateID);		
		jResponse.set ( "headerTotals", getHeaderTotals(ctx,tset.getReferencedPO(),tset));
		jResponse.set ( "hasData", true);
		jResponse.set ( "hasFolioScopeAccess", FeatureRegistry.getInstance().haveAnyFeature("FOLIO_SCOPE"));
		return jResponse; 
	}

	/**
	 * Builds one parent row and then its children. Ids follow "P:<line UID>" for the row, "P:<line
	 * UID>:I:<invoice line UID>" for invoice children and "P:<line UID>:S:<shipment line UID>" for
	 * shipment children. Indices are assigned depth first: the parent, then each split with that
	 * split's own children, then the invoice rows, then the shipment rows.
	 */
	public JObject getLineObject(APIContext ctx, ColumnRegistry colr, TransactionSet tset, ITransactionSetRow tRow, BOMRowPreferences rowPref, boolean bReadOnly) {
		
		JObject jParentLine = new JObject();
		
		// A blank row hidden in this view comes back as an empty object, and nIndex is not
		// advanced for it.
		if ( tRow.isBlank() && (bReadOnly || tset.getCustomerPO().isTransmitted()) ) {
			return jParentLine;
		}
		
		// The registry fills the column cells first, so the keys set below replace any cell with
		// the same name.
		colr.getRowValue(ctx.getUserContext(), jParentLine, tRow, true);
		String strPORowID = "P:"+tRow.getCustomerPOLine().getLineUID();
		BOMRowJson jRow = rowPref.getPreferenceForRow(ctx.getUserContext(), strPORowID);
		
		jParentLine.set("id", strPORowID);
		
		jParentLine.set("manufacturerID", tRow.getManufacturerID());
		jParentLine.set("partNumber", tRow.getPartNumber());
		
		boolean bAskHold = false;
		// if part, and we have qty, and have releases, set it up
		if ( tRow.isPart() && !tRow.isBlank() && tRow.getQuantity()>0) {
			bAskHold = tRow.getCustomerPOLine().getLastRelease() > 0;
		}
		jParentLine.set("AskToSetOnHold", bAskHold);
		nIndex++;
		jParentLine.set("index", nIndex);
		// Factory items are never allowed on splits or on lot, profit, rebate, drawings or change
		// rows. A BOM row qualifies with at most one shipment, and on an invoice set also with at
		// most one invoice pair. For example, a BOM row with two shipments gets false.
		boolean bAddFactory = false;
		if (tRow.isSplit()) {
			bAddFactory = false;
		} else if ((tRow.isLot() || tRow.isProfit() || tRow.isRebate() || tRow.isDrawings() || tRow.isChange())) {
			bAddFactory = false;
		} else if (tset.isInvoiceTS()) {
			if ((tRow.isBOM() && tRow.getShipments().size() <= 1 && tRow.getInvoicePairs().size() <= 1)) {
				bAddFactory = true;
			}
		} else if (tRow.isBOM() && tRow.getShipments().size() <= 1) {
			bAddFactory = true;
		}
		jParentLine.set("canAddFactoryItem", bAddFactory);
		// Lot, profit, change and rebate rows allow shipping only on invoice sets. BOM rows always
		// allow it, and every other kind gets false.
		boolean bAddShipping = false;
		if (tRow.isLot() || tRow.isProfit() || tRow.isChange() || tRow.isRebate()) {
			if (tset.isInvoiceTS()) {
				bAddShipping = true;
			}
		} else if (tRow.isBOM()) {
			bAddShipping = true;
		}
		jParentLine.set("canAddShipping", bAddShipping);

		JArray jSplitRows = new JArray();
		// Splits are written with Code "SPLIT" and this row's id as their parentID.
		if ( tRow.getSplits() != null) {
			if ( !tRow.getSplits().isEmpty() ) {
				for (ITransactionSetRow rowSplit : tRow.getSplits() ) {
					addSplitRow (ctx, jSplitRows, colr, "SPLIT", tset, strPORowID, rowSplit, true, bReadOnly);
				}
			}
		}
		jParentLine.set("SplitRows", jSplitRows);
		
		JArray jInvoiceRows = new JArray();
		if (tRow.getInvoicePairs() != null ) {
			// Each invoice pair takes its id from the first invoice line's UID. When the first
			// element is null, the second line's UID is used.
			for ( CHSC_INVOICELINE [] aI : tRow.getInvoicePairs()) {
				JObject joLineInvoice = new JObject();
				jInvoiceRows.add(joLineInvoice);
				String strPORowIDShip;
				if ( aI[0] != null ) {
					strPORowIDShip = "P:"+tRow.getCustomerPOLine().getLineUID() + ":I:"+aI[0].getLineUID();
				} else {
					strPORowIDShip = "P:"+tRow.getCustomerPOLine().getLineUID() + ":I:"+aI[1].getLineUID();
				}
				joLineInvoice.set("id", strPORowIDShip);
				joLineInvoice.set("parentID", strPORowID);
				colr.getRowValue(ctx.getUserContext(), joLineInvoice, tRow, aI, true);
				nIndex++;
				joLineInvoice.set("index", nIndex);
				// Every order column missing from an invoice row is filled with an empty,
				// unselected cell, so the client finds each column on every row.
				for (String col : colr.getOrderColumnNames()) {
					if (joLineInvoice.getObjectForKey(col) == null) {
						JObject jCol = new JObject();
						jCol.set("value", "");
						jCol.set("selected", false);
						joLineInvoice.set(col, jCol);
					}
				}
			}
		}
		jParentLine.set("InvoiceRows", jInvoiceRows);
		
		JArray jShipmentRows = new JArray();
		if (tRow.getShipments() != null ) {
			for ( CHSC_SHIPMENTLINE sl : tRow.getShipments()) {
				JObject joLineShip = new JObject();
				jShipmentRows.add(joLineShip);
				String strPORowIDShip = "P:"+tRow.getCustomerPOLine().getLineUID() + ":S:"+sl.getLineUID();
				joLineShip.set("id", strPORowIDShip);
				joLineShip.set("parentID", strPORowID);
				colr.getRowValue(ctx.getUserContext(), joLineShip, tRow, sl, true);
				// Shipment rows also carry the registry's shipment column CSS, which parent and
				// invoice rows do not.
				joLineShip.set("columns", colr.getShipmentColumnCSS());
				nIndex++;
				joLineShip.set("index", nIndex);
			}
		}
		jParentLine.set("ShipmentRows", jShipmentRows);
		// add Description column		
		addDescription(ctx, jParentLine, colr, tset, tRow, jRow, true, bReadOnly);
		
		// add Note column		
		addNote(ctx, jParentLine, colr, tset, tRow, jRow, true, bReadOnly);

		// add internal Note column		
		addINote(ctx, jParentLine, colr, tset, tRow, jRow, true, bReadOnly);
		
		// add lineNumber column		
		addLineNumber(ctx, jParentLine, colr, tset, tRow,true, bReadOnly);
		
		return jParentLine;
	}
	
	/**
	 * Writes one split row and its invoice and shipment children into aLines. The children get the
	 * split's id as splitID and the outer parent's id as parentID, so the client can place them
	 * under either row. A blank split hidden in this view is not written and takes no index.
	 */
	void addSplitRow (
			APIContext ctx, 
			JArray aLines,
			ColumnRegistry colr,
			String strCode, 
			TransactionSet tset,
			String strParentID,
			ITransactionSetRow row, 
			boolean bIncludeAnnotations,
			boolean bReadOnly) {
		if ( row.isBlank() && (bReadOnly || tset.getCustomerPO().isTransmitted()) ) {
			return;
		}
		JObject joLine = new JObject();	
		aLines.add ( joLine );
		
		// The split's own order line UID gives it a "P:" id of the same form as a top-level row.
		String strPORowID = "P:"+row.getCustomerPOLine().getLineUID();
		
		joLine.set("id", strPORowID);
		
		joLine.set("manufacturerID", row.getManufacturerID());
		joLine.set("partNumber", row.getPartNumber());
		joLine.set("parentID", strParentID);
		boolean bAskHold = false;
		// if part, and we have qty, and have releases, set it up
		if ( row.isPart() && !row.isBlank() && row.getQuantity()>0) {
			bAskHold = row.getCustomerPOLine().getLastRelease() > 0;
		}
		joLine.set("AskToSetOnHold", bAskHold);
		nIndex++;
		joLine.set("index", nIndex);
		
		colr.getRowValue(ctx.getUserContext(), joLine, row, bIncludeAnnotations);

		// The registry is expected to have created a "Code" cell, and that cell's value is
		// replaced with strCode, for example "SPLIT".
		if ( strCode != null ) {
			joLine.getObjectForKey("Code").set("value", strCode);
		}
		
		// 'Add Factory Item' only for BOM rows with at most one shipment (and, on invoices, one invoice pair)
		boolean bAddFactory = false;
		// make sure we cannot add factory items to splits!
		if (row.isSplit()) {
			bAddFactory = false;
		} else if ((row.isLot() || row.isProfit() || row.isRebate() || row.isDrawings() || row.isChange())) {
			bAddFactory = false;
		} else if (tset.isInvoiceTS()) {
			if (row.isBOM() && row.getShipments().size() <= 1 && row.getInvoicePairs().size() <= 1) {
				bAddFactory = true;
			}
		} else if (row.isBOM() && row.getShipments().size() <= 1) {
			bAddFactory = true;
		}
		joLine.set("canAddFactoryItem", bAddFactory);
		boolean bAddShipping = false;
		if (row.isLot() || row.isProfit() || row.isChange() || row.isRebate()) {
			if (tset.isInvoiceTS()) {
				bAddShipping = true;
			}
		} else if (row.isBOM()) {
			bAddShipping = true;
		}
		joLine.set("canAddShipping", bAddShipping);

		// Unlike on the parent row, each invoice child here takes its index before its columns are
		// filled.
		JArray jInvoiceRows = new JArray();
		if (row.getInvoicePairs() != null) {
			ArrayList<CHSC_INVOICELINE[]> alInvoices = row.getInvoicePairs();
			int nMaxSizeInvoices = alInvoices.size();
			for (int nInv = 0; nInv < nMaxSizeInvoices; nInv++) {
				CHSC_INVOICELINE[] aI = alInvoices.get(nInv);

				JObject joLineInvoice = new JObject();
				jInvoiceRows.add(joLineInvoice);

				String strPORowIDShip;
				if (aI[0] != null) {
					strPORowIDShip = "P:" + row.getCustomerPOLine().getLineUID() + ":I:" + aI[0].getLineUID();
				} else {
					strPORowIDShip = "P:" + row.getCustomerPOLine().getLineUID() + ":I:" + aI[1].getLineUID();
				}
				joLineInvoice.set("id", strPORowIDShip);
				joLineInvoice.set("splitID", strPORowID);
				joLineInvoice.set("parentID", strParentID);
				nIndex++;
				joLineInvoice.set("index", nIndex);
				colr.getRowValue(ctx.getUserContext(), joLineInvoice, row, aI, bIncludeAnnotations);

				for (String col : colr.getOrderColumnNames()) {
					if (joLineInvoice.getObjectForKey(col) == null) {
						JObject jCol = new JObject();
						jCol.set("value", "");
						jCol.set("selected", false);
						joLineInvoice.set(col, jCol);
					}
				}
			}
		}
		joLine.set("InvoiceRows", jInvoiceRows);
		
		// Shipment children here get both splitID and parentID, and take the registry's shipment
		// column CSS like the parent's shipments.
		JArray jShipmentRows = new JArray();
		if (row.getShipments() != null ) {
			for ( CHSC_SHIPMENTLINE sl : row.getShipments()) {
				JObject joLineShip = new JObject();
				jShipmentRows.add(joLineShip);
				String strPORowIDShip = "P:"+row.getCustomerPOLine().getLineUID() + ":S:"+sl.getLineUID();
				joLineShip.set("id", strPORowIDShip);
				colr.getRowValue(ctx.getUserContext(), joLineShip, row, sl, bIncludeAnnotations);
				joLineShip.set("columns", colr.getShipmentColumnCSS());
				joLineShip.set("splitID", strPORowID);
				joLineShip.set("parentID", strParentID);
				nIndex++;
				joLineShip.set("index", nIndex);
			}
		}
		joLine.set("ShipmentRows", jShipmentRows);

	}

	
	/**
	 * Adds the Description cell under the column's own name. The row's showDescription flag comes
	 * from the saved preferences, and the cell starts unselected and not being edited.
	 */
	void addDescription(APIContext ctx, JObject joLine, ColumnRegistry colr, TransactionSet tset, ITransactionSetRow row, BOMRowJson jRow, boolean bIncludeAnnotations,
			boolean bReadOnly) {

		Description desc = new Description();
		JObject joCell = new JObject();
		joLine.set(desc.getName(), joCell);
		desc.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
		joLine.set("showDescription", jRow.getDescSelected());

		joCell.set("selected", false);
		joCell.set("editing", false);
		joCell.set("name", "Description");
		joCell.set("index", 1);
	}

	/**
	 * Same layout as addDescription, for the Note column and its showNote preference flag.
	 */
	void addNote(APIContext ctx, JObject joLine, ColumnRegistry colr, TransactionSet tset, ITransactionSetRow row, BOMRowJson jRow, boolean bIncludeAnnotations,
			boolean bReadOnly) {

		Note note = new Note();
		JObject joCell = new JObject();
		joLine.set(note.getName(), joCell);
		note.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
		joLine.set("showNote", jRow.getNoteSelected());

		joCell.set("selected", false);
		joCell.set("editing", false);
		joCell.set("name", "Note");
		joCell.set("index", 1);
	}

	/**
	 * Same layout as addDescription, for the INote column and its showINote preference flag.
	 */
	void addINote(APIContext ctx, JObject joLine, ColumnRegistry colr, TransactionSet tset, ITransactionSetRow row, BOMRowJson jRow, boolean bIncludeAnnotations,
			boolean bReadOnly) {

		INote inote = new INote();
		JObject joCell = new JObject();
		joLine.set(inote.getName(), joCell);
		inote.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
		joLine.set("showINote", jRow.getINoteSelected());

		joCell.set("selected", false);
		joCell.set("editing", false);
		joCell.set("name", "INote");
		joCell.set("index", 1);
	}
	
	/**
	 * Adds the line-number cell with only the selected and editing flags. It has no show flag,
	 * name or index, unlike the other added cells.
	 */
	void addLineNumber(APIContext ctx, JObject joLine, ColumnRegistry colr, TransactionSet tset, ITransactionSetRow row, boolean bIncludeAnnotations,
			boolean bReadOnly) {

		LineNumber ln = new LineNumber();
		JObject joCell = new JObject();
		joLine.set(ln.getName(), joCell);
		ln.getCellValue(ctx.getUserContext(), joCell, row, bIncludeAnnotations);
		joCell.set("selected", false);
		joCell.set("editing", false);
	}


	/**
	 * Builds the header summary for the order. Money values become CFormat strings, percentages
	 * come from P2Format(part, whole), and dates come from DFormat. The exceptions are customer
	 * freight and tax, which are sent as raw values.
	 */
	public JObject getHeaderTotals(APIContext ctx, CHSC_PO po, TransactionSet poSet) throws Exception {
		JObject jHeaderTotals = new JObject();
		// loop thru and set header totals!
		jHeaderTotals.set("isConsolidation", po.isConsolidation());
		jHeaderTotals.set("isCommissioned", po.isCommissioned());
		jHeaderTotals.set("isBuy", po.isBuy());
		jHeaderTotals.set("isSell", po.isSell());
		jHeaderTotals.set("Sell", styles.CFormat(poSet.getTotalSellPrice(po, true)));
		jHeaderTotals.set("SellAgency", styles.CFormat(po.getAgencyTotalPrice()));
		// Each of the four comparisons between a total and its agency figure feeds
		// bShowAgencySplits below.
		boolean bSellAgencySameAsSell = BDMath.equal(poSet.getTotalSellPrice(po, true), po.getAgencyTotalPrice());
		jHeaderTotals.set("Cost", styles.CFormat(poSet.getTotalBuyPrice(po)));
		jHeaderTotals.set("Earnings", styles.CFormat(po.getTotalEarnings()));
		jHeaderTotals.set("EarningsPercent",
				styles.P2Format(po.getTotalEarnings(), poSet.getTotalSellPrice(po, true)));
		jHeaderTotals.set("EarningsAgency", styles.CFormat(po.getAgencyEarnings()));
		boolean bEarningsAgencySameAsEarnings = BDMath.equal(po.getTotalEarnings(), po.getAgencyEarnings());
		jHeaderTotals.set("Commission", styles.CFormat(poSet.getTotalCommission(po, true)));
		jHeaderTotals.set("CommissionPercent", styles.P2Format(po.getTotalCommission(10), po.getTotalNetPrice()));
		jHeaderTotals.set("CommissionAgency", styles.CFormat(po.getAgencyTotalCommission()));
		boolean bCommissionAgencySameAsCommission = BDMath.equal(poSet.getTotalCommission(po, true),
				po.getAgencyTotalCommission());

		jHeaderTotals.set("Overage", styles.CFormat(po.getTotalOverageSplit()));
		jHeaderTotals.set("OveragePercent", styles.P2Format(po.getTotalOverageSplit(10), po.getTotalSellPrice()));

		jHeaderTotals.set("OverageAgency", styles.CFormat(po.getAgencyTotalOverage()));

		boolean bOverageAgencySameAsOverage = BDMath.equal(po.getTotalOverageSplit(), po.getAgencyTotalOverage());

		jHeaderTotals.set("Rel", po.getReleaseCount());
		jHeaderTotals.set("Change", po.getChangeCount());
		jHeaderTotals.set("Workgroup", po.getCreateTerritoryID());
		// show agency splits only when they differ from the totals
		boolean bShowAgencySplits = true;
		if (po.isBuySell()) {
			bShowAgencySplits = false;
		} else {
			if (bSellAgencySameAsSell && bEarningsAgencySameAsEarnings && bCommissionAgencySameAsCommission
					&& bOverageAgencySameAsOverage) {
				bShowAgencySplits = false;
			}
		}

		BigDecimal receivedBD = poSet.getTotalReceived(po, true);
		// A missing total is shown as zero rather than being passed to CFormat as null.
		if (receivedBD == null)
			receivedBD = Constants.bd0;
		jHeaderTotals.set("Received", styles.CFormat(receivedBD));

		BigDecimal invoiceBD = poSet.getTotalCustomerInvoiced(po);
		if (invoiceBD == null)
			invoiceBD = Constants.bd0;
		jHeaderTotals.set("Invoices", styles.CFormat(invoiceBD));

		// Open is the order's total sell price minus the customer invoiced amount.
		BigDecimal openBD = istad.math.BDMath.subtract(po.getTotalSellPrice(), poSet.getTotalCustomerInvoiced(po));
		jHeaderTotals.set("Open", styles.CFormat(openBD));

		BigDecimal creditsBD = poSet.getTotalCustomerCredited(po);
		if (creditsBD == null)
			creditsBD = Constants.bd0;
		jHeaderTotals.set("Credits", styles.CFormat(creditsBD));

		BigDecimal restockBD = null;
		// Restock is summed over the customer invoices. With no invoices it stays null and is then
		// shown as zero.
		for (CHSC_INVOICE inv : poSet.getCustomerInvoices()) {
			restockBD = istad.math.BDMath.add(restockBD, poSet.getTotalRestockSellPrice(inv));
		}
		if (restockBD == null)
			restockBD = Constants.bd0;
		jHeaderTotals.set("Restock", styles.CFormat(restockBD));

		// Customer freight and tax are sent as raw values, while the vendor versions below are
		// formatted strings.
		jHeaderTotals.set("TotalCustomerFreight", poSet.getTotalFreightSellPrice(po));
		jHeaderTotals.set("TotalCustomerTax", poSet.getTotalTax(po));

		jHeaderTotals.set("TaxAuthority", getTaxAuthority(ctx.getUserContext(), po));

		BigDecimal vInvoiceBD = poSet.getTotalVendorInvoiced(po);
		if (vInvoiceBD == null)
			vInvoiceBD = Constants.bd0;
		jHeaderTotals.set("VendorInvoices", styles.CFormat(vInvoiceBD));

		BigDecimal vCreditsBD = poSet.getTotalVendorCredited(po);
		if (vCreditsBD == null)
			vCreditsBD = Constants.bd0;
		jHeaderTotals.set("VendorCredits", styles.CFormat(vCreditsBD));

		BigDecimal vRestockBD = null;
		// Vendor restock is summed the same way over the vendor invoices, also using the restock
		// sell price.
		for (CHSC_INVOICE inv : poSet.getVendorInvoices()) {
			vRestockBD = istad.math.BDMath.add(vRestockBD, poSet.getTotalRestockSellPrice(inv));
		}
		if (vRestockBD == null)
			vRestockBD = Constants.bd0;
		jHeaderTotals.set("VendorRestock", styles.CFormat(vRestockBD));

		jHeaderTotals.set("TotalVendorFreight", styles.CFormat(poSet.getTotalVendorFreight()));
		jHeaderTotals.set("TotalVendorTax", styles.CFormat(poSet.getTotalVendorTax()));
		jHeaderTotals.set("Created", styles.DFormat(po.getCreateDate()) + " by " + po.getCreateUserID());
		jHeaderTotals.set("Updated", styles.DFormat(po.getUpdateDate()) + " by " + po.getUpdateUserID());

		String strTransmitted;
		// An order with no transmit date shows the fixed text "NOT TRANSMITTED!" instead of a
		// date.
		if (po.getTransmitDate() == null) {
			strTransmitted = "NOT TRANSMITTED!";
		} else {
			strTransmitted = styles.DFormat(po.getTransmitDate()) + " by " + NString.trim(po.getTransmitUserID());
		}

		jHeaderTotals.set("Transmitted", strTransmitted);

		jHeaderTotals.set("DoNotShipBefore", styles.DFormat(po.getDoNotShipBefore()));
		jHeaderTotals.set("RequiredOnSite", styles.DFormat(po.getRequiredOnSite()));

		Date compDate = null;
		// The completion date comes from the project bid package, reached through the parent
		// quote. When either is missing, DFormat receives null.
		CHSC_QUOTE q = CHSC_QUOTE_Factory.getInstance().getQuote(ctx.getUserContext(), po.getParentDBID(),
				po.getParentID());
		if (q != null) {
			CHSC_PROJECTBIDPACKAGE p = CHSC_PROJECTBIDPACKAGE.getProjectBid(ctx.getConnection(), q.getParentDBID(),
					q.getParentID(), q.getParentSubID());
			if (p != null)
				compDate = p.getCompletionDate();
		}

		jHeaderTotals.set("CompletionDate", styles.DFormat(compDate));
		jHeaderTotals.set("bShowAgencySplits", bShowAgencySplits);
		return jHeaderTotals;
	}

	/**
	 * Builds the tax caption. An exemption number gives "Exempt: <number>". A sell order gives the
	 * distributor's tax status followed by its tax account IDs, for example "Taxable: A, B
	 * +Freight" when one account taxes freight. Any other order gives an empty caption.
	 */
	String getTaxAuthority(UserContext ctx, CHSC_PO order) {
		int MAX_CAPTION = 25;
		String strCaption = "";
		if (!StringExtras.isBlankNULL(order.getTaxExemptionNumber())) {
			strCaption = "Exempt: " + order.getTaxExemptionNumber();
		} else if (order.isSell()) {
			// The distributor lookup and tax calculation run in a transaction context that
			// try-with-resources closes. On any exception the failure is logged and the caption
			// stays empty, because strCaption is assigned only at the end.
			try (UserContext context = ctx.startTransaction()) {
				CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, order.getDistributorID());
				String strMSG = "";
				// When no distributor is found, strMSG stays empty, so the caption is empty.
				if (dist != null) {
					String strTS = dist.getTaxStatus();
					if (strTS == null) {
						strMSG = "Unknown";
					} else if (strTS.equals("E")) {
						strMSG = "Exempt";
					} else if (strTS.equals("T")) {
						strMSG = "Taxable";
					} else {
						strMSG = "Unknown";
					}
					Calculator calc = TaxAccounts.getInstance(context).newCalculator(context, dist,
							order.getShipCity(), order.getShipState(), order.getShipZip(), order.getShipCountry());
					calc.calculate(null, !NString.isBlank(order.getTaxExemptionNumber()));
					boolean bFreight = false;
					boolean bFirst = true;
					for (String strTax : calc.getTaxAccounts()) {
						TaxCharge tc = calc.getTaxCharge(strTax);
						TaxAccount acct = tc.getTaxAccount();
						if (bFirst) {
							bFirst = false;
							strMSG += ": ";
						} else {
							strMSG += ", ";
						}
						strMSG += acct.getAccountID();
						if (acct.isTaxFreight()) {
							bFreight = true;
						}
					}
					if (bFreight) {
						strMSG += " +Freight";
					}
				}
				// Captions longer than 25 characters are cut to their first 25 characters followed
				// by " ...". For example, a 30-character message becomes 25 characters plus the
				// ellipsis.
				if (strMSG.length() > MAX_CAPTION) {
					strMSG = strMSG.substring(0, MAX_CAPTION) + " ...";
				}
				strCaption = strMSG;

			} catch (Exception ex) {
				istad.util.Debug.log(ex);
			}
		}
		return strCaption;
	}

	/**
	 * Reads the "uri" query parameter from the request context.
	 */
	private String getURI(APIContext ctx) {
		return getQueryParam(ctx, URI_KEY);
	}
	
	/**
	 * The buffer is built from the first transaction set passed in. Later calls return that same
	 * buffer until process clears ub.
	 */
	public UndoBuffer getUndoBuffer(APIContext ctx, TransactionSet tset) throws Exception {
		if (ub == null) {
			ub = new UndoBuffer(ctx.getUserContext(), tset);
		}
		return ub;
	}

	/**
	 * The order counts as transmitted only when its flag is exactly "Y".
	 */
	public boolean isTransmitted(TransactionSet tset) {
		return NString.equals("Y", tset.getCustomerPO().getTransmitted());
	}

	/**
	 * Keeps three blank rows at the end of the visible rows. A list with fewer than three rows
	 * always gets 3. Otherwise, if the last row is not blank, 3 are added. If only the last is
	 * blank, 2 are added. If the last two are blank, 1 is added. If the last three are blank, none
	 * are added. For a buy PO only that manufacturer's rows are checked, and each new row is given
	 * its manufacturer ID.
	 */
	public void expandRowsIfNeeded(APIContext ctx, CHSC_PO selectedPO, TransactionSet tset) throws Exception {
		ArrayList<ITransactionSetRow> alRows = new ArrayList<ITransactionSetRow>();
		
		if(selectedPO.isBuy()) {
			alRows = tset.getRowsForManufacturer(selectedPO.getManufacturerID());
		} else {
			alRows = tset.getRows();
		}
		if (!tset.isCustomerOrderTransmitted() ) {
			int nAdd = 0;  // number of rows to add
			if ( alRows.size() < 3 ) {
				nAdd = 3;
			} else {
				if ( !alRows.get(alRows.size()-1).isBlank() ) {
					nAdd = 3;
				} else if ( !alRows.get(alRows.size()-2).isBlank() ) {
					nAdd = 2;
				} else if ( !alRows.get(alRows.size()-3).isBlank() ) {
					nAdd = 1;
				}
			}
			if ( nAdd > 0 ) {
				tset.getCustomerPO().setDataVersion40();
				for ( int nCount = 0 ; nCount < nAdd ; nCount ++ ) {
					ITransactionSetRow itrNew = tset.addRow();
					if(selectedPO.isBuy()) {
						itrNew.setManufacturerID(selectedPO.getManufacturerID());
					}
				}	
				// The set is saved before the update is logged. The logging uses a fresh
				// instance's undo buffer, not this instance's cached ub.
				tset.save();
				GetOrdersBOM bom = new GetOrdersBOM();
				bom.getUndoBuffer(ctx, tset).logUpdate(true,alSignatures);
			}
		} 
	}
	
	
	/**
	 * Lists the other users recorded in the undo buffer's update users, sorted, leaving out the
	 * current user and any ID with no user record. Each entry carries that user's color pair and
	 * initials. When no initials are stored, they are built from the first letters of the first,
	 * middle and last names, so "Ann Lee" becomes "AL".
	 */
	public void getUserUpdateInformation(APIContext context, TransactionSet tset, JObject jResponse) throws Exception {
		JArray jaUsers = new JArray();
		jResponse.set("users", jaUsers);
		if (tset!=null) {
			for (String str : HashSet.getAndSortKeys(getUndoBuffer(context, tset).getUpdateUsers())) {
				if (!str.equals(context.getUserContext().getUserID())) {
					CHSC_USERS user=CHSC_USERS.getUser(context.getUserContext(), str);
					if (user != null) {
						UserColorRegistry.ColorSet set=UserColorRegistry.getInstance().getUserColorSet(user.getUserID());
	
						JObject jUser = new JObject();
						jaUsers.add(jUser);
						jUser.set("UserID", str);
						jUser.set("Color", set.getBackgroundColor());
						jUser.set("LetterColor", set.getTextColor());
						jUser.set("FullName", user.getFullName());
						String strInitials=user.getInitials();
						if (NString.blank(strInitials)) {
							strInitials = "";
							String strFirstName=NString.trim(user.getFirstName());
							if (strFirstName.length()>0)
								strInitials += strFirstName.charAt(0);
							String strMiddleName=NString.trim(user.getMiddleName());
							if (strMiddleName.length()>0)
								strInitials += strMiddleName.charAt(0);
							String strLastName=NString.trim(user.getLastName());
							if (strLastName.length()>0)
								strInitials += strLastName.charAt(0);
						}
						jUser.set("Initials", strInitials);
					}
				}
			}
		}
		jResponse.set("update_sequence", getUndoBuffer(context, tset).getUpdateSequence());
	}

	/**
	 * Chooses the rows for the PO the client has open. The customer PO, matched on POID and DBID,
	 * sees every row. A buy PO sees only its manufacturer's rows. Any other PO sees every row.
	 */
	public ArrayList<ITransactionSetRow> getShowingRows(APIContext ctx, CHSC_PO selectedPO,
			TransactionSet poSet) {
		ArrayList<ITransactionSetRow> filteredRows = new ArrayList<ITransactionSetRow>();

		if (selectedPO.getPOID() == poSet.getCustomerPO().getPOID()
				&& NString.equals(selectedPO.getDBID(), poSet.getCustomerPO().getDBID())) {
			// client has customer po
			filteredRows = poSet.getRows();
		} else if (selectedPO.isBuy()) {
			// client has manufacturer po
			filteredRows = poSet.getRowsForManufacturer(selectedPO.getManufacturerID());
			
		} else {
			filteredRows = poSet.getRows();
		}
		return filteredRows;
	}
}
