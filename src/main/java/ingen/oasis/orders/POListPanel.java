/*
 * List panel for purchase orders, filled with search results or saved views through a PO table
 * model. It remembers the last query, so the view can be saved as XML together with its column
 * preferences and restored later. It runs the open, find, delete and refresh commands. It adds a
 * status-notes column when the content label names orders with new status, and restores the usual
 * columns otherwise.
 */
package ingen.oasis.orders;

import ingen.oasis.core.FeatureAction;
import ingen.oasis.core.FeatureRegistry;
import ingen.oasis.core.PanelListing;
import ingen.oasis.core.PanelListingDropTarget;
import ingen.oasis.core.WindowConfiguration;
import ingen.oasis.orders.swing.OpenScheduleCalendar;

import istad.chs.Frame;
import istad.chs.UserContext;
import istad.chs.UserLogin;
import istad.chs.dba.DBObjectNavigator;
import istad.chs.orders.CHSC_PO;
import istad.chs.orders.CHSC_PO_Factory;
import istad.sql.DBObject;
import istad.sql.IntegratedTable;
import istad.swing.Message;
import istad.swing.Question;
import istad.swing.jtable.ProjectionModel;
import istad.util.Preferences;
import istad.util.StringExtras;

import java.util.Hashtable;

import norian.util.Debug;
import norian.util.NString;

public class POListPanel extends PanelListing {
	/**
	 * Null unless data came through the query-bearing setData or setView; getView returns null
	 * while it is blank.
	 */
	private String strLastQuery = null;

	public POListPanel() {
		super("POListPanel_Configuration.xml");
		new PanelListingDropTarget(this);
	}

	/**
	 * Goes straight to the table-model setData, so the query is kept; the two-argument DBObject
	 * overload would clear it and adjust the columns.
	 */
	public void setData(DBObject[] dbos, String strContent, String strQuery) {
		strLastQuery = strQuery;
		setData(new POListPanel_TableModel(getContext(), dbos), strContent);
	}

	@Override
	public void setData(DBObject[] dbos, String strContent) {
		// Cleared because plain data carries no query that could be saved as a view.
		strLastQuery = null;

		// dynamically add last order status notes column if orders with new status are being displayed
		// and add back original preferences when the results set does not include orders with new status
		IntegratedTable table = super.getTable();
		if (table != null && table.getProjectionModel() instanceof ProjectionModel) {
			ProjectionModel model = (ProjectionModel) table.getProjectionModel();
			if (model != null) {
				if (strContent.contains("Orders with new status")) {
					String pref = getColumnPreferences();
					if (!pref.contains("Last Order Status Notes")) {
						// Splices the column into the preference XML. The text after
						// <PROJECTIONMODEL> is split at <COLUMNWIDTHS>, the column name is put
						// first in the projection list, and a width entry of 160 is put first
						// among the widths. Preferences without exactly one of each tag are left
						// unchanged.
						String[] tokens = pref.split("<PROJECTIONMODEL>");
						if (tokens.length == 2) {
							String[] tok = tokens[1].split("<COLUMNWIDTHS>");
							if (tok.length == 2) {
								String width = tok[0] + "<COLUMNWIDTHS><COL><NAME>Last Order Status Notes</NAME><VALUE>160</VALUE></COL>" + tok[1];
								pref = "<PROJECTIONMODEL><COL>Last Order Status Notes</COL>" + width;
								setColumnPreferences(pref);
								model.setPreferences(pref);
							}
						}
					}
				}
				else 
					if (model.getPreferences().contains("Last Order Status Notes")) {
						// Uses the saved preferences for this tag and flavor, falling back to the
						// window configuration defaults when they are blank. The notes column is
						// dropped only if the restored text does not contain it.
						String originalPref = Preferences.get(getPreferencesTag() + "." +getPreferencesFlavor());
						// if no saved preferences exist, fall back to the column preferences of the window configuration
						try {
							WindowConfiguration wc = new WindowConfiguration(getContext(),getClass(),"POListPanel_Configuration.xml");
							String originalPrefDefault = wc.getColumnPreferences();
							if (StringExtras.isBlankNULL(originalPref)) {
								originalPref = originalPrefDefault;
							}
						}
						catch(Exception ex) {
							Debug.getInstance().log(ex);
						}
						if (!NString.blank(originalPref) && !originalPref.contains("Last Order Status Notes")) {
							setColumnPreferences(originalPref);
							model.setPreferences(originalPref);
						}
					}
			}
		}

		setData(new POListPanel_TableModel(getContext(), dbos), strContent);
		
	}

	public void CMDOpen() {
		Frame.setWaitCursor();
		DBObject[] dbos = getSelected();
		// Only the first selected row is opened, and only when it is a PO.
		if(dbos != null && dbos.length > 0 && dbos[0] instanceof CHSC_PO) {
			// The transaction context is closed after editPO returns; tryAccess throws before
			// anything opens if the right is missing.
			try(UserContext connUC = UserLogin.getContext().startTransaction()) {
				CHSC_PO po = (CHSC_PO)dbos[0];
				connUC.tryAccess(8192, 2);
				ingen.oasis.interapp.orders.OrderEditor.getInstance().editPO(this, connUC, po.getDBID(), po.getPOID());
			} catch(Exception ex) {
				Message.msg(this, "Error opening order", ex);
			}
		}
		Frame.setDefaultCursor();
	}

	public void CMDFind() {
		// A cancelled find gives null data, which is passed to setData as is.
		setData(POFind.activate(this), "Showing search results");
	}

