/*
 * Supplies values for a report that explains an order's shipping status line by line. setContext
 * must come before setURI, which uses the context to load the PO and its transaction set and fixes
 * now; the getters then read these. Order-level getters return HTML labels, red for flagged
 * conditions, and several of them also set bIgnored. Row getters classify each line against date
 * windows and change the matching strFinal field to Yes. None of these flags is reset, and each
 * window date is computed once per instance.
 */
package ingen.oasis.orders.awi.editor.print;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;

import istad.chs.CHSC_PREFERENCES;
import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.print.Styles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ExplainShippingStatus implements IControlData {

	UserContext context = null;
	String strURI = null;
	CHSC_PO po = null;
	TransactionSet tset = null;
	Styles styles = Styles.getInstance();
	/**
	 * Fixed by setURI, so all comparisons in one report use a single moment.
	 */
	Date now;
	
	/**
	 * Each starts as No and is only ever changed to Yes by a row getter.
	 */
	String strFinalUnAcknowledged = "No";
	String strFinalUnScheduled = "No";
	String strFinalUnShipped = "No";
	/**
	 * Set alongside some red labels; nothing in this class sets it back to false.
	 */
	boolean bIgnored = false;
	
	public void setContext(UserContext uc) {
		context = uc;
	}

	@Override
	public UserContext getContext() {
		return context;
	}

	@Override
	public void setURI(String uri) throws Exception {
		strURI = uri;
		URIToObject uto = new URIToObject(strURI);
		po = (CHSC_PO)uto.getFirstTransactionDBO(context);
		if (po != null) {
			tset = TransactionSet_Factory.getInstance().getTransactionSet(null, context, po);
		}
		now = new Date(); 
	}

	@Override
	public String getURI() {
		return strURI;
	}

	public Object getValue(String string, int i) {
		return null;
	}

	public void setValue(String string, int i, Object o) {
	}

	/**
	 * Pass-through for labels that need no highlighting.
	 */
	public String normal(String str) {
		return str;
	}
	
	public String getPONumber() {
		return normal(po.getPONumber());
	}

	public String getDate() {
		return styles.DFormat(now);
	}

	/**
	 * Checks run in order, so a PO that is both sell and commissioned reports Customer PO.
	 */
	public String getOrderKind() {
		String str;
		if (po.isSell()) {
			str = makeRed("Customer PO");
			bIgnored = true;
		} else if (po.isCommissioned()) {
			str = normal("Commissioned");
		} else if (po.isConsolidation()) {
			str = normal("Consolidation Vendor PO");
		} else if (po.isBuy()) {
			str = normal("Vendor PO");
		} else {
			str = normal("Unknown");
		}
		return str;
	}
	
	String makeRed(String str) {
		return "<span style='color:red'>" + str + "</span>";
	}

	String makeDim(String str) {
		return "<span style='color:#A6A6A6'>" + str + "</span>";
	}

	String makeActive(String str) {
		return "<B>" + str + "</B>";
	}

	public String getTransmitted() {
		String str;
		if (po.isTransmitted()) {
			str = normal("Transmitted:  " + styles.DFormat(po.getTransmitDate()));
		} else {
			str = makeRed("Not Transmitted");
			bIgnored = true;
		}
		return str;
	}

	public String getOrderStatus() {
		String str;
		// Cancelled and hold take precedence over the stored status. Otherwise the status code is
		// looked up: a closed status is red and sets bIgnored, while an unknown status is red
		// without setting it.
		if (po.isCanceledOrder()) {
			str = makeRed("CANCELLED");
			bIgnored = true;
		} else if (po.isHoldOrder()) {
			str = makeRed("Hold Order");
			bIgnored = true;
		} else {
			CHSC_PO_STATUS status = CHSC_PO_STATUS.getByCode(context.getAnyConnection(), po.getStatus());
			if (status == null) {
				str = makeRed("Unknown status");
			} else if (!status.isClosed()) {
				str = normal(status.getName());
			} else {
				str = makeRed(status.getName() + " (closed)");
				bIgnored = true;
			}
		}
		return str;
	}

	public String getOrderType() {
		// EDI types are shown red and set bIgnored; an unknown type is red only.
		CHSC_PO_TYPE type = CHSC_PO_TYPE.getByCode(context.getAnyConnection(), po.getOrderType());
		String str;
		if (type == null) {
			str = makeRed("Unkonwn Type");
		} else if (!type.isEDI()) {
			str = normal(type.getDescription());
		} else {			
			str = makeRed(type.getDescription() + " (EDI)");
			bIgnored = true;
		}
		return str;
	}

	public String getCustomer() throws SQLException {
		// An out-of-territory or missing distributor gives a red label and sets bIgnored.
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(context, po.getDistributorID());
		String str;
		if (dist != null) {
			if (dist.isOutOfTerritory()) {
				str = makeRed(dist.getDistributorName() + " (out of territory)");
				bIgnored = true;
			} else {
				str = normal(dist.getDistributorName());
			}
		} else {
			str = makeRed(po.getDistributorID() + " (not found)");
			bIgnored = true;
		}
		return str;
	}

	public String getManufacturer() throws SQLException {
		// Invoice-only is tested before non-shipping. Either one, or a missing manufacturer, gives
		// a red label and sets bIgnored.
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getManufacturer(context, 
				po.getManufacturerID());
		String str;
		if (mfg != null) {
			if (mfg.isInvoiceOnly()) {
				str = makeRed(mfg.getManufacturerName() + " (invoice only)");
				bIgnored = true;
			} else if (mfg.isNonShipping()) {
				str = makeRed(mfg.getManufacturerName() + " (non shipping)");
				bIgnored = true;
			} else {
				str = normal(mfg.getManufacturerName());
			}
		} else {
			str = makeRed(po.getManufacturerID() + " (not found)");
			bIgnored = true;
		}
		return str;
	}

	
	
	/**
	 * Keeps BOM rows that are not lots, not cancelled and whose customer PO line is not split;
	 * split pieces are listed per row through getSplitRows.
	 */
	public ArrayList<ITransactionSetRow> getRows() {
		ArrayList<ITransactionSetRow> alRows = new ArrayList<ITransactionSetRow>();
		for (ITransactionSetRow row : tset.getRowsForTransaction(po)) {
			if (row.isBOM() && !row.isLot() && !row.isCancelled() && !row.getCustomerPOLine().isSplit())
				alRows.add(row);
		}
		return alRows;
	}

	public ArrayList<ITransactionSetRow> getSplitRows(ITransactionSetRow row) {
		ArrayList<ITransactionSetRow> alRows = new ArrayList<ITransactionSetRow>();
		// Copies into a new list, so changing the result leaves the row's own split collection
		// untouched.
		for (ITransactionSetRow splitRow : row.getSplits()) {
			alRows.add(splitRow);
		}
		return alRows;
	}

	
	/**
	 * Tests run in order: untransmitted PO, unreleased line, line with splits (shown as a dash),
	 * line with shipments, then the window. A line without shipments is Unacknowledged only when
	 * the transmit date is neither after the window start nor before its end. With the default of
	 * 5 days and a 30-day shipment window, a PO sent six days ago at noon is inside the window,
	 * while one sent yesterday is too new.
	 */
	public String getAcknowledge(ITransactionSetRow row) {
		String str;
		if (!po.isTransmitted()) {
			str = makeDim("Not transmitted");
		} else if (row.getReleased() == 0) {
			str = makeDim("Hold");
		} else if (row.getSplits().isEmpty()) {
			if (row.getShipments().isEmpty()) {
				if (po.getTransmitDate().after(getUnacknowledgedStart())) {
					str = makeDim("Order too new");
				} else if (po.getTransmitDate().before(getUnacknowledgedEnd())) {
					str = makeDim("Order too old");
				} else {
					str = makeActive("Unacknowledged");
					strFinalUnAcknowledged = "Yes";
				}
			} else {
				str = makeDim("Have ack/sched/ship");
			}
		} else {
			str = makeDim("-");
		}
		return str;
	}

	/**
	 * With no shipments it applies the unscheduled window as getAcknowledge does. With shipments,
	 * each one overwrites the label, so the last shipment's date type decides it. Type 0 gives
	 * Unscheduled and sets the flag, 1 compares now with the schedule date, 2 gives an unstyled
	 * Shipped, and any other value keeps the previous label.
	 */
	public String getScheduled(ITransactionSetRow row) {
		String str="";
		if (!po.isTransmitted()) {
			str = makeDim("Not transmitted");
		} else if (row.getReleased() == 0) {
			str = makeDim("Hold");
		} else if (row.getSplits().isEmpty()) {
			if (row.getShipments().isEmpty()) {
				if (po.getTransmitDate().after(getUnscheduledStart())) {
					str = makeDim("Order too new");
				} else if (po.getTransmitDate().before(getUnscheduledEnd())) {
					str = makeDim("Order too old");
				} else {
					str = makeActive("Unscheduled");
					strFinalUnScheduled = "Yes";
				}
			} else {
				for (CHSC_SHIPMENTLINE ship : row.getShipments()) {
					switch  (ship.getDateType()) {
					case 0:
						str = makeActive("Unscheduled");
						strFinalUnScheduled = "Yes";
						break;
					case 1:
						// A null schedule date counts as before scheduled.
						if (ship.getScheduleDate() != null && now.after(ship.getScheduleDate())) {
							str = makeActive("Unshipped");
						} else {
							str = makeDim("Before scheduled");
						}
						break;
					case 2:
						str = "Shipped";
						break;
					}
				}
			}
		} else {
			str = makeDim("-");
		}
		return str;
	}

	/**
	 * Without shipments, or for a date type 0 shipment, the line's estimated date decides, and a
	 * null estimate gives No Estimated Date. For type 1 the shipment's schedule date decides. The
	 * last shipment sets the label, but the Unshipped flag stays Yes once any shipment sets it.
	 */
	public String getShipped(ITransactionSetRow row) {
		String str="";
		if (!po.isTransmitted()) {
			str = makeDim("Not transmitted");
		} else if (row.getReleased() == 0) {
			str = makeDim("Hold");
		} else if (row.getSplits().isEmpty()) {
			if (row.getShipments().isEmpty()) {
				if (row.getEstimatedDate() == null) {
					str = makeDim("No Estimated Date");
				} else if (now.after(row.getEstimatedDate())) {
					str = makeActive("Unshipped");
					strFinalUnShipped = "Yes";
				} else {
					str = makeDim("Before estimated");
				}
			} else {
				for (CHSC_SHIPMENTLINE ship : row.getShipments()) {
					switch  (ship.getDateType()) {
					case 0:
						if (row.getEstimatedDate() == null) {
							str = makeDim("No Estimated Date");
						} else if (now.after(row.getEstimatedDate())) {
							str = makeActive("Unshipped");
							strFinalUnShipped = "Yes";
						} else {
							str = makeDim("Before estimated");
						}
						break;
					case 1:
						if (ship.getScheduleDate() != null && now.after(ship.getScheduleDate())) {
							str = makeActive("Unshipped");
							strFinalUnShipped = "Yes";
						} else {
							str = makeDim("Before scheduled");
						}
						break;
					case 2:
						str = "Shipped";
						break;
					}
				}
			}
		} else {
			str = makeDim("-");
		}
		return str;
	}


	/**
	 * Cached on first use, so the window stays fixed for the life of this object.
	 */
	Date dateUnacknowledgedStart = null;
	/**
	 * Moves today's midnight by 1 minus UNACKNOWLEDGED_AFTER days, so the default of 5 gives
	 * midnight four days ago. HOUR and AM_PM are both zeroed so the time is 00:00 and not noon
	 * when run in the afternoon.
	 */
	Date getUnacknowledgedStart() {
		if (dateUnacknowledgedStart == null) {
			// start of today, moved back by the configured number of days
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.AM_PM, 0);
			cal.add(Calendar.DAY_OF_YEAR, 1-CHSC_PREFERENCES.get("CHSC_PO.UNACKNOWLEDGED_AFTER", 5));
			dateUnacknowledgedStart = cal.getTime();
		}
		return dateUnacknowledgedStart;
	}

	Date dateUnacknowledgedEnd = null;
	/**
	 * The start moved back by the PO factory's shipment window in days; a 30-day window with the
	 * default puts the end 34 days before today's midnight.
	 */
	Date getUnacknowledgedEnd() {
		if (dateUnacknowledgedEnd == null) {
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(getUnacknowledgedStart());
			calEnd.add(Calendar.DAY_OF_YEAR, -CHSC_PO_Factory.getInstance().getShipmentWindow());
			dateUnacknowledgedEnd = calEnd.getTime();
		}
		return dateUnacknowledgedEnd;
	}
	Date dateUnscheduledStart = null;
	/**
	 * Same calculation as the acknowledgement start, but driven by UNSCHEDULED_AFTER, which also
	 * defaults to 5.
	 */
	Date getUnscheduledStart() {
		if (dateUnscheduledStart == null) {
			// start of today, moved back by the configured number of days
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.AM_PM, 0);
			cal.add(Calendar.DAY_OF_YEAR, 1-CHSC_PREFERENCES.get("CHSC_PO.UNSCHEDULED_AFTER", 5));
			dateUnscheduledStart = cal.getTime();
		}
		return dateUnscheduledStart;
	}

	Date dateUnscheduledEnd = null;
	/**
	 * The unscheduled start minus the same shipment window used for acknowledgements.
	 */
	Date getUnscheduledEnd() {
		if (dateUnscheduledEnd == null) {
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(getUnscheduledStart());
			calEnd.add(Calendar.DAY_OF_YEAR, -CHSC_PO_Factory.getInstance().getShipmentWindow());
			dateUnscheduledEnd = calEnd.getTime();
		}
		return dateUnscheduledEnd;
	}
	
}
