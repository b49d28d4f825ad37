/*
 * Adds line-chart helpers to GraphDataSet: values become GraphNumber points in one colour, and a
 * single label names the line.
 */
package ingen.oasis.orders.awi.linechart;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.data.GraphNumber;
import norian.iui.graph.model.GraphDataSet;

public class LineChartLine extends GraphDataSet {

	
	/**
	 * Adds the points in list order, then sets the label; an empty list still sets the label.
	 */
	public void addLineData( List<BigDecimal> alLineValues, Color color, String strLineLabel ) {
		
		for( BigDecimal bdLineValue : alLineValues ) {
			addLineDataPoint( bdLineValue, color );						
		}	
		addLineLabel( strLineLabel );
	}

	
	public void addLineDataPoint( BigDecimal bdLineValue, Color color ) {
		
		GraphNumber gn = new GraphNumber( bdLineValue, color );
		addGraphData( gn );
	}
	
	
	/**
	 * Replaces any existing labels with a one-element list, so the last call wins.
	 */
	public void addLineLabel( String str ) {
		List<String> lineLabel = new ArrayList<>();
		lineLabel.add(str);
		setLabels( lineLabel );
	}
}
