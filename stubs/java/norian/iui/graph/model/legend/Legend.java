// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model.legend;

/** A chart's legend. */
public class Legend {
}
