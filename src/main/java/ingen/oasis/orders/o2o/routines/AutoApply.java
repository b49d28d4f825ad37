package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.IOrderStatus;
import ingen.oasis.o2o.IOrderStatusShipment;
import ingen.oasis.o2o.Messages;
import ingen.oasis.o2o.O2OContext;
import ingen.oasis.o2o.Routines;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.swing.attachments.IAttachment;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.sql.DBObject;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import norian.util.Debug;
import norian.util.NString;

/**
 * Applies a received order status document to the transaction set of a PO by replacing shipment
 * lines, then may attach the document to the PO.
 */
public class AutoApply{

	/**
	 * Outcomes of the apply routines. Only RC_SUCCESS leads to a save, and the outcome also picks
	 * how the document is attached.
	 */
	public static final int RC_FAIL 				= 0;
	public static final int RC_NOUPDATES 			= 1;
	public static final int RC_ALLMANUAL			= 2;
	public static final int RC_MANUAL_NO_UPDATE 	= 3;	
	public static final int RC_SUCCESS 				= 4;
	public boolean isSingleOrder = false;
	
	/**
	 * Shared instance used by getInstance. setFactory can replace it with a subclass that
	 * overrides the protected routines.
	 */
	static AutoApply one;
	public static void setFactory (AutoApply factory){
		one = factory;
	}

	public static AutoApply getInstance(){
		if (one == null){
			one=new AutoApply();	
		}
		return one;
	}
	


