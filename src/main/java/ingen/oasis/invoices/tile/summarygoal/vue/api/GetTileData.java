/*
 * Builds the form data a client needs to create or edit an invoice summary goal tile, and returns
 * it under "tileData" in the response. The "uri" query parameter picks the mode. If it resolves to
 * a stored metric, the tile is being edited. If not, the URI may carry a template's database id
 * and metric id, which are used to copy that metric ("NewLike"). Otherwise a blank form is built
 * ("New"). For a stored or copied metric, the calculation and view parameter XML is parsed into
 * maps and wrapped in SummaryGoalParameters. Each stored id list is then turned into id/name pairs
 * by looking up users, invoice statuses, distributors, territories and manufacturers.
 */
package ingen.oasis.invoices.tile.summarygoal.vue.api;

import ingen.oasis.core.metric.METRIC;
import ingen.oasis.core.metric.util.ControlData;
import ingen.oasis.core.reportTile.awi.vue.api.GetAllTiles;
import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.invoices.awi.InvoiceType_model;
import ingen.oasis.invoices.tile.summarygoal.SummaryGoalTile;
import ingen.oasis.invoices.tile.summarygoal.parameter.CalculationParameter;
import ingen.oasis.invoices.tile.summarygoal.parameter.SummaryGoalParameters;

import istad.chs.payments.CHSC_INVOICE_STATUS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS;
import istad.chs.supervisor.CHSC_DISTRIBUTORS_Factory;
import istad.chs.supervisor.CHSC_MANUFACTURERS;
import istad.chs.supervisor.CHSC_MANUFACTURERS_Factory;
import istad.chs.supervisor.CHSC_TERRITORY;
import istad.chs.supervisor.CHSC_USERS;

import java.util.List;
import java.util.Map;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;
import norian.util.Styles;
import norian.xml.HashMap;

/**
 * Handles a single request through process. The only state it keeps is the URI_KEY field, which is
 * never modified.
 */
public class GetTileData extends BaseAxiosApi
{
    /**
     * Name of the query parameter that carries the tile's URI. It is a package-private instance
     * field, not a constant.
     */
    String URI_KEY = "uri";

