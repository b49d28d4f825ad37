// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows a table model with repeated rows left out: a row whose cells all equal an earlier
 * row's is shown once. The count of rows left out goes into counter[0].
 */
public class DuplicateModel extends AbstractTableModel {
	private final TableModel model;
	private final int[] counter;
	private final List<Integer> rows = new ArrayList<>();

	public DuplicateModel(TableModel model, int[] counter) {
		this.model = model;
		this.counter = counter;
		model.addTableModelListener(e -> {
			rebuild();
			fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
		});
		rebuild();
	}

	private void rebuild() {
		rows.clear();
		int nLeftOut = 0;
		for (int r = 0; r < model.getRowCount(); r++) {
			boolean bSeen = false;
			for (int s : rows) {
				boolean bSame = true;
				for (int c = 0; c < model.getColumnCount() && bSame; c++)
					bSame = Objects.equals(model.getValueAt(r, c), model.getValueAt(s, c));
				if (bSame) {
					bSeen = true;
					break;
				}
			}
			if (bSeen)
				nLeftOut++;
			else
				rows.add(r);
		}
		if (counter != null && counter.length > 0)
			counter[0] = nLeftOut;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int c) {
		return model.getColumnName(c);
	}

	@Override
	public Class<?> getColumnClass(int c) {
		return model.getColumnClass(c);
	}

	@Override
	public Object getValueAt(int r, int c) {
		return model.getValueAt(rows.get(r), c);
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return model.isCellEditable(rows.get(r), c);
	}

	@Override
	public void setValueAt(Object o, int r, int c) {
		model.setValueAt(o, rows.get(r), c);
	}

	/** The row of the underlying model shown at r. */
	public int getModelRow(int r) {
		return rows.get(r);
	}
}