	public CHSC_PO autoApply(Component cmp, UserContext context, Messages messages,
			IOrderStatus doc, CHSC_PO po, String strMFGID, boolean bFullReplace) throws Exception{

		UserContext o2oContext = new O2OContext(context);
		// This is reset on every call because the instance is shared. applyShipments only raises
		// it: 0 means acknowledged, 1 scheduled and 2 shipped. It stays -1 when no dated shipment
		// was applied, and then the PO status is left as it is.
		STATUS = -1;
		Debug.getInstance().log("*** START AUTO APPLY ***");

		// Find our PO w/ Locate.
		if (po == null){
			// The PO is only looked up when none was passed in. No match, several matches, or a
			// DBID that differs from the document's all stop the apply with an error and a null
			// result.
			CHSC_PO[] pos = ingen.oasis.orders.o2o.routines.Locate.getInstance().locateByPO(o2oContext, doc.getYourQuoteDBID(), 
			doc.getYourQuoteID(), null, doc.getYourPODBID(), doc.getYourPOID(), doc.getPONumber(), strMFGID);
			if (pos == null || pos.length == 0)	{
				messages.addErrorMessage(AutoApplyErrorMessages.FAIL_TO_FIND.getErrorMessage());
				return null;
			}

			if (pos.length > 1)
			{
				messages.addErrorMessage(AutoApplyErrorMessages.MULTIPLE_POS.getErrorMessage());
				return null;
			}

			po = pos[0];

			if ((po != null) && (doc.getYourPODBID()!= null) && (!doc.getYourPODBID().equals(po.getDBID())))
			{
				messages.addErrorMessage(AutoApplyErrorMessages.DIFFERENT_DBID.getErrorMessage());
				return null;
			}
		}
		
		if (po != null)
			Debug.getInstance().log("*** APPLYING TO PO: " + po.getPONumber() + " ***");

		AutoApply_map map = newMap(o2oContext, messages, doc, po);

		// This stays RC_FAIL when no transaction set was found for the PO.
		int nReturn = RC_FAIL;
		if (map != null)
		{
			if (bFullReplace)
				nReturn = applyFullReplace( o2oContext, map );
			else
				nReturn = applyPartialReplace( o2oContext, map );
		}
		
		if (nReturn == RC_SUCCESS)
		{
			Debug.getInstance().log("*** Applied Replace ***");
			// if we received a dated order, mark the order accordingly
			if (STATUS > -1)
			{
				// Don't overwrite Invoiced or Closed orders.
				CHSC_PO_STATUS currentStatus = CHSC_PO_STATUS.getByCode(o2oContext.getAnyConnection(), po.getStatus() );

				if ((currentStatus==null) || (!currentStatus.isInvoiced() && !currentStatus.isClosed() ))
				{
					CHSC_PO_STATUS poStatus = null;

					// The highest date type applied wins. For example, one scheduled and one
					// shipped shipment give STATUS 2, so the PO gets the shipped status.
					switch (STATUS)
					{
					case 0: poStatus = CHSC_PO_STATUS.getAcknowledgedStatus(context.getAnyConnection());
					break;
					case 1: poStatus = CHSC_PO_STATUS.getScheduledStatus(context.getAnyConnection());
					break;
					case 2: poStatus = CHSC_PO_STATUS.getShippedStatus(context.getAnyConnection());
					break;
					}
					
					if (poStatus != null)
					{
						po.setStatus(poStatus.getStatusID());
			
						map.getSet().getCustomerPO().setStatus(poStatus.getStatusID());
					}
				}
			}

			// The transaction set is saved first, then the customer PO with its new status, and
			// one commit covers both.
			map.getSet().getCustomerPO().setUpdateUserID("OASIS");
			map.getSet().save();
			map.getSet().getCustomerPO().save(o2oContext.getAnyConnection());
			o2oContext.commit();
		}

		// Anything but "Y", including a missing preference, counts as off.
		boolean bAttach = context.getGlobalPreferences(null).get("O2O_ALWAYS_ATTACH","N").equals("Y");
		
		if (po != null)
		{
			// Add o2o notes to PO, only if the setting is checked or this is a single order apply.
			if (bAttach || isSingleOrder )
			{
				IAttachment att = null;
		
				// Failed and manual outcomes attach with false, and only a successful apply passes
				// true.
				switch (nReturn)
				{
				case RC_FAIL:
				case RC_ALLMANUAL: 
				case RC_MANUAL_NO_UPDATE:
					att = Routines.addDocumentAsAttchment(o2oContext, po, doc, false);
					break;
			
				case RC_NOUPDATES: // if we always attach, we should attach now
					Debug.getInstance().log( "--- Setting to always attach checked - attaching o2o to order ---" );
					if (bAttach)
						messages.addMessage("*** always attach check & non shipment updates ***");
						
					att = Routines.addDocumentAsAttchment(o2oContext, po, doc, false);
					break;
				case RC_SUCCESS:
					att = Routines.addDocumentAsAttchment(o2oContext, po, doc, true);
					break;
				}
		
				// Attach the XML
				if (att != null)
				{
					// The note is read before setNote so the attachment's original note can still
					// be compared below.
					String sameMessage = att.getNote();
					// Any collected message or error replaces the attachment note.
					if (messages != null && (messages.hasMessages() || messages.hasErrors()))
						att.setNote(messages.toString());
					
					if ( !NString.isBlank( sameMessage) && isSingleOrder == true && sameMessage.equals("Order status is current, no updates available.") ){
						messages.addMessage("Order status is current, no updates available.");
					}
		
					// Only a newly created attachment is saved here.
					DBObject dbo = (DBObject)att;
		
					if (dbo.isNew())
						dbo.save(o2oContext.getAnyConnection());
				}
		
				// Both the O2O wrapper context and the caller's context are committed.
				o2oContext.commit();
				context.commit();
			}
			// The PO is returned for every outcome once it is known, whether or not anything was
			// attached.
			return po;
		}

		return null;
	}

	int STATUS = -1;

	/**
	 * For a buy-of-resell PO the transaction set is loaded from the parent customer PO. If the
	 * parent or the set is not found, the result is null.
	 */
	protected AutoApply_map newMap(
			UserContext context,
			Messages messages,
			IOrderStatus doc,
			CHSC_PO po) throws SQLException
	{
		CHSC_PO custPO = null;
		TransactionSet set = null;

		if ( po.isBuyOfResell() )
		{
			custPO = CHSC_PO_Factory.getInstance().getPO( context, po.getParentDBID(), po.getParentID() );
			if (custPO != null)
				set = TransactionSet_Factory.getInstance().getTransactionSetForPO( null, context, custPO);	
		}
		else
			set = TransactionSet_Factory.getInstance().getTransactionSetForPO( null, context, po);

		if (custPO == null)
			custPO = po;
		
		// Create mapping of TS Lines to Order Status Doc Lines
		if (set != null)
			return new AutoApply_map(context, messages, doc, po, set);
		return null;
	}

