// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing resell company IDs: a comma separated list that fills the pattern's $A. */
public class SelectResellCompany extends LabeledField {
	public SelectResellCompany(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more resell company IDs, separated by commas");
	}
}
