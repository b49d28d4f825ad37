/*
 * Creates each kind of order print form through one overridable method per form, each taking the
 * shared document list and the order Data. A single factory is kept in a static field: getInstance
 * builds a plain FormFactory on first use, and setFactory swaps in a subclass so that callers
 * going through getInstance get its forms instead. Call setFactory before forms are requested,
 * because getInstance just returns whatever instance is stored at that moment.
 */
package ingen.oasis.orders.printrenderer;

import java.util.Vector;

/**
 * Factory creating the print documents for an order.
 * The factory can be replaced to change which documents are created.
 */
public class FormFactory
	{
	private static FormFactory ff = null;



	public static FormFactory getInstance()
		{
		if (ff == null)
			ff = new FormFactory();

		return ff;
		}



	/**
	 * Gives an adapter to change the behavior of the factory.
	 * 
	 * @param f the implementation that we should work on.
	 */
	public static void setFactory(FormFactory f)
		{
		// Passing null makes the next getInstance call build a fresh default factory.
		ff = f;
		}



	public Document getCancelledOrder(Vector vDocuments, Data data) throws Exception
		{
		return new CancelledOrder(vDocuments, data);
		}



	public Document getChangeOrder(Vector vDocuments, Data data) throws Exception
		{
		return new ChangeOrder(vDocuments, data);
		}



	public Document getCustomerCopy(Vector vDocuments, Data data) throws Exception
		{
		return new CustomerCopy(vDocuments, data);
		}



	public Document getHoldOrder(Vector vDocuments, Data data) throws Exception
		{
		return new HoldOrder(vDocuments, data);
		}



	public Document getPartialOrder(Vector vDocuments, Data data) throws Exception
		{
		return new PartialOrder(vDocuments, data);
		}



	public Document getRelease(Vector vDocuments, Data data) throws Exception
		{
		return new Release(vDocuments, data);
		}



	/**
	 * The watermark is only stored by ResellCoCopy and applied to its document when buildDocuments
	 * runs.
	 */
	public Document getResellCoCopy(Vector vDocuments, Data data, String strWatermark) throws Exception
		{ return new ResellCoCopy(vDocuments, data, strWatermark); }



	public Document getResellOfficeCopy(Vector vDocuments, Data data) throws Exception
		{
		return new ResellOfficeCopy(vDocuments, data);
		}



	public Document getRMA(Vector vDocuments, Data data) throws Exception
		{
		return new RMA(vDocuments, data);
		}



	public Document getSalesOrder(Vector vDocuments, Data data) throws Exception
		{
		return new SalesOrder(vDocuments, data);
		}



	/**
	 * The hold flag goes straight to the SalesOrderByPart constructor.
	 */
	public Document getSalesOrderByPart(Vector vDocuments, Data data, boolean bHoldOrder) throws Exception
		{
		return new SalesOrderByPart(vDocuments, data, bHoldOrder);
		}

	}
