// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model;

import java.util.List;

import norian.iui.graph.GraphType;
import norian.iui.graph.model.legend.Legend;
import norian.iui.graph.options.GraphOptions;

/** What a chart shows: its series, the labels along the axis, options and size. */
public interface IGraphModel {
	String getName();

	GraphType getGraphType();

	List<GraphDataSet> getDataSets();

	List<String> getDataLabels();

	GraphOptions getOptions();

	ChartDimension getDimensions();

	Legend getLegend();
}
