// Stand-in for the host platform, written from its callers.
package istad.swing.jtable;

public class CurrencyEditor {
}
