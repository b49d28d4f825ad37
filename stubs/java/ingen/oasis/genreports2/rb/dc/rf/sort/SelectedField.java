// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.sort;

import ingen.oasis.interapp.reports.IField;

/** A field the report rows are sorted by. */
public class SelectedField {
	final IField field;
	final boolean bAscending, bIgnoreCase;

	public SelectedField(IField field, boolean bAscending, boolean bIgnoreCase) {
		this.field = field;
		this.bAscending = bAscending;
		this.bIgnoreCase = bIgnoreCase;
	}

	public IField getField() {
		return field;
	}

	public boolean isAscending() {
		return bAscending;
	}
}
