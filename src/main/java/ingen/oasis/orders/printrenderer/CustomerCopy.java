package ingen.oasis.orders.printrenderer;

import istad.chs.orders.CHSC_PO_HISTORY;
import istad.chs.specialization.Specialization;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Customer Copy Document Builder
 * A customer copy is a special case of document because it has to "branch" and determine
 * what type of document to build based on the order/PO attribute and state
 * 
 * Special ReP/Rep distributor requirements. The OrderCustomerCopy version asks for the customer 
 * shipping address, but if it is a ReP installation, then it uses the manufacturer as
 * the shipping address, and hard codes this output, so their customers can mail it directly
 * to the manufacturer.
 * Note, with ReP, there are technically only a few order types: Order Screen versions:
 * 			OrderCustomerCopy - shows ordering entry address
 * 			OrderCustomerCopy_change - shows future manufacturer address
 * 			OrderCustomerCopy_hold - shows future manufacturer address
 *
 * For ReP/Rep, we should never see:
 * 			OrderCustomerCopy_cancel
 *  		OrderCustomerCopy_partial
 *  		OrderCustomerCopy_release 
 *  		OrderCustomerCopy_rma
 *
 */
public class CustomerCopy extends Document
{
	/**
	 * Construct a new CustomerCopy
	 * @param vDocuments Vector of Documents to add new document to
	 * @param data Data
	 * @throws Exception
	 */
	protected CustomerCopy(Vector vDocuments, Data data) throws Exception
	{
		super(vDocuments, data);
	}
	
	
	// I cant use the TransmitForm tag because there can be multiple forms generated
	// Change orders if generated should now be printed out with the change revision number
	// appended (unlike other order reports that show latest report)
	public String getDocumentName()
	{
		// Revision 0 gives "CustomerCopy", and revision 2 gives "CustomerCopy_2".
		String	strName = "CustomerCopy";
		
		if (po.getRevision() > 0)
			strName += "_" + po.getRevision();
		
		return strName;
	}
	// I can't use the transmitform as the source because there are too many
	public String getAttachmentSource()	{ return "Order-CustomerCopy";}


	/**
	 * Build the Customer Copy Doucment and add it to the vector of docs
	 * @return String
	 * @throws Exception
	 */
	public String buildDocuments() throws Exception
	{
		// Some "special" things to check for
		if (Specialization.getApplication().isRep())		// Just use the document form, cuz thats all the ReP's will ever see
			return buildNewOrder("OrderCustomerCopy");

		
		// Actions 1 to 5 choose the form directly. A transmitted order is forced to -100 so that
		// it falls to the default branch and is chosen by its state flags instead.
		int	nAction = po.getAction();
		if (po.isTransmitted())
			nAction = -100;		// Transmitted orders go to the default branch
		
		switch(nAction)
		{
			case 1:		return buildNewOrder("OrderCustomerCopy_hold");
			// Action 2 on a new order picks hold, then partial, then the plain form. Any other
			// action 2 order is built as a release.
			case 2:		if (po.isNewOrder())
						{
							if (po.isHoldOrder())			return buildNewOrder("OrderCustomerCopy_hold");
							else if (po.isPartialRelease())	return buildNewOrder("OrderCustomerCopy_partial");
							else							return buildNewOrder("OrderCustomerCopy");
						}
						else
							return buildOrderRelease();
			case 3:		return buildChangeOrder();
			case 4:		return buildNewOrder("OrderCustomerCopy_cancel");
			case 5:		return buildRMA();
			// In the default branch, cancel takes precedence over hold, hold over partial, and
			// partial over the plain form.
			default:	if (po.isCanceledOrder())	return buildNewOrder("OrderCustomerCopy_cancel");
						if (po.isHoldOrder())		return buildNewOrder("OrderCustomerCopy_hold");
						if (po.isPartialRelease())	return buildNewOrder("OrderCustomerCopy_partial");
						else						return buildNewOrder("OrderCustomerCopy");
		}
	}
	
	
	// Builds "normal" orders, which also includes canceled  and holds
	// Cancelled Order and Holds are special only in that they have stamps on them, but they still
	// return the same document
	public String buildNewOrder(String strTransmitFile) throws Exception
	{
		// For Rep installations the second argument is true only for orders that are not sell
		// orders.
		if (Specialization.getApplication().isRep())		// ReP/Rep always send blank, so it doesnt matter if it is Buy or Sell
			newDocumentStandard(strTransmitFile, !po.isSell());
		else
			newDocumentStandard(strTransmitFile, true);

		if (data.getDistributor() != null)
			doc.setData("FAXTO", data.getDistributor().getFAXNumber());
		// The "Pending" watermark stays until the order is transmitted.
		if (!po.isTransmitted())
			doc.setWatermark("Pending");
		// A cancelled order always stamps "Cancelled" in place of po.getStamp().
		if (po.isCanceledOrder())			// Special case, we have to get rid of 'Cancellation in Progress, and show 'Cancelled'
			doc.setData("OrderStamp", "Cancelled");
		else
			doc.setData("OrderStamp", po.getStamp());		// Only 1 order stamp allowed at a time
		
		// Customer copies always show the entire order screen info
		copyFullBOM(true);
		

		return strTransmitFile;
	}

