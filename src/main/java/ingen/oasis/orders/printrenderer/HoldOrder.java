/*
 * Builds the hold order transmit form from the manufacturer document and full bill of materials,
 * plus pick information. For buy orders whose manufacturer requires a customer PO, it also builds
 * a resale customer copy with the same watermark.
 */
package ingen.oasis.orders.printrenderer;

import java.util.Vector;

/**
 * Hold order form. Adds the resale customer copy when the
 * manufacturer requires a customer PO on a buy order.
 */
public class HoldOrder extends Document
	{
	protected HoldOrder(Vector vDocuments, Data data) throws Exception
		{ super(vDocuments, data); }



	public String getDocumentName()
		{
		String strName = "HoldOrder";
		// Revision 0 gives "HoldOrder" and revision 2 gives "HoldOrder_2".
		if (po.getRevision() > 0)
			strName += "_" + po.getRevision();

		return strName;
		}



	public String getAttachmentSource()
		{
		return "Order-HoldOrder";
		}



	public String buildDocuments() throws Exception
		{

		String strTransmitFile = "HoldOrderForm";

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
					// The copy reads this form's watermark from doc, so it is built only after
					// newDocumentStandard above.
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
