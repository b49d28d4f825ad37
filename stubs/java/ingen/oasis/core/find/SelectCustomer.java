// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing customer IDs: a comma separated list that fills the pattern's $A. */
public class SelectCustomer extends LabeledField {
	public SelectCustomer() {
		this("", "$T.DistributorID IN $A");
	}

	public SelectCustomer(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more customer IDs, separated by commas");
	}
}
