// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing freight type codes: a comma separated list that fills the pattern's $A. */
public class SelectOrderFreightType extends LabeledField {
	public SelectOrderFreightType(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more freight type codes, separated by commas");
	}
}
