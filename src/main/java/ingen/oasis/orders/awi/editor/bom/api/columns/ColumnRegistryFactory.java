/*
 * Maps each kind of order or invoice transaction set to one of five column registries, built by
 * the constructor and keyed by fixed names. getInstance hands out one shared factory, created on
 * the first call. getInstanceForTransactionSet picks a registry by testing the set's class, first
 * against order types and then against invoice types. Callers get null when no listed type
 * matches.
 */
package ingen.oasis.orders.awi.editor.bom.api.columns;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.orders.TransactionSet;

import java.util.HashMap;

public class ColumnRegistryFactory 
{
    /**
     * Shared factory, null until the first getInstance call.
     */
    static ColumnRegistryFactory one ;
    public static final String          RESELL_ORDER_KEY        = "RESELL_ORDER";
    public static final String          CONSOLIDATION_ORDER_KEY = "CONSOLIDATION_ORDER";
    public static final String          COMMISSION_ORDER_KEY    = "COMMISSION_ORDER";
    public static final String          RESELL_INVOICE_KEY      = "RESELL_INVOICE";
    public static final String          COMMISSION_INVOICE_KEY  = "COMMISSION_INVOICE";

    /**
     * Filled only by the constructor, with one registry per key constant, each named after its own
     * key; lookups never add entries.
     */
    private HashMap<String, ColumnRegistry> hmRegistries = new HashMap<String, ColumnRegistry>();

    public static ColumnRegistryFactory getInstance()
    {
        if ( one == null )
            one = new ColumnRegistryFactory();
        return one;
    }
    public ColumnRegistryFactory()
    {
        ColumnRegistry resellOrder = new ColumnRegistry(RESELL_ORDER_KEY);
        hmRegistries.put(RESELL_ORDER_KEY , resellOrder);

        ColumnRegistry consolidationOrder = new ColumnRegistry(CONSOLIDATION_ORDER_KEY);
        hmRegistries.put(CONSOLIDATION_ORDER_KEY , consolidationOrder );

        ColumnRegistry commissionOrder = new ColumnRegistry(COMMISSION_ORDER_KEY);
        hmRegistries.put(COMMISSION_ORDER_KEY  , commissionOrder );

        ColumnRegistry resellInvoice = new ColumnRegistry(RESELL_INVOICE_KEY );
        hmRegistries.put(RESELL_INVOICE_KEY  , resellInvoice );

        ColumnRegistry commissionInvoice = new ColumnRegistry(COMMISSION_INVOICE_KEY  );
        hmRegistries.put(COMMISSION_INVOICE_KEY   , commissionInvoice );
    }

    public ColumnRegistry getInstanceForTransactionSet(ITransactionSet transactionSet) 
    {
        // The first instanceof test that matches wins, so a set matching more than one listed type
        // gets the registry of the earlier branch. A null argument fails every test and falls
        // through to null.
        if ( transactionSet instanceof TransactionSet  )
        {
            if ( transactionSet instanceof ingen.oasis.orders.commissioned.TransactionSet )
                return hmRegistries.get( COMMISSION_ORDER_KEY );
            else if ( transactionSet instanceof ingen.oasis.orders.resell.TransactionSet )
                return hmRegistries.get( RESELL_ORDER_KEY);
            else if ( transactionSet instanceof ingen.oasis.orders.consolidation.TransactionSet )
                return hmRegistries.get( CONSOLIDATION_ORDER_KEY );
        }
        else if ( transactionSet instanceof ingen.oasis.invoices.TransactionSet)
        {
            if ( transactionSet instanceof ingen.oasis.invoices.commissioned.TransactionSet )
                return hmRegistries.get(COMMISSION_INVOICE_KEY);
            else if ( transactionSet instanceof ingen.oasis.invoices.resell.TransactionSet
                         || transactionSet instanceof ingen.oasis.invoices.resell.customer.TransactionSet 
                         || transactionSet instanceof ingen.oasis.invoices.resell.vendor.TransactionSet )
                return hmRegistries.get(RESELL_INVOICE_KEY);
        }
        // Reached for a set of neither family, and also for an order or invoice set that is none
        // of the listed subtypes.
        return null;
    }

}
