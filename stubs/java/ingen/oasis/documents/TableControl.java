// Stand-in for the host platform, written from its callers.
package ingen.oasis.documents;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.swing.dc.ControlFactory;
import ingen.oasis.swing.dc.IControl;
import istad.sql.DBObject;

/**
 * An editor control listing rows of the bound transaction in a table (the editable columns as
 * subclasses allow); setValues reads them from the transaction set, getValues gives them back.
 */
public abstract class TableControl extends JPanel implements IControl {
	protected final DefaultTableModel model;
	protected final JTable table;
	protected ControlFactory cf;
	protected DBObject dbo;
	protected boolean bEditable = true;
	String strParameters;

	protected TableControl(String... columns) {
		super(new BorderLayout());
		model = new DefaultTableModel(columns, 0) {
			@Override
			public boolean isCellEditable(int r, int c) {
				return bEditable && isEditableColumn(c);
			}
		};
		table = new JTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	protected boolean isEditableColumn(int nCol) {
		return true;
	}

	/** The transaction set the editor's controls are bound to. */
	protected ITransactionSet getTS() {
		return cf == null ? null : cf.getTS();
	}

	protected List<Object[]> rows() {
		List<Object[]> l = new ArrayList<>();
		for (int r = 0; r < model.getRowCount(); r++) {
			Object[] row = new Object[model.getColumnCount()];
			for (int c = 0; c < row.length; c++) row[c] = model.getValueAt(r, c);
			l.add(row);
		}
		return l;
	}

	public void clearComponents() {
		model.setRowCount(0);
	}

	@Override
	public void setup(String strCaption, String strFieldName) {
		setCaption(strCaption);
	}

	@Override
	public void setCaption(String strCaption) {
		setBorder(strCaption == null ? null : BorderFactory.createTitledBorder(strCaption));
	}

	@Override
	public void setParameters(String strParameters) {
		this.strParameters = strParameters;
	}

	@Override
	public void setControlFactory(ControlFactory cf) {
		this.cf = cf;
	}

	@Override
	public void bind(DBObject dbo) {
		this.dbo = dbo;
	}

	@Override
	public String getValue() {
		return String.valueOf(model.getRowCount());
	}

	@Override
	public boolean isDataValid() {
		return true;
	}

	@Override
	public void setEditable(int nEditable) {
		bEditable = nEditable != 0;
	}

	@Override
	public void adjust() {
		table.revalidate();
	}

	/** Ends a cell edit in progress. */
	@Override
	public void commit() {
		if (table.isEditing()) table.getCellEditor().stopCellEditing();
	}

	/** Selects the first row holding the text and returns it (null when none does). */
	@Override
	public Object doFind(String strFind, int nOptions, Object oParameter) {
		for (int r = 0; r < model.getRowCount(); r++)
			for (int c = 0; c < model.getColumnCount(); c++) {
				Object v = model.getValueAt(r, c);
				if (v != null && strFind != null && v.toString().toLowerCase().contains(strFind.toLowerCase())) {
					table.setRowSelectionInterval(r, r);
					return rows().get(r);
				}
			}
		return null;
	}
}
