// Stand-in for the host platform, written from its callers.
package norian.iui.graph.model;

/** The size a chart is drawn at. */
public abstract class ChartDimension {
	public abstract int getHeight();

	public abstract int getWidth();
}
