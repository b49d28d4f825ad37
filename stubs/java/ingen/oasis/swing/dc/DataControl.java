// Stand-in for the host platform, written from its callers.
package ingen.oasis.swing.dc;

import istad.sql.DBObject;
import istad.swing.Message;

import java.awt.FlowLayout;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * What the data controls share: a caption, the field of the bound data object they show (read
 * through its getter, written through its setter) and the editable state. Editable modes: 0
 * editable and 1 read-only (both follow the factory), 2 always editable, -1 never, 3 editable now.
 */
abstract class DataControl extends JPanel implements IControl {
	protected ControlFactory cf;
	protected DBObject dbo;
	protected String strFieldName;
	protected final JLabel lblCaption = new JLabel();
	private String strCaption;
	private String strParameters;
	private int nEditable;
	private boolean bEditable = true;

	DataControl() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
	}

	public void setup(String strCaption, String strFieldName) {
		this.strFieldName = strFieldName;
		setCaption(strCaption);
	}

	public void setCaption(String strCaption) {
		this.strCaption = strCaption;
		lblCaption.setText(strCaption);
	}

	public String getCaption() {
		return strCaption;
	}

	public void setParameters(String strParameters) {
		this.strParameters = strParameters;
	}

	public String getParameters() {
		return strParameters;
	}

	public void setControlFactory(ControlFactory cf) {
		this.cf = cf;
	}

	public ControlFactory getControlFactory() {
		return cf;
	}

	public void bind(DBObject dbo) {
		this.dbo = dbo;
	}

	public DBObject getDBO() {
		return dbo;
	}

	public String getFieldName() {
		return strFieldName;
	}

	/** Shows the bound object's field; an unbound control keeps what the user entered. */
	public void setValues() {
		if (dbo != null && strFieldName != null)
			show(readField());
	}

	/** Writes the shown value to the bound object's field. */
	public void getValues() {
		if (bEditable && dbo != null && strFieldName != null)
			writeField(getValue());
	}

	public abstract String getValue();

	/** Shows a value. */
	protected abstract void show(Object value);

	/** Lets the user change the value or not. */
	protected abstract void applyEditable(boolean b);

	public boolean isDataValid() {
		return true;
	}

	public void setEditable(int n) {
		if (n == -1 || n == 2) {
			nEditable = n;
			setEditable(n == 2);
		} else if (n == 3)
			setEditable(true);
		else if (nEditable == 0 || nEditable == 1) {
			nEditable = n;
			setEditable(n == 0);
		}
	}

	public void setEditable(boolean b) {
		bEditable = b;
		applyEditable(b);
	}

	public boolean isEditable() {
		return bEditable;
	}

	public void adjust() {
	}

	public void commit() {
		getValues();
	}

	/** This control when its value contains the text and it was not the last match, else null. */
	public Object doFind(String strFind, int nOptions, Object oLast) {
		String s = getValue();
		if (oLast == this || s == null || strFind == null)
			return null;
		return s.toLowerCase().contains(strFind.toLowerCase()) ? this : null;
	}

	/** The user changed the value: it goes to the bound object and the factory's listeners hear of it. */
	protected void changed() {
		try {
			getValues();
		} catch (IllegalArgumentException ex) {
			Message.msg(this, "Value not taken", ex.getMessage());
			return;
		}
		if (cf != null)
			cf.fireAction(this, strCaption != null ? strCaption : strFieldName);
	}

	protected Object readField() {
		if (dbo == null || strFieldName == null)
			return null;
		return ingen.oasis.swing.jtable.ROTableModel.getFieldValue(dbo, strFieldName);
	}

	/** Sets the field through its setter, converting the text to the setter's type; else the column by name. */
	protected void writeField(String strValue) {
		for (Method m : dbo.getClass().getMethods()) {
			if (!m.getName().equals("set" + strFieldName) || m.getParameterCount() != 1)
				continue;
			try {
				Object o = convert(strValue, m.getParameterTypes()[0]);
				m.invoke(dbo, o);
				return;
			} catch (Exception ex) {
				throw new IllegalArgumentException(strCaption + ": cannot take \"" + strValue + "\"", ex);
			}
		}
		Object cur = dbo.get(strFieldName);
		Class<?> type = valueType() != null ? valueType() : cur != null ? cur.getClass() : String.class;
		try {
			dbo.set(strFieldName, strValue == null || strValue.trim().isEmpty() ? null : convert(strValue, type));
		} catch (ParseException | NumberFormatException ex) {
			throw new IllegalArgumentException(strCaption + ": cannot take \"" + strValue + "\"", ex);
		}
	}

	/** The type the field holds when the data object has no setter for it; null to follow its value. */
	protected Class<?> valueType() {
		return null;
	}

	static Object convert(String s, Class<?> type) throws ParseException {
		String t = s == null ? "" : s.trim();
		if (type == String.class)
			return s;
		if (type == int.class || type == Integer.class)
			return t.isEmpty() ? (type == int.class ? 0 : null) : Integer.valueOf(t);
		if (type == long.class || type == Long.class)
			return t.isEmpty() ? (type == long.class ? 0L : null) : Long.valueOf(t);
		if (type == double.class || type == Double.class)
			return t.isEmpty() ? (type == double.class ? 0d : null) : Double.valueOf(t.replace(",", ""));
		if (type == BigDecimal.class)
			return t.isEmpty() ? null : new BigDecimal(t.replace(",", "").replace("$", ""));
		if (type == boolean.class || type == Boolean.class)
			return t.equalsIgnoreCase("Y") || t.equalsIgnoreCase("true");
		if (Date.class.isAssignableFrom(type))
			return t.isEmpty() ? null : parseDate(t);
		return s;
	}

	static Date parseDate(String t) throws ParseException {
		for (String f : new String[] {"MM/dd/yyyy", "yyyy-MM-dd", "MM/dd/yy"}) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(f);
				sdf.setLenient(false);
				return sdf.parse(t);
			} catch (ParseException ex) {
				// try the next form
			}
		}
		throw new ParseException("Not a date: " + t, 0);
	}

	/** A value as text: dates as MM/dd/yyyy, numbers plain, null blank. */
	static String format(Object o) {
		if (o == null)
			return "";
		if (o instanceof Date)
			return new SimpleDateFormat("MM/dd/yyyy").format((Date)o);
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).toPlainString();
		return o.toString();
	}

	static String dollars(BigDecimal bd) {
		return bd == null ? "" : new DecimalFormat("$#,##0.00;-$#,##0.00").format(bd);
	}
}
