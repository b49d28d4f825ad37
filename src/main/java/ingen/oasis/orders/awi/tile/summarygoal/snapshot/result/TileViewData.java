/*
 * Keeps a summary goal tile's total sales in the snapshot's root XML node under the "totalSales"
 * key, written as BigDecimal text and read back through BDMath.convert.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot.result;

import ingen.oasis.core.reportTile.resultdata.MetricResultData;

import java.math.BigDecimal;

import norian.math.BDMath;

public class TileViewData
extends MetricResultData
{

	public TileViewData(String snapShotRawData)
	{
		super(snapShotRawData);
	}

	public TileViewData()
	{
		super();
	}
	
	public void setTotalSales(BigDecimal totalSellPrice)
	{
		this.getRootNode().addNew("totalSales",totalSellPrice.toString());
	}
	
	public BigDecimal getTotalSales()
	{
		return BDMath.convert(this.getRootNode().getNodeValueAtPath("totalSales"));
	}
}
