/*
 * Holds one report row of sales and earnings keyed by content, year, month, manufacturer and
 * distributor, and merges rows that share a key. The ResultSet constructors read a fixed column
 * order: year, month, manufacturer ID, distributor ID, sales, earnings, count, audit state,
 * last-update date. During loading, both IDs are replaced by the grandparent manufacturer and the
 * parent company's distributor, so rows from related companies can produce the same key. getKey or
 * getNoContentKey supplies the grouping key, and add folds a matching tuple's amounts into this
 * one.
 */
package ingen.oasis.invoices.awi.reports.pat_aging.sum;

import istad.chs.UserContext;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import norian.math.BDMath;
import norian.util.NString;

public class Tuple
{
	String strContent;
	int nYear, nMonth;
	String strManufacturerID, strDistributorID;
	
	BigDecimal bdSales, bdEarnings;
	int nCount;
	String strAuditState;
	Date dateLastUpdate;

	public Tuple()
	{
		super();
	}

	/**
	 * Reads columns 1 to 9 of the current row in the order shown. Each row also triggers one
	 * manufacturer lookup and up to two distributor lookups through the factories, and their
	 * SQLException propagates.
	 */
	public Tuple( UserContext context, String strContent, ResultSet rset ) throws SQLException
	{
		this.strContent = strContent;
		
		int nCol = 1;
		nYear = rset.getInt( nCol++ );
		nMonth = rset.getInt( nCol++ );
		strManufacturerID = getGrandParentManufacturerID( context, rset.getString( nCol++ ) );
		strDistributorID = getParentDistributorID( context, rset.getString( nCol++ ) );
		bdSales = rset.getBigDecimal( nCol++ );
		bdEarnings = rset.getBigDecimal( nCol++ );
		nCount = rset.getInt( nCol++ );
		strAuditState = rset.getString( nCol++ );
		dateLastUpdate = rset.getDate( nCol++ );
	}
	
	public Tuple( BigDecimal bdSales, BigDecimal bdEarnings )
	{
		this.bdSales = bdSales;
		this.bdEarnings = bdEarnings;
	}

	/**
	 * Uses the same column layout as the other ResultSet constructor but takes sales and earnings
	 * from the arguments. After the two ID reads nCol is 5, so the skip moves it to 7 for the
	 * count.
	 */
	public Tuple( UserContext context, String strContent, ResultSet rset, BigDecimal bdSales, BigDecimal bdEarnings ) throws SQLException
	{
		this.strContent = strContent;
		
		int nCol = 1;
		nYear = rset.getInt( nCol++ );
		nMonth = rset.getInt( nCol++ );
		strManufacturerID = getGrandParentManufacturerID( context, rset.getString( nCol++ ) );
		strDistributorID = getParentDistributorID( context, rset.getString( nCol++ ) );
		this.bdSales = bdSales;
		this.bdEarnings = bdEarnings;
		// skip the sales and earnings columns, the given values are used instead
		nCol+=2;
		nCount = rset.getInt( nCol++ );
		strAuditState = rset.getString( nCol++ );
		dateLastUpdate = rset.getDate( nCol++ );
	}

	public boolean isPass()
	{
		return NString.equals( strAuditState, "P" );
	}
	
	public boolean isFail()
	{
		return NString.equals( strAuditState, "F" );
	}

	/**
	 * Only the incoming sales are clamped, not this tuple's own. With 100 here and -20 incoming,
	 * sales stay 100, while incoming earnings of -20 still reduce the earnings total.
	 */
	public void add( Tuple se )
	{
		//	Non-positive sales values are counted as 0
		bdSales = BDMath.add( bdSales, BDMath.lessThanEqual( se.bdSales, BigDecimal.ZERO ) ? BigDecimal.ZERO : se.bdSales );
		bdEarnings = BDMath.add( bdEarnings, se.bdEarnings );
	}

	public String getKey()
	{
		// Joins the five fields with colons; a null content or ID appears as the text null.
		return strContent + ':' + nYear + ':' + nMonth + ':' + strManufacturerID + ':' + strDistributorID;
	}

	public String getNoContentKey()
	{
		// The leading empty string makes the expression string concatenation; without it nYear +
		// ':' would add the char value 58 to the year as an int.
		return "" + nYear + ':' + nMonth + ':' + strManufacturerID + ':' + strDistributorID;
	}

	/**
	 * When no grandparent manufacturer is found, the given ID is returned unchanged.
	 */
	final String getGrandParentManufacturerID( UserContext context, String strManufacturerID ) throws SQLException
	{
		CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance().getGrandParentManufacturer( context, strManufacturerID );
		if( mfg != null )
		{
			strManufacturerID = mfg.getManufacturerID();
		}
		
		return strManufacturerID;
	}
	
	/**
	 * Looks up the distributor, then looks up its parent company as a distributor ID. If either
	 * lookup returns null, the given ID is returned unchanged.
	 */
	final String getParentDistributorID( UserContext context, String strDistributorID ) throws SQLException
	{
		CHSC_DISTRIBUTORS dist = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, strDistributorID );
		if( dist != null )
		{
			CHSC_DISTRIBUTORS distP = CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor( context, dist.getParentCompany() );
			if( distP != null )
			{
				strDistributorID = distP.getDistributorID();
			}
		}
		
		return strDistributorID;
	}

	/**
	 * @return the sales
	 */
	public BigDecimal getSales()
	{
		return bdSales;
	}

	/**
	 * @return the earnings
	 */
	public BigDecimal getEarnings()
	{
		return bdEarnings;
	}

	/**
	 * @return the strContent
	 */
	public String getContent()
	{
		return strContent;
	}

	/**
	 * @param strContent the strContent to set
	 */
	public void setContent( String strContent )
	{
		this.strContent = strContent;
	}

	/**
	 * @return the nYear
	 */
	public int getYear()
	{
		return nYear;
	}

	/**
	 * @param nYear the nYear to set
	 */
	public void setYear( int nYear )
	{
		this.nYear = nYear;
	}

	/**
	 * @return the nMonth
	 */
	public int getMonth()
	{
		return nMonth;
	}

	/**
	 * @param nMonth the nMonth to set
	 */
	public void setMonth( int nMonth )
	{
		this.nMonth = nMonth;
	}

	/**
	 * @return the strManufacturerID
	 */
	public String getManufacturerID()
	{
		return strManufacturerID;
	}

	/**
	 * @param strManufacturerID the strManufacturerID to set
	 */
	public void setManufacturerID( String strManufacturerID )
	{
		this.strManufacturerID = strManufacturerID;
	}

	/**
	 * @return the strDistributorID
	 */
	public String getDistributorID()
	{
		return strDistributorID;
	}

	/**
	 * @param strDistributorID the strDistributorID to set
	 */
	public void setDistributorID( String strDistributorID )
	{
		this.strDistributorID = strDistributorID;
	}

	/**
	 * @return the lastUpdateDate
	 */
	public Date getLastUpdateDate()
	{
		return dateLastUpdate;
	}

}
