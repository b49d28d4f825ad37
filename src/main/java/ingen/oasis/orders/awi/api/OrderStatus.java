/*
 * Answers an order-status API request with a JSON list of purchase orders, each with its sold,
 * bill and ship addresses and per-line shipment details. process checks the WEB_SHOW_ORDER_STATUS
 * preference, unwraps an optional "Request" object, and asks getOrders to select orders by DBID
 * and POID, by PO number, or by an update date. Each order not hidden from the web is loaded as a
 * transaction set, whose visible part rows are rendered by getLine, which recurses into split
 * rows. The WEB_SHOW_EST_DATES preference is read once in process and passed down to decide
 * whether estimated on-site dates are written.
 */
package ingen.oasis.orders.awi.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.api.IProcessAPI;
import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.shipments.CHSC_SHIPMENTLINE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.DateUtil;
import norian.util.NString;

public class OrderStatus implements IProcessAPI
{
	/**
	 * Selection order: a non-blank DBID with a non-zero POID wins, then PONumber, then
	 * UpdatedAfter; with none of these the result is an empty list, never null.
	 */
	ArrayList<CHSC_PO> getOrders(UserContext context, JObject jRequest) throws Exception
	{
		ArrayList<CHSC_PO> al = new ArrayList<CHSC_PO>();
		String strDBID = jRequest.getStringForKey("DBID");
		int nPOID = norian.math.Integer.parse(jRequest.getStringForKey("POID"));
		if(NString.isBlank(strDBID) || nPOID == 0)
		{
			String strPONumber = jRequest.getStringForKey("PONumber");
			if(!NString.blank(strPONumber))
			{
				CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingPOs(context, strPONumber, null, null, null, null, null, null, -1, null, null);
				// getMatchingPOs can return null, so its result is added only when present.
				if(pos != null)
					al.addAll(Arrays.asList(pos));
			}
			else
			{
				String strDateAfter = jRequest.getStringForKey("UpdatedAfter");
				if(!NString.blank(strDateAfter))
				{
					// The "LastLogin" keyword picks the start date: customer users use their
					// contact's last web login, agency users use 24 hours ago, and anyone else, or
					// a missing login, uses now. All are cut to the start of the day, so an agency
					// call at 10:00 returns updates since the start of the previous day, limited
					// to the context's contact and to 1000 orders.
					if(strDateAfter.equals("LastLogin"))
					{
						Date dateAfter = null;
						if(context.isCustomerUser())
							dateAfter = context.getContact().getLastWebLogin();
						else if(context.isAgencyUser())
						{
							dateAfter = new Date();
							// one day back
							dateAfter = new Date(dateAfter.getTime() - 86400000L);
						}

						if(dateAfter == null)
							dateAfter = new Date();
						dateAfter = DateUtil.getStartOfDay(dateAfter);
						CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getShipmentUpdatesAfter(context, dateAfter, false, null, context.getContact(), true, 1000);
						al.addAll(Arrays.asList(pos));
					}
					else
					{
						// An explicit date is also cut to the start of the day and is not limited
						// to a contact. Afterwards the database time is saved as the contact's
						// last web login, so a later "LastLogin" call by a customer user starts
						// from today.
						Date dateAfter = DateUtil.parseDateStandard(strDateAfter);
						dateAfter = DateUtil.getStartOfDay(dateAfter);
						CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getShipmentUpdatesAfter(context, dateAfter, false, null, null, true, 1000);
						al.addAll(Arrays.asList(pos));
						if (context.getContact() != null)
						{
							context.getContact().setLastWebLogin(context.getDBTime());
							context.getContact().save(context.getAnyConnection());
						}
					}
				}
			}
		}
		else
		{
			// Direct lookup by both keys; an unmatched pair gives an empty list.
			CHSC_PO po = CHSC_PO_Factory.getInstance().getPO(context, strDBID, nPOID);
			if(po != null)
				al.add(po);
		}

		return al;
	}

