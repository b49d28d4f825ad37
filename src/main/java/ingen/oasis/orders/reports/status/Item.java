/*
 * Builds one row of a shipping-status report for a single order line and, when given, one of its
 * shipment lines. The constructor does all the work: it reads the transaction set row, its
 * purchase order, the optional shipment line and the optional address. It then derives a release
 * status and a ship code, and looks up manufacturer warehouse and carrier details through the user
 * context's connection. After construction the object only answers getters. The exceptions are
 * `getLineNotes`, `showOnEmail` and `getTransactionSetRow`, which still reach back into the stored
 * row or shipment line.
 */
package ingen.oasis.orders.reports.status;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_SHIPMENTLINE;
import istad.chs.supervisor.CHSC_BUYSELL_COMPANY;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE;
import istad.chs.supervisor.CHSC_MANUFACTURER_WAREHOUSE_Factory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;

import norian.util.NString;

public class Item
	{
	int nLineUID;
	String strFixtureType = "";
	String strCustomerPO = "";
	String strSONumber = "";
	String strMFGWarehouse = "";
	String strMFGWHSEID = "";
	String strCustomerName = "";
	String strManufacturerID = "";
	String strManufacturerName = "";
	BigDecimal bdQuantity;
	BigDecimal bdLineQuantity;
	Date dateEntry;
	BigDecimal bdHoldQuantity;
	BigDecimal bdReleaseQuantity;
	Date dateReleased;
	Date dateEstimatedShip;
	BigDecimal bdScheduledQuantity;
	Date dateScheduled;
	BigDecimal bdShippedQuantity;
	Date dateShipped;
	String strCatalogNumber = "";
	String strFactoryItem = "";
	String strCarrierCode = "";
	String strCarrierName = "";
	String strTrackingNumber = "";
	String strTrackingURL = "";
	String strOurWarehouse = "";
	String strTrackingOutbound = "";
	String strAddressCode = "";
	Date dateExpectedOnSite;
	String strDescription = "";
	String strNotes = "";
	boolean bCanceled = false;
	String strReleaseStatus = "";
	String strShipCode = "";

	/**
	 * Identity of the owning purchase order, copied so callers can link back to it without
	 * touching `tsr`.
	 */
	String strPODBID = "";
	int nPOID = 0;

	ITransactionSetRow tsr;

	/**
	 * Read once from the global preference `NO_ACD_FOR_CUSTOMER`; when true, estimated and
	 * expected-on-site dates are never filled and their getters return null.
	 */
	boolean bHideEstDate = false;

	/**
	 * Set by the constructor's switch on the shipment line's date type. At most one of these flags
	 * becomes true, and all three stay false when no shipment line is given.
	 */
	boolean bEstimate;
	boolean bScheduled;
	boolean bActual;

	/**
	 * Kept so `showOnEmail` can compare the shipment line's update date after construction; null
	 * when no line was supplied.
	 */
	CHSC_SHIPMENTLINE shipLine;

	public Item
		(
			UserContext		context,
			Address 		address,
			ITransactionSetRow tsr,
			boolean bFirstShipment,
			CHSC_SHIPMENTLINE line
		)
		throws SQLException, Exception
		{
		this.tsr = tsr;

		bHideEstDate = context.getGlobalPreferences(null).get("NO_ACD_FOR_CUSTOMER", false);

		CHSC_PO po = tsr.getCustomerPOLine().getPO();
		strPODBID = po.getDBID();
		nPOID = po.getPOID();

		nLineUID = tsr.getCustomerPOLine().getLineUID();

		bCanceled = tsr.isCancelled();
		// A zero quantity counts as canceled even if the row is not flagged. Otherwise released 0
		// of 10 gives "HLD", 4 of 10 gives "PAR", and 10 of 10 (or more) gives "REL".
		if (bCanceled || tsr.getQuantity() == 0)
			strReleaseStatus = "CAN";
		else
			{
			if (tsr.getReleased() == 0)
				strReleaseStatus = "HLD";
			else if (tsr.getReleased() < tsr.getQuantity())
				strReleaseStatus = "PAR";
			else
				strReleaseStatus = "REL";
			}

		strFixtureType = tsr.getType();

		strCustomerPO = po.getPONumber();

		strCustomerName = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributorName(tsr.getContext(), po.getDistributorID());

		strManufacturerID = tsr.getManufacturerDisplayID();

			{
			// For non-commissioned sets, the `HIDE_FACTORY_ON_SHIPSTAT` preference swaps the
			// manufacturer's name for the buy/sell company's name. If that company is not found,
			// the name stays empty.
			if (!tsr.getTransactionSet().isCommissioned())
				{
				if (context.getGlobalPreferences(null).get("HIDE_FACTORY_ON_SHIPSTAT", false))
					{
					CHSC_BUYSELL_COMPANY company = CHSC_BUYSELL_COMPANY.getACompany(context, po.getBSID());
					if (company != null)
						strManufacturerName = company.getCompanyName();
					}
				else if (tsr.getManufacturer() != null)
					strManufacturerName = tsr.getManufacturer().getManufacturerName();
				}
			else if (tsr.getManufacturer() != null)
				strManufacturerName = tsr.getManufacturer().getManufacturerName();
			}

		// Order quantities are set only for the first shipment of a line, so later shipment rows
		// leave them null and ordered totals are not repeated.
		if (bFirstShipment)
			{
			bdQuantity = conv(tsr.getQuantity());

			bdHoldQuantity = conv(tsr.getHold());

			bdReleaseQuantity = conv(tsr.getReleased());
			}

		dateEntry = po.getEntryDate();

		// For a child row, the catalog number comes from the parent and this row's part number
		// becomes the factory item; `getCompoundCatalogNumber` combines the two.
		if (tsr.getParentRow() != null)
			{
			strCatalogNumber = tsr.getParentRow().getPartNumber();

			strFactoryItem = tsr.getPartNumber();
			}
		else
			strCatalogNumber = tsr.getPartNumber();

		strDescription = tsr.getDescription();

		strNotes = tsr.getNote();

		// default ship date to acknowledged
		strShipCode = "ACD";

			{
			if (line != null)
				{
				bdLineQuantity = conv(line.getQuantityShipped());

				shipLine = line;

				strSONumber = line.getMFGOrder();

				// Date type 2 fills shipped fields and the "ACT" code, and 1 fills scheduled
				// fields and "SCH". Any other value keeps "ACD" and uses the row's estimated date.
				// Only types 1 and 2 set the warehouse ID, and only type 2 sets carrier and
				// tracking.
				switch (line.getDateType())
					{
					case 2: // shipped date
						bdShippedQuantity = conv(line.getQuantityShipped());
						dateShipped = line.getDateShipped();
						strMFGWHSEID = line.getMFGWHSEID();
						strCarrierCode = line.getSCAC();
						strTrackingNumber = line.getProNumber();
							{
							if (!bHideEstDate)
								dateExpectedOnSite = line.getESTRecvDateT();
							}
						bActual = true;
						strShipCode = "ACT";
						break;

					case 1: // scheduled date
						bdScheduledQuantity = conv(line.getQuantityShipped());
						dateScheduled = line.getScheduleDate();
						strMFGWHSEID = line.getMFGWHSEID();
							{
							if (!bHideEstDate)
								dateExpectedOnSite = line.getESTRecvDateT();
							}
						strShipCode = "SCH";
						bScheduled = true;
						break;

					default:
						{
						bdScheduledQuantity = conv(line.getQuantityShipped());
							{
							if (!bHideEstDate)
								dateEstimatedShip = tsr.getEstimatedDate();
							}
						bEstimate = true;
						}
						break;
					}
				}
			else
				{
				// Without a shipment line, the line quantity falls back to the order quantity,
				// which is null unless this is the first shipment.
				bdLineQuantity = bdQuantity;
					{
					if (!bHideEstDate)
						dateEstimatedShip = tsr.getEstimatedDate();
					}
				}
			}

		// A canceled row ends with an empty ship code whatever the shipment line said.
		if (tsr.isCancelled())
			strShipCode = "";

			if (address != null)
				strAddressCode = address.getAddressCode();

			{
			// The lookup is skipped only when the shipment line supplied a null warehouse ID. A
			// found warehouse is shown as "city - state".
			if (strMFGWHSEID != null)
				{
				CHSC_MANUFACTURER_WAREHOUSE whse = CHSC_MANUFACTURER_WAREHOUSE_Factory.getInstance().getManufacturerWarehouse
					(
						context.getAnyConnection(),
						tsr.getManufacturerID(),
						strMFGWHSEID
					);
	
				if (whse != null)
					strMFGWarehouse = whse.getShipCity() + " - " + whse.getShipState();
				}
			}

			{
			// If the carrier is not found, its code is shown as the name. A found carrier's web
			// link gets its "{TrackingNumber}" placeholder replaced, so a link ending in that
			// placeholder with tracking "123" ends in "123".
			CHSC_CARRIER carrier = CHSC_CARRIER.getCarrier(context.getAnyConnection(), strCarrierCode);
			if (carrier != null)
				{
				if (!NString.blank(carrier.getCarrierName()))
					strCarrierName = carrier.getCarrierName();

				String webLink = carrier.getWebLink();
				if (!NString.blank(webLink))
					strTrackingURL = NString.replace(webLink, "{TrackingNumber}", strTrackingNumber);
				}
			else strCarrierName = strCarrierCode;
			}
		}

	/**
	 * Converts an int count to an exact BigDecimal with scale 0.
	 */
	final BigDecimal conv(int value)
		{
		return new BigDecimal(value);
		}

	public int getLineUID()
		{
		return nLineUID;
		}

	public String getFixtureType()
		{
		return strFixtureType;
		}

	public String getCustomerPONumber()
		{
		return strCustomerPO;
		}

	public String getSONumber()
		{
		return strSONumber;
		}

	public String getMFGWarehouse()
		{
		return strMFGWarehouse;
		}

	public String getMFGWHSEID()
		{
		return strMFGWHSEID;
		}

	public String getCustomerName()
		{
		return strCustomerName;
		}

	public String getManufacturerName()
		{
		return strManufacturerName;
		}

	public String getManufacturerID()
		{
		return strManufacturerID;
		}

	public BigDecimal getQuantity()
		{
		return bdQuantity;
		}

	public BigDecimal getLineQuantity()
		{
		return bdLineQuantity;
		}

	public Date getEntryDate()
		{
		return dateEntry;
		}

	public BigDecimal getHoldQuantity()
		{
		return bdHoldQuantity;
		}

	public BigDecimal getReleaseQuantity()
		{
		return bdReleaseQuantity;
		}

	public Date getReleaseDate()
		{
		return dateReleased;
		}

	public Date getEstimatedShip()
		{
		// Masks the estimate when the hide preference is on.
		return bHideEstDate ? null : dateEstimatedShip;
		}

	public BigDecimal getScheduledQuantity()
		{
		return bdScheduledQuantity;
		}

	public Date getScheduledDate()
		{
		return dateScheduled;
		}

	public BigDecimal getShippedQuantity()
		{
		return bdShippedQuantity;
		}

	public Date getShippedDate()
		{
		return dateShipped;
		}

	public String getCatalogNumber()
		{
		return strCatalogNumber;
		}

	/**
	 * Returns the catalog number alone when there is no factory item or both match. Factory item
	 * "F1" with catalog "C9" gives "F1 (C9)".
	 */
	public String getCompoundCatalogNumber()
		{
		if (NString.blank(strFactoryItem))
			return strCatalogNumber;
		else
			{
			if (NString.equals(strCatalogNumber, strFactoryItem))
				return strCatalogNumber;
			else
				return strFactoryItem + " (" + strCatalogNumber + ")";
			}
		}

	public String getNotes()
		{
		return strNotes;
		}

	public String getDescription()
		{
		return strDescription;
		}

	public String getFactoryItem()
		{
		return strFactoryItem;
		}

	public String getCarrierCode()
		{
		return strCarrierCode;
		}

	public String getCarrierName()
		{
		return strCarrierName;
		}

	public String getTracking()
		{
		return strTrackingNumber;
		}

	public String getTrackingURL()
		{
		return strTrackingURL;
		}

	public String getOurWarehouse()
		{
		return strOurWarehouse;
		}

	public String getTrackingOutbound()
		{
		return strTrackingOutbound;
		}

	public String getAddressCode()
		{
		return strAddressCode;
		}

	public Date getExpectedDate()
		{
		if (bHideEstDate)
			return null;
		return dateExpectedOnSite;
		}

	public String getReleaseStatus()
		{
		return strReleaseStatus;
		}

	/**
	 * Picks the most definite date: null when canceled, else shipped, then scheduled, then
	 * estimated.
	 */
	public Date getCurrentShipDate()
		{
		return
			bCanceled
				?	null
			:	dateShipped != null
				?	dateShipped
			:	dateScheduled != null
				?	dateScheduled
			:	dateEstimatedShip;
		}

	public String getShipCode()
		{
		return strShipCode;
		}

	public String getPODBID()
		{
		return strPODBID;
		}

	public int getPOID()
		{
		return nPOID;
		}

	public boolean isHideEstDate()
		{
		return bHideEstDate;
		}

	public boolean isEstimate()
		{
		return bEstimate;
		}

	public boolean isScheduled()
		{
		return bScheduled;
		}

	public boolean isActual()
		{
		return bActual;
		}

	public String getLineNotes()
		{
		return tsr.getCustomerPOLine().getLineNote();
		}

	/**
	 * Returns true when the relevant date falls on or after `runDate`. With `bAck` that date is
	 * the line's original transmit date; otherwise it is the shipment line's update date. It
	 * returns false when that date's source is missing.
	 */
	public boolean showOnEmail
		(
			Date startDate,
			Date runDate,
			boolean bAck
		)
		{
		boolean show = false;

		if (bAck)
			{
			if (tsr.getCustomerPOLine().getOriginalTransmitDate() != null)
				show = tsr.getCustomerPOLine().getOriginalTransmitDate().compareTo(runDate) >= 0;
			}
		else
			{
			if (shipLine != null)
				show = shipLine.getUpdateDate().compareTo(runDate) >= 0;
			}

		return show;
		}

	public ITransactionSetRow getTransactionSetRow()
		{
		return tsr;
		}

	}
