/*
 * Invoice-specific find panel whose controls come from InvoiceFindPanel_Configuration.xml. doFind
 * builds a query over CHSC_INVOICE with alias inv that selects distinct DBID and InvoiceID pairs,
 * loads invoices for those IDs through the invoice factory, and then filters them through the base
 * prune. The date accessors read and write date range controls looked up by label.
 */
package ingen.oasis.invoices;

import ingen.oasis.interapp.invoices.FindPanel;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;
import istad.sql.DBObject;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * InvoiceFindPanel -- user interface component for placing search conditions
 * on invoice fields.
 */
public class
	InvoiceFindPanel
extends
	FindPanel
{
	public InvoiceFindPanel()
	{
		super( "InvoiceFindPanel_Configuration.xml", new InvoiceFindPanelComponents() );
	}

	public DBObject[]
		doFind(
			UserContext	context
			)
	throws
		java.sql.SQLException
	{
		// The query text returns ID pairs shaped by getSelectList, and the factory turns them into
		// invoice objects.
		String			strQuery = getQuery( context );
		CHSC_INVOICE[]		invoices = CHSC_INVOICE_Factory.getInstance().loadObjectsFromIDs( context, strQuery );

		return pruneInvoices( context,invoices );
	}

	public CHSC_INVOICE[]
		pruneInvoices(
			UserContext		context
			, CHSC_INVOICE[]	pos
			)
	throws
		SQLException
	{
		// The variable pos is then reassigned to a new array sized to prune's result, so this
		// method does not write into the caller's array.
		ArrayList<DBObject>
					alDBO = prune(
										context
										, pos 
										);

		pos = new CHSC_INVOICE[alDBO.size()];
		for ( int  nIndex = 0;
				nIndex < pos.length;
				nIndex++
				)
		{
			// Each kept element is cast back to CHSC_INVOICE, in the order prune returned them.
			pos[nIndex] = (CHSC_INVOICE)alDBO.get( nIndex );
		}

		return pos;
	}

	public String
		getSelectList(
				UserContext		context
				, String			strAlias
				)
	{
		// DISTINCT lists each invoice once even when joins repeat rows; with alias "inv" this
		// yields " DISTINCT inv.DBID, inv.InvoiceID ".
		return " DISTINCT " + strAlias + ".DBID, " + strAlias + ".InvoiceID ";
	}

	public String
			getQuery(
				UserContext	context
				)
	throws
			SQLException
	{
		// The base builds a query object for table CHSC_INVOICE with alias inv, and its getQuery
		// gives the SQL text that doFind and InvoiceFind use.
		return super.getQuery( 
								context
								, "CHSC_INVOICE"
								, "inv"
								).getQuery();
	}

	public String
		getSecurityFilter(
				UserContext		context
			,	String			strCorrelation
			,	String			strConjunction
			,	String			strQuery
			)
	throws
		SQLException
	{
		// The filter is delegated to the invoice factory with all four arguments passed through
		// unchanged.
		return CHSC_INVOICE_Factory.getInstance().getSecurityFilter( context, strCorrelation, strConjunction, strQuery );
	}

	public void
		setInvoiceDate(
			  String	strFrom
			, String	strTo
			)
	{
		// The "Invoice Date" control is also read back by getTimeframeFrom and getTimeframeTo.
		getFindComponents().getDateRangeControl( "Invoice Date" ).setValues( strFrom, strTo );
	}

	public String
		getTimeframeFrom()
	{
		return getFindComponents().getDateRangeControl( "Invoice Date").getValueFrom();
	}
	public String
		getTimeframeTo()
	{
		return getFindComponents().getDateRangeControl( "Invoice Date").getValueTo();
	}

	public void
		setInvoiceUpdateDate(
				String	strFrom
			,	String	strTo
			)
	{
		getFindComponents().getDateRangeControl( "Update Date" ).setValues( strFrom, strTo );
	}

	public String
		getInvoiceUpdateTimeframeFrom()
	{
		return getFindComponents().getDateRangeControl( "Update Date").getValueFrom();
	}
	public String
		getInvoiceUpdateTimeframeTo()
	{
		return getFindComponents().getDateRangeControl( "Update Date").getValueTo();
	}

	public void
		setPOEntryTimeframe(
				String	strFrom
			,	String	strTo
			)
	{
		// "PO Entry" filters on the order's entry time, separate from the invoice's own entry
		// control used by setEntryTime.
		getFindComponents().getDateRangeControl( "PO Entry" ).setValues( strFrom, strTo );
	}
	public String
		getPOEntryTimeframeFrom()
	{
		return getFindComponents().getDateRangeControl( "PO Entry" ).getValueFrom();
	}
	public String
		getPOEntryTimeframeTo()
	{
		return getFindComponents().getDateRangeControl( "PO Entry" ).getValueTo();
	}

	public void
		setEntryTime(
				String	strFrom
			,	String	strTo
			)
	{
		// Despite its general name, this writes the "Invoice Entry" control that getEntryTimeFrom
		// and getEntryTimeTo read.
		getFindComponents().getDateRangeControl( "Invoice Entry" ).setValues( strFrom, strTo );
	}
	public String
		getEntryTimeFrom()
	{
		return getFindComponents().getDateRangeControl( "Invoice Entry" ).getValueFrom();
	}
	public String
		getEntryTimeTo()
	{
		return getFindComponents().getDateRangeControl( "Invoice Entry" ).getValueTo();
	}

	public void
		setPaymentTimeframe(
				String	strFrom
			,	String	strTo
			)
	{
		// The "Payment Received" control is set here and read by the two timeframe getters below.
		getFindComponents().getDateRangeControl( "Payment Received" ).setValues( strFrom, strTo );
	}
	public String
		getPaymentTimeframeFrom()
	{
		return getFindComponents().getDateRangeControl( "Payment Received" ).getValueFrom();
	}
	public String
		getPaymentTimeframeTo()
	{
		return getFindComponents().getDateRangeControl( "Payment Received" ).getValueTo();
	}
}
