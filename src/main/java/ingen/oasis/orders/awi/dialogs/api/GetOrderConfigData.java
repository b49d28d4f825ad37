/*
 * Builds the configuration payload for an order-settings dialog: one security block plus four
 * editable tables covering order statuses, carriers, freight types and order types. Each table
 * section loads every record of its kind through the user's connection and turns each record into
 * a row of input cells keyed by column title. Each section also adds a blank dummy row built from
 * default values. The carrier section collects the SCAC codes that the freight section then offers
 * as combobox choices. That list and the two combobox arrays are kept in instance fields, so the
 * order in which getData calls the sections matters.
 */
package ingen.oasis.orders.awi.dialogs.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.BaseAxiosApi;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.table.ColumnSortOrder;
import ingen.oasis.interapp.table.TableColumnJson;
import ingen.oasis.interapp.table.TableDataJson;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO_STATUS;
import istad.chs.orders.CHSC_PO_TYPE;
import istad.chs.shipments.CHSC_CARRIER;
import istad.chs.shipments.CHSC_FREIGHT_TYPE;

import java.util.ArrayList;

import norian.iui.table2.ColumnDefinition;
import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

public class GetOrderConfigData extends BaseAxiosApi
{
    /**
     * Set by getData before any section is built; every database read reaches its connection
     * through getUserContext, which reads this field.
     */
    private APIContext     apiContext;
    /**
     * SCAC choices, rebuilt on each getCarrierData call: element 0 is the default option, followed
     * by every carrier SCAC that is non-blank and at most four characters long.
     */
    private ArrayList<String>   alScacValues = null; 
    /**
     * Array copy of alScacValues, built on first use and then kept for the life of this instance,
     * even if alScacValues is rebuilt later.
     */
    private String[]      scacComboxBoxValues = null;
    private String        scacDefaultOption = null;
    /**
     * Allowance choices: the default option followed by every entry of
     * CHSC_FREIGHT_TYPE.astrTermsTags, built once and then kept.
     */
    private String[]      allowanceComboxBoxValues = null;
    private String        allowanceDefaultOption = null;

    /**
     * Fills jResponse in place and always returns it. On success it carries OrderConfigData. On
     * any exception it carries Error and ErrorMessage instead, because the set call on
     * OrderConfigData is never reached when getData throws.
     */
    @Override
    public JObject process(final APIContext context, final IMonitor mon, final JObject jResponse,
            final JObject jRequest, MimeMessage mime)
    {
        try
        {
            jResponse.set("OrderConfigData", getData(context, mon, jResponse, jRequest, mime));
        }
        catch (Exception ex)
        {
            // The exception is logged and also returned to the caller as text, with the stack
            // trace, so the dialog can display the failure instead of receiving no response.
            Debug.getInstance().log(ex);
            jResponse.set("Error", "Error getting Order Configuration data: " + ex.toString());
            jResponse.set("ErrorMessage", Debug.getInstance().getStackTrace(ex));
        }
        return jResponse;
    }


    /**
     * Assembles the configuration object; any section that throws aborts the whole build, and
     * process handles the exception.
     */
    public JObject getData(APIContext context, IMonitor mon, JObject jResponse,
            JObject jRequest, MimeMessage mime) throws Exception
    {
        JObject jConfig = new JObject();
        // This must come first, since every section builder below reads its connection through
        // getUserContext, which dereferences the stored context.
        setApiContext(context);
        jConfig.set("loading",false);
        jConfig.set("security", getSecurity(context, mon, jResponse, jRequest, mime));
        jConfig.set("StatusData",getStatusData());
        // Carriers are built before freight types on purpose: getCarrierData fills alScacValues,
        // and the freight rows read it for their SCAC comboboxes. If the order were swapped,
        // getAlScacValues would have to build the carrier data itself on first use.
        jConfig.set("CarrierData",getCarrierData());
        jConfig.set("FreightData",getFreightData());
        jConfig.set("TypeData",getTypeData());
        return jConfig;
    }


