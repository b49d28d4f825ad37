/*
 * Builds a grouped report cube from the rows of each purchase order's transaction set and sums
 * currency totals across the cube's tables. The constructor loads a field factory from a
 * line-level field list, registers POID and SALES_ACCOUNT as groups and the other ifields as
 * fields, then keeps the order list. Either addRows overload turns each order into a transaction
 * set and passes every row to the inherited addRow. The two total methods read whatever
 * getAllTables returns, so they are meaningful only after rows have been added.
 */
package ingen.oasis.orders.awi.tile.orderSummary.cube;

import ingen.oasis.interapp.orders.ITransactionSet;
import ingen.oasis.interapp.orders.ITransactionSetRow;
import ingen.oasis.interapp.reports.FieldFactory;
import ingen.oasis.orders.TransactionSet_Factory;
import ingen.oasis.orders.awi.tile.orderSummary.enums.OrderSummaryIfields;
import ingen.oasis.reports2.srb.cube.Cube;
import ingen.oasis.reports2.srb.cube.Table;

import istad.chs.UserContext;
import istad.chs.orders.CHSC_PO;
import istad.math.Currency;

import java.math.BigDecimal;
import java.util.List;

import norian.util.Debug;

public class OrderSummaryCube extends Cube
{
    /**
     * Orders passed at construction; only the no-argument addRows reads this list, and the array
     * overload ignores it.
     */
    private final List<CHSC_PO> orders;

    public OrderSummaryCube(final List<CHSC_PO> orders, final UserContext context)
    {
        super(context);

        // The inherited field factory is assigned before any group or field is added in
        // setDefaultFields.
        fact = new FieldFactory(context, "/ingen/oasis/orders/grp/fieldlists/linelevel/FieldList.xml");
        setDefaultFields();
        this.orders = orders;
    }

    private void setDefaultFields()
    {
        // Groups are added in this order: POID first, then SALES_ACCOUNT.
        addGroup(OrderSummaryIfields.POID.getIfieldName());
        addGroup(OrderSummaryIfields.SALES_ACCOUNT.getIfieldName());

        for (OrderSummaryIfields iFields : OrderSummaryIfields.values())
        {
            // SALES_ACCOUNT is skipped because it is already a group, and TRANSACTION_COUNT is
            // never added. POID is not excluded, so it is both a group and a field.
            if (iFields != OrderSummaryIfields.TRANSACTION_COUNT && iFields != OrderSummaryIfields.SALES_ACCOUNT)
            {
                addField(iFields.getIfieldName());
            }
        }
    }

    /**
     * Adds rows for the given array instead of the stored list; a null array adds nothing.
     */
    public void addRows(final CHSC_PO[] orders)
    {
        if (orders != null)
        {
            for (final CHSC_PO order : orders)
            {
                try
                {
                    final ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSet(null, getContext(), order, true);

                    // A null transaction set contributes no rows for that order.
                    if (tset != null)
                    {
                        for (final ITransactionSetRow tsetRow : tset.getRows())
                        {
                            addRow(tsetRow);
                        }
                    }
                } catch (Exception ex)
                {
                    // A failure on one order is logged and the loop moves on to the next order.
                    // Rows already added for the failing order stay in the cube.
                    Debug.getInstance().log(ex);
                }
            }
        }
    }

    /**
     * Same loop as the array overload, but over the list from the constructor; a null list adds
     * nothing.
     */
    public void addRows()
    {
        if (orders != null)
        {
            for (final CHSC_PO order : orders)
            {
                try
                {
                    final ITransactionSet tset = TransactionSet_Factory.getInstance().getTransactionSet(null, getContext(), order, true);

                    if (tset != null)
                    {
                        for (final ITransactionSetRow tsetRow : tset.getRows())
                        {
                            addRow(tsetRow);
                        }
                    }
                } catch (Exception ex)
                {
                    Debug.getInstance().log(ex);
                }
            }
        }
    }

    /**
     * Adds up, across every table, the Currency total at column index ordinal + 2 of the given
     * ifield. For example, a constant with ordinal 3 reads total column 5 of each table. With no
     * tables the result is BigDecimal.ZERO.
     */
    public BigDecimal getTotalSales(final OrderSummaryIfields sellValue)
    {
        final List<Table> tables = getTable();
        BigDecimal total = BigDecimal.ZERO;

        if (tables != null)
        {
            for (final Table table : tables)
            {
                final Currency currency = (Currency) table.getTotal(sellValue.ordinal() + 2);

                total = total.add(currency.getValue());
            }
        }

        return total;
    }

    /**
     * Computes the same sum as getTotalSales, by the same column index rule.
     */
    public BigDecimal getTotalEarnings(final OrderSummaryIfields earningsValue)
    {
        final List<Table> tables = getTable();
        BigDecimal total = BigDecimal.ZERO;

        if (tables != null)
        {
            for (final Table table : tables)
            {
                final Currency earnings = (Currency) table.getTotal(earningsValue.ordinal() + 2);

                total = total.add(earnings.getValue());
            }
        }

        return total;
    }

    /**
     * Returns null rather than an empty list when there are no tables; both total methods treat
     * that as a zero total.
     */
    private List<Table> getTable()
    {
        if (!getAllTables().isEmpty())
        {
            return getAllTables();
        }

        return null;
    }
}
