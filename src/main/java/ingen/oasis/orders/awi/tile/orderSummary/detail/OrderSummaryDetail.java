/*
 * List panel built from OrderSummaryDetail_AWI.xml. When it receives a null action event on a web
 * panel, it restores the display and data-type combo boxes from saved session values, then
 * registers a browser onload script that redraws the detail display. Session values are read
 * through a SessionSaver that runs in a newly started user-context transaction. The SessionSaver
 * is keyed by the session-area prefix plus the URI of the metric behind the panel's control data.
 */
package ingen.oasis.orders.awi.tile.orderSummary.detail;

import ingen.oasis.core.awi.IControl;
import ingen.oasis.core.awi.ListPanel;
import ingen.oasis.core.awi.event.ActionEvent;
import ingen.oasis.core.awi.nww.controls.LabeledComboBox;
import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.reportTile.session.SessionSaver;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.awi.tile.orderSummary.detail.session.SessionKey;

import istad.chs.UserContext;

import java.sql.SQLException;

import norian.util.Debug;
import norian.util.NString;
import norian.web.widgets.IScript;

public class OrderSummaryDetail extends ListPanel
{
    public OrderSummaryDetail()
    {
        super("OrderSummaryDetail_AWI.xml");
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Only a null event on a web panel triggers the restore; this override does nothing for
        // any non-null event.
        if (e == null && isWebPanel())
        {
            setDisplayFilterValue();
            setDataTypeFilterValue();
            loadDisplayAsychronously();
        }
    }

    private void loadDisplayAsychronously()
    {
        // The redraw is queued as page onload script, so it runs in the browser after the page
        // loads, not during this server call.
        getWebPanel().addOnLoad(new IScript()
        {
            @Override
            public String getScript()
            {
                return "changeOrderSummaryDetailDisplay()";
            }
        });
    }

    private void setDisplayFilterValue()
    {
        setFilterValue(SessionKey.DISPLAY_FILTER.getValue());
    }

    private void setFilterValue(final String controlName)
    {
        // A missing control is skipped; a control that is found is cast to LabeledComboBox.
        final IControl control = getControlRegistry().getControl(controlName);

        if (control != null)
        {
            final LabeledComboBox comboBox = (LabeledComboBox)control;
            final String sessionValue = getFilterSessionValue(controlName);

            // A null or blank value, including the null returned when the lookup fails, leaves the
            // combo box at its current value.
            if (!NString.isBlank(sessionValue))
            {
                comboBox.setStringValue(sessionValue);
            }
        }
    }

    private String getFilterSessionValue(final String filterSessionKey)
    {
        // The transaction context is closed when the try block exits. Any exception is logged, and
        // the method returns null.
        try(UserContext newContext = getControlRegistry().getUserContext().startTransaction())
        {
            final SessionSaver sessionSaver = new SessionSaver(newContext, getSessionAreaKey());

            return sessionSaver.getParameterValue(filterSessionKey);
        }
        catch (Exception ex)
        {
            Debug.getInstance().log(ex);
        }

        return null;
    }

    private void setDataTypeFilterValue()
    {
        setFilterValue(SessionKey.DATA_TYPE_FILTER.getValue());
    }

    private String getSessionAreaKey()
    {
        final StringBuilder key = new StringBuilder();

        // The key is the session-area value, an underscore, then the metric URI. For example, area
        // A and URI U give "A_U". A null URI is appended as the text "null".
        key.append(SessionKey.SESSION_AREA.getValue()).append("_");
        key.append(getMetricUri());

        return key.toString();
    }

    private String getMetricUri()
    {
        try
        {
            // Resolves the control data's URI to its first transaction object and casts it to
            // METRIC. An SQLException is logged and yields a null URI.
            final URIToObject objectCreator = new URIToObject(getControlRegistry().getControlData().getURI());
            final METRIC metric = (METRIC) objectCreator.getFirstTransactionDBO(getControlRegistry().getUserContext());

            return new URICreator(metric).getURI();
        }
        catch (SQLException ex)
        {
            Debug.getInstance().log(ex);
        }
        return null;
    }
}
