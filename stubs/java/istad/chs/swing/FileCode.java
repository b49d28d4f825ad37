// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

import ingen.oasis.swing.dc.LabeledTextField;

/** The order's file code (column FiledAt): where the paper file of the order is kept. */
public class FileCode extends LabeledTextField {
	public FileCode() {
		super("File Code", "FiledAt");
	}
}
