// Stand-in for the host platform, written from its callers.
package norian.iui.graph.options;

public class GraphOptions {
}
