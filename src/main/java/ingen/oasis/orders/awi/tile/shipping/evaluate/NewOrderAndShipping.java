/*
 * Turns each tracked row, or each of its splits, into one line notification in the results. The
 * notification carries a release status and a shipping code chosen from the row's shipment lines.
 * The startup hook logs the number of orders to scan, and the complete and startOrder hooks do
 * nothing.
 */
package ingen.oasis.orders.awi.tile.shipping.evaluate;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.tile.shipping.Parameters;
import ingen.oasis.orders.awi.tile.shipping.orders.OrderData;

import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.Date;

import norian.util.Debug;

/**
 * An order has been placed, look for shipping notifications
 *
 */
public class NewOrderAndShipping extends ShippingBase{

	@Override
	protected void startup(){
		Debug.getInstance().log("Looking for unshipped items: " + source.getOrderCount());
	}

	@Override
	protected void complete(){
	}
	
	@Override
	protected void startOrder(OrderData qd) throws Exception{
	}
	
	@Override
	protected void evaluateRow(Parameters parms, OrderData qd, ITransactionSetRow row) throws Exception{
		if (isTrackedItem(row)){
			// A split row is reported through its splits rather than itself, and the splits are
			// not checked again with isTrackedItem.
			if (row.getSplits() != null && !row.getSplits().isEmpty()){
				for(ITransactionSetRow split:row.getSplits()){
					evaluateRow(parms, split);
				}
			} else{
				evaluateRow(parms, row);
			}
		}
	}
	
	protected void evaluateRow(Parameters parms, ITransactionSetRow row) throws Exception{
		// Status is CAN when cancelled, HLD when nothing is released, REL when fully released,
		// otherwise PAR; for example quantity 10 with 4 released gives PAR.
		String strStatus;
		if (row.isCancelled())	strStatus = "CAN";
		else {
			if (row.getReleased() == 0)	strStatus = "HLD";
			else{
				if (row.getReleased() == row.getQuantity())	strStatus = "REL";
				else	strStatus = "PAR";
			}
		}
		String strCode = null;
		Date dateShipping = null;
		Date dateNotification = null;
		String strSCAC = null;
		String strTracking = null;
		
		if (row.getShipments() != null && !row.getShipments().isEmpty()){
			// Scheduled and actual lines compete on date and the latest wins, so a schedule dated
			// the 5th replaces an actual shipment dated the 3rd; a line with an equal date does
			// not replace an earlier pick.
			for(CHSC_SHIPMENTLINE sl:row.getShipments()){
				// date type 1: scheduled shipment
				if (sl.getDateType() == 1 && sl.getScheduleDate() != null){
					if (strCode == null || sl.getScheduleDate().after(dateShipping)){
						strCode = "SCH";
						dateShipping = sl.getScheduleDate();
						dateNotification = sl.getUpdateDate();
					}
				}
				// date type 2: actual shipment
				if (sl.getDateType() == 2 && sl.getDateShipped() != null){
					if (strCode == null || sl.getDateShipped().after(dateShipping)){
						strCode = "ACT";
						dateShipping = sl.getDateShipped();
						dateNotification = sl.getUpdateDate();
						strSCAC = sl.getSCAC();
						strTracking = sl.getProNumber();
					}
				}
			}
			// Shipment lines exist but none had a usable date, so the order is treated as
			// acknowledged as of its customer PO entry date.
			if (strCode == null){
				strCode = "ACK";
				dateShipping = row.getTransactionSet().getCustomerPO().getEntryDate();
				dateNotification = dateShipping;
			}
		}
			
		// Reached only when the row has no shipment lines; the parameters decide between ACD at
		// the PO entry date and Pending with no dates.
		if (strCode == null){
			if (parms.isSendACD()){
				strCode = "ACD";
				dateShipping = row.getTransactionSet().getCustomerPO().getEntryDate();
				dateNotification = dateShipping;
			} else{
				strCode = "Pending";
				dateShipping = null;
				dateNotification = null;
			}
		}
		
		// Exactly one notification is created per evaluated row or split, whatever code was
		// chosen.
		results.createLineNotification(context, row, strCode, dateShipping, strSCAC, strTracking, strStatus,row.getNote(), dateNotification );
		
	}

}
