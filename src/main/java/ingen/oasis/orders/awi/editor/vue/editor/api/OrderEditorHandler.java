/*
 * Routes order-editor requests by three query parameters: "api" picks a section, "uri" names the
 * order, and "action" picks GET or UPDATE. process resolves the URI to a stored record and, when
 * it is a PO, loads its transaction set into instance fields. It then either answers directly
 * (update counters, grid column layouts, editor actions) or builds a BaseOrderEditorAxiosApi
 * section object and runs its get or update. Per-order update counters are stored as JSON text in
 * the "OrderEditor" global preferences under "po:<DBID>:<POID>". getUpdateID creates them on first
 * read, and incrementUpdateID raises one after a ProblemsData update. The PO fields are shared
 * between process and the helpers it calls, so they are set before any case reads them.
 */
package ingen.oasis.orders.awi.editor.vue.editor.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.interapp.objects.URICreator;
import ingen.oasis.interapp.objects.URIToObject;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Catalog;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Commission;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Description;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Manufacturer;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.NetPrice;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Note;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Overage;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Quantity;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sel;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Type;
import ingen.oasis.orders.awi.editor.vue.editor.CanDoPrint;
import ingen.oasis.orders.awi.editor.vue.editor.SaveOrderUpdates;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.AccountingData;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.CustomerInvoicesTableData;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.DeltaTableData;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.PaychecksTableData;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.VendorInvoicesTableData;
import ingen.oasis.orders.awi.editor.vue.editor.accounting.api.VendorPOsTableData;
import ingen.oasis.orders.awi.editor.vue.editor.actions.OrderEditorActions;
import ingen.oasis.orders.awi.editor.vue.editor.address.api.AddressData;
import ingen.oasis.orders.awi.editor.vue.editor.general.api.GeneralData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.ExternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.notes.api.InternalNotesData;
import ingen.oasis.orders.awi.editor.vue.editor.problems.api.ProblemsData;
import ingen.oasis.orders.awi.editor.vue.editor.revisions.api.RevisionsData;
import ingen.oasis.orders.awi.editor.vue.editor.vendororders.api.SelectedVendorPOData;
import ingen.oasis.orders.awi.editor.vue.editor.vendororders.api.VendorPOsData;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.sql.DBObject;

import norian.json.JArray;
import norian.json.JDialog;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.NString;

public class OrderEditorHandler extends BaseAxiosApi
{

    /**
     * Query-string parameter names read through getQueryParam, which returns null for a missing or
     * blank value.
     */
    private final String API_KEY    = "api";
    private final String URI_KEY    = "uri";
    private final String ACTION_KEY = "action";

    /**
     * Customer PO of the loaded transaction set; most sections and both update-ID helpers work on
     * this one.
     */
    CHSC_PO     po;
    /**
     * The PO the URI resolved to, translated into the transaction set; only SelectedVendorPOData
     * is handed this one.
     */
    CHSC_PO     poOriginal;
    /**
     * Transaction set looked up by poOriginal's DBID and POID; it supplies po and the
     * isCommissioned test for the RMA grid.
     */
    TransactionSet poSet;


    /**
     * Labels returned by getTransmittedState and sent to the client as "transmittedState".
     */
    public static String TRANSMITTED = "Transmitted";
    public static String NEW = "New";
    public static String RELEASE = "Release";
    public static String PARTIAL = "Partial";
    public static String HOLD = "Hold";
    public static String CANCEL = "Cancel";

