// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** Orders with a contact in one of the given specifier roles (comma separated). */
public class SpecifierRole_OrderCondition extends LabeledField {
	public SpecifierRole_OrderCondition() {
		super("Specifier Role ", "(SELECT COUNT(*) FROM CHSC_POContact sp WHERE sp.DBID = $T.DBID AND sp.POID = $T.POID AND sp.Role IN $A) > 0");
		field.setToolTipText("One or more specifier roles, separated by commas");
	}
}
