// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.core.find.Condition;
import ingen.oasis.core.find.Join;

import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.sql.DBObject;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A panel of find criteria that turns the filled-in ones into the where clause of a query on one
 * table: SELECT select-list FROM table alias [joined tables] WHERE criteria, then the security filter.
 */
public class FindPanel extends JPanel {
	private final FindPanelComponents components;

	public FindPanel(String strConfigurationFile, FindPanelComponents components) {
		this.components = components;
		JPanel pnl = new WindowConfiguration(null, getClass(), strConfigurationFile).newContent(components::getComponent);
		if (pnl == null) {
			pnl = new JPanel();
			pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
			for (Condition c : components.getComponents().values()) {
				c.setAlignmentX(LEFT_ALIGNMENT);
				pnl.add(c);
			}
		}
		setLayout(new BorderLayout());
		add(new JScrollPane(pnl), BorderLayout.CENTER);
	}

	public FindPanelComponents getFindComponents() {
		return components;
	}

	public UserContext getContext() {
		return UserLogin.getContext();
	}

	/** The select list of the query; panels name their key columns. */
	public String getSelectList(UserContext context, String strAlias) {
		return strAlias + ".*";
	}

	/** Adds the user's security filter to the query; panels hand on to their data factory. */
	public String getSecurityFilter(UserContext context, String strCorrelation, String strConjunction, String strQuery) throws SQLException {
		return strQuery;
	}

	/**
	 * The set criteria joined with AND, blank when none is set. A criterion on a joined table is
	 * tested as EXISTS (SELECT 1 FROM table alias WHERE join AND criterion).
	 */
	public String getFilterOnly(UserContext context, String strAlias) {
		StringBuilder sb = new StringBuilder();
		for (Condition c : components.getComponents().values()) {
			String s = c.getQuery(strAlias);
			if (s == null || s.trim().isEmpty())
				continue;
			Join j = c.getJoin();
			if (j != null)
				s = "EXISTS (SELECT 1 FROM " + j.getTable() + " " + j.getAlias() + " WHERE (" + j.getCondition() + ") AND (" + s + "))";
			sb.append(sb.length() > 0 ? " AND " : "").append('(').append(s).append(')');
		}
		return sb.toString();
	}

	/** The query for the table under the alias, with the set criteria and the security filter. */
	public Query getQuery(UserContext context, String strTable, String strAlias) throws SQLException {
		StringBuilder sb = new StringBuilder("SELECT ").append(getSelectList(context, strAlias))
			.append(" FROM ").append(strTable).append(' ').append(strAlias).append(" WHERE 1=1");
		String strFilter = getFilterOnly(context, strAlias);
		if (!strFilter.isEmpty())
			sb.append(" AND ").append(strFilter);
		return new Query(getSecurityFilter(context, strAlias, " AND ", sb.toString()));
	}

	/** The rows the criteria keep. */
	public ArrayList<DBObject> prune(UserContext context, DBObject[] dbos) throws SQLException {
		ArrayList<DBObject> list = new ArrayList<>();
		if (dbos != null)
			for (DBObject dbo : dbos)
				if (components.isKeeper(context, dbo))
					list.add(dbo);
		return list;
	}

	/** The set criteria in words, e.g. "Customer: A12; Invoice Date: 2024-01-01|2024-01-31". */
	public String getVisualParameters(UserContext context) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Condition> e : components.getComponents().entrySet())
			if (e.getValue().getQuery("t") != null)
				sb.append(sb.length() > 0 ? "; " : "").append(e.getKey()).append(": ").append(e.getValue().getValue());
		return sb.toString();
	}

	/** The criteria's values as XML, to restore with setXML. */
	public String getXML() {
		StringBuilder sb = new StringBuilder("<Find>");
		for (Map.Entry<String, Condition> e : components.getComponents().entrySet()) {
			String v = e.getValue().getValue();
			if (v != null)
				sb.append("<Value name=\"").append(escape(e.getKey())).append("\">").append(escape(v)).append("</Value>");
		}
		return sb.append("</Find>").toString();
	}

	/** Restores the criteria's values; no saved search (null or blank) leaves them as they are. */
	public void setXML(String strXML) {
		if (strXML == null || strXML.isBlank())
			return;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(strXML))).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					Condition c = components.getComponent(((Element)n).getAttribute("name"));
					if (c != null)
						c.setValue(n.getTextContent());
				}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Not a saved search: " + ex.getMessage(), ex);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A built query, as the data layer's query type. */
	public static class Query extends istad.sql.Query {
		private final String strQuery;

		public Query(String strQuery) {
			this.strQuery = strQuery;
		}

		public String getQuery() {
			return strQuery;
		}

		/** The number of rows the query finds. */
		public String getCountQuery() {
			return "SELECT COUNT(*) FROM (" + strQuery + ") q";
		}

		@Override
		public String toString() {
			return strQuery;
		}
	}
}
