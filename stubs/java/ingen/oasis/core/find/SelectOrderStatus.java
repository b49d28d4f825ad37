// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing order status codes: a comma separated list that fills the pattern's $A. */
public class SelectOrderStatus extends LabeledField {
	public SelectOrderStatus(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more order status codes, separated by commas");
	}
}