    /**
     * Fills in and returns the same response object it was given. Nothing is done unless both api
     * and uri are non-blank, in which case the response comes back untouched.
     */
    @Override
    public JObject process(APIContext ctx, IMonitor mon, JObject response, JObject request, MimeMessage mm) throws Exception
    {

        String strAPI = getQueryParam(ctx, API_KEY);
        String strURI = getQueryParam(ctx, URI_KEY);
        String strAction = getQueryParam(ctx, ACTION_KEY);

        if(!NString.isBlank(strAPI) && !NString.isBlank(strURI))
        {

            URIToObject uto = new URIToObject(strURI);
            // Maps the URI to a stored record for the requesting user; the result decides whether
            // the PO fields are loaded.
            DBObject dbo = uto.getFirstTransactionDBO(ctx.getUserContext());

            // Only a PO record loads the set; any other record leaves po, poOriginal and poSet
            // holding whatever they held before.
            if(dbo != null && dbo instanceof CHSC_PO)
            {
                poOriginal = (CHSC_PO) dbo;
                // The steps run in order: the set is loaded from the raw record's IDs, the record
                // is swapped for the set's own instance, and only then is the customer PO read
                // from the set.
                poSet = TransactionSet_Factory.getInstance().getTransactionSetForPO(null,ctx.getUserContext(), poOriginal.getDBID(), poOriginal.getPOID());
                poOriginal = poSet.translate(poOriginal);
                // po and poOriginal can differ: po is always the set's customer PO, while
                // poOriginal is whichever PO the URI named.
                po = poSet.getCustomerPO();

            }

            // Stays null for cases that write the response themselves or that are refused, and
            // then no get or update runs.
            BaseOrderEditorAxiosApi obj = null;

            // Each section name maps to a handler class. The five *Preferences names build
            // table-data classes with different names; for example, "DeltaPreferences" builds
            // DeltaTableData. Unknown names fall to default and leave the response empty.
            switch (strAPI)
            {
                case "GeneralData":
                    obj = new GeneralData();
                    break;

                case "AddressData":
                    obj = new AddressData();
                    break;

                case "AccountingData":
                    obj = new AccountingData();
                    break;

                case "ExternalNotesData":
                    obj = new ExternalNotesData();
                    break;

                case "InternalNotesData":
                    obj = new InternalNotesData();
                    break;

                case "VendorPOsData":
                    obj = new VendorPOsData();
                    break;

                case "SelectedVendorPOData":
                    obj = new SelectedVendorPOData();
                    break;

                case "ProblemsData":
                    obj = new ProblemsData();
                    break;

                case "RevisionsData":
                    obj = new RevisionsData();
                    break;

                case "DeltaPreferences":
                    obj = new DeltaTableData();
                    break;

                case "CustomerInvoicePreferences":
                    obj = new CustomerInvoicesTableData();
                    break;

                case "PaychecksPreferences":
                    obj = new PaychecksTableData();
                    break;

                case "VendorInvoicesPreferences":
                    obj = new VendorInvoicesTableData();
                    break;

                case "VendorPOsPreferences":
                    obj = new VendorPOsTableData();
                    break;

                case "CanDoPrint":
                    obj = new CanDoPrint();
                    break;

                case "SaveOrderUpdates":
                    // Saving requires the same access check that getPermissionsData reports as
                    // "Update". Without it obj stays null, and the client gets a dialog flagged by
                    // HasMessage instead of a save.
                    if(ctx.getUserContext().hasAccess(8192, 4))
                    {
                        obj = new SaveOrderUpdates();
                    }
                    else
                    {
                        JObject jMessage = JDialog.newMessage("No Access!", "Not able to save changes to order. User does not have 'Update' access to 'Orders'.");
                        response.set("Message", jMessage);
                        response.set("HasMessage", true);
                    }
                    break;

                case "GetUpdateIDs":
                    // Returns at once, skipping the get/update switch, with the counters, status
                    // label, permissions and order URI; all of these read po, so the URI has to
                    // have resolved to a PO.
                    response.set("UpdateIDs", getUpdateID(ctx.getUserContext(), po));
                    response.set("transmittedState", getTransmittedState(ctx.getUserContext(), po));
                    response.set("permissionData", getPermissionsData(ctx.getUserContext()));
                    // The URI is rebuilt from the customer PO, so it can differ from the uri
                    // parameter when that resolved to a different PO in the set.
                    response.set("orderURI", new URICreator(po).getURI());
                    return response;

                case "OrderEditorActions":
                    // OrderEditorActions writes the whole answer; obj stays null, so the later
                    // get/update switch is skipped.
                    OrderEditorActions.processAction(ctx, response, request, po, poSet);
                    break;
                case "GetSimpleColumns":
                {
                    // Simple line-item grid, in this order: Quantity, Catalog, Type, Manufacturer,
                    // Sell, Description, Note. Each entry copies the name, data type, width,
                    // dropdown and editable settings from its column class.
                    JArray jsonArr = new JArray();

                    BOMColumnJson quantity = new BOMColumnJson();
                    Quantity qt = new Quantity();
                    quantity.setColumnName(qt.getName());
                    quantity.setDataType(qt.getColumnType());
                    quantity.setWidth(qt.getDefaultWidth());
                    // A column is flagged as a dropdown exactly when its class names a non-blank
                    // dropdown class, and that class name is sent along with the flag.
                    quantity.setDropdown(!NString.isBlank(qt.getDropdownClass()));
                    quantity.setDropdownClass(qt.getDropdownClass());
                    quantity.setEditable(qt.getEditable());

                    jsonArr.add(quantity.getJson());

                    BOMColumnJson catalogNumber = new BOMColumnJson();
                    Catalog cn = new Catalog();
                    catalogNumber.setColumnName(cn.getName());
                    catalogNumber.setDataType(cn.getColumnType());
                    catalogNumber.setWidth(cn.getDefaultWidth());
                    catalogNumber.setDropdown(!NString.isBlank(cn.getDropdownClass()));
                    catalogNumber.setDropdownClass(cn.getDropdownClass());
                    catalogNumber.setEditable(cn.getEditable());

                    jsonArr.add(catalogNumber.getJson());
                    BOMColumnJson type = new BOMColumnJson();

                    Type t = new Type();
                    type.setColumnName(t.getName());
                    type.setDataType(t.getColumnType());
                    type.setWidth(t.getDefaultWidth());
                    type.setDropdown(!NString.isBlank(t.getDropdownClass()));
                    type.setDropdownClass(t.getDropdownClass());
                    type.setEditable(t.getEditable());

                    jsonArr.add(type.getJson());
                    BOMColumnJson mfg = new BOMColumnJson();

                    Manufacturer mf = new Manufacturer();
                    mfg.setColumnName(mf.getName());
                    mfg.setDataType(mf.getColumnType());
                    mfg.setWidth(mf.getDefaultWidth());
                    mfg.setDropdown(!NString.isBlank(mf.getDropdownClass()));
                    mfg.setDropdownClass(mf.getDropdownClass());
                    mfg.setEditable(mf.getEditable());

                    jsonArr.add(mfg.getJson());
                    BOMColumnJson sell = new BOMColumnJson();

                    Sell bdSell = new Sell();
                    sell.setColumnName(bdSell.getName());
                    sell.setDataType(bdSell.getColumnType());
                    sell.setWidth(bdSell.getDefaultWidth());
                    sell.setDropdown(!NString.isBlank(bdSell.getDropdownClass()));
                    sell.setDropdownClass(bdSell.getDropdownClass());
                    sell.setEditable(bdSell.getEditable());

                    jsonArr.add(sell.getJson());
                    BOMColumnJson desc = new BOMColumnJson();

                    Description description = new Description();
                    desc.setColumnName(description.getName());
                    desc.setColumnName(description.getName());
                    desc.setDataType(description.getColumnType());
                    desc.setWidth(description.getDefaultWidth());
                    desc.setDropdown(!NString.isBlank(description.getDropdownClass()));
                    desc.setDropdownClass(description.getDropdownClass());
                    desc.setEditable(description.getEditable());

                    jsonArr.add(desc.getJson());

                    BOMColumnJson nt = new BOMColumnJson();
                    Note note = new Note();
                    nt.setColumnName(note.getName());
                    nt.setColumnName(note.getName());
                    nt.setDataType(note.getColumnType());
                    nt.setWidth(note.getDefaultWidth());
                    nt.setDropdown(!NString.isBlank(note.getDropdownClass()));
                    nt.setDropdownClass(note.getDropdownClass());
                    nt.setEditable(note.getEditable());

                    jsonArr.add(nt.getJson());

                    // Sent under "columns", the same key the RMA grid uses.
                    response.set("columns", jsonArr);
                    break;

                }

                case "GetCreateRMAColumns":
                {
                    // RMA creation grid: a selection column first, then Quantity, Type,
                    // Manufacturer, Catalog and NetPrice, Commission and Overage for commissioned
                    // sets only, then Sell and Note. col is replaced with a fresh instance after
                    // each add, so entries already added are not changed by later setters.
                    JArray jaColumns = new JArray();
                    BOMColumnJson col = new BOMColumnJson();
                    Sel sel = new Sel();

                    col.setColumnName(sel.getName());
                    col.setDataType(sel.getColumnType());
                    col.setWidth(sel.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(sel.getDropdownClass()));
                    col.setDropdownClass(sel.getDropdownClass());
                    col.setEditable(sel.getEditable());

                    jaColumns.add(col.getJson());

                    col = new BOMColumnJson();
                    Quantity qty = new Quantity();

                    col.setColumnName(qty.getName());
                    col.setDataType(qty.getColumnType());
                    col.setWidth(qty.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(qty.getDropdownClass()));
                    col.setDropdownClass(qty.getDropdownClass());
                    col.setEditable(qty.getEditable());

                    jaColumns.add(col.getJson());

                    col = new BOMColumnJson();
                    Type colType = new Type();

                    col.setColumnName(colType.getName());
                    col.setDataType(colType.getColumnType());
                    col.setWidth(colType.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(colType.getDropdownClass()));
                    col.setDropdownClass(colType.getDropdownClass());
                    col.setEditable(colType.getEditable());

                    jaColumns.add(col.getJson());

                    col = new BOMColumnJson();
                    Manufacturer m = new Manufacturer();

                    col.setColumnName(m.getName());
                    col.setDataType(m.getColumnType());
                    col.setWidth(m.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(m.getDropdownClass()));
                    col.setDropdownClass(m.getDropdownClass());
                    // Manufacturer is read-only here, unlike in the simple grid; the string form
                    // of false is passed instead of the column's own editable setting.
                    col.setEditable(NString.convertBooleanToString(false));

                    jaColumns.add(col.getJson());

                    col = new BOMColumnJson();
                    Catalog cat = new Catalog();

                    col.setColumnName(cat.getName());
                    col.setDataType(cat.getColumnType());
                    col.setWidth(cat.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(cat.getDropdownClass()));
                    col.setDropdownClass(cat.getDropdownClass());
                    col.setEditable(cat.getEditable());

                    jaColumns.add(col.getJson());

                    col = new BOMColumnJson();
                    NetPrice netPrice = new NetPrice();

                    col.setColumnName(netPrice.getName());
                    col.setDataType(netPrice.getColumnType());
                    col.setWidth(netPrice.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(netPrice.getDropdownClass()));
                    col.setDropdownClass(netPrice.getDropdownClass());
                    col.setEditable(netPrice.getEditable());

                    jaColumns.add(col.getJson());


                    // With a commissioned set the grid has 10 columns, with Commission and Overage
                    // between NetPrice and Sell; otherwise it has 8.
                    if (poSet.isCommissioned())
                    {
                        col = new BOMColumnJson();
                        Commission comm = new Commission();

                        col.setColumnName(comm.getName());
                        col.setDataType(comm.getColumnType());
                        col.setWidth(comm.getDefaultWidth());
                        col.setDropdown(!NString.isBlank(comm.getDropdownClass()));
                        col.setDropdownClass(comm.getDropdownClass());
                        col.setEditable(comm.getEditable());

                        jaColumns.add(col.getJson());

                        col = new BOMColumnJson();
                        Overage ovg = new Overage();

                        col.setColumnName(ovg.getName());
                        col.setWidth(ovg.getDefaultWidth());
                        col.setDataType(ovg.getColumnType());
                        col.setDropdown(!NString.isBlank(ovg.getDropdownClass()));
                        col.setDropdownClass(ovg.getDropdownClass());
                        col.setEditable(ovg.getEditable());

                        jaColumns.add(col.getJson());
                    }

                    col = new BOMColumnJson();
                    Sell colSell = new Sell();

                    col.setColumnName(colSell.getName());
                    col.setDataType(colSell.getColumnType());
                    col.setDropdown(!NString.isBlank(colSell.getDropdownClass()));
                    col.setDropdownClass(colSell.getDropdownClass());
                    col.setWidth(colSell.getDefaultWidth());
                    col.setEditable(colSell.getEditable());

                    jaColumns.add(col.getJson());


                    col = new BOMColumnJson();
                    Note colNote = new Note();

                    col.setColumnName(colNote.getName());
                    col.setDataType(colNote.getColumnType());
                    col.setWidth(colNote.getDefaultWidth());
                    col.setDropdown(!NString.isBlank(colNote.getDropdownClass()));
                    col.setDropdownClass(colNote.getDropdownClass());
                    col.setEditable(colNote.getEditable());

                    jaColumns.add(col.getJson());

                    // Both grid cases only describe columns and leave obj null, so no section
                    // handler runs after them.
                    response.set("columns",jaColumns);

                    break;
                }
                default:
                    break;
            }

            // Section objects run only here; strAction picks GET or UPDATE, and any other value
            // does nothing.
            if(obj != null)
            {
                switch (strAction)
                {
                    case "GET":
                    // SelectedVendorPOData alone gets the PO the URI resolved to; every other
                    // section works on the set's customer PO.
                    if(NString.equals(strAPI, "SelectedVendorPOData"))
                    {
                        obj.get(ctx, response, request, poOriginal, poSet);
                    }
                    else
                    {
                        obj.get(ctx, response, request, po, poSet);
                    }
                        break;
                    case "UPDATE":
                        // For SelectedVendorPOData an UPDATE runs get with poOriginal, exactly as
                        // GET does; every other section runs update with the MIME message and the
                        // customer PO.
                        if(NString.equals(strAPI, "SelectedVendorPOData"))
                        {
                            obj.get(ctx, response, request, poOriginal, poSet);
                        }
                        else
                        {
                            obj.update(ctx, response, request, mm, po, poSet);
                        }

                        // Only a ProblemsData update raises its counter here and puts the
                        // refreshed counters and status label into the response.
                        switch (strAPI)
                        {
                            case "ProblemsData":
                                response.set("UpdateIDs", incrementUpdateID(ctx.getUserContext(), po, strAPI));
                                response.set("transmittedState", getTransmittedState(ctx.getUserContext(), po));
                                break;
                            default:
                                break;
                        }

                        break;

                    default:
                        break;
                }
            }
        }

        // Every path except GetUpdateIDs ends here, and that case returns earlier with the same
        // object.
        return response;
    }


