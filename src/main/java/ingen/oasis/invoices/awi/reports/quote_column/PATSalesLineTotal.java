/*
 * Supplies a read-only currency column with a per-line total derived from each row's quote line
 * through the shared QuoteModel.
 */
package ingen.oasis.invoices.awi.reports.quote_column;

import java.math.BigDecimal;

import norian.iui.table2.ColumnDefinition;
import norian.iui.table2.ITableModelColumn;
import norian.math.BDMath;

public class PATSalesLineTotal implements ITableModelColumn {

    QuoteModel model;

    public PATSalesLineTotal(QuoteModel model) {
        this.model = model;
    }

    public String getColumnName() {
        return "PAT Sales Line Total";
    }

    public ColumnDefinition getColumnDefinition() {
        return ColumnDefinition.CURRENCY;
    }

    /**
     * The total is the PAT sales credit multiplied by the PAT quantity via BDMath.multiply; for
     * example a credit of 12.50 and a quantity of 4 give 50.
     */
    public Object getValueAt(int nRow) {
        BigDecimal sales = model.getQuoteData(nRow).getPatQuoteLine().getPATSalesCredit();
        BigDecimal quantity = model.getQuoteData(nRow).getPatQuoteLine().getPATQuantity();
        return BDMath.multiply(sales, quantity);
    }

    public void setValueAt(Object value, int row) {
    }

}
