// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

/** Cell of a percentage held in percent units (5 is 5%). */
public class PercentEditor extends NumberEditor {
	@Override
	protected String getPattern() {
		return "#,##0.00'%'";
	}
}
