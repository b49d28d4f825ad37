// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.swing.jtable.ROTableModel;

import istad.chs.Panel;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.specialization.WasSelected;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.jtable.ProjectionModel;
import istad.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * An application's main panel: a toolbar and a taskbar built from its configuration file, a
 * status line and a table that lists the rows its model returns; a double click runs CMDOpen.
 */
public class PanelListing extends Panel implements IPanelListing, WasSelected {
	private final IntegratedTable table = new IntegratedTable();
	private final JTable view;
	private final JScrollPane scroll;
	private final JLabel lblContent = new JLabel(" ");
	private String strColumnPreferences;

	public PanelListing(String strConfigurationFile) {
		view = table.getTable();
		view.setAutoCreateRowSorter(true);
		view.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			protected void setValue(Object o) {
				if (o instanceof Date)
					o = new SimpleDateFormat("MM/dd/yyyy").format((Date)o);
				else if (o instanceof BigDecimal)
					o = new DecimalFormat("#,##0.00").format(o);
				setHorizontalAlignment(o instanceof String ? LEFT : RIGHT);
				super.setValue(o);
			}
		});
		scroll = new JScrollPane(view);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					WindowConfiguration.command(PanelListing.this, "CMDOpen");
			}
		});
		WindowConfiguration wc = new WindowConfiguration(getContext(), getClass(), strConfigurationFile);
		strColumnPreferences = wc.getColumnPreferences();
		setLayout(new BorderLayout());
		JToolBar toolbar = wc.newToolbar(this, this);
		JPopupMenu popup = wc.newPopup(this, this);
		if (popup.getComponentCount() > 0)
			view.setComponentPopupMenu(popup);
		toolbar.add(newButton("Save View", this::saveView));
		toolbar.add(newButton("Open View", this::openView));
		toolbar.add(lblContent);
		add(toolbar, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(new JScrollPane(wc.newTaskbar(this, this)), BorderLayout.EAST);
	}

	/** The signed-in session. */
	public UserContext getContext() {
		return UserLogin.getContext();
	}

	public IntegratedTable getTable() {
		return table;
	}

	/** The rows the user selected, in the model's row order. */
	public DBObject[] getSelected() {
		TableModel model = view.getModel();
		List<DBObject> list = new ArrayList<>();
		for (int nView : view.getSelectedRows()) {
			int nRow = view.convertRowIndexToModel(nView);
			DBObject dbo = model instanceof ROTableModel ? ((ROTableModel)model).getRowDBObject(nRow) : null;
			if (dbo != null)
				list.add(dbo);
		}
		return list.toArray(new DBObject[0]);
	}

	/** Lists the rows with a column for each of their fields; subclasses give their own models. */
	public void setData(DBObject[] dbos, String strContent) {
		ROTableModel model = new ROTableModel(getContext(), dbos);
		if (dbos != null && dbos.length > 0 && dbos[0] != null)
			for (String strColumn : dbos[0].getSelectListColumnNames())
				model.addTextField(strColumn);
		setData(model, strContent);
	}

	public void setData(TableModel model, String strContent) {
		setData(model, strContent, strColumnPreferences);
	}

	/** Shows the model in the table with the given column preferences and the content line (on the screen's thread). */
	public void setData(TableModel model, String strContent, String strColumns) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> setData(model, strContent, strColumns));
			return;
		}
		view.setModel(model == null ? new DefaultTableModel() : model);
		strColumnPreferences = strColumns;
		applyColumns(strColumns);
		lblContent.setText(strContent == null ? " " : strContent);
		if (scroll.getParent() != this) {
			Component c = ((BorderLayout)getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if (c != null)
				remove(c);
			add(scroll, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	/**
	 * Column preferences list the shown columns in order, as
	 * {@code <PROJECTIONMODEL><COL>name</COL>...<COLUMNWIDTHS><COL><NAME>name</NAME><VALUE>width</VALUE></COL>...};
	 * blank shows every column.
	 */
	private void applyColumns(String str) {
		if (str == null || !str.contains("<PROJECTIONMODEL>"))
			return;
		String strCols = str.substring(str.indexOf("<PROJECTIONMODEL>"));
		int nWidths = strCols.indexOf("<COLUMNWIDTHS>");
		String strWidths = nWidths < 0 ? "" : strCols.substring(nWidths);
		if (nWidths >= 0)
			strCols = strCols.substring(0, nWidths);
		List<String> names = new ArrayList<>();
		for (String s : strCols.split("<COL>"))
			if (s.contains("</COL>"))
				names.add(s.substring(0, s.indexOf("</COL>")));
		if (names.isEmpty())
			return;
		List<TableColumn> all = new ArrayList<>();
		for (int i = 0; i < view.getColumnModel().getColumnCount(); i++)
			all.add(view.getColumnModel().getColumn(i));
		for (TableColumn c : all)
			view.getColumnModel().removeColumn(c);
		for (String strName : names)
			for (TableColumn c : all)
				if (strName.equals(String.valueOf(c.getHeaderValue()))) {
					int n = strWidths.indexOf("<NAME>" + strName + "</NAME><VALUE>");
					if (n >= 0) {
						String s = strWidths.substring(n + strName.length() + 20);
						try {
							c.setPreferredWidth(Integer.parseInt(s.substring(0, s.indexOf('<')).trim()));
						} catch (NumberFormatException ex) {
							// keep the default width
						}
					}
					view.getColumnModel().addColumn(c);
				}
	}

	/** Shows another component in place of the table until data is set again. */
	public void setAlternateContent(Component cmp) {
		remove(scroll);
		add(cmp, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/** Shows the current rows again. */
	public void CMDRefresh() {
		view.repaint();
	}

	/** The columns on screen (in their order, with their widths); before any are shown, those the next data gets. */
	public String getColumnPreferences() {
		if (view.getColumnCount() > 0)
			return ((ProjectionModel)table.getProjectionModel()).getPreferences();
		return strColumnPreferences == null ? "" : strColumnPreferences;
	}

	/** Sets the column preferences the next data is shown with. */
	public void setColumnPreferences(String str) {
		strColumnPreferences = str;
	}

	/** The current view (columns and search) to save under a name, or null when there is none; subclasses give theirs. */
	public String getView() {
		return null;
	}

	/** Shows a saved view again; subclasses take theirs. */
	public void setView(String strXML) {
	}

	private static JButton newButton(String strText, Runnable r) {
		JButton btn = new JButton(strText);
		btn.addActionListener(e -> r.run());
		return btn;
	}

	/** Saves the current view under a name the user gives (in the local preferences, with this panel's names). */
	void saveView() {
		String strView = getView();
		if (strView == null) {
			JOptionPane.showMessageDialog(this, "Find something first: a view keeps the search and its columns.", "Save View", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String strName = JOptionPane.showInputDialog(this, "Name of the view", "Save View", JOptionPane.QUESTION_MESSAGE);
		if (strName == null || strName.trim().isEmpty())
			return;
		List<String> names = getViewNames();
		if (!names.contains(strName.trim()))
			names.add(strName.trim());
		Preferences.set("View." + getPreferencesTag() + "." + strName.trim(), strView);
		Preferences.set("Views." + getPreferencesTag(), String.join("\n", names));
	}

	/** Lets the user choose one of the views saved on this panel and shows it. */
	void openView() {
		List<String> names = getViewNames();
		if (names.isEmpty()) {
			JOptionPane.showMessageDialog(this, "No view has been saved here.", "Open View", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object o = JOptionPane.showInputDialog(this, "View", "Open View", JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.get(0));
		if (o != null)
			setView(Preferences.get("View." + getPreferencesTag() + "." + o));
	}

	private List<String> getViewNames() {
		List<String> names = new ArrayList<>();
		for (String str : Preferences.get("Views." + getPreferencesTag(), "").split("\n"))
			if (!str.isEmpty())
				names.add(str);
		return names;
	}

	public String getPreferencesTag() {
		return getClass().getName();
	}

	public String getPreferencesFlavor() {
		return "Columns";
	}
}
