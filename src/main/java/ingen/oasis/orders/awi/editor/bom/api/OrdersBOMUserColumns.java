/*
 * Answers a request for an order's bill-of-materials grid columns by putting a "columns" array
 * into the response. The array comes from the user's stored column preferences or, when none are
 * stored, from a fixed default set. The preference key depends on the runtime type of the
 * transaction set: commissioned, consolidation or resell. Stored columns are checked against the
 * column registry for that set. Names the registry does not list are left out of the response, and
 * dropdown classes that no longer load are replaced with the registry's current class before the
 * list is written back.
 */
package ingen.oasis.orders.awi.editor.bom.api;

import ingen.oasis.interapp.api.APIContext;
import ingen.oasis.interapp.api.IMonitor;
import ingen.oasis.interapp.bom.BOMColumnJson;
import ingen.oasis.orders.TransactionSet;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistry;
import ingen.oasis.orders.awi.editor.bom.api.columns.ColumnRegistryFactory;
import ingen.oasis.orders.awi.editor.bom.api.columns.OrderColumnDefinition;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Catalog;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Commission;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Cost;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Manufacturer;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.NetPrice;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Overage;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.OveragePercent;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Quantity;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Release;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sel;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Sell;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Source;
import ingen.oasis.orders.awi.editor.bom.api.columns.orders.Type;

import istad.chs.orders.CHSC_PO;

import java.util.ArrayList;
import java.util.List;

import norian.json.JArray;
import norian.json.JObject;
import norian.mime.MimeMessage;
import norian.util.Debug;
import norian.util.NString;

/**
 * Endpoint on the order API base class; all work starts in process, which calls the remaining
 * methods as helpers.
 */
public class OrdersBOMUserColumns extends BaseOrderAxiosApi {

    /**
     * Builds the response in res under "columns" and returns that same object; of the parameters,
     * only context and poSet are read. A transaction set of none of the three handled types leaves
     * both lists empty, so the response carries an empty array.
     */
    @Override
    public JObject process(APIContext context, IMonitor mon, JObject res, JObject req, MimeMessage mime, boolean bReadOnly, boolean bShowCancelled, CHSC_PO selectedPO, TransactionSet poSet) throws Exception {
        JArray jsonArr = new JArray();
        // Starts empty so that an unmatched transaction set type skips the preference branch
        // below.
        List<BOMColumnJson> columnPrefrences = new ArrayList<>();
        if (poSet instanceof ingen.oasis.orders.commissioned.TransactionSet) {
            // Preferences are kept per user under a key tied to the order kind; SaveUserColumns
            // writes the same three keys.
            columnPrefrences = (new BOMColumnPreferences("commission_order_bom_columns")).getPreferences(context.getUserContext());
            if (columnPrefrences.isEmpty()) {
                // No stored preferences, so the twelve commissioned defaults are appended to the
                // still-empty array.
                jsonArr = getCommissionOrderDefaultColumns(jsonArr);
            }
        } else if (poSet instanceof ingen.oasis.orders.consolidation.TransactionSet) {
            columnPrefrences = (new BOMColumnPreferences("consolidation_order_bom_columns")).getPreferences(context.getUserContext());
            if (columnPrefrences.isEmpty()) {
                // Consolidation orders fall back on the same nine defaults as resell orders.
                jsonArr = getResellOrderDefaultColumns(jsonArr);
            }                
        } else if (poSet instanceof ingen.oasis.orders.resell.TransactionSet) {
            columnPrefrences = (new BOMColumnPreferences("resell_order_bom_columns")).getPreferences(context.getUserContext());
            if (columnPrefrences.isEmpty()) {
                jsonArr = getResellOrderDefaultColumns(jsonArr);
            }
        }
        // Runs only when stored preferences exist. In that case no defaults were added, so jsonArr
        // is still empty and receives just the stored columns that pass the registry check.
        if(!columnPrefrences.isEmpty() && jsonArr.getSize() == 0) {
            boolean bUpdateColumns = false;
            // The registry is picked for this transaction set, so the names and dropdown classes
            // checked below are those of the current order kind.
            ColumnRegistry colr = ColumnRegistryFactory.getInstance().getInstanceForTransactionSet(poSet);
            for (BOMColumnJson columnPreference : columnPrefrences) { 
                // Called for every preference before the name check, so a stale dropdown class is
                // repaired in the stored object even when that column is later left out of the
                // response.
                boolean bChanged = didColumnClassChange(columnPreference, colr);
                // Once any column has changed the flag stays true; a later false result cannot
                // reset it.
                if (!bUpdateColumns && bChanged) {
                    bUpdateColumns = bChanged;
                }
                // Only columns whose name the registry still lists reach the response, in the
                // user's stored order. Each match also sets the flag, so the preferences are
                // written back whenever at least one stored column is returned. Example: stored
                // Quantity, Obsolete, Sell with Obsolete unknown to the registry gives a two-entry
                // array and a save.
                if (hasColumn(columnPreference, colr)) {
                    bUpdateColumns = true;
                    jsonArr.add(columnPreference.getJson());                    
                }
            }
            // The whole stored list is saved, including entries left out of the response, and it
            // carries any dropdown classes replaced above. The key chosen matches the one read
            // above for the same set type.
            if (bUpdateColumns) {
                if (poSet instanceof ingen.oasis.orders.commissioned.TransactionSet) {
                    (new BOMColumnPreferences("commission_order_bom_columns")).setPreferences(context.getUserContext(), columnPrefrences);
                } else if (poSet instanceof ingen.oasis.orders.consolidation.TransactionSet) {
                    (new BOMColumnPreferences("consolidation_order_bom_columns")).setPreferences(context.getUserContext(), columnPrefrences);                                        
                } else {
                    (new BOMColumnPreferences("resell_order_bom_columns")).setPreferences(context.getUserContext(), columnPrefrences);
                } 
            }
        }
        // The array is always set, and it is empty when neither preferences nor defaults applied.
        res.set("columns", jsonArr);
        return res;
    }
    
