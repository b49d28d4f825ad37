/*
 * Wraps one search-tag row of the invoice editor. A row is either an existing attachment record
 * that holds a tag key and value, or a placeholder for a defined key that has no record yet. A
 * placeholder creates its record on the first setValue, and every setValue saves straight to the
 * database. The key definition decides the field type, and rows without one report no type.
 */
package ingen.oasis.invoices.awi.editor.model;

import istad.chs.payments.CHSC_INVOICE_ATTACHMENTS;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;

import java.sql.SQLException;
import java.util.Date;

import norian.util.DateUtil;
import norian.util.NString;

public class SearchTagRow
{
	SearchTags_model model;
	CHSC_ATTACHMENT_KEYS key;
	CHSC_INVOICE_ATTACHMENTS att;

	public
	SearchTagRow( SearchTags_model model, CHSC_INVOICE_ATTACHMENTS att )
	{
		this.model = model;
		this.att   = att;
		// This can be null when the attachment's key is not among the model's loaded keys;
		// getRowKey then falls back to the attachment.
		this.key   = model.hmKeys.get( att.getTagKey() );
	}

	public
	SearchTagRow( SearchTags_model model, CHSC_ATTACHMENT_KEYS key )
	{
		this.model = model;
		this.key   = key;
	}

	public
	String getRowString()
	{
		String str;

		// A placeholder shows only "Key:" with no value.
		if( att == null )
			str = key.getKeyName() + ":"; 
		else
			str = att.getTagKey() + ": " + att.getTagValue();

		return str;
	}

	public
	String getRowKey()
	{
		return key == null ? att.getTagKey() : key.getKeyName();
	}

	public
	String getRowValue()
	{
		if( att != null && !NString.isBlank( att.getTagValue() ) )
			return att.getTagValue();

		// A blank or missing value reads as "-", which the editor source then compares against "Y"
		// and "N".
		return "-";
	}

	public
	void setValue( Object value )
		throws SQLException
	{
		if( att == null )
		{
			// The new record comes from the transaction set's customer PO and takes this row's
			// key; on this path key must be non-null.
			att = (CHSC_INVOICE_ATTACHMENTS) model.ts.getCustomerPO().newAttachment( model.context );
			att.setTagKey( key.getKeyName() );
		}

		String text;

		// Boolean true becomes "Y" and false "N", a Date is formatted by
		// DateUtil.getDatabaseStandard, and null or any other type clears the value to "".
		if( value instanceof String )
			text = (String) value;

		else if( value instanceof Boolean )
		{
			Boolean b = (Boolean) value;
			if( b == true )
				text = "Y";
			else
				text = "N";
		}

		else if( value instanceof Date )
			text = DateUtil.getDatabaseStandard( (Date) value );

		else
			text = "";
		
		att.setTagValue( text );
		att.save( model.context.getAnyConnection() );
	}

	public
	boolean isBlank()
	{
		return( att == null || NString.blank( att.getTagValue() ) );
	}

	// KEY TYPES ////////////////////////////////////////////////////////////////////////////////////

	public
	boolean isYesNo()
	{
		return key == null ? false : key.isYesNo();
	}

	public
	boolean isCombo()
	{
		return key == null ? false : key.isCombo();
	}

	public
	boolean isText()
	{
		return key == null ? false : key.isText();
	}

	public
	boolean isDate()
	{
		return key == null ? false : key.isDate();
	}

	public
	boolean isLargeText()
	{
		return key == null ? false : key.isLargeText();
	}
}
