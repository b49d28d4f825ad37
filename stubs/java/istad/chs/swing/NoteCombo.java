// Stand-in for the host platform, written from its callers.
package istad.chs.swing;

public class NoteCombo {
}