	/**
	 * Replaces shipments on every line that is not manual-shipments-only. When the map has no
	 * updates, it returns before anything is changed.
	 */
	protected int applyFullReplace(
			UserContext context,
			AutoApply_map map) throws SQLException
	{
		// Did we find ANY shipments to apply?
		boolean bUpdated = false;
		boolean bAllManual = true;

		// isGoodMap is false when no lines were mapped or when any error was recorded, including
		// match errors raised while building the map.
		if (!map.isGoodMap())
		{
			// These should both always be true, if we're here, but we must test just to make sure 
			// we have a map that we can use.
			Debug.getInstance().log("-- INVALID O2O MAP, CANNOT APPLY -- ");
			map.addErrorMessage( AutoApplyErrorMessages.MAPPING_FAIL.getErrorMessage() );
			return RC_FAIL;
		}

		// Don't apply if there are no updates to apply, even if we don't have critical errors.
		if ( map.hasUpdates() == false ){
			
			if ( map.hasManualLines() ){
				
				map.addMessage( AutoApplyErrorMessages.MANUAL_LINES_NO_UPDATE.getErrorMessage() );			
				// Code 100 marks a manual-mode order. The all-manual case below uses the same
				// code.
				map.messages.addErrorCode( 100 );				
				Debug.getInstance().log("-- MANUAL MODE ORDER - SKIPPING APPLY -- " );				
				return RC_MANUAL_NO_UPDATE;
			}
			
			Debug.getInstance().log("-- NOTHING TO UPDATE --");
			return RC_NOUPDATES;
		}

		for (AutoApply_map_poline lParent : map.getLines())
		{
			if (lParent.getLine().getCustomerPOLine().isManualShipmentsOnly())
				continue;

			bAllManual = false;
			
			if (lParent.hasSplits())
			{
				// The parent's own shipments are cleared, and its splits carry the shipments.
				lParent.clearShipments();

				// The list is copied because removeSplit deletes from the parent's split list
				// while this loop runs.
				ArrayList<AutoApply_map_poline> alSplits = new ArrayList<AutoApply_map_poline>(lParent.getSplits());
				for (AutoApply_map_poline lSplit : alSplits)
				{
					// If there are no o2o lines mapped to this split, the split was recently
					// added - lets just queue up a delete so it doesn't hang out all alone in the
					// TS.  It will not be saved.
					if (lSplit.getOrderStatusLine() == null)
						removeSplit(map, lParent, lSplit);
					else
						applyShipments(lSplit);
					bUpdated = true;
				}
			}
			else
			{
				// Similar to a split, if the line was recently added to the TS, it won't yet have
				// a matched o2o line, but we don't want to leave it with no shipments, so we	
				// should clear them.  This line will be saved at the end of this routine.
				if (lParent.getOrderStatusLine() == null)
					lParent.clearShipments();
				else
					applyShipments(lParent);
				bUpdated = true;
			}
		}
		
		// This is reached only when every mapped line is manual-shipments-only.
		if ( bAllManual )
		{
			map.addMessage( AutoApplyErrorMessages.ALL_MANUAL.getErrorMessage() );
			map.messages.addErrorCode( 100 );
			Debug.getInstance().log("-- MANUAL MODE ORDER - SKIPPING APPLY -- " );
			return RC_ALLMANUAL;
		}
		
		// We didn't find anything we could update.
		if ( !bUpdated )
		{
			Debug.getInstance().log("-- NOTHING UPDATED -- ");

			map.addMessage( AutoApplyErrorMessages.NO_UPDATE.getErrorMessage() );

			return RC_NOUPDATES;
		}
	
		Debug.getInstance().log("-- AUTO UPDATE!! --");		
		return RC_SUCCESS;
	}

	/**
	 * A split is removed only when it has a transaction set row. Splits without a row stay in the
	 * parent's list.
	 */
	protected void removeSplit(
			AutoApply_map map,
			AutoApply_map_poline lParent,
			AutoApply_map_poline lSplit) throws SQLException
	{
		if (lSplit.getLine() != null)
		{
			lSplit.getLine().remove();
			lParent.removeSplit(lSplit);
		}
	}