    /**
     * Repairs a preference whose stored dropdown class name can no longer be loaded. It copies the
     * class of the registry column with the same name into the preference object itself, and the
     * caller saves that object later. Returns true only when such a copy was made. A blank class
     * name, a class that loads, or a column name the registry does not list all return false and
     * leave the preference unchanged.
     */
    public boolean didColumnClassChange(BOMColumnJson columnPreference, ColumnRegistry colr) {
        boolean bChanged = false;
        if (!NString.isBlank(columnPreference.getDropdownClass())) {
            boolean bExists = true;
            try {
                // Loading by name through this class's loader tests whether the stored class still
                // exists; a missing class makes loadClass throw ClassNotFoundException, which the
                // catch below turns into bExists false.
                Class c = getClass().getClassLoader().loadClass(columnPreference.getDropdownClass());
                if (c == null) bExists = false;
            } catch (Exception ex) {
                bExists = false;
            }
            // The stored dropdown class no longer loads; take the current one from the registry
            if (!bExists) {
                // This line is logged whenever the class fails to load, even when the registry has
                // no column of that name to take a replacement from.
                Debug.getInstance().log("Path to dropdown class for column: " + columnPreference.getColumnName() + " has changed, getting new class path.");
                // Takes the first registry definition with the same name; its dropdown class is
                // copied as it is, even if blank.
                for (OrderColumnDefinition def : colr.getOrdersColumns()) {
                    if (NString.equals(def.getName(), columnPreference.getColumnName())) {
                        columnPreference.setDropdownClass(def.getDropdownClass());
                        bChanged = true;
                        break;
                    }
                }
            }
        }
        return bChanged;
    }
    
    /**
     * Linear scan of the registry's column names for an exact match with the preference name; an
     * empty name list gives false.
     */
    private boolean hasColumn(BOMColumnJson columnPreference, ColumnRegistry colr) {
        boolean bHasColumn = false;
        String strColumnName = columnPreference.getColumnName();
        for (String strColumn : colr.getOrderColumnNames()) {
            if (NString.equals(strColumnName, strColumn)) {
                bHasColumn = true;
                break;
            }
        }
        return bHasColumn;
    }
    
