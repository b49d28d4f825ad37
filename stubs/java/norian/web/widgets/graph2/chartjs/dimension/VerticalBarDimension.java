// Stand-in for the host platform, written from its callers.
package norian.web.widgets.graph2.chartjs.dimension;

import java.util.List;

import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;

/** A vertical bar chart's size: wider with more bars. */
public class VerticalBarDimension extends ChartDimension {
	private final int nBars;

	public VerticalBarDimension(List<GraphDataSet> alDataSets) {
		int n = 0;
		if (alDataSets != null) for (GraphDataSet ds : alDataSets) n = Math.max(n, ds.getGraphData().size());
		nBars = n;
	}

	@Override
	public int getHeight() {
		return 200;
	}

	@Override
	public int getWidth() {
		return Math.max(200, 40 + 40 * nBars);
	}
}
