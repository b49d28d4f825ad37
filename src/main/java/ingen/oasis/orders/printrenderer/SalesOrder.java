/*
 * Renders the sales-order form: standard setup, the manufacturer section, the full bill of
 * materials and pick data, then attachments. For buy orders whose manufacturer requires a customer
 * PO, it also builds a ResellCoCopy document before attachments, sharing the same document list,
 * data and watermark.
 */
package ingen.oasis.orders.printrenderer;

import java.util.Vector;

public class SalesOrder extends Document
{
	protected SalesOrder (Vector vDocuments, Data data)
	throws Exception 
	{
		super (vDocuments, data);
	}
	
	public String getDocumentName ()
	{
		String strName = "SalesOrder";
		if ( this.po.getRevision() > 0 ) strName += "_"+this.po.getRevision();
		return strName; 
	}
	
	public String getAttachmentSource ()
	{
		return "Order-SalesOrder";
	}

	public String buildDocuments ()
	throws Exception
	{
		String strTransmitFile = "SalesOrderForm";

		newDocumentStandard (strTransmitFile, true);
		
		setupMFGDocument();
		copyFullBOM (false);
		addPickInformation();
		
		// For buy orders with customer po required, append a resell copy here
		if ( po.isBuy() 
		&& data.getManufacturer() != null
		&& data.getManufacturer().isCustomerPORequired()
		)
		{
			// The current document's watermark is passed on, so the appended copy matches this
			// document's marking.
			ResellCoCopy dpo = new ResellCoCopy (vDocuments, data, doc.getWatermark());
			dpo.buildDocuments();
		}
		addAttachments();
		
		return strTransmitFile;
	}
}
