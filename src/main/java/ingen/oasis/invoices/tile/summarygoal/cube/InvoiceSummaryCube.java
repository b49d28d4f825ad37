/*
 * Builds a reporting cube over a given list of invoices using the line-level invoice field list,
 * with every Ifields constant as a field and the sales account as the grouping. addRows loads one
 * transaction set per invoice into it. The two total methods each sum one currency column across
 * all resulting tables.
 */
package ingen.oasis.invoices.tile.summarygoal.cube;

import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.invoices.TransactionSet;
import ingen.oasis.invoices.TransactionSet_Factory;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;

import istad.chs.UserContext;
import istad.chs.payments.CHSC_INVOICE;
import istad.math.Currency;

import java.math.BigDecimal;
import java.util.List;

import norian.util.Debug;

public class InvoiceSummaryCube extends Cube {

    private final List<CHSC_INVOICE> invoices;

    public InvoiceSummaryCube(UserContext context, List<CHSC_INVOICE> invoices) {
        super(context);
        fact = new FieldFactory(context, "/ingen/oasis/invoices/grp/fieldlists/linelevel/FieldList.xml");
        setDefaultFields();
        this.invoices = invoices;
    }

    private void setDefaultFields() {
        // Fields are added in Ifields declaration order, which the ordinal-based column lookups
        // below rely on.
        for (Ifields iFields : Ifields.values())
            if (iFields == Ifields.SALES_ACCOUNT)
                addGroup(Ifields.SALES_ACCOUNT.getIfieldName());
            else
                addField(iFields.getIfieldName());

    }

    public void addRows() {
        // A null invoice list adds nothing. An invoice whose transaction set cannot be loaded is
        // logged and skipped, and a null set is skipped without logging.
        if (invoices != null)
            for (CHSC_INVOICE invoice : invoices)
                try {
                    TransactionSet transactionSet = TransactionSet_Factory.getInstance().getTransactionSetForInvoice(null, context, invoice);
                    if (transactionSet != null)
                        addRow(transactionSet);
                } catch (Exception ex) {
                    Debug.getInstance().log(ex);
                }
    }

    public BigDecimal getTotalSales(Ifields sellValue) {
        List<Table> tables = getTable();
        BigDecimal total = BigDecimal.ZERO;
        if (tables != null)
            for (Table table : tables) {
                // The column index is the ordinal plus two, so SELL_PRICE, ordinal 8, reads total
                // column 10. The total is cast to Currency, so a column of another type throws
                // ClassCastException.
                Currency currency = (Currency) table.getTotal(sellValue.ordinal() + 2);
                total = total.add(currency.getValue());
            }
        return total;
    }

    public BigDecimal getTotalEarnings(Ifields earningsValue) {
        List<Table> tables = getTable();
        BigDecimal total = BigDecimal.ZERO;
        if (tables != null)
            for (Table table : tables) {
                Currency earnings = (Currency) table.getTotal(earningsValue.ordinal() + 2);
                total = total.add(earnings.getValue());
            }
        return total;
    }

    private List<Table> getTable() {
        // Null for a cube with no tables, which makes both totals return zero.
        if (!getAllTables().isEmpty())
            return getAllTables();
        else
            return null;
    }

}
