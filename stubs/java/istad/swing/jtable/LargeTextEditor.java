// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

/** Cell of long text; the text is shown on one line and edited in place. */
public class LargeTextEditor extends TextEditor {
	@Override
	protected String toText(Object value) {
		return super.toText(value).replace('\n', ' ');
	}
}
