/*
 * List panel backed by a JSP page. When it runs as a web panel and receives a null event, it
 * restores the saved agency/brand view into its combo box and then queues a client-side load
 * script. The saved value is read from a session area whose key is the SESSION_AREA value, "_",
 * and the URI of the metric that the control data's URI resolves to.
 * OrderGoalAgencyBrandController saves under the same key format.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency.brand;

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

public class AgencyBrandDetail extends ListPanel {

	public AgencyBrandDetail() {
		super("AgencyBrandDetail_AWI.jsp");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only a null event in web-panel mode reacts. The combo box is set before the load script
		// is queued.
		if (e == null && isWebPanel()) {
			setDataTypeFilterValue();
			loadDisplayAsychronously();
		}
	}

	private void loadDisplayAsychronously() {
		// The queued script calls a browser function by name when the page loads.
		getWebPanel().addOnLoad(new IScript() {
			@Override
			public String getScript() {
				return "changeOrderGoalAgencyBrandView()";
			}
		});
	}

	private void setFilterValue(String controlName) {
		final IControl control = getControlRegistry().getControl(controlName);
		if (control != null) {
			// The control registered under this name is assumed to be a LabeledComboBox.
			final LabeledComboBox comboBox = (LabeledComboBox) control;
			final String sessionValue = getFilterSessionValue(controlName);
			// A blank or missing saved value leaves the combo box's current selection unchanged.
			if (!NString.isBlank(sessionValue)) {
				comboBox.setStringValue(sessionValue);
			}
		}
	}

	private String getFilterSessionValue(String filterSessionKey) {
		// The transaction is opened in try-with-resources, so it is closed after the read. Any
		// exception is logged and null is returned.
		try (UserContext newContext = getControlRegistry().getUserContext().startTransaction()) {
			final SessionSaver sessionSaver = new SessionSaver(newContext, getSessionAreaKey());
			return sessionSaver.getParameterValue(filterSessionKey);
		}
		catch (Exception ex) {
			Debug.getInstance().log(ex);
		}
		return null;
	}

	private void setDataTypeFilterValue() {
		setFilterValue(SessionKey.AGENCY_BRAND_VIEW.getValue());
	}

	private String getSessionAreaKey() {
		final StringBuilder key = new StringBuilder();
		key.append(SessionKey.SESSION_AREA.getValue()).append("_");
		// If the metric lookup fails, StringBuilder appends the text "null", so the key ends in
		// "_null".
		key.append(getMetricUri());
		return key.toString();
	}

	private String getMetricUri() {
		try {
			URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());
			METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(getControlRegistry().getUserContext());
			return new URICreator(metric).getURI();
		}
		catch (SQLException ex) {
			Debug.getInstance().log(ex);
		}
		return null;

	}
}
