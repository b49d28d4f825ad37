// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

/** Cell of an amount of money, two decimals. */
public class CurrencyEditor extends NumberEditor {
	@Override
	protected String getPattern() {
		return "#,##0.00";
	}
}