	/**
	 * Makes the shipment count equal the document's count, then copies each document shipment onto
	 * the first unused shipment that canUpdate accepts.
	 */
	protected void applyShipments(AutoApply_map_poline l) throws SQLException
	{
		// If there are fewer than we need, add them.
		while (l.getShipmentCount() < l.getOrderStatusLine().getShipments().size())
			l.addNewShipment();

		// But.. there are cases in which we may have extraneous shipments.. we need to
		// remove these.

		int nShipment = 0;
		// Shipments are removed from the front. For example, 4 shipments against 2 in the document
		// removes index 0 twice, so the original third and fourth remain.
		while (l.getShipmentCount() > l.getOrderStatusLine().getShipments().size())
		{
			CHSC_SHIPMENTLINE line = l.getShipments().get(nShipment);

			if (line.getDateType() == 0)
			{
				l.removeShipment(nShipment);
			}
			else
			{
				if (line.getDateType() == 1)
				{
					l.removeShipment(nShipment);
				}
				else
					l.removeShipment(nShipment);
			}
		}

		// Holds the line UIDs already written, so two document shipments never land on the same
		// shipment.
		ArrayList<Integer> alUpdated = new ArrayList<Integer>();

		// Now, we're apply the shipments, one at a time.
		for (int nIndex=0;nIndex < l.getOrderStatusLine().getShipments().size();nIndex++)
		{
			IOrderStatusShipment osls = (IOrderStatusShipment) l.getOrderStatusLine().getShipments().get(nIndex);

			// A document shipment that no remaining shipment accepts is dropped.
			for (int nShip=0;nShip < l.getShipmentCount(); nShip++)
			{
				CHSC_SHIPMENTLINE shipment = l.getShipments().get(nShip);
				
				if (alUpdated.contains(shipment.getLineUID()))
					continue;
				
				if (canUpdate(shipment, osls))
				{
					alUpdated.add(shipment.getLineUID());

					// We only want to update specific items.
					shipment.setQuantityShipped( conv(osls.getQuantity()) );
					shipment.setDateType( conv(osls.getDateType()) );
					shipment.setMFGOrder( osls.getMFGSalesOrder() );
					
					if ((osls.getDateType() != null) && (osls.getDateType().intValue() == 2))
					{
						shipment.setDateShipped( osls.getDate() );
						shipment.setMFGWHSEID(osls.getMFGWarehouseID());

						// A blank SCAC is stored as "?".
						if (NString.isBlank(osls.getSCAC()))
							shipment.setSCAC( "?" );
						else
							shipment.setSCAC( osls.getSCAC() );

						shipment.setProNumber( osls.getPRONumber() );
						
						if (STATUS < 2)
							STATUS = 2;
					}
					else if ((osls.getDateType() != null) && (osls.getDateType().intValue() == 1))
					{
						shipment.setScheduleDate( osls.getDate() );
						shipment.setMFGWHSEID(osls.getMFGWarehouseID());
						
						if (STATUS < 1)
							STATUS = 1;
					}
					else if ((osls.getDateType() != null) && (osls.getDateType().intValue() == 0) && (STATUS < 0))
						STATUS = 0;
					
					break;
				}
			}
		}
	}
	
	// Ensures we are only doing proper replaces
	public boolean canUpdate(CHSC_SHIPMENTLINE shipment, IOrderStatusShipment osls)
	{
		if (shipment.getDateType() == 0)
			return true;
		else if (shipment.getDateType() == 1)
		{
			if ((osls.getDateType() != null) && ((osls.getDateType().intValue() == 1) ||
					osls.getDateType().intValue() == 2))
				return true;
		}
		else if (shipment.getDateType() == 2)
		{
			if ((osls.getDateType() != null) && (osls.getDateType().intValue() == 2))
				return true;				
		}
		
		
		return false;
	}

	/**
	 * Null becomes 0 and fractions are truncated, so 2.9 gives 2.
	 */
	protected int conv(BigDecimal value)
	{
		int nResult = 0;

		if (value != null)
			nResult = value.intValue();

		return nResult;
	}
	
	protected int applyPartialReplace(
			UserContext context,
			AutoApply_map map) throws SQLException
	{
		Debug.getInstance().log("--- no partial replace ---");
		return RC_FAIL;
	}
	
	/** Sets this apply to single order rather than batch processing.
	 * 
	 * 
	 * @param single If true, notes are always added to the order.
	 */
	public void setSingleApply( boolean single ){
		isSingleOrder = single;
	}

	
}