    /**
     * Reads the order's counter object from the "OrderEditor" global preferences; PO 12 in
     * database 3, for example, uses the key "po:3:12". On first use it stores and returns a new
     * object with the PO revision and every section counter at 0. A stored object is returned as
     * it is, without refreshing Revision.
     */
    private JObject getUpdateID(UserContext context, CHSC_PO po) throws Exception
    {
        String strPOKey = "po:" + po.getDBID() + ":" + po.getPOID();
        String strResult = context.getGlobalPreferences("OrderEditor").get(strPOKey, "");
        JObject jUpdateObject;

        // The lookup defaults to "", so a missing preference takes the create branch.
        if(NString.isBlank(strResult))
        {
            //-- UpdateID object does not exist, create
            jUpdateObject = new JObject();
            jUpdateObject.set("Revision", po.getRevision());
            jUpdateObject.set("GeneralData", 0);
            jUpdateObject.set("AddressData", 0);
            jUpdateObject.set("AccountingData", 0);
            jUpdateObject.set("ExternalNotesData", 0);
            jUpdateObject.set("InternalNotesData", 0);
            jUpdateObject.set("VendorPOsData", 0);
            jUpdateObject.set("ProblemsData", 0);
            jUpdateObject.set("RevisionsData", 0);
            context.getGlobalPreferences("OrderEditor").set(strPOKey, jUpdateObject.getJSON());
        }
        else
        {
            // Stored text is parsed again on each call; no copy is kept between requests.
            jUpdateObject = new JObject(strResult);
        }

        return jUpdateObject;
    }

