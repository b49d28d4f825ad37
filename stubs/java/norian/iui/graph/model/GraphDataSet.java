// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model;

public class GraphDataSet {
}
