package ingen.oasis.orders.awi.editor.model;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import java.math.BigDecimal;
import java.util.ArrayList;

import norian.math.BDMath;
import norian.util.NString;

/**
 *
 * a BOM Group is on the main ordering document
 * under bills of materials.   It has a name
 * and it contains one or more ITransactionSetRows.
 *
 *
 */
public class BOM_group {
	
	String			strName = "group";
	/**
	 * Stays -1 until setID is called.
	 */
	int				id = -1;
				
	
	ArrayList<ITransactionSetRow>		alRows = new ArrayList<ITransactionSetRow>();
	
	boolean			bShown = true;

	
	public BOM_group()
	{
		
	}
	
	public BOM_group(String strName)
	{
		this.strName = strName;
	}
	
	public void setName(String strName)
	{
		this.strName = strName;
	}
	
	/**
	 * 
	 * for UI effect in searching
	 * 
	 */
	public void setShown(boolean b)
	{
		bShown = b;
	}
	
	public boolean isShown()
	{
		return bShown; 
	}
	
	/**
	 * if blank, set to "(none)"
	 */
	public String getName()
	{
		// A blank name is overwritten in the field itself, so later calls and any direct reader of
		// strName see "(none)".
		if ( NString.blank(strName)) {
			strName = "(none)";
		}
		
		return strName;
	}
	
	public void setID(int nID)
	{
		id = nID; 
	}
	
	public int getID()
	{
		return id; 
	}
	
	public int getRowCount()
	{
		return alRows.size();
	}

	public void add(ITransactionSetRow row)
	{
		alRows.add(row);
	}
	
	public ArrayList<ITransactionSetRow> getRows()
	{
		// Returns the live list, so a caller's changes alter this group's rows and total.
		return alRows;
	}
	

	public ITransactionSetRow getRow(int n)
	{
		return alRows.get(n);
	}

    /**
     * true if the row counts toward the sell total:
     * parts, charges and lots.
     */
    public boolean isAddedInTotal(ITransactionSetRow row)
    {
    	// Rows that are none of these three kinds add nothing to getTotalSell.
    	return row.isPart() || row.isCharge() || row.isLot();
    }
    
    /**
     * Returns the sell total of the rows' Net Quantity times sell price.
     */
    public BigDecimal getTotalSell()
	{
    	BigDecimal	bd = BigDecimal.ZERO;
    	
    	for ( ITransactionSetRow row : alRows )
    	{
    		// skip rows that do not count toward the total
    		if ( this.isAddedInTotal(row) ) {
    			// A counted row adds net quantity times sell price; for example 3 at 2.50 adds
    			// 7.50 to the total.
    			BigDecimal	bdT = BDMath.multiply(row.getNetQuantity(),row.getSellPrice());
    			bd = BDMath.add(bd, bdT);
    		}
    	}
    	
    	return bd;
	}
}
