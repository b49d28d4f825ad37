// Stand-in for the host platform, written from its callers.
package istad.chs;

import javax.swing.JPanel;

/** The panel an application shows in the main window. */
public class Panel extends JPanel {
}