    /**
     * Uses the same storage as getUpdateID. A stored object has the named section's counter raised
     * by one and Revision set to the PO's current revision before it is saved; for example,
     * ProblemsData 4 becomes 5. With nothing stored yet, the new all-zero object is saved and
     * returned without the increment, so the first update reads as 0.
     */
    private JObject incrementUpdateID(UserContext context, CHSC_PO po, String strAPI) throws Exception
    {
        String strPOKey = "po:" + po.getDBID() + ":" + po.getPOID();
        String strResult = context.getGlobalPreferences("OrderEditor").get(strPOKey, "");
        JObject jUpdateObject;

        if(NString.isBlank(strResult))
        {
            //-- UpdateID object does not exist, create
            jUpdateObject = new JObject();
            jUpdateObject.set("Revision", po.getRevision());
            jUpdateObject.set("GeneralData", 0);
            jUpdateObject.set("AddressData", 0);
            jUpdateObject.set("AccountingData", 0);
            jUpdateObject.set("ExternalNotesData", 0);
            jUpdateObject.set("InternalNotesData", 0);
            jUpdateObject.set("VendorPOsData", 0);
            jUpdateObject.set("ProblemsData", 0);
            jUpdateObject.set("RevisionsData", 0);
            context.getGlobalPreferences("OrderEditor").set(strPOKey, jUpdateObject.getJSON());
        }
        else
        {
            jUpdateObject = new JObject(strResult);
            jUpdateObject.set(strAPI, jUpdateObject.getIntegerForKey(strAPI) + 1);
            jUpdateObject.set("Revision", po.getRevision());
            // Written back as JSON text so later getUpdateID calls see the new count.
            context.getGlobalPreferences("OrderEditor").set(strPOKey, jUpdateObject.getJSON());
        }

        return jUpdateObject;
    }