	// This is a while different -- We need to show the entire current order including qty/line adjustments
	// This document shows change since last transmitted version
	// It is similar to the new order, with EVERYTHING showing, but there are also lines/qty to be
	// marked on from the olstate flags to highlight what has been adjusted
	public String buildChangeOrder() throws Exception
	{
		String	strTransmitFile = "OrderCustomerCopy_change";

		newDocumentStandard(strTransmitFile, true);

		// Add MFG data
		setupMFGDocument();
		
		// Show old change stuff (differences)
		copyBOMDifferences(true);


		// Compare this PO to its last transmitted PO so we can display the differences - revision is 0 based
		int nRevision = po.getRevision() - 1;
		// Unlike ChangeOrder, this always compares against the revision before the current one,
		// whether or not the order is transmitted. For example, revision 3 looks up history
		// revision 2, and revision 0 looks up -1.
		CHSC_PO_HISTORY poOld = CHSC_PO_HISTORY.getPO_HISTORY(data.getContext(), po.getDBID(), po.getPOID(), nRevision);

		// No changes, so don't show its differences - just put in the amounts
		if (nRevision == -1 && poOld == null)
		{
			// Revision -1 with no history means there is no earlier version, so the OLD_ totals
			// repeat the current totals.
			doc.setData("OLD_TotalPrice", styles.CFormat(po.getTotalPrice()));
			doc.setData("OLD_TotalSellPrice", styles.CFormat(po.getTotalSellPrice()));
			doc.setData("OLD_TotalCommission", styles.CFormat(po.getTotalCommission()));
			doc.setData("OLD_TotalOverage", styles.CFormat(po.getTotalOverage()));
			doc.setData("OLD_AgencyTotalOverage", styles.CFormat(po.getAgencyTotalOverage()));
			BigDecimal bdTotalEarnings = po.getAgencyTotalCommission().add(po.getAgencyTotalOverage()).add(po.getTotalMarkup());
			doc.setData("OLD_AgencyTotalEarnings", styles.CFormat(bdTotalEarnings));
			doc.setData("OLD_AgencyTotalEarningsPercent", styles.P2Format(bdTotalEarnings, po.getTotalVendorPrice()));
		}
				
		// Have previous PO - so show differences between current and past for specific fields
		if (poOld != null)
		{
			doc.setData("OLD_TotalPrice", styles.CFormat(poOld.getTotalPrice()));
			doc.setData("OLD_TotalSellPrice", styles.CFormat(poOld.getTotalSellPrice()));
			doc.setData("OLD_TotalCommission", styles.CFormat(poOld.getTotalCommission()));
			doc.setData("OLD_TotalOverage", styles.CFormat(poOld.getTotalOverage()));
			doc.setData("OLD_AgencyTotalOverage", styles.CFormat(poOld.getAgencyTotalOverage()));
			BigDecimal bdTotalEarnings = poOld.getAgencyTotalCommission().add(poOld.getAgencyTotalOverage()).add(poOld.getTotalMarkup());
			doc.setData("OLD_AgencyTotalEarnings", styles.CFormat(bdTotalEarnings));
			doc.setData("OLD_AgencyTotalEarningsPercent", styles.P2Format(bdTotalEarnings, poOld.getTotalVendorPrice()));
		}

		return strTransmitFile;
	}

