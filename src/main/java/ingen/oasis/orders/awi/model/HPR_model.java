/*
 * Offers a fixed set of four order release statuses as both a combo list and a multi-select browse
 * source. The constructor fills the list and registers each entry as available with the inherited
 * multi-select model, so this model needs no binding or database access. The item, native-value
 * and lookup methods all read that same list. The three lookups remove every "%" from the pattern
 * and keep the statuses whose name starts with what remains, ignoring case.
 */
package ingen.oasis.orders.awi.model;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;

import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.NString;

public class HPR_model extends DefaultMultiSelectModel implements IComboModel, IMultiSelectModelWithBrowse {
	
	UserContext context;
	/**
	 * Order here sets both the combo item indexes and the order in which the lookups return
	 * matches.
	 */
	List<String> allOrderReleaseStatus = new ArrayList<>();
	
	public HPR_model() {
			allOrderReleaseStatus.add("Hold");
			allOrderReleaseStatus.add("Partial");
			allOrderReleaseStatus.add("Release");
			allOrderReleaseStatus.add("Canceled");
			for (String str : allOrderReleaseStatus) {
				addAvailable(str);
			}
	}

	@Override
	public int getItemCount() {
		return allOrderReleaseStatus.size();
	}

	@Override
	public String getItemStringValue(int n) {
		return allOrderReleaseStatus.get(n);
	}

	@Override
	public void bind(IControlData cd, int nRow) throws Exception {
		super.bind(cd, nRow);
	}

	/**
	 * A pattern that is blank once "%" is removed returns all four statuses; for example "%pa"
	 * becomes "pa" and yields only "Partial".
	 */
	public ArrayList<String> getSimilarList(String strPattern, int nMaxCount) {
		ArrayList<String> similarStatuses = new ArrayList<>();

		String newpattern = norian.util.NString.removeChars(strPattern, "%");
		for (String releaseStatus : allOrderReleaseStatus) {
			if (NString.isBlank(newpattern) || releaseStatus.toLowerCase().startsWith(newpattern.toLowerCase())) {
				similarStatuses.add(releaseStatus);
			}
		}

		return similarStatuses;
	}

	@Override
	public Object getNativeValue(int n) {
		return allOrderReleaseStatus.get(n);
	}

	@Override
	public String getValidDisplay(String strDisplay) {

		String newpattern = norian.util.NString.removeChars(strDisplay, "%");
		for (String releaseStatus : allOrderReleaseStatus) {
			if (NString.isBlank(newpattern) || releaseStatus.toLowerCase().startsWith(newpattern.toLowerCase())) {
				return releaseStatus;
			}
		}
		return null;
	}

	@Override
	public String getDialogTitle() {
		return "Select Release Status ...";
	}

	@Override
	public List<String> getFilterList() {
		return new ArrayList<>();
	}

	@Override
	public List<String> getSelectedFilterList() {
		return allOrderReleaseStatus;
	}

	@Override
	public List<IMultiSelectModelSelectable> getSimilar(List<String> list, String pattern) {
		List<IMultiSelectModelSelectable> similarStatuses = new ArrayList<>();

		String newpattern = norian.util.NString.removeChars(pattern, "%");
		for (String releaseStatus : allOrderReleaseStatus) {
			if (NString.isBlank(newpattern) || releaseStatus.toLowerCase().startsWith(newpattern.toLowerCase())) {
				// Each match is wrapped so the browse dialog shows the status name as both value
				// and headline, with no detail lines.
				similarStatuses.add(new Selectable(releaseStatus));
			}
		}

		return similarStatuses;
	}

	public class Selectable implements IMultiSelectModelSelectable {
		String releaseStatus;

		public Selectable(String status) {
			releaseStatus = status;
		}

		@Override
		public String getValue() {
			return releaseStatus;
		}

		@Override
		public String getHeadline() {
			return releaseStatus;
		}

		@Override
		public String getLine1() {
			return null;
		}

		@Override
		public String getLine2() {
			return null;
		}
	}
}
