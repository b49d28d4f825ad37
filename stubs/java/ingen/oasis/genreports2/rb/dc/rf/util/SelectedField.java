// Stand-in for the host platform, written from its callers.
package ingen.oasis.genreports2.rb.dc.rf.util;

import ingen.oasis.interapp.reports.IField;

/** A field chosen to show on the report. */
public class SelectedField {
	final IField field;

	public SelectedField(IField field) {
		this.field = field;
	}

	public IField getField() {
		return field;
	}
}
