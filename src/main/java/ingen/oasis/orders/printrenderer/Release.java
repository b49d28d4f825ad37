/*
 * Builds the release form. For an agency-hold-only manufacturer it rejects lot or overage lines,
 * prints on the sales order form and marks the release as an agency release. Unless earnings are
 * hidden, it then fills agency commission, overage, earnings, percent, total price and a release
 * suffix. When the manufacturer recaps change orders and is not agency-hold-only, a hold, partial
 * or sales order form is built afterwards, chosen by the order's state.
 */
package ingen.oasis.orders.printrenderer;

import java.util.Vector;

/**
 * Release order form. For agency hold only manufacturers the release
 * is printed as a sales order.
 */
public class Release extends Document
	{
	protected Release(Vector vDocuments, Data data) throws Exception
		{ super(vDocuments, data); }



	public String getDocumentName()
		{
		// The name counts the release being made: with 2 releases so far it is "Release_3".
		return "Release_" + (po.getReleaseCount() + 1);
		}



	public String getAttachmentSource()
		{
		return "Order-Release";
		}



	public String buildDocuments() throws Exception
		{

		String strTransmitFile = "ReleaseOrderForm";

		// If this is a holder only agency we must display differently.
		if (data.getManufacturer() != null && data.getManufacturer().agencyHoldsOnly())
			{
			// This throws a plain Exception, where the partial form throws HardStop for the same
			// case.
			if (po.hasLotOrOverageLine())
				throw new Exception(
						"Lot and overage lines not allowed on agency holds!");

			strTransmitFile = "SalesOrderForm";
			bAgencyRelease = true;
			}

		newDocumentStandard(strTransmitFile, true);

		setupMFGDocument();

		// The agency release totals are set below.
		copyBOM(false, true);

		if (bAgencyRelease)
			if (data.getManufacturer() != null)
				if (!data.getManufacturer().isDontShowEarnings())
					{
					doc.setData("AgencyTotalCommission", styles.CFormat(
							bdARCommission));

					doc.setData("AgencyTotalOverage", styles.CFormat(
							bdARTotalOverageSplit));

					doc.setData("AgencyTotalEarnings", styles.CFormat(
							bdARTotalDueAgency));

					doc.setData("AgencyTotalEarningsPercent", styles.PFormat(bdARTotalDueAgency,
							bdARExtended));

					doc.setData("TotalPrice", styles.CFormat(bdARExtended));

					// A transmitted order uses the current count (2 gives "-REL2"); otherwise the
					// upcoming one (2 gives "-REL3"), which matches getDocumentName.
					if (po.isTransmitted())
						doc.setData("AHFR_SUFFIX", "-REL" + po.getReleaseCount());

					else
						doc.setData("AHFR_SUFFIX", "-REL" + (po.getReleaseCount() + 1));
					}

		// Agency-hold-only manufacturers are excluded, so an agency release never adds a recap
		// form.
		if (data.getManufacturer() != null && data.getManufacturer().recapChangeOrders() && !data.getManufacturer().agencyHoldsOnly())
			{
			// Hold is tested before partial, so an order flagged as both gets only the hold form.
			if (po.isHoldOrder())
				{
				HoldOrder dpo = new HoldOrder(vDocuments, data);

				dpo.buildDocuments();
				}

			else

				// If partial release order add the partial copy.
				if (po.isPartialRelease())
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

		return strTransmitFile;
		}
	}
