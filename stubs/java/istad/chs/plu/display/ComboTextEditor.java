// Stand-in for the host platform, written from its callers.
package istad.chs.plu.display;

public class ComboTextEditor {
}
