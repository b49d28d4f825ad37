/*
 * Holds the invoice, its PO and the resolved customer and manufacturer that document builders
 * share. Subclasses implement getDocument, and getXML serializes its result through the document
 * factory.
 */
package ingen.oasis.invoices.o2o;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.o2o.IDocument;
import ingen.oasis.o2o.Routines;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.sql.DBObject;

import java.sql.SQLException;

public abstract class ScannerBase
{
	UserContext context;
	ITransactionSet set;
	CHSC_INVOICE invoice;
	CHSC_PO po;
	DBObject dboSendingTo;
	CHSC_DISTRIBUTORS distCustomer;
	CHSC_MANUFACTURERS distManufacturer;

	public ScannerBase(UserContext context, ITransactionSet set, CHSC_INVOICE invoice, DBObject dboSendingTo)
		throws SQLException
	{
		this.context = context;
		this.set = set;
		this.invoice = invoice;
		// The PO is loaded once here, so invoice must be non-null.
		this.po = invoice.getPO(context);

		this.dboSendingTo = dboSendingTo;
		// A distributor target is the customer itself; a manufacturer target takes the customer
		// from the set's distributor, so set must be non-null then; other targets leave both
		// fields null.
		if (dboSendingTo instanceof CHSC_DISTRIBUTORS)
		{
			distCustomer = (CHSC_DISTRIBUTORS) dboSendingTo;
		}

		if (dboSendingTo instanceof CHSC_MANUFACTURERS)
		{
			distManufacturer = (CHSC_MANUFACTURERS) dboSendingTo;
			distCustomer = set.getDistributor();
		}
	}

	public abstract IDocument getDocument()
		throws SQLException;

	/**
	 * Get the document in XML string format.
	 */
	public String getXML()
		throws SQLException
	{
		IDocument doc = getDocument();

		return Routines.getDocumentFactory().getXML(doc);
	}
}
