// Stand-in for the host platform, written from its callers.
package ingen.oasis.core.find;

/** A criterion choosing invoice status IDs: a comma separated list that fills the pattern's $A. */
public class SelectInvoiceStatus extends LabeledField {
	public SelectInvoiceStatus(String strCaption, String strPattern) {
		super(strCaption, strPattern);
		field.setToolTipText("One or more invoice status IDs, separated by commas");
	}
}
