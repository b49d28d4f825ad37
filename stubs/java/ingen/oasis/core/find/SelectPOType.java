// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing order type IDs: a comma separated list that fills the pattern's $A. */
public class SelectPOType extends LabeledField {
	public SelectPOType(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more order type IDs, separated by commas");
	}
}
