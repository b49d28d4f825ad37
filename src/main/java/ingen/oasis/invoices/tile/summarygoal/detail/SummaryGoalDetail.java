/*
 * Panel backed by SummaryGoalDetail.jsp. When it receives a null action event as a web panel, it
 * restores the data type combo box from the user's saved session value and then queues the
 * client-side display refresh for page load. The saved value lives in a SessionSaver area keyed by
 * the InvoiceSummaryTile prefix plus the URI of the metric resolved from the panel's control data
 * URI. InvoiceSummaryDetailController uses the same key scheme when it saves the filter.
 */
package ingen.oasis.invoices.tile.summarygoal.detail;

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
    super("SummaryGoalDetail.jsp");
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only a null event triggers the restore; this panel ignores any non-null event.
    if (e == null) {
      if (isWebPanel()) {
        setDataTypeFilterValue();
        loadDisplayAsychronously();
      }
    }
  }

  private void loadDisplayAsychronously() {
    // Rather than rendering the chart here, this registers an onload script that calls the client
    // function changeInvoiceSummaryGoalDisplay.
    getWebPanel().addOnLoad(new IScript() {

      @Override
      public String getScript() {
        return "changeInvoiceSummaryGoalDisplay()";
      }
    });
  }

  private void setFilterValue(String controlName) {
    IControl k = getControlRegistry().getControl(controlName);
    if (k != null) {
      // The cast assumes the registered control is a LabeledComboBox; any other control type would
      // throw ClassCastException.
      LabeledComboBox comboBox = (LabeledComboBox) k;
      String sessionValue = getFilterSessionValue(controlName);
      // A blank or missing session value leaves the combo box at its current value, as does the
      // null returned on error.
      if (!NString.isBlank(sessionValue)) {        
        comboBox.setStringValue(sessionValue);
      }
    }
  }

  private String getFilterSessionValue(String filterSessionKey) {
    // Reads through a separate transaction context that try-with-resources closes; any failure is
    // logged and yields null.
    try (
        UserContext newContext = getControlRegistry().getUserContext().startTransaction();) {
      SessionSaver sessionSaver = new SessionSaver(newContext, getSessionAreaKey());
      return  sessionSaver.getParameterValue(filterSessionKey);      
    } catch (Exception ex) {
      Debug.getInstance().log(ex);
      return null;
    }
  }

  private void setDataTypeFilterValue() {
    setFilterValue(SessionKey.DATA_TYPE_FILTER.getValue());
  }

  private String getSessionAreaKey() {
    StringBuilder key = new StringBuilder();
    key.append(SessionKey.SESSION_AREA.getValue()).append("_");
    // If the metric lookup failed, the null is appended as the text "null", giving
    // InvoiceSummaryTile_null.
    key.append(getMetricUri());
    return key.toString();
  }

  private String getMetricUri() {
    try {
      // Resolves the control data URI to its first transaction object, casts it to METRIC and
      // rebuilds its URI; an SQLException is logged and gives null.
      URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());
      METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(getControlRegistry()
          .getUserContext());
      return new URICreator(metric).getURI();
    } catch (SQLException ex) {
      Debug.getInstance().log(ex);
      return null;
    }
  }

}
