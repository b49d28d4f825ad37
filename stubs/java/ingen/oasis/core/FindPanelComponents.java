// Stand-in for the host platform, written from its callers.
package ingen.oasis.core;

import ingen.oasis.core.find.Condition;
import ingen.oasis.core.find.Join;
import ingen.oasis.core.find.LabeledCheckBox;
import ingen.oasis.core.find.LabeledField;
import ingen.oasis.core.find.LabeledNumberField;

import istad.chs.UserContext;
import istad.sql.DBObject;

import java.awt.FlowLayout;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

/** The criteria of a find panel, by name, in the order they were added. */
public class FindPanelComponents {
	private final Map<String, Condition> components = new LinkedHashMap<>();

	public void addComponent(String strName, Condition condition) {
		components.put(strName, condition);
	}

	public Map<String, Condition> getComponents() {
		return components;
	}

	public Condition getComponent(String strName) {
		return components.get(strName);
	}

	public DateRange getDateRangeControl(String strName) {
		Condition c = components.get(strName);
		return c instanceof DateRange ? (DateRange)c : null;
	}

	/** Whether a row found by the query stays in the result; panels check what SQL cannot. */
	public boolean isKeeper(UserContext context, DBObject dbo) throws SQLException {
		return true;
	}

	private LabeledField field(String strCaption, String strPattern, Join join) {
		LabeledField lf = new LabeledField(strCaption + " ", strPattern, join);
		addComponent(strCaption, lf);
		return lf;
	}

	public LabeledField addTextField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addTextField(String strCaption, String strPattern, Join join) { return field(strCaption, strPattern, join); }

	public LabeledNumberField addNumberField(String strCaption, String strPattern) {
		LabeledNumberField lf = new LabeledNumberField(strCaption + " ", strPattern);
		addComponent(strCaption, lf);
		return lf;
	}

	public LabeledCheckBox addYNField(String strCaption, String strPattern) {
		LabeledCheckBox cb = new LabeledCheckBox(strCaption, strPattern);
		addComponent(strCaption, cb);
		return cb;
	}

	// List criteria: the user gives the IDs, comma separated, for the pattern's $A.
	public LabeledField addWorkgroupField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addUserField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addCustomerField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addParentCustomerField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addManufacturerField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addManufacturerField(String strCaption, String strPattern, Join join) { return field(strCaption, strPattern, join); }
	public LabeledField addParentManufacturerField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addParentManufacturerField(String strCaption, String strPattern, Join join) { return field(strCaption, strPattern, join); }
	public LabeledField addAccountField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addRepresentativeField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addRepresentativeWithCreditField(String strCaption, String strPattern) {
		LabeledField lf = new RepresentativeWithCredit(strCaption + " ", strPattern);
		addComponent(strCaption, lf);
		return lf;
	}
	public LabeledField addProductTypeField(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addAttachmentColor(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }
	public LabeledField addAttachmentCategory(String strCaption, String strPattern) { return field(strCaption, strPattern, null); }

	/** Search keys of the given kind; they take no part in the SQL. */
	public LabeledField addSearchKeys(String strCaption, int nKind) { return field(strCaption, null, null); }

	public DateRange addDateRange(String strCaption, String strPattern, String strColumn) {
		return addDateRange(strCaption, strPattern, strColumn, null);
	}

	public DateRange addDateRange(String strCaption, String strPattern, String strColumn, Join join) {
		DateRange dr = new DateRange(strCaption, strPattern, strColumn, join);
		addComponent(strCaption, dr);
		return dr;
	}

	/**
	 * Representatives ($A, comma separated) credited on an opportunity ($Opportunity, an order's
	 * commission opportunity ID); kept as "representatives|opportunity".
	 */
	public static class RepresentativeWithCredit extends LabeledField {
		private final JTextField tfOpportunity = new JTextField(8);

		public RepresentativeWithCredit(String strCaption, String strPattern) {
			super(strCaption, strPattern);
			add(new JLabel("Opportunity"));
			add(tfOpportunity);
		}

		public String getValue() {
			return field.getText() + "|" + tfOpportunity.getText();
		}

		public void setValue(String strValue) {
			String[] s = (strValue == null ? "|" : strValue + " ").split("\\|", 2);
			field.setText(s[0].trim());
			tfOpportunity.setText(s.length > 1 ? s[1].trim() : "");
		}

		/** The typed representatives' criterion (as a text field's), on the typed opportunity. */
		public String getQuery(String strAlias) {
			String str = super.getQuery(strAlias);
			return str == null ? null : str.replace("$Opportunity", Condition.quote(tfOpportunity.getText().trim()));
		}
	}

	/** A date range criterion: $C in the pattern becomes the column's range test. */
	public static class DateRange extends Condition {
		private final JTextField tfFrom = new JTextField(8);
		private final JTextField tfTo = new JTextField(8);
		private final String strPattern;
		private final String strColumn;
		private final Join join;

		public DateRange(String strCaption, String strPattern, String strColumn, Join join) {
			this.strPattern = strPattern;
			this.strColumn = strColumn;
			this.join = join;
			setCaption(strCaption);
			setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
			add(new JLabel(strCaption + " from"));
			add(tfFrom);
			add(new JLabel("to"));
			add(tfTo);
			tfFrom.setToolTipText("yyyy-mm-dd or mm/dd/yyyy");
			tfTo.setToolTipText("yyyy-mm-dd or mm/dd/yyyy");
		}

		public Join getJoin() { return join; }
		public String getValueFrom() { return tfFrom.getText().trim(); }
		public String getValueTo() { return tfTo.getText().trim(); }

		public void setValues(String strFrom, String strTo) {
			tfFrom.setText(strFrom == null ? "" : strFrom);
			tfTo.setText(strTo == null ? "" : strTo);
		}

		public void setTimeframe(Date from, Date to) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			setValues(from == null ? "" : f.format(from), to == null ? "" : f.format(to));
		}

		public String getValue() {
			return getValueFrom() + "|" + getValueTo();
		}

		public void setValue(String strValue) {
			String[] s = (strValue == null ? "|" : strValue + " ").split("\\|", 2);
			setValues(s[0].trim(), s.length > 1 ? s[1].trim() : "");
		}

		private static Date parse(String str) {
			for (String strFormat : new String[] {"yyyy-MM-dd", "MM/dd/yyyy", "MM/dd/yy"}) {
				try {
					SimpleDateFormat f = new SimpleDateFormat(strFormat);
					f.setLenient(false);
					return f.parse(str);
				} catch (ParseException ex) {
					// try the next form
				}
			}
			throw new IllegalArgumentException("Not a date: " + str);
		}

		public String getQuery(String strAlias) {
			String strTest = null;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			String strCol = strColumn.replace("$T", strAlias);
			if (!getValueFrom().isEmpty())
				strTest = strCol + " >= " + Condition.quote(f.format(parse(getValueFrom())));
			if (!getValueTo().isEmpty()) {
				Calendar c = Calendar.getInstance();
				c.setTime(parse(getValueTo()));
				c.add(Calendar.DATE, 1);
				String s = strCol + " < " + Condition.quote(f.format(c.getTime()));
				strTest = strTest == null ? s : strTest + " AND " + s;
			}
			if (strTest == null)
				return null;
			return strPattern.replace("$C", "(" + strTest + ")").replace("$T", strAlias);
		}
	}
}