    /**
     * Appends the default commissioned-order columns to jsonArr and returns the same array:
     * Quantity, Release, Type, Manufacturer, Catalog, NetPrice, Commission, Overage, Sell,
     * OveragePercent, Source and Sel, in that order. Each column takes its name, data type and
     * default width from a fresh column model. It is marked as a dropdown exactly when that model
     * names a non-blank dropdown class.
     */
    private JArray getCommissionOrderDefaultColumns(JArray jsonArr) throws Exception {
        BOMColumnJson quantity = new BOMColumnJson();
        Quantity ql = new Quantity();
        quantity.setColumnName(ql.getName());
        quantity.setDataType(ql.getColumnType());
        quantity.setWidth(ql.getDefaultWidth());
        quantity.setDropdown(!NString.blank(ql.getDropdownClass()));
        quantity.setDropdownClass(ql.getDropdownClass());
        quantity.setEditable(quantity.getEditable());
        jsonArr.add(quantity.getJson());
        BOMColumnJson release = new BOMColumnJson();
        Release releaseModel = new Release();
        release.setColumnName(releaseModel.getName());
        release.setDataType(releaseModel.getColumnType());
        release.setWidth(releaseModel.getDefaultWidth());
        release.setDropdown(!NString.isBlank(releaseModel.getDropdownClass()));
        release.setDropdownClass(releaseModel.getDropdownClass());
        release.setEditable(release.getEditable());
        jsonArr.add(release.getJson());
        BOMColumnJson type = new BOMColumnJson();
        Type typeModel = new Type();
        type.setColumnName(typeModel.getName());
        type.setDataType(typeModel.getColumnType());
        type.setWidth(typeModel.getDefaultWidth());
        type.setDropdown(!NString.isBlank(typeModel.getDropdownClass()));
        type.setDropdownClass(typeModel.getDropdownClass());
        type.setEditable(type.getEditable());
        jsonArr.add(type.getJson());
        BOMColumnJson mfg = new BOMColumnJson();
        Manufacturer mf = new Manufacturer();
        mfg.setColumnName(mf.getName());
        mfg.setDataType(mf.getColumnType());
        mfg.setWidth(mf.getDefaultWidth());
        mfg.setDropdown(!NString.blank(mf.getDropdownClass()));
        mfg.setDropdownClass(mf.getDropdownClass());
        mfg.setEditable(mfg.getEditable());
        jsonArr.add(mfg.getJson());
        BOMColumnJson catalogNumber = new BOMColumnJson();
        Catalog cn = new Catalog();
        catalogNumber.setColumnName(cn.getName());
        catalogNumber.setDataType(cn.getColumnType());
        catalogNumber.setWidth(cn.getDefaultWidth());
        catalogNumber.setDropdown(!NString.blank(cn.getDropdownClass()));
        catalogNumber.setDropdownClass(cn.getDropdownClass());
        catalogNumber.setEditable(catalogNumber.getEditable());
        jsonArr.add(catalogNumber.getJson());
        BOMColumnJson net = new BOMColumnJson();
        NetPrice netModel = new NetPrice();
        net.setColumnName(netModel.getName());
        net.setDataType(netModel.getColumnType());
        net.setWidth(netModel.getDefaultWidth());
        net.setDropdown(!NString.isBlank(netModel.getDropdownClass()));
        net.setDropdownClass(netModel.getDropdownClass());
        net.setEditable(net.getEditable());
        jsonArr.add(net.getJson());
        // NetPrice, Commission, Overage and OveragePercent appear only in this commissioned set;
        // the resell set has Cost instead.
        BOMColumnJson commission = new BOMColumnJson();
        Commission commissionModel = new Commission();
        commission.setColumnName(commissionModel.getName());
        commission.setDataType(commissionModel.getColumnType());
        commission.setWidth(commissionModel.getDefaultWidth());
        commission.setDropdown(!NString.isBlank(commissionModel.getDropdownClass()));
        commission.setDropdownClass(commissionModel.getDropdownClass());
        commission.setEditable(commission.getEditable());
        jsonArr.add(commission.getJson());
        // Overage sits before Sell and OveragePercent after it, so the two overage columns are not
        // adjacent in the default order.
        BOMColumnJson overage = new BOMColumnJson();
        Overage overageModel = new Overage();
        overage.setColumnName(overageModel.getName());
        overage.setDataType(overageModel.getColumnType());
        overage.setWidth(overageModel.getDefaultWidth());
        overage.setDropdown(!NString.isBlank(overageModel.getDropdownClass()));
        overage.setDropdownClass(overageModel.getDropdownClass());
        overage.setEditable(overage.getEditable());
        jsonArr.add(overage.getJson());
        BOMColumnJson sell = new BOMColumnJson();
        Sell bdSell = new Sell();
        sell.setColumnName(bdSell.getName());
        sell.setDataType(bdSell.getColumnType());
        sell.setWidth(bdSell.getDefaultWidth());
        sell.setDropdown(!NString.blank(bdSell.getDropdownClass()));
        sell.setDropdownClass(bdSell.getDropdownClass());
        sell.setEditable(sell.getEditable());
        jsonArr.add(sell.getJson());
        BOMColumnJson overagePercent = new BOMColumnJson();
        OveragePercent overagePercentModel = new OveragePercent();
        overagePercent.setColumnName(overagePercentModel.getName());
        overagePercent.setDataType(overagePercentModel.getColumnType());
        overagePercent.setWidth(overagePercentModel.getDefaultWidth());
        overagePercent.setDropdown(!NString.isBlank(overagePercentModel.getDropdownClass()));
        overagePercent.setDropdownClass(overagePercentModel.getDropdownClass());
        overagePercent.setEditable(overagePercent.getEditable());
        jsonArr.add(overagePercent.getJson());
        BOMColumnJson source = new BOMColumnJson();
        Source sourceModel = new Source();
        source.setColumnName(sourceModel.getName());
        source.setDataType(sourceModel.getColumnType());
        source.setWidth(sourceModel.getDefaultWidth());
        source.setDropdown(!NString.isBlank(sourceModel.getDropdownClass()));
        source.setDropdownClass(sourceModel.getDropdownClass());
        source.setEditable(source.getEditable());
        jsonArr.add(source.getJson());
        BOMColumnJson sel = new BOMColumnJson();
        Sel selModel = new Sel();
        sel.setColumnName(selModel.getName());
        sel.setDataType(selModel.getColumnType());
        sel.setWidth(selModel.getDefaultWidth());
        sel.setDropdown(!NString.isBlank(selModel.getDropdownClass()));
        sel.setDropdownClass(selModel.getDropdownClass());
        sel.setEditable(sel.getEditable());
        jsonArr.add(sel.getJson());
        return jsonArr;
    }
    
