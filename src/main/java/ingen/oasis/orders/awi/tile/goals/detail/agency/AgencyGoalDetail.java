/*
 * A list panel backed by a JSP page that, when it is shown as a web panel, restores the saved
 * agency-view choice into its combo box and queues the page script that redraws the agency view.
 * The saved value is read from a session area whose key joins the SESSION_AREA value, an
 * underscore and the URI of the metric behind this panel's control data. That key is built the
 * same way as in OrderGoalAgencyController, so a view it saved for the same metric is what this
 * panel reads back.
 */
package ingen.oasis.orders.awi.tile.goals.detail.agency;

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

public class AgencyGoalDetail extends ListPanel {

    public AgencyGoalDetail() {
        super("AgencyGoalSplits_AWI.jsp");
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts only on a null event for a web panel; other events are ignored.
        if (e == null && isWebPanel()) {
            // The filter is restored before the onload script is queued, so the combo already
            // holds the saved view when that script runs.
            setDataTypeFilterValue();
            loadDisplayAsychronously();
        }
    }
    
    private void loadDisplayAsychronously() {
        getWebPanel().addOnLoad(new IScript() {
            @Override
            public String getScript() {
                return "changeOrderGoalAgencyView()";
            }

        });
    }
    
    private void setFilterValue(String controlName) {
        LabeledComboBox comboBox;
        IControl k = getControlRegistry().getControl(controlName);
        // A missing control is skipped; a present one is assumed to be a LabeledComboBox.
        if (k != null) {
            comboBox = (LabeledComboBox) k;
            String sessionValue = getFilterSessionValue(controlName);
            // A blank or failed lookup leaves the combo's current value unchanged.
            if (!NString.isBlank(sessionValue))
                comboBox.setStringValue(sessionValue);    
        }
    }

    private String getFilterSessionValue(String filterSessionKey) {
        try {
            // The read uses its own transaction, which try-with-resources closes before returning.
            try (UserContext newContext = getControlRegistry().getUserContext().startTransaction()) {
                SessionSaver sessionSaver = new SessionSaver(newContext, getSessionAreaKey());
                return sessionSaver.getParameterValue(filterSessionKey);
            }
        } catch (Exception ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

    private void setDataTypeFilterValue() {
       setFilterValue(SessionKey.AGENCY_VIEW.getValue());
    }
   
    private String getSessionAreaKey() {
        StringBuilder key = new StringBuilder();
        key.append(SessionKey.SESSION_AREA.getValue()).append("_");
        // If the metric lookup failed, StringBuilder appends the text "null", giving a key ending
        // in "_null".
        key.append(getMetricUri());
        return key.toString();
    }

    private String getMetricUri() {
        try {
            URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());
            METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(getControlRegistry().getUserContext());
            return new URICreator(metric).getURI();
        } catch (SQLException ex) {
            Debug.getInstance().log(ex);
            return null;
        }
    }

}
