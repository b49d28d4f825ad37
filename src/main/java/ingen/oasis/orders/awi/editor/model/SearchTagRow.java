package ingen.oasis.orders.awi.editor.model;

import istad.chs.orders.CHSC_PO_ATTACHMENTS;
import istad.chs.supervisor.CHSC_ATTACHMENT_KEYS;

import java.sql.SQLException;
import java.util.Date;

import norian.util.DateUtil;
import norian.util.NString;

/**
 * this is the model for a row of the table that gets edited.
 * The [user] keys, and the database may not be currently
 * in sync about the existence of certain tags in the 
 * table.
 * 
 * If there is an 'att' of CHSC_PO_ATTACHMENTS then we show its
 * values.
 * Sometimes all we have though is a 'key', which is the user-defined
 * description of the tag.
 * 
 */
public class SearchTagRow {
	
	/**
	 * A row holds an attachment, whose key may be null, or a key without an attachment; at least
	 * one of the two is set.
	 */
	SearchTags_model  			model;
	
	CHSC_ATTACHMENT_KEYS		key; // like "Output Format"
	CHSC_PO_ATTACHMENTS         att; // may not be there because we haven't saved it

	
	public SearchTagRow(SearchTags_model model, CHSC_PO_ATTACHMENTS att)
	{
		this.model = model;
		this.att = att;
		
		// may be null if a key was deleted but the attachment left behind
		key = model.hmKeys.get(att.getTagKey());
			
	}

	public SearchTagRow(SearchTags_model model, CHSC_ATTACHMENT_KEYS key)
	{
		this.model = model;
		this.key = key;
	}


	public String		getRowString()
	{
		String str;
		
		// not in the PO yet
		if ( att == null ) {
			// att is null only for rows built from a key, so key is set here.
			str = key.getKeyName() + ":";
		} else {
			str = att.getTagKey() + ": " + att.getTagValue();
		}
		
		return str;
	}
	
	public String		getRowKey()
	{
		// Falls back to the attachment's stored key when that key's definition no longer exists.
		return  (key == null) ?  att.getTagKey() : key.getKeyName();
	}
	
	public String		getRowValue()
	{

		if  ( att == null || NString.isBlank( att.getTagValue() ) ) {
		    	return "-";
		}
		
		return att.getTagValue();
	}
	
	/**
	 * Store the value as a database string in the attachment
	 * and save it, creating the attachment if needed.
	 */
	public void setValue(Object o)  throws SQLException
	{
		// no attachment yet, so create one for this key
		if ( att == null ) {
			att = (CHSC_PO_ATTACHMENTS)model.ts.getCustomerPO().newAttachment(model.context);
		    att.setTagKey(key.getKeyName());
		} 
		
		// otherwise, set the value properly in there
		String str;
		
		// Booleans are stored as "Y" or "N" and dates in database standard form; any other type,
		// including null, stores an empty string.
		if ( o instanceof String ) {
			str = (String)o;
		} else if ( o instanceof Boolean) {
			Boolean	b = (Boolean)o;
			if ( b ) {
				str = "Y";
			} else {
				str = "N";
			}
		} else if ( o instanceof Date ) {
			str = DateUtil.getDatabaseStandard((Date)o);
		} else {
			str = "";
		}
		
		att.setTagValue(str);
		
		// Each call saves at once, with no separate commit step in this model.
		att.save(model.context.getAnyConnection());
	}

	/**
	 * check to see if a blank or null is in there
	 * Null will be replaced with "-" on display.
	 */
	public boolean   isBlank()
	{
		return att == null ||  NString.blank(att.getTagValue());
	}
	
	/**
	 * does the key indicate that this should be
	 * displayed as a Yes/No radio button
	 * 
	 */
	public boolean	isYesNo()
	{
		// A row whose key definition is gone reports false for every editor type.
		return ( key == null ) ? false : key.isYesNo();
	}
	
	public boolean	isCombo()
	{
		return ( key == null ) ? false : key.isCombo();
	}

	public boolean	isText()
	{
		return ( key == null ) ? false : key.isText();
	}


	public boolean	isDate()
	{
		return ( key == null ) ? false : key.isDate();
	}
	
	
	/**
	 * large text vs. normal text String 
	 * or number or money whatever
	 */
	public boolean	isLargeText()
	{
		return ( key == null ) ? false : key.isLargeText();
	}
	
	
}
