/*
 * Holds one invoice's aged-due result, keyed by a database ID and an invoice ID, and turns it into
 * XML, console output or a page link. A due result is attached either by createInvoiceResult or by
 * the node constructor reading it back from XML. getXML and print look the invoice up through an
 * ActiveInvoiceSource and emit the due result only when that lookup yields an invoice object. The
 * invoice, its number and its PO number are each fetched on first use through the UserContext and
 * kept in fields, so later calls reuse the first answer.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.results;

import ingen.oasis.interapp.web.URLMaker;
import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.ActiveInvoiceSource;
import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.InvoiceData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_Factory;

import java.math.BigDecimal;
import java.util.HashSet;

import norian.util.Internet;
import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultInvoice
{
	String				strDBID				= null;
	int					nInvID				= -1;
	/**
	 * Cached invoice object; null until the first getInvoice call loads it through the invoice
	 * factory.
	 */
	CHSC_INVOICE		inv					= null;
	String				strInvNumber		= null;
	String				strPONumber			= null;
	/**
	 * Null until createInvoiceResult runs or the XML constructor finds a ResultInvoiceDue child;
	 * hasDueLevel treats null as having no level.
	 */
	ResultInvoiceDue	resultInvoiceDue	= null;
	HashSet<String>		hsInvoicesDue		= null;

	public ResultInvoice( final String strDBID, final int nInvID )
	{
		this.strDBID = strDBID;
		this.nInvID = nInvID;
	}

	/**
	 * Reads the DBID, INVID and InvNumber attributes that getXML writes, then looks for due
	 * results among the children of the node at path "node". If several ResultInvoiceDue children
	 * appear, the last one read wins.
	 */
	public ResultInvoice( final IXMLNode node )
	{
		this.strDBID = node.getAttributeValue( "DBID" );
		this.nInvID = node.getAttributeIntValue( "INVID" );
		this.strInvNumber = node.getAttributeValue( "InvNumber" );

		final IXMLNode nodeResultInvoiceDue = node.getNodeAtPath( "node" );
		if ( nodeResultInvoiceDue != null )
		{
			if ( nodeResultInvoiceDue.getChildren() != null )
			{
				for ( final IXMLNode nodeIssue : nodeResultInvoiceDue.getChildren() )
				{
					if ( nodeIssue.getNodeName().equals( "ResultInvoiceDue" ) )
						resultInvoiceDue = new ResultInvoiceDue( nodeIssue );
				}
			}
		}
	}

	public String getDBID()
	{
		return this.strDBID;
	}

	public int getInvID()
	{
		return this.nInvID;
	}

	/**
	 * Replaces any earlier due result, so calling this twice for the same invoice keeps only the
	 * second set of amounts.
	 */
	public ResultInvoiceDue createInvoiceResult( final String strDueLevel, final BigDecimal bdInvoiceTotal, final BigDecimal bdInvoiceReceived,
			final BigDecimal bdInvoiceReceivable )
	{
		final ResultInvoiceDue result = new ResultInvoiceDue( strDueLevel, bdInvoiceTotal, bdInvoiceReceived, bdInvoiceReceivable );
		this.resultInvoiceDue = result;
		return result;
	}

	public IXMLNode getXML( final UserContext context, final ActiveInvoiceSource source ) throws Exception
	{
		final IXMLNode node = new XMLNode();
		node.setNodeName( "Invoice" );
		node.setAttribute( "DBID", this.strDBID );
		node.setAttributeIntValue( "INVID", this.nInvID );

		// When the source has no data or no invoice object for this ID, the node carries only DBID
		// and INVID, with no invoice number and no due child.
		final InvoiceData invoiceData = source.getInvoiceData( this.strDBID, this.nInvID );
		if ( ( invoiceData != null ) && ( invoiceData.getDBOInvoice( context ) != null ) )
		{
			node.setAttribute( "InvNumber", invoiceData.getDBOInvoice( context ).getInvoiceNumber() );
			final IXMLNode nodeResult = node.addNew();
			nodeResult.add( this.resultInvoiceDue.getXML() );
		}
		return node;
	}

	public void print( final UserContext context, final ActiveInvoiceSource source ) throws Exception
	{
		final InvoiceData invoiceData = source.getInvoiceData( this.strDBID, this.nInvID );
		if ( ( invoiceData != null ) && ( invoiceData.getDBOInvoice( context ) != null ) )
		{
			final CHSC_INVOICE invoice = invoiceData.getDBOInvoice( context );
			System.out.println( invoice.getInvoiceNumber() );
			this.resultInvoiceDue.print();
		}
	}

	public CHSC_INVOICE getInvoice( final UserContext context ) throws Exception
	{
		if ( this.inv == null )
		{
			this.inv = CHSC_INVOICE_Factory.getInstance().getInvoice( context, this.strDBID, this.nInvID );
		}
		return this.inv;
	}

	public String getInvoiceNumber( final UserContext context ) throws Exception
	{
		if ( NString.isBlank( this.strInvNumber ) )
		{
			if ( getInvoice( context ) != null )
				this.strInvNumber = getInvoice( context ).getInvoiceNumber();
			else
				this.strInvNumber = "";
		}
		return this.strInvNumber;
	}

	public String getPONumber( final UserContext context ) throws Exception
	{
		// Only a null field triggers the lookup; when the invoice has no PO the field stays null,
		// so the lookup repeats on the next call.
		if ( this.strPONumber == null )
		{
			final CHSC_PO po = getInvoice( context ).getPO( context );
			if ( po != null )
				this.strPONumber = po.getPONumber();
		}
		return this.strPONumber;
	}

	public ResultInvoiceDue getInvoiceResult()
	{
		return this.resultInvoiceDue;
	}

	/**
	 * Example: invoice ID 42 yields "invoice:" plus the normalized DBID plus ":42"; getWebURL
	 * hands this string to URLMaker to build the full page address.
	 */
	public String getRelativeURL()
	{
		return "invoice:" + Internet.normalize( this.strDBID ) + ":" + this.nInvID;
	}

	public String getWebURL( final UserContext context ) throws Exception
	{
		return URLMaker.getInstance().getPageURL( context, getRelativeURL() );
	}

	/**
	 * Returns true if this invoice's result has the due level passed in.
	 * 
	 * @param strDueLevel
	 * @return
	 */
	public boolean hasDueLevel( final String strDueLevel )
	{
		// Compares with NString.equals against the category codes defined in Results, such as "2"
		// for the 61 - 90 band.
		if ( resultInvoiceDue != null )
			return NString.equals( resultInvoiceDue.getDueLevel(), strDueLevel );
		else
			return false;
	}
}
