package ingen.oasis.orders.printrenderer;

import java.util.Vector;

/**
 * Cancelled Order Document Builder
 */
public class CancelledOrder extends Document
{
	/**
	 * Construct a new CancelledOrder
	 * @param vDocuments Vector of Documents to add new document to
	 * @param data Data
	 * @throws Exception
	 */
	protected CancelledOrder(Vector vDocuments, Data data) throws Exception
	{
		super(vDocuments, data);
	}
	
	
	/**
	 * The revision is part of the name, so each revision's cancel document gets its own name.
	 */
	public String getDocumentName()		{ return "CancelOrder_" + po.getRevision();}
	public String getAttachmentSource()	{ return "Order-CancelOrder";}

	
	/**
	 * Build the Cancelled Order Doucment and add it to the vector of docs
	 * @return String - cancelled order
	 * @throws Exception
	 */
	public String buildDocuments() throws Exception
	{
		String strTransmitFile = "CancelOrderForm";

		newDocumentStandard(strTransmitFile, true);

		// Add MFG data
		setupMFGDocument();
		
		copyFullBOM(false);
		
		// Returns the same form name that was passed to newDocumentStandard.
		return strTransmitFile;
	}
}
