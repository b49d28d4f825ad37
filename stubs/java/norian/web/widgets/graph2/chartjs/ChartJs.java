// Stand-in for the host platform, written from its callers.
package norian.web.widgets.graph2.chartjs;

public class ChartJs {
}
