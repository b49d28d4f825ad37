/*
 * Holds one table row: an optional quote line and an optional order line. Getters prefer the quote
 * line and fall back to the order line. The releasing quantity starts as the order line's value
 * and can be edited.
 */
package ingen.oasis.orders.o2o.routines;

import ingen.oasis.o2o.IOrderLine;

import istad.chs.quotes.CHSC_QUOTELINE;

import java.math.BigDecimal;

public class CreateOrderFromQuote_model_row
{
	CHSC_QUOTELINE lineQ;
	IOrderLine lineO2O;
	BigDecimal bdReleasing;
	// Price level used for the quoted sell price
	int nLevel = 18;
	
	public CreateOrderFromQuote_model_row(CHSC_QUOTELINE lineQ, IOrderLine lineO2O)
	{
		this.lineQ = lineQ;
		this.lineO2O = lineO2O;
		// Rows without an order line start with a null releasing quantity.
		if (lineO2O != null) bdReleasing = lineO2O.getReleaseQuantity();
	}

	public BigDecimal getCOL_ORDERING()
	{
		if (lineO2O == null) return null;
		return lineO2O.getQuantity();
	}

	public BigDecimal getCOL_QUOTED()
	{
		if (lineQ == null) return null;
		return lineQ.getBaseQuantity();
	}

	public BigDecimal getCOL_RELEASING()
	{
		return bdReleasing;
	}

	public void setCOL_RELEASING(BigDecimal bd)
	{
		bdReleasing = bd;
	}

	public String getCOL_TYPE()
	{
		if (lineQ != null) return lineQ.getType();
		if (lineO2O != null) return lineO2O.getFixtureType();
		return "*** ERROR ***";
	}

	public String getCOL_PARTNUMBER()
	{
		if (lineQ != null) return lineQ.getPartNumber();
		if (lineO2O != null) return lineO2O.getCatalogNumber();
		return "*** ERROR ***";
	}

	public String getCOL_NOTES()
	{
		// With both lines, the row goes onto the new order. With only a quote line, it is left
		// off. With only an order line, the line is added even though the quote lacks it.
		if (lineQ != null)
		{
			if (lineO2O != null) return "Line will be on new order";
			return "Line not on order.";
		}
		if (lineO2O != null) return "Line added to order - not found on quote";
		return "*** ERROR ***";
	}

	public BigDecimal getCOL_SELLPRICE()
	{
		if (lineQ != null)
		{
			// The quoted sell price is read at price level nLevel. It is used in preference to the
			// document's sell price.
			return lineQ.getLevelPrice(nLevel);
		}
		if (lineO2O != null) return lineO2O.getSellPrice();
		return null;
	}
}
