// Stand-in for the host platform, written from its callers.
package norian.iui.graph.data;

import java.awt.Color;
import java.math.BigDecimal;

/** One value of a chart and its colour. */
public class GraphNumber {
	private final BigDecimal bd;
	private final Color color;

	public GraphNumber(BigDecimal bd, Color color) {
		this.bd = bd;
		this.color = color;
	}

	public BigDecimal getValue() {
		return bd;
	}

	public Color getColor() {
		return color;
	}
}