	// Order release is the same as a Sell Order Transmit
	// If agency handles it itself, then use the entire manufacturer BOM and print it out
	// on the normal company/customer form
	public String buildOrderRelease() throws Exception
	{
		String	strTransmitFile = "OrderCustomerCopy_release";
		
		// If the distributor doesn't want to see this info (agency handles release itself)
		// then we use the normal sales order release method, displaying the normal agency form
		if (data.getManufacturer() != null)
		{
			// Under agency holds only, the form switches to SalesOrderForm, and bAgencyRelease
			// turns on the agency totals below.
			if (data.getManufacturer().agencyHoldsOnly())
			{
				// This check runs before newDocumentStandard, so a rejected order never starts a
				// document.
				if (po.hasLotOrOverageLine())
					throw new Exception("Lot and overage lines not allowed on agency holds!");

				strTransmitFile = "SalesOrderForm";
				bAgencyRelease = true;
			}
		}

		// This must come after the form choice above, because it uses strTransmitFile.
		newDocumentStandard(strTransmitFile, true);

		// Add MFG data
		setupMFGDocument();
		
		// Since this is a new order release, show all for the customer or agency
		// Order release, So we want the total to show EXTENDED - Commissions - VAT
		copyBOM(false, true);
		
		// Agency totals are written only for an agency release whose manufacturer shows earnings.
		// In that case TotalPrice is replaced with bdARExtended.
		if (bAgencyRelease && data.getManufacturer() != null)
		{
			if (data.getManufacturer().isDontShowEarnings() == false)	// Dont show commishes
			{
				doc.setData("AgencyTotalCommission", styles.CFormat(bdARCommission));
				doc.setData("AgencyTotalOverage", styles.CFormat(bdARTotalOverageSplit));
				doc.setData("AgencyTotalEarnings", styles.CFormat(bdARTotalDueAgency));
				doc.setData("AgencyTotalEarningsPercent", styles.PFormat(bdARTotalDueAgency, bdARExtended));
				doc.setData("TotalPrice", styles.CFormat(bdARExtended));
			}
		}

		return strTransmitFile;
	}

	// RMA is the same as a max release, all lots, overages, kits, etc are shown, but the vendor doesnt
	// need this info, so we use the agency bom and form
	public String buildRMA() throws Exception
	{
		String	strTransmitFile = "OrderCustomerCopy_rma";

		// Use the agency form
		if (data.getManufacturer() != null && data.getManufacturer().agencyHoldsOnly())
		{
			if (po.hasLotOrOverageLine())
				throw new Exception("Lot and overage lines not allowed on agency holds!");

			strTransmitFile = "SalesOrderForm";
			bAgencyRelease = true;
		}

		newDocumentStandard(strTransmitFile, true);

		// Add MFG data
		setupMFGDocument();
		
		// Show all for the customer or agency
		// So we want the total to show EXTENDED - Commissions - VAT
		copyBOM(false, true);
		
		// If we are in agency mode, then also show the overage and commission info
		if (bAgencyRelease)
		{
			if (data.getManufacturer().isDontShowEarnings() == false)	// Dont show commishes
			{
				doc.setData("AgencyTotalCommission", styles.CFormat(bdARCommission));
				doc.setData("AgencyTotalOverage", styles.CFormat(bdARTotalOverageSplit));
				doc.setData("AgencyTotalEarnings", styles.CFormat(bdARTotalDueAgency));
				doc.setData("AgencyTotalEarningsPercent", styles.PFormat(bdARTotalDueAgency, bdARExtended));
				
				doc.setData("TotalPrice", styles.CFormat(bdARExtended));
			}
		}

		return strTransmitFile;
	}
}