    /**
     * The checks run in a fixed order and the first match wins. Hold, Release and Partial count
     * only before transmission, Cancel counts either way, and Transmitted comes last. An order
     * that matches none gets an empty string. For example, a canceled order that was transmitted
     * reports Cancel, not Transmitted.
     */
    public String getTransmittedState(UserContext context, CHSC_PO po)
    {

        String strTransmittedState = "";

        // New is tested first, so a new order is never reported as held, released, partial or
        // canceled.
        if (po.isNewOrder())
        {
            strTransmittedState = NEW;
        }
        else if (po.isHoldOrder() && !po.isTransmitted())
        {
            strTransmittedState = HOLD;

        }
        else if (po.isReleasedOrder() && !po.isTransmitted())
        {
            strTransmittedState = RELEASE;

        }
        else if (po.isPartialRelease() && !po.isTransmitted())
        {
            strTransmittedState = PARTIAL;

        }
        else if (po.isCanceledOrder())
        {
            strTransmittedState = CANCEL;

        }
        else if (po.isTransmitted())
        {
            strTransmittedState = TRANSMITTED;

        }

        return strTransmittedState;

    }

    /**
     * One boolean per named permission, each a separate hasAccess check in the same area as the
     * SaveOrderUpdates check. "Update" is exactly the check that gates saving, so the two always
     * agree.
     */
    public JObject getPermissionsData(UserContext context)
    {

        JObject jPermissions = new JObject();
        jPermissions.set("Create", context.hasAccess(8192, 1));
        jPermissions.set("Update", context.hasAccess(8192, 4));
        jPermissions.set("Admin", context.hasAccess(8192, 32));
        jPermissions.set("Delete", context.hasAccess(8192, 8));
        jPermissions.set("ViewAll", context.hasAccess(8192, 16));
        jPermissions.set("Read", context.hasAccess(8192, 2));
        jPermissions.set("Report", context.hasAccess(8192, 64));

        return jPermissions;
    }
}
