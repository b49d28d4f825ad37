// Stand-in for the host platform, written from its callers.
package norian.iui;

/** One choice offered by a multi-select search: its value and up to three lines of text. */
public interface IMultiSelectModelSelectable {
	String getValue();

	String getHeadline();

	String getLine1();

	String getLine2();
}
