/*
 * Web panel for the account brand detail page, backed by a JSP. When it receives a null event on a
 * web panel, it restores the saved account-brand view into its combo box. It then queues an onload
 * script that asks the browser to fetch the chart. The saved value is found under a session area
 * key made from the session-area prefix and the metric URI, which uses the same format as
 * OrderGoalAccountBrandController.
 */
package ingen.oasis.orders.awi.tile.goals.detail.salesaccount.brand;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.nww.controls.LabeledComboBox;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.goals.detail.enums.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.util.Debug;
import norian.util.NString;
import norian.web.widgets.IScript;

public class AccountBrandDetail extends ListPanel {

	public AccountBrandDetail() {
		super("AccountBrandDetail_AWI.jsp");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a null event on a web panel triggers this; other events are ignored.
		if(e == null && isWebPanel()) {
			setDataTypeFilterValue();
			loadDisplayAsychronously();
		}
	}

	private void loadDisplayAsychronously() {
		// The chart is not rendered here; the onload script calls a browser function that requests
		// the chart after the page loads.
		getWebPanel().addOnLoad(new IScript() {

			@Override
			public String getScript() {
				// fetch chart code
				return "changeOrderGoalAccountBrandView()";
			}

		});
	}

	private void setFilterValue(String controlName) {
		IControl control = getControlRegistry().getControl(controlName);
		if(control != null) {
			// Assumes the control under this name is a LabeledComboBox. A blank or missing saved
			// value leaves the combo box at its current value.
			LabeledComboBox comboBox = (LabeledComboBox) control;
			String sessionValue = getFilterSessionValue(controlName);
			if(!NString.isBlank(sessionValue)) {
				comboBox.setStringValue(sessionValue);
			}
		}
	}

	private String getFilterSessionValue(String filterSessionKey) {
		// Reads through a new transaction context that try-with-resources closes on exit. Any
		// failure is logged and gives null, which setFilterValue treats as nothing saved.
		try(UserContext newContext = getControlRegistry().getUserContext().startTransaction()) {
			SessionSaver sessionSaver = new SessionSaver(newContext,
					getSessionAreaKey());
			return sessionSaver.getParameterValue(filterSessionKey);
		} catch(Exception ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}

	private void setDataTypeFilterValue() {
		setFilterValue(SessionKey.ACCOUNT_BRAND_VIEW.getValue());
	}

	private String getSessionAreaKey() {
		StringBuilder key = new StringBuilder();
		// The key is the session area value, then "_", then the metric URI. If getMetricUri
		// returns null, StringBuilder appends the text "null".
		key.append(SessionKey.SESSION_AREA.getValue()).append("_");
		key.append(getMetricUri());
		return key.toString();
	}
	
	private String getMetricUri(){
		try{
			// Turns the control data URI into its METRIC object and then back into that object's
			// own URI, so both sides of the session key use the same form.
			URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());

			METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(getControlRegistry().getUserContext());
			
			return new URICreator(metric).getURI();
		} catch (SQLException ex){
			Debug.getInstance().log(ex);
		}
		return null;
	}
}
