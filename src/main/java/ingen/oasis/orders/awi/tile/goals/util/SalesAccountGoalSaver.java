/*
 * Collects the order goals whose previous sales are positive, dropping the rest. The list persists
 * across save calls until clearSavedGoals empties it. getSavedGoals returns that same list rather
 * than a copy.
 */
package ingen.oasis.orders.awi.tile.goals.util;

import ingen.oasis.orders.awi.tile.goals.OrderGoal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import norian.math.BDMath;
import norian.util.NString;

public class SalesAccountGoalSaver
{
	private List<OrderGoal> salesAccountWithPreviousSales = new ArrayList<OrderGoal>();
	
	public void save(OrderGoal salesAccountGoal)
	{
		// we don't need goals for sales accounts that don't have 
		// previous sales
		if(hasPreviousSales(salesAccountGoal.getPreviousSales()))
		{
			salesAccountWithPreviousSales.add(salesAccountGoal);
		}		
	}
	
	private boolean hasPreviousSales(String previousSales)
	{
		if(NString.isBlank(previousSales))
		{
			return false ;
		}
		
		// The blank check runs first. After conversion only a value strictly above zero counts, so
		// "0.00" or a negative amount is dropped.
		BigDecimal number = BDMath.convertFromDecimalFormat(previousSales);
		return number.compareTo(BigDecimal.ZERO) > 0;
	}
	
	public List<OrderGoal> getSavedGoals()
	{
		return salesAccountWithPreviousSales;
	}
	
	public void clearSavedGoals()
	{
		salesAccountWithPreviousSales.clear();
	}
}
