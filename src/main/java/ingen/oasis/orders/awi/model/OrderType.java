/*
 * Supplies purchase order types, read from the database as CHSC_PO_TYPE records, to a combo box
 * and a multi-select browse dialog, showing each type by its description. bind loads every record
 * into the array that the item-count, item-value and native-value methods index, and registers
 * each description as available, so those indexed methods need bind to have run first. The lookup
 * and translation methods instead query the database on each call, through a context started from
 * the control data's context and closed when its try block ends. Database failures are logged and
 * turned into an empty list, null or the input code rather than thrown.
 */
package ingen.oasis.orders.awi.model;

import ingen.oasis.core.awi.DefaultMultiSelectModel;
import ingen.oasis.core.awi.IComboModel;
import ingen.oasis.core.awi.IControlData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_TYPE;

import java.util.ArrayList;
import java.util.List;

import norian.iui.IMultiSelectModelSelectable;
import norian.iui.IMultiSelectModelWithBrowse;
import norian.util.Debug;
import norian.util.NString;

public class OrderType extends DefaultMultiSelectModel implements IComboModel, IMultiSelectModelWithBrowse {
	
	/**
	 * Stays null until bind runs; its indexes follow the order in which getAll returns the
	 * records.
	 */
	private CHSC_PO_TYPE[] orderTypes;

	@Override
	public int getItemCount() {
		return orderTypes.length;
	}

	@Override
	public String getItemStringValue(int n) {
		return orderTypes[n].getDescription();
	}

	@Override
	public void bind(IControlData cd, int nRow) throws Exception {
		super.bind(cd, nRow);
		orderTypes = CHSC_PO_TYPE.getAll(cd.getContext().getAnyConnection());
		for (CHSC_PO_TYPE s : orderTypes) {
			addAvailable(s.getDescription());
		}
	}

	@Override
	public Object getNativeValue(int n) {
		return orderTypes[n].getDescription();
	}

	@Override
	public ArrayList<String> getSimilarList(String strPattern, int nMaxCount) {
		ArrayList<String> al = new ArrayList<>();

		try (UserContext clonedContext = getControlData().getContext().startTransaction()) {
			CHSC_PO_TYPE[] records = CHSC_PO_TYPE.getBySimilarDescription(clonedContext.getAnyConnection(),
					strPattern.trim());
			for (CHSC_PO_TYPE record : records) {
				al.add(record.getDescription());
			}
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}

		return al;
	}

	@Override
	public String getValidDisplay(String strDisplay) {
		// Looks the trimmed input up with getByDescription and returns the stored description, or
		// null when no record matches or the lookup throws.
		try (UserContext clonedContext = getControlData().getContext().startTransaction()) {
			CHSC_PO_TYPE statusRecord = CHSC_PO_TYPE.getByDescription(clonedContext.getAnyConnection(),
					strDisplay.trim());
			if (statusRecord != null) {
				return statusRecord.getDescription();
			} // endIf record found
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}
		return null;
	}

	@Override
	public String translateDisplayToCode(String strDisplay) {

		// Turns a description into the order type number as a string, for example a record with
		// order type 3 yields "3"; returns null when nothing matches.
		try (UserContext clonedContext = getControlData().getContext().startTransaction()) {
			CHSC_PO_TYPE statusRecord = CHSC_PO_TYPE.getByDescription(clonedContext.getAnyConnection(),
					strDisplay.trim());
			if (statusRecord != null) {
				return String.valueOf(statusRecord.getOrderType());
			} // endIf record found
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}
		return null;
	}

	@Override
	public String translateCodeToDisplay(String code) {
		// A code that is not a number makes Integer.valueOf throw, which is logged, and the code
		// itself is then returned unchanged, just as when no record has that code.
		try (UserContext clonedContext = getControlData().getContext().startTransaction()) {
			CHSC_PO_TYPE statusRecord = CHSC_PO_TYPE.getByCode(clonedContext.getAnyConnection(),
					Integer.valueOf(code));
			if (statusRecord != null) {
				return String.valueOf(statusRecord.getDescription());
			} // endIf record found
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}
		return code;
	}

	@Override
	public String getDialogTitle() {
		return "Select status ...";
	}

	@Override
	public List<String> getFilterList() {
		return new ArrayList<>();
	}

	@Override
	public List<String> getSelectedFilterList() {
		return new ArrayList<>();
	}

	@Override
	public List<IMultiSelectModelSelectable> getSimilar(List<String> alFilters, String strPattern) {
		List<IMultiSelectModelSelectable> al = new ArrayList<>();
		try (UserContext clonedContext = getControlData().getContext().startTransaction()) {
			// a blank or "%" pattern lists all order types
			if (!NString.isBlank(strPattern) && !strPattern.equals("%")) {
				CHSC_PO_TYPE[] records = CHSC_PO_TYPE.getBySimilarDescription(clonedContext.getAnyConnection(),
						strPattern.trim());
				for (CHSC_PO_TYPE record : records) {
					al.add(new Selectable(record));
				} // endForAll records
			} else {
				CHSC_PO_TYPE[] records = CHSC_PO_TYPE.getAll(clonedContext.getAnyConnection());
				for (CHSC_PO_TYPE record : records) {
					al.add(new Selectable(record));
				} // endForAll records
			} // endIf there is a pattern
		} catch (Exception e) {
			Debug.getInstance().log(e);
		}
		return al;
	}

	public class Selectable implements IMultiSelectModelSelectable {
		CHSC_PO_TYPE s;

		public Selectable(CHSC_PO_TYPE s) {
			this.s = s;
		}

		@Override
		public String getValue() {
			return s.getDescription();
		}

		@Override
		public String getHeadline() {
			return s.getDescription();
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
