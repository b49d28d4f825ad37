/*
 * Stores and reads the detail view of a summary goal snapshot as child nodes of the root XML node
 * inherited from MetricResultData. The setters add nodes for the sell-price and earnings percent
 * differences, kept as BigDecimal text, and a table node that the TableData saves itself into. The
 * getters read those nodes back: they convert the differences to BigDecimal and format them as
 * percent strings, and they wrap the table node in a new TableData.
 */
package ingen.oasis.orders.awi.tile.summarygoal.snapshot.result;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.reportTile.resultdata.MetricResultData;

import istad.math.BDMath;
import istad.print.Styles;

import java.math.BigDecimal;

import norian.xml.doc.IXMLNode;

public class DetailViewData
extends MetricResultData
{
	private static final String TOTAL_EARNINGS_DIFF = "totalEarningsDiff";
	private static final String TOTAL_SELL_DIFF = "totalSellDiff";
	private static final String TABLE = "tableData";

	public DetailViewData(String snapShotRawData)
	{
		super(snapShotRawData);
	}

	public DetailViewData()
	{
		super();
	}

	public void setTotalSellPricePercentDifference(BigDecimal totalSellPriceDiff)
	{
		this.getRootNode().addNew(TOTAL_SELL_DIFF,totalSellPriceDiff.toString());
	}

	public void setTotalEarningPercentDifference(BigDecimal totalEarningsDiff)
	{
		this.getRootNode().addNew(TOTAL_EARNINGS_DIFF,totalEarningsDiff.toString());
	}

	public void setTableData(TableData tableData)
	{
		// The node is added without a name and renamed before TableData writes into it, so that
		// getTableData can find it again at the TABLE path.
		IXMLNode tableDataNode = this.getRootNode().addNew();
		tableDataNode.setNodeName(TABLE);
		tableData.save(tableDataNode);
	}

	public String getTotalEarningsDiff()
	{
		BigDecimal percentage = BDMath.convert(this.getRootNode().getNodeValueAtPath(TOTAL_EARNINGS_DIFF));
		return this.getPercentFormat(percentage);
	}

	/**
	 * Reads the node written by setTotalSellPricePercentDifference, under the TOTAL_SELL_DIFF key.
	 */
	public String getTotalSalesDiff()
	{
		BigDecimal percentage = BDMath.convert(this.getRootNode().getNodeValueAtPath(TOTAL_SELL_DIFF));
		return this.getPercentFormat(percentage);
	}

	public TableData getTableData()
	{
		return new TableData(this.getRootNode().getNodeAtPath(TABLE));
	}
	
	private String getPercentFormat(BigDecimal decimal)
	{
		return Styles.getInstance().PFormat(decimal); 
	}
}
