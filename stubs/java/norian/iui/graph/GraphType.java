// Stand-in for the host platform, written from its callers.
package norian.iui.graph;

/** Kinds of chart, with the Chart.js type that draws them. */
public enum GraphType {
	VERTICAL_BAR("bar"), HORIZONTAL_BAR("bar"), LINE("line"), MIX_DONUT("doughnut");

	private final String strChartJsType;

	GraphType(String strChartJsType) {
		this.strChartJsType = strChartJsType;
	}

	public String getChartJsType() {
		return strChartJsType;
	}
}