    public GetTileData()
    {}

    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception
    {
        // Collects four sections, VisualDetails, Filters, HeaderLevel and LineLevel, which both
        // branches below fill with the same keys.
        JObject jTileData = new JObject();

        // The metric stays null unless a stored or template metric is found, and that null is what
        // selects the blank-form branch later.
        METRIC metric = null;
        // Sent back as "Action": it stays "New" unless a template copy ("NewLike") or an existing
        // metric ("Edit") is found.
        String strAction = "New";
        // Prefix for the display name, set only for a template copy. Example: a stored name "Q1
        // Sales" becomes "New Like - Q1 Sales".
        String strAdder = "";

        // The tile instance supplies the name, description and icon in every mode, so these three
        // values never depend on the metric.
        SummaryGoalTile summaryTile = new SummaryGoalTile();
        JObject jVisualDetails = new JObject();

        jVisualDetails.set("Name", summaryTile.getName());
        jVisualDetails.set("Description", summaryTile.getDescription());
        jVisualDetails.set("Image", GetAllTiles.getTileIcon(ctx.getUserContext(), summaryTile.getIconFilePath()));

        // A missing or blank uri skips all lookups, so the request falls straight through to the
        // blank form with action "New".
        String strURI = this.getQueryParam(ctx, URI_KEY);

        if (!NString.isBlank(strURI))
        {
            URIToObject uto = new URIToObject(strURI);
            // Resolves the URI to its stored record and casts it to METRIC. A null result means
            // the URI names no existing tile.
            metric = (METRIC) uto.getFirstTransactionDBO(ctx.getUserContext());

            // No stored tile was found, so look in the same URI for the ids of a template metric
            // to copy.
            if (metric == null)
            {
                String strNewTileLikeDbId = null;
                int nNewTileLikeMetricId = -1;

                if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID)))
                    strNewTileLikeDbId = uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_DBID);

                if (!NString.isBlank(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID)))
                {
                    // A non-numeric metric id is swallowed and the id stays -1. Example: "abc"
                    // leaves -1, so the copy below is skipped and the blank form is built.
                    try
                    {
                        nNewTileLikeMetricId =
                                Integer.parseInt(uto.getURIElementAfter(ControlData.NEW_TILE_LIKE_METRIC_ID));
                    }
                    catch (NumberFormatException e)
                    { }
                }

                // Both ids must be present. A metric id of 0 is accepted, because only negative
                // ids are rejected.
                if (strNewTileLikeDbId != null && nNewTileLikeMetricId >= 0)
                {
                    metric = ingen.oasis.core.metric.METRIC.getMetric(ctx.getConnection(), strNewTileLikeDbId, nNewTileLikeMetricId);

                    // If the template lookup returns null, the action stays "New" and the blank
                    // form is used.
                    if (metric != null)
                    {
                        strAction = "NewLike";
                        strAdder = "New Like - ";
                    }
                }
            }
            else
            {
                // The URI resolved to a stored tile. strAdder stays empty, so the stored display
                // name is shown unchanged.
                strAction = "Edit";
            }
        }

        // Blank-form defaults: the only viewer is the current user, and every filter list is
        // empty.
        if (metric == null)
        {
            jVisualDetails.set("DisplayName", "New Invoice Summary Goal Tile");
            jVisualDetails.set("SelectedTileLocation", "Home Page");

            JArray jaViewUsers = new JArray();
            JObject jCurrentUser = new JObject();

            jCurrentUser.set("id", ctx.getUserContext().getUserID());
            jCurrentUser.set("name", ctx.getUserContext().getUserName());

            jaViewUsers.add(jCurrentUser);

            jVisualDetails.set("SelectedUsers", jaViewUsers);
            jVisualDetails.set("Action", strAction);

            jTileData.set("VisualDetails", jVisualDetails);

            JObject jFilters = new JObject();

            // "From" and "To" are placeholder labels, not dates. The edit branch falls back to the
            // same labels when no usable timeframe is stored.
            JObject jBlankDate = new JObject();
            jBlankDate.set("startDate", "From");
            jBlankDate.set("endDate", "To");

            jFilters.set("EffectivePeriod", jBlankDate);
            // A new tile defaults its goal source to invoice sell amount, with empty goal and
            // stretch-goal strings.
            jFilters.set("GoalSource", "InvoiceSellAmount");
            jFilters.set("Goal", "");
            jFilters.set("StretchGoal", "");
            jFilters.set("ActiveManufacturerFilter", false);

            jTileData.set("Filters", jFilters);

            JObject jHeader = new JObject();

            // Every header and line key is still sent as an empty array, so the client gets the
            // same shape as in the edit branch.
            jHeader.set("InvoiceType", new JArray());
            jHeader.set("InvoiceStatus", new JArray());
            jHeader.set("CSR", new JArray());
            jHeader.set("Customer", new JArray());
            jHeader.set("ParentCustomer", new JArray());
            jHeader.set("Quoter", new JArray());
            jHeader.set("SalesAccount", new JArray());
            jHeader.set("Workgroup", new JArray());

            jTileData.set("HeaderLevel", jHeader);

            JObject jLine = new JObject();

            jLine.set("Manufacturer", new JArray());
            jLine.set("ParentManufacturer", new JArray());

            jTileData.set("LineLevel", jLine);

        }
        else
        {
            // Parses both stored XML parameter strings into maps through parameterStringToMap
            // below.
            Map<String, String> calculationParameters = parameterStringToMap(metric.getCalculationParameters());
            Map<String, String> displayParameters = parameterStringToMap(metric.getFullViewParameters());

            SummaryGoalParameters parms = new SummaryGoalParameters(calculationParameters, displayParameters);

            jVisualDetails.set("DisplayName", strAdder + parms.getDisplayName());
            // A tile with no stored display location falls back to "Home Page", the same default a
            // new tile gets.
            jVisualDetails.set("SelectedTileLocation",
                    parms.getMetricDisplayLocation() == null ? "Home Page" : parms.getMetricDisplayLocation());

            JArray jaViewUsers = new JArray();

            String strUserIDs = parms.getUsersWithBannerSemiColonDelimited();

            // The stored viewers are semicolon-separated user ids. Any id whose lookup returns
            // null is dropped without an error.
            if (!NString.isBlank(strUserIDs))
            {
                for (String strUserID : NString.splitBySemiColon(strUserIDs))
                {
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);

                    if (user != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());

                        jaViewUsers.add(jUserItem);
                    }
                }
            }

            jVisualDetails.set("SelectedUsers", jaViewUsers);
            jVisualDetails.set("Action", strAction);

            jTileData.set("VisualDetails", jVisualDetails);

            JObject jFilters = new JObject();

            JObject jDate = new JObject();

            jDate.set("startDate", "From");
            jDate.set("endDate", "To");

            // The timeframe is stored as "start:end". Only exactly two tokens replace the
            // placeholders: "A:B" gives start "A" and end "B", while "A" alone or "A:B:C" keeps
            // "From" and "To".
            String[] strTimeFrame =
                    NString.tokenize(parms.getCalculationParameterValue(CalculationParameter.GOAL_TIMEFRAME.getValue()), ":");

            if (strTimeFrame != null && strTimeFrame.length == 2)
            {
                jDate.set("startDate", strTimeFrame[0]);
                jDate.set("endDate", strTimeFrame[1]);
            }

            jFilters.set("EffectivePeriod", jDate);
            jFilters.set("GoalSource", parms.getCalculationParameterValue(CalculationParameter.GOAL_SOURCE.getValue()));
            // Both goal values go through the Styles CFormat routine before being sent as form
            // values.
            jFilters.set("Goal", Styles.getInstance().CFormat(parms.getGoal()));
            jFilters.set("StretchGoal", Styles.getInstance().CFormat(parms.getStretchGoal()));
            // The tile stores no active-manufacturer setting, so the blank form's value is sent.
            jFilters.set("ActiveManufacturerFilter", false);

            jTileData.set("Filters", jFilters);

            JObject jHeader = new JObject();

            JArray jaInvoiceType = new JArray();

            String strInvoiceType = parms.getCalculationParameterValue(CalculationParameter.INVOICE_TYPE.getValue());

            // The invoice type ids are semicolon-separated, and a null array skips the loop.
            String arrInvoiceType[] = NString.splitBySemiColon(strInvoiceType);

            if (arrInvoiceType != null)
            {
                for (String strTypeID : arrInvoiceType)
                {
                    // Unlike the other lists, every invoice type id is kept whatever its display
                    // text. The id is parsed as a number only for that lookup, and the raw string
                    // is sent as "id".
                    String strName = InvoiceType_model.getCodeDisplay(norian.math.Integer.parse(strTypeID));

                    JObject jUserItem = new JObject();

                    jUserItem.set("id", strTypeID);
                    jUserItem.set("name", strName);

                    jaInvoiceType.add(jUserItem);                    
                }
            }

            jHeader.set("InvoiceType", jaInvoiceType);

            JArray jaInvoiceStatus = new JArray();

            List<String> alInvoiceStatus = parms.getInvoiceStatusFilter();

            if (alInvoiceStatus != null)
            {
                for (String strStatusID : alInvoiceStatus)
                {
                    // Each status id is parsed to a number and looked up through the database
                    // connection. Statuses that are not found are left out.
                    CHSC_INVOICE_STATUS status = 
                            CHSC_INVOICE_STATUS.getByCode(ctx.getConnection(), norian.math.Integer.parse(strStatusID));

                    if (status != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", status.getStatusID());
                        jUserItem.set("name", status.getName());

                        jaInvoiceStatus.add(jUserItem);
                    }
                }
            }

            jHeader.set("InvoiceStatus", jaInvoiceStatus);

            JArray jaCSR = new JArray();

            List<String> alCSR = parms.getCsrFilter();

            if (alCSR != null)
            {
                for (String strUserID : alCSR)
                {
                    // CSR ids resolve as users, the same way as the viewer list: the user's id is
                    // sent with the full name, and unknown ids are dropped.
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);

                    if (user != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());

                        jaCSR.add(jUserItem);
                    }
                }
            }

            jHeader.set("CSR", jaCSR);

            JArray jaCustomer = new JArray();

            String strCustomers = parms.getCalculationParameterValue(CalculationParameter.CUSTOMER_FILTER.getValue());

            String arrCustomers[] = NString.splitBySemiColon(strCustomers);

            if (arrCustomers != null)
            {
                for (String strCustomerID : arrCustomers)
                {
                    // Customers resolve through the distributor factory, sending the distributor
                    // id and name. Unknown ids are skipped.
                    CHSC_DISTRIBUTORS dist = 
                            CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), strCustomerID);

                    if (dist != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", dist.getDistributorID());
                        jUserItem.set("name", dist.getDistributorName());

                        jaCustomer.add(jUserItem);                    
                    }
                }
            }

            jHeader.set("Customer", jaCustomer);

            JArray jaParentCustomer = new JArray();

            String strParentCustomers = parms.getCalculationParameterValue(CalculationParameter.PARENT_CUSTOMER_FILTER.getValue());

            String arrParentCustomers[] = NString.splitBySemiColon(strParentCustomers);

            if (arrParentCustomers != null)
            {
                for (String strCustomerID : arrParentCustomers)
                {
                    // Parent customers use the same distributor lookup as customers, but read a
                    // separate parameter and fill a separate array.
                    CHSC_DISTRIBUTORS dist = 
                            CHSC_DISTRIBUTORS_Factory.getInstance().getDistributor(ctx.getUserContext(), strCustomerID);

                    if (dist != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", dist.getDistributorID());
                        jUserItem.set("name", dist.getDistributorName());

                        jaParentCustomer.add(jUserItem);                    
                    }
                }
            }

            jHeader.set("ParentCustomer", jaParentCustomer);

            JArray jaQuoter = new JArray();

            List<String> alQuoters = parms.getQuoterFilter();

            if (alQuoters != null)
            {
                for (String strUserID : alQuoters)
                {
                    // Quoters are user ids, resolved and filtered exactly like the CSR list.
                    CHSC_USERS user = CHSC_USERS.getUser(ctx.getUserContext(), strUserID);

                    if (user != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", user.getUserID());
                        jUserItem.set("name", user.getFullName());

                        jaQuoter.add(jUserItem);
                    }
                }
            }

            jHeader.set("Quoter", jaQuoter);

            JArray jaSalesAccounts = new JArray();

            List<String> alSalesAccounts = parms.getSalesAccountFilter();

            if (alSalesAccounts != null)
            {
                for (String strAccountID : alSalesAccounts)
                {
                    // Sales accounts are not looked up, so the raw account id is sent as both the
                    // id and the name.
                    JObject jUserItem = new JObject();

                    jUserItem.set("id", strAccountID);
                    jUserItem.set("name", strAccountID);

                    jaSalesAccounts.add(jUserItem);
                }
            }

            jHeader.set("SalesAccount", jaSalesAccounts);

            JArray jaWorkgroups = new JArray();

            List<String> alWorkgroup = parms.getWorkGroupFilter();

            if (alWorkgroup != null)
            {
                for (String strTerritoryID : alWorkgroup)
                {
                    // Each workgroup id is looked up as a territory, and the territory id is used
                    // as both the id and the name. Ids that are not found are dropped.
                    CHSC_TERRITORY trty = CHSC_TERRITORY.getTerritory(ctx.getUserContext(), strTerritoryID);

                    if (trty != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", trty.getTerritoryID());
                        jUserItem.set("name", trty.getTerritoryID());

                        jaWorkgroups.add(jUserItem);
                    }
                }
            }

            jHeader.set("Workgroup", jaWorkgroups);

            jTileData.set("HeaderLevel", jHeader);

            JObject jLine = new JObject();

            JArray jaManufacturer = new JArray();

            String strManufacturers = parms.getCalculationParameterValue(CalculationParameter.MANUFACTURER_FILTER.getValue());

            String arrManufacturers[] = NString.splitBySemiColon(strManufacturers);

            if (arrManufacturers != null)
            {
                for (String strManufacturerID : arrManufacturers)
                {
                    // Manufacturer ids from the line-level filter resolve through the manufacturer
                    // factory, sending the id and name. Unknown ids are skipped.
                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance()
                            .getManufacturer(ctx.getUserContext(), strManufacturerID);

                    if (mfg != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", mfg.getManufacturerID());
                        jUserItem.set("name", mfg.getManufacturerName());

                        jaManufacturer.add(jUserItem);
                    }
                }
            }

            jLine.set("Manufacturer", jaManufacturer);

            JArray jaParentManufacturer = new JArray();

            String strParentManufacturers = parms.getCalculationParameterValue(CalculationParameter.PARENT_MANUFACTURER_FILTER.getValue());

            String arrParentManufacturers[] = NString.splitBySemiColon(strParentManufacturers);

            if (arrParentManufacturers != null)
            {
                for (String strManufacturerID : arrParentManufacturers)
                {
                    // Parent manufacturers use the same lookup as manufacturers, but read their
                    // own parameter.
                    CHSC_MANUFACTURERS mfg = CHSC_MANUFACTURERS_Factory.getInstance()
                            .getManufacturer(ctx.getUserContext(), strManufacturerID);

                    if (mfg != null)
                    {
                        JObject jUserItem = new JObject();

                        jUserItem.set("id", mfg.getManufacturerID());
                        jUserItem.set("name", mfg.getManufacturerName());

                        jaParentManufacturer.add(jUserItem);
                    }
                }
            }

            jLine.set("ParentManufacturer", jaParentManufacturer);

            jTileData.set("LineLevel", jLine);
        }

        // The same response object passed in is filled and returned, so the caller's response now
        // carries "tileData".
        response.set("tileData", jTileData);

        return response;
    }

    /**
     * Parses a stored parameter XML string into a key/value map. Any parse exception is logged and
     * null is returned in place of a map.
     */
    protected Map<String, String> parameterStringToMap(String xmlString)
    {
        try
        {
            return HashMap.getMapFromXml(xmlString);
        }
        catch (Exception ex)
        {
            Debug.getInstance().log(ex);

            return null;
        }
    }
}