    /**
     * Appends the nine default resell columns, which consolidation orders also use: Quantity,
     * Release, Type, Manufacturer, Catalog, Cost, Sell, Source and Sel. They are built field by
     * field in the same way as the commissioned set, and the same jsonArr is returned.
     */
    private JArray getResellOrderDefaultColumns(JArray jsonArr) throws Exception {
        BOMColumnJson quantity = new BOMColumnJson();
        Quantity ql = new Quantity();
        quantity.setColumnName(ql.getName());
        quantity.setDataType(ql.getColumnType());
        quantity.setWidth(ql.getDefaultWidth());
        quantity.setDropdown(!NString.blank(ql.getDropdownClass()));
        quantity.setDropdownClass(ql.getDropdownClass());
        quantity.setEditable(quantity.getEditable());
        jsonArr.add(quantity.getJson());
        BOMColumnJson release = new BOMColumnJson();
        Release releaseModel = new Release();
        release.setColumnName(releaseModel.getName());
        release.setDataType(releaseModel.getColumnType());
        release.setWidth(releaseModel.getDefaultWidth());
        release.setDropdown(!NString.isBlank(releaseModel.getDropdownClass()));
        release.setDropdownClass(releaseModel.getDropdownClass());
        release.setEditable(release.getEditable());
        jsonArr.add(release.getJson());
        BOMColumnJson type = new BOMColumnJson();
        Type typeModel = new Type();
        type.setColumnName(typeModel.getName());
        type.setDataType(typeModel.getColumnType());
        type.setWidth(typeModel.getDefaultWidth());
        type.setDropdown(!NString.isBlank(typeModel.getDropdownClass()));
        type.setDropdownClass(typeModel.getDropdownClass());
        type.setEditable(type.getEditable());
        jsonArr.add(type.getJson());
        BOMColumnJson mfg = new BOMColumnJson();
        Manufacturer mf = new Manufacturer();
        mfg.setColumnName(mf.getName());
        mfg.setDataType(mf.getColumnType());
        mfg.setWidth(mf.getDefaultWidth());
        mfg.setDropdown(!NString.blank(mf.getDropdownClass()));
        mfg.setDropdownClass(mf.getDropdownClass());
        mfg.setEditable(mfg.getEditable());
        jsonArr.add(mfg.getJson());
        BOMColumnJson catalogNumber = new BOMColumnJson();
        Catalog cn = new Catalog();
        catalogNumber.setColumnName(cn.getName());
        catalogNumber.setDataType(cn.getColumnType());
        catalogNumber.setWidth(cn.getDefaultWidth());
        catalogNumber.setDropdown(!NString.blank(cn.getDropdownClass()));
        catalogNumber.setDropdownClass(cn.getDropdownClass());
        catalogNumber.setEditable(catalogNumber.getEditable());
        jsonArr.add(catalogNumber.getJson());
        // Cost is the one column here that is absent from the commissioned defaults.
        BOMColumnJson cost = new BOMColumnJson();
        Cost costModel = new Cost();
        cost.setColumnName(costModel.getName());
        cost.setDataType(costModel.getColumnType());
        cost.setWidth(costModel.getDefaultWidth());
        cost.setDropdown(!NString.isBlank(costModel.getDropdownClass()));
        cost.setDropdownClass(costModel.getDropdownClass());
        cost.setEditable(cost.getEditable());
        jsonArr.add(cost.getJson());
        BOMColumnJson sell = new BOMColumnJson();
        Sell bdSell = new Sell();
        sell.setColumnName(bdSell.getName());
        sell.setDataType(bdSell.getColumnType());
        sell.setWidth(bdSell.getDefaultWidth());
        sell.setDropdown(!NString.blank(bdSell.getDropdownClass()));
        sell.setDropdownClass(bdSell.getDropdownClass());
        sell.setEditable(sell.getEditable());
        jsonArr.add(sell.getJson());
        BOMColumnJson source = new BOMColumnJson();
        Source sourceModel = new Source();
        source.setColumnName(sourceModel.getName());
        source.setDataType(sourceModel.getColumnType());
        source.setWidth(sourceModel.getDefaultWidth());
        source.setDropdown(!NString.isBlank(sourceModel.getDropdownClass()));
        source.setDropdownClass(sourceModel.getDropdownClass());
        source.setEditable(source.getEditable());
        jsonArr.add(source.getJson());
        BOMColumnJson sel = new BOMColumnJson();
        Sel selModel = new Sel();
        sel.setColumnName(selModel.getName());
        sel.setDataType(selModel.getColumnType());
        sel.setWidth(selModel.getDefaultWidth());
        sel.setDropdown(!NString.isBlank(selModel.getDropdownClass()));
        sel.setDropdownClass(selModel.getDropdownClass());
        sel.setEditable(sel.getEditable());
        jsonArr.add(sel.getJson());
        return jsonArr;
    }
}
