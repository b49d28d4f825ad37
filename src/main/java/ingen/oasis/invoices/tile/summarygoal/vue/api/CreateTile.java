/*
 * Handles an API request that creates or edits a summary-goal tile from the request's "tileData"
 * JSON. process finds the tile's METRIC through the "uri" query parameter, or clones a template
 * metric named in that URI. It seeds SummaryGoalParameters from the metric's stored XML through
 * parameterStringToMap, then overwrites display and calculation values from the VisualDetails,
 * Filters, HeaderLevel and LineLevel sections. Each selection array is joined into a
 * semicolon-separated id string. With no metric a new tile is created on a daily batch cycle,
 * otherwise the metric is edited, and the user context is committed before "Created" is written to
 * the response.
 */
package ingen.oasis.invoices.tile.summarygoal.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;
import ingen.oasis.interapp.tile.creator.TileCreator;
import ingen.oasis.interapp.tile.editor.TileEditor;
import ingen.oasis.invoices.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.invoices.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;
import ingen.oasis.invoices.tile.summarygoal.parameter.TileFullViewParameter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * API handler whose single process call does all the work; the shared field holds the query key
 * that locates the metric.
 */
public class CreateTile extends BaseAxiosApi
{
    /**
     * Name of the query parameter whose value is parsed by URIToObject into the target metric or a
     * template reference.
     */
    String URI_KEY = "uri";

