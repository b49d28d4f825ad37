// Stand-in for the host platform, written from its callers.
package norian.iui.table2.tabledata;

/** Shows a cell value (on a scale of 100) as percent text. */
public class Percent {
	public String getValue(Object value) {
		if (value == null) return "";
		java.math.BigDecimal bd = value instanceof java.math.BigDecimal ? (java.math.BigDecimal) value
				: norian.math.BDMath.convertFromDecimalFormat(value.toString());
		return new java.text.DecimalFormat("#,##0.00'%'").format(bd);
	}
}
