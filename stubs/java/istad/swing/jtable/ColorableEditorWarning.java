// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.awt.Color;

/** A cell value shown with its own colors and tool tip (e.g. a warning), by the editors' renderers. */
public class ColorableEditorWarning {
	private Object value;
	private Color bg;
	private Color fg;
	private String strToolTip;

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setRendererBG(Color c) {
		bg = c;
	}

	public Color getRendererBG() {
		return bg;
	}

	public void setRendererFG(Color c) {
		fg = c;
	}

	public Color getRendererFG() {
		return fg;
	}

	public void setToolTipText(String str) {
		strToolTip = str;
	}

	public String getToolTipText() {
		return strToolTip;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
