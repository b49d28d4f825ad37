/*
 * Holds the tile view's total sales as a "totalSales" child of the inherited root XML node,
 * written as a decimal string and converted back to BigDecimal on read.
 */
package ingen.oasis.invoices.tile.summarygoal.snapshot;

import ingen.oasis.core.reportTile.resultdata.MetricResultData;

import java.math.BigDecimal;

import norian.math.BDMath;

public class TileViewData extends MetricResultData{

	public TileViewData(String snapShotRawData) {
		super(snapShotRawData);
	}

	public TileViewData() {
	}

	public void setTotalSales(BigDecimal totalSellPrice){
		getRootNode().addNew("totalSales", totalSellPrice.toString());
	}

	public  BigDecimal getTotalSales(){
		return BDMath.convert(getRootNode().getNodeValueAtPath("totalSales"));
	}
}
