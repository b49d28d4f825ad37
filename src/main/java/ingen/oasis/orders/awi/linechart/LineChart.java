/*
 * Holds the data for a line chart that the graph library draws through the IGraphModel interface:
 * a title, a lazily created list of data sets and a list of x-axis labels. The type is fixed as
 * LINE, there is no legend, and y values are shown as currency. The size depends on the bMobile
 * flag.
 */
package ingen.oasis.orders.awi.linechart;

import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.GraphType;
import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;
import norian.iui.graph.model.IGraphModel;
import norian.iui.graph.model.legend.Legend;
import norian.iui.graph.options.GraphOption;
import norian.iui.graph.options.GraphOptions;

public class LineChart implements IGraphModel {

	String strChartName = "";
	List<GraphDataSet> alDataSets;
	List<String> alXAxisLabels;
	
	private boolean bMobile;

	
	
	public String getName() { 	return strChartName; }
	public void setChartTitle( final String str ) { strChartName = str; }
		

	@Override
	public GraphType getGraphType() {
		return GraphType.LINE;
	}

	@Override
	public ChartDimension getDimensions() {
		
		// When bMobile is set the chart gets a 30 by 80 area; otherwise it gets 80 by 400.
		if( bMobile ) {
			return new ChartDimension() {
				public int getHeight() { 	return 30; }
				public int getWidth() { return 80; }				
			};
		}
		
		return new ChartDimension() {
			public int getHeight() { 	return 80; }
			public int getWidth() { return 400; }
		};
	}
	
	@Override
	public List<GraphDataSet> getDataSets() {	return alDataSets; }

	
	public void addDataset( GraphDataSet dataSet ) {
		
		// The list is created on the first add, so getDataSets returns null until a data set has
		// been added.
		if( alDataSets == null ) alDataSets = new ArrayList<>();
		alDataSets.add( dataSet );		
	}
	
	@Override
	public Legend getLegend() { return null; }

	@Override
	public List<String> getDataLabels() {
		// Creates an empty list on demand, so callers never get null here.
		if( alXAxisLabels == null ) alXAxisLabels = new ArrayList<>();
		return alXAxisLabels;
	}
	
	
	public void setXAxisLabels( List<String> listValues ) {
		
		// Replaces any earlier labels with a new list holding the same elements; a null argument
		// throws NullPointerException.
		alXAxisLabels = new ArrayList<>();
		
		for( String strValue : listValues ) alXAxisLabels.add( strValue );
	}

	
	@Override
	public GraphOptions getOptions() {
		
		GraphOptions options = new GraphOptions();
		options.setOption(GraphOption.LABELS_CURRENCY, "y");

		return options;
	}
	
}
