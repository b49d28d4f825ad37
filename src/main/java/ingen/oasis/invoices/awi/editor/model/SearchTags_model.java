/*
 * Loads and holds the search-tag rows of one invoice. load reads the defined keys into hmKeys and
 * builds a row for each tag attachment stored on the invoice. It then adds an empty placeholder
 * row for each defined key not yet used and sorts all rows by key. load must run before any other
 * row method, because the row list is created there and SearchTagRow reads hmKeys and ts from this
 * model. saveKeys works apart from the rows and replaces an invoice's stored tags directly in the
 * database.
 */
package ingen.oasis.invoices.awi.editor.model;

import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.swing.usertags.UserTagValuePair;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import norian.sql.Quote;
import norian.sql.RawConnect;
import norian.util.NString;

public class SearchTags_model
{
	UserContext                context;
	TransactionSet             ts;
	CHSC_ATTACHMENT_KEYS []    keys;
	/**
	 * Key definitions by key name; load fills it and SearchTagRow uses it to find a row's
	 * definition.
	 */
	HashMap<String,CHSC_ATTACHMENT_KEYS>
	                             hmKeys = new HashMap<String,CHSC_ATTACHMENT_KEYS>();

	ArrayList<SearchTagRow>   al;

	public
	SearchTags_model( UserContext context, TransactionSet ts )
	{
		this.context = context;
		this.ts      = ts;
	}

	public void load() throws Exception
	{
		keys = CHSC_ATTACHMENT_KEYS.getPOKeys( context.getAnyConnection() );
		for( CHSC_ATTACHMENT_KEYS key : keys )
		{
			hmKeys.put( key.getKeyName(), key );
		}

		HashSet<String> hs = new HashSet<String>();
		CHSC_INVOICE_ATTACHMENTS[] atts = CHSC_INVOICE_ATTACHMENTS.getKeys( context
				, ts.getCustomerInvoice().getDBID(), ts.getCustomerInvoice().getInvoiceID() );

		al = new ArrayList<SearchTagRow>();

		for( CHSC_INVOICE_ATTACHMENTS att : atts )
		{
			al.add( new SearchTagRow( this, att ) );

			hs.add( att.getTagKey() );
		}

		// Placeholders are added in sorted key order and only for keys with no stored tag, so a
		// key stored twice gives two rows and no placeholder.
		for( String str : norian.util.HashMap.getAndSortKeys( hmKeys ) )
		{
			if( !hs.contains( str ) )
			{
				al.add( new SearchTagRow( this, hmKeys.get( str ) ) );
				hs.add( str );
			}
		}

		// List sorting is stable, so stored tags that share a key keep their load order.
		al.sort( new SearchTagsSort() );
	}

	public
	String getUserSearchTagListString()
	{
		// Joins the non-blank rows as "Key: Value" separated by ", "; e.g. A="1", B blank and
		// C="x" give "A: 1, C: x", and no non-blank rows give "".
		String str = null;

		for( SearchTagRow row : al )
		{
			if( !row.isBlank() )
			{
				if( str == null )
					str = "";
				else
					str += ", ";

				str += row.getRowKey() + ": " + row.getRowValue();
			}
		}

		if( str == null )
			str = "";
		
		return str;
	}

	public int getRowCount()
	{
		return al.size();
	}

	public SearchTagRow getRow( int nRow )
	{
		return al.get( nRow );
	}

	public int getFirstRowIndexWithKey( String strKey )
	{
		// Returns -1 when no row has the key; because rows are sorted, a match is the first row
		// with that key in load order.
		int nRC = -1;

		for( int n = 0; n < al.size(); n++ )
		{
			SearchTagRow row = al.get( n );

			if( NString.equals( row.getRowKey(), strKey ) )
			{
				nRC = n;
				break;
			}
		}

		return nRC;
	}

	public int getRowCountWithKey( String strKey )
	{
		// Counts every row with the key, including keys stored more than once.
		int nCount = 0;

		for( SearchTagRow row : al )
		{
			if( NString.equals( row.getRowKey(), strKey ) )
				nCount++;
		}

		return nCount;
	}

	public
	class SearchTagsSort
		implements Comparator<SearchTagRow>
	{
		@Override
		public
		int compare( SearchTagRow row1, SearchTagRow row2 )
		{
			return NString.compare( row1.getRowKey(), row2.getRowKey() );
		}
	}

	public
	void saveKeys( UserContext context, CHSC_INVOICE inv, ArrayList<UserTagValuePair> al )
		throws SQLException
	{
		Connection conn = context.getAnyConnection();

		Quote q = Quote.getInstance( conn );
		// Linguistic comparison is on only for the delete, and the finally block switches it off
		// again even if the statement fails.
		q.startLiguisticCompare( conn );

		// Deletes the invoice's tag rows that have no attachment, a key above a space, and a key
		// not wrapped in percent signs, so keys like "%name%" survive the replace.
		String strQuery = " DELETE FROM CHSC_INVOICE_ATTACHMENTS  WHERE DBID = " + q.quote( inv.getDBID() )
				+ " AND attachment IS NULL AND INVOICEID = " + inv.getInvoiceID() + " AND TagKey > ' '";

		if( RawConnect.getInstance().isType( "Oracle", conn ) )
			strQuery += " AND TagKey NOT LIKE '\\%%\\%' ESCAPE '\\' ";
		else
			strQuery += " AND TagKey NOT "+q.getLIKE()+"'[%]%[%]'";
		
		try( Statement stmt = conn.createStatement() )
		{
			stmt.execute( strQuery );
		}

		finally
		{
			q.endLiguisticCompare( conn );
		}
		
		// Inserts run only after the delete succeeds, and each pair becomes a new attachment on
		// inv. The context and al parameters are used here, not this model's fields, so the loaded
		// rows are not refreshed.
		for( UserTagValuePair p : al )
		{
			CHSC_INVOICE_ATTACHMENTS att = (CHSC_INVOICE_ATTACHMENTS) inv.newAttachment( context );
			att.setTagKey( p.getKey() );
			att.setTagValue( p.getValue() );
			att.insert( conn );
		}
	}
}
