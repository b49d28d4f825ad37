// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model;

import java.util.ArrayList;
import java.util.List;

import norian.iui.graph.data.GraphNumber;

/** One series of a chart: its values, its labels and whether it starts hidden. */
public class GraphDataSet {
	private final List<GraphNumber> alData = new ArrayList<>();
	private List<String> alLabels = new ArrayList<>();
	private boolean bHidden;

	public void addGraphData(GraphNumber gn) {
		alData.add(gn);
	}

	public List<GraphNumber> getGraphData() {
		return alData;
	}

	public void setLabels(List<String> alLabels) {
		this.alLabels = alLabels;
	}

	public List<String> getLabels() {
		return alLabels;
	}

	public void setHidden(boolean b) {
		bHidden = b;
	}

	public boolean isHidden() {
		return bHidden;
	}
}
