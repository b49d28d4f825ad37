// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.groupby;

import ingen.oasis.interapp.reports.IField;

/** A field the report groups by: whether it starts a new page and whether it shares by splits. */
public class SelectedField {
	final IField field;
	final boolean bPageBreak, bEvaluatesSplit;

	public SelectedField(IField field, boolean bPageBreak, boolean bEvaluatesSplit) {
		this.field = field;
		this.bPageBreak = bPageBreak;
		this.bEvaluatesSplit = bEvaluatesSplit;
	}

	public IField getField() {
		return field;
	}

	public boolean getPageBreak() {
		return bPageBreak;
	}

	public boolean getEvaluatesSplit() {
		return bEvaluatesSplit;
	}
}
