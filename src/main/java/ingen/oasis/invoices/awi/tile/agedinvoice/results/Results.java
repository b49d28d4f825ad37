/*
 * Collects aged-invoice results in a map keyed by "DBID:invoiceID" and defines the four due-level
 * categories with their labels, codes and colours. createInvoicResult copies the due level and
 * amounts from an InvoiceData into the ResultInvoice for that key, creating it on first use.
 * getXML and print then walk every stored result, resolving each invoice through the given
 * ActiveInvoiceSource. HashMap defines no iteration order, so invoices may come out in any order.
 */
package ingen.oasis.invoices.awi.tile.agedinvoice.results;

import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.ActiveInvoiceSource;
import ingen.oasis.invoices.awi.tile.agedinvoice.invoices.InvoiceData;

import istad.chs.UserContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import norian.xml.doc.IXMLNode;
import norian.xml.doc.XMLNode;

public class Results
{
	public static final String UNDER_30_LABEL = "Under 30";
	public static final String DUE_30_60_LABEL = "30 - 60";
	public static final String DUE_61_90_LABEL = "61 - 90";
	public static final String OVER_90_LABEL = "Over 90";
	/**
	 * Category codes stored on each due result; the labels above and the colours below line up
	 * with them by position.
	 */
	public static final String UNDER_30_CAT = "0";
	public static final String DUE_30_60_CAT = "1";
	public static final String DUE_61_90_CAT = "2";
	public static final String OVER_90_CAT = "3";
	/**
	 * Written into the XML as the DueLevel attribute; nothing in this class changes it from "0".
	 */
	String strDueLevel = "0";
	public static final String UNDER_30_COLOR = "#5687C8";
	public static final String DUE_30_60_COLOR = "#DAB72C";
	public static final String DUE_61_90_COLOR = "#D77622";
	public static final String OVER_90_COLOR = "#BF1D20";

	/**
	 * Builds a new list on each call, ordered from youngest to oldest band: "0", "1", "2", "3".
	 */
	public static ArrayList<String> getDueLevelCatoryList()
	{
		ArrayList<String> alDueLevels = new ArrayList<>();
		alDueLevels.add( UNDER_30_CAT );
		alDueLevels.add( DUE_30_60_CAT );
		alDueLevels.add( DUE_61_90_CAT );
		alDueLevels.add( OVER_90_CAT );
		return alDueLevels;
	}

	History history						= null;
	HashMap<String, ResultInvoice>	hmInvoiceResults	= new HashMap<String, ResultInvoice>();

	public void setHistory( final History h )
	{
		this.history = h;
	}

	public ResultInvoice getInvoiceResult( final String strDBID, final int nInvID )
	{
		// Example: DBID "A" with invoice 7 gives key "A:7"; a second call with the same pair
		// returns the same ResultInvoice instead of a new one.
		final String strKey = strDBID + ":" + nInvID;
		ResultInvoice result = this.hmInvoiceResults.get( strKey );
		if ( result == null )
		{
			result = new ResultInvoice( strDBID, nInvID );
			this.hmInvoiceResults.put( strKey, result );
		}
		return result;
	}

	public void createInvoicResult( final InvoiceData invoiceData  ) throws Exception
	{
		final ResultInvoice resultInvoice = getInvoiceResult( invoiceData.getDBID(), invoiceData.getInvoiceID() );
		// The expected commission from the invoice data is stored as the receivable amount of the
		// due result.
		resultInvoice.createInvoiceResult( invoiceData.getDueLevel(), invoiceData.getInvoiceTotal(), invoiceData.getAmountReceived(), invoiceData.getExpectedCommission() );
	}


	public IXMLNode getXML( final UserContext context, final ActiveInvoiceSource source ) throws Exception
	{
		final IXMLNode n = new XMLNode();
		n.setNodeName( "AgedInvoice" );
		// Counts every stored result, including those whose invoice the source cannot resolve and
		// which therefore get no due child.
		n.setAttributeIntValue( "LastProcessedInvoiceCount", this.hmInvoiceResults.size() );
		n.setAttribute( "DueLevel", this.strDueLevel );

		final IXMLNode nInvoices = n.addNew();
		nInvoices.setNodeName( "Invoices" );
		for ( final ResultInvoice invoice : this.hmInvoiceResults.values() )
			nInvoices.add( invoice.getXML( context, source ) );

		return n;
	}

	public void print( final UserContext context, final ActiveInvoiceSource source ) throws Exception
	{
		if ( this.hmInvoiceResults.isEmpty() )
			System.out.println( "No invoices." );
		else
		{
			for ( final ResultInvoice invoice : this.hmInvoiceResults.values() )
				invoice.print( context, source );
		}
	}

	/**
	 * A null level throws NullPointerException from the switch on String. Any other unmatched code
	 * falls to the under-30 colour; for example "7" gives #5687C8.
	 */
	public static Color getColorForDueLevel( final String strDueLevel )
	{
		Color color = Color.decode( "#87B0CD" );

		switch ( strDueLevel )
		{
			case UNDER_30_CAT:
				color = Color.decode( UNDER_30_COLOR ); // dark blue
				break;
			case DUE_30_60_CAT:
				color = Color.decode( DUE_30_60_COLOR ); // yellowish
				break;
			case DUE_61_90_CAT:
				color = Color.decode( DUE_61_90_COLOR ); // orangish
				break;
			case OVER_90_CAT:
				color = Color.decode( OVER_90_COLOR ); // redish
				break;
			default:
				color = Color.decode( UNDER_30_COLOR ); // blue

		}

		return color;
	}

}
