// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import istad.chs.UserContext;

import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An address: name, care of, two lines, city, state, zip, county and country, bound to the fields
 * prefix + Name, prefix + CO, prefix + Line1, ... of the data object.
 */
public class Address extends DataControl {
	private static final String[] PARTS = {"Name", "CO", "Line1", "Line2", "City", "State", "Zip", "County", "Country"};
	private final Map<String, JTextField> fields = new LinkedHashMap<>();
	private final JLabel lblCO = new JLabel("CO");
	private UserContext context;
	private Integer nTerritoryID;

	public Address() {
		JPanel pnl = new JPanel(new GridLayout(0, 2, 2, 2));
		for (String s : PARTS) {
			JTextField tf = new JTextField(20);
			tf.addActionListener(e -> changed());
			fields.put(s, tf);
			pnl.add(s.equals("CO") ? lblCO : new JLabel(s));
			pnl.add(tf);
		}
		add(pnl);
	}

	public Address(String strCaption, String strPrefix) {
		this();
		setup(strCaption, strPrefix);
	}

	public void setCaption(String strCaption) {
		super.setCaption(strCaption);
		setBorder(BorderFactory.createTitledBorder(strCaption == null ? "" : strCaption));
	}

	public void setContext(UserContext context) {
		this.context = context;
	}

	/** Limits address lookups to a workgroup; null for all. */
	public void setTerritoryID(Integer n) {
		nTerritoryID = n;
	}

	/** Shows the care-of line or hides it. */
	public void setShowCO(boolean b) {
		lblCO.setVisible(b);
		fields.get("CO").setVisible(b);
	}

	private String get(String s) { return fields.get(s).getText(); }
	private void set(String s, String v) { fields.get(s).setText(v == null ? "" : v); }

	public String getName() { return fields == null ? super.getName() : get("Name"); }
	public void setName(String s) { if (fields == null) super.setName(s); else set("Name", s); }
	public String getCO() { return get("CO"); }
	public void setCO(String s) { set("CO", s); }
	public String getLine1() { return get("Line1"); }
	public void setLine1(String s) { set("Line1", s); }
	public String getLine2() { return get("Line2"); }
	public void setLine2(String s) { set("Line2", s); }
	public String getCity() { return get("City"); }
	public void setCity(String s) { set("City", s); }
	public String getState() { return get("State"); }
	public void setState(String s) { set("State", s); }
	public String getZip() { return get("Zip"); }
	public void setZip(String s) { set("Zip", s); }
	public String getCounty() { return get("County"); }
	public void setCounty(String s) { set("County", s); }
	public String getCountry() { return get("Country"); }
	public void setCountry(String s) { set("Country", s); }

	public boolean hasCityStateZip() {
		return !getCity().trim().isEmpty() && !getState().trim().isEmpty() && !getZip().trim().isEmpty();
	}

	/** Shows the bound object's address fields. */
	public void setValues() {
		String strPrefix = strFieldName;
		for (String s : PARTS) {
			strFieldName = strPrefix + s;
			set(s, format(readField()));
		}
		strFieldName = strPrefix;
	}

	/** Writes the address fields to the bound object. */
	public void getValues() {
		if (!isEditable() || dbo == null || strFieldName == null)
			return;
		String strPrefix = strFieldName;
		try {
			for (String s : PARTS) {
				strFieldName = strPrefix + s;
				writeField(get(s));
			}
		} finally {
			strFieldName = strPrefix;
		}
	}

	public String getValue() {
		StringBuilder sb = new StringBuilder();
		for (String s : PARTS)
			if (!get(s).trim().isEmpty())
				sb.append(sb.length() > 0 ? "\n" : "").append(get(s));
		return sb.toString();
	}

	protected void show(Object value) {
	}

	protected void applyEditable(boolean b) {
		for (JTextField tf : fields.values())
			tf.setEditable(b);
	}
}
