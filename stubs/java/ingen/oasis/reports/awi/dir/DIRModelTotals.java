// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.awi.dir;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** The column totals of a drill-in grid, per column key and value key. */
public class DIRModelTotals {
	final Map<String, BigDecimal> totals = new LinkedHashMap<>();

	public DIRModelTotals(IDrillInReportModel model) {
		for (String c : model.getColumnKeys())
			for (String v : model.getValueKeys())
				for (String r : model.getRowKeys()) {
					BigDecimal bd = ingen.oasis.reports.StyleExtension.parse(model.getCellValueString(r, c, v));
					if (bd != null) totals.merge(c + ":" + v, bd, BigDecimal::add);
				}
	}

	public BigDecimal getTotal(String strColumnKey, String strValueKey) {
		return totals.getOrDefault(strColumnKey + ":" + strValueKey, BigDecimal.ZERO);
	}
}
