// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows chosen columns of a table model in a chosen order. The choice is kept as preferences
 * text: {@code <PROJECTIONMODEL><COL>name</COL>...} followed by any further settings (e.g.
 * {@code <COLUMNWIDTHS>...}), which are kept as given.
 */
public class ProjectionModel extends AbstractTableModel {
	private static final Pattern COL = Pattern.compile("<COL>([^<]*)</COL>");
	private final TableModel model;
	private final List<Integer> cols = new ArrayList<>();
	private String strRest = "";

	public ProjectionModel(TableModel model) {
		this.model = model;
		for (int c = 0; c < model.getColumnCount(); c++)
			cols.add(c);
		model.addTableModelListener(e -> fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow())));
	}

	/** Shows the named columns in that order; names the model lacks are skipped. */
	public void setPreferences(String strPrefs) {
		if (strPrefs == null || !strPrefs.contains("<PROJECTIONMODEL>"))
			return;
		String str = strPrefs.substring(strPrefs.indexOf("<PROJECTIONMODEL>") + 17);
		int nRest = str.indexOf("<COLUMNWIDTHS>");
		String strCols = nRest < 0 ? str : str.substring(0, nRest);
		strRest = nRest < 0 ? "" : str.substring(nRest);
		cols.clear();
		Matcher m = COL.matcher(strCols);
		while (m.find())
			for (int c = 0; c < model.getColumnCount(); c++)
				if (m.group(1).equals(model.getColumnName(c)) && !cols.contains(c))
					cols.add(c);
		fireTableStructureChanged();
	}

	public String getPreferences() {
		StringBuilder sb = new StringBuilder("<PROJECTIONMODEL>");
		for (int c : cols)
			sb.append("<COL>").append(model.getColumnName(c)).append("</COL>");
		return sb.append(strRest).toString();
	}

	public TableModel getModel() {
		return model;
	}

	/** The column of the underlying model shown at c. */
	public int getModelColumn(int c) {
		return cols.get(c);
	}

	@Override
	public int getRowCount() {
		return model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return cols.size();
	}

	@Override
	public String getColumnName(int c) {
		return model.getColumnName(cols.get(c));
	}

	@Override
	public Class<?> getColumnClass(int c) {
		return model.getColumnClass(cols.get(c));
	}

	@Override
	public Object getValueAt(int r, int c) {
		return model.getValueAt(r, cols.get(c));
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return model.isCellEditable(r, cols.get(c));
	}

	@Override
	public void setValueAt(Object o, int r, int c) {
		model.setValueAt(o, r, cols.get(c));
	}
}
