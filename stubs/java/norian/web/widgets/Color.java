// Stand-in for the host platform, written from its callers.
package norian.web.widgets;

/** A colour for web pages. */
public class Color {
	public static final Color yellow = new Color(255, 255, 0);
	public static final Color red = new Color(255, 0, 0);
	public static final Color blue = new Color(0, 0, 255);
	public static final Color Orange = new Color(255, 165, 0);

	private final int r, g, b;

	public Color(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public Color(java.awt.Color c) {
		this(c.getRed(), c.getGreen(), c.getBlue());
	}

	/** As CSS: #rrggbb. */
	public String getStyleColor() {
		return String.format("#%02x%02x%02x", r, g, b);
	}
}
