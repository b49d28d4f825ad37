// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.jtable;

import istad.chs.UserContext;
import istad.sql.DBObject;
import istad.swing.jtable.CurrencyEditor;
import istad.swing.jtable.DateEditor;
import istad.swing.jtable.DateTimeEditor;
import istad.swing.jtable.NumberEditor;
import istad.swing.jtable.TextEditor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A read-only table of data rows: one row a DBObject, one column a field of the row (read through
 * its getter) or a computed {@link DBOColumn}.
 */
public class ROTableModel extends AbstractTableModel {
	private static final ExecutorService threads = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "ROTableModel");
		t.setDaemon(true);
		return t;
	});

	private final UserContext context;
	private final DBObject[] data;
	private final List<Column> columns = new ArrayList<>();
	private boolean bUseThreads = true;

	public ROTableModel(UserContext context, DBObject[] data) {
		this.context = context;
		this.data = data == null ? new DBObject[0] : data;
	}

	/** A column: its name, its editor class and its cell values. */
	public interface Column {
		String getColumnName();
		Class<?> getColumnClass();
		Object getValueAt(int nRow);
	}

	/** A column computed from the row's data object. */
	public abstract class DBOColumn implements Column {
		private final String strName;
		private final Class<?> editor;
		private final String strToolTip;

		public DBOColumn(String strName, Class<?> editor, String strToolTip) {
			this.strName = strName;
			this.editor = editor;
			this.strToolTip = strToolTip;
		}

		public String getColumnName() { return strName; }
		public Class<?> getColumnClass() { return editor; }
		public String getToolTip() { return strToolTip; }
		public abstract Object getValueAt(int nRow);
	}

	/** A computed column whose values are worked out off the screen thread, then shown. */
	public abstract class DBOColumnThreaded extends DBOColumn {
		private final Map<Integer, Object> values = new ConcurrentHashMap<>();
		private final Map<Integer, Boolean> pending = new ConcurrentHashMap<>();
		private static final Object NULL = new Object();

		public DBOColumnThreaded(String strName, Class<?> editor, String strToolTip) {
			super(strName, editor, strToolTip);
		}

		Object getCellValue(int nRow, int nCol) {
			if (!bUseThreads)
				return getValueAt(nRow);
			Object o = values.get(nRow);
			if (o != null)
				return o == NULL ? null : o;
			if (pending.putIfAbsent(nRow, Boolean.TRUE) == null)
				threads.execute(() -> {
					Object v = getValueAt(nRow);
					values.put(nRow, v == null ? NULL : v);
					SwingUtilities.invokeLater(() -> fireTableCellUpdated(nRow, nCol));
				});
			return null;
		}
	}

	/** A column showing a field of the row, read through the row's getter. */
	class FieldColumn extends DBOColumn {
		private final String strField;

		FieldColumn(String strName, String strField, Class<?> editor) {
			super(strName, editor, "");
			this.strField = strField;
		}

		public Object getValueAt(int nRow) {
			return getFieldValue(getRowDBObject(nRow), strField);
		}
	}

	/** The value of a field of a data object through its get/is getter, else its column of that name. */
	public static Object getFieldValue(Object dbo, String strField) {
		if (dbo == null || strField == null)
			return null;
		for (String strPrefix : new String[] {"get", "is"}) {
			try {
				Method m = dbo.getClass().getMethod(strPrefix + strField);
				return m.invoke(dbo);
			} catch (NoSuchMethodException ex) {
				// try the next prefix
			} catch (Exception ex) {
				return null;
			}
		}
		return dbo instanceof DBObject ? ((DBObject)dbo).get(strField) : null;
	}

	public UserContext getContext() {
		return context;
	}

	/** Whether computed columns work in the background (true) or as they are read. */
	public void setUseThreads(boolean b) {
		bUseThreads = b;
	}

	public DBObject getRowDBObject(int nRow) {
		return nRow >= 0 && nRow < data.length ? data[nRow] : null;
	}

	public DBObject[] getData() {
		return data;
	}

	public void addColumn(Column column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public Column getColumnMap(int nCol) {
		return columns.get(nCol);
	}

	private void addField(String strName, String strField, Class<?> editor) {
		addColumn(new FieldColumn(strName, strField, editor));
	}

	public void addTextField(String strField) { addField(strField, strField, TextEditor.class); }
	public void addTextField(String strName, String strField) { addField(strName, strField, TextEditor.class); }
	public void addNumberField(String strField) { addField(strField, strField, NumberEditor.class); }
	public void addNumberField(String strName, String strField) { addField(strName, strField, NumberEditor.class); }
	public void addCurrencyField(String strField) { addField(strField, strField, CurrencyEditor.class); }
	public void addCurrencyField(String strName, String strField) { addField(strName, strField, CurrencyEditor.class); }
	public void addDateField(String strField) { addField(strField, strField, DateEditor.class); }
	public void addDateField(String strName, String strField) { addField(strName, strField, DateEditor.class); }
	public void addDateTimeField(String strField) { addField(strField, strField, DateTimeEditor.class); }
	/** A user column: the user's ID as stored on the row. */
	public void addUserField(String strField) { addField(strField, strField, TextEditor.class); }
	public void addUserField(String strName, String strField) { addField(strName, strField, TextEditor.class); }
	/** A customer column: the customer ID as stored on the row. */
	public void addCustomerField(String strName, String strField) { addField(strName, strField, TextEditor.class); }
	/** A manufacturer column: the manufacturer ID as stored on the row. */
	public void addManufacturerField(String strName, String strField) { addField(strName, strField, TextEditor.class); }
	/** A resell company column: the company ID as stored on the row. */
	public void addResellCompanyField(String strName, String strField) { addField(strName, strField, TextEditor.class); }

	/** The transaction kind: the buy/sell flag shown as Buy or Sell. */
	public void addTransactionKindField(String strName, String strField) {
		addColumn(new DBOColumn(strName, TextEditor.class, "") {
			public Object getValueAt(int nRow) {
				Object o = getFieldValue(getRowDBObject(nRow), strField);
				if (o == null)
					return null;
				String s = o.toString().trim();
				return s.equalsIgnoreCase("B") ? "Buy" : s.equalsIgnoreCase("S") ? "Sell" : s;
			}
		});
	}

	/** The batch the row belongs to. */
	public void addBatchField() {
		addField("Batch", "BatchID", TextEditor.class);
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int nCol) {
		return columns.get(nCol).getColumnName();
	}

	public Object getValueAt(int nRow, int nCol) {
		Column c = columns.get(nCol);
		if (c instanceof DBOColumnThreaded)
			return ((DBOColumnThreaded)c).getCellValue(nRow, nCol);
		return c.getValueAt(nRow);
	}

	public boolean isCellEditable(int nRow, int nCol) {
		return false;
	}
}
