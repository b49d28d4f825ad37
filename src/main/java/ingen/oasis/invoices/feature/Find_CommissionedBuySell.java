/*
 * Search condition that offers Commissioned, Sell and Buy checkboxes and turns their state into
 * three things: an OR-ed SQL test on a BuySell column, a readable summary, and an XML string that
 * can restore the boxes. In distributor mode the Commissioned box is not shown, and setValue and
 * getValue both force it to false, so a stored true cannot select it there. getQuery and getVisual
 * return null when no box is selected.
 */
package ingen.oasis.invoices.feature;

import ingen.oasis.core.find.Condition;

import istad.chs.specialization.Specialization;
import istad.util.PreferencesXML;
import istad.util.StringExtras;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;

/**
 * Find condition on the commissioned / sell / buy type of a transaction
 *
 */
public class Find_CommissionedBuySell extends Condition
{
	/**
	 * Internal checkboxes
	 */
	private JCheckBox cbCommissioned;
	private JCheckBox cbSell;
	private JCheckBox cbBuy;
	

	/**
	 * Creates the commissioned, sell and buy checkboxes
	 */
	public Find_CommissionedBuySell()
	{
		super();

		this.cbCommissioned = new JCheckBox();
		this.cbSell = new JCheckBox();
		this.cbBuy = new JCheckBox();
		
		setCaption( "CommissionedBuySell" );
		setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ));
		
		this.cbCommissioned.setText( "Commissioned" );
		if( !Specialization.getApplication().isDistributor() )
			add( this.cbCommissioned );
		this.cbSell.setText( "Sell" );
		add( this.cbSell );
		this.cbBuy.setText( "Buy" );
		add( this.cbBuy );
	}
	
	public void setValue( String strValue )
	{
		PreferencesXML xml = new PreferencesXML();
		xml.setXML( strValue );
		
		if( Specialization.getApplication().isDistributor() )
			this.cbCommissioned.setSelected(false);
		else
			this.cbCommissioned.setSelected( xml.get( "cbCommissioned", false ));
		this.cbSell.setSelected( xml.get( "cbSell", false ));
		this.cbBuy.setSelected( xml.get( "cbBuy", false ));
	}

	public String getValue()
	{
		PreferencesXML xml = new PreferencesXML();

		if( Specialization.getApplication().isDistributor() )
			xml.set( "cbCommissioned", false );
		else
			xml.set( "cbCommissioned", this.cbCommissioned.isSelected());
		// These key names must match those read in setValue for a saved condition to round-trip.
		xml.set( "cbSell", this.cbSell.isSelected());
		xml.set( "cbBuy", this.cbBuy.isSelected());
		
		return xml.getXML();
	}
	
	/**
	 * Builds the SQL condition, with $T replaced by the table alias
	 */
	public String getQuery( String strAlias )
	{
		String strQuery = null;
		
		// Each selected box appends one test joined by OR; for example Sell and Buy with alias "I"
		// give "(I.BuySell IN ('X', 'Y') OR I.BuySell IN ('Q', 'R'))".
		if( this.cbCommissioned.isSelected() )
		{
			if( strQuery != null )
				strQuery += " OR ";
			else
				strQuery = "";
			// A null or empty BuySell, or 'N', counts as commissioned.
			strQuery += "($T.BuySell IS NULL OR $T.BuySell IN ('', 'N'))";
		}
		if( this.cbSell.isSelected() )
		{
			if( strQuery != null )
				strQuery += " OR ";
			else
				strQuery = "";
			strQuery += "$T.BuySell IN ('X', 'Y')";
		}
		if( this.cbBuy.isSelected() )
		{
			if( strQuery != null )
				strQuery += " OR ";
			else
				strQuery = "";
			strQuery += "$T.BuySell IN ('Q', 'R')";
		}				
		// Wrapping in parentheses lets the OR group be combined with other conditions without
		// changing its meaning.
		if( strQuery != null )
			strQuery = "(" + strQuery + ")";

		if( !StringExtras.isBlankNULL( strQuery ))
			strQuery = StringExtras.replaceAll( strQuery, "$T", strAlias );

		return strQuery;
	}
	
	public String getVisual()
	{
		String strVisual = null;
		
		// Labels are joined by single spaces in the fixed order Commissioned, Sell, Buy, e.g.
		// "Sell Buy".
		if( this.cbCommissioned.isSelected() )
		{
			if( strVisual != null )
				strVisual +=" ";
			else
				strVisual = "";
			strVisual += "Commissioned";
		}
		if( this.cbSell.isSelected() )
		{
			if( strVisual != null )
				strVisual += " ";
			else
				strVisual = "";
			strVisual += "Sell";
		}
		if( this.cbBuy.isSelected() )
		{
			if( strVisual != null )
				strVisual += " ";
			else
				strVisual = "";
			strVisual += "Buy"; 
		}				
		return strVisual;
	}

}
