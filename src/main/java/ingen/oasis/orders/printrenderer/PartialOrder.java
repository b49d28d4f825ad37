/*
 * Builds the partial release form with the same steps as the hold order. For a manufacturer that
 * only takes agency holds, it first rejects lot or overage lines and new orders by throwing
 * HardStop. If such an order has not yet been transmitted, it also builds a sales order form
 * before this one. A resale customer copy follows for buy orders whose manufacturer requires a
 * customer PO.
 */
package ingen.oasis.orders.printrenderer;

import ingen.oasis.core.exceptions.HardStop;

import java.util.Vector;

/**
 * Partial release order form. Logic is very similar to a hold order.
 */
public class PartialOrder extends Document
	{
	protected PartialOrder(Vector vDocuments, Data data) throws Exception
		{ super(vDocuments, data); }



	public String getDocumentName()
		{
		String strName = "PartialOrder";
		if (po.getRevision() > 0)
			strName += "_" + po.getRevision();

		return strName;
		}



	public String getAttachmentSource()
		{
		return "Order-PartialOrder";
		}



	public String buildDocuments() throws Exception
		{

		String strTransmitFile = "PartialOrderForm";

		// If this is a holder only agency we must display differently.
		if (data.getManufacturer() != null && data.getManufacturer().agencyHoldsOnly())
			{
			// These checks run before newDocumentStandard, so a rejected order stops before this
			// form's document is started.
			if (po.hasLotOrOverageLine())
				throw new HardStop(
						"Lot and overage lines not allowed on agency holds!");

			if (po.isNewOrder())
				throw new HardStop(
						"Agency hold - partial order not allowed. Please use a hold order and then a release.");

			if (!po.isTransmitted())
				{
				// The sales order is built before this form's own document is started.
				SalesOrder dpo = new SalesOrder(vDocuments, data);
				dpo.buildDocuments();
				}
			}

		newDocumentStandard(strTransmitFile, true);

		setupMFGDocument();
		copyFullBOM(false);
		addPickInformation();

		if (po.isBuy())
			{
			if (data.getManufacturer() != null)
				{
				if (data.getManufacturer().isCustomerPORequired())
					{
					ResellCoCopy dpo = new ResellCoCopy(vDocuments,
							data,
							doc.getWatermark());

					dpo.buildDocuments();
					}
				}
			}

		addAttachments();

		return strTransmitFile;
		}
	}
