/*
 * Holds the detail view result as named children of the inherited root XML node: the sell and
 * earnings percentage differences as decimal strings, and a table node filled by TableData.save.
 * Getters read the same node names back, returning the percentages formatted through Styles and
 * the table rebuilt from its node.
 */
package ingen.oasis.invoices.tile.summarygoal.snapshot;

import ingen.oasis.core.awi.data.TableData;
import ingen.oasis.core.reportTile.resultdata.MetricResultData;

import istad.math.BDMath;
import istad.print.Styles;

import java.math.BigDecimal;

import norian.xml.doc.IXMLNode;

public class DetailViewData extends MetricResultData {
	/**
	 * Setters and getters must share these node names, or values written cannot be read back.
	 */
	private static final String TOTAL_EARNINGS_DIFF = "totalEarningsDiff";
	private static final String TOTAL_SELL_DIFF = "totalSellDiff";
	private static final String TABLE = "tableData";

	public DetailViewData(String snapShotRawData) {
		super(snapShotRawData);
	}

	public DetailViewData() {
	}

	public void setTotalSellPricePercentDifference(BigDecimal totalSellPriceDiff){		
		getRootNode().addNew(TOTAL_SELL_DIFF, totalSellPriceDiff.toString());
	}

	public void setTotalEarningPercentDifference(BigDecimal totalEarningsDiff){		
		getRootNode().addNew(TOTAL_EARNINGS_DIFF, totalEarningsDiff.toString());
	}

	public void setTableData(TableData tableData){
		// The child is added unnamed and then named, before TableData.save fills it.
		IXMLNode tableDataNode = getRootNode().addNew();
		tableDataNode.setNodeName(TABLE);
		tableData.save(tableDataNode);
	}

	public String getTotalEarningsDiff(){
		BigDecimal percentage =  BDMath.convert(getRootNode().getNodeValueAtPath(TOTAL_EARNINGS_DIFF));
		return getPercentFormat(percentage);
	}

	public String getTotalSalesDiff(){
		BigDecimal percentage = BDMath.convert(getRootNode().getNodeValueAtPath(TOTAL_SELL_DIFF));
		return getPercentFormat(percentage);
	}

	public TableData getTableData(){
		return new TableData(getRootNode().getNodeAtPath(TABLE));
	}

	private String getPercentFormat(BigDecimal decimal) {
		return Styles.getInstance().PFormat(decimal);
	}
		
}