    /**
     * Returns the given response with "Created" set to true only after the tile is created or
     * edited and committed. A missing request body or "tileData" object leaves it false.
     * Exceptions from lookups, parsing or persistence propagate out of the method.
     */
    public JObject process
    (
        APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm
    )
    throws Exception
    {
        // Set to true only at the end of the full path, so any early exit or thrown exception
        // leaves the flag false or skips the response write.
        boolean    bCreated       = false;
        JObject    jData          = getRequest(request);

        if (jData != null)
        {
            JObject jTileData = jData.getObjectForKey("tileData");

            if (jTileData != null)
            {
                SummaryGoalParameters   parms  = null;
                METRIC                  metric = null;
                // A blank URI skips every lookup, leaving metric null so that a new tile is
                // created with empty seed maps.
                String                  strURI = getQueryParam(ctx, URI_KEY);

                if (!NString.isBlank(strURI))
                {
                    URIToObject uto         = new URIToObject(strURI);
                               // The first transaction object behind the URI is treated as the
                               // tile's existing METRIC.
                               metric       = (METRIC)uto.getFirstTransactionDBO(ctx.getUserContext());

                    // No existing metric: look for a "new tile like" template, which needs both a
                    // db id and a metric id as URI elements.
                    if (metric == null)
                    {
                        String strNewTileLikeDbId       = null;
                        int    nNewTileLikeMetricId     = -1;

                        // The element following the marker is read once to test it and again to
                        // store it.
                        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
                        {
                            strNewTileLikeDbId   = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);
                        }
                        if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)))
                        {
                            try
                            {
                                // A non-numeric id leaves -1, which fails the check below, so no
                                // template is loaded.
                                nNewTileLikeMetricId = Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
                            }
                            catch (NumberFormatException e)
                            {
                                // handle parsing error, nNewTileLikeMetricId will remain -1
                            }
                        }
                        // Both parts are required; metric id 0 passes because the check is >= 0.
                        if ((strNewTileLikeDbId != null) && (nNewTileLikeMetricId >= 0))
                        {
                            METRIC metriclike   = METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);
                                   // The clone makes metric non-null, so the later branch edits
                                   // this clone through TileEditor instead of creating a tile
                                   // through TileCreator.
                                   if (metriclike != null)
                                       metric   = metriclike.getClone(ctx.getUserContext());
                        }
                    }
                }

                if (metric != null)
                {
                    // Seeds the parameters with the metric's stored values. These maps are null if
                    // the stored XML fails to parse, because parameterStringToMap returns null on
                    // error.
                    Map<String, String> calculationParameters   = parameterStringToMap(metric.getCalculationParameters());
                    Map<String, String> displayParameters       = parameterStringToMap(metric.getFullViewParameters());

                    parms = new SummaryGoalParameters(calculationParameters, displayParameters);
                }
                else
                {
                    // A brand-new tile starts from empty maps, so only the values set below are
                    // present.
                    Map<String, String> calculationParameters   = new HashMap<>();
                    Map<String, String> displayParameters       = new HashMap<>();

                    parms = new SummaryGoalParameters(calculationParameters, displayParameters);
                }

                JObject jVisualDetails = jTileData.getObjectForKey("VisualDetails");

                // Display name and tile location come directly from VisualDetails.
                parms.setTileFullViewParameterValue(TileFullViewParameter.DISPLAY_NAME.getValue(), jVisualDetails.getStringForKey("DisplayName"));
                parms.setTileFullViewParameterValue(TileFullViewParameter.WHERE_TO_DISPLAY_TILE.getValue(), jVisualDetails.getStringForKey("SelectedTileLocation"));

                // Join pattern used for every selection array: a separator is added only once the
                // accumulated string is non-blank. For example, ids "7" and "9" give "7;9", while
                // a blank first id followed by "9" gives just "9".
                String strSelectedUsers = "";   // a "user id;user id;user id...;user id" string
                JArray jaSelectedUsers = jVisualDetails.getArrayForKey("SelectedUsers");
                for(int nUser = 0; nUser < jaSelectedUsers.getSize(); nUser++)
                {
                    JObject jUser = jaSelectedUsers.getObject(nUser);
                    if (!NString.isBlank(strSelectedUsers))
                    {
                        strSelectedUsers += ";";
                    }
                    strSelectedUsers += jUser.getStringForKey("id");
                }
                // The same joined string is split again further down to build the tile's user
                // list.
                parms.setTileFullViewParameterValue(TileFullViewParameter.USER_IDS_ENTERED_BY_CREATOR.getValue(), strSelectedUsers);


                JObject jFilters    = jTileData.getObjectForKey("Filters");

                JObject jDate = jFilters.getObjectForKey("EffectivePeriod");
                String strTimeFrame = "";
                String strStart         = jDate.getStringForKey("startDate");
                String strEnd           = jDate.getStringForKey("endDate");
                // The placeholder labels "From" and "To" count as no date, the same as a blank
                // value.
                if (NString.isBlank(strStart) || NString.equals(strStart, "From"))
                {
                    strStart = null;
                }
                if (NString.isBlank(strEnd) || NString.equals(strEnd, "To"))
                {
                    strEnd = null;
                }
                // Timeframe rules: with neither bound the value is null. With one bound, that
                // bound is used on both sides, so start S alone gives "S:S" and end E alone gives
                // "E:E". Otherwise the result is "S:E".
                if ((strStart == null) && (strEnd == null))
                {
                    strTimeFrame = null;
                }
                else if (strStart == null)
                {
                    strTimeFrame = strEnd+":"+strEnd;
                }
                else if (strEnd == null)
                {
                    strTimeFrame = strStart+":"+strStart;
                }
                else
                {
                    strTimeFrame = strStart+":"+strEnd;
                }
                parms.setCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue(), strTimeFrame);
                parms.setCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue(), jFilters.getStringForKey("GoalSource"));
                // toPlainString writes the goal without exponent notation, so a value such as 1E+3
                // is stored as "1000".
                BigDecimal bdGoal = jFilters.getBigDecimalForKey("Goal");
                parms.setCalculationParameterValue(CalculationParameter.GOAL.getValue(), bdGoal.toPlainString());

                BigDecimal bdStretchGoal = jFilters.getBigDecimalForKey("StretchGoal");
                // The stretch goal is stored the same way, under the constant name as it is
                // spelled.
                parms.setCalculationParameterValue(CalculationParameter.STRECTCH_GOAL.getValue(), bdStretchGoal.toPlainString());

                // HeaderLevel holds the invoice and party filters. Each one is joined by the same
                // semicolon pattern and stored as a calculation parameter.
                JObject jHeader    = jTileData.getObjectForKey("HeaderLevel");

                // Invoice types selected in the header, joined by their "id" values.
                String strInvoiceType = "";   // a "invoiceType;invoiceType;invoiceType;...;invoiceType" string
                JArray jaInvoiceType = jHeader.getArrayForKey("InvoiceType");
                for(int nUser = 0; nUser < jaInvoiceType.getSize(); nUser++)
                {
                    JObject jUser = jaInvoiceType.getObject(nUser);
                    if (!NString.isBlank(strInvoiceType))
                    {
                        strInvoiceType += ";";
                    }
                    strInvoiceType += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.INVOICE_TYPE.getValue(),  strInvoiceType);

                // Invoice statuses, joined in the same way.
                String  strInvoiceStatus = "";   // a "invoiceStatus;invoiceStatus;invoiceStatus;...;invoiceStatus" string
                JArray  jaInvoiceStatus = jHeader.getArrayForKey("InvoiceStatus");
                for (int nUser = 0; nUser < jaInvoiceStatus.getSize(); nUser++)
                {
                    JObject jUser = jaInvoiceStatus.getObject(nUser);
                    if (!NString.isBlank(strInvoiceStatus))
                    {
                        strInvoiceStatus += ";";
                    }
                    strInvoiceStatus += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.INVOICE_STATUS_FILTER.getValue(),  strInvoiceStatus);

                // CSR user ids, joined in the same way.
                String strCSR = "";   // a "userId;userId;userId...;userId" string
                JArray jaCSR = jHeader.getArrayForKey("CSR");
                for(int nUser = 0; nUser < jaCSR.getSize(); nUser++)
                {
                    JObject jUser = jaCSR.getObject(nUser);
                    if (!NString.isBlank(strCSR))
                    {
                        strCSR += ";";
                    }
                    strCSR += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.CSR_FILTER.getValue(), strCSR);

                // Customer ids, joined in the same way.
                String strCustomer = "";   // a "id;id;id...;id" string
                JArray jaCustomer = jHeader.getArrayForKey("Customer");
                for(int nUser = 0; nUser < jaCustomer.getSize(); nUser++)
                {
                    JObject jUser = jaCustomer.getObject(nUser);
                    if (!NString.isBlank(strCustomer))
                    {
                        strCustomer += ";";
                    }
                    strCustomer += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.CUSTOMER_FILTER.getValue(), strCustomer);

                // Parent-customer ids, joined in the same way.
                String strParentCustomer = "";   // a "id;id;id...;id" string
                JArray jaParentCustomer = jHeader.getArrayForKey("ParentCustomer");
                for(int nUser = 0; nUser < jaParentCustomer.getSize(); nUser++)
                {
                    JObject jUser = jaParentCustomer.getObject(nUser);
                    if (!NString.isBlank(strParentCustomer))
                    {
                        strParentCustomer += ";";
                    }
                    strParentCustomer += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue(), strParentCustomer);
                // Quoter user ids, joined in the same way.
                String strQuoters = "";   // a "userId;userId;userId...;userId" string
                JArray jaQuoters = jHeader.getArrayForKey("Quoter");
                for(int nUser = 0; nUser < jaQuoters.getSize(); nUser++)
                {
                    JObject jUser = jaQuoters.getObject(nUser);
                    if (!NString.isBlank(strQuoters))
                    {
                        strQuoters += ";";
                    }
                    strQuoters += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.QUOTER_FILTER.getValue(), strQuoters);

                // Sales-account ids, joined in the same way.
                String strSalesAccount = "";   // a "id;id;id...;id" string
                JArray jaSalesAccount = jHeader.getArrayForKey("SalesAccount");
                for(int nUser = 0; nUser < jaSalesAccount.getSize(); nUser++)
                {
                    JObject jUser = jaSalesAccount.getObject(nUser);
                    if (!NString.isBlank(strSalesAccount))
                    {
                        strSalesAccount += ";";
                    }
                    strSalesAccount += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.SALES_ACCOUNT_FILTER.getValue(), strSalesAccount);

                // Workgroup ids, joined in the same way.
                String strWorkgroup = "";   // a "id;id;id...;id" string
                JArray jaWorkgroup = jHeader.getArrayForKey("Workgroup");
                for(int nUser = 0; nUser < jaWorkgroup.getSize(); nUser++)
                {
                    JObject jUser = jaWorkgroup.getObject(nUser);
                    if (!NString.isBlank(strWorkgroup))
                    {
                        strWorkgroup += ";";
                    }
                    strWorkgroup += jUser.getStringForKey("id");
                }
                parms.setCalculationParameterValue(CalculationParameter.WORKGROUP_FILTER.getValue(), strWorkgroup);

                // LineLevel holds the line-item filters, manufacturer and parent manufacturer,
                // which are joined like the header filters.
                JObject jLine    = jTileData.getObjectForKey("LineLevel");

                String strManufacturer = "";   // a "id;id;id...;id" string
                JArray jaManufacturer = jLine.getArrayForKey("Manufacturer");
                for(int nUser = 0; nUser < jaManufacturer.getSize(); nUser++)
                {
                    JObject jUser = jaManufacturer.getObject(nUser);
                    if (!NString.isBlank(strManufacturer))
                    {
                        strManufacturer += ";";
                    }
                    strManufacturer += jUser.getStringForKey("id");
                }
                // Stored as a calculation parameter alongside the header filters.
                parms.setCalculationParameterValue(CalculationParameter.MANUFACTURER_FILTER.getValue(), strManufacturer);

                String strParentManufacturer = "";   // a "id;id;id...;id" string
                JArray jaParentManufacturer = jLine.getArrayForKey("ParentManufacturer");
                for(int nUser = 0; nUser < jaParentManufacturer.getSize(); nUser++)
                {
                    JObject jUser = jaParentManufacturer.getObject(nUser);
                    if (!NString.isBlank(strParentManufacturer))
                    {
                        strParentManufacturer += ";";
                    }
                    strParentManufacturer += jUser.getStringForKey("id");
                }
                // Last calculation value set; every parameter is now in place before the users are
                // resolved and the tile is saved.
                parms.setCalculationParameterValue(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue(), strParentManufacturer);

                // The tile's users are rebuilt from the semicolon string written to the display
                // parameters above, one UserId per element.
                ArrayList<UserId> alUsers = new ArrayList<>();

                for (String strUser : NString.splitBySemiColon(strSelectedUsers))
                {
                    UserId id = new UserId(strUser);

                    alUsers.add(id);
                }

                // Null here means neither an existing metric nor a template was found. The tile is
                // then built from a fresh SummaryGoalTile on a daily batch cycle.
                if (metric == null)
                {
                    TileCreator.create(ctx.getUserContext(), parms, new SummaryGoalTile(), alUsers, BatchJobCycles.DAILY);
                }
                else
                {
                    // Existing or cloned metric: the editor receives the merged parameters and the
                    // flag that parms computes for whether any calculation parameter changed.
                    TileEditor.edit(ctx.getUserContext(), metric, parms, alUsers, parms.didCalculationParametersChange());
                }

                // Commits after create or edit. If either call throws, the commit and the success
                // flag are skipped.
                ctx.getUserContext().commit();

                bCreated = true;
            }
        }

        // Written on every path that returns normally, including those where no tileData was
        // supplied.
        response.set("Created", bCreated);

        return response;
    }

    /**
     * Converts stored parameter XML into a map through norian.xml.HashMap.getMapFromXml. Any
     * exception is logged and turned into a null return, so process receives null maps rather than
     * an error for unreadable XML.
     */
    protected Map<String, String> parameterStringToMap(String xmlString)
    {
        try
        {
            return norian.xml.HashMap.getMapFromXml(xmlString);
        }
        catch (Exception ex)
        {
            Debug.getInstance().log(ex);
            return null;
        }
    }
}
