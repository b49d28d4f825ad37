/*
 * Carries one invoice's due-level category together with its total, received and receivable
 * amounts, built either from direct values or from a ResultInvoiceDue XML node. getXML and the XML
 * constructor use the same node name and attribute names (DueLevel, Total, Received, Receivable),
 * so a node written by one can be read back by the other. The level tests compare the stored code
 * with the category constants in Results.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.results;

import java.math.BigDecimal;
import java.util.HashSet;

import norian.util.NString;
import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class ResultInvoiceDue
{
	String			strDueLevel			= "";
	BigDecimal			bdInvoiceTotal		= null;
	BigDecimal			bdInvoiceReceived			= null;
	BigDecimal			bdInvoiceReceivable				= null;

	HashSet<String>	hsDetail	= new HashSet<String>();

	public ResultInvoiceDue( final String strDueLevel, final BigDecimal bdInvoiceTotal, final BigDecimal bdInvoiceReceived, final BigDecimal bdInvoiceReceivable )
	{
		this.strDueLevel = strDueLevel;
		this.bdInvoiceTotal = bdInvoiceTotal;
		this.bdInvoiceReceived = bdInvoiceReceived;
		this.bdInvoiceReceivable = bdInvoiceReceivable;
	}

	/**
	 * Amounts are read as BigDecimal attributes, and the level is taken as the raw attribute
	 * string, replacing the empty default.
	 */
	public ResultInvoiceDue( final IXMLNode n )
	{
		this.strDueLevel = n.getAttributeValue( "DueLevel" );
		this.bdInvoiceTotal = n.getAttributeBigDecimalValue( "Total" );
		this.bdInvoiceReceived = n.getAttributeBigDecimalValue( "Received" );
		this.bdInvoiceReceivable = n.getAttributeBigDecimalValue( "Receivable" );
	}

	public void print()
	{
		// Writes one line to standard output with the level code and all three amounts; a null
		// amount prints as "null".
		System.out.println( " ** Due " + this.strDueLevel + " - Total: " + this.bdInvoiceTotal + " - Received: " + this.bdInvoiceReceived + " - Receivable: " + this.bdInvoiceReceivable );
	}

	public IXMLNode getXML()
	{
		final IXMLNode n = new XMLNode();
		n.setNodeName( "ResultInvoiceDue" );
		n.setAttribute( "DueLevel", this.strDueLevel );
		n.setAttributeBigDecimal( "Total", this.bdInvoiceTotal );
		n.setAttributeBigDecimal( "Received", this.bdInvoiceReceived );
		n.setAttributeBigDecimal( "Receivable", this.bdInvoiceReceivable );
		return n;
	}

	public String getDueLevel()
	{
		return this.strDueLevel;
	}

	public BigDecimal getInvoiceTotal()
	{
		return this.bdInvoiceTotal;
	}

	public BigDecimal getInvoiceReceived()
	{
		return this.bdInvoiceReceived;
	}

	public BigDecimal getInvoiceReceivable()
	{
		return this.bdInvoiceReceivable;
	}

	/**
	 * Matches code "0"; the three tests below match "1", "2" and "3" the same way, so a level
	 * outside those codes satisfies none of them.
	 */
	public boolean isUnder30Level()
	{
		return NString.equals( getDueLevel(), Results.UNDER_30_CAT );
	}

	public boolean is30To60Level()
	{
		return NString.equals( getDueLevel(), Results.DUE_30_60_CAT );
	}

	public boolean is61To90Level()
	{
		return NString.equals( getDueLevel(), Results.DUE_61_90_CAT );
	}

	public boolean isOver90()
	{
		return NString.equals( getDueLevel(), Results.OVER_90_CAT );
	}
}
