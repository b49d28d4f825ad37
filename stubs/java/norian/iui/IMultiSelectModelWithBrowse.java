// Stand-in for the host platform, written from its callers.
package norian.iui;

import java.util.List;

/** A multi-select model that can be browsed in a dialog with filters and a type-ahead search. */
public interface IMultiSelectModelWithBrowse {
	String getDialogTitle();

	List<String> getFilterList();

	List<String> getSelectedFilterList();

	/** The choices matching what was typed. */
	List<IMultiSelectModelSelectable> getSimilar(List<String> alSelectedFilters, String strTyped);
}
