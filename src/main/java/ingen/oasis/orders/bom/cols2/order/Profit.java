/*
 * Column labelled Profit for a row's margin: it displays the margin through Styles.CFormat, parses
 * edits back to BigDecimal, shows negative margins in the negative-price colour and marks values
 * that differ from the old margin.
 */
package ingen.oasis.orders.bom.cols2.order;

import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.orders.bom.BOM_data;

import istad.sql.DBObject;

import java.awt.Color;
import java.math.BigDecimal;

public class Profit extends OrderColumnBase
	{
	public Profit()
		{
		}

	public String getName()
		{
		return("Profit");
		}

	public int getType()
		{
		return(TYPE_TEXT_RIGHT);
		}

	public String getValue(BOM_data d, ITransactionSetRow t, DBObject cell)
		{
		String str = istad.print.Styles.getInstance().CFormat(t.getMargin());
		return(str);
		}

	public void setValue(BOM_data d, ITransactionSetRow t, DBObject cell, String strNew)
		{
		BigDecimal bdOld = t.getMargin();
		BigDecimal bdNew = istad.math.BDMath.convert(strNew);
		// The margin is written only when BDMath.equal reports a difference from the current
		// value.
		if (!istad.math.BDMath.equal(bdOld, bdNew))
			{
			t.setMargin(bdNew);
			}
		}

	public Color getForeground(ITransactionSetRow t, DBObject cell)
		{
		if (istad.math.BDMath.isNegative(t.getMargin()))
			{
			return(ingen.oasis.orders.bom.cols2.Util.getNegativePriceColor());
			}
		return(null);
		}

	public Color getBackground(ITransactionSetRow t, DBObject cell)
		{
		Color color = null;
		if (t.isPart())
			{
			color = ingen.oasis.orders.bom.cols2.Util.isDifferentColor(t, t.getMargin(), t.getMarginOld());
			}
		return(color);
		}

	public boolean isEditable(ITransactionSetRow t, DBObject cell)
		{
		// Drawings rows are never editable here; every other row falls back to the base class
		// rule.
		if (t.isDrawings())
			{
			return(false);
			}
		return(super.isEditable(t, cell));
		}

	public String getTooltip(ITransactionSetRow t, DBObject cell)
		{
		String str = null;
		// Unlike getBackground, this comparison is not limited to part rows.
		if (ingen.oasis.orders.bom.cols2.Util.isDifferent(t, t.getMargin(), t.getMarginOld()))
			{
			str = "was " + t.getMarginOld();
			}
		return(str);
		}

	}