	@Override
	public JObject process(APIContext ctx, IMonitor mon, JObject jResponse, JObject jRequest, MimeMessage mm) throws Exception
	{
		JObject joResponse = new JObject();
		// The preference defaults to "Y", so the API stays enabled unless it is switched off; when
		// it is off, the response holds only Error and no Orders array.
		boolean bShowOrderStatus = NString.convertStringToBoolean(ctx.getUserContext().getGlobalPreferences(null).get("WEB_SHOW_ORDER_STATUS", "Y"));
		if(!bShowOrderStatus)
		{
			joResponse.set("Error", "Access not enabled for Order Status API");
			return joResponse;
		}
		boolean bShowEstimatedDates = NString.convertStringToBoolean(ctx.getUserContext().getGlobalPreferences(null).get("WEB_SHOW_EST_DATES", "Y"));

		JArray aOrders = new JArray();
		// Orders is attached before the request is read, so every enabled response carries it,
		// even when empty or when the request is null.
		joResponse.set("Orders", aOrders);
		// Parameters may be wrapped in a "Request" object; otherwise the top-level keys are used.
		if(jRequest.getForKey("Request") instanceof JObject)
			jRequest = (JObject)jRequest.getForKey("Request");

		if(jRequest != null)
		{
			ArrayList<CHSC_PO> alPOs = getOrders(ctx.getUserContext(), jRequest);
			for(CHSC_PO poT : alPOs)
			{
				// Hidden orders and orders without a transaction set are skipped, so Orders can be
				// shorter than the selected list.
				if(poT.isHideFromWeb())
					continue;
				ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSetForPO(null, ctx.getUserContext(), poT);
				if(tset != null)
				{
					JObject joOS = new JObject();
					aOrders.add(joOS);

					// Output fields come from the transaction set's referenced PO rather than from
					// poT.
					CHSC_PO po = tset.getReferencedPO();
					joOS.set("DBID", po.getDBID());
					joOS.set("POID", po.getPOID());
					joOS.set("PONumber", po.getPONumber());
					joOS.set("ProjectName", po.getProject());
					joOS.set("EntryDate", DateUtil.getDatabaseStandard(po.getEntryDate()));

					JObject joSoldTo = new JObject();
					joOS.set("SoldTo", joSoldTo);
					joSoldTo.set("Name", po.getSoldName());
					joSoldTo.set("Line1", po.getSoldLine1());
					joSoldTo.set("Line2", po.getSoldLine2());
					joSoldTo.set("City", po.getSoldCity());
					joSoldTo.set("State", po.getSoldState());
					joSoldTo.set("Zip", po.getSoldZip());

					JObject joBillTo = new JObject();
					joOS.set("BillTo", joBillTo);
					joBillTo.set("Name", po.getBillName());
					joBillTo.set("Line1", po.getBillLine1());
					joBillTo.set("Line2", po.getBillLine2());
					joBillTo.set("City", po.getBillCity());
					joBillTo.set("State", po.getBillState());
					joBillTo.set("Zip", po.getBillZip());

					JObject joShipTo = new JObject();
					joOS.set("ShipTo", joShipTo);
					joShipTo.set("Name", po.getShipName());
					joShipTo.set("Line1", po.getShipLine1());
					joShipTo.set("Line2", po.getShipLine2());
					joShipTo.set("City", po.getShipCity());
					joShipTo.set("State", po.getShipState());
					joShipTo.set("Zip", po.getShipZip());

					JArray alLines = new JArray();
					joOS.set("Lines", alLines);
					// A row becomes a line only if it is a part, is not cancelled or blank, and
					// its customer PO line is not hidden.
					for(ITransactionSetRow row : tset.getRows())
					{
						if(!row.isPart())
							continue;
						if(row.isCancelled())
							continue;
						if(row.isBlank())
							continue;
						if(row.getCustomerPOLine().isHideFromWeb())
							continue;
						alLines.add(getLine(bShowEstimatedDates, row));
					}
				}
			}
		}

		return joResponse;
	}


	/**
	 * A row without splits lists its own shipments; a row with splits instead gets a nested Lines
	 * array, with each split rendered by this same method, so shipment details appear only on the
	 * innermost rows.
	 */
	JObject getLine(boolean bShowEstimatedDates, ITransactionSetRow row)
	{
		JObject joLine = new JObject();
		joLine.set("Quantity", row.getQuantity());
		joLine.set("FixtureType", row.getType());
		joLine.set("ManufacturerID", row.getManufacturerID());
		joLine.set("CatalogNumber", row.getPartNumber());
		joLine.set("ReleaseQuantity", row.getReleased());
		if(row.getSplits() == null || row.getSplits().isEmpty())
		{
			JArray alShipments = new JArray();
			joLine.set("Shipments", alShipments);
			for(CHSC_SHIPMENTLINE ship : row.getShipments())
			{
				JObject joShipment = new JObject();
				alShipments.add(joShipment);
				joShipment.set("Quantity", ship.getQuantityShipped());

				joShipment.set("DateType", ship.getDateTypeS());
				// DateType 0 writes the order and uses the ship date as the estimate; 1 adds the
				// warehouse and schedule date with the estimated receive date; 2 adds the ship
				// date, tracking and SCAC. Any other value leaves only Quantity and DateType.
				switch(ship.getDateType())
				{
					case 0:
						joShipment.set("MFGSalesOrder", ship.getMFGOrder());
						if(bShowEstimatedDates)
							joShipment.set("EstOnSiteDate", DateUtil.getDatabaseStandard(ship.getDateShipped()));
						break;

					case 1:
						joShipment.set("MFGSalesOrder", ship.getMFGOrder());
						joShipment.set("MFGWarehouseID", ship.getMFGWHSEID());
						joShipment.set("SchedulDate", DateUtil.getDatabaseStandard(ship.getScheduleDate()));
						if(bShowEstimatedDates)
							joShipment.set("EstOnSiteDate", DateUtil.getDatabaseStandard(ship.getESTRecvDateT()));
						break;

					case 2:
						joShipment.set("MFGSalesOrder", ship.getMFGOrder());
						joShipment.set("MFGWarehouseID", ship.getMFGWHSEID());
						joShipment.set("ShipDate", DateUtil.getDatabaseStandard(ship.getDateShipped()));
						joShipment.set("Tracking", ship.getProNumber());
						joShipment.set("SCAC", ship.getSCAC());
						if(bShowEstimatedDates)
							joShipment.set("EstOnSiteDate", DateUtil.getDatabaseStandard(row.getEstimatedDate()));
						break;
				}
			}
		}
		else
		{
			JArray alLines = new JArray();
			joLine.set("Lines", alLines);
			for(ITransactionSetRow split : row.getSplits())
				alLines.add(getLine(bShowEstimatedDates, split));
		}
		return joLine;
	}
}