    /**
     * Returns both access flags as true for any arguments; none of the parameters are read.
     */
    public JObject getSecurity(APIContext context, IMonitor mon, JObject jResponse,
                               JObject jRequest, MimeMessage mime) throws Exception
    {
        JObject jSecurity = new JObject();
        boolean bHasReadAccess = true;
        boolean bHasUpdateAccess = true;
        jSecurity.set("bHasReadAccess", bHasReadAccess);
        jSecurity.set("bHasUpdateAccess", bHasUpdateAccess);
        return jSecurity;
    }

    /**
     * Each of these table builders returns an object with three keys: the column definitions, one
     * row per record, and a dummyRowObject. Every column here is declared as text with ascending
     * sort, including the checkbox columns; the checkbox rendering comes from the cell type set in
     * getStatusDataJObject.
     */
    private JObject getStatusData() throws Exception
    {
        JObject jStatus = new JObject();
        JArray jStatusColumns = new JArray();
        jStatusColumns.add(new TableColumnJson("ID", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Hold", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("On Acknowledge", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("On Scheduled", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("On Ship", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("On Invoice", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Closed", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jStatusColumns.add(new TableColumnJson("Read Only", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        JArray jStatuses = new JArray();
        // Records come back ordered by id, so the row index matches id order rather than the order
        // of insertion.
        CHSC_PO_STATUS data[] = CHSC_PO_STATUS.getAllOrderedById(getUserContext().getAnyConnection());
        // Row ids restart at 0 in every section, so a cell id such as Row_ID_0 or Row_Name_0 is
        // unique only within its own table.
        int rowIdCount = 0;
        for(CHSC_PO_STATUS status : data)
        {
            JObject jRow = getStatusDataJObject(rowIdCount, status);
            jStatuses.add(jRow);
            rowIdCount++;
        }
        // The dummy row takes the next index after the real rows, so its cell ids never clash with
        // theirs. For example, three statuses give Row_ID_0 to Row_ID_2, and the dummy gets
        // Row_ID_3.
        jStatus.set("dummyRowObject", getStatusDataJObject(rowIdCount, null));
        jStatus.set("statusColumns", jStatusColumns);
        jStatus.set("statusRows", jStatuses);
        return jStatus;
    }

    /***
     * Get the json data for the status object.
     *
     * @param rowIdCount - The count of the row to add.
     * @param status     - Data('CHSC_PO_STATUS' object) of the corresponding row.
     * @return JObject - the json data row for the corresponding row.
     */
    private JObject getStatusDataJObject(int rowIdCount, CHSC_PO_STATUS status) throws Exception
    {
        // Defaults below describe the dummy row: id "-101", empty name and all flags unchecked.
        // They are used whenever status is null.
        JObject jStatus = new JObject();
        String         strId                   = "-101";
        String         strName                 = "";
        boolean        bHoldForRelease         = false;
        boolean        bTriggerOnAcknowledge   = false;
        boolean        bTriggerOnScheduled     = false;
        boolean        bTriggerOnShip          = false;
        boolean        bTriggerOnInvoice       = false;
        boolean        bClosed                 = false;
        boolean        bReadOnly               = false;

        if(status != null)
        {
            strId                   = status.get("StatusID");
            strName                 = status.get("Name");
            // Flags are stored as strings on the record and converted to booleans here so they can
            // drive checkbox cells.
            bHoldForRelease         = NString.convertStringToBoolean(status.get("HoldForRelease"));
            bTriggerOnAcknowledge   = NString.convertStringToBoolean(status.get("TriggerOnAcknowledge"));
            bTriggerOnScheduled     = NString.convertStringToBoolean(status.get("TriggerOnScheduled"));
            bTriggerOnShip          = NString.convertStringToBoolean(status.get("TriggerOnShip"));
            bTriggerOnInvoice       = NString.convertStringToBoolean(status.get("TriggerOnInvoice"));
            bClosed                 = NString.convertStringToBoolean(status.get("Closed"));
            bReadOnly               = NString.convertStringToBoolean(status.get("ReadOnly"));
        }

        // The cell id combines the column prefix with the row index. The ID cell alone is given a
        // fixed width of 50px.
        TableDataJson tdj = new TableDataJson("Row_ID_"+rowIdCount,strId, null,null,"textfield");
        tdj.setDataInputStyle("width:50px;");

        jStatus.set("ID",            tdj.getJson());
        jStatus.set("Name",          (new TableDataJson("Row_Name_"+rowIdCount,strName,null,null,"textfield").getJson()));
        // Each checkbox cell gets the boxed flag as its value and a centring style string. The
        // same pattern repeats for every flag column below.
        jStatus.set("Hold",          (new TableDataJson("Row_Hold_"+rowIdCount,Boolean.valueOf(bHoldForRelease),null,"justify-content:center;" +
                                                                                                           " align-items:center;","checkbox").getJson()));
        jStatus.set("On Acknowledge",(new TableDataJson("Row_On_Acknowledge_"+rowIdCount,Boolean.valueOf(bTriggerOnAcknowledge),null,"justify-content:center;" +
                                                                                                           " align-items:center;","checkbox").getJson()));
        jStatus.set("On Scheduled",  (new TableDataJson("Row_On_Scheduled_"+rowIdCount,Boolean.valueOf(bTriggerOnScheduled),null, "justify-content:center;" +
                                                                                                             " align-items:center;","checkbox").getJson()));
        jStatus.set("On Ship",       (new TableDataJson("Row_On_Ship_"+rowIdCount,Boolean.valueOf(bTriggerOnShip),null,"justify-content:center;" +
                                                                                                   " align-items:center;","checkbox").getJson()));
        jStatus.set("On Invoice",    (new TableDataJson("Row_On_Invoice_"+rowIdCount,Boolean.valueOf(bTriggerOnInvoice),null,"justify-content:center;" +
                                                                                                         " align-items:center;","checkbox").getJson()));
        jStatus.set("Closed",        (new TableDataJson("Row_Closed_"+rowIdCount,Boolean.valueOf(bClosed),null,"justify-content:center;" +
                                                                                           " align-items:center;","checkbox").getJson()));
        jStatus.set("Read Only",     (new TableDataJson("Row_ReadOnly_"+rowIdCount,Boolean.valueOf(bReadOnly),null,"justify-content:center;" +
                                                                                              " align-items:center;","checkbox").getJson()));
        return jStatus;
    }

    private JObject getCarrierData() throws Exception
    {
        JObject jCarrier = new JObject();
        JArray jCarrierColumns = new JArray();
        jCarrierColumns.add(new TableColumnJson("SCAC", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jCarrierColumns.add(new TableColumnJson("Name", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jCarrierColumns.add(new TableColumnJson("WebLink", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jCarrierColumns.add(new TableColumnJson("Phone", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        JArray jCarriers = new JArray();
        // Carriers are taken in the order getAll returns them, with no explicit sort.
        CHSC_CARRIER data[] = CHSC_CARRIER.getAll(getUserContext().getAnyConnection());
        // A fresh list is created on every call, so calling this twice does not duplicate entries.
        // The first element is always the default option, so index 0 of the combobox is the blank
        // choice.
        alScacValues = new ArrayList<>();
        alScacValues.add(getScacDefaultOption());
        int rowIdCount = 0;
        for(CHSC_CARRIER carrier: data)
        {
            JObject jRow = getCarrierDataJObject(rowIdCount, carrier);
            jCarriers.add(jRow);
            // Only codes of one to four characters become combobox choices. For example, "ABCD" is
            // kept, while "ABCDE" and an empty code are left out. Either way, every carrier still
            // gets a row in the table.
            if(!NString.isBlank(carrier.get("SCAC")) &&
                    carrier.get("SCAC").length()<=4 &&
                    carrier.get("SCAC").length()>0)
            {
                alScacValues.add(carrier.get("SCAC"));
            }
            rowIdCount++;
        }
        // Built with null so all four cells hold empty strings; the index equals the carrier
        // count.
        jCarrier.set("dummyRowObject", getCarrierDataJObject(rowIdCount, null));
        jCarrier.set("carrierColumns", jCarrierColumns);
        jCarrier.set("carrierRows", jCarriers);
        return jCarrier;
    }

    /***
     * Get the json data for the carrier object.
     *
     * @param rowIdCount - The count of the row to add.
     * @param carrier    - Data('CHSC_CARRIER' object) of the corresponding row.
     * @return JObject - the json data row for the corresponding row.
     */
    private JObject getCarrierDataJObject(int rowIdCount, CHSC_CARRIER carrier) throws Exception
    {
        JObject jStatus = new JObject();
        String         strSCAC                 = "";
        String         strCarrierName          = "";
        String         strWebLink              = "";
        String         strPhoneNumber          = "";
        if(carrier != null)
        {
            strSCAC                 = carrier.get("SCAC");
            strCarrierName          = carrier.get("CarrierName");
            strWebLink              = carrier.get("WebLink");
            strPhoneNumber          = carrier.get("PhoneNumber");
        }
        jStatus.set("SCAC",          (new TableDataJson("Row_SCAC_"+rowIdCount,strSCAC,null,null,"textfield").getJson()));
        jStatus.set("Name",          (new TableDataJson("Row_Name_"+rowIdCount,strCarrierName,null,null,"textfield").getJson()));
        jStatus.set("WebLink",       (new TableDataJson("Row_WebLink_"+rowIdCount,strWebLink,null,null,"textfield").getJson()));
        jStatus.set("Phone",         (new TableDataJson("Row_Phone_"+rowIdCount,strPhoneNumber,null,null,"textfield").getJson()));
        return jStatus;
    }

    /**
     * Must run after alScacValues is filled, or through getAlScacValues will trigger a carrier
     * load, because every freight row needs the SCAC choices.
     */
    private JObject getFreightData() throws Exception
    {
        JObject jFreight = new JObject();
        JArray jFreightColumns = new JArray();
        jFreightColumns.add(new TableColumnJson("FRT Type", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jFreightColumns.add(new TableColumnJson("SCAC", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jFreightColumns.add(new TableColumnJson("Allowance", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jFreightColumns.add(new TableColumnJson("Stamp", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jFreightColumns.add(new TableColumnJson("Transit Time", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jFreightColumns.add(new TableColumnJson("Will Call", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        JArray jFreightRows = new JArray();
        CHSC_FREIGHT_TYPE data[] = CHSC_FREIGHT_TYPE.getAll(getUserContext().getAnyConnection());
        int rowIdCount = 0;
        for(CHSC_FREIGHT_TYPE freight: data)
        {
            JObject jRow = getFreightDataJObject(rowIdCount, freight);
            jFreightRows.add(jRow);
            rowIdCount++;
        }
        // The dummy freight row still gets both comboboxes, with empty selections, so a new row
        // offers the same choices as the existing ones.
        jFreight.set("dummyRowObject", getFreightDataJObject(rowIdCount, null));
        jFreight.set("freightColumns", jFreightColumns);
        jFreight.set("freightRows", jFreightRows);
        return jFreight;
    }

    /***
     * Get the json data for the freight type object.
     *
     * @param rowIdCount - The count of the row to add.
     * @param freight    - Data('CHSC_FREIGHT_TYPE' object) of the corresponding row.
     * @return JObject - the json data row for the corresponding row.
     */
    private JObject getFreightDataJObject(int rowIdCount, CHSC_FREIGHT_TYPE freight) throws Exception
    {
        JObject jFreight = new JObject();
        String     strFreightType              = "";
        String     strStamp                    = "";
        boolean    bWillCall                   = false;
        // For the dummy row only, transit time stays "-1". Real rows are given the human-readable
        // form produced by translateTransitTimeToHumanReadable.
        String     strTransitTime              = "-1";
        String     strSCAC                     = "";
        String     strFreightAllowance         = "";

        if(freight != null)
        {
            strFreightType          = freight.get("FreightType");
            strStamp                = freight.get("Stamp");
            bWillCall               = NString.convertStringToBoolean(freight.get("WillCall"));
            strTransitTime          = CHSC_FREIGHT_TYPE.translateTransitTimeToHumanReadable(freight.get("TransitTime"));
            strSCAC                 = freight.get("SCAC");
            strFreightAllowance     = freight.get("FreightAllowance");
        }

        jFreight.set("FRT Type",     (new TableDataJson("Row_FreightType_"+rowIdCount,strFreightType,null,null,"textfield").getJson()));
        jFreight.set("Stamp",        (new TableDataJson("Row_Stamp_"+rowIdCount,strStamp,null,null,"textfield").getJson()));
        jFreight.set("Transit Time", (new TableDataJson("Row_TransitTime_"+rowIdCount,strTransitTime,null,null,"textfield").getJson()));
        jFreight.set("Will Call",    (new TableDataJson("Row_WillCall_"+rowIdCount,Boolean.valueOf(bWillCall),null,"justify-content:center;" +
                                                                                             " align-items:center;","checkbox").getJson()));

        // A record's SCAC is passed as the selected value exactly as stored, even if the carrier
        // filter left that code out of the choice list.
        TableDataJson tdjSCAC = new TableDataJson("Row_SCAC_"+rowIdCount,strSCAC,null,"justify-content:center;","combobox");
        // getScacComboxBoxValues copies the carrier-derived list into an array on its first call
        // and returns that same array for every row after it.
        tdjSCAC.setDataForComboBox(getScacComboxBoxValues(),strSCAC);
        tdjSCAC.setDataInputStyle("width:100%;");
        jFreight.set("SCAC", tdjSCAC.getJson());

        // The stored allowance is translated before it is used as the selected value. This also
        // runs for the dummy row's empty string, so that row's selection is whatever the
        // translation returns for "".
        strFreightAllowance = CHSC_FREIGHT_TYPE.translateAllowanceCharToString(strFreightAllowance);
        TableDataJson tdjAllowance = new TableDataJson("Row_FreightAllowance_"+rowIdCount,strFreightAllowance,null,"justify-content:center;","combobox");
        // The choices are the default option followed by the terms tags; see
        // getAllowanceComboxBoxValues.
        tdjAllowance.setDataForComboBox(getAllowanceComboxBoxValues(),strFreightAllowance);
        tdjAllowance.setDataInputStyle("width:100%;");
        jFreight.set("Allowance", tdjAllowance.getJson());
        return jFreight;
    }



    /**
     * Lazy access to the SCAC list. It is null only if getCarrierData has not yet run on this
     * instance.
     */
    private ArrayList<String> getAlScacValues() throws Exception
    {
        if(alScacValues == null)
        {
            //This will reset this variable. Not sure of any good way around this.
            getCarrierData();
        }
        return alScacValues;
    }

    /**
     * getAlScacValues is called on every loop pass, but after the first call the list is non-null,
     * so no further loading happens. The resulting array is kept even if alScacValues is rebuilt
     * later.
     */
    private String[] getScacComboxBoxValues() throws Exception
    {
        if(scacComboxBoxValues == null)
        {
            // The array has the same size as the list. For example, a default option plus two
            // valid carrier codes gives three entries, with the blank choice at index 0.
            String[] cmbBoxOptions = new String[getAlScacValues().size()];
            for(int j = 0;j<getAlScacValues().size();j++)
            {
                cmbBoxOptions[j] = getAlScacValues().get(j);
            }
            scacComboxBoxValues = cmbBoxOptions;
        }
        return scacComboxBoxValues;
    }

    /**
     * Lazily set to the empty string and then returned unchanged; it becomes the first SCAC
     * choice.
     */
    private String getScacDefaultOption()
    {
        if(scacDefaultOption == null)
        {
            scacDefaultOption = "";
        }
        return scacDefaultOption;
    }

    /**
     * The array is one longer than astrTermsTags so the default can sit at index 0. With three
     * tags, for example, the result has four entries: default, tag 0, tag 1, tag 2.
     */
    private String[] getAllowanceComboxBoxValues()
    {
        if(allowanceComboxBoxValues == null)
        {
            String[] cmbBoxOptions = new String[CHSC_FREIGHT_TYPE.astrTermsTags.length+1];
            cmbBoxOptions[0] = getAllowanceDefaultOption();
            // The loop runs from 1 to the tag count inclusive and reads j-1, shifting every tag up
            // by one slot behind the default.
            for(int j = 1;j<=CHSC_FREIGHT_TYPE.astrTermsTags.length;j++)
            {
                cmbBoxOptions[j] = CHSC_FREIGHT_TYPE.astrTermsTags[j-1];
            }
            allowanceComboxBoxValues = cmbBoxOptions;
        }
        return allowanceComboxBoxValues;
    }

    /**
     * Lazily set to the empty string; it becomes the first allowance choice.
     */
    private String getAllowanceDefaultOption()
    {
        if(allowanceDefaultOption == null)
        {
            allowanceDefaultOption = "";
        }
        return allowanceDefaultOption;
    }

    /**
     * Same layout as the status table, built from CHSC_PO_TYPE records in the order getAll returns
     * them. The dummy row's index equals the type count.
     */
    private JObject getTypeData() throws Exception
    {
        JObject jType = new JObject();
        JArray jTypeColumns = new JArray();
        jTypeColumns.add(new TableColumnJson("ID", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("Description", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("Default", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("Project", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("EDI", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        jTypeColumns.add(new TableColumnJson("Restock", ColumnSortOrder.ASC, ColumnDefinition.TEXT).getJson());
        JArray jTypeRows = new JArray();
        CHSC_PO_TYPE data[] = CHSC_PO_TYPE.getAll(getUserContext().getAnyConnection());
        int rowIdCount = 0;
        for(CHSC_PO_TYPE poType: data)
        {
            JObject jRow = getTypeDataJObject(rowIdCount, poType);
            jTypeRows.add(jRow);
            rowIdCount++;
        }
        jType.set("dummyRowObject", getTypeDataJObject(rowIdCount, null));
        jType.set("typeColumns", jTypeColumns);
        jType.set("typeRows", jTypeRows);
        return jType;
    }

    /***
     * Get the json data for the po type object.
     *
     * @param rowIdCount - The count of the row to add.
     * @param poType     - Data('CHSC_PO_TYPE' object) of the corresponding row.
     * @return JObject - the json data row for the corresponding row.
     */
    private JObject getTypeDataJObject(int rowIdCount, CHSC_PO_TYPE poType) throws Exception
    {
        // As with statuses, the dummy defaults are id "-101", an empty description and all flags
        // unchecked.
        JObject jPoType = new JObject();
        String strOrderTypeId   = "-101";
        String strDescription   = "";
        boolean btrDefault      = false;
        boolean btrProject      = false;
        boolean btrEDITrigger   = false;
        boolean btrRestock      = false;

        if(poType != null)
        {
            strOrderTypeId =    poType.get("OrderType");
            strDescription =    poType.get("Description");
            // The key is used exactly as the record stores it; each flag string is converted to a
            // boolean for its checkbox cell.
            btrDefault =        NString.convertStringToBoolean(poType.get("DEFAULT"));
            btrProject =        NString.convertStringToBoolean(poType.get("Project"));
            btrEDITrigger =     NString.convertStringToBoolean(poType.get("EDITrigger"));
            btrRestock =        NString.convertStringToBoolean(poType.get("Restock"));
        }
        // As in the status table, the ID cell is a text field with a fixed 50px width. Its Row_ID_
        // ids repeat those in the status table because each section counts from 0.
        TableDataJson tdj = new TableDataJson("Row_ID_"+rowIdCount,strOrderTypeId, null,null,"textfield");
        tdj.setDataInputStyle("width:50px;");

        jPoType.set("ID",            tdj.getJson());
        jPoType.set("Description",   (new TableDataJson("Row_Description_"+rowIdCount,strDescription,null,null,"textfield").getJson()));
        jPoType.set("Default",       (new TableDataJson("Row_Default_"+rowIdCount,Boolean.valueOf(btrDefault),null,"justify-content:center;" +
                                                                                              " align-items:center;","checkbox").getJson()));
        jPoType.set("Project",       (new TableDataJson("Row_Project_"+rowIdCount,Boolean.valueOf(btrProject),null,"justify-content:center;" +
                                                                                             " align-items:center;","checkbox").getJson()));
        jPoType.set("EDI",           (new TableDataJson("Row_EDI_"+rowIdCount,Boolean.valueOf(btrEDITrigger),null,"justify-content:center;" +
                                                                                              " align-items:center;","checkbox").getJson()));
        jPoType.set("Restock",       (new TableDataJson("Row_Restock_"+rowIdCount,Boolean.valueOf(btrRestock),null,"justify-content:center;" +
                                                                                               " align-items:center;","checkbox").getJson()));
        return jPoType;
    }

    public void setApiContext(APIContext apiContext) { this.apiContext = apiContext; }
    public APIContext getApiContext() { return apiContext; }
    /**
     * Throws a NullPointerException if called before setApiContext, since it dereferences the
     * stored context without checking it.
     */
    public UserContext getUserContext() { return getApiContext().getUserContext(); }
}
