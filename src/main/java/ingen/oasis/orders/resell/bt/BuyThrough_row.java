/*
 * Wraps one transaction set row with the buy-through dialog's own state: whether it is ticked, and
 * the agent cost to apply when the purchase is placed. setSelected fills the agent cost from the
 * shared markup field when a row is ticked without one, and clears it when the row is unticked.
 * setRepBuy lets the table override the computed value.
 */
package ingen.oasis.orders.resell.bt;

import ingen.oasis.interapp.orders.ITransactionSetRow;

import istad.math.Constants;
import istad.swing.LabeledNumberField;

import java.math.BigDecimal;

public class BuyThrough_row 
{
	ITransactionSetRow tsr;
	
	boolean bSelectable;
	boolean bSelected;
	/**
	 * Agent cost: null until computed or entered, and reset to null on deselect.
	 */
	BigDecimal bdRepBuy;
	
	// ===========================================================================================
	// constructor
	// ===========================================================================================
	
	public BuyThrough_row (ITransactionSetRow tsr) 
	{
		this.tsr   = tsr;
		bSelectable = true;
	}
	
	// ===========================================================================================
	// isSelectable * return true is the row is selectable
	// ===========================================================================================
	
	public boolean isSelectable()
	{
		return bSelectable;
	}
	
	// ===========================================================================================
	// setSelectable * set the row to be selectable
	// ===========================================================================================
	
	public void setSelectable(boolean b)
	{
		bSelectable = b;
	}
	
	// ===========================================================================================
	// isSelected * return true is the row is selected
	// ===========================================================================================
	
	public boolean isSelected()
	{
		return bSelected;
	}
	
	// ===========================================================================================
	// setSelected * set the row to be selected or unselected
	// ===========================================================================================
	
	public void setSelected(boolean b, LabeledNumberField tf)
	{
		bSelected = b;
		
		// Computed only when ticking a row with no agent cost or a zero one, so a hand-entered
		// value is kept. With an empty markup field, the cost stays as it was.
		if ( b && (bdRepBuy == null || bdRepBuy.doubleValue() == 0) )
		{
			BigDecimal bdOperand = tf.getBigDecimalValue();
			
			if ( bdOperand != null )
			{
				// A markup of 100 or more is read as a percent: the buy price times the operand,
				// divided by Constants.bd100 and rounded half up at the scale of the product.
				if ( bdOperand.doubleValue() >= 100)
				{
					bdRepBuy = tsr.getBuyPrice().multiply(bdOperand).divide(Constants.bd100, BigDecimal.ROUND_HALF_UP);
				}
				else if ( bdOperand.doubleValue() >= 2 )
				{
					// Between 2 and 100, the buy price is divided by Constants.bd100 minus the
					// operand, times Constants.bdP100, and rounded half even to two decimals.
					BigDecimal bdTemp = Constants.bd100.subtract(bdOperand).multiply(Constants.bdP100);
					
					bdRepBuy = tsr.getBuyPrice().divide(bdTemp, 2, BigDecimal.ROUND_HALF_EVEN);
				}
				else
				{
					// Below 2 the operand is a plain multiplier: a buy of 100.00 with the default
					// 1.1 gives 110.000.
					bdRepBuy = tsr.getBuyPrice().multiply(bdOperand);
				}
			}
		}
		else if ( !b )
		{
			// Unticking drops the agent cost, including one typed by hand.
			bdRepBuy = null;
		}
	}
	
	// ===========================================================================================
	// getRepBuy * return the representative buy amount
	// ===========================================================================================
	
	public BigDecimal getRepBuy()
	{
		return bdRepBuy;
	}
	
	// ===========================================================================================
	// setRepBuy * set the representative buy amount
	// ===========================================================================================
	
	public void setRepBuy(BigDecimal bd)
	{
		bdRepBuy = bd;
	}
	
	// ===========================================================================================
	// getTSR * the line item of the transaction set
	// ===========================================================================================
	
	public ITransactionSetRow getTSR ()
	{
		return tsr;
	}
}
