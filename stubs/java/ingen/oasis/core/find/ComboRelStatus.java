// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing release status codes: a comma separated list that fills the pattern's $A. */
public class ComboRelStatus extends LabeledField {
	public ComboRelStatus(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more release status codes, separated by commas");
	}
}
