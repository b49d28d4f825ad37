/*
 * Names the cube fields of the invoice summary, each constant carrying its field-list name. Two
 * static lookups are keyed by that name: one gives a numeric column definition and the other gives
 * the constant itself. Both maps are filled once in the static initializer and only read
 * afterwards.
 */
package ingen.oasis.invoices.tile.summarygoal.cube;

import java.util.HashMap;
import java.util.Map;

/**
 * Declaration order matters: InvoiceSummaryCube adds fields in this order and reads totals at
 * ordinal plus two, so inserting or moving a constant changes which total column gets summed.
 */
public enum Ifields {
    MANUFACTURER("Manufacturer"), INVOICE_NUM("InvoiceNumber"), CUSTOMER("Customer"), 
    RECEIVED_PERCENT("ReceivedPercentage"), SALES_ACCOUNT("SalesAccount"), WORKGROUP("WorkGroup"), URI("InvoiceURIs"),
    // Ifields related to dollar values of an invoice
    EARNINGS("Earnings"), SELL_PRICE("InvoiceSellAmount"), NET_PRICE("NetPrice"), TERRITORY_SALES("TerritorySalesCredit"),
    TERRITORY_NET_SALES("TerritoryNetPriceCredit"),
    TERRITORY_EARNINGS("TerritoryEarningsCredit"), COMMISSION("Commission"), OVERAGE("Overage"),
    OVERAGE_SPLIT("OverageSplit"), TERRITORY_OVERAGE_SPLIT("TerritoryOverageCredit"), CSR("CSR"), QUOTER("Quoter"), STATUS("Status");

    /**
     * Name used in the field list and as the key of both maps; it differs from the constant name,
     * so SELL_PRICE is InvoiceSellAmount.
     */
    private final String iFieldName;
    private static final Map<String, Integer> columnDefinitions = new HashMap<>();
    private static final Map<String, Ifields> nameToIfields = new HashMap<>();

    static {
        setNamesToIfields();
        setColumnTableDefinitions();
    }

    Ifields(String iField) {
        iFieldName = iField;
    }

    public String getIfieldName() {
        return iFieldName;
    }

    /**
     * Returns a primitive, so a name with no entry makes the unboxing throw NullPointerException
     * instead of returning a default.
     */
    public static int getColumnDefintionByIfieldName(String iFieldName) {
        return columnDefinitions.get(iFieldName);
    }

    /**
     * Looks up by field-list name, not constant name: InvoiceSellAmount gives SELL_PRICE, while
     * SELL_PRICE gives null.
     */
    public static Ifields getByName(String name) {
        return nameToIfields.get(name);
    }

    private static void setColumnTableDefinitions() {
        // Descriptive fields get 0, the dollar-value fields get 1 and the received percentage gets
        // 3; a later put for the same name replaces the earlier value.
        columnDefinitions.put(MANUFACTURER.iFieldName, 0);
        columnDefinitions.put(INVOICE_NUM.iFieldName, 0);
        columnDefinitions.put(CUSTOMER.iFieldName, 0);
        columnDefinitions.put(SALES_ACCOUNT.iFieldName, 0);
        columnDefinitions.put(WORKGROUP.iFieldName, 0);
        columnDefinitions.put(URI.iFieldName, 0);

        columnDefinitions.put(EARNINGS.iFieldName, 1);
        columnDefinitions.put(SELL_PRICE.iFieldName, 1);
        columnDefinitions.put(COMMISSION.iFieldName, 1);
        columnDefinitions.put(OVERAGE.iFieldName, 1);
        columnDefinitions.put(OVERAGE_SPLIT.iFieldName, 1);
        columnDefinitions.put(TERRITORY_SALES.iFieldName, 1);
        columnDefinitions.put(TERRITORY_EARNINGS.iFieldName, 1);
        columnDefinitions.put(TERRITORY_OVERAGE_SPLIT.iFieldName, 1);
        columnDefinitions.put(TERRITORY_NET_SALES.iFieldName, 1);
        columnDefinitions.put(NET_PRICE.iFieldName, 1);
        columnDefinitions.put(CSR.iFieldName, 0);
        columnDefinitions.put(QUOTER.iFieldName, 0);
        columnDefinitions.put(STATUS.iFieldName, 0);

        columnDefinitions.put(INVOICE_NUM.iFieldName, 0);
        columnDefinitions.put(RECEIVED_PERCENT.iFieldName, 3);

    }

    private static void setNamesToIfields() {
        nameToIfields.put(MANUFACTURER.iFieldName, MANUFACTURER);
        nameToIfields.put(INVOICE_NUM.iFieldName, INVOICE_NUM);
        nameToIfields.put(CUSTOMER.iFieldName, CUSTOMER);
        nameToIfields.put(SALES_ACCOUNT.iFieldName, SALES_ACCOUNT);
        nameToIfields.put(WORKGROUP.iFieldName, WORKGROUP);
        nameToIfields.put(URI.iFieldName, URI);
        nameToIfields.put(EARNINGS.iFieldName, EARNINGS);
        nameToIfields.put(SELL_PRICE.iFieldName, SELL_PRICE);
        nameToIfields.put(COMMISSION.iFieldName, COMMISSION);
        nameToIfields.put(OVERAGE.iFieldName, OVERAGE);
        nameToIfields.put(OVERAGE_SPLIT.iFieldName, OVERAGE_SPLIT);
        nameToIfields.put(CSR.iFieldName, CSR);
        nameToIfields.put(QUOTER.iFieldName, QUOTER);
        nameToIfields.put(STATUS.iFieldName, STATUS);
        nameToIfields.put(TERRITORY_SALES.iFieldName, TERRITORY_SALES);
        nameToIfields.put(TERRITORY_EARNINGS.iFieldName, TERRITORY_EARNINGS);
        nameToIfields.put(TERRITORY_OVERAGE_SPLIT.iFieldName, TERRITORY_OVERAGE_SPLIT);
        nameToIfields.put(TERRITORY_NET_SALES.iFieldName, TERRITORY_NET_SALES);
        nameToIfields.put(NET_PRICE.iFieldName, NET_PRICE);
    }
}
