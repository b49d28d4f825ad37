// Stand-in for the host platform, written from its callers.
package ingen.oasis.reports.sorter;

import java.awt.GridLayout;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/** Chooses up to two fields to group a report by and one to sort by. */
public class GroupAndSortPanel extends JPanel {
	final JComboBox<String> cmbGroup1 = new JComboBox<>(), cmbGroup2 = new JComboBox<>(), cmbSort = new JComboBox<>();

	public GroupAndSortPanel() {
		super(new GridLayout(0, 2, 4, 4));
		add(new JLabel("Group by"));
		add(cmbGroup1);
		add(new JLabel("then by"));
		add(cmbGroup2);
		add(new JLabel("Sort by"));
		add(cmbSort);
	}

	/** Lists the fields and selects what strXML (as getXML wrote it) chose. */
	public void setValues(Field[] fields, String strXML) {
		for (JComboBox<String> c : new JComboBox[] { cmbGroup1, cmbGroup2, cmbSort }) {
			c.removeAllItems();
			c.addItem("");
			for (Field f : fields) c.addItem(f.getName());
		}
		if (strXML == null || strXML.trim().isEmpty()) return;
		org.w3c.dom.Document d;
		try {
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(strXML.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalArgumentException("Group and sort settings: " + strXML, e);
		}
		NodeList g = d.getElementsByTagName("Group"), s = d.getElementsByTagName("Sort");
		if (g.getLength() > 0) cmbGroup1.setSelectedItem(g.item(0).getTextContent());
		if (g.getLength() > 1) cmbGroup2.setSelectedItem(g.item(1).getTextContent());
		if (s.getLength() > 0) cmbSort.setSelectedItem(s.item(0).getTextContent());
	}

	public String getXML() {
		StringBuilder sb = new StringBuilder("<GroupAndSort>");
		for (JComboBox<String> c : new JComboBox[] { cmbGroup1, cmbGroup2 }) element(sb, "Group", c);
		element(sb, "Sort", cmbSort);
		return sb.append("</GroupAndSort>").toString();
	}

	static void element(StringBuilder sb, String tag, JComboBox<String> c) {
		Object o = c.getSelectedItem();
		if (o != null && !o.toString().isEmpty())
			sb.append('<').append(tag).append('>').append(o.toString().replace("&", "&amp;").replace("<", "&lt;")).append("</").append(tag).append('>');
	}
}
