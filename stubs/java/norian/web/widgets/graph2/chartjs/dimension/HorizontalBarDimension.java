// Stand-in for the host platform, written from its callers.
package norian.web.widgets.graph2.chartjs.dimension;

import java.util.List;

import norian.iui.graph.model.ChartDimension;
import norian.iui.graph.model.GraphDataSet;

/** A horizontal bar chart's size: taller with more bars. */
public class HorizontalBarDimension extends ChartDimension {
	private final int nBars;

	public HorizontalBarDimension(List<GraphDataSet> alDataSets) {
		int n = 0;
		if (alDataSets != null) for (GraphDataSet ds : alDataSets) n = Math.max(n, ds.getGraphData().size());
		nBars = n;
	}

	@Override
	public int getHeight() {
		return Math.max(100, 40 + 30 * nBars);
	}

	@Override
	public int getWidth() {
		return 400;
	}
}
