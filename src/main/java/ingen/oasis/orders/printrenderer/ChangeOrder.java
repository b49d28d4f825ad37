package ingen.oasis.orders.printrenderer;

import istad.chs.orders.CHSC_PO_HISTORY;

import java.math.BigDecimal;
import java.util.Vector;

import norian.util.NString;

/**
 * Change Order Document Builder
 */
public class ChangeOrder extends Document
{
	/**
	 * Construct a new ChangeOrder
	 * @param vDocuments Vector of Documents to add new document to
	 * @param data Data
	 * @throws Exception
	 */
	protected ChangeOrder(Vector vDocuments, Data data) throws Exception
	{
		super(vDocuments, data);
	}
	
	
	/**
	 * The change count is zero based, so the first change produces "Change_1".
	 */
	public String getDocumentName()		{ return "Change_" + (po.getChangeCount() + 1);} // zero based
	public String getAttachmentSource()	{ return "Order-ChangeOrder";}

	
	/**
	 * Build the Change Order Doucment and add it to the vector of docs
	 * @throws Exception
	 * @return String - transmit file name
	 */
	public String buildDocuments() throws Exception
	{
		String strTransmitFile = "ChangeOrderForm";

		newDocumentStandard(strTransmitFile, true);

		// Add MFG data
		setupMFGDocument();
		
		// Show old change stuff (differences)
		copyBOMDifferences(false);
		
		// Compare this PO to its last transmitted PO so we can display the differences
		int nRevision = po.getRevision();
		// If the current PO is transmitted, then the last revision to compare against is 1 less than the current PO revision
		if (po.isTransmitted())
			--nRevision;
		// For example, a transmitted PO at revision 3 is compared with history revision 2, and an
		// untransmitted PO at revision 3 with history revision 3.
		CHSC_PO_HISTORY poOld = CHSC_PO_HISTORY.getPO_HISTORY(data.getContext(), po.getDBID(), po.getPOID(), nRevision);
		
		// No changes, so don't show its differences - just put in the amounts
		if (nRevision < 1 && poOld == null)
		{
			// With no earlier revision on file, the OLD_ totals repeat the current totals, so the
			// form shows no difference. If nRevision is 1 or more but no history row is found, the
			// OLD_ fields stay unset.
			doc.setData("OLD_TotalPrice", styles.CFormat(po.getTotalPrice()));
			doc.setData("OLD_TotalSellPrice", styles.CFormat(po.getTotalSellPrice()));
			// The commission and earnings fields are filled only when a manufacturer is present
			// and does not hide earnings. Otherwise they stay unset.
			if (data.getManufacturer() != null)
				if (data.getManufacturer().isDontShowEarnings() == false)	// Dont show commishes
				{
					doc.setData("OLD_TotalCommission", styles.CFormat(po.getTotalCommission()));
					doc.setData("OLD_TotalOverage", styles.CFormat(po.getTotalOverage()));
					doc.setData("OLD_AgencyTotalOverage", styles.CFormat(po.getAgencyTotalOverage()));
					// Earnings are agency commission plus agency overage plus markup, for example
					// 100 + 20 + 30 = 150. The percent is taken against the total vendor price.
					BigDecimal bdTotalEarnings = po.getAgencyTotalCommission().add(po.getAgencyTotalOverage()).add(po.getTotalMarkup());
					doc.setData("OLD_AgencyTotalEarnings", styles.CFormat(bdTotalEarnings));
					doc.setData("OLD_AgencyTotalEarningsPercent", styles.P2Format(bdTotalEarnings, po.getTotalVendorPrice()));
				}
		}
		
		// Have previous PO - so show differences between current and past for specific fields
		if (poOld != null)
		{
			// These history values replace the current totals in the OLD_ fields.
			doc.setData("OLD_TotalPrice", styles.CFormat(poOld.getTotalPrice()));
			doc.setData("OLD_TotalSellPrice", styles.CFormat(poOld.getTotalSellPrice()));
			if (data.getManufacturer() != null)
				if (data.getManufacturer().isDontShowEarnings() == false)	// Dont show commishes
				{
					doc.setData("OLD_TotalCommission", styles.CFormat(poOld.getTotalCommission()));
					doc.setData("OLD_TotalOverage", styles.CFormat(poOld.getTotalOverage()));
					doc.setData("OLD_AgencyTotalOverage", styles.CFormat(poOld.getAgencyTotalOverage()));
					BigDecimal bdTotalEarnings = poOld.getAgencyTotalCommission().add(poOld.getAgencyTotalOverage()).add(poOld.getTotalMarkup());
					doc.setData("OLD_AgencyTotalEarnings", styles.CFormat(bdTotalEarnings));
					doc.setData("OLD_AgencyTotalEarningsPercent", styles.P2Format(bdTotalEarnings, poOld.getTotalVendorPrice()));
				}
			
			// Check certain fields for changes
			if (!NString.equals(po.getShipCallAhead() , poOld.getShipCallAhead()))
				doc.setData("CHG_ShipCallAhead", "Y");
			// The change flags are only ever set to "Y". An unchanged field leaves its flag unset.
			if (!NString.equals(po.getShipMark() , poOld.getShipMark()))
				doc.setData("CHG_ShipMark", "Y");
			if (!NString.equals(po.getRemarks() , poOld.getRemarks()))
				doc.setData("CHG_Remarks", "Y");
			
			// Check for changed addresses (most, not all, fields to check though for a match)
			if (!NString.equals(po.getShipName() , poOld.getShipName()) ||
				!NString.equals(po.getShipCO() , poOld.getShipCO()) ||
				!NString.equals(po.getShipLine1() , poOld.getShipLine1()) ||
				!NString.equals(po.getShipLine2() , poOld.getShipLine2()) ||
				!NString.equals(po.getShipCity() , poOld.getShipCity()) ||
				!NString.equals(po.getShipState() , poOld.getShipState()) ||
				!NString.equals(po.getShipZip() , poOld.getShipZip()) ||
				!NString.equals(po.getShipCounty() , poOld.getShipCounty()) ||
				!NString.equals(po.getShipCountry() , poOld.getShipCountry()))
				doc.setData("CHG_SHIP", "Y");
			if (!NString.equals(po.getBillName() , poOld.getBillName()) ||
				!NString.equals(po.getBillLine1() , poOld.getBillLine1()) ||
				!NString.equals(po.getBillLine2() , poOld.getBillLine2()) ||
				!NString.equals(po.getBillCity() , poOld.getBillCity()) ||
				!NString.equals(po.getBillState() , poOld.getBillState()) ||
				!NString.equals(po.getBillZip() , poOld.getBillZip()) ||
				!NString.equals(po.getBillCounty() , poOld.getBillCounty()) ||
				!NString.equals(po.getBillCountry() , poOld.getBillCountry()))
				doc.setData("CHG_BILL", "Y");
			if (!NString.equals(po.getSoldName() , poOld.getSoldName()) ||
				!NString.equals(po.getSoldCO() , poOld.getSoldCO()) ||
				!NString.equals(po.getSoldLine1() , poOld.getSoldLine1()) ||
				!NString.equals(po.getSoldLine2() , poOld.getSoldLine2()) ||
				!NString.equals(po.getSoldCity() , poOld.getSoldCity()) ||
				!NString.equals(po.getSoldState() , poOld.getSoldState()) ||
				!NString.equals(po.getSoldZip() , poOld.getSoldZip()) ||
				!NString.equals(po.getSoldCounty() , poOld.getSoldCounty()) ||
				!NString.equals(po.getSoldCountry() , poOld.getSoldCountry()))
				doc.setData("CHG_SOLD", "Y");
			if (!NString.equals(po.getAltName() , poOld.getAltName()) ||
				!NString.equals(po.getAltCO() , poOld.getAltCO()) ||
				!NString.equals(po.getAltLine1() , poOld.getAltLine1()) ||
				!NString.equals(po.getAltLine2() , poOld.getAltLine2()) ||
				!NString.equals(po.getAltCity() , poOld.getAltCity()) ||
				!NString.equals(po.getAltState() , poOld.getAltState()) ||
				!NString.equals(po.getAltZip() , poOld.getAltZip()) ||
				!NString.equals(po.getAltCounty() , poOld.getAltCounty()) ||
				!NString.equals(po.getAltCountry() , poOld.getAltCountry()))
				doc.setData("CHG_ALT", "Y");
		
			// Check freight fields? - For now, just account number cuz that appears on form
			if (!NString.equals(po.getFreightAccount() , poOld.getFreightAccount()))
				doc.setData("CHG_FREIGHT_ACCOUNT", "Y");
		}

		
		// If it is a mfg PO and the manufacturer recaps change orders, then generate a release doc as well
		if (!po.isSell()  && data.getManufacturer() != null)
		{
			// The recap adds a second document to vDocuments after this one. A hold takes
			// precedence over a partial release, and both take precedence over a full sales order.
			if (data.getManufacturer().recapChangeOrders())
			{
				// Show the full BOM as this is like a new release
				if (po.isHoldOrder())
				{
					HoldOrder dpo = new HoldOrder(vDocuments, data);
					dpo.buildDocuments();
				}
				else if (po.isPartialRelease())
				{
					PartialOrder dpo = new PartialOrder(vDocuments, data);
					dpo.buildDocuments();
				}
				else
				{
					SalesOrder dpo = new SalesOrder(vDocuments, data);
					dpo.buildDocuments();
				}
			}
		}
		
		// If it is a Buy order and the manufacturer requires a customer PO, then print 1 for the resell company
		if (po.isBuy()  && data.getManufacturer() != null)
		{
			// The resell copy is given this document's watermark, so both documents carry the same
			// one.
			if (data.getManufacturer().isCustomerPORequired())
			{
				// Create a change copy order
				ResellCoCopy dpo = new ResellCoCopy(vDocuments, data, doc.getWatermark());
				dpo.buildDocuments();
			}
		}
		
		// Returns this document's form name even when extra documents were added.
		return strTransmitFile;
	}
}