	public void CMDDelete() {
		if(UserLogin.hasAccess(8192, 8)) {
			try {
				DBObject[] dbos = getSelected();
				if(dbos != null && dbos.length > 0) {
					String strList = null;
					// Builds the confirmation text, e.g. "PO# 10, PO# 11".
					for(int nIndex = 0;nIndex < dbos.length;nIndex++) {
						CHSC_PO po = (CHSC_PO)dbos[nIndex];
						String str = "PO# " + po.getPONumber();
						if(strList == null)
							strList = str;
						else
							strList = strList + ", " + str;
					}

					String strRC = Question.question(this, "Delete the following po(s)?", "Ok to delete: " + strList, "Cancel","Delete");
					if(strRC != null && strRC.equals("Delete")) {
						UserContext connUC = UserLogin.getContext(this, 8192, 8);
						for(int i = 0;i < dbos.length;i++) {
							CHSC_PO po = (CHSC_PO)dbos[i];
							// Each PO passes okToDelete before deletion. An exception stops the
							// loop, leaving earlier POs already deleted, and is reported.
							DBObjectNavigator.okToDelete(connUC, po);
							po.delete(connUC.getAnyConnection());
							if(po.isSell() == true) {
								// For a sell PO, the rows that getMatchingRows returns for 2 and
								// this PO's IDs are deleted as well.
								CHSC_PO[] pos = CHSC_PO_Factory.getInstance().getMatchingRows(connUC, 2, po.getDBID(), po.getPOID());
								for(int j = 0;j < pos.length;j++)
									pos[j].delete(connUC.getAnyConnection());
							}
						}
						CMDRefresh();
					}
				}
			} catch(Exception ex) {
				Message.msg(this, "Could not delete PO.", ex);
			}
			CMDRefresh();
		}
	}

	public void CMDPrint() {
		Frame.setWaitCursor();
		DBObject[] dbos = getSelected();
		for(int nIndex = 0;nIndex < dbos.length;nIndex++)
			if(dbos[nIndex] instanceof CHSC_PO) {
				CHSC_PO po = (CHSC_PO)dbos[nIndex];
			}
		Frame.setDefaultCursor();
	}

	public void CMDRefresh() {
		Frame.setWaitCursor();
		FeatureAction action = new FeatureAction(null, this, this, "Refresh");
		// Refresh runs the Refresh implementation of the registered find feature, with this panel
		// as both source and target.
		FeatureRegistry.getInstance().getFeature("ingen.oasis.orders.feature.Find").getImplementation("Refresh").action(action);
		Frame.setDefaultCursor();
	}

	public String getView() {
		// Returns XML of a table with COLS and SQL entries, or null when no query is remembered.
		if(StringExtras.isBlankNULL(strLastQuery) == false) {
			Hashtable h = new Hashtable();
			h.put("COLS", getColumnPreferences());
			h.put("SQL", strLastQuery);

			return istad.util.Hashtable.getXML(h);
		}
		return null;
	}

	public void showCalendar(String strParameters) {
		try {
			OpenScheduleCalendar ccv = new OpenScheduleCalendar();
			ccv.setData(getContext(), strParameters);
			// Replaces the listing with the calendar as alternate content, then commits the
			// panel's context.
			setAlternateContent(ccv);
			getContext().commit();
		}
		catch(Exception ex) {
			Message.msg(this, "Error showing conversations", ex);
		}
	}

	public void setView(String strXML) {
		try {
			Hashtable h = new Hashtable();
			istad.util.Hashtable.getXML(h, strXML);

			String strCols = (String)h.get("COLS");
			String strFilter = (String)h.get("SQL");

			DBObject[] pos;

			// SQL holds either "XML:" followed by find-panel XML, a full SELECT statement, or a
			// bare condition. For example, a condition "po.X = 1" becomes a SELECT of the PO
			// column list FROM CHSC_PO po WHERE that condition, wrapped by the security filter.
			if(strFilter != null) {
				if(strFilter.startsWith("XML:") == true) {
					POFindPanel pnl = new POFindPanel();
					// Removes the four-character "XML:" prefix and runs the saved search again.
					pnl.setXML(strFilter.substring(4, strFilter.length()));
					pos = pnl.doFind(UserLogin.getContext());
				}
				else {
					String strQuery;

					if(strFilter.trim().startsWith("SELECT"))
						strQuery = strFilter;
					else {
						strQuery = "SELECT " + CHSC_PO.getSelectListS() + " FROM CHSC_PO po ";

						if(strFilter != null && strFilter.length() > 0)
							strQuery = CHSC_PO_Factory.getInstance().getSecurityFilter(UserLogin.getContext(), "po", " AND ", strQuery + " WHERE " + strFilter);
						else
							strQuery = CHSC_PO_Factory.getInstance().getSecurityFilter(UserLogin.getContext(), "po", " AND ", strQuery);
					}
					pos = CHSC_PO_Factory.getInstance().loadObjects(UserLogin.getContext(), strQuery);
				}
			}
			else {
				// A view without SQL shows an empty list and an error message.
				pos = new DBObject[0];
				Message.msg(this, "Error getting view", "View appears to have been corrupted.");
			}
			setData(new POListPanel_TableModel(getContext(), pos), "Showing View (" + pos.length + ")", strCols);
			// The filter is stored as it came, prefix included, so getView can save this view
			// again unchanged.
			strLastQuery = strFilter;
		} catch(Exception ex) {
			Message.msg(this, "Error getting view", ex);
		}
	}

	protected boolean hasReportsAccess() {
		return getContext().hasAccess(8192, 64);
	}

	protected boolean hasAdminAccess() {
		return getContext().hasAccess(8192, 32);
	}

}
