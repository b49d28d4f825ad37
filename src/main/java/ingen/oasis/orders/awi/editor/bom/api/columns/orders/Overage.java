/*
 * Formats a row's overage as a currency cell and writes edits back to it. getCellValue fills the
 * cell's JSON object with the value. Non-split rows are shaded read-only once the customer order
 * is transmitted, and negative amounts get a negative-price foreground. The background compares
 * split lines with their parent, or, for non-split parts, the current overage with the old one.
 * setCellValue accepts edits under the same split-or-untransmitted rule, and a "?" typed on a
 * split recomputes its overage from the parent.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns.orders;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;

import istad.chs.UserContext;
import istad.math.BDMath;
import istad.util.StringExtras;

import java.math.BigDecimal;

import norian.json.JObject;

public class Overage extends OrderColumnDefinition
{
	public Overage()
		{
	}

	@Override
	public String getName()
		{
		return "Overage";
		}
	@Override
	public int getDefaultWidth()
		{
		return 100;
		}
	@Override
	public String getColumnType()
		{
		return "Currency";
		}
	@Override
	public void getCellValue(UserContext context, JObject jo, ITransactionSetRow row, boolean bIncludeAnnotations)
		{
		jo.set("value", OrderColumnDefinition.styles.CFormat(row.getOverage()));
		if (!row.isSplit() && row.getTransactionSet().isCustomerOrderTransmitted())
			{
			jo.set("editable","N");
			jo.set("background","#F4F4F4");
			}
		if ( BDMath.isNegative(row.getOverage()) )
			jo.set("foreground", Util.getNegativePriceColor());

		// Color the overage if it is different from the old overage
		//
		if ( row.isPart() )
			if ( row.isSplit() )
				{
				ITransactionSetRow rowP = row.getParentRow();
				if ( rowP != null )
					{
					// The parent total is overage times net quantity, rounded to 2 places; e.g.
					// 1.25 × 4 gives 5.00. A null total, or one of zero or less, skips the split
					// comparison.
					BigDecimal bdSell = BDMath.multiply(rowP.getOverage(), rowP.getNetQuantity(rowP.getQuantity()), 2);
					if ( bdSell != null )
						{
						double dSell = bdSell.doubleValue();
						if ( dSell > 0 )
							{
							BigDecimal bdSum = BigDecimal.ZERO;
							// Sums the same product over every split of the parent. With a parent
							// total of 5.00 and splits of 2.00 + 2.50 = 4.50, the sum is less and
							// the not-enough colour is used.
							for (ITransactionSetRow rowS : rowP.getSplits())
								{
								BigDecimal bdSellS = BDMath.multiply(rowS.getOverage(), rowS.getNetQuantity(rowS.getQuantity()), 2);
								bdSum = BDMath.add(bdSum, bdSellS);
								}
							double dSum = bdSum.doubleValue();
							// A zero sum means no split carries overage yet, so no colour is
							// applied.
							if ( dSum != 0.0 )
								if ( dSell != dSum )
									if ( dSum < dSell )
										{
										jo.set("background", Util.getAmountNotEnoughColor());
										jo.set("tooltip", "Overage on split lines is less than the parent line.");
										}
									else if ( dSum > dSell )
										{
										jo.set("background", Util.getAmountTooMuch());
										jo.set("tooltip", "Overage on split lines is MORE than the parent line.");
										}
							}
						}
					}
				}
			else if ( Util.isDifferent(row, row.getOverage(), row.getOverageOld()) )
				{
				jo.set("background", Util.isDifferentColor(row, row.getOverage(), row.getOverageOld()));
				}

		// Drawing and rebate rows are locked whatever the transmission state.
		if ( row.isDrawings() || row.isRebate() )
			jo.set("editable","N");
		}
	@Override
	public void setCellValue(ITransactionSetRow row, String strNew)
		{
		if (row.isSplit() || !row.getTransactionSet().isCustomerOrderTransmitted())
			{
			BigDecimal bdOld = row.getOverage();
			BigDecimal bdNew = BDMath.convert(strNew);
			if ( row.isSplit() && StringExtras.isEqualNULL(strNew, "?") )
				{
				ITransactionSetRow rowParent = row.getParentRow();
				double dParentLine = 0.0;
				// If the parent lacks either value or has a zero sell price, the ratio stays 0 and
				// the split gets zero overage.
				if ( rowParent.getOverage() != null && rowParent.getSellPrice() != null && rowParent.getSellPrice().signum() != 0 )
					dParentLine = rowParent.getOverage().doubleValue() / rowParent.getSellPrice().doubleValue();
				BigDecimal bdSell = row.getSellPrice();
				BigDecimal bdOverage = BDMath.multiply(row.getSellPrice(), new BigDecimal(dParentLine));
				row.setNetPrice(BDMath.subtract(bdSell, bdOverage));
				row.setOverage(bdOverage);
				}
			else if ( !BDMath.equal(bdOld, bdNew) )
				row.setOverage(bdNew);
			}
		}
}
