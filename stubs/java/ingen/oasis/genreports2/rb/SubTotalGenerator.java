// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ingen.oasis.interapp.reports.IField;
import ingen.oasis.reports2.srb.cube.Table;
import ingen.oasis.reports2.srb.gen.dg.DocumentGenerator;
import istad.chs.UserContext;
import istad.print.templates.DynamicTable;

/**
 * Adds the sub-total lines of the outer groups: the group tables come in key order, and when an
 * outer group's value changes, the last table gets a line with that group's totals.
 */
public class SubTotalGenerator {
	final ReportGenerator_Detail rg;
	String strPrevKey;
	/** Per outer level, the totals so far by column name. */
	final List<java.util.Map<String, BigDecimal>> levels = new ArrayList<>();

	public SubTotalGenerator(ReportGenerator_Detail rg) {
		this.rg = rg;
	}

	static String[] parts(String key) {
		return key == null || key.isEmpty() ? new String[0] : key.split(";");
	}

	/** Adds a group table's totals to every outer level. */
	public void addTable(Table t, String strKey) {
		int n = Math.max(0, parts(strKey).length - 1);
		while (levels.size() < n) levels.add(new java.util.LinkedHashMap<>());
		for (int c = 0; c < t.getColumnCount(); c++) {
			Object tot = t.getTotal(c);
			BigDecimal bd = tot instanceof istad.math.Currency ? ((istad.math.Currency) tot).getValue() : (BigDecimal) tot;
			if (bd == null) continue;
			for (int i = 0; i < n; i++) levels.get(i).merge(t.getColumnName(c), bd, BigDecimal::add);
		}
		strPrevKey = strKey;
	}

	/** Before the table of strKey: closes (on dtPrev) each outer group of the previous key that ends. */
	public void addDocumentsBreak(UserContext context, DynamicTable dtPrev, String strKey) throws Exception {
		if (dtPrev == null || strPrevKey == null) return;
		String[] prev = parts(strPrevKey), next = parts(strKey);
		for (int i = Math.min(levels.size(), prev.length - 1) - 1; i >= 0; i--) {
			if (i < next.length && prefix(prev, i).equals(prefix(next, i))) continue;
			dtPrev.addRow();
			dtPrev.set("__LINETYPE__", "Sub Total");
			dtPrev.set("SUBTOTAL", DocumentGenerator.formatGroupValue(prefix(prev, i)));
			for (java.util.Map.Entry<String, BigDecimal> e : levels.get(i).entrySet()) {
				IField fld = DocumentGenerator.field(rg.getFieldFactory(), e.getKey());
				if (fld != null && fld.isTotalable())
					dtPrev.set(e.getKey(), fld.formatValue(context, e.getValue()));
			}
			levels.get(i).clear();
		}
	}

	static String prefix(String[] parts, int level) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= level && i < parts.length; i++) sb.append(parts[i]).append(';');
		return sb.toString();
	}
}
