/*
 * Detail panel that, on its initial web load, restores the data type filter combo box from a saved
 * session value. It then defers drawing the display to a page-load script. The saved value is read
 * from a session area keyed by "SummaryGoalTile_" plus the metric's URI, so each metric keeps its
 * own filter choice. Lookup failures are logged, and the combo box keeps its current value.
 */
package ingen.oasis.orders.awi.tile.summarygoal.detail;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.nww.controls.LabeledComboBox;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.util.Debug;
import norian.util.NString;
import norian.web.widgets.IScript;

public class SummaryGoalDetail extends ListPanel {

	public SummaryGoalDetail() {
		super("SummaryGoalDetail_AWI.jsp");
	}

	public void actionPerformed(ActionEvent evt) {
		// Only a null event on a web panel triggers the restore; every other event is ignored.
		if( evt == null && isWebPanel() ) {
			setDataTypeFilterValue();
			loadDisplayAsychronously();
		}
	}

	private void loadDisplayAsychronously() {
		// Drawing is left to the page's changeSummaryGoalDisplay script, which runs on load,
		// instead of being built here.
		getWebPanel().addOnLoad(new IScript(){
			public String getScript() {
				return "changeSummaryGoalDisplay()";
			}
		});
	}

	private void setDataTypeFilterValue() {
		setFilterValue(SessionKey.DATA_TYPE_FILTER.getValue());
	}

	private void setFilterValue(String controlName) {
		IControl control = getControlRegistry().getControl(controlName);
		if(control != null){
			// The cast assumes the named control is a LabeledComboBox; any other control type
			// would throw ClassCastException.
			LabeledComboBox comboBox = (LabeledComboBox) control;
			String sessionValue = getFilterSessionValue(controlName);
			// A null or blank saved value leaves the combo box selection unchanged.
			if(!NString.isBlank(sessionValue)){
				comboBox.setStringValue(sessionValue);
			}
		}
	}

	private String getFilterSessionValue(String filterSessionKey) {
		// Reads through a separate transaction that try-with-resources closes. Any exception is
		// logged and null is returned.
		try(UserContext newContext = getControlRegistry().getUserContext().startTransaction()){
			SessionSaver sessionSaver = new SessionSaver(newContext, getSessionAreaKey());
			return sessionSaver.getParameterValue(filterSessionKey);
		}catch (Exception ex) {
			Debug.getInstance().log(ex);
			return null;
		}
	}

	private String getSessionAreaKey() {
		StringBuilder key = new StringBuilder();
		// For example, a metric URI "X" gives "SummaryGoalTile_X"; if the metric lookup returns
		// null, the key ends in "null".
		key.append(SessionKey.SESSION_AREA.getValue()).append("_");
		key.append(getMetricUri());
		return key.toString();
	}

	private String getMetricUri() {
		try {
			// Loads the metric from the control data's URI, then rebuilds its URI with URICreator.
			URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());
			METRIC metric = (METRIC)objectCreator.getFirstTransactionDBO(getControlRegistry().getUserContext());
			return new URICreator(metric).getURI();
		} catch (SQLException ex) {
			Debug.getInstance().log(ex);
			return null;
		}
	}
}
